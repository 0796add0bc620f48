// Stand-in for the game's activity that WebViewInitializer imports, so the WebView plug-in runs
// without the game. It is not part of the plug-ins' jar: an Activity holding one WebView.
package com.namcobandaigames.driftspirits;

import android.app.Activity;
import android.webkit.WebView;

public class UnityPlayerNativeActivity extends Activity
{
    private WebView webView;

    public WebView getWebView()
    {
        return webView;
    }

    public void setWebView(WebView view)
    {
        webView = view;
    }
}
