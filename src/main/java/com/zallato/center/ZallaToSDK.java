/*
 * Provides a static entry point that a host game calls to initialize the SDK, log in, open the
 * user center, upload role data, start payment and manage a floating menu window. initialize
 * stores the host Activity and app settings in static fields, fixes a device id, optionally shows
 * a splash, starts an asynchronous update check and binds FloatViewService. Login, user center and
 * role upload open dialogs or a web-view activity through the stored Activity, and some of them
 * fall back to the login dialog while the login flag is false. The floating window appears only
 * once the service is connected and the login flag is set, and its menu red dots come from a
 * server configuration cached locally. destroy clears the login flag, unbinds the service and
 * drops the singleton so that initialize can run again.
 */
package com.zallato.center;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zallato.center.bean.ZallaToPayBean;
import com.zallato.center.bean.ZallaToRoleInfo;
import com.zallato.center.dialog.GiftListDialog;
import com.zallato.center.dialog.KeFuDialog;
import com.zallato.center.dialog.MainDialog;
import com.zallato.center.dialog.PhoneDialog;
import com.zallato.center.dialog.SplashDialog;
import com.zallato.center.dialog.UpdateDialog;
import com.zallato.center.http.Api;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.listener.LogoutListener;
import com.zallato.center.listener.PayListener;
import com.zallato.center.listener.SplashListener;
import com.zallato.center.listener.UploadPlayInfoListener;
import com.zallato.center.service.FloatViewService;
import com.zallato.center.task.UploadPlayInfoTask;
import com.zallato.center.utils.AppCacheUtils;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.StringUtils;
import com.zallato.center.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only initialize can create an instance, and it keeps that one instance in mZallaToSDK;
 * everything else is static, so callers use the class directly.
 */
public class ZallaToSDK {

    /**
     * Goes into the productVersion parameter that statSDK builds.
     */
    public static final String SDK_VERSION = "1.9.5";

    /**
     * doLogin reloads this from Utils.getUserNameList on each call, and its entry at index 0
     * becomes lastLoginUsername.
     */
    private static List<String> mHistoryUserNameList;
    /**
     * Assigned only when the history list has at least one entry, so once set it stays non-null
     * across later doLogin calls, and a non-null value makes doLogin open MainDialog.
     */
    private static String lastLoginUsername;
    /**
     * Non-null from the first initialize until destroy; initialize returns it unchanged on repeat
     * calls, and doLogin returns early while it is null.
     */
    private static ZallaToSDK mZallaToSDK = null;
    /**
     * Kept so showGiftDialog can tell whether a gift list is already on screen and avoid stacking
     * a second one.
     */
    private static GiftListDialog giftListDialog;

    /**
     * Host Activity from the first initialize. Dialogs, the service binding, permission checks and
     * the cache all use it, and the getters below return fixed defaults while it is null.
     */
    static Activity mContext;
    private static String mAppKey;
    private static String mChannelId;
    private static int mAppId;
    /**
     * When true, initialize shows SplashDialog for 2000 ms before it starts the update check.
     */
    private static boolean mShowSplash;
    private static SplashListener mSplashListener;
    private static PayListener mPayListener;
    private static LogoutListener mLogoutListener;
    /**
     * Set only through setLogined and cleared by loginout and destroy. It gates showFloatingView,
     * doUCenter and uploadPlayInfo.
     */
    private static boolean mLogined;

    private static boolean login;
    private static boolean login2 = false;
    /**
     * Same reuse rule as giftListDialog, but showKeFuDialog assigns it only inside the network
     * callback.
     */
    static KeFuDialog keFuDialog;

    /**
     * Set in onServiceConnected and cleared on disconnect and in destroy; every use checks it for
     * null first.
     */
    static FloatViewService mFloatViewService;
    private LoginListener mLoginListener;

    /**
     * Device id from initUDID, accepted only with a length of 8 to 16 characters.
     */
    private static String mUDID;
    /**
     * mToken, mUserID and mUserName start as empty strings, not null, so getFloatMenu and
     * postTongJi send empty values until setLoginedInfo runs.
     */
    private static String mToken = "";
    private static String mUserID = "";
    private static String mUserName = "";


    // 绑定 FloatViewService 的连接
    private final static ServiceConnection mServiceConnection = new ServiceConnection() {

        // The binder is cast to FloatViewService's own binder type to reach the service object
        // directly. showFloatingView still needs mLogined, so a connection made before login shows
        // nothing.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder)
                    service).getService();
            // 显示浮动窗口
            showFloatingView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference cleared, showFloatingView, hideFloatingView and getFloatMenu's
            // display step do nothing until the service connects again.
            mFloatViewService = null;
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------onServiceDisconnected()--------------");
        }
    };
    //动态权限申请回调码
    private static final int PERMISSION_CODE = 0x16;
    /**
     * 0 until the update check succeeds, then the server's mobileLogoShow value (0 if the key is
     * absent). doLogin opens PhoneDialog only when this is non-zero and no last username exists,
     * so a login started before the response arrives always gets MainDialog.
     */
    static int mobileLogoShow = 0;
    public static String gameName;

    /**
     * Private so that the only instance comes from initialize.
     */
    private ZallaToSDK() {

    }

    // 权限申请
    public static boolean checkPermission(String permission) {
        // Before API 23 permissions are granted at install time, so there is nothing to ask for at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            return true;
        }
        // Needs mContext, so initialize must run first.
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // 权限申请
    public static void requestPermission(String permission) {
        // The answer reaches the host Activity's onRequestPermissionsResult with request code
        // PERMISSION_CODE; this method returns before the user decides.
        ActivityCompat.requestPermissions(mContext, new String[]{permission}, PERMISSION_CODE);
    }

    /**
     * Sends an asynchronous update request with no parameters. A failure sets Consts.checkup and
     * shows a toast. A success reads the data object for the forced-update flag, the login-screen
     * switch mobileLogoShow and the scrolling texts.
     */
    private void checkUpdate() {
        ZallaToLogger.getInstance().d("------SONGSHUSDK checkUpdate()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------checkUpdate()--------------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "checkUpdate_url : " + Api.GAMEUPDATE);

        try {
            Map<String, String> params = new HashMap<>();
            HttpUtils.checkUpdate(Api.GAMEUPDATE
                    , params
                    , new HttpListener() {
                        @Override
                        public void onFailure(String url, String errorMsg) {
                            super.onFailure(url, errorMsg);
                            // Consts.checkup is set only on this failure path here.
                            Consts.checkup = true;
                            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》checkUpdate onFailure errorMsg：" + errorMsg);
                            Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onSuccess(JSONObject json, String msg) {
                            super.onSuccess(json, msg);
                            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》checkUpdate onSuccess json：" + json.toString());
                            try {
                                JSONObject jsonObject = json.optJSONObject("data");
                                // optInt yields 0 for a missing or non-numeric value, so such a
                                // response never forces an update.
                                int isForce = jsonObject.optInt("isForce");
                                // Stored here so that the next doLogin call picks its dialog from
                                // the server's value.
                                mobileLogoShow = jsonObject.optInt("mobileLogoShow");
                                String downloadUrl = jsonObject.optString("downloadUrl");
                                // There are two checks: the key must exist with a non-empty string
                                // form, and then it must really be a non-empty JSON array. A plain
                                // string or an empty array fails the second check, and
                                // Consts.paomadengtext keeps its earlier value.
                                if (jsonObject.opt("scrollDescs") != null && !jsonObject.opt("scrollDescs").toString().equals("")) {
                                    ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "jsonObject.get(scrollDescs) " + jsonObject.length());
                                    if (jsonObject.optJSONArray("scrollDescs") != null && !(jsonObject.optJSONArray("scrollDescs").length() == 0)) {
                                        Consts.paomadengtext = jsonObject.optJSONArray("scrollDescs");
                                    }
                                }
                                // Only exactly 1 opens UpdateDialog; any other value lets the game
                                // continue with no dialog from this method.
                                if (isForce == 1) {
                                    //强制更新
                                    UpdateDialog updateDialog = new UpdateDialog(mContext, downloadUrl);
                                    updateDialog.show();
                                }
                            } catch (Exception e) {
                                // A response without a data object leaves jsonObject null, and the
                                // resulting exception ends up here, so the check ends quietly with
                                // no dialog.
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // This catch covers only errors raised while building or sending the request; errors
            // inside the callbacks are handled there.
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "checkUpdate()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "checkUpdate()发生异常 ：" + e.getMessage());
        }
    }


    public static void setSplashListener(SplashListener splashListener) {
        ZallaToSDK.mSplashListener = splashListener;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static SplashListener getSplashListener() {
        return mSplashListener;
    }


    public static void setLogoutListener(LogoutListener logoutListener) {
        ZallaToSDK.mLogoutListener = logoutListener;
    }

    public static LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    /**
     * 初始化SDK，必须优先运行
     *
     * @param context
     * @param appId
     * @param channelId
     * @param appKey
     * @return
     */
    public static ZallaToSDK initialize(Activity context, int appId, String channelId, String appKey) {
        // The same as the five-argument form with showSplash set to false.
        return initialize(context, appId, channelId, appKey, false);
    }

    /**
     * 初始化SDK，必须优先运行
     *
     * @param context
     * @param appId
     * @param channelId
     * @param appKey
     * @return
     */
    public static ZallaToSDK initialize(Activity context, int appId, String channelId, String appKey, boolean showSplash) {
        ZallaToLogger.getInstance().d("------SONGSHUSDK initialize()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------initialize()--------------");

        // Later calls return the existing instance and ignore all their arguments, including a new
        // Activity. To initialize with other values, destroy must run first.
        if (mZallaToSDK != null) {
            return mZallaToSDK;
        }
        // Assigned before anything else because initUDID, the splash, checkUpdate and bindService
        // all read mContext.
        mContext = context;

        mAppId = appId;
        mChannelId = channelId;
        mAppKey = appKey;
        mShowSplash = showSplash;

        mZallaToSDK = new ZallaToSDK();

        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "songshusdk_context : " + mContext);
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "songshusdk_appid : " + mAppId);
        // The app key is masked in the log, showing only whether it is set.
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "songshusdk_appkey : " + (StringUtils.isEmpty(mAppKey) ? "" : "******"));
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "songshusdk_showSplash : " + mShowSplash);
        initUDID();//初始化UDID
        if (mShowSplash) {
            SplashDialog splashDialog = new SplashDialog(mContext);
            // The splash stays for 2000 ms.
            splashDialog.show(2000L);
        }

        // Returns at once; mobileLogoShow, the scrolling texts and any forced-update dialog arrive
        // later in the callback.
        mZallaToSDK.checkUpdate();

        try {
            // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected later
            // calls showFloatingView. The binding belongs to mContext, which destroy uses to
            // unbind.
            mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);//获取 FloatViewService 成功之后，在 onServiceConnected 方法里直接调用 showFloatingView 方法即可
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "openGame()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----getFloatMenu()发生异常 ：" + e.getMessage());
        }

        // Reads the orientation only once, at initialization; rotating the screen later does not
        // update Consts.x.
        mZallaToSDK.henshuping();

        return mZallaToSDK;
    }


    /**
     * Reuses the cached udid when its length is 8 to 16, or else makes a new one with
     * Utils.getUDID and caches it. For example, a cached 12-character value is kept, while a
     * 3-character or 20-character value is replaced and overwritten in the cache.
     */
    private static void initUDID() {
        ZallaToLogger.getInstance().d("------SONGSHUSDK initUDID()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------initUDID()--------------");

        String udid = AppCacheUtils.get(mContext).getString("udid");
        // TextUtils.isEmpty also handles null, so the length checks that follow never see a null.
        if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "如果缓存里面的udid不符合规格，则调用api，获取新的udid，并且保存！");
            udid = Utils.getUDID(mContext);
            AppCacheUtils.get(mContext).put("udid", udid);
        }
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "songshusdk_udid : " + udid);
        mUDID = udid;
    }

    /**
     * 获取渠道名
     *
     * @return
     */
    public static String getChannel() {
        // Before initialize this returns the fixed "defaultchannel"; afterwards it reads the
        // channel from the manifest.
        if (mContext == null) {
            return "defaultchannel";
        }

        return Utils.getChannelFromManifest(mContext);
    }

    /**
     * 获取应用当前版本号
     *
     * @return
     */
    public static int getAppVersionCode() {
        // Returns 1 before initialize, otherwise the installed package's version code.
        if (mContext == null) {
            return 1;
        }

        return Utils.getVersionCode(mContext);
    }

    /**
     * 获取应用当前版本名
     *
     * @return
     */
    public static String getAppVersion() {
        // Returns "1.0" before initialize.
        if (mContext == null) {
            return "1.0";
        }

        return Utils.getVersionName(mContext);
    }


    /**
     * 获取渠道ID
     *
     * @return
     */
    public static int getChannelId() {
        // This channel id is read from the manifest, unlike getZallaToChannelId, which returns the
        // value passed to initialize; the two can differ.
        if (mContext == null) {
            return 1;
        }

        return Utils.getChannelIdFromManifest(mContext);
    }

    public static String getMAC() {
        // Returns an empty string before initialize, otherwise whatever Utils.getMac reports.
        if (mContext == null) {
            return "";
        }

        return Utils.getMac(mContext);
    }

    public static String getIMEI() {
        // Returns an empty string before initialize.
        if (mContext == null) {
            return "";
        }

        return Utils.getIMEI(mContext);
    }


    /**
     * 获取应用appkey
     *
     * @return
     */
    public static String getAppkey() {
        // An unset or empty key comes back as the four-letter text "null", not a null reference.
        return StringUtils.isEmpty(mAppKey) ? "null" : mAppKey;
    }

    /**
     * 获取应用渠道号
     *
     * @return
     */
    public static String getZallaToChannelId() {
        // Same rule as getAppkey: an empty channel id comes back as the text "null".
        return StringUtils.isEmpty(mChannelId) ? "null" : mChannelId;
    }

    /**
     * 获取应用appid
     *
     * @return
     */
    public static int getAppId() {
        // This is 0 before initialize, and doLogin rejects 0 as a bad appid.
        return mAppId;
    }

    /**
     * The only way to set the login flag to true in this class. It does not show the floating
     * window by itself; a later showFloatingView call or a successful getFloatMenu does that.
     */
    public static void setLogined(boolean logined) {
        mLogined = logined;
    }


    /**
     * 获取当前Activity上下文
     *
     * @return
     */
    public static Activity getContext() {
        return mContext;
    }

    public static String getUDID() {
        // Fills the id on first use; this needs mContext, because initUDID reads the cache through
        // it.
        if (StringUtils.isEmpty(mUDID)) {
            initUDID();
        }
        return mUDID;
    }

    public static void showFloatingView() {
        // Both conditions are required, so the window appears only after whichever comes last of
        // the service binding and the login flag, once something calls this again.
        if (mFloatViewService != null && mLogined) {
            mFloatViewService.showFloat();
        }
    }

    public static void hideFloatingView() {
        // Hides without checking the login flag, which lets loginout hide the window after it has
        // cleared that flag.
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }


    /**
     * @param roleInfo 游戏角色信息
     */
    public static void uploadPlayInfo(ZallaToRoleInfo roleInfo, UploadPlayInfoListener listener) {
        // When not logged in, this opens the login dialog and returns without calling the
        // listener. An empty or null role gives listener.onFailure, and a valid role starts
        // UploadPlayInfoTask, which reports back through the listener.
        ZallaToLogger.getInstance().d("------SONGSHUSDK uploadPlayInfo()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------uploadPlayInfo()--------------");

        try {
            if (!mLogined) {
                doLogin(null);
                return;
            }

            if (roleInfo == null || roleInfo.isEmpty()) {
                ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "缺少玩家信息");
                listener.onFailure("缺少玩家信息");
                return;
            }

            new UploadPlayInfoTask(roleInfo, listener).start();
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "uploadPlayInfo()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "uploadPlayInfo()发生异常 ：" + e.getMessage());
        }

    }

    /**
     * 跳转用户中心
     */
    public static void doUCenter() {
        ZallaToLogger.getInstance().d("------SONGSHUSDK doUCenter()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------doUCenter()--------------");
        try {
            // Needs both the bound service and the login flag; if the service is not yet
            // connected, even a logged-in user gets the login dialog.
            if (mFloatViewService != null && mLogined) {
                Intent intent2H5WebView = new Intent(mContext, H5WebViewActivity.class);
                intent2H5WebView.putExtra("url", "https://uc.gamecenter.example/wap/index.do");
                intent2H5WebView.putExtra("params", "?");
                intent2H5WebView.putExtra("url_type", 2);
                intent2H5WebView.putExtra("title", "用户中心");
                // NEW_TASK lets the web view start as its own task rather than strictly on top of
                // the caller's.
                intent2H5WebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent2H5WebView);
            } else {
                doLogin(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "doUCenter()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "doUCenter()发生异常 ：" + e.getMessage());
        }
    }

    private void henshuping() {
        // Landscape sets Consts.x to 0.45 and portrait sets 0.68; an undefined orientation leaves
        // the earlier value unchanged.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Consts.x = 0.45f;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Consts.x = 0.68f;
        }
    }

    /**
     * 注销
     */
    @Deprecated
    public static void loginout() {
        ZallaToLogger.getInstance().d("------SONGSHUSDK loginout()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------loginout()--------------");

        try {
            // Clears the flag and the current uid and name first, so nothing started by the
            // listener below still sees a logged-in state. The token, user id and name from
            // setLoginedInfo are not cleared here.
            mLogined = false;
            Consts.CUR_UID = "";
            Consts.CUR_USERNAME = "";

            // Hides the floating window and closes the SDK's own activities before the host is
            // told, so the game receives onLogout with no SDK screens left open.
            hideFloatingView();

            /**关闭所有SDK相关的activity*/
            Utils.closeAllPjActivity();

            /**执行游戏开发者前台方法*/
            LogoutListener logoutListener = ZallaToSDK.getLogoutListener();
            // A host that never called setLogoutListener gets no notice.
            if (logoutListener != null) {
                logoutListener.onLogout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "loginout()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "loginout()发生异常 ：" + e.getMessage());
        }

    }

    /**
     * The same as loginout, kept under a name that is not marked deprecated.
     */
    public static void doLogout() {
        loginout();
    }

    /**
     * 登录
     */
    public static void doLogin(LoginListener listener) {
        // Checks run in order: Activity present, appid non-zero, key and channel non-empty, and
        // the singleton present. Each failed check only logs and returns, so the caller's listener
        // gets no call.
        ZallaToLogger.getInstance().d("------SONGSHUSDK doLogin()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------doLogin()--------------");

        try {
            if (mContext != null) {
                if (mAppId == 0) {
                    ZallaToLogger.getInstance().d("游戏参数appid有误，请联系技术人员");
                    ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "游戏参数appid有误，请联系技术人员");
                    return;
                }
                if (StringUtils.isEmpty(mAppKey) || StringUtils.isEmpty(mChannelId)) {
                    ZallaToLogger.getInstance().d("游戏参数mAppKey及mChannelId有误，请联系技术人员");
                    ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "游戏参数mAppKey及mChannelId有误，请联系技术人员");
                    return;
                }
                // Also stops logins after destroy, which sets the singleton back to null.
                if (mZallaToSDK == null) {
                    return;
                }
                mHistoryUserNameList = Utils.getUserNameList();
                // The entry at index 0 is taken as the default username.
                if (mHistoryUserNameList.size() >= 1) {//默认获取lastLoginUsername
                    lastLoginUsername = mHistoryUserNameList.get(0);
                }
                // For example, with no saved usernames and mobileLogoShow of 1, PhoneDialog opens.
                // With any saved username, or with mobileLogoShow of 0, MainDialog opens with
                // show(true).
                if (lastLoginUsername != null || mobileLogoShow == 0) {
                    new MainDialog(mContext, listener).show(true);
                } else {
                    new PhoneDialog(mContext, listener).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "doLogin()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "doLogin()发生异常 ：" + e.getMessage());
        }
    }

    @Deprecated
    public static void doPay(String itemName, float realMoneyToPay, String orderId, String subject, PayListener listener) {
        Intent intent2H5WebView = new Intent(mContext, H5WebViewActivity.class);
        intent2H5WebView.putExtra("url", "https://source.gamecenter.example/test/test_openqq/demo.html");
        intent2H5WebView.putExtra("params", "?");
        intent2H5WebView.putExtra("url_type", 8);
        intent2H5WebView.putExtra("title", "tttt");
        intent2H5WebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent2H5WebView);
    }

    /**
     * 支付
     */
    public static void doZallaToPay(ZallaToPayBean bean, PayListener listener) {
        // Starts H5WebViewActivity through the stored Activity, so initialize must have run; url,
        // params, url_type and title travel as intent extras.
        Intent intent2H5WebView = new Intent(mContext, H5WebViewActivity.class);
        intent2H5WebView.putExtra("url", "https://source.gamecenter.example/test/test_openqq/demo.html");
        intent2H5WebView.putExtra("params", "?");
        intent2H5WebView.putExtra("url_type", 8);
        intent2H5WebView.putExtra("title", "tttt");
        intent2H5WebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent2H5WebView);
    }


    /**
     * Builds device and SDK parameters (IMEI, network type, model, OS release, SDK version, MAC,
     * channel, token) and logs them with the token masked. No network request is made here.
     */
    private void statSDK() {
        ZallaToLogger.getInstance().d("------SONGSHUSDK statSDK()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------statSDK()--------------");

        try {
            Map<String, String> params = new HashMap<>();
            params.put("imei", Utils.getIMEI(mContext));
            params.put("net_type", Utils.getNetType(mContext));
            params.put("mode", android.os.Build.MODEL);
            params.put("sdk", android.os.Build.VERSION.RELEASE);
            params.put("productVersion", SDK_VERSION);
            params.put("mac", Utils.getMac(mContext));
            params.put("product", "gamecenter_sdk");
            params.put("cid", ZallaToSDK.getChannel());
            // The token is looked up by the current username from Consts, not taken from mToken.
            params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "imei : " + Utils.getIMEI(mContext));
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "net_type : " + Utils.getNetType(mContext));
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "mode : " + android.os.Build.MODEL);
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "sdk : " + android.os.Build.VERSION.RELEASE);
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "productVersion : " + SDK_VERSION);
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "mac : " + Utils.getMac(mContext));
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "product : " + "gamecenter_sdk");
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "cid : " + ZallaToSDK.getChannel());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "token : ******");
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------statSDK()--------------目前SDK启动统计功能未开放，不进行网络交互");
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "statSDK()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "statSDK()发生异常 ：" + e.getMessage());
        }
    }

    /**
     * 完成openGame接口
     */
    private void openGame() {
        // Sends an empty parameter map. The success callback only logs, and without an onFailure
        // override any failure takes HttpListener's default handling.
        ZallaToLogger.getInstance().d("------SONGSHUSDK openGame()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------openGame()--------------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "openGame_url : https://uc.gamecenter.example/sdk/openGame.do");

        Map<String, String> params = new HashMap<>();
        HttpUtils.openGame("https://uc.gamecenter.example/sdk/openGame.do"
                , params
                , new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》openGame()_onSuccess json ：" + json.toString());
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》openGame()_onSuccess msg ：" + msg);
                    }
                }
        );
    }

    // 浮动窗口======================================================================================================================
    public static void getFloatMenu() {
        // Posts the user id, token and language to load the floating-menu configuration. On
        // success the whole response is cached under "configuration", red-dot flags are read from
        // each menu entry, and the window is rebuilt and shown.
        ZallaToLogger.getInstance().d("------SONGSHUSDK getFloatMenu()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------getFloatMenu()--------------");
        //  http请求  获取返回值
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "menu_url : https://uc.gamecenter.example/sdk/openFloat.do");
        Map<String, String> params = new HashMap<>();
        params.put("userId", getmUserID());
        params.put("token", getmToken());
        params.put("lang", "zh_CN");
        HttpUtils.getFloatMenu(
                "https://uc.gamecenter.example/sdk/openFloat.do"
                , params
                , new HttpListener() {

                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----getFloatMenu()_onSuccess json ：" + json.toString());
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》getFloatMenu()_onSuccess msg ：" + msg);
                        if (json != null) {
                            // Caching the response lets a later parse of "configuration" use the
                            // last successful reply.
                            AppCacheUtils.get(mContext).put("configuration", json.toString());
                        }
                        // 显示浮动窗口并且设置图标
                        if (mFloatViewService != null) {

                            List<Boolean> redDots = new ArrayList<>();

                            // The list is built from the cached text, not from json directly, so
                            // it always reflects what was just stored.
                            String configuration = AppCacheUtils.get(mContext).getString("configuration");
                            if (!TextUtils.isEmpty(configuration)) {
                                ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, configuration + "");
                                try {
                                    JSONObject config = new JSONObject(configuration);
                                    JSONObject menu = config.optJSONObject("data").optJSONObject("menu");
                                    Iterator<String> keys = menu.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = menu.optString(key);
                                        // Each menu value is read as text and parsed again as an
                                        // object. For example, a menu of
                                        // {"a":{"isRed":1},"b":{"isRed":0}} gives [true, false],
                                        // in the order that keys() returns them.
                                        JSONObject item = new JSONObject(value);
                                        boolean isRed = item.optInt("isRed") == 1;
                                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "isRed = " + isRed);
                                        redDots.add(isRed);
                                    }
                                } catch (JSONException e) {
                                    // On a parse error the entries collected so far remain, and
                                    // the window is still rebuilt and shown below.
                                    ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "JSONException" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            // 显示浮动窗口
                            mFloatViewService.setView();
                            mFloatViewService.shows(redDots);
                            // Still subject to the login flag, so a response that arrives before
                            // login updates the view without showing it.
                            showFloatingView();
                        }

                    }
                }
        );
    }

    /**
     * Sends the same user parameters plus menuID to a statistics endpoint through the getFloatMenu
     * helper; the response is only logged.
     */
    public static void postTongJi(String menuID) {
        ZallaToLogger.getInstance().d("------SONGSHUSDK postTongJi()-------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------postTongJi()--------------");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "post_url : https://uc.gamecenter.example/sdk/statMenuClick.do");
        Map<String, String> params = new HashMap<>();
        params.put("userId", getmUserID());
        params.put("token", getmToken());
        params.put("lang", "zh_CN");
        params.put("menuID", menuID);
        HttpUtils.getFloatMenu(
                "https://uc.gamecenter.example/sdk/statMenuClick.do"
                , params
                , new HttpListener() {

                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----postTongJi()_onSuccess json ：" + json.toString());
                        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》postTongJi()_onSuccess msg ：" + msg);


                    }
                }
        );
    }

    public static void showGiftDialog() {
        // A new dialog is made only when none exists or the previous one has been dismissed.
        if (giftListDialog == null || !giftListDialog.isShowing()) {
            giftListDialog = new GiftListDialog(mContext);
            giftListDialog.show();
        }

    }

    public static void showKeFuDialog() {

        final String title = "";
        // The check happens before the request, but the dialog is made in the callback from the qq
        // value inside data, with an empty title.
        if (keFuDialog == null || !keFuDialog.isShowing()) {
            ZallaToLogger.getInstance().d("------SONGSHUSDK showKeFuDialog()-------");
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------showKeFuDialog()--------------");
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "kefu_url : https://uc.gamecenter.example/sdk/customer.do");
            HttpUtils.getFloatMenu(
                    "https://uc.gamecenter.example/sdk/customer.do"
                    , new HashMap<String, String>()
                    , new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject json, String msg) {
                            super.onSuccess(json, msg);
                            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----showKeFuDialog()_onSuccess json ：" + json.toString());
                            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》showKeFuDialog()_onSuccess msg ：" + msg);
                            String qq = json.optJSONObject("data").optString("qq");
                            keFuDialog = new KeFuDialog(mContext, title, qq);
                            keFuDialog.show();
                        }
                    }
            );
        }
    }

    public static void destroy() {
        // Clears the pay listener and login flag and closes the SDK activities before unbinding,
        // so no SDK screen outlives the binding.
        mPayListener = null;
        mLogined = false;
        Utils.closeAllPjActivity();
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》" + "destroy()发生异常 ：" + e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "----》" + "destroy()发生异常 ：" + e.getMessage());
        } finally {
            // Runs even if unbinding fails, so the service reference and singleton are always
            // dropped and initialize can set everything up again. mContext is left in place.
            mFloatViewService = null;
            mZallaToSDK = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with Consts.REQUEST_CODE shows the float again, without checking the login
        // state, once the float service is connected.
        if (requestCode == Consts.REQUEST_CODE && mFloatViewService != null) {
            mFloatViewService.showFloat();
        }
    }

    public static String getmToken() {
        return mToken;
    }

    public static void setmToken(String mToken) {
        ZallaToSDK.mToken = mToken;
    }

    public static String getmUserID() {
        return mUserID;
    }

    public static void setmUserID(String mUserID) {
        ZallaToSDK.mUserID = mUserID;
    }

    public static String getmUserName() {
        return mUserName;
    }

    public static void setmUserName(String mUserName) {
        ZallaToSDK.mUserName = mUserName;
    }

    public static void setLoginedInfo(String token, String userID, String userName) {
        // Sets only the token, user id and name; the login flag needs a separate setLogined call.
        setmToken(token);
        setmUserID(userID);
        setmUserName(userName);

    }

    public static void setGameName(String s){
        gameName = s;
    }
}
