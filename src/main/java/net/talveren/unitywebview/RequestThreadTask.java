package net.talveren.unitywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

final class RequestThreadTask extends AsyncTask
{
    WebViewPlugin plugin;

    private RequestThreadTask(WebViewPlugin pluginRef)
    {
        plugin = pluginRef;
    }

    RequestThreadTask(WebViewPlugin pluginRef, byte unused)
    {
        this(pluginRef);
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
                        boolean hasCurrentRequest = plugin.currentRequest != null;
                        if (hasCurrentRequest)
                        {
                            int i = plugin.currentRequest.getFlags();
                            if ((i & 0x1000000) != 0)
                            {
                                if ((i & 0x10000) != 0)
                                    continue;
                                PendingRequest req = (PendingRequest)plugin.requestQueue.peek();
                                if (req != null && (req.getFlags() & 0x1000000) != 0)
                                    continue;
                            } else
                            {
                                plugin.currentRequest = null;
                            }
                        }
                        Activity activity = (Activity)UnityPlayer.currentActivity;
                        plugin.requestLock.active = true;
                        activity.runOnUiThread(new RequestStarter(this));
                        continue;
                    }
                } else
                {
                    plugin.requestThread = null;
                    new StringBuilder("request_thread end:A:").append(plugin.requestLock.active);
                }
                return null;
            }
        }
        plugin.requestThread = null;
        return null;
    }

    protected final Object doInBackground(Object[] objects)
    {
        return runRequestLoop();
    }
}
