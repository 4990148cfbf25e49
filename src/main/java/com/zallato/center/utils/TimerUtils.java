/*
 * Runs a countdown on a button and also formats dates. The constructor remembers the button's
 * text. Each tick disables the button and shows the whole seconds left, and onFinish restores the
 * text and enables the button again. The static helpers format today's date, or the date seven
 * days ahead, in the device time zone.
 */
package com.zallato.center.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 按钮倒计时（如获取短信验证码），以及日期工具
 */
public class TimerUtils extends CountDownTimer {

    private Button mButton;
    // 倒计时结束后恢复的按钮文字
    private CharSequence mText;

    public TimerUtils(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Integer division rounds down, so 59999 ms left shows "59s".
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }

    /**
     * 今天，yyyyMMdd
     */
    public static String getTodayString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    /**
     * 一周后的日期，yyyyMMdd：一周内不再提醒绑定手机时保存，到这天再提醒
     */
    public static String date() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }
}
