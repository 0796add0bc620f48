/*
 * Drives the terms-of-service and age-check flows through a chain of dialogs, keeping progress in
 * static fields that every method shares. showTOS uses the stored consent and update flags to
 * choose between showing the terms dialog and reporting agreement at once. checkLatestTOSVersion
 * fetches a version number in the background, which may raise the update flag.
 * checkUserAgeForPurchase and inputUserAge store the caller's PurchaseListener and then walk
 * through guidance, input, error and confirmation dialogs whose callbacks call one another, ending
 * in showMinorPurchase or in that listener. Each dialog receives the window and button drawable
 * IDs that setCustomImage sets; until that call these are 0 and null.
 */
package jp.co.norvitra.unitytermsofservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import java.util.Calendar;

import jp.co.norvitra.unitytermsofservice.dialog.BaseTermsDialog;
import jp.co.norvitra.unitytermsofservice.dialog.InputBirthdayDialog1;
import jp.co.norvitra.unitytermsofservice.dialog.InputBirthdayDialog2;
import jp.co.norvitra.unitytermsofservice.dialog.InputBirthdayDialog2Miss;
import jp.co.norvitra.unitytermsofservice.dialog.InputBirthdayDialog3;
import jp.co.norvitra.unitytermsofservice.dialog.LaunchTermsDialog;
import jp.co.norvitra.unitytermsofservice.dialog.MenuDialog;
import jp.co.norvitra.unitytermsofservice.dialog.MinorPurchaseDialog;
import jp.co.norvitra.unitytermsofservice.dialog.WebDialog;
import jp.co.norvitra.unitytermsofservice.listener.DialogListener;
import jp.co.norvitra.unitytermsofservice.listener.InputBirthdayListener;
import jp.co.norvitra.unitytermsofservice.listener.PurchaseListener;
import jp.co.norvitra.unitytermsofservice.listener.TermsListener;

/**
 * Facade class.
 */
public class TOS {
	public static final String ERROR_HTML = "file:///android_asset/error.html";

	/** デフォルト */
	public static final int WINDOW_IMG = 0;

	/**
	 * Index, in the name array given to setCustomImage, of the normal button image; its resolved
	 * ID goes to mBtnImgIDList[0].
	 */
	public static final int BTN_NORMAL_IMG = 1;

	/**
	 * Index of the pushed button image name; its resolved ID goes to mBtnImgIDList[1].
	 */
	public static final int BTN_PUSH_IMG = 2;

	/** ウィンドウ背景・ボタンのイメージ種別 */
	static int[] mBtnImgIDList;
	/**
	 * Drawable ID for the window background. It stays 0, and mBtnImgIDList stays null, until
	 * setCustomImage runs; both are passed unchanged to every dialog.
	 */
	static int mWindowID;

	/** 情報の変更種別 */
	public static int mCustomType = BaseTermsDialog.NORMAL;

	/** 誕生日入力のみ実行するか */
	public static boolean mInputBirthdayOnly;

	/** 利用規約のURL */
	public static String mTOSURL;

	/** 購入可のListener */
	public static PurchaseListener mPurchaseListener;

	/** 利用規約のListener */
	public static TermsListener mTermsListener;

	/**
	 * 最新の利用規約を読んでいるかチェック.
	 *
	 * @param _activity
	 *            アクティビティ.
	 * @return true:詠了済み false:未了
	 */
	public static boolean IsReadLatestTOS(Activity _activity) {
		// Both versions read 0 when never stored, so with no saved data the latest terms count as
		// read. With read 2 and server 3 this returns false until SetReadTOS copies 3 across.
		long readVer = TOSData.loadReadTOSVersion(_activity.getApplicationContext());
		long latestVer = TOSData.loadLatestTOSVersion(_activity.getApplicationContext());

		return latestVer <= readVer;
	}

	/**
	 * 最新の利用規約を読んだフラグをたてる.
	 *
	 * @param _activity
	 *            アクティビティ.
	 */
	public static void SetReadTOS(Activity _activity) {
		// Marks the terms as read by copying the stored server version into the read version.
		long latestVer = TOSData.loadLatestTOSVersion(_activity.getApplicationContext());
		TOSData.saveReadTOSVersion(_activity.getApplicationContext(), latestVer);
	}

	/**
	 * 最新の規約を元にデータを更新する.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 * @param url
	 *            利用規約のバージョンを取得するURL.
	 */
	@SuppressLint("NewApi")
	public static void checkLatestTOSVersion(final Activity _activity, final String url) {
		// Read on the calling thread before the task starts. A value of 0 means no version has
		// been recorded yet and selects the seeding branch below.
		final long currentVersion = TOSData.loadTOSConcentVersion(_activity
				.getApplicationContext());

		new AsyncTask<String, Void, Long>() {
			@Override
			protected Long doInBackground(String... params) {
				final String url = params[0];
				// The response body must be a bare decimal number. Anything Long.parseLong rejects
				// lands in the catch below, changes no stored data and yields null.
				final String htmlText = Network.getText(url);

				try {
					if (htmlText != null) {
						long latestVersion = Long.parseLong(htmlText);

						// 既にバージョンチェックしてたら、データを更新
						if (currentVersion != 0) {
							// Only a strictly higher version counts as an update. With 3 stored
							// and 4 fetched, the server version becomes 4 and the flag makes
							// showTOS show the dialog again; fetching 3 again stores nothing.
							if (latestVersion > currentVersion) {
								TOSData.saveServerTOSVersion(_activity.getApplicationContext(),
										latestVersion);
								TOSData.saveTOSUpdateFlag(_activity.getApplicationContext(),
										true);
								return latestVersion;
							}
						} else {
							// On the first check the consent, read and server versions are all
							// seeded with the fetched value, so that version is never treated as
							// an update later.
							TOSData.saveTOSConcentVersion(_activity.getApplicationContext(),
									latestVersion);
							TOSData.saveReadTOSVersion(_activity.getApplicationContext(),
									latestVersion);
							TOSData.saveServerTOSVersion(_activity.getApplicationContext(),
									latestVersion);
							return latestVersion;
						}
					}
				} catch (Exception ex) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(final Long result) {
			};
		}.execute(url);
	}

	/**
	 * 保護者同意必要なユーザか判定し、必要ならば同意アクションを提供.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 * @param _listener
	 *            購入可とするリスナー.
	 */
	public static void checkUserAgeForPurchase(final Activity _activity,
			final PurchaseListener _listener) {
		// The listener and mode flag are kept in statics because the dialog callbacks below end
		// the flow through them; a later call replaces both.
		mPurchaseListener = _listener;
		mInputBirthdayOnly = false;

		// A missing birthday gives a negative age, so it takes the dialog path like any age under
		// 20. An age of 20 or more approves at once, with no dialog.
		if (getAge(_activity) >= 20) {
			_listener.onAvailableForPurchase();
		} else {
			showInputBirthdayDialog1(_activity);
		}
	}

	/**
	 * 端末内の全データを消去.
	 *
	 * @param _activity
	 *            アクティビティ.
	 */
	public static void clearAllData(Activity _activity) {
		TOSData.clearAll(_activity.getApplicationContext());
	}

	/**
	 * Builds today as a YYYYMMDD number (Calendar months start at 0, hence the +1) and subtracts
	 * the stored birthday number. When no birthday is stored, the 99999999 returned exceeds
	 * today's number, so the age comes out negative.
	 */
	private static int getAge(final Activity _activity) {
		Calendar calendar = Calendar.getInstance();
		long today = Util.convertDateToFormatNumber(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, // 1start
				calendar.get(Calendar.DAY_OF_MONTH));
		int age = Util.getAge(today, TOSData.loadBirthDayTime(_activity.getApplicationContext()));

		return age;
	}

	/**
	 * 誕生日を入力しユーザの年齢を入力、データを保持{@code PurchaseListener}.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 * @param _listener
	 *            購入可とするリスナー.
	 */
	public static void inputUserAge(Activity _activity, PurchaseListener _listener) {
		mPurchaseListener = _listener;
		mInputBirthdayOnly = true;

		// A negative age means no birthday number is stored, so only then is input requested. Any
		// stored birthday, even that of a minor, reports success at once.
		if (getAge(_activity) < 0) {
			showInputBirthdayDialog1(_activity);
		} else {
			_listener.onAvailableForPurchase();
		}
	}

	/**
	 * 入力された年月日を基に、入力成功か判定.
	 *
	 * @param _year
	 *            年.
	 * @param _month
	 *            月.
	 * @param _day
	 *            日.
	 * @return true:成功 false:失敗
	 */
	private static boolean isInputBirthdaySuccess(final String _year, final String _month,
			final String _day) {
		boolean ret = false;

		// Empty fields fail without parsing. Otherwise the date must exist according to checkDate
		// and fall from 19000101 through today inclusive, so a future date or month 13 fails.
		if ((_year.length() > 0) && (_month.length() > 0) && (_day.length() > 0)) {
			int y = Integer.parseInt(_year);
			int m = Integer.parseInt(_month);
			int d = Integer.parseInt(_day);
			long date = Util.convertDateToFormatNumber(y, m, d);

			if (Util.checkDate(y, m, d) && (date >= 19000101) && (date <= Util.getTodayNumber())) {
				ret = true;
			}
		}

		return ret;
	}

	public static void setCustomImage(Activity activity, String[] imgNameList) {
		// Switches the dialogs to custom images. imgNameList needs at least three drawable names,
		// ordered by WINDOW_IMG, BTN_NORMAL_IMG and BTN_PUSH_IMG; a name with no matching drawable
		// resolves to 0.
		mCustomType = BaseTermsDialog.CUSTOM_IMG;
		mWindowID = Util.getResId(activity.getApplicationContext(), "drawable", imgNameList[WINDOW_IMG]);
		mBtnImgIDList = new int[2];
		mBtnImgIDList[0] = Util.getResId(activity.getApplicationContext(), "drawable",
				imgNameList[BTN_NORMAL_IMG]);
		mBtnImgIDList[1] = Util.getResId(activity.getApplicationContext(), "drawable",
				imgNameList[BTN_PUSH_IMG]);
	}

	public static void setCustomOff() {
		// Only resets the type; the image IDs from setCustomImage are kept.
		mCustomType = BaseTermsDialog.NORMAL;
	}

	/**
	 * ユーザの年齢を入力ダイアログを表示.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 */
	private static void showInputBirthday2(final Activity _activity) {
		new InputBirthdayDialog2(_activity, mWindowID, mBtnImgIDList,
				new InputBirthdayListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onNegativeClick() {
						// Going back returns to the guidance step, which jumps straight to
						// showMinorPurchase if a birthday string is already stored.
						showInputBirthdayDialog1(_activity);
					}

					@Override
					public void onPositiveClick(String _year, String _month, String _day) {
						// 入力成功
						if (isInputBirthdaySuccess(_year, _month, _day)) {
							showInputBirthday3(_activity, _year, _month, _day);
						}
						// 入力失敗
						else {
							showInputBirthdayMiss(_activity);
						}
					}
				}).show();
	}

	/**
	 * 誕生日確認ダイアログを表示.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 * @param _year
	 *            年.
	 * @param _month
	 *            月.
	 * @param _day
	 *            日.
	 */
	private static void showInputBirthday3(final Activity _activity, final String _year,
			final String _month, final String _day) {
		int y = Integer.parseInt(_year);
		int m = Integer.parseInt(_month);
		int d = Integer.parseInt(_day);
		// The year stays as typed while month and day are zero-padded, so month 2 and day 8 show
		// as "02" and "08". The same values also become the YYYYMMDD number passed alongside.
		String birthday = _year + "/" + String.format("%1$02d", m) + "/"
				+ String.format("%1$02d", d);
		long formatBirthdayNumber = Util.convertDateToFormatNumber(y, m, d);

		new InputBirthdayDialog3(_activity, mWindowID, mBtnImgIDList, birthday,
				formatBirthdayNumber, new DialogListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onNegativeClick() {
						// Declining the confirmation reopens input rather than ending the flow.
						showInputBirthday2(_activity);
					}

					@Override
					public void onPositiveClick() {
						// In birthday-only mode confirmation finishes the flow; otherwise the
						// minor check decides the outcome.
						if (mInputBirthdayOnly) {
							mPurchaseListener.onAvailableForPurchase();
						} else {
							// 入力が完了し、保護者の同意が必要かチェック
							// 同意が必要ならそのフラグメントを表示
							showMinorPurchase(_activity);
						}
					}
				}).show();
	}

	/**
	 * 誕生日入力してない人に対するガイダンス.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 */
	private static void showInputBirthdayDialog1(final Activity _activity) {
		// 誕生日を入力していないユーザ
		if (TOSData.loadBirthDay(_activity.getApplicationContext()) == null) {
			// Reached only when no birthday string is stored. Cancelling or pressing the negative
			// button ends the whole flow through mPurchaseListener.onCancel.
			new InputBirthdayDialog1(_activity, new DialogListener() {
				@Override
				public void onCancel() {
					mPurchaseListener.onCancel();
				}

				@Override
				public void onDismiss() {
				}

				@Override
				public void onNegativeClick() {
					mPurchaseListener.onCancel();
				}

				@Override
				public void onPositiveClick() {
					showInputBirthday2(_activity);
				}
			}, mWindowID, mBtnImgIDList).show();
		} else {
			// 入力が完了し、保護者の同意が必要かチェック
			// 同意が必要ならそのフラグメントを表示
			showMinorPurchase(_activity);
		}
	}

	/**
	 * 入力ミス時の表示.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 */
	private static void showInputBirthdayMiss(final Activity _activity) {
		// Cancel and the positive button both reopen the input dialog; the negative button does
		// nothing.
		new InputBirthdayDialog2Miss(_activity, "入力内容に誤りがあります。",
				"生年月日を年月日の順に続けて入力してください。 \n例）\n　1998年2月8日生まれの場合\n　　　[1998]年[02]月[08]日",
				mWindowID, mBtnImgIDList, new DialogListener() {
					@Override
					public void onCancel() {
						showInputBirthday2(_activity);
					}

					@Override
					public void onDismiss() {
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onPositiveClick() {
						showInputBirthday2(_activity);
					}
				}).show();
	}

	/**
	 * メニューを表示.
	 *
	 * @param _activity
	 *            アクティビティ.
	 * @param _listener
	 *            リスナー.
	 */
	public static void showMenu(final Activity _activity, final DialogListener _listener) {
		new MenuDialog(_activity, mWindowID, mBtnImgIDList, _listener).show();
	}

	/**
	 * 未成年の購入の注意喚起
	 *
	 * @param _activity
	 */
	public static void showMinorPurchase(final Activity _activity) {
		// Depends on mPurchaseListener having been set by checkUserAgeForPurchase or inputUserAge,
		// because both outcomes are forwarded to it. A missing birthday counts as minor here,
		// while users aged 20 or more skip the dialog.
		if (Util.isMinorUser(_activity.getApplicationContext())) {
			// 保護者の同意が必要と確認されたので、フラグメント表示
			new MinorPurchaseDialog(_activity, mWindowID, mBtnImgIDList, new PurchaseListener() {
				@Override
				public void onAvailableForPurchase() {
					mPurchaseListener.onAvailableForPurchase();
				}

				@Override
				public void onCancel() {
					mPurchaseListener.onCancel();
				}
			}).show();
		} else {
			// 年齢が20歳以上のユーザ
			mPurchaseListener.onAvailableForPurchase();
		}
	}

	/**
	 * 利用規約を表示.
	 *
	 * @param _activity
	 *            アクティビティ.
	 * @param _tosUrl
	 *            利用規約のURL.
	 * @param _listener
	 *            リスナー.
	 */
	public static void showTOS(final Activity _activity, final String _tosUrl,
			final TermsListener _listener) {
		// Stored so that the dialog callbacks in showTOSDialog can reach the caller's listener
		// after this method returns.
		mTOSURL = _tosUrl;
		mTermsListener = _listener;
		boolean isConcent = TOSData.loadTOSConcent(_activity.getApplicationContext());
		boolean isTOSUpdate = TOSData.loadTOSUpdateFlag(_activity.getApplicationContext());
		// 同意済み && 規約更新フラグなし =>起動同意
		if (isConcent && isTOSUpdate == false) {
			// Agreement is reported without any dialog only when the consent flag is set and no
			// newer version has raised the update flag.
			mTermsListener.onAgreeToBootTerms();
		} else {
			showTOSDialog(_activity);
		}
	}

	/**
	 * 利用規約を表示.
	 *
	 * @param _activity
	 *            フラグメントを表示するアクティビティ.
	 */
	private static void showTOSDialog(final Activity _activity) {
		new LaunchTermsDialog(_activity, mWindowID, mBtnImgIDList, 0L, new TermsListener() {
			@Override
			public void onAgreeToBootTerms() {
				// The caller learns of the agreement before the stored state changes. Then the
				// server version is recorded as the consented one and the update flag is cleared,
				// so a later showTOS with the consent flag set skips the dialog.
				mTermsListener.onAgreeToBootTerms();

				long latestVer = TOSData.loadLatestTOSVersion(_activity.getApplicationContext());
				TOSData.saveTOSConcentVersion(_activity.getApplicationContext(), latestVer);
				TOSData.saveTOSUpdateFlag(_activity.getApplicationContext(), false);
			}

			@Override
			public void onCancelToBootTerms() {
				mTermsListener.onCancelToBootTerms();
			}
		}).show();
	}

	/**
	 * Webダイアログを表示.
	 *
	 * @param _activity
	 *            アクティビティ.
	 * @param _url
	 *            表示するURL.
	 */
	public static void showWebDialog(final Activity _activity, final String _url) {
		// Opens the same dialog with no listener.
		showWebDialog(_activity, _url, null);
	}

	/**
	 * Webダイアログを表示.
	 *
	 * @param _activity
	 *            アクティビティ.
	 * @param _url
	 *            表示するURL.
	 * @param _listener
	 *            リスナー.
	 */
	public static void showWebDialog(final Activity _activity, final String _url,
			final DialogListener _listener) {
		new WebDialog(_activity, _listener, mWindowID, mBtnImgIDList, _url).show();
	}

}
