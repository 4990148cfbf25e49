/*
 * Shows a URL in a full-width dialog: a grey title bar with one button sits above a
 * ProgressWebView. Each constructor builds the views, then configures the web view, then loads the
 * trimmed URL. configureWebView has to run after initViews because it uses the webView created
 * there. DialogPageClient and BackKeyListener read the package-private webView and baseFunction
 * fields, and a JavaScript object named Javascript lets page script close the dialog. The title
 * button, that JavaScript call and onKeyDown all close the dialog through dismiss, which also
 * reports result code 31 to the SDK.
 */
package com.zallato.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.pay.PayOrderTast;
import com.zallato.sdk.utils.phone.PhoneWindowManagerUtils;
import com.zallato.sdk.view.ProgressWebView;

/**
 * 显示网页的对话框
 */
@SuppressWarnings({"ALL", "HardCodedStringLiteral", "ControlFlowStatementWithoutBraces", "UseOfObsoleteAPI", "FieldCanBeLocal", "ImplicitArrayToString", "UseOfSystemOutOrSystemErr"})
public class WebViewDialog extends Dialog {
    public static final int OPEN_TYPE_MSDK = 10001;
    public static final int OPEN_TYPE_OTHERS = 10002;
    // Created in initViews and read by BackKeyListener to check whether the page has history.
    ProgressWebView webView;
    // Created in configureWebView before the page client is attached and before any URL loads, so
    // it is set by the time onPageStarted uses it.
    BaseFunction baseFunction;
    // Field initializers run before the constructor body, so this listener already exists when
    // initViews attaches it to the button.
    private View.OnClickListener backClickListener = new BackButtonListener(this);

    /**
     * 构造对话框实例
     *
     * @param context    上下文
     * @param themeResId 主题资源
     * @param url        url 连接地址
     */
    public WebViewDialog(Context context, int themeResId, String url) {
        // url.trim() throws NullPointerException on a null URL, but only after the views and
        // settings are already built.
        super(context, themeResId);
        initViews(context);
        configureWebView(context);
        loadUrl(url.trim());

    }

    /**
     * 构造对话框实例
     *
     * @param context 上下文
     * @param url     连接地址
     */
    public WebViewDialog(Context context, String url) {
        super(context);
        initViews(context);
        configureWebView(context);
        loadUrl(url.trim());
    }

    /**
     * 先设置样式
     * 添加html 视图到布局
     *
     * @param context 上下文
     */
    @SuppressWarnings({"MagicNumber", "UnnecessaryLocalVariable"})
    private void initViews(Context context) {
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        webView = new ProgressWebView(context);
        LinearLayout container = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(context.getApplicationContext());
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout backContainer = new RelativeLayout(context.getApplicationContext());
        RelativeLayout.LayoutParams reBackLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        Button back2Game = new Button(context.getApplicationContext());
        back2Game.setText("\t返回游戏\t");
        back2Game.setTextSize(16);
        back2Game.setTextColor(Color.WHITE);
        back2Game.setOnClickListener(backClickListener);
        back2Game.setBackgroundColor(Color.parseColor("#999999"));
        back2Game.setId(38);
        reBackLayoutParams.setMargins(5, 5, 5, 5);
        // Pins the button container to the right edge of the title bar.
        reBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backContainer.setLayoutParams(reBackLayoutParams);
        backContainer.addView(back2Game);

        titleLayout.setLayoutParams(reLayoutParams);
        titleLayout.setBackgroundColor(Color.parseColor("#666666"));
        titleLayout.addView(backContainer);


        container.addView(titleLayout);
        container.addView(webView);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);

        // Fallback height in pixels, kept only when reading the window height from
        // PhoneWindowManagerUtils throws.
        int height = 25;
        try {
            SSFuseLogger.getInstance().setTesting(4086, 1, "context----------->" + ZallaToFuseSDK.getInstance().getContext());
            PhoneWindowManagerUtils phoneWindowManagerUtils = PhoneWindowManagerUtils.getInstance(ZallaToFuseSDK.getInstance().getContext());
            height = phoneWindowManagerUtils.getWindowHeight();
        } catch (Exception e) {
            e.printStackTrace();
            SSFuseLogger.getInstance().setTesting(4086, 1, "message----------->" + e.getMessage());
        }
        SSFuseLogger.getInstance().setTesting(4086, 1, "height----------->" + height);
        // The params are non-null because addView gave the web view its parent's default
        // LinearLayout params, and that is also why the cast holds.
        LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) webView.getLayoutParams();
        layoutParms.height = height;
        webView.setLayoutParams(layoutParms);
        setCancelable(false);// 返回键不取消
        setCanceledOnTouchOutside(false); // 外部点击不取消
        // Consumes back presses without page history before onKeyDown sees them. Other keys fall
        // through to onKeyDown.
        setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * 配置 web 的选项
     */
    @SuppressWarnings({"CallToStringEquals", "deprecation", "MagicNumber"})
    private void configureWebView(Context context) {


        // All settings are applied before any page loads, because the constructors call loadUrl
        // only after this method returns.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setTextZoom(100);
        // priority 是 high
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE, every load is fetched from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 关闭滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 添加可以开 window
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // 监听下载
        webView.setDownloadListener(new DownloadStartListener(this, context));
        // 添加对应页面监听接口
        webView.addJavascriptInterface(new JavascriptInterface(this, ZallaToFuseSDK.getInstance().getContext()), "Javascript");
        // 根据dpi来设置缩放
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        SSFuseLogger.getInstance().setTesting(4086, 2, "-------------new BaseFunction()--------------");
        baseFunction = new BaseFunction();

        // Attached only after baseFunction exists, because both page callbacks dereference it.
        webView.setWebViewClient(new DialogPageClient(this, context));
        // 关闭 webview 的越界滚动效果
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

    }


    /**
     * 加载 url
     *
     * @param url 加载连接
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
    }


    @Override
    public void dismiss() {
        // The window is closed first; then the pay-state callback getter runs and the SDK is
        // notified through onResult with code 31. Any extra work on close belongs here, since
        // every closing path calls this method.
        super.dismiss();
        PayOrderTast.getInstance().getIPayStateCallback();
        ZallaToFuseSDK.getInstance().onResult(31, "关闭支付页面");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is applied only from KitKat (API 19) on, when the dialog is first
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        }

    }

    /**
     * 如果可以goback,就先返回上页
     *
     * @param keyCode 按键代码
     * @param event   派发按键事件
     * @return 是否拦截
     */
    @SuppressWarnings("PublicMethodNotExposedInInterface")
    @Override
    public boolean onKeyDown(int keyCode, @SuppressWarnings("RefusedParameterModification") KeyEvent event) {
        // BackKeyListener consumes back presses when there is no history, so a back press reaches
        // this method only when canGoBack is true, and it steps back one page. Any other key that
        // the web view does not consume dismisses the dialog. For example, an unhandled volume key
        // closes it, and the default handler's return value then decides whether the key counts as
        // consumed.
        boolean canInterceptionBack = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            canInterceptionBack = true;
        } else {
            PayOrderTast.getInstance().getIPayStateCallback();
            dismiss();
            canInterceptionBack = super.onKeyDown(keyCode, event);
        }
        return canInterceptionBack;
    }


    @Override
    public void show() {
        // After showing, the window is anchored to the bottom, spans the full width and takes its
        // content's height. Clearing the decor padding removes the theme's inset around the
        // content.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        //noinspection MagicNumber
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //noinspection MagicNumber
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }


    // Exposed to page script by configureWebView; only the methods marked @JavascriptInterface can
    // be called from the page.
    public static class JavascriptInterface {
        /**
         * Package-visible so DismissRunnable can reach the dialog it closes.
         */
        WebViewDialog dialog;
        private Activity activity;

        public JavascriptInterface(WebViewDialog dialog, Activity activity) {
            this.dialog = dialog;
            this.activity = activity;
        }

        @SuppressWarnings("PublicMethodNotExposedInInterface")
        @android.webkit.JavascriptInterface
        public void back2Game() {
            // Bridge calls from JavaScript arrive off the UI thread, so the dismiss is posted with
            // runOnUiThread; with a null activity the call does nothing.
            if (activity != null) {
                activity.runOnUiThread(
                        new DismissRunnable(this)
                );
            }
        }
    }
}
