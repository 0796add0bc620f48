/*
 * Runnable that gives the plugin WebView either a nearly transparent or an opaque white
 * background, chosen by the flag captured at construction.
 */
package net.talveren.unitywebview;

import android.graphics.Color;

final class BackgroundColorUpdater implements Runnable
{
    private final boolean transparent;
    private WebViewPlugin plugin;

    BackgroundColorUpdater(WebViewPlugin webViewPlugin, boolean transparentBackground)
    {
        plugin = webViewPlugin;
        transparent = transparentBackground;
    }

    public final void run()
    {
        if (transparent)
        {
            // Alpha 1 out of 255 over black RGB makes the background almost, but not exactly,
            // fully transparent.
            plugin.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        } else
        {
            plugin.webView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }
}
