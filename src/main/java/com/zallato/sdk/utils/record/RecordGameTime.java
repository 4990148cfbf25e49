/*
 * Both timestamps live in the "zallato_game_time" preferences file, so they survive the process.
 * applySaveTimeByNow and applySaveTimeByEnd each overwrite one of them with the current wall-clock
 * time. selectDataByLastEnd reads the two stored values to give either the time away or the time
 * played. goEnds stores the end time first and then reads the play time.
 */
package com.zallato.sdk.utils.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;

/**
 * 游戏时长记录：回到前台记开始时间，离开前台记结束时间（SharedPreferences），由两者得出时长。
 */
public class RecordGameTime {

	private static final String SP_NAME = "zallato_game_time";
	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";

	/**
	 * Reaches the preferences through ZallaToFuseSDK's application, so the SDK must be initialised
	 * before any method here runs.
	 */
	private static SharedPreferences getSp() {
		return ZallaToFuseSDK.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 记开始时间（onResume）
	 */
	public static void applySaveTimeByNow() {
		// commit writes synchronously, so the start time is stored before the call returns.
		getSp().edit().putLong(START_TIME, System.currentTimeMillis()).commit();
	}

	/**
	 * 记结束时间（onStop）
	 */
	public static void applySaveTimeByEnd() {
		getSp().edit().putLong(END_TIME, System.currentTimeMillis()).commit();
	}

	/**
	 * 以上次结束时间算时长（毫秒）：
	 * 2 = 回到前台时，离开了多久（开始 - 上次结束，没有结束记录为 0）；
	 * 3 = 离开前台时，这次玩了多久（结束 - 开始）。
	 */
	public static long selectDataByLastEnd(int type) {
		// Worked example: the last stop was stored at 1,000,000 and the resume at 1,060,000, so
		// type 2 gives 60,000 ms away. A stop stored later at 1,090,000 makes type 3 give 30,000
		// ms played. Any other type returns 0.
		SharedPreferences sp = getSp();
		long start = sp.getLong(START_TIME, 0);
		long end = sp.getLong(END_TIME, 0);
		long time = 0;
		if (type == 2) {
			// With no end ever stored, end reads as 0, and the result is 0 instead of the full
			// start timestamp.
			time = end == 0 ? 0 : start - end;
			SSFuseLogger.getInstance().i("离开游戏时长(ms)：" + time);
		} else if (type == 3) {
			time = end - start;
			SSFuseLogger.getInstance().i("本次游戏时长(ms)：" + time);
		}
		return time;
	}

	/**
	 * 游戏结束（onDestroy）：记下结束时间，给出本次时长
	 */
	public static long goEnds() {
		// The end time is written first, so the type 3 subtraction uses this moment and not a stop
		// stored earlier.
		applySaveTimeByEnd();
		return selectDataByLastEnd(3);
	}
}
