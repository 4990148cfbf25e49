package com.zallato.standin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zallato.center.http.Api;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 3: the project's own sender (HttpUtils.post -> HttpTask) reaches the stand-in under the code's host name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void registerThenLoginGetsTheStandInsComputedAnswers() throws Exception {
        String name = "si" + System.currentTimeMillis() % 100000000L;
        assertEquals("ok 注册成功 " + name, post(Api.REG, name, "secret1"));
        assertEquals("failure 400 密码错误", post(Api.LOGIN, name, "wrong12"));
        assertEquals("ok 登录成功 " + name, post(Api.LOGIN, name, "secret1"));
    }

    /** What the center's listener hears for a form POST of userName / password. */
    private static String post(String url, String userName, String password) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        final String[] heard = new String[1];
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                heard[0] = "ok " + msg + " " + json.optJSONObject("data").optString("userName");
            }

            @Override
            public void onFailure(String code, String msg) {
                heard[0] = "failure " + code + " " + msg;
            }

            @Override
            public void onExcetion(String exception) {
                heard[0] = "exception " + exception;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; heard[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return heard[0];
    }
}
