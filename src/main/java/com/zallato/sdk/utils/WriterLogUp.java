/*
 * Keeps one shared text log of event codes with timestamps and sends a copy of it, prefixed with
 * the caller's label, on a new thread for each upload.
 */
package com.zallato.sdk.utils;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.verify.ReQueenApi;

/**
 * 事件日志：recordData 记下事件码和时间（"码:毫秒;"），uploadLog 在子线程上经 ReQueenApi 发出，
 * restartRecords 开始新的一段记录（游戏回到前台时）。
 */
public class WriterLogUp {

	private static WriterLogUp instance;
	/**
	 * Static and shared by all callers. restartRecords replaces the builder with a new one instead
	 * of clearing it.
	 */
	private static StringBuilder records = new StringBuilder();

	private WriterLogUp() {
	}

	public static WriterLogUp getInstance() {
		if (instance == null) {
			instance = new WriterLogUp();
		}
		return instance;
	}

	public static void restartRecords() {
		records = new StringBuilder();
	}

	public void recordData(int code) {
		// Example: recordData(3) at 1000 ms followed by recordData(5) at 1200 ms gives
		// "3:1000;5:1200;".
		records.append(code).append(":").append(System.currentTimeMillis()).append(";");
	}

	/**
	 * @param from 上报时机，如 "onStop"
	 */
	public void uploadLog(String from) {
		// 在调用线程上取出记录，子线程只负责发送
		final String log = from + "|" + records.toString();
		// Records are not cleared after an upload, so the next upload repeats them until
		// restartRecords runs; for example, "onStop|3:1000;5:1200;".
		new Thread(new Runnable() {
			@Override
			public void run() {
				SSFuseLogger.getInstance().i("uploadLog: " + log);
				ReQueenApi.writeLogRequest(log);
			}
		}).start();
	}
}
