/*
 * Cleans up after a view's animation ends. It detaches itself from the animator, resets the view's
 * alpha and translation, and tells the AnimationManager that one holder's animation is finished.
 * The type byte picks the holder in MoveInfo: 0 means the first holder, and any other value means
 * the second.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
  public final byte type;
  public final AnimationManager adapter;
  public final MoveInfo holder;
  public final ViewPropertyAnimator animator;
  public final View view;

  public ViewAnimationListener(AnimationManager adapter, MoveInfo holder, ViewPropertyAnimator animator, View view, byte type) {
    super();
    this.type = type;
    this.adapter = adapter;
    this.holder = holder;
    this.animator = animator;
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animator anim) {
    byte animType = this.type;
    MoveInfo holder = this.holder;
    AnimationManager adapter = this.adapter;
    View view = this.view;
    ViewPropertyAnimator animator = this.animator;
    switch(animType) {
    case 0:
      // The listener is cleared first, so later runs of this animator no longer call back into
      // this object.
      animator.setListener((Animator.AnimatorListener)null);
      // Alpha 1 and zero translation return the view to its resting state, whatever values the
      // animation left it at.
      view.setAlpha(1.0F);
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
      // The holder is ended, then dropped from the manager's active animations, and only after
      // that is dispatchFinished called.
      adapter.endAnimation(holder.firstHolder);
      adapter.animations.remove(holder.firstHolder);
      adapter.dispatchFinished();
      break;
    default:
      animator.setListener((Animator.AnimatorListener)null);
      view.setAlpha(1.0F);
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
      adapter.endAnimation(holder.secondHolder);
      adapter.animations.remove(holder.secondHolder);
      adapter.dispatchFinished();
    }

  }

  @Override
  public final void onAnimationStart(Animator animator) {
    byte animType = this.type;
    AnimationManager adapter = this.adapter;
    switch(animType) {
    case 0:
      adapter.getClass();
      break;
    default:
      adapter.getClass();
    }

  }
}
