/*
 * Drives WebViewPlugin through its Unity-facing methods, with page events called on the client
 * that Init installed. setUp resets the static container and view type and installs a fresh
 * activity. Work on the request thread is awaited by polling: waitFor sleeps and idles until a
 * condition holds, and settle waits a fixed time to show that something did not start.
 * UnityPlayer.messages records every message in order, so assertions name them by index; serve
 * adds handlers to one local HttpServer per test.
 */
package net.talveren.unitywebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job run from WebViewPlugin as Unity calls it; page events come from the client Init set, as the WebView would call it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest
{
    private static final String OBJ = "WebViewObject";
    /**
     * The flag LoadURL puts on its requests.
     */
    private static final int PAGE = 0x1000000;

    private UnityPlayerNativeActivity activity;
    private WebViewPlugin plugin;
    private WebView web;
    private WebViewClient client;
    private HttpServer server;

    @Before
    public void setUp()
    {
        activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // Both are static, so a container or view type left by an earlier test would otherwise be
        // reused.
        WebViewPlugin.containerLayout = null;
        RootViewInfo.setViewType(0);
        plugin = new WebViewPlugin();
    }

    @After
    public void tearDown()
    {
        if (server != null)
            server.stop(0);
    }

    private void init()
    {
        // The test thread is the main thread, so runOnUiThread runs the initializer at once and
        // webView is set when Init returns.
        plugin.Init(OBJ);
        web = plugin.webView;
        client = shadowOf(web).getWebViewClient();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the request thread and the UI thread run until the condition holds, for up to 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // 250 rounds of 20 ms give the five-second limit; the final assertion fails the test when
        // the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Gives the request thread several rounds, so that what it would start has started. */
    private static void settle() throws InterruptedException
    {
        // Twenty-five rounds of 20 ms, used before asserting that something has not happened.
        for (int i = 0; i < 25; i++)
        {
            Thread.sleep(20);
            idle();
        }
    }

    private static String[] message(int index)
    {
        return UnityPlayer.messages.get(index);
    }

    private static void assertMessage(int index, String method, String text)
    {
        assertArrayEquals(new String[] { OBJ, method, text }, message(index));
    }

    private String serve(String path, int code, String type, byte[] body, boolean gzip) throws Exception
    {
        if (server == null)
        {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // Contexts match paths only, so the query is dropped; each test reuses the one server and
        // adds a handler per path.
        server.createContext(path.split("\\?")[0], exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            if (gzip)
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // -1 tells HttpServer there is no body, as an empty 404 needs.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int r; (r = in.read(b)) > 0;)
            out.write(b, 0, r);
        return out.toByteArray();
    }

    @Test
    public void initPutsTheHiddenWebViewInAFullScreenContainer()
    {
        WebView own = new WebView(activity);
        // With view type 1 the activity's own WebView is reused rather than a new one created.
        activity.setWebView(own);
        RootViewInfo.setViewType(1);
        init();
        assertSame(own, web);
        ViewGroup container = (ViewGroup)web.getParent();
        assertSame(WebViewPlugin.containerLayout, container);
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        // The WebView starts hidden until SetVisibility; the overlay sits at index 0 beneath it.
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(client instanceof PluginWebViewClient);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof PluginChromeClient);
        assertSame(plugin.overlayView, container.getChildAt(0));
        assertSame(web, container.getChildAt(1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, plugin.overlayView.getLayoutParams().width);
    }

    @Test
    public void initCreatesAWebViewAndATinyOverlayForViewType2()
    {
        // View type 2 creates the WebView, hands it to the activity and makes the overlay 1 by 1
        // pixel.
        RootViewInfo.setViewType(2);
        init();
        assertNotNull(web);
        assertSame(web, activity.getWebView());
        assertEquals(1, plugin.overlayView.getLayoutParams().width);
        assertEquals(1, plugin.overlayView.getLayoutParams().height);
        assertSame(web, WebViewPlugin.containerLayout.getChildAt(1));
    }

    @Test
    public void loadURLLoadsPagesOneAtATimeAndReportsThem() throws Exception
    {
        init();
        plugin.LoadURL("http://127.0.0.1/one.html");
        plugin.LoadURL("http://127.0.0.1/two.html");
        waitFor(() -> "http://127.0.0.1/one.html".equals(shadowOf(web).getLastLoadedUrl()));
        // settle shows that two.html does not start while one.html is unfinished.
        settle();
        assertEquals("http://127.0.0.1/one.html", shadowOf(web).getLastLoadedUrl());

        client.onPageStarted(web, "http://127.0.0.1/one.html", null);
        client.onPageFinished(web, "http://127.0.0.1/one.html");
        assertMessage(0, "OnPageStarted", "http://127.0.0.1/one.html");
        assertMessage(1, "OnPageFinished", "http://127.0.0.1/one.html");
        // Finishing one.html releases the queue so two.html starts; its OnPageStarted below is
        // message 2.
        waitFor(() -> "http://127.0.0.1/two.html".equals(shadowOf(web).getLastLoadedUrl()));

        client.onPageStarted(web, "http://127.0.0.1/two.html", null);
        client.onReceivedError(web, -2, "host lookup", "http://127.0.0.1/two.html");
        // The error code is reported and the blank page loaded in place of the failed one.
        assertMessage(3, "OnReceivedError", "-2");
        assertEquals(WebViewPlugin.BLANK_HTML, shadowOf(web).getLastLoadData().data);
        client.onPageFinished(web, "http://127.0.0.1/two.html");
        // The later finish is tagged "error:" because the page failed.
        assertMessage(4, "OnPageFinished", "error:http://127.0.0.1/two.html");

        // the failed page no longer holds the queue
        plugin.LoadURL("http://127.0.0.1/three.html");
        waitFor(() -> "http://127.0.0.1/three.html".equals(shadowOf(web).getLastLoadedUrl()));
        client.onPageStarted(web, "http://127.0.0.1/three.html", null);
        client.onPageFinished(web, "http://127.0.0.1/three.html");
        // Message 5 is the OnPageStarted of three.html.
        assertMessage(6, "OnPageFinished", "http://127.0.0.1/three.html");
    }

    @Test
    public void unityLinksReachUnityInOrder() throws Exception
    {
        init();
        // true tells the WebView not to load unity: links itself; both texts reach Unity through
        // the queue in the order given.
        assertTrue(client.shouldOverrideUrlLoading(web, "unity:hello"));
        client.onLoadResource(web, "unity:world");
        waitFor(() -> UnityPlayer.messages.size() == 2);
        assertMessage(0, "OnReceivedMessage", "hello");
        assertMessage(1, "OnReceivedMessage", "world");
        // Ordinary links return false, so the WebView loads them.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/"));
    }

    @Test
    public void rootViewInfoServesThePageAtEachStart() throws Exception
    {
        init();
        View root = activity.findViewById(android.R.id.content);
        client.onPageStarted(web, "http://127.0.0.1/", null);
        // The page start registers the plugin's RootViewInfo as the page's "RootViewInfo"
        // JavaScript object.
        RootViewInfo info = (RootViewInfo)shadowOf(web).getJavascriptInterface("RootViewInfo");
        assertSame(plugin.rootViewInfo, info);
        // setData is static, so a value set this way is visible to every page.
        RootViewInfo.setData("token", "abc");
        assertEquals("abc", info.getData("token", "none"));
        assertEquals("none", info.getData("other", "none"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.getBuildInfo("VERSION.SDK_INT"));
        assertEquals("35", info.getBuildInfo("VERSION.SDK_INT"));
        assertEquals(root.getWidth(), info.getWidth());
        assertEquals(root.getHeight(), info.getHeight());

        info.setFPS(30);
        // Message 0 is the OnPageStarted above.
        assertMessage(1, "SetFPS", "30");
        info.disableHWAccelerated();
        idle();
        // idle is needed because the layer change is posted to the UI thread.
        assertEquals(View.LAYER_TYPE_SOFTWARE, web.getLayerType());

        // With 0x20000 added, finishing the blank page sends nothing and clears currentRequest.
        info.loadBlankHTMLfromJS(PAGE | 0x20000, "data:text/html,");
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(WebViewPlugin.BLANK_HTML, shadowOf(web).getLastLoadDataWithBaseURL().data);
        client.onPageFinished(web, "data:text/html," + WebViewPlugin.BLANK_HTML);
        assertEquals(2, UnityPlayer.messages.size());
        assertNull(plugin.currentRequest);

        info.loadBlankHTMLfromJS(PAGE, "data:text/html,");
        waitFor(() -> plugin.currentRequest != null);
        client.onPageFinished(web, "data:text/html," + WebViewPlugin.BLANK_HTML);
        // Without 0x20000 the finish is reported, with the HTML text in place of the data URL.
        assertMessage(2, "OnPageFinished", WebViewPlugin.BLANK_HTML);
    }

    @Test
    public void viewSettersChangeTheWebViewOnTheUIThread()
    {
        init();
        plugin.SetVisibility(true);
        // SetVisibility posts to the UI thread, which runs at once here since the test thread is
        // the main thread.
        assertEquals(View.VISIBLE, web.getVisibility());
        // Robolectric's WebView has no provider to take the focus, so the container keeps it
        assertTrue(WebViewPlugin.containerLayout.isFocused());
        plugin.SetVisibility(false);
        assertEquals(View.GONE, web.getVisibility());

        plugin.SetMargins(10, 20, 30, 40);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(30, params.rightMargin);
        assertEquals(40, params.bottomMargin);

        plugin.SetBackgroundTransparent(true);
        // Transparent means alpha 1, not 0.
        assertEquals(Color.argb(1, 0, 0, 0), shadowOf(web).getBackgroundColor());
        plugin.SetBackgroundTransparent(false);
        assertEquals(Color.WHITE, shadowOf(web).getBackgroundColor());

        plugin.SetOverScroll(true);
        assertEquals(View.OVER_SCROLL_ALWAYS, web.getOverScrollMode());
        plugin.SetOverScroll(false);
        assertEquals(View.OVER_SCROLL_NEVER, web.getOverScrollMode());

        plugin.SetAppCachePath("/data/cache/web");
        // The settings are Robolectric's fakes, which keep the app cache path and flag for reading
        // back.
        assertEquals("/data/cache/web", ((org.robolectric.fakes.RoboWebSettings)web.getSettings()).getAppCachePath());
        assertTrue(((org.robolectric.fakes.RoboWebSettings)web.getSettings()).getAppCacheEnabled());
    }

    @Test
    public void cacheableResourcesAreFetchedThroughTheSharedClient() throws Exception
    {
        init();
        byte[] png = { (byte)0x89, 'P', 'N', 'G', 1, 2, 3 };
        // A png is fetched through the shared client and handed back with the server's MIME type
        // and bytes.
        WebResourceResponse r = client.shouldInterceptRequest(web, serve("/a.png", 200, "image/png", png, false));
        assertEquals("image/png", r.getMimeType());
        assertArrayEquals(png, read(r.getData()));

        byte[] script = "var unity = 1;".getBytes("UTF-8");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(packed))
        {
            gz.write(script);
        }
        // The query string is ignored when choosing what to fetch; the gzip body comes back
        // unpacked and the charset is taken from Content-Type.
        r = client.shouldInterceptRequest(web, serve("/b.js?v=2", 200, "text/javascript; charset=UTF-8", packed.toByteArray(), true));
        assertEquals("UTF-8", r.getEncoding());
        assertArrayEquals(script, read(r.getData()));

        r = client.shouldInterceptRequest(web, serve("/missing.png", 404, "text/html", new byte[0], false));
        // A 404 sends OnReceivedError with the status and answers with the blank page instead of
        // the server's body.
        assertMessage(0, "OnReceivedError", "404");
        assertEquals("text/html", r.getMimeType());
        assertEquals(WebViewPlugin.BLANK_HTML, new String(read(r.getData()), "UTF-8"));

        // An html URL is not intercepted; null leaves the WebView to load it itself.
        assertNull(client.shouldInterceptRequest(web, serve("/page.html", 200, "text/html", png, false)));
    }

    @Test
    public void extensionsAreMatchedWithoutTheQueryString()
    {
        String[] exts = WebViewPlugin.cacheableExtensions;
        assertTrue(plugin.hasExtension("http://127.0.0.1/img/a.png", exts));
        // The query's ".html" is cut away, so the path's "png" decides.
        assertTrue(plugin.hasExtension("http://127.0.0.1/img/a.png?v=1.html", exts));
        // The path ends in ".html"; the png in the query does not count.
        assertFalse(plugin.hasExtension("http://127.0.0.1/index.html?img=a.png", exts));
        // The only dot comes before the last slash.
        assertFalse(plugin.hasExtension("http://127.0.0.1/dir.png/file", exts));
    }

    @Test
    public void queueFlagsHoldOrPassTheNextRequest() throws Exception
    {
        init();
        // A page request lets a request without 0x1000000 start before its page finishes
        plugin.LoadURL("http://127.0.0.1/one.html");
        // currentRequest is set once one.html has started.
        waitFor(() -> plugin.currentRequest != null);
        // Flags 0 let this blank page load although one.html has not finished.
        plugin.LoadBlankHTML(0, "data:text/html,");
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        // 0x10000 holds everything until its page finishes
        plugin.LoadBlankHTML(PAGE | 0x10000, "data:text/html,");
        // Waits until the held request, not an earlier one, is current.
        waitFor(() -> plugin.currentRequest != null && (plugin.currentRequest.getFlags() & 0x10000) != 0);
        plugin.LoadURL("http://127.0.0.1/two.html");
        client.shouldOverrideUrlLoading(web, "unity:held");
        settle();
        // The unity: link and two.html both wait behind the held page.
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals("http://127.0.0.1/one.html", shadowOf(web).getLastLoadedUrl());
        // Finishing the held page releases the queue in order.
        client.onPageFinished(web, "data:text/html," + WebViewPlugin.BLANK_HTML);
        waitFor(() -> "http://127.0.0.1/two.html".equals(shadowOf(web).getLastLoadedUrl()));
        client.onPageFinished(web, "http://127.0.0.1/two.html");

        // "unity:" commands never become current, so the requests after them go on
        client.shouldOverrideUrlLoading(web, "unity:a");
        client.shouldOverrideUrlLoading(web, "unity:b");
        plugin.LoadURL("http://127.0.0.1/three.html");
        waitFor(() -> "http://127.0.0.1/three.html".equals(shadowOf(web).getLastLoadedUrl()));
        // "held" arrives only after both page finishes, ahead of a and b.
        assertEquals("held", message(2)[2]);
        assertEquals("a", message(3)[2]);
        assertEquals("b", message(4)[2]);
    }

    @Test
    public void disposedClientIsReplacedByAWorkingOne() throws Exception
    {
        // The server is started first so the replacement client has something to fetch.
        String url = serve("/a.png", 200, "image/png", new byte[] { 1 }, false);
        HttpClient first = HttpClientManager.getDefaultHttpClient();
        assertSame(first, HttpClientManager.getDefaultHttpClient());
        // A closed client is not handed out again; the next call builds a new one that still
        // works.
        HttpClientManager.dispose();
        HttpClient second = HttpClientManager.getDefaultHttpClient();
        assertNotSame(first, second);
        assertArrayEquals(new byte[] { 1 }, EntityUtils.toByteArray(second.execute(new HttpGet(url)).getEntity()));
    }
}
