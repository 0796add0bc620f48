/*
 * Shows, in a read-only dialog, the birth date stored by TOSData, or a placeholder when none is
 * stored. The constructor calls CreateDialog, which inflates the layout for mCustomType, fills the
 * labels and hands the view to setDialog. There is no listener, so no choice is reported to a
 * caller; each button only closes the dialog.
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

/**
 * 現在入力されている生年月日が表示するDialog
 */
public class ShowBirthDayDialog extends BaseTermsDialog {
	
	/**
	 * コンストラクタ<br>
	 * 
	 * @param activity - 呼出元のActivityを渡すこと。
	 * @param windowImgId - カスタムダイアログ表示の際にしようするウィンドウの背景リソースID
	 * @param btnImgIdList - カスタムダイアログ表示の際にしようするボタンのリソースIDリスト
	 * 
	 */
	public ShowBirthDayDialog(Activity activity, int windowImgId, int[] btnImgIdList) {
		super(activity, windowImgId, btnImgIdList);
		CreateDialog();
	}
	
	public void CreateDialog(){
		
		String birthDay = null;
		 // 生年月日を取得し表示
		View view = null;
			// レイアウトロード
			switch(mCustomType){
			case NORMAL:
				view = mActivity.getLayoutInflater().inflate(getLayout("dialog_check_save_age"), null);
				break;
			case CUSTOM_IMG:
				view = mActivity.getLayoutInflater().inflate(getLayout("cdialog_check_save_age"), null);
				break;
			}
		// A null from loadBirthDay is treated as nothing entered, and the label shows a
		// placeholder. Any other string is shown unchanged.
		birthDay = TOSData.loadBirthDay(mActivity.getApplicationContext());
		
		TextView textAgeView = (TextView) view.findViewById( getID("textAge"));
		if(birthDay==null){
			textAgeView.setText("未入力");
		} else {
			textAgeView.setText(birthDay);
		}
		
		TextView textLabel00 = (TextView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textLabel00"));
		textLabel00.setText("入力された生年月日は");
		
		TextView textLabel01 = (TextView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "textLabel01"));
		textLabel01.setText("未成年の方が仮想通貨又はコンテンツを購入する場合には、親権者の同意確認画面が表示されます。");
		
		setDialog(view);
	}
	
	
	/**
	 * There is no listener to notify, so back only closes the CUSTOM_IMG dialog.
	 */
	@Override
	protected void OnBackKeyProc(){
		if(mCustomType==CUSTOM_IMG){
			// ダイアログを閉じる
			mDialog.dismiss();
		}	
	}
			
	@Override
	protected void createCustomImageDialog(View view) {
		super.createCustomImageDialog(view);
		// The label, background and handler are all set here. The sibling dialogs differ: they set
		// the button label in CreateDialog.
		final Button btnPositive = ((Button)mDialog.findViewById(getID("btnPositive")));
		btnPositive.setText("閉じる");
		btnPositive.setBackgroundDrawable(mPositiveBtnDrawable);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ダイアログを閉じる
				mDialog.dismiss();
			}
		});
		
	}
	
	@Override
	protected void createNormalDialog(View view) {
		mDialog = new AlertDialog.Builder(mActivity)
		.setTitle("入力済み生年月日の表示")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// The handler is left empty because AlertDialog dismisses itself after a button click.
			public void onClick(DialogInterface dialog, int which) {/*ここには何も処理を加えない*/}
		}).setView(view).create();
	}
}
