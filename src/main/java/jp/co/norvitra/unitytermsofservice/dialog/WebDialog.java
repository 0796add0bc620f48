/*
 * Shows the web page at a given URL in a dialog with a progress spinner and a close button. The
 * constructor stores the listener and URL. CreateDialog then inflates the layout, starts loading
 * mURL, installs a WebViewClient, hands the view to setDialog and adds a key listener to mDialog.
 * The spinner is hidden when a page finishes, a load error replaces the page with TOS.ERROR_HTML,
 * and the back key first walks back through the WebView history. Closing by button or back key
 * goes through onPositiveBtnClick, which calls onPositiveClick on the listener if one was given.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import jp.co.norvitra.unitytermsofservice.TOS;
import jp.co.norvitra.unitytermsofservice.Util;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;

/**
 * Web表示用のDialog
 */
public class WebDialog extends BaseTermsDialog {
	
	/** 呼び出し元のListener */
	public DialogListener mListener;
	/** ダイアログに表示するタイトル */
	public String mTitle;
	
	/** WebView */
	public WebView mWebview;
	
	/** 表示するURL */
	public String mURL;
	
	/** プログレススピナー */
	public ProgressBar mSpiner;
	
	/**
	 * This is set only in createCustomImageDialog, so it stays null for NORMAL.
	 */
	public Button mColoseButton;
	
	/**
	 * コンストラクタ<br>
	 * 
	 * @param activity - 呼出元のActivityを渡すこと。
	 * @param listener - 呼び出し元のListener
	 * @param windowImgId - カスタムダイアログ表示の際にしようするウィンドウの背景リソースID
	 * @param btnImgIdList - カスタムダイアログ表示の際にしようするボタンのリソースIDリスト
	 * @param url - WebViewに表示するURL
	 * 
	 */
	public WebDialog(Activity activity, DialogListener listener, int windowImgId, int[] btnImgIdList, String url){
		super(activity, windowImgId, btnImgIdList);
		// リスナー格納
		mListener = listener;
		// URLを格納
		mURL = url;
		// mURL must be set before this call because CreateDialog passes it to loadUrl.
		CreateDialog();	
	}
	
	@SuppressLint("NewApi")
	public void CreateDialog(){
		// Dialogの設定をここで行う
		View view = null;
			// レイアウトロード
			switch(mCustomType){
			case NORMAL:
				view = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "dialog_web"), null);
				break;
			case CUSTOM_IMG:
				view = mActivity.getLayoutInflater().inflate(Util.getResId(mActivity.getApplicationContext(), "layout", "cdialog_web"), null);
				final Button posbtn = (Button) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "btnPositive"));
				posbtn.setText("戻る");
				break;
			}
		
			// Both layouts must contain these ids. Otherwise the fields stay null and the next
			// calls on them throw.
			mSpiner = (ProgressBar)view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "progressTermsHTML"));
			
		// WebViewの定義
		mWebview = (WebView) view.findViewById(Util.getResId(mActivity.getApplicationContext(), "id", "webTermsShow"));
		mWebview.loadUrl(mURL);
		
		final WebViewClient client = new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// INVISIBLE hides the spinner but keeps its space in the layout. onPageFinished
				// also fires for the error page, so the spinner goes away after a failed load as
				// well.
				mSpiner.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// エラー発生時はassetsのエラーHTMLを表示
				mWebview.loadUrl(TOS.ERROR_HTML);
			}
		};
		
		mWebview.setWebViewClient(client);
		// clearCache(true) removes the disk cache files as well as the memory cache, and
		// clearMatches removes find-in-page highlights.
		mWebview.clearCache(true);
		mWebview.clearMatches();
		
		setDialog(view);
		
		// mDialog is used right after setDialog, so setDialog must leave it assigned.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Dialogが表示中にキーを押したとき
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The key is consumed only on the back key's ACTION_UP, and only when the WebView
				// has history. For example, after following one link, back returns to the first
				// page and the dialog stays open. On the first page this returns false and the
				// dialog handles the key itself.
				if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (mWebview != null && mWebview.canGoBack()) {
								// 前のページに戻る
								mWebview.goBack();
							} else {
								return false;
							}
							return true;
						}	
					}
				return false;	
				}
			});
		}
		
			/**
			 * The back key counts as the close button: it always notifies the listener before the
			 * CUSTOM_IMG dialog dismisses itself.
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
				// In CUSTOM_IMG the close button is kept in mColoseButton. The lookup relies on
				// the base call having assigned mDialog.
				mColoseButton = ((Button)mDialog.findViewById(getID("btnPositive")));
				mColoseButton.setBackgroundDrawable(mPositiveBtnDrawable);
				
				mColoseButton.setOnClickListener(new View.OnClickListener() {
					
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
				// Buttons from the builder dismiss the AlertDialog after their handler returns, so
				// this handler only notifies.
				mDialog = new AlertDialog.Builder(mActivity).setTitle(mTitle)
				.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 閉じるボタンを押したときの処理
						onPositiveBtnClick();
					}
				}).setView(view).create();
			}
			
		/**
		 * 閉じるを押したことをlistenerに通知
		 */
		protected void onPositiveBtnClick() {
			// The null check lets a caller pass no listener; closing then reports nothing.
			if(mListener!=null){
				mListener.onPositiveClick();
				}
			}
		}
