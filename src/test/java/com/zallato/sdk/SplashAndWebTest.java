/*
 * Checks the splash screen and the web pages built on ProgressWebView. SplashActivity fades in its
 * image, then opens the game activity named in the manifest meta-data and finishes. WebViewDialog
 * and WebViewActivity load a URL, show a progress dialog while a page loads, hand scheme links and
 * downloads to the system, and return to the game. Views are found by type with a depth-first
 * search of the window's decor view, and idle drains the main looper so posted dialog changes take
 * effect before assertions.
 */
package com.zallato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zallato.center.service.FloatViewService;
import com.zallato.example.GameActivity;
import com.zallato.sdk.ui.WebViewActivity;
import com.zallato.sdk.ui.WebViewDialog;
import com.zallato.sdk.view.ProgressWebView;
import com.zallato.standin.StandInServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Splash and web pages (WebViewDialog, WebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class SplashAndWebTest {

	/**
	 * The dialog test pads this URL with spaces and expects the trimmed URL to be loaded.
	 */
	static final String PAGE = "https://source.gamecenter.example/test/test_openqq/demo.html?orderId=w1";

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		// the host's part: FloatViewService's binder for the center's bindService
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
				Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T find(View root, Class<T> type) {
		// The root is checked before its children, and children in index order; returns null when
		// nothing in the tree matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean progressShowing() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only the most recent dialog counts, so a progress dialog under a newer dialog reads as
		// not showing.
		return latest instanceof ProgressDialog && latest.isShowing();
	}

	@Test
	public void splashFadesInThenOpensTheManifestsGameActivityAndFinishes() {
		// Only create runs here, so the fade can be checked before the clock moves.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		SplashActivity splash = controller.get();
		ImageView img = splash.findViewById(splash.getResources().getIdentifier("yinhu_splash_img", "id", splash.getPackageName()));
		assertTrue(img.getAnimation() instanceof AlphaAnimation);
		assertEquals(2000, img.getAnimation().getDuration());
		long shown = SystemClock.uptimeMillis();
		controller.start().resume().visible(); // the host draws frames until the fade ends
		// At least the 2000 ms fade has passed before the next activity is checked.
		assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** A game's splash layout whose image has no yinhu_splash_img id. */
	public static class SplashWithoutImageId extends SplashActivity {
		@Override
		public void setContentView(int layoutResID) {
			super.setContentView(layoutResID);
			// The id is removed after the layout is inflated, so SplashActivity cannot find its
			// image by id.
			findViewById(getResources().getIdentifier("yinhu_splash_img", "id", getPackageName())).setId(View.NO_ID);
		}
	}

	@Test
	public void splashWithoutTheImageIdFadesInTheLayoutsFirstChild() {
		SplashActivity splash = Robolectric.buildActivity(SplashWithoutImageId.class).setup().get();
		// 2500 ms is longer than the 2000 ms fade, so the hand-off would have run if it could.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashStaysOpenWhenTheGameActivityCannotBeLoaded() {
		Application app = RuntimeEnvironment.getApplication();
		// The meta-data is pointed at a class that does not exist, so the splash has no activity
		// to open.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("YinHuSDK_Game_Activity", "com.zallato.example.NoSuchActivity");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void payPageDialogShowsProgressHandsLinksToSystemAndClosesWith31() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		RecordingGame listener = new RecordingGame();
		ZallaToFuseSDK.getInstance().setSDKListener(listener);
		// The padded URL checks that the dialog trims it; the load below must equal PAGE exactly.
		WebViewDialog dialog = new WebViewDialog(game, " " + PAGE + " ");
		dialog.show();
		ProgressWebView web = find(dialog.getWindow().getDecorView(), ProgressWebView.class);
		ShadowWebView shadow = shadowOf((WebView) web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		assertTrue(progressShowing());
		// Finishing hides the progress through the main looper, hence the idle before checking.
		client.onPageFinished(web, PAGE);
		idle();
		assertFalse(progressShowing());
		// a page that never finishes: the 6 s timer hides the progress from its own thread
		client.onPageStarted(web, PAGE, null);
		// Polls up to 200 times, 50 ms apart (about 10 s), idling each time so the hide the timer
		// posts can run.
		for (int i = 0; i < 200 && progressShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(progressShowing());

		Application app = RuntimeEnvironment.getApplication();
		// A non-web scheme is handled by starting an activity with that URL and returning true;
		// PAGE returns false, so the WebView loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
		// A download is handed to the system as an ACTION_VIEW intent.
		shadow.getDownloadListener().onDownloadStart("https://source.gamecenter.example/download/a.apk", "ua", "", "application/vnd.android.package-archive", 10);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(app).checkActivities(true); // nothing handles weixin: now
		client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2");
		// The handler shows this toast when no activity can take the link.
		assertEquals("请先安装微信后再支付！", ShadowToast.getTextOfLatestToast());

		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing()); // the back key is consumed
		// Back must not report result 31; only leaving through the page or the button does.
		assertFalse(listener.events.contains("result 31"));
		assertTrue(WebViewDialog.JavascriptInterface.class.getMethod("back2Game")
				.isAnnotationPresent(android.webkit.JavascriptInterface.class)); // pages may call it
		((WebViewDialog.JavascriptInterface) shadow.getJavascriptInterface("Javascript")).back2Game();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, Collections.frequency(listener.events, "result 31"));

		WebViewDialog second = new WebViewDialog(game, PAGE);
		second.show();
		// The view with id 38 closes the dialog too, raising the count of 31 to two.
		second.findViewById(38).performClick(); // 返回游戏
		assertFalse(second.isShowing());
		assertEquals(2, Collections.frequency(listener.events, "result 31"));
	}

	@Test
	public void webViewActivityShowsIntentUrlWithProgressAndWeixinToast() {
		// WebViewActivity reads the page to load from the "url" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		ProgressWebView web = find(activity.getWindow().getDecorView(), ProgressWebView.class);
		ShadowWebView shadow = shadowOf((WebView) web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		ProgressBar bar = find(web, ProgressBar.class);
		// The bar is visible with its progress set while loading is under 100 and is hidden at
		// 100.
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		assertTrue(progressShowing());
		client.onPageFinished(web, PAGE);
		idle();
		assertFalse(progressShowing());
		// With nothing to handle the link, shouldOverrideUrlLoading still returns true and shows
		// the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=3"));
		assertEquals("请先安装微信后再支付！", ShadowToast.getTextOfLatestToast());
	}
}
