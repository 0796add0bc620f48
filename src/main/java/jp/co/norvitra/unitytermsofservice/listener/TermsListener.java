package jp.co.norvitra.unitytermsofservice.listener;

/**
 * 起動時の利用規約同意の結果を通知するListener.
 */
public interface TermsListener {
	/** 利用規約に同意した. */
	void onAgreeToBootTerms();

	/** 利用規約に同意しなかった. */
	void onCancelToBootTerms();
}
