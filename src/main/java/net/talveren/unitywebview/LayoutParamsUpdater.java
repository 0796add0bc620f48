/*
 * Runnable that applies the RelativeLayout.LayoutParams given at construction to the plugin
 * WebView when run.
 */
package net.talveren.unitywebview;

import android.widget.RelativeLayout;

final class LayoutParamsUpdater implements Runnable
{
    private final RelativeLayout.LayoutParams params;
    private WebViewPlugin plugin;

    LayoutParamsUpdater(WebViewPlugin webViewPlugin,
            RelativeLayout.LayoutParams layoutParams)
    {
        plugin = webViewPlugin;
        params = layoutParams;
    }

    public final void run()
    {
        plugin.webView.setLayoutParams(params);
    }
}
