/*
 * Shows a menu from which the user can open the terms of service or a dialog showing the stored
 * birth date. CreateDialog inflates the layout for mCustomType, sets both button labels and
 * handlers, and passes the view to setDialog; the create hooks then add a close button. Closing by
 * that button or by the back key goes through onPositiveBtnClick, which forwards onPositiveClick
 * to the listener when one was given.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;

/**
 * 利用規約/年齢確認のメニュー画面
 */
public class MenuDialog extends BaseTermsDialog {
	
	/** 呼び出し元のListener */
	public DialogListener mListener;
	
	/**
	 * コンストラクタ<br>
	 * 
	 * @param activity - 呼出元のActivityを渡すこと。
	 * @param windowImgId - カスタムダイアログ表示の際にしようするウィンドウの背景リソースID
	 * @param btnImgIdList - カスタムダイアログ表示の際にしようするボタンのリソースIDリスト
	 * @param listener - 呼び出し元のListener
	 * 
	 */
	public MenuDialog(Activity activity, int windowImgId, int[] btnImgIdList, DialogListener listener){
		super(activity, windowImgId, btnImgIdList);
		// リスナー格納
		mListener = listener;
		CreateDialog();
	}
	
	/**
	 * Dialogの設定を行う
	 */
	public void CreateDialog(){
		// Only NORMAL and CUSTOM_IMG are handled. Any other value leaves view null, and the findViewById
		// calls below then throw.
		View view = null;
			// レイアウトロード
			switch(mCustomType){
			case NORMAL:
				view = mActivity.getLayoutInflater().inflate(getLayout("dialog_terms_and_age_check"), null);
				break;
			case CUSTOM_IMG:
				view = mActivity.getLayoutInflater().inflate(getLayout("cdialog_terms_and_age_check"), null);
				// Only the label is set here; the background and click handler for this button
				// come from createCustomImageDialog.
				final Button posbtn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"));
				posbtn.setText("戻る");
				break;
			}
			
		// 利用規約を表示ボタンを押したときの処理
		Button btnToTerms = (Button) view.findViewById(getID("btnToTerms"));
		btnToTerms.setText("利用規約の確認");
		btnToTerms.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// 利用規約を見るボタンを押したときの処理
				showTOSDialog();
			}
		});
		
		// 入力済み生年月日の確認ボタンを押したときの処理
		Button btnSaveAge = (Button) view.findViewById(getID("btnToSaveAge"));
		btnSaveAge.setText("入力済み生年月日の確認");
		btnSaveAge.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// The child dialog gets this dialog's window and button image ids, so it uses the
				// same look. This handler does not dismiss the menu, which stays open beneath it.
				new ShowBirthDayDialog(mActivity, mWindowImgID, mBtnImgIDList).show();
				
			}
		});
		setDialog(view);
		}
	
	/**
	 * 「戻る」ボタンを押したときの処理
	 */
	@Override
	protected void OnBackKeyProc(){
		// 閉じるを押したことをリスナーに通知
		onPositiveBtnClick();
		if(mCustomType==CUSTOM_IMG){
			// ダイアログを閉じる
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void createCustomImageDialog(View view) {
		super.createCustomImageDialog(view);
		// The normal AlertDialog dismisses itself after its button handler returns, but this
		// custom button has no such behaviour, so it must call dismiss itself.
		final View btnPositive = mDialog.findViewById(getID("btnPositive"));
		btnPositive.setBackgroundDrawable(mPositiveBtnDrawable);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 閉じるボタンを押したときの処理
				onPositiveBtnClick();
				// ダイアログを閉じる
				mDialog.dismiss();
			}
		});		
	}
	
	@Override
	protected void createNormalDialog(View view) {
		// AlertDialog closes itself after the positive handler runs, so the handler only has to
		// notify the listener.
		mDialog = new AlertDialog.Builder(mActivity).setPositiveButton("閉じる", 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 閉じるボタンを押したときの処理
				onPositiveBtnClick();
			}
		}).setView(view).create();
	}
	
	/**
	 * DialogのListenerにイベント通知を行う
	 */
	protected void onPositiveBtnClick() {
		// The listener may be null. In that case closing reports nothing to anyone.
		if(mListener!=null){
			mListener.onPositiveClick();
		}
	}
}
