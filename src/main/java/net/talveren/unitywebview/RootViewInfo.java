package net.talveren.unitywebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;

class RootViewInfo {
	static WebViewPlugin plugin = null;
	private static boolean hwAccelerationEnabled = true;
	private static HashMap dataMap = new HashMap();
	private static int viewType = 0;
	private static int viewHeight = 0;
	private static int viewWidth = 0;
	private String gameObjectName = "";
	
	@JavascriptInterface
	public void disableHWAccelerated() {
		hwAccelerationEnabled = false;
		switchHWAccelerated();
	}

	@JavascriptInterface
	public void loadBlankHTMLfromJS(int requestFlags, String baseURL) {
		if (plugin != null)
			plugin.LoadBlankHTML(requestFlags, baseURL);

	}

	public RootViewInfo(String gameObjectName, WebViewPlugin plugin) {
		this.gameObjectName = gameObjectName;
		RootViewInfo.plugin = plugin;
	}

	public static void SetRootViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public static void switchHWAccelerated() {
		Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		if (activity != null && plugin != null && !hwAccelerationEnabled) {
			activity.runOnUiThread(new HWAccelerationSwitcher());
		}
	}

	public static void setDisableHWAccelerated() {
		hwAccelerationEnabled = false;
	}

	@JavascriptInterface
	public static String getData(String key, String defVal) {
		if (dataMap.containsKey(key))
			return (String) dataMap.get(key);
		return defVal;
	}

	public static int getViewType() {
		return viewType;
	}

	public static void setViewType(int viewType) {
		RootViewInfo.viewType = viewType;
	}

	public static void setData(String key, String val) {
		dataMap.put(key, val);
	}

	@JavascriptInterface
	public int getWidth() {
		return viewWidth;
	}

	@JavascriptInterface
	public int getHeight() {
		return viewHeight;
	}

	@JavascriptInterface
	public void setFPS(int fps) {
		UnityPlayer.UnitySendMessage(gameObjectName, "SetFPS", ""+fps);
	}

	@JavascriptInterface
	public static String getBuildInfo(String key) {
		String _ret = null;
		if (key == null)
			return _ret;

		// e.g. "VERSION.SDK_INT" resolves to the field SDK_INT of
		// android.os.Build$VERSION.
		String[] _str = key.split("\\.");
		String compareType = "android.os.Build";
		String tmpVal = null;
		Class clsBuild = null;

		if (_str == null || _str.length <= 0)
			return _ret;
		else if (_str.length > 1) {
			for (int i = 0; i < (_str.length - 1); i++) {
				compareType += "$" + _str[i];
			}
		}

		try {
			clsBuild = Class.forName(compareType);
		} catch (ClassNotFoundException e) {
			return _ret;
		}

		try {
			Field buildVal = clsBuild.getField(_str[_str.length - 1]);
			if (buildVal != null) {
				tmpVal = buildVal.get(null).toString();
			}

		} catch (Exception localException) {
			return _ret;
		}
		_ret = "" + tmpVal;
		return _ret;
	}

}
