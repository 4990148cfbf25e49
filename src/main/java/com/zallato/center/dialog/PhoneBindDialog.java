/*
 * Binds a phone number to the account named in mUserName. One button requests an SMS code and
 * another submits the number with the code. A checkbox stores or clears a remind-later date keyed
 * by that user name. Both requests go through LoginTask with the given LoginListener and this
 * dialog, and the code button also starts a 60-second TimerUtils countdown on itself. Widgets are
 * found by resource name, so the layout must contain every id the constructor uses.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zallato.center.ZallaToSDK;
import com.zallato.center.http.Api;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.task.LoginTask;
import com.zallato.center.utils.FormVerifyUtils;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.ZallaToSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机界面：获取验证码、绑定；勾选“一周内不再提醒”时在用户名下保存再次提醒的日期，
 * LoginTask 登录时拿今天和它比较
 */
public class PhoneBindDialog extends BaseDialog {
    LoginListener mLoginListener;
    String mUserName;
    EditText et_phone_account;
    EditText et_phone_bind_smscode;
    Button btn_phone_bind_smscode;

    /**
     * Checks only the number, since no code exists yet. A bad number returns before any request is
     * sent or any countdown starts.
     */
    private View.OnClickListener mSmscodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mobile = et_phone_account.getText().toString();
            if (!FormVerifyUtils.checkMobile(mobile)) {
                Toast.makeText(mContext, "手机号输入有误，请重输", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            ZallaToLogger.getInstance().setTesting(4086, 2, "绑定手机验证码 mobile : " + mobile);
            new LoginTask(mContext, Api.PHONECODE, params, mLoginListener, PhoneBindDialog.this, 3).startCode();
            //启动定时器
            new TimerUtils(60 * 1000, 1000, btn_phone_bind_smscode).start();
        }
    };

    private View.OnClickListener mBindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mobile = et_phone_account.getText().toString();
            String code = et_phone_bind_smscode.getText().toString();
            if (!FormVerifyUtils.checkMobile(mobile)) {
                Toast.makeText(mContext, "手机号输入有误，请重输", Toast.LENGTH_SHORT).show();
                return;
            }
            // Checked after the number, so a bad number is reported first even when the code is
            // also empty.
            if (!FormVerifyUtils.checkSmsCode(code)) {
                Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            // The bind request sends the current SDK token and the stored user name along with the
            // number and code.
            params.put("token", ZallaToSDK.getmToken());
            params.put("userName", mUserName);
            params.put("mobile", mobile);
            params.put("vcode", code);
            ZallaToLogger.getInstance().setTesting(4086, 2, "绑定手机 userName : " + mUserName + " mobile : " + mobile);
            new LoginTask(mContext, Api.PHONE_BIND, params, mLoginListener, PhoneBindDialog.this, 1).startphonebind();
            // The dialog closes right after the request starts, so the result reaches the caller
            // only through mLoginListener.
            dismiss();
        }
    };

    public PhoneBindDialog(Context context, LoginListener loginListener, String userName) {
        super(context);
        mLoginListener = loginListener;
        mUserName = userName;
        // The content view must be set before the findViewById calls below, or they find nothing.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_phone_bind"));

        et_phone_account = (EditText) findViewById(ResourceUtils.getId(mContext, "et_phone_account"));
        et_phone_bind_smscode = (EditText) findViewById(ResourceUtils.getId(mContext, "et_phone_bind_smscode"));
        btn_phone_bind_smscode = (Button) findViewById(ResourceUtils.getId(mContext, "btn_phone_bind_smscode"));
        // The code and bind listeners are field initialisers, so they already exist when the
        // constructor body attaches them here.
        btn_phone_bind_smscode.setOnClickListener(mSmscodeListener);
        findViewById(ResourceUtils.getId(mContext, "btn_phone_bind")).setOnClickListener(mBindListener);
        findViewById(ResourceUtils.getId(mContext, "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        CheckBox noRemind = (CheckBox) findViewById(ResourceUtils.getId(mContext, "cb_phonebind_remeber"));
        noRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking saves today's date from TimerUtils.date() under the user name;
                // unchecking removes that entry. Because the key is the user name itself, every
                // dialog for the same user shares one entry.
                if (isChecked) {
                    ZallaToSharedPreferences.getInstance().save(mUserName, TimerUtils.date());
                } else {
                    ZallaToSharedPreferences.getInstance().remove(mUserName);
                }
            }
        });
    }
}
