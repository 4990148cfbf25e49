/*
 * Drives the center's login dialogs under Robolectric the way a player would. Each test configures
 * StandInServer, initializes the SDK through start, opens the dialog chain with doLogin, types
 * into and clicks views found by resource-id name, then waits with await for the asynchronous
 * replies. Results are read from the listener's logins list and failures counter, from the newest
 * shown dialog of a type, from the latest toast, and from the request log that requests() exposes.
 * setUp and tearDown reset static SDK and Consts state, which would otherwise carry a login, a
 * marquee or a setting into the next test.
 */
package com.zallato.center.dialog;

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
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.center.Consts;
import com.zallato.center.H5WebViewActivity;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.bean.ZallaToUserBean;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.service.FloatViewService;
import com.zallato.center.utils.AppCacheUtils;
import com.zallato.center.utils.NoticeDao;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;
import com.zallato.center.utils.ZallaToSharedPreferences;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The center's login screens, typed into and clicked, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {
    /**
     * The one password every test account uses; its length satisfies the register rules that
     * registerFieldRules exercises.
     */
    static final String PWD = "secret123";
    /**
     * Host activity for the SDK's dialogs, rebuilt in every setUp.
     */
    Activity activity;
    /**
     * Every bean passed to onSuccess, in order; tests wait on its size to know a login finished,
     * since the replies arrive asynchronously.
     */
    final List<ZallaToUserBean> logins = new ArrayList<>();
    /**
     * Counts onFailure calls; accountLoginRules waits for it to reach 1 after a wrong password.
     */
    int failures;
    /**
     * Handed to every doLogin call; it only records, so assertions run after await rather than
     * inside the callback.
     */
    final LoginListener listener = new LoginListener() {
        public void onSuccess(ZallaToUserBean bean) { logins.add(bean); }
        public void onFailure() { failures++; }
    };

    @Before
    public void setUp() throws Exception {
        // reset runs before each test so the request counts and SMS codes asserted later belong to
        // this test alone.
        StandInServer.start();
        StandInServer.reset();
        // static state of the center outlives a test's application
        ZallaToSDK.destroy();
        // Clears the remembered last user by reflection, so doLogin starts as for a first-time
        // player; phoneLoginChooseAccount relies on no user being known.
        setStatic(ZallaToSDK.class, "lastLoginUsername", null);
        // start waits for this array to hold two marquee entries, so it must begin empty or the
        // wait could pass before the update check replied.
        Consts.paomadengtext = new JSONArray();
        // The remember checkbox in accountLoginRules can turn this off; restoring it keeps tokens
        // saved in the other tests.
        Consts.IS_REMEMBER_PASSWORD = true;
        Application app = RuntimeEnvironment.getApplication();
        // Binding FloatViewService returns the binder of an already created service, so the float
        // menu shown after a login can bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
        // setup() takes the activity through create, start and resume so dialogs can attach to its
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ZallaToSDK.destroy();
        Consts.IS_REMEMBER_PASSWORD = true;
    }

    /** Stand-in settings (key, value, ...), then initialize; waits for the update check (marquee). */
    void start(String... settings) {
        // Settings come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when reading the missing value.
        for (int i = 0; i < settings.length; i += 2) {
            StandInServer.set(settings[i], settings[i + 1]);
        }
        // The marquee always has two bar-separated entries; the await below counts them, so this
        // value and the length check must agree.
        StandInServer.set("marquee", "开服活动|维护公告");
        ZallaToSDK.initialize(activity, 1001, "1", "key");
        // initialize's update check fills Consts.paomadengtext asynchronously; waiting for both
        // entries ensures the login screens see it, as accountLogin checks the joined text.
        await(() -> Consts.paomadengtext.length() == 2);
    }

    /**
     * Writes a static field regardless of access; a wrong name throws NoSuchFieldException and
     * fails setUp.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work such as dialogs opening
     * has happened before the test looks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every dialog shown so far and keeps the last match, so it returns the newest instance
     * even if older ones of the type were dismissed; null when none matched.
     */
    static <T extends Dialog> T last(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /**
     * The generic return lets callers assign to Button or ListView without a cast; a mismatched
     * type fails with ClassCastException at that assignment.
     */
    static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
    }

    /**
     * Sets the text directly, so no key events run; only text watchers on the field see the
     * change.
     */
    static void type(Dialog dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    /**
     * Idles after the click so dialogs the handler shows or dismisses are visible to last() and
     * isShowing(); replies from the server still need await.
     */
    static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        idle();
    }

    /**
     * Depth-first search returning the first TextView, Buttons included, whose text equals the
     * string exactly; used for dialog buttons the test cannot reach by id name.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Text of the latest toast, or null if none; tests read it right after a click because a later
     * toast replaces it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Calls the server directly with the SDK's own HTTP helper to prepare accounts outside the
     * screens; pairs build the form, and a duplicate key keeps its last value.
     */
    static String post(String path, String... form) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        return ZallaToHttpUtils.httpPost("https://uc.gamecenter.example/" + path, params);
    }

    /** Binds the number to an existing account at the stand-in. */
    static void bindAtServer(String userName, String mobile) throws Exception {
        // The code request comes first because lastSmsCode then reads the code just issued for
        // this number.
        post("sms/sendCode.do", "mobile", mobile);
        post("user/bindPhone.do", "userName", userName, "mobile", mobile, "vcode", StandInServer.lastSmsCode(mobile));
    }

    /**
     * Returns whichever MainDialog was shown last; if doLogin opened another dialog instead, this
     * is an older one or null.
     */
    MainDialog openLogin() {
        ZallaToSDK.doLogin(listener);
        idle();
        return last(MainDialog.class);
    }

    /**
     * Opens a fresh account dialog each time, so repeated logins in phoneBind go through the whole
     * dialog flow.
     */
    void passwordLogin(String name, String password) {
        MainDialog main = openLogin();
        type(main, "pj_main_login_username", name);
        type(main, "pj_main_login_password", password);
        click(main, "pj_main_login_entry");
    }

    /**
     * Counts stored rows for one notice of player01; accountLogin expects 1 after both the first
     * and the second login, so the notice is not stored twice.
     */
    int noticeRows() {
        return new NoticeDao(activity).query("player01", "nav1", "n1", "2024-01-01 10:00:00");
    }

    // Account login: right password → bean, token and user list, notices, ad popup, float menu, phone-bind and
    // real-name prompts; the next login takes the saved token
    @Test
    public void accountLogin() throws Exception {
        // createdTime is taken from the register reply so the bean's value can be matched against
        // what the server stored.
        String created = new JSONObject(post("user/register.do", "userName", "player01", "password", PWD))
                .getJSONObject("data").getString("createdTime");
        Thread.sleep(1000); // the login's active time is a later second
        // These settings precede the ADPopwindowDialog and MaterialDialog checks below; the notice
        // n1:nav1 matches the key noticeRows queries.
        start("advStatus", "1", "statusIDC", "1", "notices", "n1:nav1");
        MainDialog main = openLogin();
        // The two marquee entries appear in one TextView joined by eight spaces.
        assertEquals("开服活动        维护公告", ((TextView) view(main, "marquee_1")).getText().toString());
        type(main, "pj_main_login_username", "player01");
        type(main, "pj_main_login_password", PWD);
        click(main, "pj_main_login_entry");
        // Waits on all three together because the bean, the ad popup and the cached configuration
        // arrive independently and in no fixed order.
        await(() -> logins.size() == 1 && last(ADPopwindowDialog.class) != null
                && AppCacheUtils.get(activity).getString("configuration") != null);
        ZallaToUserBean bean = logins.get(0);
        assertEquals("player01", bean.getUserName());
        assertEquals(created, bean.getCreatedTime());
        // The token saved per user must equal the bean's; the second login below relies on it.
        assertEquals(bean.getToken(), Utils.getTokenByUserName("player01"));
        assertEquals("player01", Utils.getUserNameList().get(0));
        assertEquals(1, noticeRows());
        assertNotNull(last(PhoneBindDialog.class));

        MaterialDialog realName = last(MaterialDialog.class);
        // The real-name prompt's button is found by its text, as it has no id the test uses.
        byText(realName.getWindow().getDecorView(), "认证").performClick();
        // The H5 page may start after the click returns, hence await before reading the intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://uc.gamecenter.example/idcard/tobind.do", page.getStringExtra("url"));

        // Second login: the name is prefilled and entry works with no typing; the single
        // tokenVerify request shows the saved token was used.
        main = openLogin();
        assertEquals("player01", ((EditText) view(main, "pj_main_login_username")).getText().toString());
        click(main, "pj_main_login_entry");
        await(() -> logins.size() == 2);
        assertEquals(1, requests("POST /user/tokenVerify.do").size());
        assertEquals(1, noticeRows());
    }

    // Account login rules: empty fields send nothing; a wrong password fails with the server's message and a
    // cleared box; remember-password off keeps no token
    @Test
    public void accountLoginRules() throws Exception {
        post("user/register.do", "userName", "player02", "password", PWD);
        start();
        MainDialog main = openLogin();
        // Empty username gives a toast and sends nothing; the same holds for an empty password
        // next.
        click(main, "pj_main_login_entry");
        assertEquals("请输入账号", toast());
        type(main, "pj_main_login_username", "player02");
        click(main, "pj_main_login_entry");
        assertEquals("请输入密码", toast());
        assertEquals(0, requests("POST /user/login.do").size());

        type(main, "pj_main_login_password", "wrong-pass");
        click(main, "pj_main_login_entry");
        // After the failure the server's message is the latest toast and the password box has been
        // cleared.
        await(() -> failures == 1);
        assertEquals("密码错误", toast());
        assertEquals("", ((EditText) view(main, "pj_main_login_password")).getText().toString());

        ((CheckBox) view(main, "pj_main_login_remember")).setChecked(false);
        type(main, "pj_main_login_password", PWD);
        click(main, "pj_main_login_entry");
        await(() -> logins.size() == 1);
        // With remember off the stored token is the empty string, and the next account dialog
        // shows no password.
        assertEquals("", Utils.getTokenByUserName("player02"));
        assertEquals("", ((EditText) view(openLogin(), "pj_main_login_password")).getText().toString());
    }

    // Register: the licence dialog returns to register, register returns to the account dialog; register logs in
    @Test
    public void register() {
        start();
        click(openLogin(), "pj_main_title_regist");
        RegisterDialog reg = last(RegisterDialog.class);
        // Opening the licence hides the register dialog instead of stacking on it; the licence's
        // back button shows it again.
        click(reg, "btn_register_licence");
        assertFalse(reg.isShowing());
        byText(last(LicenseDialog.class).getWindow().getDecorView(), "返回").performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        click(last(RegisterDialog.class), "btn_register_back");
        // Back from register leaves the account dialog as the latest shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainDialog);

        click(last(MainDialog.class), "pj_main_title_regist");
        reg = last(RegisterDialog.class);
        type(reg, "et_register", "newplayer");
        type(reg, "et_register_capcha", PWD);
        type(reg, "et_register_capcha_confirm", PWD);
        // Valid name and matching passwords: registering logs the player in directly and closes
        // the dialog.
        click(reg, "btn_register");
        await(() -> logins.size() == 1);
        assertEquals("newplayer", logins.get(0).getUserName());
        assertEquals(2, logins.get(0).getType());
        assertFalse(reg.isShowing());
    }

    // Register rules: each bad field gives its toast and sends nothing
    @Test
    public void registerFieldRules() {
        start();
        click(openLogin(), "pj_main_title_regist");
        RegisterDialog reg = last(RegisterDialog.class);
        // Checks run name, password, confirmation, one toast per click; five characters fails the
        // first.
        type(reg, "et_register", "short");
        click(reg, "btn_register");
        assertEquals("账号须为6～15位字符", toast());
        type(reg, "et_register", "goodname");
        type(reg, "et_register_capcha", "12345");
        click(reg, "btn_register");
        assertEquals("密码须为6～30位字符", toast());
        type(reg, "et_register_capcha", PWD);
        type(reg, "et_register_capcha_confirm", PWD + "x");
        click(reg, "btn_register");
        assertEquals("两次输入的密码不一致", toast());
        // No rejected form ever reached the register endpoint.
        assertEquals(0, requests("POST /user/register.do").size());
    }

    /**
     * Each one-key tap creates a new account and logs in, so it waits for one more bean and
     * returns the newest success dialog.
     */
    QuickRegisterSuccessDialog oneKey() {
        int before = logins.size();
        click(openLogin(), "btn_login_onekey");
        await(() -> logins.size() == before + 1);
        return last(QuickRegisterSuccessDialog.class);
    }

    // One-key register shows the credentials; sent to a phone; screenshot file; close → bind prompt
    @Test
    public void oneKeyRegister() {
        start();
        QuickRegisterSuccessDialog quick = oneKey();
        String name = ((TextView) view(quick, "pj_quick_regist_username")).getText().toString();
        assertEquals(logins.get(0).getUserName(), name);
        assertTrue(((TextView) view(quick, "pj_quick_regist_password")).getText().length() > 0);
        assertEquals(2, logins.get(0).getType());
        // No bind prompt while the success dialog is up; it appears only after close, as checked
        // at the end.
        assertNull(last(PhoneBindDialog.class));
        // A 7-digit number is refused locally with a toast; the 11-digit one below is sent.
        type(quick, "pj_quick_regist_phone", "1380013");
        click(quick, "pj_quick_regist_send");
        assertEquals("手机号輸入有误,请重输~!", toast());
        type(quick, "pj_quick_regist_phone", "13800138000");
        click(quick, "pj_quick_regist_send");
        await(() -> "发送成功".equals(toast()));
        // The request log records the SMS to this number with the account name.
        assertEquals(1, requests("SMS 13800138000 account " + name).size());

        // the host: an SD card and the storage permissions (the album registration itself needs
        // the device's image decoder, which the host lacks; the file is what the SDK writes)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Mounted storage plus the granted permissions let the screenshot button write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A second one-key account; its screenshot must be the only file in Photo and a .png.
        click(oneKey(), "pj_quick_regist_jietu");
        String[] shots = new File(Environment.getExternalStorageDirectory(), "Photo").list();
        assertEquals(1, shots.length);
        assertTrue(shots[0].endsWith(".png"));

        // A third account; closing its success dialog brings up the bind prompt.
        click(oneKey(), "pj_quick_regist_close");
        assertNotNull(last(PhoneBindDialog.class));
    }

    // Phone SMS login: empty fields; the code starts the countdown; a new number (type 2), then a bound one (type 1)
    @Test
    public void phoneLogin() throws Exception {
        start();
        click(openLogin(), "pj_main_dialog_phone");
        PhoneDialog phone = last(PhoneDialog.class);
        // No number: a toast and no code request.
        click(phone, "btn_login_getsmscode");
        assertEquals("请输入手机号", toast());
        type(phone, "et_phone_account", "13900139000");
        click(phone, "btn_login_entry");
        assertEquals("请输入短信验证码", toast());
        click(phone, "btn_login_getsmscode");
        // The code button is disabled at once and shows the seconds remaining, matched as digits
        // followed by s.
        Button code = view(phone, "btn_login_getsmscode");
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString().matches("\\d+s"));
        // The code is issued asynchronously; wait until the server holds one for the number.
        await(() -> StandInServer.lastSmsCode("13900139000") != null);
        type(phone, "et_login_smscode", StandInServer.lastSmsCode("13900139000"));
        click(phone, "btn_login_entry");
        await(() -> logins.size() == 1);
        // A number with no account logs in as a new user named m plus the number.
        assertEquals("m13900139000", logins.get(0).getUserName());

        click(openLogin(), "pj_main_dialog_phone");
        phone = last(PhoneDialog.class);
        type(phone, "et_phone_account", "13900139000");
        click(phone, "btn_login_getsmscode");
        // Waiting for the second SMS ensures lastSmsCode returns the new code, not the first.
        await(() -> requests("SMS 13900139000").size() == 2);
        Thread.sleep(1000); // the second login's active time is a later second than the creation
        type(phone, "et_login_smscode", StandInServer.lastSmsCode("13900139000"));
        click(phone, "btn_login_entry");
        await(() -> logins.size() == 2);
        assertEquals("m13900139000", logins.get(1).getUserName());
        // Same account both times: the created time is unchanged.
        assertEquals(logins.get(0).getCreatedTime(), logins.get(1).getCreatedTime());
        assertEquals(2, requests("POST /user/phoneLogin.do").size());
    }

    // The phone dialog first (mobileLogoShow, no user known); a number bound to two accounts (type 3)
    // opens the chooser, and the chosen account logs in
    @Test
    public void phoneLoginChooseAccount() throws Exception {
        post("user/register.do", "userName", "player04", "password", PWD);
        post("user/register.do", "userName", "player05", "password", PWD);
        // Binding both accounts sends two codes; the login's own code is the third, which the
        // await below counts.
        bindAtServer("player04", "13700137000");
        bindAtServer("player05", "13700137000");
        // With mobileLogoShow on and no remembered user, doLogin opens the phone dialog directly,
        // so it is fetched with last rather than openLogin.
        start("mobileLogoShow", "1");
        ZallaToSDK.doLogin(listener);
        idle();
        PhoneDialog phone = last(PhoneDialog.class);
        type(phone, "et_phone_account", "13700137000");
        click(phone, "btn_login_getsmscode");
        await(() -> requests("SMS 13700137000").size() == 3);
        type(phone, "et_login_smscode", StandInServer.lastSmsCode("13700137000"));
        click(phone, "btn_login_entry");
        await(() -> last(PhoneChoiceAccounDialog.class) != null);
        // Nothing logs in until an account is chosen.
        assertTrue(logins.isEmpty());
        PhoneChoiceAccounDialog choice = last(PhoneChoiceAccounDialog.class);
        ListView users = view(choice, "pj_phone_login_userlist");
        assertEquals(2, users.getAdapter().getCount());
        // Position 1 selects the second account in the adapter's order, player05 as asserted
        // below.
        users.performItemClick(null, 1, 1);
        await(() -> logins.size() == 1);
        assertEquals("player05", logins.get(0).getUserName());
        assertTrue(openLogin().isShowing()); // a known user: the account dialog
    }

    // Phone bind: "don't remind" keeps the prompt from the next login; code and bind
    @Test
    public void phoneBind() throws Exception {
        post("user/register.do", "userName", "player06", "password", PWD);
        post("user/register.do", "userName", "player07", "password", PWD);
        start();
        passwordLogin("player06", PWD);
        await(() -> last(PhoneBindDialog.class) != null);
        PhoneBindDialog bind = last(PhoneBindDialog.class);
        ((CheckBox) view(bind, "cb_phonebind_remeber")).setChecked(true);
        // Ticking the box stores today's date under the user's name.
        assertEquals(TimerUtils.date(), ZallaToSharedPreferences.getInstance().get("player06", ""));
        click(bind, "close");
        passwordLogin("player06", PWD);
        await(() -> logins.size() == 2);
        // No new PhoneBindDialog was shown on the second login: the newest is still the first.
        assertEquals(bind, last(PhoneBindDialog.class));

        passwordLogin("player07", PWD);
        // player07 has no stored date, so its login shows a new prompt.
        await(() -> last(PhoneBindDialog.class) != bind);
        PhoneBindDialog bind7 = last(PhoneBindDialog.class);
        type(bind7, "et_phone_account", "1360013");
        click(bind7, "btn_phone_bind_smscode");
        assertEquals("手机号输入有误，请重输", toast());
        type(bind7, "et_phone_account", "13600136000");
        click(bind7, "btn_phone_bind_smscode");
        // A valid number disables the code button before any reply arrives.
        assertFalse(((Button) view(bind7, "btn_phone_bind_smscode")).isEnabled());
        await(() -> StandInServer.lastSmsCode("13600136000") != null);
        click(bind7, "btn_phone_bind");
        assertEquals("请输入短信验证码", toast());
        type(bind7, "et_phone_bind_smscode", StandInServer.lastSmsCode("13600136000"));
        click(bind7, "btn_phone_bind");
        // A correct code dismisses the dialog on click; the bind's reply is then checked through
        // Consts.data.
        assertFalse(bind7.isShowing());
        // the code request's reply carries the mobile too: wait for the bind's, which names the account
        await(() -> Consts.data != null && "13600136000".equals(Consts.data.optString("mobile"))
                && Consts.data.has("userName"));
        assertEquals("player07", Consts.data.optString("userName"));
    }
}
