/*
 * Lazily created singleton that reports the screen height in pixels. It reads the default
 * display's metrics through the window service.
 */
package com.zallato.sdk.utils.phone;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class PhoneWindowManagerUtils {
	private static PhoneWindowManagerUtils instance;
	private Context context;

	private PhoneWindowManagerUtils(Context context) {
		// Only the application context is kept, so the singleton never holds on to the activity it
		// was first given.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public static PhoneWindowManagerUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneWindowManagerUtils(context);
		}
		return instance;
	}

	// 屏幕高度（像素）
	public int getWindowHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
