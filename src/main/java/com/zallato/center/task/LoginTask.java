/*
 * Sends the SDK's login-related HTTP requests for one set of request parameters and turns a
 * successful login response into a user bean, saved tokens, stored notices and follow-up prompts.
 * The BaseTask entry points choose the request: start runs doLogin, startPhoneLogin runs
 * doPhoneLogin, which branches on the server's smsLoginType, and startCode and startphonebind send
 * requests whose success only replaces the shared login data in Consts.data. A successful login
 * hands the bean to the LoginListener, records the current user in Consts, starts a second request
 * for a floating ad, and may show phone-binding and real-name prompts. Failures notify the
 * listener, clear the current user's saved token and logged-in flag, and show the error as a
 * toast.
 */
package com.zallato.center.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zallato.center.Consts;
import com.zallato.center.H5WebViewActivity;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.animator.BaseAnimatorSet;
import com.zallato.center.animator.BounceTopEnter;
import com.zallato.center.animator.SlideBottomExit;
import com.zallato.center.bean.ZallaToAdPopBean;
import com.zallato.center.bean.ZallaToNoticeBean;
import com.zallato.center.bean.ZallaToPhonebean;
import com.zallato.center.bean.ZallaToThreePhonebean;
import com.zallato.center.bean.ZallaToUserBean;
import com.zallato.center.dialog.ADPopwindowDialog;
import com.zallato.center.dialog.BaseDialog;
import com.zallato.center.dialog.LoginingDialog;
import com.zallato.center.dialog.MainDialog;
import com.zallato.center.dialog.MaterialDialog;
import com.zallato.center.dialog.PhoneBindDialog;
import com.zallato.center.dialog.PhoneChoiceAccounDialog;
import com.zallato.center.dialog.PhoneDialog;
import com.zallato.center.dialog.QuickRegisterSuccessDialog;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.listener.OnBtnClickL;
import com.zallato.center.utils.AdDao;
import com.zallato.center.utils.NoticeDao;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.ZallaToSharedPreferences;
import com.zallato.center.utils.StringUtils;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one URL and one parameter map, so each entry point posts the same params to
 * the same url. The instance is meant for whichever request the caller triggers.
 */
public class LoginTask implements BaseTask {


    /**
     * Used for toasts, dialogs and starting the verification activity. Because it may not be an
     * Activity, the activity launch adds FLAG_ACTIVITY_NEW_TASK.
     */
    Context mContext;
    /**
     * Target of doLogin, doPhoneLogin, phoneBind and smsCode alike. getADV posts to its own fixed
     * address instead.
     */
    private String url;
    /**
     * Request body for every request built from url. doPhoneLogin also reads its "mobile" entry
     * back, to save the phone number after success.
     */
    Map<String, String> params;
    /**
     * May be null; every call on it is guarded. It also goes to QuickRegisterSuccessDialog,
     * PhoneBindDialog and PhoneChoiceAccounDialog, so those dialogs can report results to the same
     * caller.
     */
    LoginListener loginListener;
    boolean isQuickLogin; //是否快速登录
    /**
     * Host dialog. The login flows use it to show and dismiss the progress dialog and to dismiss
     * it after success, so it must not be null when doLogin or doPhoneLogin runs. cleanUserInfo
     * only touches it when it is a MainDialog.
     */
    BaseDialog mDialog;
    /**
     * Both DAOs are built from the constructor's context. saveNotice uses the notice DAO; the ad
     * DAO is created but not read in this class.
     */
    private NoticeDao mNoticeDao;
    private AdDao mAdDao;

    /**
     * Enter and exit animations for the real-name prompt, rebuilt on each showRealNameDialog call.
     */
    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;
    /**
     * Gate read by showRealNameDialog: the prompt is built only while this is false.
     */
    private boolean mdialog;

    /**
     * Copied into the user bean's type on success, unless a quick login forces type 2.
     */
    int type;

    /**
     * Leaves isQuickLogin at its default false, so quick-register handling and the skip of the
     * phone-bind reminder do not apply.
     */
    public LoginTask(Context context, String url, Map<String, String> params, LoginListener loginListener, BaseDialog dialog, int type) {
        this.type = type;
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.loginListener = loginListener;
        this.mDialog = dialog;
        mNoticeDao = new NoticeDao(context);
        mAdDao = new AdDao(context);
    }

    /**
     * Same setup as the other constructor, plus the quick-login flag. A true value shows the
     * quick-register dialog after success and stops the phone-bind reminder in doLogin.
     */
    public LoginTask(Context context, boolean isQuickLogin, String url, Map<String, String> params, LoginListener loginListener, BaseDialog dialog, int type) {
        this.type = type;
        this.isQuickLogin = isQuickLogin;
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.loginListener = loginListener;
        this.mDialog = dialog;
        mNoticeDao = new NoticeDao(context);
        mAdDao = new AdDao(context);
    }

    //日志中隐藏token和密码
    private static String maskSecrets(String text) {
        // Replaces the value of any "token" or "password" key whose value is a quoted string,
        // allowing spaces around the colon. For example {"token" : "ab12"} becomes
        // {"token":"***"}. Numeric values and other keys pass through unchanged, and the regex
        // does not follow escaped quotes inside a value.
        return text.replaceAll("\"(token|password)\"\\s*:\\s*\"[^\"]*\"", "\"$1\":\"***\"");
    }

    //实名验证提示框
    final void showRealNameDialog() {
        // The animators are built before the mdialog check, so they are replaced even when no
        // dialog is shown.
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        if (!mdialog) {
            // Sets the shared title before the dialog is built, so MaterialDialog can use it when
            // it is created.
            Consts.title = "实名认证";
            final MaterialDialog dialog = new MaterialDialog(mContext);
            dialog
                    .content("按照文化部2017年5月1日印发的《规范网络游戏运营》通知：在登录游戏和充值消费必须填写实名认证信息，未填写的用户将受到登录和充值消费游戏限制，请尽快完您的信息，以免受到限制")
                    .btnText("稍后认证", "认证")
                    .showAnim(mBasIn)
                    .dismissAnim(mBasOut)
                    .show();

            // The first listener belongs to the left "later" button and only closes the prompt.
            // The second belongs to the "verify" button and also opens the verification page.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // The page is opened from a new thread after a half-second sleep, not
                            // from the click handler itself. If the sleep is interrupted, the
                            // stack trace is printed and the launch still happens.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ZallaToLogger.getInstance().setTesting(4086,2,"----》没有实名并且需要实名！");
                                    ZallaToLogger.getInstance().setTesting(4086,2,"----》实名验证_url : https://uc.gamecenter.example/idcard/tobind.do");
                                    ZallaToLogger.getInstance().setTesting(4086,2,"----》实名验证_userid : "+Consts.data.optString("userId"));
                                    ZallaToLogger.getInstance().setTesting(4086,2,"----》实名验证_cid : "+ZallaToSDK.getZallaToChannelId());
                                    // Reads the user id from Consts.data, so this needs a non-null
                                    // login response stored by an earlier success. With userId
                                    // "42" and channel id "7" the result is
                                    // "?flag=dobind&userId=42&cid=7&", trailing ampersand
                                    // included.
                                    String param = MessageFormat.format("?flag={0}&userId={1}&cid={2}&", "dobind",Consts.data.optString("userId"), ZallaToSDK.getZallaToChannelId());
                                    ZallaToLogger.getInstance().e("转调至实名验证页面==" + param);
                                    // H5WebViewActivity gets the base page, the query string
                                    // separately, a url_type of 7 and a title through extras.
                                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
                                    Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                    intent.putExtra("url",  "https://uc.gamecenter.example/idcard/tobind.do");
                                    intent.putExtra("params", param);
                                    intent.putExtra("url_type", 7);
                                    intent.putExtra("title", "实名验证");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            }.start();


                        }
                    }
            );
        }
    }

    @Override
    public void start() {
        // Entry point for the main login request.
        doLogin();
    }

    @Override
    public void startCode() {

        // Entry point for the request handled by smsCode.
        smsCode();
    }


    /**
     * Clears the saved token of whatever user Consts.CUR_USERNAME names at call time. On a failed
     * login that is the previously stored user, not the account just tried. It also marks the SDK
     * logged out and, for a MainDialog host, clears the typed password.
     */
    final void cleanUserInfo() {
        Utils.saveUserToken(Consts.CUR_USERNAME, "");
        ZallaToSDK.setLogined(false);
        if (mDialog != null && mDialog instanceof MainDialog) {
            ((MainDialog) mDialog).cleanPassword();
        }
    }

    private void doLogin() {
        // All handling happens in the listener callbacks. onStart shows progress and onFinish
        // removes it and resets the third-party flag; success, failure and exception paths sit
        // between them.
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();

                // The progress dialog hangs off mDialog, which later dismisses it through
                // dismissProgressDialog in onFinish.
                mDialog.buildProgressDialog(
                        new LoginingDialog(mDialog.getContext()))
                        .show();
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(JSONObject json, String msg) {
                // The log calls pass the response through maskSecrets, so token and password
                // string values never reach the log text.
                super.onSuccess(json, msg);
                ZallaToLogger.getInstance().setTesting(4086, 3, "登录成功onSuccess_json ：" + maskSecrets(json.toString()));
                ZallaToLogger.getInstance().setTesting(4086,3, "登录成功onSuccess_msg ：" + msg);
                ZallaToLogger.getInstance().e("登录成功onSuccess_json ：" + maskSecrets(json.toString()));
                // The shared login data is replaced by this response before the null check. A
                // response without an object under "data" leaves it null and takes the failure
                // path. showRealNameDialog later reads the user id from it, so this assignment must come
                // first.
                Consts.data = json.optJSONObject("data");
                if (Consts.data != null) {
                    // The host dialog closes before the toast shows the server's message.
                    mDialog.dismiss();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    // optString returns an empty string for missing keys, so every field is set,
                    // possibly to "". The same token, user id and user name are also pushed into
                    // the SDK's logged-in state just below.
                    ZallaToUserBean bean = new ZallaToUserBean();
                    bean.setUserName(Consts.data.optString("userName"));
                    bean.setToken(Consts.data.optString("token"));
                    bean.setUid(Consts.data.optString("userId"));
                    bean.setNickname(Consts.data.optString("niceName"));
                    bean.setEmail(Consts.data.optString("email"));
                    bean.setActiveTime(Consts.data.optString("activeTime"));
                    bean.setCreatedTime(Consts.data.optString("createdTime"));
                    bean.setMobile(Consts.data.optString("mobile"));
                    bean.setPassword(Consts.data.optString("password"));
                    // The SDK is marked logged in before the listener runs, so code in onSuccess
                    // already sees the logged-in state.
                    ZallaToSDK.setLogined(true);
                    ZallaToSDK.setLoginedInfo(Consts.data.optString("token"), Consts.data.optString("userId"), Consts.data.optString("userName"));

                    // Each branch stores the constructor's type unchanged; only the quick-login
                    // step below can override it.
                    if (type == 2) {
                        bean.setType(type);
                    } else if (type == 1) {
                        bean.setType(type);
                    } else {
                        bean.setType(type);
                    }
                    // Quick login forces type 2 and shows the quick-register dialog with the real
                    // password. The password is blanked only after this, so this order must stay:
                    // the dialog gets the password, the listener does not.
                    if (isQuickLogin && ZallaToSDK.getContext() != null) {
                        bean.setType(2);
                        new QuickRegisterSuccessDialog(
                                ZallaToSDK.getContext(),
                                bean.getUserName(),
                                bean.getPassword(),
                                bean.getToken(),
                                bean.getUid(),
                                loginListener).show();
                    }

                    bean.setPassword(""); //移除密码字段
                    // The listener gets the bean with an empty password.
                    if (loginListener != null) {
                        loginListener.onSuccess(bean);
                    }

                    // The current user is recorded before saveNotice runs, because saveNotice keys
                    // notices by Consts.CUR_USERNAME.
                    Consts.CUR_USERNAME = bean.getUserName();
                    Consts.CUR_UID = bean.getUid();
                    // When remembering passwords, every entry in "accounts" gets its token saved
                    // and its name added to the list. The logged-in user's token is saved last, so
                    // it overrides a duplicate entry for the same name. Without remembering, the
                    // user's token is stored as "".
                    if (Consts.IS_REMEMBER_PASSWORD) {
                        JSONArray array = Consts.data.optJSONArray("accounts");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject account = array.optJSONObject(i);
                                if (account != null) {
                                    String acc = account.optString("userName");
                                    Utils.saveUserToken(acc, account.optString("token"));
                                    Utils.updateUserNameList(acc);
                                }
                            }
                        }
                        Utils.saveUserToken(bean.getUserName(), bean.getToken());
                        // Third-party logins leave the user name list untouched. The flag is reset
                        // to false in onFinish, so it applies to a single request.
                        if (!Consts.IS_THIRD_PART) {
                            Utils.updateUserNameList(bean.getUserName());
                        }
                    } else {
                        Utils.saveUserToken(bean.getUserName(), "");
                        if (!Consts.IS_THIRD_PART) {
                            Utils.updateUserNameList(bean.getUserName());
                        }
                    }
                    // Only entries that are JSON objects become notice beans, and saveNotice runs
                    // only when at least one bean was built. A missing "notices" array skips this
                    // step.
                    JSONArray array = Consts.data.optJSONArray("notices");
                    if (array != null) {
                        ArrayList<ZallaToNoticeBean> noticeBeans = new ArrayList<ZallaToNoticeBean>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject notice = array.optJSONObject(i);
                            if (notice != null) {
                                ZallaToNoticeBean noticeBean = new ZallaToNoticeBean();
                                noticeBean.id = notice.optString("id");
                                noticeBean.time = notice.optString("startTime");
                                noticeBean.navId = notice.optString("sdkNavId");
                                noticeBeans.add(noticeBean);
                            }
                        }
                        if (noticeBeans.size() != 0) {
                            saveNotice(noticeBeans);
                        }
                    }

                    //拉取悬浮广告数据
                    getADV(Consts.data.optString("userId"));

                    // An empty "mobile" value is what later triggers the phone-bind prompt.
                    ZallaToSDK.getFloatMenu();
                    String isBindPhone = Consts.data.optString("mobile");         //当手机号为空时，绑定手机
                    ZallaToLogger.getInstance().setTesting(4086, 3, "登录成功onSuccess_isBindPhone_是否绑定 :" + isBindPhone);
                    // Today's value and the value stored under this user name are both parsed as
                    // integers and compared. The stored value works as the next day the reminder
                    // may fire, and a fixed default applies when nothing is stored.
                    int today = StringUtils.parseInt(TimerUtils.getTodayString());
                    String user_name = Consts.data.optString("userName");
                    int save = StringUtils.parseInt(ZallaToSharedPreferences.getInstance().get(user_name, "20180115")); //存储的时间
                    ZallaToLogger.getInstance().setTesting(4086,2, "读取数据: "+save);
                    // Quick logins never get the reminder. Once it is due, the stored value is
                    // removed, so the default applies next time. The bind dialog opens only if the
                    // account has no mobile number.
                    if (!isQuickLogin && today >= save) {
                        ZallaToSharedPreferences.getInstance().remove(user_name);
                        Consts.remind = true;
                        if (Consts.remind) {
                            String un = Consts.data.optString("userName");
                            if (TextUtils.isEmpty(isBindPhone)) {
                                new PhoneBindDialog(mContext, loginListener, un).show();
                            }
                        }
                    }
                    // optInt yields 0 for missing keys, so a response without statusIDC never
                    // triggers the prompt. A response without isBindCard counts as unverified.
                    int isBindCard = Consts.data.optInt("isBindCard");
                    int statusIDC = Consts.data.optInt("statusIDC");
                    ZallaToLogger.getInstance().e("isBindCard==" + isBindCard);
                    ZallaToLogger.getInstance().e("statusIDC==" + statusIDC);
                    ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_isBindCard_是否已实名 ："+isBindCard+ ": 1是，0否");
                    ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_statusIDC_是否需要实名 ："+statusIDC+ ": 1是，0否");
                    // The prompt shows only for an account that is unverified and needs
                    // verification, that is isBindCard 0 with statusIDC 1.
                    if (isBindCard == 0 &&statusIDC==1) {
                        showRealNameDialog();
                    }
                } else {
                    // json数据异常这里进行通知登录失败
                    onFailure("-1", "服务器异常");
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onFailure_code ："+code);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onFailure_errorMsg ："+errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                cleanUserInfo();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExcetion(String errorMsg) {
                // Same cleanup as onFailure, for requests that raised an exception instead of
                // returning an error code.
                super.onExcetion(errorMsg);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onExcetion_errorMsg ："+errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                cleanUserInfo();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Clears the third-party flag set for this login and removes the progress dialog
                // that onStart showed.
                super.onFinish();
                ZallaToLogger.getInstance().setTesting(4086,3, "登录完成onFinish");
                Consts.IS_THIRD_PART = false;
                mDialog.dismissProgressDialog();
            }

        });
    }

    /**
     * Same request setup as doLogin, but onSuccess branches on the top-level smsLoginType. Values
     * 1 and 2 complete the login here, and 3 hands off to an account-choice dialog. Any other
     * value, including a missing key read as 0, only logs.
     */
    private void doPhoneLogin() {
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress handling matches doLogin: shown here and dismissed in onFinish.
                mDialog.buildProgressDialog(
                        new LoginingDialog(mDialog.getContext()))
                        .show();
            }

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                ZallaToLogger.getInstance().setTesting(4086, 3, "登录成功onSuccess_json ：" + maskSecrets(json.toString()));
                ZallaToLogger.getInstance().setTesting(4086,3, "登录成功onSuccess_msg ：" + msg);

                Gson gson = new Gson();
                // Read with optInt, so a missing key gives 0, which matches no branch.
                int smsLoginType = json.optInt("smsLoginType");
                ZallaToLogger.getInstance().setTesting(4086,3, "登入类型："+smsLoginType);
                if (json != null&&(smsLoginType==1)){
                    // Gson maps the whole response onto ZallaToPhonebean only to log its login
                    // type and mobile number. The guarded getData call keeps a missing data object
                    // from stopping the flow.
                    ZallaToPhonebean phonebean = gson.fromJson(json.toString(), ZallaToPhonebean.class);
                    String mobile =  phonebean.getData() == null ? null : phonebean.getData().getMobile();

                    ZallaToLogger.getInstance().setTesting(4086,3,"SmsLoginType："+phonebean.getSmsLoginType()+"----Mobile"+mobile);
                    // The response data stays in a local here; unlike doLogin, this path does not
                    // replace Consts.data.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        mDialog.dismiss();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        ZallaToUserBean bean = new ZallaToUserBean();
                        bean.setUserName(data.optString("userName"));
                        bean.setToken(data.optString("token"));
                        bean.setUid(data.optString("userId"));
                        bean.setNickname(data.optString("niceName"));
                        bean.setEmail(data.optString("email"));
                        bean.setActiveTime(data.optString("activeTime"));
                        bean.setCreatedTime(data.optString("createdTime"));
                        bean.setMobile(data.optString("mobile"));
                        bean.setPassword(data.optString("password"));
                        ZallaToSDK.setLogined(true);
                        ZallaToSDK.setLoginedInfo(data.optString("token"), data.optString("userId"), data.optString("userName"));
                        //保存手机号和token
                        ZallaToSharedPreferences.getInstance().save(PhoneDialog.PHONE_KEY_SPECIAL, params.get("mobile"));
                        ZallaToSharedPreferences.getInstance().save(PhoneDialog.TOKEN_KEY_SPECIAL, data.optString("token"));
                        if (type == 2) {
                            bean.setType(type);
                        } else if (type == 1) {
                            bean.setType(type);
                        } else {
                            bean.setType(type);
                        }
                        // As in doLogin, the quick-register dialog receives the password before it
                        // is blanked for the listener.
                        if (isQuickLogin && ZallaToSDK.getContext() != null) {
                            bean.setType(2);
                            new QuickRegisterSuccessDialog(
                                    ZallaToSDK.getContext(),
                                    bean.getUserName(),
                                    bean.getPassword(),
                                    bean.getToken(),
                                    bean.getUid(),
                                    loginListener).show();
                        }

                        bean.setPassword(""); //移除密码字段
                        if (loginListener != null) {
                            loginListener.onSuccess(bean);
                        }
                        // Set before saveNotice, which keys notices by this user name.
                        Consts.CUR_USERNAME = bean.getUserName();
                        Consts.CUR_UID = bean.getUid();
                        // Same token and user-name-list rules as doLogin: remembered accounts
                        // first, then the current user, or an empty token when not remembering.
                        if (Consts.IS_REMEMBER_PASSWORD) {
                            JSONArray array = data.optJSONArray("accounts");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject account = array.optJSONObject(i);
                                    if (account != null) {
                                        String acc = account.optString("userName");
                                        Utils.saveUserToken(acc, account.optString("token"));
                                        Utils.updateUserNameList(acc);
                                    }
                                }
                            }
                            Utils.saveUserToken(bean.getUserName(), bean.getToken());
                            if (!Consts.IS_THIRD_PART) {
                                Utils.updateUserNameList(bean.getUserName());
                            }
                        } else {
                            Utils.saveUserToken(bean.getUserName(), "");
                            if (!Consts.IS_THIRD_PART) {
                                Utils.updateUserNameList(bean.getUserName());
                            }
                        }
                        // Notices become beans only when they are JSON objects, and are saved only
                        // if at least one was built.
                        JSONArray array = data.optJSONArray("notices");
                        if (array != null) {
                            ArrayList<ZallaToNoticeBean> noticeBeans = new ArrayList<ZallaToNoticeBean>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject notice = array.optJSONObject(i);
                                if (notice != null) {
                                    ZallaToNoticeBean noticeBean = new ZallaToNoticeBean();
                                    noticeBean.id = notice.optString("id");
                                    noticeBean.time = notice.optString("startTime");
                                    noticeBean.navId = notice.optString("sdkNavId");
                                    noticeBeans.add(noticeBean);
                                }
                            }
                            if (noticeBeans.size() != 0) {
                                saveNotice(noticeBeans);
                            }
                        }

                        //拉取悬浮广告数据
                        getADV(data.optString("userId"));

                        ZallaToSDK.getFloatMenu();
                        // Missing keys read as 0, so the real-name prompt needs isBindCard 0 and
                        // statusIDC explicitly 1.
                        int isBindCard = data.optInt("isBindCard");
                        int statusIDC = data.optInt("statusIDC");

                        ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_isBindCard_是否已实名 ："+isBindCard+ ": 1是，0否");
                        ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_statusIDC_是否需要实名 ："+statusIDC+ ": 1是，0否");
                        if (isBindCard == 0 &&statusIDC==1) {
                            showRealNameDialog();
                        }
                    } else {
                        // json数据异常这里进行通知登录失败
                        onFailure("-1", "服务器异常");
                    }
                    mDialog.dismiss();
                }else if (json != null&&(smsLoginType==2)){
                    // Type 2 runs the same completion as type 1, minus the Gson parse and its log
                    // line.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        mDialog.dismiss();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        ZallaToUserBean bean = new ZallaToUserBean();
                        bean.setUserName(data.optString("userName"));
                        bean.setToken(data.optString("token"));
                        bean.setUid(data.optString("userId"));
                        bean.setNickname(data.optString("niceName"));
                        bean.setEmail(data.optString("email"));
                        bean.setActiveTime(data.optString("activeTime"));
                        bean.setCreatedTime(data.optString("createdTime"));
                        bean.setMobile(data.optString("mobile"));
                        bean.setPassword(data.optString("password"));
                        ZallaToSDK.setLogined(true);
                        ZallaToSDK.setLoginedInfo(data.optString("token"), data.optString("userId"), data.optString("userName"));
                        //保存手机号和token
                        ZallaToSharedPreferences.getInstance().save(PhoneDialog.PHONE_KEY_SPECIAL, params.get("mobile"));
                        ZallaToSharedPreferences.getInstance().save(PhoneDialog.TOKEN_KEY_SPECIAL, data.optString("token"));
                        if (type == 2) {
                            bean.setType(type);
                        } else if (type == 1) {
                            bean.setType(type);
                        } else {
                            bean.setType(type);
                        }
                        // Quick login forces type 2 and passes the still-unblanked password to the
                        // quick-register dialog.
                        if (isQuickLogin && ZallaToSDK.getContext() != null) {
                            bean.setType(2);
                            new QuickRegisterSuccessDialog(
                                    ZallaToSDK.getContext(),
                                    bean.getUserName(),
                                    bean.getPassword(),
                                    bean.getToken(),
                                    bean.getUid(),
                                    loginListener).show();
                        }

                        // The listener gets the bean only after its password is cleared.
                        bean.setPassword(""); //移除密码字段
                        if (loginListener != null) {
                            loginListener.onSuccess(bean);
                        }
                        // Set before saveNotice, which stores notices under this user name.
                        Consts.CUR_USERNAME = bean.getUserName();
                        Consts.CUR_UID = bean.getUid();
                        // Remembered accounts are saved before the current user, so the current
                        // user's token wins for a duplicate name.
                        if (Consts.IS_REMEMBER_PASSWORD) {
                            JSONArray array = data.optJSONArray("accounts");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject account = array.optJSONObject(i);
                                    if (account != null) {
                                        String acc = account.optString("userName");
                                        Utils.saveUserToken(acc, account.optString("token"));
                                        Utils.updateUserNameList(acc);
                                    }
                                }
                            }
                            Utils.saveUserToken(bean.getUserName(), bean.getToken());
                            if (!Consts.IS_THIRD_PART) {
                                Utils.updateUserNameList(bean.getUserName());
                            }
                        } else {
                            Utils.saveUserToken(bean.getUserName(), "");
                            if (!Consts.IS_THIRD_PART) {
                                Utils.updateUserNameList(bean.getUserName());
                            }
                        }
                        // Missing or non-object notice entries are skipped; nothing is saved when
                        // no bean results.
                        JSONArray array = data.optJSONArray("notices");
                        if (array != null) {
                            ArrayList<ZallaToNoticeBean> noticeBeans = new ArrayList<ZallaToNoticeBean>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject notice = array.optJSONObject(i);
                                if (notice != null) {
                                    ZallaToNoticeBean noticeBean = new ZallaToNoticeBean();
                                    noticeBean.id = notice.optString("id");
                                    noticeBean.time = notice.optString("startTime");
                                    noticeBean.navId = notice.optString("sdkNavId");
                                    noticeBeans.add(noticeBean);
                                }
                            }
                            if (noticeBeans.size() != 0) {
                                saveNotice(noticeBeans);
                            }
                        }

                        //拉取悬浮广告数据
                        getADV(data.optString("userId"));

                        ZallaToSDK.getFloatMenu();
                        // The prompt rule matches the other paths: unverified with statusIDC 1.
                        int isBindCard = data.optInt("isBindCard");
                        int statusIDC = data.optInt("statusIDC");

                        ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_isBindCard_是否已实名 ："+isBindCard+ ": 1是，0否");
                        ZallaToLogger.getInstance().setTesting(4086,3,"登录成功onSuccess_statusIDC_是否需要实名 ："+statusIDC+ ": 1是，0否");
                        if (isBindCard == 0 &&statusIDC==1) {
                            showRealNameDialog();
                        }
                    } else {
                        // json数据异常这里进行通知登录失败
                        onFailure("-1", "服务器异常");
                    }
                }else if (json != null&&(smsLoginType==3)){
                    // Type 3 completes no login here. The host dialog closes and
                    // PhoneChoiceAccounDialog gets the parsed user list and the listener, so the
                    // listener is left to that dialog.
                    mDialog.dismiss();
                    ZallaToThreePhonebean threebean = gson.fromJson(json.toString(), ZallaToThreePhonebean.class);
                    new PhoneChoiceAccounDialog(
                            mContext, loginListener,threebean).show();
                    ZallaToLogger.getInstance().setTesting(4086,3,"LastLoginTime："+ threebean.getData().getUsers().get(0).getLastLoginTime() +"----getMsg()=="+ threebean.getMsg() );

                }

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                // The listener is notified first, then the saved token of the recorded current
                // user is cleared and the error is shown.
                super.onFailure(code, errorMsg);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onFailure_code ："+code);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onFailure_errorMsg ："+errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                cleanUserInfo();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExcetion(String errorMsg) {
                // Same cleanup as onFailure, for a request that failed with an exception.
                super.onExcetion(errorMsg);
                ZallaToLogger.getInstance().setTesting(4086,3,"登录失败onExcetion_errorMsg ："+errorMsg);
                if (loginListener != null) {
                    loginListener.onFailure();
                }
                cleanUserInfo();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Resets the third-party flag and removes the progress dialog shown in onStart.
                super.onFinish();
                ZallaToLogger.getInstance().setTesting(4086,3, "登录完成onFinish");
                Consts.IS_THIRD_PART = false;
                mDialog.dismissProgressDialog();
            }

        });
    }

    /**
     * Builds its own parameter map and ignores the task's url and params. Only onSuccess is
     * overridden, so failures fall back to HttpListener's default handling.
     */
    final void getADV(String userId) {
        ZallaToLogger.getInstance().d("------登录成功 getADV()-------");
        ZallaToLogger.getInstance().setTesting(4086, 2, "-------------登录成功 getADV()--------------");

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The app id is turned into a string by concatenating it with "".
        params.put("gameId", ZallaToSDK.getAppId() + "");

        ZallaToLogger.getInstance().d("------ZallaToSDK.getAppId()-------" + ZallaToSDK.getAppId());
        ZallaToLogger.getInstance().setTesting(4086, 2, "getADV() userId : " + userId);
        HttpUtils.post("https://uc.gamecenter.example/sdk/getADV.do", params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);
                ZallaToLogger.getInstance().d("------登录成功 getADV()-------" + json);
                ZallaToLogger.getInstance().setTesting(4086, 2, "----》getADV()_onSuccess json ：" + json.toString());
                ZallaToLogger.getInstance().setTesting(4086, 2, "----》getADV()_onSuccess msg ：" + msg);
                try {
                    // getJSONObject throws when "data" is missing or not an object. The catch
                    // below logs it, so no popup appears and the login flow is unaffected.
                    JSONObject mjson = json.getJSONObject("data");
                    int id = mjson.optInt("id");
                    int advStatus = mjson.optInt("advStatus");
                    String adLitImage = mjson.optString("adLitImage");
                    String advImage = mjson.optString("advImage");
                    String advUrl = mjson.optString("advUrl");
                    String adTitle = mjson.optString("adTitle");
                    String adSubTitle = mjson.optString("adSubTitle");

                    // Only advStatus 1 builds the popup; optInt reads a missing status as 0, so
                    // nothing is shown.
                    if (advStatus == 1) { //1代表开启浮窗广告
                        ZallaToLogger.getInstance().setTesting(4086, 2, "-------------开启悬浮窗--------------");
                        ZallaToAdPopBean adBean = new ZallaToAdPopBean();
                        // The numeric id and status are stored as strings on the bean.
                        adBean.setId(id + "");
                        adBean.setAdvStatus(advStatus + "");
                        adBean.setAdLitImage(adLitImage);
                        adBean.setAdvImage(advImage);
                        adBean.setAdvUrl(advUrl);
                        adBean.setAdTitle(adTitle);
                        adBean.setAdSubTitle(adSubTitle);
                        // The popup uses the SDK's stored context rather than mContext.
                        new ADPopwindowDialog(ZallaToSDK.getContext(), adBean).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZallaToLogger.getInstance().setTesting(4086, 2, "----》广告悬浮窗异常信息 ： " + e.getMessage());
                }
            }

        });
    }

    /**
     * Posts the task's url and params. Success only replaces Consts.data with the response's
     * "data" object, or null when there is none; failure and exception do nothing beyond the base
     * listener.
     */
    private void phoneBind() {
        HttpUtils.post(url, params, new HttpListener() {

            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);

                // Overwrites the shared login data that showRealNameDialog and other readers of
                // Consts.data see later.
                Consts.data = json.optJSONObject("data");
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }


    /**
     * Each bean is added only when query reports no matching row for the current user, so notices
     * already stored for this user are not added twice.
     */
    final void saveNotice(ArrayList<ZallaToNoticeBean> beans) {
        for (ZallaToNoticeBean noticeBean : beans) {
            if (mNoticeDao.query(Consts.CUR_USERNAME, noticeBean.navId, noticeBean.id, noticeBean.time) <= 0) {
                mNoticeDao.add(Consts.CUR_USERNAME, noticeBean.id, noticeBean.navId, noticeBean.time);
            }
        }
    }

    @Override
    public void startphonebind() {
        phoneBind();
    }

    @Override
    public void startPhoneLogin() {
        doPhoneLogin();
    }

    /**
     * Like the phone bind request, success only overwrites the shared login data, which
     * showRealNameDialog reads later.
     */
    private void smsCode() {
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                super.onSuccess(json, msg);

                // A response without an object under "data" sets the shared login data to null.
                Consts.data = json.optJSONObject("data");

            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
            }

            @Override
            public void onExcetion(String errorMsg) {
                super.onExcetion(errorMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
