/*
 * Keeps a floating icon in an overlay window above other apps. Clients bind to the service, get
 * the instance through the binder, then call setView, shows, showFloat and hideFloat. mShowing
 * tracks whether the view is attached, so each add and remove happens only once. Tapping the icon
 * hides it and opens the user-center page for a result.
 */
package com.zallato.center.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zallato.center.Consts;
import com.zallato.center.H5WebViewActivity;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;

import java.util.List;

/**
 * 悬浮窗服务：ZallaToSDK 绑定后通过 FloatViewServiceBinder 拿到本服务，
 * setView() 建立悬浮图标，shows() 按菜单项标红点，showFloat()/hideFloat() 显示、隐藏。
 * 点击悬浮图标打开用户中心，用户中心关闭后由 ZallaToSDK.onActivityResult(Consts.REQUEST_CODE) 重新显示。
 */
public class FloatViewService extends Service {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mFloatView;
    private ViewGroup mRedPoints;
    /**
     * True only between a successful addView and its matching removeView. It stops the same view
     * being added twice or removed while detached.
     */
    private boolean mShowing;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance.
        return new FloatViewServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 建立悬浮图标（重新建立时先移除旧的）
     */
    public void setView() {
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "-------------FloatViewService setView()--------------");
        // Detaches the old view before mFloatView is replaced; otherwise it would stay in the
        // window manager with nothing left referring to it.
        hideFloat();
        // Inflated with no parent, because the window manager, not a view group, hosts this view.
        mFloatView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "pj_widget_float_view_new"), null);
        mRedPoints = (ViewGroup) mFloatView.findViewById(ResourceUtils.getId(this, "pj_float_view_icon_notify"));
        mFloatView.findViewById(ResourceUtils.getId(this, "pj_float_view_icon_imageView"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserCenter();
                    }
                });

        mLayoutParams = new WindowManager.LayoutParams();
        // From Android 8.0, TYPE_PHONE can no longer be used for overlays, so
        // TYPE_APPLICATION_OVERLAY is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still reaches the game underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes any x and y offsets count from the screen's top-left corner.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 每个菜单项一个红点，isRed 为 true 的显示
     */
    public void shows(List<Boolean> isRed) {
        // Needs setView first, since mRedPoints is null until then. Old points are removed so the
        // count always equals the list size: [true, false] gives two points, and only the first is
        // visible.
        mRedPoints.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Boolean red : isRed) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the view twice.
            View point = inflater.inflate(ResourceUtils.getLayoutId(this, "pj_widget_float_item"), mRedPoints, false);
            point.setVisibility(red ? View.VISIBLE : View.GONE);
            mRedPoints.addView(point);
        }
    }

    public void showFloat() {
        // Creates the view lazily, so showFloat works without an earlier setView.
        if (mFloatView == null) {
            setView();
        }
        if (!mShowing) {
            mWindowManager.addView(mFloatView, mLayoutParams);
            mShowing = true;
        }
    }

    public void hideFloat() {
        if (mFloatView != null && mShowing) {
            mWindowManager.removeView(mFloatView);
            mShowing = false;
        }
    }

    /**
     * 打开用户中心，关闭前悬浮图标隐藏
     */
    void openUserCenter() {
        // The activity comes from the SDK, and the result returns to its onActivityResult with
        // Consts.REQUEST_CODE.
        Activity activity = ZallaToSDK.getContext();
        hideFloat();
        Intent intent2H5WebView = new Intent(activity, H5WebViewActivity.class);
        intent2H5WebView.putExtra("url", "https://uc.gamecenter.example/wap/index.do");
        intent2H5WebView.putExtra("params", "?");
        intent2H5WebView.putExtra("url_type", 2);
        intent2H5WebView.putExtra("title", "用户中心");
        activity.startActivityForResult(intent2H5WebView, Consts.REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        // Removes the overlay so it does not outlive the service.
        hideFloat();
        super.onDestroy();
    }
}
