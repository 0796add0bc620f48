package jp.co.norvitra.unitytermsofservice.listener;

/**
 * 生年月日入力ダイアログの操作を通知するListener.
 */
public interface InputBirthdayListener {
	/**
	 * 次へ進むボタンを押した.
	 *
	 * @param _year
	 *            入力された年.
	 * @param _month
	 *            入力された月.
	 * @param _day
	 *            入力された日.
	 */
	void onPositiveClick(String _year, String _month, String _day);

	/** 戻るボタンを押した. */
	void onNegativeClick();

	/** キャンセル(戻るキー)した. */
	void onCancel();

	/** ダイアログが閉じた. */
	void onDismiss();
}
