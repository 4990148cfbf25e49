/*
 * Gives every user center dialog a window with no title and a width that is worked out again on
 * each show from Consts.x. It also holds at most one progress dialog, which subclasses register
 * before a request and close after it.
 */
package com.zallato.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zallato.center.Consts;

/**
 * 用户中心所有弹窗的基类：无标题，宽度按屏幕宽度乘以 Consts.x（横屏0.45，竖屏0.68，由 initialize 设置）
 */
public class BaseDialog extends Dialog {

    protected Context mContext;

    // 请求期间显示的进度框（如 LoginingDialog）
    private Dialog mProgressDialog;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Requested in the constructor, before any subclass calls setContentView, because a window
        // feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // show() 在 onStart 之后才把窗口加到屏幕上，所以这里设置的宽度对本次显示生效
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * Consts.x);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 记下进度框并返回它，调用者自己 show()
     */
    public Dialog buildProgressDialog(Dialog dialog) {
        // A previous progress dialog is dropped without being dismissed.
        mProgressDialog = dialog;
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
