/*
 * Checks application start-up in Robolectric: the manifest's application class loads configuration
 * into the ZallaToFuseSDK singleton and forwards lifecycle calls to a proxy whose output is caught
 * by copying System.out. A ProxyRecorder named in package meta-data records its callbacks into
 * CALLS. The second test drives the SDKApp* entry points with a listener and checks both the
 * proxy's calls and the listener's calls in order.
 */
package com.zallato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application from the manifest, and the SDKApp* variants with an SSFuseApplicationListener. */
@RunWith(RobolectricTestRunner.class)
public class FuseAppStartTest {

	/** What System.out printed since the last test (the example's proxy application prints its calls). */
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	/**
	 * Names of the ProxyRecorder callbacks in call order; cleared after each test.
	 */
	static final List<String> CALLS = new ArrayList<>();

	/**
	 * The real stream, kept so output still reaches the console and can be restored after the
	 * class.
	 */
	static final PrintStream ORIGINAL = System.out;

	@BeforeClass
	public static void teeSystemOut() {
		// Installed before the class so printing done while the application is created is
		// captured; each byte goes to both the console and OUT, and the lock on OUT pairs with
		// printed() and clear().
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				ORIGINAL.write(b);
				synchronized (OUT) {
					OUT.write(b);
				}
			}
		}, true));
	}

	@AfterClass
	public static void restoreSystemOut() {
		System.setOut(ORIGINAL);
	}

	@After
	public void clear() {
		synchronized (OUT) {
			// Reset after each test so contains() checks see only that test's output.
			OUT.reset();
		}
		CALLS.clear();
	}

	static String printed() {
		synchronized (OUT) {
			return OUT.toString();
		}
	}

	/** A proxy application named in meta-data by the test. */
	public static class ProxyRecorder implements IApplicationListener {
		public void onProxyAttachBaseContext(Context base) { CALLS.add("attach"); }
		public void onProxyCreate() { CALLS.add("create"); }
		public void onProxyConfigurationChanged(Configuration config) { CALLS.add("config"); }
	}

	@Test
	public void manifestApplicationLoadsConfigAndCallsTheGameProxy() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SSFuseApplication);
		ZallaToFuseSDK sdk = ZallaToFuseSDK.getInstance();
		assertEquals(1001, sdk.getAppID());
		assertEquals("https://mergenat.songshugame.cn/user/auth.html", sdk.getAuthURL());
		assertEquals("com.zallato.example.GameActivity", sdk.getMetaData().getString("YinHuSDK_Game_Activity"));
		assertTrue(printed().contains("[game] application attachBaseContext"));
		assertTrue(printed().contains("[game] application onCreate"));

		app.onConfigurationChanged(new Configuration());
		assertTrue(printed().contains("[game] application onConfigurationChanged"));
		assertTrue(sdk.getJuHeSDKResult());

		// Rewrites the installed package's meta-data in place so the SDK's next lookup finds
		// ProxyRecorder by class name.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("ZallaTo_PROXY_NAME", ProxyRecorder.class.getName());
		// Only attach is recorded, since only the attach call is made after the proxy is named.
		sdk.onAppAttachBaseContext(app, app.getBaseContext());
		assertEquals(List.of("attach"), CALLS);
	}

	@Test
	public void sdkAppVariantsSkipAMissingProxyClassAndWaitTheListenersTime() {
		Application app = RuntimeEnvironment.getApplication();
		android.os.Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// A proxy class that does not exist, to show the variants skip it rather than fail.
		metaData.putString("YH_APPLICATION_PROXY_NAME", "com.zallato.example.NoSuchProxy");
		metaData.putString("ZallaTo_PROXY_NAME", ProxyRecorder.class.getName());
		final List<String> hostCalls = new ArrayList<>();
		ZallaToFuseSDK sdk = ZallaToFuseSDK.getInstance();
		sdk.setYHApplicationListener(new SSFuseApplicationListener() {
			public Object loadSDKTipListeners(String tag, String content, String isNeedDialog) { hostCalls.add("tip"); return tag; }
			public String loadSDK() { hostCalls.add("load"); return "com.zallato.sdk.SSFuseApplication"; }
			// The 30 returned here is waited during attach; the elapsed-time assertion requires at
			// least 30 ms.
			public Object waitTime(String typeTime) { hostCalls.add("wait"); return "30"; }
			public Object toObjectListeners(Object listener) { hostCalls.add("object"); return listener; }
		});
		try {
			long start = System.currentTimeMillis();
			sdk.SDKAppAttachBaseContext(app, app.getBaseContext());
			assertTrue(System.currentTimeMillis() - start >= 30);
			sdk.SDKAppCreate(app);
			sdk.SDKAppConfigurationChangedSDK(app, new Configuration());
		} finally {
			// Cleared in finally so the singleton's listener does not leak into other tests.
			sdk.setYHApplicationListener(null);
		}
		assertEquals(List.of("attach", "create", "config"), CALLS);
		// The listener is consulted in exactly this order across the three calls.
		assertEquals(List.of("tip", "load", "wait", "object"), hostCalls);
		assertTrue(printed().contains("[game] application onConfigurationChanged"));
	}
}
