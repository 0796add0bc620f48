/*
 * Builds the plugin's WebView inside the activity, configures it, and marks plugin.initialized
 * only at the end. It reuses the WebView the activity already holds, if any. It places the WebView
 * in the RelativeLayout kept in the static WebViewPlugin.containerLayout, under an optional
 * OverlayView chosen by RootViewInfo's view type. It then attaches the chrome client, the web view
 * client and a fresh RootViewInfo bridge. The view starts GONE; VisibilityUpdater is what makes it
 * visible.
 */
package net.talveren.unitywebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;

final class WebViewInitializer implements Runnable
{
    WebViewPlugin plugin;
    private final UnityPlayerNativeActivity activity;

    WebViewInitializer(WebViewPlugin webViewPlugin, UnityPlayerNativeActivity unityPlayerNativeActivity)
    {
        plugin = webViewPlugin;
        activity = unityPlayerNativeActivity;
    }

    @SuppressLint("NewApi")
	public final void run()
    {
        final ViewGroup viewGroup = (ViewGroup)
        activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (viewGroup != null)
        {
            // Records the content view size for the JavaScript getWidth and getHeight calls.
            RootViewInfo.SetRootViewSize(viewGroup.getWidth(),
            viewGroup.getHeight());
        }
        
        // The WebView is stored on the activity, so a later run reuses the same view instead of
        // creating another.
        plugin.webView = activity.getWebView();
        if (plugin.webView == null)
        {
            plugin.webView = new WebView(activity);
            activity.setWebView(plugin.webView);
        }

        int w = viewGroup.getWidth();
        int h = viewGroup.getHeight();
        // Swaps so that w is the shorter side. A 1920x1080 view gives w=1080, h=1920, which passes
        // the size check; 800x480 gives w=480, h=800 and gets setInitialScale(1).
        if (h < w)
        {
            int i = w;
            w = h;
            h = i;
        }
        if (h < 960 || w < 640)
            plugin.webView.setInitialScale(1);
        
        plugin.webView.setVisibility(View.GONE);

        plugin.webView.setFocusable(true);
        plugin.webView.setFocusableInTouchMode(true);
        plugin.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        plugin.webView.setHorizontalScrollBarEnabled(false);
        plugin.webView.setVerticalScrollBarEnabled(false);
        plugin.webView.setHorizontalFadingEdgeEnabled(false);
        plugin.webView.setVerticalFadingEdgeEnabled(false);
        plugin.webView.setHovered(false);
        plugin.webView.setLongClickable(false);
        plugin.webView.setHapticFeedbackEnabled(false);

        final InputMethodManager imm = (InputMethodManager)
        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(plugin.webView.getWindowToken(),
        InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The container is created and added to the activity only once. Later runs empty it, so
        // the overlay and the WebView are re-added without duplicates.
        if (WebViewPlugin.containerLayout == null)
        {
            WebViewPlugin.containerLayout = new RelativeLayout(activity);
            activity.addContentView(WebViewPlugin.containerLayout,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
            WebViewPlugin.containerLayout.setFocusable(true);
            WebViewPlugin.containerLayout.setFocusableInTouchMode(true);
        } else
        {
            WebViewPlugin.containerLayout.removeAllViews();
        }

        new StringBuilder("ViewType:").append(RootViewInfo.getViewType());
        // Type 1 adds a full-size overlay and type 2 a 1x1, nearly transparent one. Both are added
        // before the WebView, which is therefore drawn on top.
        if (RootViewInfo.getViewType() == 1)
        {
            if (plugin.overlayView == null)
                plugin.overlayView = new OverlayView(activity);
            WebViewPlugin.containerLayout.addView(plugin.overlayView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (RootViewInfo.getViewType() == 2)
        {
            // Alpha and size are set only when the overlay is first created; an overlay already
            // made for type 1 is reused as it is.
            if (plugin.overlayView == null)
            {
                plugin.overlayView = new OverlayView(activity);
                plugin.overlayView.setPaintAlpha(4, 0, 0, 0);
                plugin.overlayView.setMinimalSize(1,1);
            }
            WebViewPlugin.containerLayout.addView(plugin.overlayView,
                    new RelativeLayout.LayoutParams(1,1));
        }
        WebViewPlugin.containerLayout.addView(plugin.webView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        plugin.webView.setWebChromeClient(new PluginChromeClient(this));
        plugin.webView.setWebViewClient(new PluginWebViewClient(this));
        // Created before any page can start, because onPageStarted registers plugin.rootViewInfo
        // as the JavaScript interface.
        plugin.rootViewInfo = new RootViewInfo(plugin.gameObjectName,plugin);

        final WebSettings settings = plugin.webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Databases are kept in the app-private "databases" directory.
        final String databasePath = plugin.webView.getContext().getDir("databases",
        Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(databasePath);
        settings.setUseWideViewPort(true);

        // Set last, after every setting above has been applied.
        plugin.initialized = true;
    }
}
