/*
 * Runs the phone-number login screen. The user types a mobile number, requests an SMS code, then
 * submits the number and code to log in. Two header buttons replace this dialog with the
 * account-login or registration dialog, passing on the same LoginListener. Every request is built
 * as a string map and handed to LoginTask along with this dialog and an int argument.
 * unusualChannel reads views that the constructor looks up, so it can only be called after
 * construction.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.center.ZallaToSDK;
import com.zallato.center.http.Api;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.task.LoginTask;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.ZallaToSharedPreferences;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机登录界面
 *
 */
public class PhoneDialog extends BaseDialog implements Serializable{
    /**
     * Only unusualChannel fills these, from shared preferences, and no other code in this class
     * reads them afterwards.
     */
    private String token;
    private String phone;
    /**
     * Shared-preferences keys for a stored phone number and token. They are public static but not
     * final, so other code can read them and could also reassign them.
     */
    public static String PHONE_KEY_SPECIAL = "songshumobilesss";
    public static String TOKEN_KEY_SPECIAL = "songshutokensss";

    /**
     * This listener is passed to every dialog and LoginTask this screen creates, so the caller's
     * callback carries across switches between login screens.
     */
    LoginListener mLoginListener;
    EditText  et_phone_account;
    Button  btn_login_getsmscode;
    EditText  et_login_smscode;
 
    private Button btn_login_entry;
    private Button mlogin;
    private Button mregister;

    /**
     * The new dialog is shown before this one is dismissed, and it gets the same mContext and
     * listener.
     */
    private View.OnClickListener mAccountloginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainDialog dialog = new MainDialog(mContext, mLoginListener);
            dialog.show();
            dismiss();
        }
    };
    
    private View.OnClickListener mRegistListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RegisterDialog dialog = new RegisterDialog(mContext,mLoginListener);
            dialog.show();
            dismiss();
        }
    };
    
    
    /**
     * The checks run in order and stop at the first blank field, so if both fields are empty only
     * the phone prompt appears. Only emptiness is checked here; no format check is done on the
     * number or the code.
     */
    private View.OnClickListener mLoginentryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNumber = et_phone_account.getText().toString();
            String code = et_login_smscode.getText().toString();
            
            if(TextUtils.isEmpty(phoneNumber)){
                Toast.makeText(mContext,"请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(code)){
                Toast.makeText(mContext,"请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            phoneLogin(phoneNumber, code);
        }
    };
    
    /**
     * The countdown starts as soon as phoneCode has handed the request to LoginTask, not when a
     * reply arrives, so it starts whatever the send result. Each tap builds a new TimerUtils with
     * a span of 60*1000 = 60000 ms, a step of 1000 ms, and the code button.
     */
    private View.OnClickListener mSmscodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNumber = et_phone_account.getText().toString();
            
            if(TextUtils.isEmpty(phoneNumber)){
                Toast.makeText(mContext,mContext.getResources().getString(
                        ResourceUtils.getStringId(mContext, "pj_phone_login_toast")), Toast.LENGTH_SHORT).show();
                return;
            }
            phoneCode(phoneNumber);
            //启动定时器
            new TimerUtils(60*1000,1000,btn_login_getsmscode).start();
        }
    };

    public PhoneDialog(Context context,LoginListener loginListener) {
        super(context);
        mLoginListener = loginListener;
        // setContentView must come before every findViewById below, because the lookups search the
        // layout inflated here. Ids are resolved by name through ResourceUtils, so a renamed
        // layout entry only shows up at runtime.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_phone_login"));
        
        TextView title = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_logintitle_title"));
        // If gameName is null or empty, the title keeps the text set in the layout.
        if(!TextUtils.isEmpty(ZallaToSDK.gameName)) {
            title.setText(ZallaToSDK.gameName);
        }

        mlogin = (Button) findViewById(ResourceUtils.getId(mContext, "zallato_login"));
        mlogin.setOnClickListener(mAccountloginListener);
        mregister = (Button) findViewById(ResourceUtils.getId(mContext, "btn_login_register"));
        mregister.setOnClickListener(mRegistListener);
        
        et_phone_account = (EditText) findViewById(ResourceUtils.getId(mContext, "et_phone_account"));
     
        btn_login_entry = (Button) findViewById(ResourceUtils.getId(mContext, "btn_login_entry"));
        btn_login_entry.setOnClickListener(mLoginentryListener);
        btn_login_getsmscode = (Button) findViewById(ResourceUtils.getId(mContext, "btn_login_getsmscode"));
        btn_login_getsmscode.setOnClickListener(mSmscodeListener);
        et_login_smscode = (EditText) findViewById(ResourceUtils.getId(mContext, "et_login_smscode"));

    }

    /**
     * Sends only the token to the token-verify endpoint. It uses the same LoginTask int argument,
     * 1, as phoneLogin, and the log line masks the token.
     */
    private void doTokenVerify(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doTokenVerify_token : ******");
        LoginTask task = new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, PhoneDialog.this, 1);
        task.start();
    }    
    
    /**
     *  手机号登录
     * @param mobile
     * @param vcode
     */
     final void phoneLogin(String mobile,String vcode) {
        // Sends the number and code exactly as typed. platformType is put twice and the second put
        // replaces the first, so the map holds "0". lang and dataeyeId are fixed values. The
        // channel, game id, udid, model and IMEI are only logged and are not added to params. The
        // request goes through startPhoneLogin, not start.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vcode", vcode);
        params.put("mobile", mobile);
        params.put("platformType", "android");
        params.put("lang", "zh_CN");
        params.put("dataeyeId", "ceshi");
        params.put("platformType", "0");
        ZallaToLogger.getInstance().setTesting(4086, 2, "手机登入url为 : "+Api.PHONELOGIN);
        ZallaToLogger.getInstance().setTesting(4086, 2, "phoneLogin_phoneNumber : "+mobile);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_cid : "+ZallaToSDK.getZallaToChannelId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_gameId : "+ZallaToSDK.getAppId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_udid : "+ZallaToSDK.getUDID());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_model : "+Utils.getPhoneModel());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_imei : "+Utils.getIMEI(mContext));
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_platformType : 0");

        LoginTask task = new LoginTask(mContext, Api.PHONELOGIN, params, mLoginListener, PhoneDialog.this, 1);
        task.startPhoneLogin();
    }
    
    /**
     * 发送短信验证码
     *
     */
    public void phoneCode(String mobile) {
        // smsType is fixed at "7". As in phoneLogin, the second platformType put leaves "0" in the
        // map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("smsType", "7");
        params.put("mobile", mobile);
        params.put("platformType", "android");
        params.put("lang", "zh_CN");
        params.put("platformType", "0");

        ZallaToLogger.getInstance().setTesting(4086, 2, "验证码发送url为 : "+Api.PHONECODE);
        ZallaToLogger.getInstance().setTesting(4086, 2, "phoneLogin_phoneNumber : "+mobile);
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_cid : "+ZallaToSDK.getZallaToChannelId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_gameId : "+ZallaToSDK.getAppId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_udid : "+ZallaToSDK.getUDID());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_model : "+Utils.getPhoneModel());
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_imei : "+Utils.getIMEI(mContext));
        ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_platformType : 0");

        // This request passes 3 as LoginTask's int argument and starts with startCode, whereas
        // phoneLogin passes 1 and starts with startPhoneLogin.
        LoginTask task = new LoginTask(mContext, Api.PHONECODE, params, mLoginListener, PhoneDialog.this, 3);
        task.startCode();
    }    

    /**
     * Only delegates to BaseDialog.show.
     */
    @Override
    public void show() {
        super.show();
    }
    
    /**
     * 隐藏账号登录和注册入口；已保存手机号和token时锁定输入并填入手机号
     */
    public void unusualChannel(){
        // INVISIBLE rather than GONE, so both buttons still take up their space in the layout.
        mlogin.setVisibility(View.INVISIBLE);
        mregister.setVisibility(View.INVISIBLE);
        
        // An empty string is the fallback, so a missing key counts the same as a stored empty
        // value.
        phone = ZallaToSharedPreferences.getInstance().get(PHONE_KEY_SPECIAL, "");
        token = ZallaToSharedPreferences.getInstance().get(TOKEN_KEY_SPECIAL, "");
        // The form is locked only when both stored values are non-empty. Disabled buttons fire no
        // clicks, so the prefilled number is then display-only and neither listener in this dialog
        // can send a request.
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)){
            btn_login_getsmscode.setEnabled(false);
            btn_login_entry.setEnabled(false);
            et_phone_account.setEnabled(false);
            et_login_smscode.setEnabled(false);
            et_phone_account.setText(phone);
        }
    }
}
