package jp.co.norvitra.unitytermsofservice.listener;

/**
 * 年齢確認・保護者同意の結果を通知するListener.
 */
public interface PurchaseListener {
	/** 購入可. */
	void onAvailableForPurchase();

	/** 中止又は保護者非同意. */
	void onCancel();
}
