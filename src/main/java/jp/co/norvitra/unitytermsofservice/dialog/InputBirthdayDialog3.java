/*
 * Final step of the age check: shows the entered birthday text with a confirmation question, a
 * note that it cannot be changed later, and yes and no buttons. The caller passes both the display
 * text and a numeric form of the birthday. Yes stores both through TOSData.saveBirthDay and then
 * calls the DialogListener's onPositiveClick. No and back-key cancel only call onNegativeClick, so
 * nothing is stored. The dialog is built in the constructor and shown by the caller.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.norvitra.unitytermsofservice.TOSData;
import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;

public class InputBirthdayDialog3 extends BaseTermsDialog 
{
	public DialogListener mListener;
	public String mBirthdayText;
	/**
	 * Numeric birthday, kept next to the text only so it can be passed to saveBirthDay on
	 * confirmation.
	 */
	public long mBirthdayNumber;
	
	public InputBirthdayDialog3(Activity _activity, int _windowImgID, int[] _btnImgIDList, String _birthdayText, long _birthdayNumber, DialogListener _listener)
	{
		super(_activity, _windowImgID, _btnImgIDList);
		mListener = _listener;
		mBirthdayText = _birthdayText;
		mBirthdayNumber = _birthdayNumber;
		CreateDialog();
	}
	
	public void CreateDialog()
	{
		View layout = null;
		// Both layouts share the text view IDs filled below, so only the inflated resource
		// differs. Unlike the earlier steps, the custom button labels are set later, in
		// createCustomImageDialog.
		switch (mCustomType) 
		{
		case NORMAL:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "dialog_input_birthday_3"), null);	
			break;
		case CUSTOM_IMG:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "cdialog_input_birthday_3"), null);	
			break;
		default:
			break;
		}

		TextView text = (TextView)layout.findViewById(getID("textInputBirthDay"));
		text.setText(mBirthdayText);
		
		text = (TextView)layout.findViewById(getID("textLabel00"));
		text.setText("入力した生年月日に間違いはありませんか？");

		text = (TextView)layout.findViewById(getID("textLabel01"));
		text.setText("※確定すると後から変更はできません。");
			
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
		// A cancel means re-enter, the same as the no button, and saves nothing.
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
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle("入力した生年月日の確認")
		.setPositiveButton("はい(確 定)", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onPositiveBtnClick();
			}
		})
		.setNegativeButton("いいえ(入力しなおす)", new DialogInterface.OnClickListener() 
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
		// The cast to Button is needed because the label is set on it as well as the background.
		Button button = (Button)mDialog.findViewById(getID("btnPositive"));
		button.setText("はい(確 定)");
		button.setBackgroundDrawable(mPositiveBtnDrawable);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onPositiveBtnClick();
				mDialog.dismiss();
			}
		});
		
		button = (Button)mDialog.findViewById(getID("btnNegative")); 
		button.setText("いいえ(入力しなおす)");
		button.setBackgroundDrawable(mNegativeBtnDrawable);
		button.setOnClickListener(new View.OnClickListener() 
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
		// The save call completes before the listener is notified, and it runs only on this
		// confirm path.
		TOSData.saveBirthDay(mActivity.getApplicationContext(), mBirthdayText, mBirthdayNumber);
		mListener.onPositiveClick();
	}

}
