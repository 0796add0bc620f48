/*
 * WebChromeClient with default behavior, set on the plugin's WebView during Init.
 */
package net.talveren.unitywebview;

import android.webkit.WebChromeClient;

final class PluginChromeClient extends WebChromeClient
{
    PluginChromeClient(WebViewInitializer webViewInitializer)
    {
        super();
    }
}
