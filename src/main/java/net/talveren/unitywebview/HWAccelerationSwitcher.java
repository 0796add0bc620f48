/*
 * When run, puts the WebView reached through RootViewInfo.plugin on a software layer.
 */
package net.talveren.unitywebview;

import android.view.View;

final class HWAccelerationSwitcher implements Runnable
{
    public final void run()
    {
        RootViewInfo.plugin.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
