/*
 * Reports page lifecycle events to the Unity object named by plugin.gameObjectName and turns
 * unity: URLs into queued commands. A unity: URL, seen either as a resource load or as a
 * navigation, becomes a PendingRequest that is enqueued before the request thread is started.
 * onPageFinished matches the finished URL against plugin.pendingRequests, retires the match and
 * reports the request's string instead of the URL. The error flag is set by load failures and
 * cleared in onPageStarted; while set, it prefixes the OnPageFinished report with "error:".
 */
package net.talveren.unitywebview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class PluginWebViewClient extends WebViewClient
{
    private WebViewInitializer setupTask;
    /**
     * Set on load errors and on HTTP statuses of 400 or more, and cleared on each page start.
     */
    private boolean error;

    PluginWebViewClient(WebViewInitializer webViewInitializer)
    {
        super();
        error = false;
        setupTask = webViewInitializer;
    }

    @Override
    public final void onLoadResource(final WebView view, final String url)
    {
        super.onLoadResource(view, url);
        new StringBuilder("WebViewClient.onLoadResource(): url[").append(url).append("]");
        if (url.startsWith("unity:"))
        {
            // substring(6) drops the six-character "unity:" prefix, so "unity:open?id=3" yields
            // the command "open?id=3".
            final String command = url.substring(6);
            // The request is enqueued before the thread starts, so the request loop, which exits
            // once hasPendingRequests is false, has work when it runs.
            setupTask.plugin.enqueueRequest(new PendingRequest(command, 0x3000000, null));
            setupTask.plugin.startRequestThread();
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);
        new StringBuilder("WebViewClient.onPageFinished(): obj[").append(setupTask.plugin.gameObjectName)
        .append("] url[").append(url).append("]");

        String _url = url;

        HttpClientManager.dispose();

        // 1 means OnPageFinished is sent to Unity; a matched request with bit 0x20000 set lowers
        // it to 0.
        int msgFlags = 1;
        // data: URLs are looked up by their markup from "<html>" on
        String key = _url;
        // For "data:text/html,<html><body></body></html>" the key becomes
        // "<html><body></body></html>". A data: URL without "<html>" is looked up whole.
        if (_url != null && _url.startsWith("data:"))
        {
          final int sIdx = _url.indexOf("<html>");
          if(-1 != sIdx)
            key = _url.substring(sIdx);
        }
        if (setupTask.plugin.pendingRequests != null)
        {
          PendingRequest req =
          setupTask.plugin.pendingRequests.get(key);
          if (req != null)
          {
                final int flags = req.getFlags();
                if ((flags & 0x20000) != 0)
                 msgFlags = 0;
                // Removing the match keeps it from being matched again. currentRequest is cleared
                // only when it is this same object, and from then on the report uses
                // req.toString().
                setupTask.plugin.pendingRequests.remove(key);
                if (req == setupTask.plugin.currentRequest)
                    setupTask.plugin.currentRequest = null;
                _url = req.toString();
            }
        }
        if (error)
        {
            _url = "error:" + _url;
        }
        if (msgFlags == 1)
        {
        new StringBuilder("UnitySendMessage:onPageFinished() [").append(_url).append("]");
        UnityPlayer.UnitySendMessage(setupTask.plugin.gameObjectName,
        "OnPageFinished", _url);
        }
    }

    /**
     * Returns false for http, https, file, javascript and data URLs and for about:blank, so the
     * WebView loads these itself. A unity: URL is queued as a command, and it and every other
     * scheme return true, so the WebView does not navigate to them.
     */
    public final boolean shouldOverrideUrlLoading(
       final WebView view, final String url)
    {
        boolean ret = true;
        new StringBuilder("WebViewClient.shouldOverrideUrlLoading(): url[").append(url).append("]");

        if (url.startsWith("http://") || url.startsWith("https://")
         || url.startsWith("file://") || url.startsWith("javascript:")
         || url.equals("about:blank") || url.startsWith("data:"))
        {
            ret = false;
        } else if (url.startsWith("unity:"))
        {
            final String command = url.substring(6);
            setupTask.plugin.enqueueRequest(
            new PendingRequest(command, 0x3000000, null));
            setupTask.plugin.startRequestThread();
        }

        return ret;
    }

    @Override
    public final void onReceivedError(final WebView view,
            final int errorCode, final String description, final String url)
    {
        new StringBuilder("WebViewClient.onReceivedError(): errorCode[").append(errorCode)
        .append("] description[").append(description).append("] url[").append(url).append("]");

        // Marks the page as failed, sends Unity the numeric error code, then replaces the content
        // with WebViewPlugin.BLANK_HTML. That blank page's own onPageStarted clears the flag
        // again.
        error = true;
        UnityPlayer.UnitySendMessage(setupTask.plugin.gameObjectName, "OnReceivedError",
        String.valueOf(errorCode));
        setupTask.plugin.webView.loadData(WebViewPlugin.BLANK_HTML, "text/html", "UTF-8");
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        new StringBuilder("WebViewClient.onPageStarted(): obj[").append(setupTask.plugin.gameObjectName)
        .append("] url[").append(url).append("]");
        // The JavaScript bridge is registered again on every page start, under the name
        // RootViewInfo.
        setupTask.plugin.webView.addJavascriptInterface(setupTask.plugin.rootViewInfo, "RootViewInfo");
        error = false;
        UnityPlayer.UnitySendMessage(setupTask.plugin.gameObjectName, "OnPageStarted", url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        WebResourceResponse ret = null;
        boolean cacheable = setupTask.plugin.hasExtension(
        url, WebViewPlugin.cacheableExtensions);
        new StringBuilder("shouldInterceptRequest():[").append(url).append("] ext:").append(cacheable);
        if (url.startsWith("http://") && cacheable)
        {
            HttpGet httpGet = new HttpGet(url);
            try
            {
                HttpResponse response =
                HttpClientManager.getDefaultHttpClient().execute(httpGet);
                final int code = response.getStatusLine().getStatusCode();
                InputStream is = null;

                // Handled like a load error: the flag is set, Unity is sent the status, and the
                // blank page is served in place of the resource.
                if (400 <= code)
                {
                    error = true;
                    UnityPlayer.UnitySendMessage(
                    setupTask.plugin.gameObjectName, "OnReceivedError", String.valueOf(code));
                    byte[] html = WebViewPlugin.BLANK_HTML.getBytes();
                    if (html != null)
                        is = new ByteArrayInputStream(html);
                    ret = new WebResourceResponse(
                    "text/html", "UTF-8", is);
                } else if (HttpStatus.SC_OK == code)
                {
                    HttpEntity entity = response.getEntity();
                    String contentType = null, contentEncoding = null;
                    Header header = null;
                    header = entity.getContentType();
                    if (header != null)
                        contentType = header.getValue();
                    header = entity.getContentEncoding();
                    if (header != null)
                        contentEncoding = header.getValue();
                    byte[] ba = EntityUtils.toByteArray(entity);
                    if (ba != null)
                        is = new ByteArrayInputStream(ba);
                    // A gzip Content-Encoding header makes the returned stream unzip the body
                    // before the WebView reads it.
                    if ("gzip".equals(contentEncoding))
                        is = new GZIPInputStream(is);
                    ret = new WebResourceResponse(
                    contentType, EntityUtils.getContentCharSet(entity), is);
                }
            } catch (Exception e)
            {
            } finally
            {
                // Aborting in finally releases the connection whether the fetch succeeded, failed
                // or threw; a 200 body has already been copied into a byte array.
                httpGet.abort();
            }
        }

        return ret;
    }
}
