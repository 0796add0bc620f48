/*
 * Second step of the age check: a form with year, month and day fields plus proceed and back
 * buttons. The constructor inflates the layout for the current mode, keeps the three EditText
 * fields and builds mDialog. Proceed hides the soft keyboard and passes the three raw field texts
 * to InputBirthdayListener.onPositiveClick. Back and cancel hide the keyboard and call
 * onNegativeClick. The date is not parsed or range-checked here, so the listener gets the strings
 * exactly as typed, possibly empty.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.InputBirthdayListener;

public class InputBirthdayDialog2 extends BaseTermsDialog 
{
	public InputBirthdayListener mListener;
	public EditText mYearView;
	public EditText mMonthView;
	public EditText mDayView;
	
	public InputBirthdayDialog2(Activity _activity, int _windowImgID, int[] _btnImgIDList, InputBirthdayListener _listener)
	{
		super(_activity, _windowImgID, _btnImgIDList);
		mListener= _listener;
		CreateDialog();
	}
		
	public void CreateDialog()
	{
		View layout = null;
		switch (mCustomType) 
		{
		case NORMAL:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "dialog_input_birthday_2"), null);	
			break;
		case CUSTOM_IMG:
			layout = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "cdialog_input_birthday_2"), null);	
			((Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"))).setText("次へ進む");
			((Button)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnNegative"))).setText("戻る");
			((TextView)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textTitle"))).setText("生年月日を入力してください。");
			break;
		default:
			break;
		}
		// Both layouts use the same field IDs. The fields are fetched before the dialog is built
		// so the button handlers can read them.
		mYearView = (EditText)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "editYear"));
		mMonthView = (EditText)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "editMonth"));
		mDayView = (EditText)layout.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "editDay"));
			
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
		// Outside touches are ignored, and a back-key cancel goes straight to onNegativeBtnClick.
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
	 * Follows the same back-key path as the other birthday dialogs: notify first, then dismiss
	 * only in CUSTOM_IMG mode.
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
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle("生年月日を入力してください。")
		.setPositiveButton("次へ進む", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onPositiveBtnClick();
			}
		})
		.setNegativeButton("戻る", new DialogInterface.OnClickListener() 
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
		View v = mDialog.findViewById(getID("btnPositive"));
		v.setBackgroundDrawable(mPositiveBtnDrawable);
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onPositiveBtnClick();
				// Keyboard hiding and the listener call happen inside onPositiveBtnClick before
				// this dismiss, while the dialog window still exists.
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
	
	/**
	 * Picks the first of year, month and day that reports isFocusable and hides the input method
	 * through that view's window token. All three share the dialog window, so any one of them
	 * serves; if none qualifies, nothing is hidden.
	 */
	@SuppressLint("NewApi")
	private void closeSoftwareKeyboard()
	{
		View v = null;
		
		if (mYearView.isFocusable()){
			v = mYearView;
		}else if (mMonthView.isFocusable()){
			v = mMonthView;
		}else if (mDayView.isFocusable()){
			v = mDayView;
		}
		
		if (v != null){
			InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE); 
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
		
	protected void onNegativeBtnClick()
	{
		closeSoftwareKeyboard();
		mListener.onNegativeClick();
	}
	
	/**
	 * Example: typing 2001, 4 and 9 yields onPositiveClick("2001", "4", "9"), and blank fields
	 * arrive as "".
	 */
	protected void onPositiveBtnClick()
	{
		closeSoftwareKeyboard();
		String year = mYearView.getText().toString();
		String month = mMonthView.getText().toString();
		String day = mDayView.getText().toString();
		mListener.onPositiveClick(year, month, day);
	}
}
