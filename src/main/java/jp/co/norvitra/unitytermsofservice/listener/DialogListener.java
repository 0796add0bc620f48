package jp.co.norvitra.unitytermsofservice.listener;

/**
 * ダイアログのボタン操作を通知するListener.
 */
public interface DialogListener {
	/** 肯定ボタンを押した. */
	void onPositiveClick();

	/** 否定ボタンを押した. */
	void onNegativeClick();

	/** キャンセル(戻るキー)した. */
	void onCancel();

	/** ダイアログが閉じた. */
	void onDismiss();
}
