/*
 * Splits an animation into two parts: a subclass describes its animators, and playOn creates a
 * fresh AnimatorSet, calls setAnimation to fill it, then applies the duration and listener and
 * starts it.
 */
package com.zallato.center.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 弹窗出现、消失的动画：子类在 setAnimation 里把动画放进 animatorSet
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet;

    public abstract void setAnimation(View view);

    /**
     * 在 view 上播放一次；listener 可为 null
     */
    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        // Set after setAnimation, so it overrides each child animator's own length.
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
