/*
 * Builds a plain dialog with no title from the pj_dialog_logining layout.
 */
package com.zallato.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zallato.center.utils.ResourceUtils;

/**
 * 登录请求进行中的进度框（LoginTask 在请求开始时显示，结束时关闭）
 */
public class LoginingDialog extends Dialog {

    public LoginingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_logining"));
        // Neither the back key nor an outside touch closes it, so it stays up until code dismisses
        // it.
        setCancelable(false);
    }
}
