/*
 * Reports a login outcome: a user bean on success, nothing on failure.
 */
package com.zallato.center.listener;

import com.zallato.center.bean.ZallaToUserBean;

/**
 * 登录结果
 */
public interface LoginListener {
    void onSuccess(ZallaToUserBean bean);

    void onFailure();
}
