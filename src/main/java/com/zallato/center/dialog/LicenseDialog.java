/*
 * Shows the agreement page in a WebView below a back button; any cancel, whether from that button
 * or the back key, opens a new RegisterDialog with the same LoginListener.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zallato.center.listener.LoginListener;

/**
 * 用户协议：用户中心的协议页面，返回（按钮或返回键）回到注册界面
 */
public class LicenseDialog extends BaseDialog {
    private static final String LICENSE_URL = "https://uc.gamecenter.example/wap/agreement.do";

    LoginListener mLoginListener;

    public LicenseDialog(Context context, LoginListener loginListener) {
        super(context);
        mLoginListener = loginListener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss because only cancel triggers the listener that
                // reopens registration.
                cancel();
            }
        });
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient()); // 链接在弹窗内打开
        webView.loadUrl(LICENSE_URL);
        root.addView(back);
        // Fixed at 360 dp, for example 1080 px at density 3, however long the page is.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (360 * context.getResources().getDisplayMetrics().density)));
        setContentView(root);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new RegisterDialog(mContext, mLoginListener).show();
            }
        });
    }
}
