/*
 * Shared helpers: date arithmetic on YYYYMMDD numbers built by convertDateToFormatNumber, resource
 * lookups by name or ID, and a short toast. The age and minor checks build today's number from
 * Calendar and subtract the birthday number from TOSData, so a missing birthday yields a negative
 * age. Failures in resource reading and number parsing are caught and turned into 0 or an empty
 * string instead of exceptions.
 */
package jp.co.norvitra.unitytermsofservice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class Util {

  public static final String TAG = "TOS";

  /**
   * 年齢の計算.
   * 
   * @param _today
   *            YYYYMMDDフォーマットの現在の日付
   * @param _birthday
   *            YYYYMMDDフォーマットの生年月日
   * @return 年齢
   */
  public static int getAge(final long _today, final long _birthday) {
    // Subtracting YYYYMMDD numbers and dividing by 10000 counts full years, because the month-day
    // part adds less than 10000. For example, a difference of 199999 gives 19 and 200000 gives 20.
    // Long division truncates toward zero, so a negative difference still yields a negative age.
    long age = (_today - _birthday) / 10000L;

    return (int) age;
  }

  /**
   * リソースIDの取得.
   * 
   * @param _context
   *            コンテキスト
   * @param _type
   *            リソースタイプ.
   * @param _name
   *            リソース名.
   * @return リソースID.
   */
  public static int getResId(final Context _context, final String _type, final String _name) {
    int id = 0;

    try {
      Resources res = _context.getResources();
      String packageName = _context.getPackageName();
      // getIdentifier returns 0 when no resource of that name and type exists in the app package,
      // so callers get 0 both for a missing name and for an exception.
      id = res.getIdentifier(_name, _type, packageName);
    } catch (Exception ex) {
    }

    return id;
  }

  /**
   * 文字列リソースの取得.
   * 
   * @param _context
   *            コンテキスト
   * @param _resId
   *            リソースID.
   * @return リソースの文字列.
   */
  public static String getResText(final Context _context, final int _resId) {
    InputStream inputStream = null;
    ByteArrayOutputStream byteStream = null;

    byte[] b = new byte[1024];
    int r = 0;
    String text = "";

    try {
      inputStream = _context.getResources().openRawResource(_resId);
      byteStream = new ByteArrayOutputStream();

      // read returns -1 at the end of the stream, which ends the loop; each chunk of up to 1024
      // bytes is appended in order.
      while ((r = inputStream.read(b)) > 0) {
        byteStream.write(b, 0, r);
      }
      // Decoded with the platform default charset. If any step throws, the result stays the empty
      // string.
      text = new String(byteStream.toByteArray());

    } catch (Exception ex) {
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception ex) {
        }
      }
    }

    return text;
  }

  /**
   * ユーザーの年齢を取得.
   * 
   * @param _context
   *            コンテキスト
   * @return 年齢
   */
  public static int getUserAge(final Context _context) {
    Calendar calendar = Calendar.getInstance();
    long today = Util.convertDateToFormatNumber(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1, // 1start
        calendar.get(Calendar.DAY_OF_MONTH));
    // Same computation as the private getAge in TOS, including the negative result when no
    // birthday is stored.
    int age = Util.getAge(today, TOSData.loadBirthDayTime(_context));

    return age;
  }

  /**
   * フルスクリーン画面の判定.
   * 
   * 
   * @param _activity
   *            アクティビティ.
   * @return true:FULLSCREENのActivity false:そうでない
   */
  public static boolean isFullScreen(final Activity _activity) {
    // Tests the FLAG_FULLSCREEN bit in the window's layout flags.
    return (_activity.getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN) > 0;
  }

  /**
   * 今日をベースに年齢を算出し、未成年か判定.
   * 
   * 
   * @param _context
   *            コンテキスト
   * @return true:未成年 false:成年
   */
  public static boolean isMinorUser(final Context _context) {
    Calendar calendar = Calendar.getInstance();
    long today = Util.convertDateToFormatNumber(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1, // 1start
        calendar.get(Calendar.DAY_OF_MONTH));
    int age = Util.getAge(today, TOSData.loadBirthDayTime(_context));

    // The cutoff matches the 20 used by checkUserAgeForPurchase. A missing birthday gives a
    // negative age and so counts as minor.
    return age < 20;
  }

  /**
   * 日付の存在判定.
   * 
   * @param _year
   *            年.
   * @param _month
   *            月.
   * @param _day
   *            日.
   * @return true:存在する false:存在しない.
   */
  public static boolean checkDate(final int _year, final int _month, final int _day) {
    Calendar cal = Calendar.getInstance();
    // Calendar months start at 0.
    cal.set(_year, _month - 1, _day);// 0origin
    // Non-lenient mode makes getTime check the fields and throw IllegalArgumentException for a
    // date that does not exist, such as month 2 with day 30, instead of rolling it over.
    cal.setLenient(false);
    boolean result = false;
    try {
      cal.getTime();
      result = true;
    } catch (IllegalArgumentException e) {
    }
    return result;
  }

  /**
   * 数値に変換した日付を取得.
   * 
   * @param _year
   *            年.
   * @param _month
   *            月.
   * @param _day
   *            日.
   * @return YYYYMMDDフォーマットの日付.
   */
  public static long convertDateToFormatNumber(final int _year, final int _month, final int _day) {
    long time = 0;

    // The year is not padded, while month and day get two digits, so month 3 and day 7 add "03"
    // and "07" after the year's digits.
    String dateText = _year + String.format("%1$02d", _month) + String.format("%1$02d", _day);
    try {
      // Text that Long.parseLong rejects, such as a negative month that puts a minus sign
      // mid-string, yields 0.
      time = Long.parseLong(dateText);
    } catch (Exception ex) {
    }

    return time;
  }

  /**
   * 数値に変換した当日の日付を取得.
   * 
   * @return YYYYMMDDの当日.
   */
  public static long getTodayNumber() {
    Calendar calendar = Calendar.getInstance();
    long today = Util.convertDateToFormatNumber(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1, // 1start
        calendar.get(Calendar.DAY_OF_MONTH));
    return today;
  }

  public static void log(final String _message) {

  }

  public static void toast(final Activity _activity, final String _message) {
    // Toast.makeText needs a thread with a Looper, such as the UI thread.
    Toast.makeText(_activity, _message, Toast.LENGTH_SHORT).show();
  }
}
