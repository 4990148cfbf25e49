package com.zallato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity
{
  // Opens the game's main activity and closes the splash screen.
  static void startGameActivity(SplashActivity activity)
  {
    try {
      // If the class cannot be loaded or started, the exception is printed and the splash stays
      // open.
      Class gameActivityClass = Class.forName(SDKTools.getMetaData(activity, "YinHuSDK_Game_Activity"));
      activity.startActivity(new Intent(activity, gameActivityClass));
      activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int splashId = getResources().getIdentifier("yinhu_splash", "layout", getPackageName());
    setContentView(splashId);
    AlphaAnimation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
    // Reverse mode, but with a repeat count of 0 the fade plays once, from transparent to
    // opaque over 2 seconds.
    animationAlpha.setRepeatMode(Animation.REVERSE);
    animationAlpha.setRepeatCount(0);
    animationAlpha.setDuration(2000L);
    int splashImgId = getResources().getIdentifier("yinhu_splash_img", "id", getPackageName());
    ImageView splashImg = (ImageView)findViewById(splashImgId);
    // If the content view has no image with that id, falls back to the first child of the content
    // view's splash layout.
    if (splashImg == null) {
      int layoutId = getResources().getIdentifier("yinhu_splash_layout", "id", getPackageName());
      RelativeLayout relativeLayout = (RelativeLayout)findViewById(layoutId);
      splashImg = (ImageView)relativeLayout.getChildAt(0);
    }
    splashImg.setAnimation(animationAlpha);
    // The listener is attached after setAnimation, before the animation runs.
    animationAlpha.setAnimationListener(new SplashAnimationListener(this));
  }
}
