/*
 * Wraps android.util.Log in a lazily created singleton. Its level methods prefix each message with
 * " ZallaTo " and check the static DEBUG_MODES flag through isOpenLog before printing.
 */
package com.zallato.sdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Every method logs under the tag "zallato" and prints only while DEBUG_MODES is true.
 */
public class SSFuseLogger {
	private static SSFuseLogger instance;

	/**
	 * 是否开启 debug log
	 */
	public static  boolean DEBUG_MODES=false;

	/**
	 * 自定义log前缀
	 */
	public static String customTagPrefix = "Code";
	
		/**
		 * Counter shared by warn(int); it is reset to 1 after each run so the next call again
		 * prints num lines.
		 */
		private int count = 1;
		public void warn(String content) {
			if (isOpenLog()) {
				warn(2);
				Log.w("zallato", " ZallaTo " +content);
				warn(2);
			}
		}
		public void warn(int num){
			// Prints num separator lines, so num 2 gives two lines and any num below 1 gives none.
			while (count<=num) {
				Log.w("zallato", " ZallaTo -");
				count++;
			}
			count = 1;
		}


	
	private SSFuseLogger() {
	}
	
	public static SSFuseLogger getInstance() {
		if (instance == null) {
			instance = new SSFuseLogger();
		}
		return instance;
	}
	
	public void d(String context) {
		if (isOpenLog()) {
			Log.d("zallato", " ZallaTo " +context);
		}
	}

	public void e(String context) {
		if (isOpenLog()) {
			Log.e("zallato", " ZallaTo " +context);
		}
	}

	public void i(String context) {
		if (isOpenLog()) {
			Log.i("zallato", " ZallaTo " +context);
		}
	}

	public boolean isOpenLog() {
		return DEBUG_MODES;
	}

	public void setTesting(int code,int type,String content){
	      StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	      // The fixed depth means the chosen frame depends on how deep the call chain is; the
	      // class name is then cut to its simple name.
	      StackTraceElement targetStackTraceElement = stackTrace[4];
	      String fileName = targetStackTraceElement.getClassName();
	      fileName = fileName.substring(fileName.lastIndexOf(".")+1);
	      String tag = String.format("%s.%s(Line:%d)" ,fileName ,targetStackTraceElement.getMethodName() ,targetStackTraceElement.getLineNumber());
	      if(!TextUtils.isEmpty(customTagPrefix)){
	       tag = customTagPrefix+":"+tag ;
	      }
	     }
	
	public void v(String context) {
		if (isOpenLog()) {
			Log.v("zallato", " ZallaTo " +context);
		}
	}
	
	public void w(String context) {
		if (isOpenLog()) {
			Log.w("zallato", " ZallaTo " +context);
		}
	}
	
}
