package net.talveren.unitywebview;

import android.webkit.WebSettings;

final class AppCachePathUpdater implements Runnable
{
    private final String path;
    private WebViewPlugin plugin;

    AppCachePathUpdater(WebViewPlugin webViewPlugin, String str)
    {
        plugin = webViewPlugin;
        path = str;
    }

    public final void run()
    {
        final WebSettings localWebSettings = plugin.webView.getSettings();
        localWebSettings.setAppCachePath(path);
        localWebSettings.setAppCacheEnabled(true);
    }
}
