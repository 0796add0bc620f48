/*
 * Asks for parental consent before a minor makes a purchase and reports the choice through a
 * PurchaseListener. CreateDialog inflates the layout for mCustomType, sets the notice text and a
 * button that opens the terms with showTOSDialog, then passes the view to setDialog. Agreeing
 * calls onAvailableForPurchase; declining or pressing back calls onCancel. In CUSTOM_IMG the two
 * buttons dismiss the dialog themselves after notifying, while in NORMAL the AlertDialog closes
 * itself.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.PurchaseListener;

public class MinorPurchaseDialog extends BaseTermsDialog {
	
	/** 呼び出し元のListener */
	public PurchaseListener mListener;
	
	/**
	 * コンストラクタ<br>
	 * 
	 * @param activity - 呼出元のActivityを渡すこと。
	 * @param windowImgId - カスタムダイアログ表示の際にしようするウィンドウの背景リソースID
	 * @param btnImgIdList - カスタムダイアログ表示の際にしようするボタンのリソースIDリスト
	 * @param listener - 呼び出し元のListener
	 * 
	 */
	public MinorPurchaseDialog(Activity activity, int windowImgId, int[] btnImgIdList, PurchaseListener listener){
		super(activity, windowImgId, btnImgIdList);
		// メンバ変数格納
		mListener = listener;
		CreateDialog();
	}
	
	public void CreateDialog(){
		// Dialogの設定をここで行う
		View view = null;
			
		switch(mCustomType){
		case NORMAL:
			view = mActivity.getLayoutInflater().inflate(getLayout("dialog_minor_notice"), null);
			break;
		case CUSTOM_IMG:
			view = mActivity.getLayoutInflater().inflate(getLayout("cdialog_minor_notice"), null);
			// CUSTOM_IMG gets the labels for both buttons here. createCustomImageDialog later
			// gives them their backgrounds and handlers through mDialog.
			final Button posbtn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"));
			posbtn.setText("同意を得て購入");
			final Button negbtn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnNegative"));
			negbtn.setText("購入しない");
			break;
		}
		
		// 利用規約を表示ボタンを押したときの処理
		Button openTermsHTML = (Button) view.findViewById( getID("btnToTerms"));
		openTermsHTML.setText("利用規約");
		// Opening the terms leaves this dialog open and sends nothing to the listener, so the
		// purchase choice is still pending afterwards.
		openTermsHTML.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 利用規約を表示する
				showTOSDialog();
			}
		});
		
		// ラベル
		TextView textLabel00 = (TextView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textLabel00"));
		textLabel00.setText("未成年の方が仮想通貨又はコンテンツを購入する場合には、親権者の同意が必要です。\n\n※ないようがわからないかたは、おうちのひとにがめんをみせてください。");
		
		setDialog(view);
	}
	
		
	@Override
	protected void OnBackKeyProc(){
		// 閉じるを押したことをリスナーに通知
		onNegativeBtnClick();
		if(mCustomType==CUSTOM_IMG){
			// ダイアログを閉じる
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void createCustomImageDialog(View view) {
		super.createCustomImageDialog(view);
		// Both button lookups rely on the base createCustomImageDialog having assigned mDialog.
		final View btnPositive = mDialog.findViewById(getID("btnPositive"));
		btnPositive.setBackgroundDrawable(mPositiveBtnDrawable);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 購入する旨をリスナーに通知
				onPositiveBtnClick();
				// ダイアログを閉じる
				mDialog.dismiss();
			}
		});
		
		final View btnNegative = mDialog.findViewById(getID("btnNegative"));
		btnNegative.setBackgroundDrawable(mNegativeBtnDrawable);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 購入しない旨をリスナーに通知
				onNegativeBtnClick();
				// ダイアログを閉じる
				mDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void createNormalDialog(View view) {
		// Buttons added by the builder dismiss the dialog after their handler returns, so these
		// handlers only notify.
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle("保護者同意")
		.setPositiveButton("同意を得て購入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 購入する旨をリスナーに通知
				onPositiveBtnClick();
			}
		})
		.setNegativeButton("購入しない", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 購入しない旨をリスナーに通知
				onNegativeBtnClick();
				
			}
		}).setView(view).create();
	}
	
	/**
	 * ネガティブ(「購入しない」)ボタンを押したときの処理
	 */
	protected void onNegativeBtnClick(){
		// リスナーに同意しない旨を通知
		mListener.onCancel();
	}
	
	/**
	 * ポジティブ(「同意を得て購入」)ボタンを押したときの処理
	 */
	protected void onPositiveBtnClick(){
		// リスナーに同意した旨を通知
		mListener.onAvailableForPurchase();
	}
}
