/*
 * Drives ZallaToSDK the way a game would: initialise, log in, upload role data, log out and
 * destroy, plus downloads and the HTTP callback order. Each test talks to StandInServer, whose
 * replies tests steer with StandInServer.set, and the SDK is destroyed before each test because
 * its statics persist across tests. Callbacks go into events in arrival order, and TestHost.await
 * drains the main looper until a condition holds. Helpers find dialogs and views by resource name,
 * and check the window manager's views for the float icon.
 */
package com.zallato.center;

import static com.zallato.TestHost.await;
import static com.zallato.TestHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallato.center.bean.ZallaToRoleInfo;
import com.zallato.center.dialog.ADPopwindowDialog;
import com.zallato.center.dialog.BaseDialog;
import com.zallato.center.dialog.SplashDialog;
import com.zallato.center.dialog.UpdateDialog;
import com.zallato.center.http.Api;
import com.zallato.center.http.DownloadListener;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.UploadPlayInfoListener;
import com.zallato.center.service.FloatViewService;
import com.zallato.center.utils.AppCacheUtils;
import com.zallato.center.utils.FormVerifyUtils;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;
import com.zallato.standin.StandInServer;

import java.io.File;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Center core: a game calls ZallaToSDK against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CenterCoreTest {

    /**
     * Synchronized because listener callbacks may add to it from other threads while await's
     * condition reads its size.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    Application app;
    Activity game;

    /**
     * The server is started and then reset so each test begins from its default replies. The SDK's
     * static login state, listeners and logout flag are cleared so nothing recorded earlier leaks
     * in.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ZallaToSDK.destroy(); // statics outlive a test: start from a fresh SDK
        ZallaToSDK.setLogined(false);
        ZallaToSDK.setSplashListener(null);
        ZallaToSDK.setLogoutListener(null);
        ZallaToCenter.getInstance().setIsLoginOut(false);
        app = RuntimeEnvironment.getApplication();
        // the host's part: FloatViewService's binder for the center's bindService
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
        // setup() takes the activity through resume, so dialogs can attach to a live window.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks views up by resource name via getIdentifier, since the test does not reference the
     * generated R ids.
     */
    static <T extends View> T view(Dialog dialog, String idName) {
        Context c = dialog.getContext();
        return dialog.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()));
    }

    /**
     * getShownDialogs also lists dialogs shown earlier and since dismissed, so isShowing filters
     * them out. The first live one of the type wins.
     */
    Dialog shown(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Checks that initialize shows the splash and applies the server's update reply. Splash timing
     * worked through: the 2000 ms hide is posted at some time t between before and after. At
     * before + 1999 it cannot have fired, since t + 2000 ≥ before + 2000, so the splash still
     * shows. At after + 2000, t + 2000 has passed, so the splash is gone and the listener has run
     * once.
     */
    @Test
    public void initializeShowsSplashAppliesUpdateReplyAndBindsFloat() {
        StandInServer.set("isForce", "1");
        StandInServer.set("marquee", "第一行|第二行");
        StandInServer.set("mobileLogoShow", "1");
        ZallaToSDK.setSplashListener(() -> events.add("splash done"));

        long before = SystemClock.uptimeMillis();
        ZallaToSDK sdk = ZallaToSDK.initialize(game, 1001, "1", "key", true);
        long after = SystemClock.uptimeMillis();
        // A second initialize returns the first instance; its different arguments are not applied.
        assertSame(sdk, ZallaToSDK.initialize(game, 2, "2", "other"));
        // The forced update dialog depends on the server's isForce reply, which arrives off the
        // main thread.
        await(() -> shown(UpdateDialog.class) != null);

        // The marquee text "第一行|第二行" is split on '|' into 2 entries.
        assertEquals(2, Consts.paomadengtext.length());
        assertEquals(1, ZallaToSDK.mobileLogoShow);
        assertNotNull(ZallaToSDK.mFloatViewService);
        // 0.68 is the dialog width share used for the portrait activity; landscape uses 0.45 (next
        // test).
        assertEquals(0.68f, Consts.x, 0f);
        String udid = AppCacheUtils.get(game).getString("udid");
        assertEquals(16, udid.length());
        assertEquals(udid, ZallaToSDK.getUDID());
        // the splash stays for the 2000 ms given, then the game hears of its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(before + 1999 - SystemClock.uptimeMillis()));
        assertNotNull(shown(SplashDialog.class));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after + 2000 - SystemClock.uptimeMillis()));
        assertNull(shown(SplashDialog.class));
        assertEquals(Collections.singletonList("splash done"), events);
    }

    /**
     * Checks the UDID cache and the orientation width share. The 8-character cached UDID is
     * reused. A 17-character cached value is not, and getUDID then equals Utils.getUDID.
     * mobileLogoShow "2" means no splash.
     */
    @Test
    public void udidCacheAndOrientationRules() {
        StandInServer.set("mobileLogoShow", "2");
        AppCacheUtils.get(game).put("udid", "cached08");
        ZallaToSDK.initialize(game, 1001, "1", "key");
        assertEquals("cached08", ZallaToSDK.getUDID());
        assertNull(shown(SplashDialog.class));

        ZallaToSDK.destroy();
        AppCacheUtils.get(game).put("udid", "cached_seventeen!");
        // Qualifiers only affect activities built afterwards, so the landscape activity is created
        // after this call.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        ZallaToSDK.initialize(landscape, 1001, "1", "key");
        assertEquals(Utils.getUDID(landscape), ZallaToSDK.getUDID());
        assertEquals(0.45f, Consts.x, 0f);
        // the dialogs take that share of the screen's width
        BaseDialog dialog = new BaseDialog(landscape);
        dialog.setContentView(new TextView(landscape));
        dialog.show();
        int screen = landscape.getResources().getDisplayMetrics().widthPixels;
        // Worked example: a 1000-pixel-wide screen would give (int)(1000 * 0.45) = 450 pixels of
        // dialog width.
        assertEquals((int) (screen * 0.45f), dialog.getWindow().getAttributes().width);
        // no forced update: no update dialog
        await(() -> ZallaToSDK.mobileLogoShow == 2);
        assertNull(shown(UpdateDialog.class));
    }

    /**
     * Registers the name at StandInServer and stores the returned token. It then sets the same
     * state a dialog login would, without opening any UI. The one-element array lets the anonymous
     * listener hand the token back to this method.
     */
    private String logIn(String name) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("userName", name);
        form.put("password", "secret1");
        final String[] token = new String[1];
        HttpUtils.post(Api.REG, form, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                token[0] = json.optJSONObject("data").optString("token");
            }
        });
        await(() -> token[0] != null);
        Utils.saveUserToken(name, token[0]);
        Consts.CUR_USERNAME = name;
        ZallaToSDK.setLogined(true);
        return token[0];
    }

    /**
     * Waits for exactly one more callback than before the call. It then drains the main looper, so
     * UI work the SDK posts, such as a notice dialog, runs before the next upload.
     */
    private void upload(String roleName, int level) {
        ZallaToRoleInfo role = new ZallaToRoleInfo();
        role.setRoleName(roleName);
        role.setRoleServer("s1");
        role.setRoleLevel(level);
        role.setRoleMoney(99);
        int before = events.size();
        ZallaToSDK.uploadPlayInfo(role, new UploadPlayInfoListener() {
            public void onUploadPlayInfoSuccess(String msg) { events.add("success " + msg); }
            public void onUploadPlayInfoFailure(String msg) { events.add("failure " + msg); }
            public void onFailure(String msg) { events.add("onFailure " + msg); }
            public void onException(String msg) { events.add("exception"); }
        });
        await(() -> events.size() > before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the role, server, level, money and the user's stored token all reach the exit
     * request's form. Level goes out under the field name roleLever.
     */
    @Test
    public void uploadPlayInfoReachesTheServerAndTheGame() throws Exception {
        ZallaToSDK.initialize(game, 1001, "1", "key");
        logIn("knight01");
        upload("Arthur", 12);
        assertEquals("success 上报成功", events.get(0));
        String sent = requests("POST /stat/exit.do").get(0);
        for (String field : new String[]{"roleName=Arthur", "roleLever=12", "roleServer=s1", "roleMoney=99",
                "token=" + Utils.getTokenByUserName("knight01")}) {
            assertTrue(sent, sent.contains(field));
        }
    }

    /**
     * Runs five uploads in a row, one event each. An empty role name fails with onFailure before
     * success. The exitNotice "维护|明天见" comes back as "维护 \n明天见". Level 0 gives
     * onUploadPlayInfoFailure with TASK_START_ERROR. A failed TLS handshake gives onException. An
     * expired token gives LOGINOUT_TIME and sets the logout flag.
     */
    @Test
    public void uploadPlayInfoBranches() throws Exception {
        ZallaToSDK.initialize(game, 1001, "1", "key");
        // Without a login the SDK opens its login dialog and sends nothing, so the request log
        // stays empty.
        ZallaToSDK.uploadPlayInfo(new ZallaToRoleInfo(), null); // not logged in: the login dialog opens
        assertTrue(shown(BaseDialog.class) != null && requests("POST /stat/exit.do").isEmpty());
        logIn("knight02");
        upload("", 1);
        StandInServer.set("exitNotice", "维护|明天见");
        upload("Arthur", 12);
        upload("Arthur", 0);
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty key store makes the trust manager accept no certificate, so every HTTPS
        // handshake fails and the request gets no reply.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(none);
        SSLContext distrusting = SSLContext.getInstance("TLS");
        distrusting.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(distrusting.getSocketFactory());
        try {
            upload("Arthur", 12); // no reply
        } finally {
            // The default factory is process-wide, so it is restored even if the upload throws;
            // later calls would fail otherwise.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        // A network failure alone must not flag the user as logged out; only the expired token
        // below does.
        assertFalse(ZallaToCenter.getInstance().isLoginOut());
        Utils.saveUserToken("knight02", "expired");
        upload("Arthur", 12);
        assertEquals(Arrays.asList("onFailure 缺少玩家信息", "success 维护 \n明天见",
                "failure " + ZallaToError.TASK_START_ERROR, "exception",
                "onFailure " + ZallaToError.LOGINOUT_TIME), events);
        assertTrue(ZallaToCenter.getInstance().isLoginOut());
    }

    /**
     * Checks logout and destroy. doLogout finishes open H5 pages, removes the float and calls the
     * logout listener, which sees the user name already cleared. showFloatingView does nothing
     * while logged out. destroy unbinds the float service once and clears mFloatViewService, and a
     * following initialize builds a new instance.
     */
    @Test
    public void logoutClosesPagesHidesFloatAndTellsTheGameThenDestroyUnbinds() throws Exception {
        ZallaToSDK.initialize(game, 1001, "1", "key");
        shadowOf(Looper.getMainLooper()).idle();
        logIn("knight03");
        ZallaToSDK.showFloatingView();
        Activity page = Robolectric.buildActivity(H5WebViewActivity.class,
                new Intent(game, H5WebViewActivity.class).putExtra("url", "https://uc.gamecenter.example/wap/index.do"))
                .setup().get();
        assertTrue(floatShown());
        ZallaToSDK.setLogoutListener(() -> events.add("logout " + Consts.CUR_USERNAME));

        ZallaToSDK.doLogout();
        assertEquals(Collections.singletonList("logout "), events);
        assertTrue(page.isFinishing());
        assertFalse(floatShown());
        ZallaToSDK.showFloatingView(); // logged out: the float stays hidden
        assertFalse(floatShown());

        ZallaToSDK sdk = ZallaToSDK.initialize(game, 1001, "1", "key");
        ZallaToSDK.destroy();
        assertNull(ZallaToSDK.mFloatViewService);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNotSame(sdk, ZallaToSDK.initialize(game, 1001, "1", "key"));
    }

    /**
     * Scans the root views the window manager holds for one containing the float icon.
     */
    private boolean floatShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int icon = app.getResources().getIdentifier("pj_float_view_icon_imageView", "id", app.getPackageName());
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(icon) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device ID and MAC are set on the shadows before initialize, so the SDK reads them. The
     * final asserts show that empty appkey and channel ID strings read back as the text "null".
     */
    @Test
    public void gettersGiveTheAppTheDeviceAndTheInitArguments() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("aa:bb:cc:00:11:22");
        ZallaToSDK.initialize(game, 1001, "7", "key");
        assertEquals("zallato", ZallaToSDK.getChannel());
        assertEquals(1, ZallaToSDK.getChannelId());
        assertEquals("1.0", ZallaToSDK.getAppVersion());
        assertEquals(1, ZallaToSDK.getAppVersionCode());
        assertEquals("aa:bb:cc:00:11:22", ZallaToSDK.getMAC());
        assertEquals("860000000000017", ZallaToSDK.getIMEI());
        assertEquals(16, ZallaToSDK.getUDID().length());
        assertEquals("key", ZallaToSDK.getAppkey());
        assertEquals("7", ZallaToSDK.getZallaToChannelId());
        ZallaToSDK.destroy();
        ZallaToSDK.initialize(game, 1001, "", "");
        assertEquals("null", ZallaToSDK.getAppkey());
        assertEquals("null", ZallaToSDK.getZallaToChannelId());
    }

    /**
     * Robolectric grants nothing by default, so the first check fails. The request goes through
     * the game activity with code 0x16, and after grantPermissions the check passes.
     */
    @Test
    public void permissionsAreCheckedAndRequested() {
        ZallaToSDK.initialize(game, 1001, "1", "key");
        assertFalse(ZallaToSDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ZallaToSDK.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(0x16, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ZallaToSDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * The counter is kept per user under "<name>_popup" as "count_date". Ten calls pass and the
     * eleventh fails for u1, while u2 starts fresh. A stored "10_2000-01-01" is from another day,
     * so the call passes and the count restarts at "1_" plus today.
     */
    @Test
    public void adPopupShowsTenTimesADayPerUser() {
        Consts.CUR_USERNAME = "u1";
        for (int i = 0; i < 10; i++) {
            assertTrue(ADPopwindowDialog.canShow(game));
        }
        assertFalse(ADPopwindowDialog.canShow(game));
        Consts.CUR_USERNAME = "u2";
        assertTrue(ADPopwindowDialog.canShow(game));
        Utils.put2Sp(game, "u1_popup", "10_2000-01-01");
        Consts.CUR_USERNAME = "u1";
        assertTrue(ADPopwindowDialog.canShow(game));
        assertEquals("1_" + TimerUtils.getToday(), Utils.get4Sp(game, "u1_popup"));
    }

    /**
     * The boundaries the tests pin: user names of 6 to 15 characters, passwords of up to 30
     * characters and not null. An SMS code of 6 digits passes, but 2 or 7 fail. A mobile number
     * needs 11 digits starting with 1.
     */
    @Test
    public void formRules() {
        assertFalse(FormVerifyUtils.checkUserName("abcde"));
        assertTrue(FormVerifyUtils.checkUserName("abcdef"));
        assertTrue(FormVerifyUtils.checkUserName("abcdefghijklmno"));
        assertFalse(FormVerifyUtils.checkUserName("abcdefghijklmnop"));
        assertFalse(FormVerifyUtils.checkPassword(null));
        assertTrue(FormVerifyUtils.checkPassword("123456789012345678901234567890"));
        assertFalse(FormVerifyUtils.checkPassword("1234567890123456789012345678901"));
        assertFalse(FormVerifyUtils.checkSmsCode("12"));
        assertTrue(FormVerifyUtils.checkSmsCode("123456"));
        assertFalse(FormVerifyUtils.checkSmsCode("1234567"));
        assertTrue(FormVerifyUtils.checkMobile("13800138000"));
        assertFalse(FormVerifyUtils.checkMobile("23800138000"));
        assertFalse(FormVerifyUtils.checkMobile("1380013800a"));
        assertFalse(FormVerifyUtils.checkMobile("1380013800"));
    }

    // The forced update dialog downloads the stand-in's file and opens the installer
    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInServer.set("isForce", "1");
        ZallaToSDK.initialize(game, 1001, "1", "key");
        await(() -> shown(UpdateDialog.class) != null);
        Dialog update = shown(UpdateDialog.class);
        view(update, "bt_update").performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        assertEquals("已下载 100%", ((TextView) view(update, "tv_update_probar")).getText().toString());
        assertTrue(update.isShowing());
    }

    /**
     * The first three failures arrive before download returns, since they are asserted without
     * await. They are removed storage, a null file and an empty URL. "failure true" means the
     * listener got back the same non-null file it was given. The fourth case, a missing file on
     * the server, fails later from the network and is awaited.
     */
    @Test
    public void downloadFailuresReportFailureThenFinish() {
        File file = new File(Environment.getExternalStorageDirectory(), "game.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        download("https://uc.gamecenter.example/download/game.apk", file);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        download("https://uc.gamecenter.example/download/game.apk", null);
        download("", file);
        assertEquals(Arrays.asList("failure true", "finish", "failure false", "finish",
                "failure true", "finish"), events);
        // Cleared so the asynchronous case is checked on its own.
        events.clear();
        download("https://uc.gamecenter.example/nofile", file);
        await(() -> events.contains("finish"));
        assertEquals(Arrays.asList("failure true", "finish"), events);
    }

    private void download(String url, File file) {
        HttpUtils.download(url, file, new DownloadListener() {
            public void onProgress(int progress) { }
            public void onSuccess(File f) { events.add("success"); }
            public void onFailure(File f) { events.add("failure " + (f == file && f != null)); }
            public void onFinish() { events.add("finish"); }
        });
    }

    // HttpTask: the order of the callbacks for each kind of reply
    @Test
    public void httpTaskCallbacksByReply() {
        post(Api.GAMEUPDATE, new HashMap<>());
        Map<String, String> form = new HashMap<>();
        form.put("userName", "nobody");
        form.put("password", "x y&z");
        post(Api.LOGIN, form);
        post("https://uc.gamecenter.example/sdk/openFloat.do", Collections.singletonMap("token", "stale"));
        post("https://localhost:1/none", new HashMap<>());
        assertEquals(Arrays.asList(
                "start", "body", "json ok", "finish",
                "start", "code 400 账号不存在", "msg 账号不存在", "finish",
                "start", "code 401 " + ZallaToError.LOGINOUT_TIME, "msg " + ZallaToError.LOGINOUT_TIME, "finish",
                "start", "exception", "finish"), events);
        String sent = requests("POST /user/login.do").get(0);
        assertTrue(sent, sent.contains("password=x y&z") && sent.contains("userName=nobody"));
    }

    /**
     * Waits until at least one event is new and the last one is "finish", so each post's callbacks
     * are complete before the next starts.
     */
    private void post(String url, Map<String, String> form) {
        int before = events.size();
        HttpUtils.post(url, form, new HttpListener() {
            public void onStart() { events.add("start"); }
            public void onSuccess(String body) { events.add("body"); }
            public void onSuccess(JSONObject json, String msg) { events.add("json " + msg); }
            public void onFailure(String msg) { events.add("msg " + msg); }
            public void onFailure(String code, String msg) { events.add("code " + code + " " + msg); }
            public void onExcetion(String e) { events.add("exception"); }
            public void onFinish() { events.add("finish"); }
        });
        await(() -> events.size() > before && events.get(events.size() - 1).equals("finish"));
    }
}
