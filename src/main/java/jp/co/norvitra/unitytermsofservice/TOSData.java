/*
 * Persists terms and birthday state in the private SharedPreferences file "tos", one value per
 * key. Each load reads one key and returns a default when it is absent: versions 0, flags false,
 * birthday null or 99999999. Each save writes one key, or both birthday forms, and commits
 * synchronously. The birthday text and number are stored as Base64 of their characters, so they
 * must be written and read through saveBirthDay and the load methods here.
 */
package jp.co.norvitra.unitytermsofservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

/**
 * 利用規約・保護者同意に対して永続化する。<br>
 * 複数のユーザ情報を考慮しない.
 */
public class TOSData {
	/** 永続化ファイル名 */
	private static final String FILE_NAME = "tos";

	/** 生年月日の文字列 */
	private static final String KEY_BIRTHDAY = "birthday";

	/** 生年月日の年月日を連結した数値 */
	private static final String KEY_BIRTHDAY_TIME = "birthday_time";

	/** 利用規約の同意済みフラグ */
	private static final String KEY_TOS_CONSENT_FLAG = "consent_flag";

	/** 同意した利用規約のバージョン. */
	private static final String KEY_TOS_CONSENT_VERSION = "consent_version";

	/** 読んだ利用規約のバージョン. */
	private static final String KEY_TOS_READ_VERSION = "tos_read_version";

	/** サーバの利用規約のバージョン. */
	private static final String KEY_TOS_SERVER_VERSION = "tos_server_version";

	/** 規約が更新されたフラグ. */
	private static final String KEY_TOS_UPDATE_FLAG = "tos_update_flag";

	/**
	 * データの消去.
	 *
	 * @param _context
	 *            コンテキスト
	 */
	public static void clearAll(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Removes every key in the file, so each load method then returns its default.
		editor.clear();
		editor.commit();
	}

	/**
	 * 生年月日の文字列の取得.
	 *
	 * @param _context
	 *            コンテキスト
	 * @return 文字列の生年月日
	 */
	@SuppressLint("NewApi")
	public static String loadBirthDay(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String birthDay = sp.getString(KEY_BIRTHDAY, null);

		if (birthDay != null) {
			// Decoded with the platform default charset, matching the default getBytes used in
			// saveBirthDay.
			birthDay = new String(Base64.decode(birthDay, Base64.DEFAULT));
		}

		return birthDay;
	}

	/**
	 * 生年月日の数値の取得.
	 *
	 * @param _context
	 *            コンテキスト
	 * @return 数値の生年月日
	 */
	@SuppressLint("NewApi")
	public static Long loadBirthDayTime(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String base = sp.getString(KEY_BIRTHDAY_TIME, null);

		if (base == null) {
			// Returned when no birthday is stored. It is at least as large as any eight-digit date
			// number, so age arithmetic elsewhere gives a negative age, and
			// TOSController.LoadBirthday maps it back to null.
			return 99999999L;
		} else {
			String birthDayTimeStr = new String(Base64.decode(base, Base64.DEFAULT));
			// The decoded text is the decimal form written by saveBirthDay; Long.valueOf throws if
			// it is not a number.
			return Long.valueOf(birthDayTimeStr);
		}
	}

	/**
	 * サーバにある利用規約バージョンの取得.
	 *
	 * @param _context
	 *            コンテキスト.
	 * @return サーバのバージョン.
	 */
	public static long loadLatestTOSVersion(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Reads the server-version key written by saveServerTOSVersion; 0 until a version check
		// has stored one.
		return sp.getLong(KEY_TOS_SERVER_VERSION, 0);
	}

	/**
	 * 読んだ利用規約のバージョンの取得.
	 *
	 * @param _context
	 *            コンテキスト.
	 * @return 読んだバージョン.
	 */
	public static long loadReadTOSVersion(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getLong(KEY_TOS_READ_VERSION, 0);
	}

	/**
	 * 利用規約の同意の有無を取得.
	 *
	 * @param _context
	 *            コンテキスト
	 * @return true:済み false:未了
	 */
	public static boolean loadTOSConcent(Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Of the shown methods, only saveTOSConcent writes this flag; when absent it reads false.
		return sp.getBoolean(KEY_TOS_CONSENT_FLAG, false);
	}

	/**
	 * 同意した利用規約のバージョンの取得.
	 *
	 * @param _context
	 *            コンテキスト.
	 * @return 同意したバージョン.
	 */
	public static long loadTOSConcentVersion(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// A value of 0 means no version check has stored one, which makes checkLatestTOSVersion
		// seed all three versions.
		return sp.getLong(KEY_TOS_CONSENT_VERSION, 0);
	}

	public static boolean loadTOSUpdateFlag(final Context _context) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Set by a version check that finds a higher version and cleared when the terms dialog is
		// agreed to; when absent it reads false.
		return sp.getBoolean(KEY_TOS_UPDATE_FLAG, false);
	}

	/**
	 * 生年月日の保持.
	 *
	 * 引数の{@code birthDay}を{@code Base64}でエンコードし、{@code SharedPreferences}に永続化.
	 *
	 * @param _context
	 *            コンテキスト
	 * @param _birthDay
	 *            スラッシュ付きの生年月日
	 * @param _birthDayLong
	 *            数値としての生年月日
	 */
	@SuppressLint("NewApi")
	public static void saveBirthDay(Context _context, String _birthDay, long _birthDayLong) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Both forms go through one editor and one commit, so they are written together.
		String base64 = Base64.encodeToString(_birthDay.getBytes(), Base64.DEFAULT);
		editor.putString(KEY_BIRTHDAY, base64);
		base64 = Base64.encodeToString(Long.toString(_birthDayLong).getBytes(), Base64.DEFAULT);
		editor.putString(KEY_BIRTHDAY_TIME, base64);
		editor.commit();
	}

	/**
	 * 読んだ利用規約のバージョンの保持.
	 *
	 * @param _context
	 *            コンテキスト.
	 * @param _version
	 *            読んだ利用規約のバージョン.
	 */
	public static void saveReadTOSVersion(final Context _context, long _version) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(KEY_TOS_READ_VERSION, _version);
		editor.commit();
	}

	/**
	 * サーバに置いてある利用規約バージョンの保持.
	 *
	 * @param _context
	 *            コンテキスト.
	 * @param _version
	 *            利用規約のバージョン.
	 */
	public static void saveServerTOSVersion(final Context _context, long _version) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(KEY_TOS_SERVER_VERSION, _version);
		editor.commit();
	}

	/**
	 * 利用規約の同意の保持
	 *
	 * @param _context
	 *            コンテキスト
	 * @param _concent
	 *            true:済み false:未済
	 */
	public static void saveTOSConcent(Context _context, boolean _concent) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_TOS_CONSENT_FLAG, _concent);
		editor.commit();
	}

	/**
	 * 同意した利用規約のバージョンの保持
	 *
	 * @param _context
	 *            コンテキスト.
	 * @param _version
	 *            同意したバージョン.
	 */
	public static void saveTOSConcentVersion(final Context _context, long _version) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(KEY_TOS_CONSENT_VERSION, _version);
		editor.commit();
	}

	public static void saveTOSUpdateFlag(final Context _context, boolean _flag) {
		SharedPreferences sp = _context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_TOS_UPDATE_FLAG, _flag);
		editor.commit();
	}
}
