/*
 * Exposes device and game details and asset text to the SDK. Device getters hand straight through
 * to the user center's Utils, so both layers report the same IMEI, MAC, model and UDID.
 * getFromAssets reads through ZallaToFuseSDK's context, so it needs that SDK to be set up before
 * it is called. getNetIp asks TencentZallaToSDK for the address.
 */
package com.zallato.sdk.utils.phone;

import android.content.Context;

import com.zallato.center.utils.Utils;
import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.TencentZallaToSDK;
import com.zallato.sdk.ZallaToFuseSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 手机与游戏的信息（设备信息与用户中心 Utils 为同一实现）
 */
public class PhoneInfoUtil {

	public static String getIMEI(Context context) {
		return Utils.getIMEI(context);
	}

	public static String getMAC(Context context) {
		return Utils.getMac(context);
	}

	public static String getPhoneModel() {
		return Utils.getPhoneModel();
	}

	public static String getUDID(Context context) {
		return Utils.getUDID(context);
	}

	// 游戏的版本号
	public static String getPhoneGameVersion(Context context) {
		// Utils gives the version code as a number; it is turned into its decimal text here, so
		// code 12 comes back as "12".
		return String.valueOf(Utils.getVersionCode(context));
	}

	/**
	 * assets 中文件的文本，读不到时为 null
	 */
	public static String getFromAssets(String fileName) {
		// Declared outside the try so the finally block can close the stream, whether reading ends
		// normally or throws.
		InputStream in = null;
		try {
			in = ZallaToFuseSDK.getInstance().getContext().getAssets().open(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// The whole file is decoded as UTF-8 and then trimmed, so a file holding "abc" plus a
			// trailing newline returns "abc".
			return bytes.toString("UTF-8").trim();
		} catch (IOException e) {
			// A missing file or a failed read is logged with the file name and the exception
			// message, then falls through to the null return.
			SSFuseLogger.getInstance().e("getFromAssets " + fileName + ":" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					// A failure while closing is ignored, so it never replaces the text already
					// chosen as the result.
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	// 本机第一个非回环地址
	public static String getNetIp() {
		return TencentZallaToSDK.getInstance().getLocalIpAddress();
	}
}
