/*
 * Runs the account login screen: the constructor fills the title, marquee, remember box and
 * username dropdown from ZallaToSDK, Consts and Utils, and wires four entry points. The login
 * button chooses between a saved-token login and a password login, and quick register starts its
 * own login; registration and phone login open another dialog and dismiss this one. Every login
 * path sets Consts.LOGIN_USERNAME, then starts a LoginTask that receives this dialog and the
 * listener. cleanPassword and show(boolean) are the calls open to outside code.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.center.Consts;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.http.Api;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.task.LoginTask;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.Utils;
import com.zallato.center.utils.ZallaToLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号登录界面：历史用户名（最新的在前）、记住密码、保存的token登录、注册、手机登录、一键注册
 */
public class MainDialog extends BaseDialog {
    // 用户有保存的token时密码框里的占位，点登录时改用token登录
    private static final String TOKEN_MASK = "********";

    LoginListener mLoginListener;
    EditText mUserNameEt;
    EditText mPasswordEt;
    ListView mUserListView;
    /**
     * Loaded once in the constructor; the dropdown, show(true) and item clicks all index this same
     * list.
     */
    List<String> mUserNames;

    private View.OnClickListener mEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order: an empty name shows a toast and stops before the password
            // is read, and an empty password shows a toast next.
            String name = mUserNameEt.getText().toString();
            String pwd = mPasswordEt.getText().toString();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, mContext.getResources().getString(
                        ResourceUtils.getStringId(mContext, "pj_login_hints")), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(mContext, mContext.getResources().getString(
                        ResourceUtils.getStringId(mContext, "pj_input_password_hint")), Toast.LENGTH_SHORT).show();
                return;
            }
            // The token path needs both the mask text and a saved token for the typed name. Typing
            // the mask by hand for a name with no token sends the eight asterisks as a password,
            // and any edit to the mask also falls through to password login.
            String token = Utils.getTokenByUserName(name);
            if (TOKEN_MASK.equals(pwd) && !TextUtils.isEmpty(token)) {
                doTokenVerify(name, token);
            } else {
                doLogin(false, name, pwd);
            }
        }
    };

    private View.OnClickListener mRegistListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the same listener on, so a login finished during registration reaches the
            // same receiver.
            new RegisterDialog(mContext, mLoginListener).show();
            dismiss();
        }
    };

    private View.OnClickListener mPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new PhoneDialog(mContext, mLoginListener).show();
            dismiss();
        }
    };

    public MainDialog(Context context, LoginListener loginListener) {
        super(context);
        mLoginListener = loginListener;
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_main"));

        TextView title = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_logintitle_title"));
        // Keeps the layout's own title when gameName is empty or null.
        if (!TextUtils.isEmpty(ZallaToSDK.gameName)) {
            title.setText(ZallaToSDK.gameName);
        }
        // 跑马灯：checkUpdate 给的 scrollDescs，没有时不显示
        TextView marquee = (TextView) findViewById(ResourceUtils.getId(mContext, "marquee_1"));
        StringBuilder lines = new StringBuilder();
        // Each entry is followed by eight spaces and trim drops the last run, so ["A","B"] shows
        // as A, eight spaces, then B.
        for (int i = 0; i < Consts.paomadengtext.length(); i++) {
            lines.append(Consts.paomadengtext.optString(i)).append("        ");
        }
        marquee.setText(lines.toString().trim());
        marquee.setVisibility(lines.length() == 0 ? View.GONE : View.VISIBLE);
        marquee.setSelected(true); // 选中后才滚动

        mUserNameEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
        mPasswordEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));

        CheckBox remember = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_login_remember"));
        // The box starts from the global flag and writes each change straight back to it, so the
        // choice outlives this dialog and applies to every later login.
        remember.setChecked(Consts.IS_REMEMBER_PASSWORD);
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Consts.IS_REMEMBER_PASSWORD = isChecked;
            }
        });

        // 历史用户名下拉列表，点箭头展开/收起，选中一项即填入
        mUserNames = Utils.getUserNameList();
        mUserListView = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_userlist"));
        mUserListView.setAdapter(new ArrayAdapter<String>(mContext,
                ResourceUtils.getLayoutId(mContext, "pj_adapter_account_dropdown_item"),
                ResourceUtils.getId(mContext, "pj_mian_username_text"), mUserNames));
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filling a user also sets the password field: the mask if that name has a saved
                // token, empty otherwise.
                fillUser(mUserNames.get(position));
                mUserListView.setVisibility(View.GONE);
            }
        });
        findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between shown and gone; picking any item hides the list again.
                mUserListView.setVisibility(mUserListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry")).setOnClickListener(mEntryListener);
        findViewById(ResourceUtils.getId(mContext, "pj_main_title_regist")).setOnClickListener(mRegistListener);
        findViewById(ResourceUtils.getId(mContext, "pj_main_dialog_phone")).setOnClickListener(mPhoneListener);
        findViewById(ResourceUtils.getId(mContext, "btn_login_onekey")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick register ignores both fields and sends no name or password.
                doLogin(true, "", "");
            }
        });
    }

    /**
     * @param fillLastUser 为 true 时填入最近登录的用户名（有保存的token时密码框显示占位）
     */
    public void show(boolean fillLastUser) {
        // With no saved names, show(true) acts like show() and leaves the fields as they are.
        if (fillLastUser && !mUserNames.isEmpty()) {
            fillUser(mUserNames.get(0));
        }
        show();
    }

    /**
     * 登录失败时清空密码框（占位也清掉，下次须输入密码）
     */
    public void cleanPassword() {
        // Clearing also removes the mask, so the next try from this screen must use a typed
        // password unless a user is picked again.
        mPasswordEt.setText("");
    }

    final void fillUser(String userName) {
        mUserNameEt.setText(userName);
        mPasswordEt.setText(TextUtils.isEmpty(Utils.getTokenByUserName(userName)) ? "" : TOKEN_MASK);
    }

    /**
     * 账号登录或一键注册（与注册界面的登录相同）
     */
    final void doLogin(boolean quickRegister, String loginName, String password) {
        Map<String, String> params = new HashMap<String, String>();
        String url = Api.LOGIN;
        // The branch picks the endpoint and the value of LOGIN_USERNAME: quick register uses
        // Api.QUICK_LOGIN with an empty map and the guest name, while a normal login uses
        // Api.LOGIN with the typed name and password.
        if (quickRegister) {
            url = Api.QUICK_LOGIN;
            Consts.LOGIN_USERNAME = "游客";
            ZallaToLogger.getInstance().setTesting(4086, 2, "点击了一键注册！");
        } else {
            Consts.LOGIN_USERNAME = loginName;
            params.put("userName", loginName);
            params.put("password", password);
            ZallaToLogger.getInstance().setTesting(4086, 2, "doLogin_userName : " + loginName);
        }
        // LOGIN_USERNAME is set before the task starts, so the task and anything it calls see the
        // name being tried.
        new LoginTask(mContext, quickRegister, url, params, mLoginListener, MainDialog.this, 1).start();
    }

    /**
     * 用保存的token登录
     */
    final void doTokenVerify(String userName, String token) {
        // Sends only the saved token to Api.TOKEN_VERIFY; the name goes into LOGIN_USERNAME, not
        // into the request.
        Consts.LOGIN_USERNAME = userName;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doTokenVerify_userName : " + userName);
        // Uses the LoginTask constructor that has no quick-register flag.
        new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, MainDialog.this, 1).start();
    }
}
