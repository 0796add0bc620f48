/*
 * Builds the first-launch terms dialog, which asks the user to accept the terms of service before
 * starting. The constructor stores the listener and version, then calls CreateDialog. CreateDialog
 * inflates the layout for the current mCustomType, fills the texts, wires a button that opens the
 * terms through showTOSDialog and hands the view to setDialog. Accepting goes through
 * onPositiveBtnClick, which saves consent with TOSData and then calls onAgreeToBootTerms. The back
 * key calls onCancelToBootTerms instead.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.norvitra.unitytermsofservice.TOSData;
import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;
import jp.co.norvitra.unitytermsofservice.listener.TermsListener;

/**
 * 起動時の初回利用規約確認Dialog
 */
public class LaunchTermsDialog extends BaseTermsDialog {
	
	/** 呼び出し元のListener */
	public TermsListener mListener;
	/** ダイアログに表示するタイトル */
	public String mTitle;
	/** 利用規約のコンテンツバージョン */
	public long mVerion;
	
	/**
	 * コンストラクタ<br>
	 * 
	 * @param activity - 呼出元のActivityを渡すこと。
	 * @param windowImgId - カスタムダイアログ表示の際にしようするウィンドウの背景リソースID
	 * @param btnImgIdList - カスタムダイアログ表示の際にしようするボタンのリソースIDリスト
	 * @param version - 利用規約コンテンツのバージョンを渡すこと
	 * @param listener - 呼び出し元のListener
	 * 
	 */
	public LaunchTermsDialog(Activity activity, int windowImgId, int[] btnImgIdList, long version, TermsListener listener) {
		super(activity, windowImgId, btnImgIdList);
		// メンバ変数格納
		mListener = listener;
		mVerion = version;
		// Both fields are assigned before CreateDialog, which runs last, so nothing wired there
		// can see them unset.
		CreateDialog();
	}

	public void CreateDialog() {
		mTitle = "利用規約";
		// レイアウトロード
		View view = null;
		// Only NORMAL and CUSTOM_IMG are handled. Any other value leaves view null, and the first
		// findViewById below then throws NullPointerException.
		switch(mCustomType){
		case NORMAL:
			view = mActivity.getLayoutInflater().inflate(getLayout("dialog_launch_terms"), null);
			break;
		case CUSTOM_IMG:
			view = mActivity.getLayoutInflater().inflate(getLayout("cdialog_launch_terms"), null);
			// In CUSTOM_IMG only the label of the start button is set here. Its background and
			// click handler are attached in createCustomImageDialog, which finds the button again
			// through mDialog.
			final Button posbtn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"));
			posbtn.setText("利用開始");
			break;
		}
		
		//テキスト版とカスタムダイアログ共通
		TextView textLaunchTerms = (TextView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textLaunchTerms"));
		textLaunchTerms.setText("本サービスは、規約に同意して利用を開始してください。\nまた、未成年の方は、親権者の同意が必要です。\n\n※ないようがわからないかたは、おうちのひとにがめんをみせてください。");
		
		TextView textLaunchTermsLabel01= (TextView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textLaunchTermsLabel01"));
		textLaunchTermsLabel01.setText("規約に同意の上、本サービスの利用を開始する。");
		
		
		final Button btn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnLaunchTerms"));
		// This button only opens the terms. It neither dismisses this dialog nor records consent,
		// so the user still has to press the start button.
		btn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				// 利用規約を表示する
				showTOSDialog();
			}
		});
	
		setDialog(view);
	}
	
	/**
	 * mListener is called without a null check, so a listener must always be passed. Only CUSTOM_IMG
	 * dismisses itself here.
	 */
	@Override
	protected void OnBackKeyProc(){
		// リスナーへ通知
		mListener.onCancelToBootTerms();
		if(mCustomType==CUSTOM_IMG){
			// ダイアログを閉じる
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void createCustomImageDialog(View view) {
		super.createCustomImageDialog(view);
		// mDialog is read right after the super call, so the base implementation must have
		// assigned it.
		final View btn = mDialog.findViewById(getID("btnPositive"));
		btn.setBackgroundDrawable(mPositiveBtnDrawable);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 利用開始ボタンを押したときの処理
				onPositiveBtnClick();
				// ダイアログを閉じる
				mDialog.dismiss();
			}
		});		
	}
	
	@Override
	protected void createNormalDialog(View view) {
		// The negative label is passed as null and the other three DialogListener callbacks are
		// empty, so the start button is the only thing this dialog reacts to.
		mDialog = new CustomAlertDialog(mActivity).showDialog(mActivity.getApplicationContext(), 
				mTitle, 
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 
				view,
				"利用開始", 
				null, 
				new DialogListener(){
			
					@Override
					public void onPositiveClick() {
						// 利用開始ボタンを押したときの処理
						onPositiveBtnClick();
					}
			
					@Override
					public void onNegativeClick() {}
					@Override
					public void onCancel() {}
					@Override
					public void onDismiss() {}});
	}
	/**
	 * Consent is saved before the listener is told, so a listener that reads TOSData inside
	 * onAgreeToBootTerms already sees true. mListener is not null-checked here, so it must be
	 * non-null.
	 */
	protected void onPositiveBtnClick() {
			// 利用レベルの更新処理
			TOSData.saveTOSConcent(mActivity.getApplicationContext(),true);
			//リスナーに利用開始の通知処理
			mListener.onAgreeToBootTerms();
		}
}
