/*
 * Slides a view down from above with a bounce over 700 ms while fading it in.
 */
package com.zallato.center.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从上方落下并回弹着进入
 */
public class BounceTopEnter extends BaseAnimatorSet {

    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    public void setAnimation(View view) {
        float dm = view.getContext().getResources().getDisplayMetrics().density;
        // Only the first key is scaled by density: at density 2 the path is -500, 30, -10, 0 px,
        // and alpha already reaches 1 at the first third.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", -250 * dm, 30, -10, 0));
    }
}
