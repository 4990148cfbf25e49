/*
 * Lists the accounts returned with a phone login and logs in with whichever one the user taps.
 * Each row shows a user name and its last login time. A row's position maps straight back into
 * mUsers, so rows and users must stay in the same order. Logging in sends the chosen account's
 * token to the token-verify endpoint through LoginTask.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallato.center.Consts;
import com.zallato.center.bean.ZallaToThreePhonebean;
import com.zallato.center.http.Api;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.task.LoginTask;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机号绑定了多个账号（短信登录 smsLoginType 3）时选择其中一个登录，用该账号的token登录
 */
public class PhoneChoiceAccounDialog extends BaseDialog {
    LoginListener mLoginListener;
    /**
     * Kept as a field so the click handler can map a row position back to its user. It is filled
     * once in the constructor.
     */
    List<ZallaToThreePhonebean.User> mUsers;

    public PhoneChoiceAccounDialog(Context context, LoginListener loginListener, ZallaToThreePhonebean bean) {
        super(context);
        mLoginListener = loginListener;
        mUsers = bean.getData().getUsers();
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_phone_choice_accound"));

        List<String> items = new ArrayList<String>();
        for (ZallaToThreePhonebean.User user : mUsers) {
            // Name and time are joined with four spaces into one string, because the adapter fills
            // a single text view per row.
            items.add(user.getUserName() + "    " + user.getLastLoginTime());
        }
        ListView userList = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_phone_login_userlist"));
        userList.setAdapter(new ArrayAdapter<String>(mContext,
                ResourceUtils.getLayoutId(mContext, "pj_adapter_account_choose_item"),
                ResourceUtils.getId(mContext, "pj_mian_username_text"), items));
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses position directly as the index into mUsers, which holds because the items
                // list was built from mUsers in order.
                login(mUsers.get(position));
            }
        });
    }

    final void login(ZallaToThreePhonebean.User user) {
        // Set before the request is sent, so Consts holds the chosen name even if the request
        // later fails.
        Consts.LOGIN_USERNAME = user.getUserName();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        ZallaToLogger.getInstance().setTesting(4086, 2, "选择账号登录 userName : " + user.getUserName());
        new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, PhoneChoiceAccounDialog.this, 1).start();
    }
}
