/*
 * First step of the age check: an explanatory dialog with a proceed button, a close button and a
 * button that opens the terms of service in a WebDialog. The constructor builds the dialog
 * immediately, and callers then call show. Proceed, close and back-key cancel are forwarded to the
 * DialogListener's onPositiveClick or onNegativeClick. In CUSTOM_IMG mode the class's own button
 * handlers dismiss the dialog themselves.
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

public class InputBirthdayDialog1 extends BaseTermsDialog 
{
	public DialogListener mListener;
		
	public InputBirthdayDialog1(Activity _activity, DialogListener _listener, int _windowImgID, int[] _btnImgIDList)
	{
		super(_activity, _windowImgID, _btnImgIDList);
		mListener = _listener;
		CreateDialog();
	}

	public void CreateDialog()
	{
		View layout = null;
		// CUSTOM_IMG uses a separate layout whose in-layout buttons need their labels set here; in
		// NORMAL the AlertDialog builder supplies the buttons.
		switch (mCustomType) 
		{
		case NORMAL:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "dialog_input_birthday_1"), null);	
			break;
		case CUSTOM_IMG:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "cdialog_input_birthday_1"), null);	
			((Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"))).setText("次へ進む");
			((Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnNegative"))).setText("閉じる");
			break;
		default:
			break;
		}
		
		// The terms button exists in both layouts. Its handler opens the terms on top without
		// closing this dialog or notifying the listener.
		Button buttonToTerms = (Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnToTerms"));
		buttonToTerms.setText("利用規約");
		buttonToTerms.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showTOSDialog();
			}
		});
		
		TextView textView = (TextView)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textCheckAgeMain"));
		textView.setText("年齢確認のため、生年月日をご入力ください。\n未成年の方が仮想通貨又はコンテンツを購入される場合、親権者の同意を確認するため、確認画面が表示されます。\n\n※ないようがわからないかたは、おうちのひとにがめんをみせてください。");

		// Same mode switch as setDialog, but the cancel listener below calls onNegativeBtnClick
		// directly, so a back-key cancel counts as a close.
		mDialog = null;
		switch (mCustomType) 
		{
		case NORMAL:
			createNormalDialog(layout);
			break;
		case CUSTOM_IMG:
			createCustomImageDialog(layout);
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
				onNegativeBtnClick();
			}
		});
	}
	
	/**
	 * Reports a close and, for CUSTOM_IMG, dismisses explicitly because that dialog has no
	 * AlertDialog buttons to close it.
	 */
	@Override
	protected void OnBackKeyProc() 
	{
		onNegativeBtnClick();
		if (mCustomType == CUSTOM_IMG){
			mDialog.dismiss();
		}
	}

	@Override
	protected void createNormalDialog(View _layout) 
	{
		// AlertDialog buttons dismiss the dialog on their own after their handler runs, so these
		// handlers only notify.
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle("年齢確認")
		.setPositiveButton("次へ進む", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onPositiveBtnClick();
			}
		})
		.setNegativeButton("閉じる", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onNegativeBtnClick();
			}
		})
		.setView(_layout)
		.create();
	}
	
	@Override
	protected void createCustomImageDialog(View _layout) 
	{
		super.createCustomImageDialog(_layout);
		// The buttons can be looked up on mDialog because super has already set the layout as the
		// content view.
		View v = mDialog.findViewById(getID("btnPositive"));
		v.setBackgroundDrawable(mPositiveBtnDrawable);
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onPositiveBtnClick();
				// Views inside a plain Dialog do not close it, so each handler dismisses after
				// notifying.
				mDialog.dismiss();
			}
		});
		
		v = mDialog.findViewById(getID("btnNegative"));
		v.setBackgroundDrawable(mNegativeBtnDrawable);
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onNegativeBtnClick();
				mDialog.dismiss();
			}
		});
	}


	protected void onNegativeBtnClick()
	{
		mListener.onNegativeClick();
	}
	protected void onPositiveBtnClick()
	{
		mListener.onPositiveClick();
	}
}
