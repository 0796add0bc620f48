/*
 * Notice dialog with a single close button, used in the birthday flow; the caller supplies the
 * title and the message. NORMAL builds an AlertDialog with that title and message and no custom
 * view. CUSTOM_IMG inflates the common image layout and fills in only the message. Close goes to
 * DialogListener.onPositiveClick, while a back-key cancel goes through OnBackKeyProc to onCancel,
 * so the listener can tell the two apart.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;

public class InputBirthdayDialog2Miss extends BaseTermsDialog 
{
	public DialogListener mListener;
	public String mTitle;
	public String mMessage;
	
	public InputBirthdayDialog2Miss(Activity _activity, String _title, String _message, int _windowImgID, int[] _btnImgIDList, DialogListener _listener)
	{
		super(_activity, _windowImgID, _btnImgIDList);
		mListener = _listener;
		mTitle = _title;
		mMessage = _message;
		CreateDialog();
	}

	public void CreateDialog()
	{
		switch (mCustomType) 
		{
		case NORMAL:
			// createNormalDialog here reads no layout, so null is passed and the text is supplied
			// through setMessage instead.
			createNormalDialog(null);
			break;
		case CUSTOM_IMG:
			{
				// cdialog_common must contain btnPositive and textMessage, because both are looked
				// up without a null check.
				View layout = mActivity.getLayoutInflater().inflate(getLayout("cdialog_common"), null);	
				Button button = (Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive")); 
				button.setText("閉じる");
				TextView message = (TextView)layout.findViewById(getID("textMessage"));
				message.setText(mMessage);
				createCustomImageDialog(layout);
			}
			break;
		default:
			break;
		}
		
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				OnBackKeyProc();
			}
		});
	}
	
	@Override
	protected void OnBackKeyProc() 
	{
		mListener.onCancel();
		if (mCustomType == CUSTOM_IMG)
		{
			mDialog.dismiss();
		}
	}

	@Override
	protected void createNormalDialog(View _layout) 
	{
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle(mTitle)
		.setMessage(mMessage)
		.setPositiveButton("閉じる", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onPositiveBtnClick();
			}
		})
		.create();
	}
	
	@Override
	protected void createCustomImageDialog(View _layout) 
	{
		super.createCustomImageDialog(_layout);
		// Only a positive button is wired, matching the single close button of the NORMAL variant.
		mDialog.findViewById(getID("btnPositive")).setBackgroundDrawable(mPositiveBtnDrawable);
		mDialog.findViewById(getID("btnPositive")).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onPositiveBtnClick();
				mDialog.dismiss();
			}
		});
	}


	protected void onPositiveBtnClick()
	{
		mListener.onPositiveClick();
	}
}
