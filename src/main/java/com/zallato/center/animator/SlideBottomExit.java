/*
 * Moves a view down by 250 dp while fading it out over BaseAnimatorSet's default 500 ms; at
 * density 3 that is 750 px.
 */
package com.zallato.center.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 向下滑出并淡出
 */
public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        float dm = view.getContext().getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * dm),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
