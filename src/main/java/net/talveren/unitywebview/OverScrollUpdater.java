/*
 * Runnable that turns the plugin WebView's overscroll effect on or off, according to the flag
 * captured at construction.
 */
package net.talveren.unitywebview;

import android.view.View;

final class OverScrollUpdater implements Runnable
{
    private final boolean enableOverScroll;
    private WebViewPlugin plugin;

    OverScrollUpdater(WebViewPlugin webViewPlugin, boolean enable)
    {
        plugin = webViewPlugin;
        enableOverScroll = enable;
    }

    public final void run()
    {
        // ALWAYS shows the effect even when the content fits the view. NEVER suppresses it, which
        // is also the mode WebViewInitializer sets on a new WebView.
        if (enableOverScroll)
        {
            plugin.webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else
        {
            plugin.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
