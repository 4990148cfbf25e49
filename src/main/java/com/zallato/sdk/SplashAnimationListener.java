/*
 * Moves from the splash screen to the game once the splash animation finishes, by calling
 * SplashActivity.startGameActivity; start and repeat events are ignored.
 */
package com.zallato.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
    private SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        SplashActivity.startGameActivity(activity);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
