/*
 * Tests the SDK's visible pieces with a real login through the account dialog: H5 pay and user
 * center pages, the float menu, the gift center and the customer service dialog. Every test starts
 * from an initialised SDK bound to FloatViewService and ends with destroy. Helpers find views by
 * resource name, list showing dialogs, and build the H5 activity a started intent names, so its
 * loaded URL and title can be read. await waits for replies; settle waits a fixed time to show
 * that nothing changed.
 */
package com.zallato.center;

import static com.zallato.TestHost.await;
import static com.zallato.TestHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.center.bean.ZallaToPayBean;
import com.zallato.center.bean.ZallaToUserBean;
import com.zallato.center.dialog.GiftListDialog;
import com.zallato.center.dialog.KeFuDialog;
import com.zallato.center.dialog.MainDialog;
import com.zallato.center.http.Api;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.service.FloatViewService;
import com.zallato.center.utils.AppCacheUtils;
import com.zallato.standin.StandInServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Web pages, float menu, gift center, customer service, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterPagesTest {
    Application app;
    Activity game;
    /**
     * Filled by logIn's listener; logIn waits for exactly one entry, so a test logs in only once.
     */
    final List<ZallaToUserBean> logins = new ArrayList<>();

    /**
     * Initialises the SDK and drains the main looper, so the service binding and posted start-up
     * work are done before each test.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ZallaToSDK.destroy();
        ZallaToSDK.setLogined(false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZallaToSDK.initialize(game, 1001, "1", "key");
        idle();
    }

    @After
    public void tearDown() {
        // Destroying here unbinds the float service, so the next test's initialize starts fresh.
        ZallaToSDK.destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a reply already on its way reach the main thread. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    static <T extends View> T view(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    static <T extends View> T view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    /**
     * All showing dialogs of the type, in the order they were shown; logIn takes the last one.
     */
    static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found.add(type.cast(dialog));
            }
        }
        return found;
    }

    /** Registers at the stand-in and logs in as the game's player does, in the account dialog. */
    void logIn(String name) {
        Map<String, String> form = new HashMap<>();
        form.put("userName", name);
        form.put("password", "secret1");
        final boolean[] done = new boolean[1];
        HttpUtils.post(Api.REG, form, new HttpListener() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        ZallaToSDK.doLogin(new LoginListener() {
            public void onSuccess(ZallaToUserBean bean) { logins.add(bean); }
            public void onFailure() { }
        });
        idle();
        List<MainDialog> dialogs = shown(MainDialog.class);
        MainDialog main = dialogs.get(dialogs.size() - 1);
        ((EditText) view(main, "pj_main_login_username")).setText(name);
        ((EditText) view(main, "pj_main_login_password")).setText("secret1");
        view(main, "pj_main_login_entry").performClick();
        await(() -> logins.size() == 1);
    }

    /**
     * Returns the root window view holding the float icon, or null while the float is hidden.
     */
    View floatView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view(v, "pj_float_view_icon_imageView") != null) {
                return v;
            }
        }
        return null;
    }

    /** The page an intent opens, created as Android would. */
    static H5WebViewActivity open(Intent intent) {
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get();
    }

    static String loaded(H5WebViewActivity page) {
        return shadowOf((WebView) view(page.getWindow().getDecorView(), "pj_webview")).getLastLoadedUrl();
    }

    static String title(H5WebViewActivity page) {
        return ((TextView) view(page.getWindow().getDecorView(), "pj_tv_title")).getText().toString();
    }

    /**
     * Pay opens with an empty pay bean and a null listener, and doPay opens the same URL. The user
     * center page opens only after a login.
     */
    @Test
    public void payAndUserCenterOpenTheirPages() {
        ShadowActivity game = shadowOf(this.game);
        ZallaToSDK.doZallaToPay(new ZallaToPayBean(), null);
        H5WebViewActivity pay = open(game.getNextStartedActivity());
        assertEquals("https://source.gamecenter.example/test/test_openqq/demo.html?", loaded(pay));
        assertEquals("tttt", title(pay));
        ZallaToSDK.doPay("gem", 6f, "o1", "gem", null);
        assertEquals(loaded(pay), loaded(open(game.getNextStartedActivity())));

        logIn("pages01");
        ZallaToSDK.doUCenter();
        H5WebViewActivity center = open(game.getNextStartedActivity());
        assertEquals("https://uc.gamecenter.example/wap/index.do?", loaded(center));
        assertEquals("用户中心", title(center));
    }

    // The user center needs a login and a bound float service, else the login dialog opens
    @Test
    public void userCenterWithoutLoginOrServiceOpensTheLoginDialog() {
        ZallaToSDK.doUCenter();
        idle();
        assertEquals(1, shown(MainDialog.class).size());
        shown(MainDialog.class).get(0).dismiss();
        logIn("pages02");
        assertEquals(0, shown(MainDialog.class).size());
        ZallaToSDK.mFloatViewService = null; // disconnected
        ZallaToSDK.doUCenter();
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, shown(MainDialog.class).size());
    }

    /**
     * The float appears only after login. The cached configuration lists three menu entries with
     * one red dot each: user center and gift show red, customer service does not. A tap hides the
     * float and starts the user center for a result. The result brings the float back. A result
     * arriving after destroy must not throw.
     */
    @Test
    public void floatMenuShowsRedDotsAndTheUserCenter() throws Exception {
        assertNull(floatView()); // bound, not logged in
        logIn("pages03");
        await(() -> floatView() != null);
        JSONObject menu = new JSONObject(AppCacheUtils.get(app).getString("configuration"))
                .getJSONObject("data").getJSONObject("menu");
        assertEquals(3, menu.length());
        // ucenter (no phone) and gift (none claimed) red, kefu not
        ViewGroup dots = view(floatView(), "pj_float_view_icon_notify");
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, dots.getChildAt(1).getVisibility());
        assertEquals(View.GONE, dots.getChildAt(2).getVisibility());

        ZallaToSDK.hideFloatingView();
        assertNull(floatView());
        ZallaToSDK.showFloatingView();
        assertNotNull(floatView());

        ZallaToSDK.postTongJi("gift");
        await(() -> requests("POST /sdk/statMenuClick.do").size() == 1);
        assertTrue(StandInServer.log().toString().contains("menuID=gift"));

        // a tap opens the user center for a result and hides the float until it comes back
        view(floatView(), "pj_float_view_icon_imageView").performClick();
        assertNull(floatView());
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Consts.REQUEST_CODE, started.requestCode);
        assertEquals("https://uc.gamecenter.example/wap/index.do?", loaded(open(started.intent)));
        ZallaToSDK.onActivityResult(Consts.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertNotNull(floatView());
        ZallaToSDK.destroy(); // a late result after the service is gone is ignored
        ZallaToSDK.onActivityResult(Consts.REQUEST_CODE, Activity.RESULT_CANCELED, null);
    }

    /**
     * Measures and lays the list out at 600 by 800, so the ListView creates its row views; it must
     * be called again after each adapter change.
     */
    ListView list(GiftListDialog dialog) {
        ListView list = view(dialog, "pj_dialog_gift_list");
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        return list;
    }

    static TextView status(ListView list, int row) {
        return view(list.getChildAt(row), "pg_gift_status");
    }

    /**
     * A second showGiftDialog adds no dialog. An empty claimed tab hides the list. Claiming row 0
     * turns its label to "查看" and sends giftId=1. On the claimed tab, tapping the row shows the
     * detail with a code starting "GIFT1-". Copy puts that code on the clipboard, back hides the
     * detail and cancel closes the dialog.
     */
    @Test
    public void giftCenterClaimsShowsAndCopiesACode() {
        logIn("pages04");
        ZallaToSDK.showGiftDialog();
        ZallaToSDK.showGiftDialog();
        assertEquals(1, shown(GiftListDialog.class).size());
        GiftListDialog dialog = shown(GiftListDialog.class).get(0);
        await(() -> list(dialog).getAdapter() != null);
        ListView list = list(dialog);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新手礼包", ((TextView) view(list.getChildAt(0), "pg_gift_name")).getText().toString());

        view(dialog, "pj_dialog_gift_get").performClick(); // nothing claimed yet
        await(() -> requests("POST /gift/getGiftList.do").size() == 1 && list.getVisibility() == View.GONE);

        Object before = list.getAdapter();
        view(dialog, "pj_dialog_gift_all").performClick();
        // Compared with the earlier adapter, since each tab's reply sets a new one.
        await(() -> list(dialog).getAdapter() != before);
        assertEquals("领取", status(list, 0).getText().toString());
        status(list, 0).performClick();
        await(() -> "查看".equals(status(list(dialog), 0).getText().toString()));
        assertTrue(StandInServer.log().toString().contains("giftId=1"));

        view(dialog, "pj_dialog_gift_get").performClick();
        await(() -> requests("POST /gift/getGiftList.do").size() == 2 && list(dialog).getAdapter().getCount() == 1);
        status(list(dialog), 0).performClick();
        View detail = view(dialog, "pj_dialog_gift_detailLayout");
        assertEquals(View.VISIBLE, detail.getVisibility());
        String code = ((TextView) view(detail, "dialog_gift_success_code")).getText().toString();
        assertTrue(code, code.startsWith("GIFT1-"));
        view(dialog, "dialog_gift_success_copy").performClick();
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        view(dialog, "pj_dialog_gift_back").performClick();
        assertEquals(View.GONE, detail.getVisibility());
        view(dialog, "pj_dialog_gift_cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    // Gift rule: a refused claim leaves the row as it was
    @Test
    public void refusedClaimKeepsTheRow() {
        logIn("pages05");
        ZallaToSDK.showGiftDialog();
        GiftListDialog dialog = shown(GiftListDialog.class).get(0);
        await(() -> list(dialog).getChildCount() == 2);
        // claimed elsewhere meanwhile: the stand-in refuses a second claim
        Map<String, String> form = new HashMap<>();
        // Uses the logged-in user's ID and token, so the server counts this as the same user's
        // claim.
        form.put("userId", ZallaToSDK.getmUserID());
        form.put("token", ZallaToSDK.getmToken());
        form.put("giftId", "2");
        HttpUtils.post("https://uc.gamecenter.example/gift/getGift.do", form, new HttpListener());
        await(() -> requests("POST /gift/getGift.do").size() == 1);
        status(list(dialog), 1).performClick();
        await(() -> requests("POST /gift/getGift.do").size() == 2);
        settle();
        assertEquals("领取", status(list(dialog), 1).getText().toString());
        assertEquals(View.GONE, view(dialog, "pj_dialog_gift_detailLayout").getVisibility());
    }

    // Gift rules: a reply for a tab left before it came is dropped; a row tap claims that row's gift;
    // an empty first tab does not hide the second tab's gifts
    @Test
    public void lateReplyKeepsToItsTabAndARowTapClaimsItsGift() {
        logIn("pages06");
        ZallaToSDK.showGiftDialog();
        GiftListDialog dialog = shown(GiftListDialog.class).get(0);
        view(dialog, "pj_dialog_gift_get").performClick(); // before the first tab's reply
        await(() -> requests("POST /gift/getGiftList.do").size() == 1);
        settle();
        assertNull(list(dialog).getAdapter()); // nothing claimed yet

        view(dialog, "pj_dialog_gift_all").performClick();
        await(() -> list(dialog).getChildCount() == 2);
        list(dialog).getChildAt(1).performClick();
        await(() -> "查看".equals(status(list(dialog), 1).getText().toString()));
        assertEquals("领取", status(list(dialog), 0).getText().toString());
        view(dialog, "pj_dialog_gift_cancel").performClick();

        StandInServer.set("gifts", ""); // nothing on offer when the dialog opens
        ZallaToSDK.showGiftDialog();
        GiftListDialog next = shown(GiftListDialog.class).get(0);
        await(() -> list(next).getVisibility() == View.GONE);
        StandInServer.set("gifts", "2:每日礼包");
        view(next, "pj_dialog_gift_get").performClick();
        await(() -> requests("POST /gift/getGiftList.do").size() == 2 && list(next).getAdapter() != null);
        assertEquals(View.VISIBLE, list(next).getVisibility());
        view(next, "pj_dialog_gift_cancel").performClick();
    }

    /**
     * The customer service dialog shows the server's kefuQQ value. A second call while it shows
     * sends no second customer.do request.
     */
    @Test
    public void customerServiceShowsTheServersQq() {
        StandInServer.set("kefuQQ", "987654321");
        ZallaToSDK.showKeFuDialog();
        await(() -> shown(KeFuDialog.class).size() == 1);
        KeFuDialog kefu = shown(KeFuDialog.class).get(0);
        assertEquals("987654321", ((TextView) view(kefu, "pj_dialog_kefu_qq")).getText().toString());
        // while it shows, a second call asks nothing
        ZallaToSDK.showKeFuDialog();
        idle();
        assertEquals(1, requests("POST /sdk/customer.do").size());
        view(kefu, "pj_dialog_kefu_cancel").performClick();
        assertFalse(kefu.isShowing());
    }
}
