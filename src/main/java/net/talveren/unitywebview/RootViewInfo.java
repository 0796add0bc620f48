/*
 * JavaScript bridge that lets page scripts read the root view size, stored key-value strings and
 * android.os.Build fields, and call back into the plugin and Unity. Every field except
 * gameObjectName is static. So all instances share one plugin, one view size, one data map and one
 * hardware-acceleration flag, and each new instance replaces the static plugin.
 */
package net.talveren.unitywebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;

class RootViewInfo {
	static WebViewPlugin plugin = null;
	private static boolean hwAccelerationEnabled = true;
	private static HashMap<String, String> dataMap = new HashMap<String, String>();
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

	/**
	 * Posts HWAccelerationSwitcher to the UI thread only once the flag has been cleared and both
	 * an activity and a plugin exist; otherwise it does nothing.
	 */
	public static void switchHWAccelerated() {
		Activity activity = UnityPlayer.currentActivity;
		if (activity != null && plugin != null && !hwAccelerationEnabled) {
			activity.runOnUiThread(new HWAccelerationSwitcher());
		}
	}

	/**
	 * Clears the flag without posting the switch, unlike disableHWAccelerated.
	 */
	public static void setDisableHWAccelerated() {
		hwAccelerationEnabled = false;
	}

	@JavascriptInterface
	public static String getData(String key, String defVal) {
		if (dataMap.containsKey(key))
			return dataMap.get(key);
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
		if (key == null)
			return null;

		// e.g. "VERSION.SDK_INT" resolves to the field SDK_INT of
		// android.os.Build$VERSION.
		String[] names = key.split("\\.");
		String className = "android.os.Build";
		String value = null;
		Class<?> buildClass = null;

		// A key without dots, such as "MODEL", leaves className as android.os.Build and reads that
		// field directly.
		if (names == null || names.length <= 0)
			return null;
		else if (names.length > 1) {
			for (int i = 0; i < (names.length - 1); i++) {
				className += "$" + names[i];
			}
		}

		try {
			buildClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}

		try {
			Field field = buildClass.getField(names[names.length - 1]);
			if (field != null) {
				// field.get(null) works only for static fields; an instance field or a null value
				// throws, and the catch returns null.
				value = field.get(null).toString();
			}

		} catch (Exception e) {
			return null;
		}
		return "" + value;
	}

}
