/*
 * Runs the account registration screen, with a user name, a password and a confirmation field,
 * plus links back to account login, to the license screen and to one-click registration. Each
 * navigation listener opens the next dialog with the same LoginListener and then dismisses this
 * one. The form is validated locally and then doReg passes a parameter map to LoginTask. The
 * one-click link goes through doLogin in quick mode. Both paths pass this dialog to LoginTask.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.center.Consts;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.http.Api;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.task.LoginTask;
import com.zallato.center.utils.FormVerifyUtils;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 *
 */
public class RegisterDialog extends BaseDialog implements Serializable {
    LoginListener mLoginListener;
    EditText et_register;
    EditText et_register_capcha;
    EditText et_register_capcha_confirm;
    private Button btn_register_licence;

    private TextView btn_login_onekey;
    private Button btn_register;
    private Button mregister_back;

    /**
     * Back returns to MainDialog. It is shown before this dialog is dismissed and reuses the same
     * listener.
     */
    private View.OnClickListener mRegistbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	MainDialog dialog = new MainDialog(mContext, mLoginListener);
            dialog.show();
            dismiss();
        }
    }; 
    
    /**
     * Opens the license screen and dismisses this one, so leaving the license screen does not
     * return to a still-open registration dialog.
     */
    private View.OnClickListener mRegisterlicenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LicenseDialog dialog = new LicenseDialog(mContext,mLoginListener);
            dialog.show();
            dismiss();
        }
    };
    
    /**
     * In quick mode doLogin ignores the name and password, so the two empty strings are never
     * sent.
     */
    private View.OnClickListener mRegistonekeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	doLogin(true,"","");
        }
    };
    
    /**
     * The checks run in order: user name rule, password rule, then an exact, case-sensitive match
     * of the confirmation. The first failure shows its toast and stops, so doReg only ever
     * receives values that passed all three.
     */
    private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	String name = et_register.getText().toString();
        	String pwd = et_register_capcha.getText().toString();
        	String pwd_conf = et_register_capcha_confirm.getText().toString();
        	if(!FormVerifyUtils.checkUserName(name)){
                Toast.makeText(mContext,mContext.getResources().getString(
                		ResourceUtils.getStringId(mContext, "pj_register_toast_name")), Toast.LENGTH_SHORT).show();
                return;    
        	}
        	if(!FormVerifyUtils.checkPassword(pwd)){
        		Toast.makeText(mContext,mContext.getResources().getString(
        				ResourceUtils.getStringId(mContext, "pj_register_toast_pwd")), Toast.LENGTH_SHORT).show();
        		return;    
        	}
        	if(!pwd.equals(pwd_conf)){
        		Toast.makeText(mContext,mContext.getResources().getString(
        				ResourceUtils.getStringId(mContext, "pj_register_toast_pwdwrong")), Toast.LENGTH_SHORT).show();
        		return;    
        	}
        	
        	doReg(name,pwd);
        }
    };
    
    public RegisterDialog(Context context,LoginListener loginListener) {
        super(context);
        mLoginListener = loginListener;
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_register"));
        
        // If gameName is null or empty, the title keeps the text set in the layout.
        TextView title = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_logintitle_title"));
        if(!TextUtils.isEmpty(ZallaToSDK.gameName)) {
            title.setText(ZallaToSDK.gameName);
        }
        mregister_back = (Button) findViewById(ResourceUtils.getId(mContext, "btn_register_back"));
        mregister_back.setOnClickListener(mRegistbackListener);
        et_register = (EditText) findViewById(ResourceUtils.getId(mContext, "et_register"));
        et_register_capcha = (EditText) findViewById(ResourceUtils.getId(mContext, "et_register_capcha"));
        et_register_capcha_confirm = (EditText) findViewById(ResourceUtils.getId(mContext, "et_register_capcha_confirm"));
        btn_register_licence = (Button) findViewById(ResourceUtils.getId(mContext, "btn_register_licence"));
        btn_register_licence.setOnClickListener(mRegisterlicenceListener);
        
        btn_login_onekey = (TextView) findViewById(ResourceUtils.getId(mContext, "btn_login_onekey"));
        btn_login_onekey.setOnClickListener(mRegistonekeyListener);
        
        // Both password fields are masked below, after all lookups, so the views must already be
        // found by then.
        btn_register = (Button) findViewById(ResourceUtils.getId(mContext, "btn_register"));
        btn_register.setOnClickListener(mRegistEntryListener);
        
        //密码输入框不显示明文
        et_register_capcha.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_register_capcha_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    
    /**
     * 登录
     * @param quickRegister
     *            是否是一键注册
     * @param loginName
     * @param password
     */
    final void doLogin(boolean quickRegister, String loginName,
	    String password) {
	// Consts.LOGIN_USERNAME is a shared static written before the task starts. In quick mode it
	// holds a fixed guest label and the map stays empty, so the quick-login endpoint gets no
	// credentials. Otherwise it holds the typed name, and the name and password are added to the
	// map for Api.LOGIN.
	Map<String, String> params = new HashMap<String, String>();
	String url = Api.LOGIN;
	if (quickRegister) {
	    url = Api.QUICK_LOGIN;
	    Consts.LOGIN_USERNAME = "游客";
	    ZallaToLogger.getInstance().setTesting(4086, 2, "点击了一键注册！");
	    ZallaToLogger.getInstance().setTesting(4086, 2, "一键注册url为 ： " + url);
	} else {
		Consts.LOGIN_USERNAME = loginName;
		params.put("userName", loginName);
		params.put("password", password);
		ZallaToLogger.getInstance().setTesting(4086, 2, "登录url为 ： " + url);
		ZallaToLogger.getInstance().setTesting(4086, 2, "doLogin_userName : " + loginName);
		ZallaToLogger.getInstance().setTesting(4086, 2, "doLogin_password : ******");
	}
	// This LoginTask constructor also takes the quickRegister flag, and the int argument is 1, the
	// same value PhoneDialog uses for login.
	LoginTask task = new LoginTask(mContext, quickRegister, url, params,
		mLoginListener, RegisterDialog.this, 1);
	task.start();
    }
    
    /**
     * Receives values already checked by the entry listener and adds device and channel fields,
     * with platformType fixed at "0". gameId is turned into a string by appending "". The password
     * is masked only in the log.
     */
    final void doReg(String userName, String password) {
	Map<String, String> params = new HashMap<String, String>();
	params.put("userName", userName);
	params.put("password", password);
	params.put("cid", ZallaToSDK.getZallaToChannelId());
	params.put("gameId", ZallaToSDK.getAppId() + "");
	params.put("udid", ZallaToSDK.getUDID());
	params.put("model", Utils.getPhoneModel());
	params.put("imei", Utils.getIMEI(mContext));
	params.put("platformType", "0");
	ZallaToLogger.getInstance().setTesting(4086, 2, "普通注册url为 : " + Api.REG);
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_userName : " + userName);
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_password : ******");
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_cid : " + ZallaToSDK.getZallaToChannelId());
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_gameId : " + ZallaToSDK.getAppId());
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_udid : " + ZallaToSDK.getUDID());
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_model : " + Utils.getPhoneModel());
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_imei : " + Utils.getIMEI(mContext));
	ZallaToLogger.getInstance().setTesting(4086, 2, "doReg_platformType : 0");

	// Passes 2 as LoginTask's int argument, where doLogin passes 1, and starts the task with
	// start.
	LoginTask task = new LoginTask(mContext, Api.REG, params,
		mLoginListener, RegisterDialog.this, 2);
	task.start();
    }

}
