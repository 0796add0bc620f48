/*
 * Runnable that points the plugin WebView's application cache at the directory given at
 * construction and then turns that cache on. It reads plugin.webView when run, so that field must
 * already be set.
 */
package net.talveren.unitywebview;

import android.webkit.WebSettings;

final class AppCachePathUpdater implements Runnable
{
    private final String path;
    private WebViewPlugin plugin;

    AppCachePathUpdater(WebViewPlugin webViewPlugin, String cachePath)
    {
        plugin = webViewPlugin;
        path = cachePath;
    }

    public final void run()
    {
        final WebSettings settings = plugin.webView.getSettings();
        settings.setAppCachePath(path);
        settings.setAppCacheEnabled(true);
    }
}
