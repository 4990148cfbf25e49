package com.zallato.sdk;

import static com.zallato.TestHost.await;
import static com.zallato.TestHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;

import com.zallato.center.dialog.UpdateDialog;
import com.zallato.center.service.FloatViewService;
import com.zallato.example.GameActivity;
import com.zallato.sdk.application.CrashHandler;
import com.zallato.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Activity lifecycle, crash handling, version check, and the activation report of init. */
@RunWith(RobolectricTestRunner.class)
public class FuseLifecycleTest {

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		// the host's part: FloatViewService's binder for the center's bindService
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
				Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
	}

	/** Records the name of each callback it hears. */
	static class Recorder implements IActivityCallback {
		/**
		 * Names are appended in the order heard, so the final list checks both which callbacks ran
		 * and their order.
		 */
		final List<String> calls = new ArrayList<>();
		public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
		public void onBackPressed() { calls.add("onBackPressed"); }
		public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
		public void onCreate() { calls.add("onCreate"); }
		public void onDestroy() { calls.add("onDestroy"); }
		public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
		public void onPause() { calls.add("onPause"); }
		public void onRestart() { calls.add("onRestart"); }
		public void onResume() { calls.add("onResume"); }
		public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
		public void onStart() { calls.add("onStart"); }
		public void onStop() { calls.add("onStop"); }
	}

	@Test
	public void gameLifecycleReachesCallbacksRecordsPlayTimeAndUploadsEventLog() throws Exception {
		Recorder recorder = new Recorder();
		// Registered before the activity is built, so onCreate is recorded too.
		ZallaToFuseSDK.getInstance().setActivityCallback(recorder);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		Intent request = new Intent("pick");
		game.startActivityForResult(request, 7);
		// Delivers the result for request code 7 with result code -1, which reaches the callback
		// as onActivityResult.
		shadowOf(game).receiveResult(request, -1, new Intent());
		controller.saveInstanceState(new Bundle()).newIntent(new Intent("again"));
		game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
		// Pause and stop write the play-time record and start the stop-event upload that is
		// awaited below.
		controller.pause().stop();

		SharedPreferences time = game.getSharedPreferences("zallato_game_time", Context.MODE_PRIVATE);
		long start = time.getLong("startTime", 0);
		// startTime must be set and endTime must be no earlier than startTime.
		assertTrue(start > 0 && time.getLong("endTime", 0) >= start);
		// the record restarts on resume: the stop upload holds only the stop event, not init's 3279
		await(() -> requests("POST /user/auth.html").stream().anyMatch(l -> l.matches(".*log=onStop\\|52469:\\d+;(&.*|$)")));

		// Restart and resume begin a new record; destroy then uploads both logged entries in the
		// order the pattern expects.
		controller.restart().resume();
		game.onBackPressed();
		controller.pause().stop().destroy();
		await(() -> requests("POST /user/auth.html").stream().anyMatch(l -> l.matches(".*log=onDestroy\\|52469:\\d+;52468:\\d+;(&.*|$)")));
		// One full cycle, then restart, back press and a second stop and destroy, all heard in
		// Android's order.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult", "onSaveInstanceState",
				"onNewIntent", "onConfigurationChanged", "onPause", "onStop", "onRestart", "onStart", "onResume",
				"onBackPressed", "onPause", "onStop", "onDestroy"), recorder.calls);
	}

	@Test
	public void firstStartIsReportedOnceAndOnlyRememberedWhenAccepted() throws Exception {
		StandInServer.set("appKey", "not-the-key"); // the stand-in refuses the sign
		Robolectric.buildActivity(GameActivity.class).setup();
		await(() -> requests("POST /user/auth.html").stream().anyMatch(l -> l.contains("activate=")));
		// Reset drops the bad appKey and the recorded requests, so the next report is accepted and
		// later checks see only new requests.
		StandInServer.reset();
		Robolectric.buildActivity(GameActivity.class).setup(); // refused before: reported again, now accepted
		// The "activated" flag in "zallato_activate" is written only after an accepted report.
		await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("zallato_activate", 0).getBoolean("activated", false));
		StandInServer.reset();
		Robolectric.buildActivity(GameActivity.class).setup(); // remembered: not reported again
		// Gives any new report time to arrive before asserting that none did.
		Thread.sleep(1000);
		assertTrue(requests("POST /user/auth.html").stream().noneMatch(l -> l.contains("activate=")));
	}

	static boolean updateDialogShown() {
		// An UpdateDialog that was shown and then dismissed does not count; only one still showing
		// does.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpdateDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newerVersionOpensUpdateDialogSameVersionDoesNot() throws Exception {
		StandInServer.set("latestVersionCode", "2"); // the manifest's versionCode is 1
		Robolectric.buildActivity(GameActivity.class).setup();
		await(FuseLifecycleTest::updateDialogShown);
		// The version request sends the app's own versionCode, here 1.
		assertTrue(requests("GET /sdk/version.html").get(0).contains("versionCode=1"));

		// Clears the dialogs recorded earlier so the UpdateDialog from the first check cannot
		// satisfy the final assertion.
		ShadowDialog.reset();
		StandInServer.set("latestVersionCode", "1");
		// The task runs directly and its status is polled, so the result is known before checking
		// that no dialog appeared.
		AsyncTask<?, ?, ?> task = new VersionUpdateTask(ZallaToFuseSDK.getInstance()).execute(1000);
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(2, requests("GET /sdk/version.html").size());
		assertFalse(updateDialogShown());
	}

	private static void crash(String message, String topPackage) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(GameActivity.class).setup(); // the game runs
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The faked running task makes topPackage the top activity's package, which the crash
		// handler reads to decide on a relaunch.
		task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// The exception escapes this thread uncaught, so the default handler (CrashHandler)
		// receives it.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join(20000);
		// join waits up to 20 s; the thread must have ended, meaning the handler returned and did
		// not hang.
		assertFalse(thread.isAlive());
	}

	@Test
	public void uncaughtExceptionIsRecordedUploadedRelaunchesTopPackageAndExits() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// CrashHandler is installed in front of the application's handler and chains to it
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		crash("boom-crash", app.getPackageName());

		// Crash records are written to the crash folder under the app's files dir; the first one
		// holds device fields and the message.
		File[] records = new File(app.getFilesDir(), "crash").listFiles();
		String record = new String(Files.readAllBytes(records[0].toPath()), "UTF-8");
		assertTrue(record.contains("model=") && record.contains("boom-crash"));
		// the error log's folder is fixed when SSFuseApplication loads
		Field logDir = SSFuseApplication.class.getDeclaredField("logDir");
		// logDir is private and static, so it is read by reflection with no instance.
		logDir.setAccessible(true);
		File[] logs = new File((String) logDir.get(null)).listFiles();
		assertTrue(logs.length > 0 && new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom-crash"));
		assertTrue(requests("POST /user/auth.html").stream().anyMatch(l -> l.contains("log=处置信息:") && l.contains("boom-crash")));
		Intent launcher = shadowOf(app).getNextStartedActivity();
		// The top package is the app's own, so the handler relaunches it through SplashActivity.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void crashWithUninstalledTopPackageStillExitsWithoutRelaunch() throws Exception {
		crash("boom-other", "com.not.installed");
		// The top package is not installed, so nothing is started, yet the process is still
		// killed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
