/*
 * Each start method builds a six-entry form from mRoleInfo and the token stored for
 * Consts.CUR_USERNAME, posts it through HttpUtils.post, and turns the reply into listener calls. A
 * reply that parses to a BaseBean whose code matches either success constant counts as success,
 * any other code as failure with the server's message, and an unparsable reply as failure with
 * TASK_START_ERROR. A transport failure whose message equals LOGINOUT_TIME sets the login-out flag
 * and goes to the listener's plain onFailure. Every other transport failure is reported as
 * TASK_START_ERROR. Both fields are dereferenced without null checks, so they must be set before
 * any start method runs.
 */
package com.zallato.center.task;

import com.alibaba.fastjson.JSON;
import com.zallato.center.Consts;
import com.zallato.center.Params;
import com.zallato.center.ZallaToCenter;
import com.zallato.center.ZallaToError;
import com.zallato.center.bean.BaseBean;
import com.zallato.center.bean.ZallaToRoleInfo;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.UploadPlayInfoListener;
import com.zallato.center.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the current role's info to the exit statistics endpoint. All four start methods send
 * identical parameters and parse replies the same way. They differ only in when they change the
 * login-out flag of ZallaToCenter.
 */
public class UploadPlayInfoTask implements BaseTask {
    /**
     * Every callback calls this without a null check, so a null listener throws as soon as any
     * reply arrives.
     */
    UploadPlayInfoListener mListener;
    private ZallaToRoleInfo mRoleInfo;

    public UploadPlayInfoTask(ZallaToRoleInfo roleInfo, UploadPlayInfoListener listener) {
        mRoleInfo = roleInfo;
        this.mListener = listener;
    }

    @Override
    public void start() {
        Map<String, String> paramsMap = new HashMap<>();
        // Level and money are turned into strings by concatenation, e.g. level 42 becomes "42".
        // The key keeps its spelling "roleLever".
        paramsMap.put("roleName", mRoleInfo.getRoleName());
        paramsMap.put("roleLever", mRoleInfo.getRoleLevel() + "");
        paramsMap.put("roleServer", mRoleInfo.getRoleServer());
        paramsMap.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        // extra is always sent as an empty string.
        paramsMap.put("extra", "");
        // The token is looked up when the request is built, so it belongs to whichever user name
        // is current at that moment.
        paramsMap.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
        HttpUtils.post("https://uc.gamecenter.example/stat/exit.do", paramsMap, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                // A null bean takes the outer else branch and is reported as TASK_START_ERROR.
                BaseBean bean = JSON.parseObject(jsonData, BaseBean.class);
                if (bean != null) {
                    // Calling equals on the constant means a reply with a null code takes the
                    // failure branch instead of throwing.
                    if (Params.SUCCESS_CODE_NEW.equals(bean.code)) {
                        mListener.onUploadPlayInfoSuccess(bean.message);
                    } else if (Params.SUCCESS_CODE_NEW_UPDATE.equals(bean.code)) {
                        String upMessage = bean.message;
                        // Each "|" becomes a space followed by a newline, so "A|B" is shown as two
                        // lines, "A " and "B".
                        String upMessage1 = upMessage.replace("|", " \n");
                        mListener.onUploadPlayInfoSuccess(upMessage1);
                    } else {
                        // Any other code passes the server's own message to the listener.
                        mListener.onUploadPlayInfoFailure(bean.message);
                    }
                } else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Only an exact match on LOGINOUT_TIME gets special handling; the null check keeps
                // a null message on the generic path. Here the listener is told before the flag is
                // set, so it still sees the old flag value.
                if (msg != null && msg.equals(ZallaToError.LOGINOUT_TIME)){
                    mListener.onFailure(ZallaToError.LOGINOUT_TIME);
                    ZallaToCenter.getInstance().setIsLoginOut(true);
                }else {
                // The actual failure text is dropped and replaced by TASK_START_ERROR.
                mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }


            @Override
            public void onExcetion(String exception) {
                super.onExcetion(exception);
                // Exception text is passed through unchanged and does not touch the login-out
                // flag.
                mListener.onException(exception);
            }

        });
    }

    @Override
    public void startCode() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleName", mRoleInfo.getRoleName());
        paramsMap.put("roleLever", mRoleInfo.getRoleLevel() + "");
        paramsMap.put("roleServer", mRoleInfo.getRoleServer());
        paramsMap.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        paramsMap.put("extra", "");
        paramsMap.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
        HttpUtils.post("https://uc.gamecenter.example/stat/exit.do", paramsMap, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                BaseBean bean = JSON.parseObject(jsonData, BaseBean.class);
                if (bean != null) {
                    if (Params.SUCCESS_CODE_NEW.equals(bean.code)) {
                        // The flag is cleared before the listener is told, so the listener already
                        // sees it as false.
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        mListener.onUploadPlayInfoSuccess(bean.message);
                    } else if (Params.SUCCESS_CODE_NEW_UPDATE.equals(bean.code)) {
                        String upMessage = bean.message;
                        String upMessage1 = upMessage.replace("|", " \n");
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        mListener.onUploadPlayInfoSuccess(upMessage1);
                    } else {
                        // A non-success code leaves the flag as it was.
                        mListener.onUploadPlayInfoFailure(bean.message);
                    }
                } else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (msg != null && msg.equals(ZallaToError.LOGINOUT_TIME)){
                    // In this method alone the flag is set before the listener is notified, so a
                    // listener that reads it sees true.
                    ZallaToCenter.getInstance().setIsLoginOut(true);
                    mListener.onFailure(ZallaToError.LOGINOUT_TIME);
                }else {
                mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onExcetion(String exception) {
                super.onExcetion(exception);
                mListener.onException(exception);

            }

        });

    }

    @Override
    public void startPhoneLogin() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleName", mRoleInfo.getRoleName());
        paramsMap.put("roleLever", mRoleInfo.getRoleLevel() + "");
        paramsMap.put("roleServer", mRoleInfo.getRoleServer());
        paramsMap.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        paramsMap.put("extra", "");
        paramsMap.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
        HttpUtils.post("https://uc.gamecenter.example/stat/exit.do", paramsMap, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                BaseBean bean = JSON.parseObject(jsonData, BaseBean.class);
                if (bean != null) {
                    if (Params.SUCCESS_CODE_NEW.equals(bean.code)) {
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        mListener.onUploadPlayInfoSuccess(bean.message);
                    } else if (Params.SUCCESS_CODE_NEW_UPDATE.equals(bean.code)) {
                        String upMessage = bean.message;
                        // The flag is cleared before the message is rewritten; either way this
                        // happens before the listener call.
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        String upMessage1 = upMessage.replace("|", " \n");
                        mListener.onUploadPlayInfoSuccess(upMessage1);
                    } else {
                        mListener.onUploadPlayInfoFailure(bean.message);
                    }
                } else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (msg != null && msg.equals(ZallaToError.LOGINOUT_TIME)){
                    mListener.onFailure(ZallaToError.LOGINOUT_TIME);
                    // The flag is set only after the listener returns, so the listener still sees
                    // the old value.
                    ZallaToCenter.getInstance().setIsLoginOut(true);
                }else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onExcetion(String exception) {
                super.onExcetion(exception);
                mListener.onException(exception);
            }

        });
    }

    @Override
    public void startphonebind() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleName", mRoleInfo.getRoleName());
        paramsMap.put("roleLever", mRoleInfo.getRoleLevel() + "");
        paramsMap.put("roleServer", mRoleInfo.getRoleServer());
        paramsMap.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        paramsMap.put("extra", "");
        paramsMap.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));
        HttpUtils.post("https://uc.gamecenter.example/stat/exit.do", paramsMap, new HttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                BaseBean bean = JSON.parseObject(jsonData, BaseBean.class);
                if (bean != null) {
                    if (Params.SUCCESS_CODE_NEW.equals(bean.code)) {
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        mListener.onUploadPlayInfoSuccess(bean.message);
                    } else if (Params.SUCCESS_CODE_NEW_UPDATE.equals(bean.code)) {
                        String upMessage = bean.message;
                        // As in startPhoneLogin, the flag is cleared before the rewritten message
                        // reaches the listener.
                        ZallaToCenter.getInstance().setIsLoginOut(false);
                        String upMessage1 = upMessage.replace("|", " \n");
                        mListener.onUploadPlayInfoSuccess(upMessage1);
                    } else {
                        mListener.onUploadPlayInfoFailure(bean.message);
                    }
                } else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (msg != null && msg.equals(ZallaToError.LOGINOUT_TIME)){
                    mListener.onFailure(ZallaToError.LOGINOUT_TIME);
                    // The flag is set after the listener has been notified.
                    ZallaToCenter.getInstance().setIsLoginOut(true);
                }else {
                    mListener.onUploadPlayInfoFailure(ZallaToError.TASK_START_ERROR);
                }
            }

            @Override
            public void onExcetion(String exception) {
                super.onExcetion(exception);
                mListener.onException(exception);
            }

        });


    }

}
