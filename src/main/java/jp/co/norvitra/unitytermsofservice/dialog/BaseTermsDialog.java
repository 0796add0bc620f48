/*
 * Shared base for the terms and birthday dialogs. The constructor records the activity, a window
 * background image, the button image IDs and the display mode read from TOS.mCustomType.
 * Subclasses then build mDialog from an inflated layout through either createNormalDialog or
 * createCustomImageDialog. Resource lookups go by name through Util.getResId, and showTOSDialog
 * opens a WebDialog on TOS.mTOSURL on top of the current dialog. show may only be called after a
 * subclass has assigned mDialog.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;

import jp.co.norvitra.unitytermsofservice.TOS;
import jp.co.norvitra.unitytermsofservice.Util;

public abstract class BaseTermsDialog 
{
	/**
	 * Values for mCustomType: NORMAL builds a stock AlertDialog, and CUSTOM_IMG builds an untitled
	 * Dialog framed by image resources.
	 */
	public static final int NORMAL = 0;
	public static final int CUSTOM_IMG = 1;
	
	public static final int CUSTOM_TYPE_NUM = 2;
	
	protected Activity mActivity;
	protected Dialog mDialog;
	protected int mWindowImgID;
	/**
	 * Button images: index 0 is drawn when the button is not pressed and index 1 while it is
	 * pressed, so the array needs at least two entries.
	 */
	protected int[] mBtnImgIDList;
	protected int mCustomType;
		
	protected StateListDrawable mPositiveBtnDrawable;
	protected StateListDrawable mNegativeBtnDrawable;
	
	public BaseTermsDialog(Activity _activity, int _windowImgID, int[] _btnImgIDList)
	{
		mActivity = _activity;
		mWindowImgID = _windowImgID;
		mBtnImgIDList = _btnImgIDList;
		mCustomType = TOS.mCustomType;
	}
	
	protected int getID(String _name)
	{
		return Util.getResId(mActivity.getApplicationContext(), "id", _name); 
	}
	protected Drawable getDrawable(int _id)
	{
		return mActivity.getResources().getDrawable(_id);
	}
	protected int getLayout(String _name)
	{
		return Util.getResId(mActivity.getApplicationContext(), "layout", _name);
	}
	
	protected void setDialog(View _layout)
	{
		mDialog = null;
		switch (mCustomType) {
		case NORMAL:
			createNormalDialog(_layout);
			break;
		case CUSTOM_IMG:
			createCustomImageDialog(_layout);
			break;
		default:
			break;
		}
		// Touching outside does not close the dialog; the back key still cancels it, and that
		// cancel is routed to OnBackKeyProc.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				OnBackKeyProc();
			}
		});
	}
	
	public void show()
	{
		mDialog.show();
	}
	
	protected void showTOSDialog()
	{
		WebDialog webDialog = new WebDialog(mActivity, null, mWindowImgID, mBtnImgIDList, TOS.mTOSURL);
		webDialog.show();
	}

	protected abstract void OnBackKeyProc();
	protected abstract void createNormalDialog(View _layout);

	/**
	 * カスタムダイアログ生成(画像枠)
	 * @param _layout View
	 */
	protected void createCustomImageDialog(View _layout) 
	{
		mDialog = new Dialog(mActivity);
		// The title feature must be requested before setContentView adds content, so this order
		// cannot change.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own background image, set below, form
		// the visible frame.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(_layout);
		
		_layout.setBackgroundResource(mWindowImgID);
		
		mPositiveBtnDrawable = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so a press shows image 1 and any
		// other state shows image 0; both buttons get the same pair.
		mPositiveBtnDrawable.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(mBtnImgIDList[0])); 
		mPositiveBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(mBtnImgIDList[1])); 
		
		mNegativeBtnDrawable = new StateListDrawable();
		mNegativeBtnDrawable.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(mBtnImgIDList[0])); 
		mNegativeBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(mBtnImgIDList[1])); 
	}
}
