/*
 * Background task that polls every 100 ms while the plugin has pending requests, and posts a
 * RequestStarter to the Unity activity's UI thread whenever a new request may begin. Each pass
 * runs under plugin.requestLock. requestLock.active is set just before posting, and while it stays
 * true, later passes only wait. plugin.requestThread is cleared when the loop finds nothing left
 * to do.
 */
package net.talveren.unitywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

final class RequestThreadTask extends AsyncTask<Void, Void, Void>
{
    WebViewPlugin plugin;

    RequestThreadTask(WebViewPlugin pluginRef)
    {
        plugin = pluginRef;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Void runRequestLoop()
    {
        plugin.requestLock.active = false;
        while (plugin.hasPendingRequests())
        {
            synchronized(plugin.requestLock)
            {
                try
                {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {}
                if (plugin.hasPendingRequests())
                {
                    if (plugin.requestLock.active)
                        continue;
                    new StringBuilder("doInBackground():").append(plugin.requestQueue.size());
                    new StringBuilder(" -[current_httpreqest]:").append(plugin.currentRequest);
                    if (!isCancelled())
                    {
                        if (plugin.currentRequest != null)
                        {
                            int flags = plugin.currentRequest.getFlags();
                            // A current request with bit 0x1000000 holds back new starts while it
                            // also has bit 0x10000, or while the next queued request carries
                            // 0x1000000 too. A current request without 0x1000000 is dropped so the
                            // next one can start.
                            if ((flags & 0x1000000) != 0)
                            {
                                if ((flags & 0x10000) != 0)
                                    continue;
                                PendingRequest req = plugin.requestQueue.peek();
                                if (req != null && (req.getFlags() & 0x1000000) != 0)
                                    continue;
                            } else
                            {
                                plugin.currentRequest = null;
                            }
                        }
                        Activity activity = UnityPlayer.currentActivity;
                        plugin.requestLock.active = true;
                        activity.runOnUiThread(new RequestStarter(this));
                        continue;
                    }
                } else
                {
                    plugin.requestThread = null;
                    new StringBuilder("request_thread end:A:").append(plugin.requestLock.active);
                }
                // Reached when the task is cancelled or when the queue emptied during the sleep;
                // only the second case clears plugin.requestThread.
                return null;
            }
        }
        plugin.requestThread = null;
        return null;
    }

    protected final Void doInBackground(Void... params)
    {
        return runRequestLoop();
    }
}
