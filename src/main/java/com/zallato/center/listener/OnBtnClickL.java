/*
 * Single callback, with no arguments, run when a dialog button is clicked.
 */
package com.zallato.center.listener;

/**
 * 弹窗按钮点击
 */
public interface OnBtnClickL {
    void onBtnClick();
}
