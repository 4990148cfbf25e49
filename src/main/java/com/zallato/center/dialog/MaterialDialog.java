/*
 * Builds a simple dialog in code: a vertical root holds a title, a content text and a
 * right-aligned button row. Callers chain content, btnText, showAnim and dismissAnim before
 * show(). Each show() reloads the title from Consts.title and rebuilds the buttons. Each button
 * looks up its listener by index only when it is clicked. dismiss() waits for an optional dismiss
 * animation to end before the real close, and mDismissing ignores repeat calls while it plays.
 */
package com.zallato.center.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.center.Consts;
import com.zallato.center.animator.BaseAnimatorSet;
import com.zallato.center.listener.OnBtnClickL;

/**
 * 提示框：标题取 Consts.title，正文和按钮由调用者链式设置，按钮从左到右对应 setOnBtnClickL 的监听
 */
public class MaterialDialog extends BaseDialog {
    private LinearLayout mRoot;
    private TextView mTitle;
    private TextView mContent;
    private LinearLayout mButtons;
    /**
     * Empty arrays rather than null, so show() and the click handler can read length before any
     * setter has been called.
     */
    private String[] mBtnTexts = {};
    private OnBtnClickL[] mBtnClickLs = {};
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    /**
     * True from the start of the dismiss animation until its end callback, so a second dismiss()
     * cannot start another animation on top.
     */
    private boolean mDismissing;

    public MaterialDialog(Context context) {
        super(context);
        // Converts 16dp to pixels. At density 2.0 this gives 32px padding on three sides and 16px
        // at the bottom (pad / 2).
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad / 2);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mContent = new TextView(context);
        mContent.setPadding(0, pad / 2, 0, pad / 2);
        mButtons = new LinearLayout(context);
        mButtons.setGravity(Gravity.END);
        mRoot.addView(mTitle);
        mRoot.addView(mContent);
        mRoot.addView(mButtons);
        setContentView(mRoot);
    }

    public MaterialDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    public MaterialDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    public MaterialDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public MaterialDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return this;
    }

    /**
     * 可在 show() 之后设置：点击时才读取；没有对应监听的按钮只关闭弹窗
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mBtnClickLs = onBtnClickLs;
    }

    @Override
    public void show() {
        mTitle.setText(Consts.title);
        // Cleared first because show() may run more than once; without this, buttons from earlier
        // calls would pile up.
        mButtons.removeAllViews();
        for (int i = 0; i < mBtnTexts.length; i++) {
            final int index = i;
            Button button = new Button(mContext);
            button.setText(mBtnTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An index past the end of the listener array, or a null entry, falls back to
                    // dismiss(). For example, with three texts and two listeners the third button
                    // only closes the dialog.
                    if (index < mBtnClickLs.length && mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mButtons.addView(button);
        }
        // The animation starts after super.show(), so it plays on a root that is already in a
        // showing window.
        super.show();
        if (mShowAnim != null) {
            mShowAnim.playOn(mRoot, null);
        }
    }

    /**
     * 有消失动画时先播放动画，播完再真正关闭
     */
    @Override
    public void dismiss() {
        // With no animation the dialog closes at once, and mDismissing is never set.
        if (mDismissAnim == null) {
            super.dismiss();
            return;
        }
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        mDismissAnim.playOn(mRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDismissing = false;
                // Calls the superclass directly, because a plain dismiss() here would re-enter
                // this override and play the animation again.
                MaterialDialog.super.dismiss();
            }
        });
    }
}
