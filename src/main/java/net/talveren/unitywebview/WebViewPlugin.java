/*
 * Turns calls from Unity into work on an Android WebView. Init remembers the receiving game object
 * and posts WebViewInitializer to the UI thread; load calls queue a PendingRequest and ensure one
 * RequestThreadTask exists, and each setter posts a small Runnable. Unity's calling thread, the
 * request task and the UI thread share the queue and request fields, hence the concurrent queue
 * and volatile fields. Init must come before loads, since RequestStarter uses webView.
 */
package net.talveren.unitywebview;

import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Entry point called from Unity. Requests wait in requestQueue and a RequestThreadTask starts them
 * one at a time; view changes are posted to the UI thread of the game activity.
 */
public class WebViewPlugin
{
    /**
     * hasExtension compares these with the lower-cased extension, so "A.PNG" matches "png".
     */
    static final String[] cacheableExtensions = { "png", "jpg", "jpeg", "gif", "css", "js" };
    /**
     * Empty UTF-8 page with a device-width, non-scalable viewport; its "<html>" start makes
     * RequestStarter load it with loadDataWithBaseURL rather than as a URL.
     */
    static final String BLANK_HTML = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\">"
    + "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no,target-densitydpi=device-dpi\"></head>"
    + "<body></body></html>";
    /**
     * Static, so one container is shared by every plugin instance in the process.
     */
    static RelativeLayout containerLayout;

    WebView webView;
    OverlayView overlayView;
    RootViewInfo rootViewInfo;
    String gameObjectName;
    boolean initialized;

    final ConcurrentLinkedQueue<PendingRequest> requestQueue = new ConcurrentLinkedQueue<PendingRequest>();
    final HashMap<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
    /**
     * Written by RequestStarter on the request thread and read from other threads; volatile makes
     * the latest value visible without locking.
     */
    volatile PendingRequest currentRequest;
    final RequestLock requestLock = new RequestLock();
    volatile RequestThreadTask requestThread;

    /**
     * RequestStarter sets active to false at the end of every start attempt, whether or not a
     * request was found.
     */
    static final class RequestLock
    {
        volatile boolean active;
    }

    public void Init(final String gameObject)
    {
        gameObjectName = gameObject;
        // The cast needs the current activity to be the game's activity class; any other activity
        // throws ClassCastException on the caller's thread before anything is posted.
        final UnityPlayerNativeActivity activity = (UnityPlayerNativeActivity)UnityPlayer.currentActivity;
        activity.runOnUiThread(new WebViewInitializer(this, activity));
    }

    public void LoadURL(final String url)
    {
        // 0x1000000 is what makes RequestStarter record the request in pendingRequests.
        enqueueRequest(new PendingRequest(url, 0x1000000, null));
        startRequestThread();
    }

    public void LoadBlankHTML(final int requestFlags, final String baseURL)
    {
        enqueueRequest(new PendingRequest(BLANK_HTML, requestFlags, baseURL));
        startRequestThread();
    }

    public void SetVisibility(final boolean visibility)
    {
        UnityPlayer.currentActivity.runOnUiThread(new VisibilityUpdater(this, visibility));
    }

    public void SetMargins(final int left, final int top, final int right, final int bottom)
    {
        // The params are built on the caller's thread; only applying them to the WebView is posted
        // to the UI thread.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(left, top, right, bottom);
        UnityPlayer.currentActivity.runOnUiThread(new LayoutParamsUpdater(this, params));
    }

    public void SetBackgroundTransparent(final boolean transparent)
    {
        UnityPlayer.currentActivity.runOnUiThread(new BackgroundColorUpdater(this, transparent));
    }

    public void SetOverScroll(final boolean enable)
    {
        UnityPlayer.currentActivity.runOnUiThread(new OverScrollUpdater(this, enable));
    }

    public void SetAppCachePath(final String path)
    {
        UnityPlayer.currentActivity.runOnUiThread(new AppCachePathUpdater(this, path));
    }

    void enqueueRequest(PendingRequest request)
    {
        requestQueue.add(request);
    }

    boolean hasPendingRequests()
    {
        return !requestQueue.isEmpty();
    }

    /**
     * The null check runs under the plugin's lock, so concurrent loads start at most one task;
     * this method never clears requestThread.
     */
    synchronized void startRequestThread()
    {
        if (requestThread == null)
        {
            requestThread = new RequestThreadTask(this);
            // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
            // behind them on the serial executor.
            requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // true when the url's extension, query string aside, is one of extensions
    boolean hasExtension(String url, String[] extensions)
    {
        String path = url;
        final int query = path.indexOf('?');
        if (query != -1)
            path = path.substring(0, query);
        final int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "/dir.png/file" has no extension;
        // a path with no dot at all returns false too.
        if (dot == -1 || dot < path.lastIndexOf('/'))
            return false;
        final String ext = path.substring(dot + 1).toLowerCase();
        for (String e : extensions)
        {
            if (e.equals(ext))
                return true;
        }
        return false;
    }
}
