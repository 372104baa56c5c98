/*
 * Clears the animation from the grab screen's menu layout once it ends, so the finished animation
 * does not stay attached to that view; start and repeat events are ignored.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
  FadeAnimationListener(OrderGrabActivity activity) {
    this.activity = activity;
  }

  final OrderGrabActivity activity;

  public final void onAnimationEnd(Animation animation) {
    this.activity.menuLayout.clearAnimation();
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
