/*
 * Drives the SDK from one JUnit method under Robolectric: it starts StandInServer, hands
 * bindService the float service's binder, builds SplashActivity, then builds GameActivity from the
 * intent splash started. Each later step clicks a GameActivity button or a view in the latest
 * dialog, then settles the main looper so the SDK's callbacks run and print. Order matters:
 * register must come before login, and the dialog read after a click is whatever ShadowDialog
 * recorded last. Nothing is asserted; a missing view or intent ends the run with an exception.
 */
package com.zallato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zallato.center.http.Api;
import com.zallato.center.service.FloatViewService;
import com.zallato.sdk.SplashActivity;
import com.zallato.standin.StandInServer;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -B test -Pstart): Robolectric plays Android. It creates the manifest's
 * application, starts the launcher SplashActivity, which opens the example game; the game then
 * runs init, login (typed into the real login dialog), role data, pay and logout against the
 * stand-in server, and every callback the game hears is printed. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	/**
	 * The suffix gives each run a different name, so registering again does not reuse an old
	 * account: a clock of 1234567890123 ms gives 1234567890123 % 100000 = 90123, so the name is
	 * example90123.
	 */
	static final String USER = "example" + (System.currentTimeMillis() % 100000);
	static final String PASSWORD = "secret123";

	@Test
	public void run() throws Exception {
		StandInServer.start();
		// The host's part of bindService: Android would deliver the float service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class),
				Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
		step("splash");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock three seconds and runs whatever falls due in that time;
		// splash must have started an activity by then, or next is null and the print below
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("[start] splash opened " + next.getComponent().getClassName() + ", finished=" + splash.isFinishing());

		step("init");
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null, 10);
		settle(3);

		step("login as " + USER);
		// Registers first, so the name and password typed below belong to an existing account.
		register(USER, PASSWORD);
		game.login.performClick();
		settle(2);
		// Takes the latest dialog to be the login screen; the three ids below are the resource
		// names MainDialog binds for its name, password and login button.
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, LOGIN_NAME_ID, USER);
		type(login, LOGIN_PASSWORD_ID, PASSWORD);
		click(login, LOGIN_BUTTON_ID);
		settle(5);

		step("submit role data");
		game.submit.performClick();
		settle(3);

		step("pay");
		game.pay.performClick();
		settle(2);
		Dialog payPage = ShadowDialog.getLatestDialog();
		System.out.println("[start] pay page shown: " + payPage.getClass().getSimpleName());
		// Closes the pay page, then settles so that whatever the SDK runs on dismissal can print.
		payPage.dismiss();
		settle(3);

		step("logout");
		game.logout.performClick();
		settle(2);

		step("stand-in server log");
		for (String line : StandInServer.log()) {
			System.out.println("[server] " + line);
		}
	}

	static final String LOGIN_NAME_ID = "pj_main_login_username";
	static final String LOGIN_PASSWORD_ID = "pj_main_login_password";
	static final String LOGIN_BUTTON_ID = "pj_main_login_entry";

	/** An account made earlier, as another device would: one register call to the game center. */
	static void register(String user, String password) throws Exception {
		// The cast requires Api.REG to open an HTTPS connection; user and password go into the
		// body as is, not URL-encoded, so they must avoid characters such as & and =.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(Api.REG).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("userName=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits for the reply; the code is printed, not
		// checked, so a failed registration shows only in this line.
		System.out.println("[start] registered " + user + ": HTTP " + connection.getResponseCode());
	}

	static void step(String name) {
		System.out.println();
		System.out.println("[start] ---- " + name + " ----");
	}

	static View find(Dialog dialog, String name) {
		// getIdentifier returns 0 for an unknown name, findViewById then gives null, and type or
		// click throws a NullPointerException.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
		return dialog.findViewById(id);
	}

	static void type(Dialog dialog, String id, String text) {
		((EditText) find(dialog, id)).setText(text);
	}

	static void click(Dialog dialog, String id) {
		find(dialog, id).performClick();
	}

	/** Lets the main looper and the SDK's background work run for a while. */
	static void settle(int seconds) throws InterruptedException {
		// Runs seconds * 10 rounds of idle plus a 100 ms sleep, so settle(3) is 30 rounds, about
		// three seconds of wall time in which background threads can post results for the next
		// idle to deliver.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Uses the same rounds as settle but stops as soon as the condition holds; it returns the
		// same way when time runs out, so the caller cannot tell the two apart.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
