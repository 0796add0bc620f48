/*
 * Polls the head of plugin.requestQueue and either passes it to Unity or loads it in the WebView;
 * the finally block clears requestLock.active in every outcome, an empty queue or a thrown
 * exception included.
 */
package net.talveren.unitywebview;

import com.unity3d.player.UnityPlayer;

final class RequestStarter implements Runnable
{
    private final RequestThreadTask task;

    RequestStarter(RequestThreadTask requestThreadTask)
    {
        task = requestThreadTask;
    }

    public final void run()
    {
        final WebViewPlugin plugin = task.plugin;
        try
        {
            PendingRequest req = plugin.requestQueue.poll();
            if (req == null)
                return;
            final int flags = req.getFlags();
            // Both bits 0x1000000 and 0x2000000 must be present; a request with only one of them
            // is loaded like any other.
            if ((flags & 0x3000000) == 0x3000000)
            {
                // "unity:" commands go to Unity and never become the current request
                UnityPlayer.UnitySendMessage(plugin.gameObjectName, "OnReceivedMessage", req.toString());
                return;
            }
            plugin.currentRequest = req;
            // Keyed by its text, so a later request with the same text replaces the entry; LoadURL
            // requests carry this bit, LoadBlankHTML with flags 0 does not.
            if ((flags & 0x1000000) != 0)
                plugin.pendingRequests.put(req.toString(), req);
            // Text beginning "<html>" is loaded as data against the request's base URL; anything
            // else goes to loadUrl.
            if (req.toString().startsWith("<html>"))
            {
                plugin.webView.loadDataWithBaseURL(req.getBaseURL(), req.toString(), "text/html", "UTF-8", null);
            } else
            {
                plugin.webView.loadUrl(req.toString());
            }
        } finally
        {
            plugin.requestLock.active = false;
        }
    }
}
