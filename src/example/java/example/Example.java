// Example: plays Unity's part for both plug-ins, with Robolectric as the Android host and the
// stand-ins in stubs/ as Unity and the game. The README's start command runs it; the test command
// leaves it out.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import jp.co.norvitra.unitytermsofservice.TOSController;
import net.talveren.unitywebview.WebViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Example
{
    static final String TERMS_URL = "https://example.com/terms.html";
    static final String PAGE_URL = "https://example.com/";

    @Test
    public void run() throws InterruptedException
    {
        // The game: its activity, holding a WebView that finishes each page load as a device's would
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        WebView webView = new WebView(activity);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        activity.setWebView(webView);
        UnityPlayer.currentActivity = activity;

        // Unity: the terms-of-service plug-in
        new TOSController().CallTOS("TermsObject", "OnTermsResult", TERMS_URL);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        System.out.println("Dialog shown: " + shadowOf(dialog).getTitle());

        // Unity: the WebView plug-in
        WebViewPlugin plugin = new WebViewPlugin();
        plugin.Init("WebViewObject");
        plugin.LoadURL(PAGE_URL);
        for (int i = 0; i < 50 && UnityPlayer.messages.size() < 2; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
