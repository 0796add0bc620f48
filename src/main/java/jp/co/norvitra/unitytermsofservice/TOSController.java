/*
 * Exposes the terms and age flows to Unity scripts. Each dialog or flow call takes
 * UnityPlayer.currentActivity and runs the TOS call through that activity's runOnUiThread, because
 * the TOS methods show dialogs. Results go back through UnityPlayer.UnitySendMessage to the game
 * object and method the caller names, as "ok", "cancel" or an empty string. Terms and age results
 * also show a short toast. CallSetReadTOS, CallIsReadLatestTOS and the birthday methods run on the
 * caller's thread and touch stored data directly.
 */
package jp.co.norvitra.unitytermsofservice;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import jp.co.norvitra.unitytermsofservice.listener.DialogListener;
import jp.co.norvitra.unitytermsofservice.listener.PurchaseListener;
import jp.co.norvitra.unitytermsofservice.listener.TermsListener;

public class TOSController {
    public void CallSetCustomImage(final String _unityGameObj, final String[] _imgNameList) {

        final Activity activity = UnityPlayer.currentActivity;
        // Posted through runOnUiThread like the dialog calls, so it stays in order with dialog
        // calls posted after it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TOS.setCustomImage(activity, _imgNameList);
            }
        });
    }

    public void CallTOS(final String _unityGameObj, final String _callback, final String _url) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either outcome shows a toast and messages Unity. If consent is already stored
                // and no update is flagged, "ok" arrives with no dialog shown.
                TOS.showTOS(activity, _url, new TermsListener() {

                    @Override
                    public void onAgreeToBootTerms() {
                        Util.toast(activity, "利用規約に同意しました");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "ok");
                    }

                    @Override
                    public void onCancelToBootTerms() {
                        Util.toast(activity, "利用規約に同意しませんでした");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "cancel");
                    }
                });
            }
        });
    }

    public void CallInputBirthdayDialog(final String _unityGameObj, final String _callback) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends "ok" at once when a birthday number is already stored, whatever the age.
                TOS.inputUserAge(activity, new PurchaseListener() {

                    @Override
                    public void onAvailableForPurchase() {
                        Util.toast(activity, "年齢の入力を完了");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "ok");
                    }

                    @Override
                    public void onCancel() {
                        Util.toast(activity, "年齢の入力を中止");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "cancel");
                    }
                });
            }
        });
    }

    public void CallCheckTOSUpdate(final String _url) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported back. The fetched version only updates stored state, which
                // later CallTOS and CallIsReadLatestTOS calls read.
                TOS.checkLatestTOSVersion(activity, _url);
            }
        });
    }

    public void CallCheckPurchase(final String _unityGameObj, final String _callback) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends "ok" for users aged 20 or more or after the minor dialog approves.
                // "cancel" covers both backing out of birthday entry and refusal in the minor
                // dialog.
                TOS.checkUserAgeForPurchase(activity, new PurchaseListener() {
                    @Override
                    public void onAvailableForPurchase() {
                        Util.toast(activity, "購入可能ユーザーです");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "ok");
                    }

                    @Override
                    public void onCancel() {
                        Util.toast(activity, "購入のキャンセル又は保護者非同意");
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "cancel");
                    }
                });
            }
        });
    }

    public void CallWebDialog(final String _unityGameObj, final String _callback,
            final String _url) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TOS.showWebDialog(activity, _url, new DialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive button reaches Unity, with an empty message; the other
                        // events are dropped.
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "");
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    public void CallClearData() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears every stored key, so afterwards the birthday reads as missing and all
                // versions read as 0.
                TOS.clearAllData(activity);
            }
        });
    }

    public void CallMenuDialog(final String _unityGameObj, final String _callback) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TOS.showMenu(activity, new DialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive button reaches Unity, as "ok".
                        UnityPlayer.UnitySendMessage(_unityGameObj, _callback, "ok");
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    public void CallSetReadTOS() {
        // Not posted to the UI thread; it only reads and writes preferences.
        TOS.SetReadTOS(UnityPlayer.currentActivity);
    }

    public boolean CallIsReadLatestTOS() {
        return TOS.IsReadLatestTOS(UnityPlayer.currentActivity);
    }

    public void SaveBirthday(String birthday) {
        if (birthday != null) {
            // Expects at least eight characters in YYYYMMDD order. Characters 0-3, 4-5 and 6-7 are
            // joined with slashes for the text form, and the whole string is parsed as the numeric
            // form. Shorter input throws from substring, and non-digits throw from parseLong.
            String birthdayText = birthday.substring(0, 4) + "/" + birthday.substring(4, 6) + "/"
                    + birthday.substring(6, 8);
            TOSData.saveBirthDay(UnityPlayer.currentActivity.getApplicationContext(), birthdayText,
                    Long.parseLong(birthday));
        }
    }

    public String LoadBirthday() {
        Long birthday = TOSData.loadBirthDayTime(UnityPlayer.currentActivity
                .getApplicationContext());
        // A value of 99999999 or more means nothing is stored. Otherwise the number is zero-padded
        // to eight digits.
        if (99999999 <= birthday) {
            return null;
        }
        return "" + String.format("%1$08d", birthday);
    }
}
