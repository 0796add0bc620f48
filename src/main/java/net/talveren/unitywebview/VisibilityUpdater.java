/*
 * Runnable that shows or hides the plugin WebView according to the flag captured at construction.
 */
package net.talveren.unitywebview;

import android.view.View;

final class VisibilityUpdater implements Runnable
{
    private final boolean visible;
    private WebViewPlugin plugin;

    VisibilityUpdater(WebViewPlugin webViewPlugin, boolean visibility)
    {
        plugin = webViewPlugin;
        visible = visibility;
    }

    public final void run()
    {
        if (visible)
        {
            plugin.webView.setVisibility(View.VISIBLE);
            // Focus goes to the shared container first and then to the WebView, so the WebView
            // ends up holding it.
            WebViewPlugin.containerLayout.requestFocus();
            plugin.webView.requestFocus();
        } else
        {
            plugin.webView.setVisibility(View.GONE);
        }
    }
}
