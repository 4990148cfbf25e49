/*
 * Records uncaught exceptions. init installs this object as the process-wide default handler and
 * remembers the one it replaced. Each crash is first written to a log file and the logger, then
 * passed on to that earlier handler. init must run with a context before any crash, because
 * saveCrashInfo reads that context.
 */
package com.zallato.sdk.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zallato.sdk.SSFuseLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录：保留已装好的默认异常处理器（SSFuseApplication 的 UncaughtCrashHandler），
 * 先把设备信息和异常堆栈记到 files/crash/ 下，再交给它处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Read before replacing. init must be called only once: a second call would read this
		// instance back as the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving comes first, so the record is written before control leaves this handler.
		saveCrashInfo(ex);
		// When there was no earlier handler, the crash is only recorded here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	// 设备信息 + 堆栈写入文件
	private void saveCrashInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		try {
			// A failed package lookup is logged and skipped; the device lines and the stack trace
			// are still written.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("crash info: " + e.getMessage());
		}
		sb.append("brand=").append(Build.BRAND).append("\n");
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("sdkInt=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("release=").append(Build.VERSION.RELEASE).append("\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		try {
			File dir = new File(context.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
			// The file is opened in append mode, so two crashes in the same second go into one
			// file, one after the other.
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"), true);
			fos.write(sb.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("crash info: " + e.getMessage());
		}
		// The full report also goes to the logger, so it is visible even when writing the file
		// failed.
		SSFuseLogger.getInstance().e("crash:\n" + sb);
	}
}
