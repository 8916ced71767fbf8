/*
 * Works out, loads and caches the enter or exit animation for one fragment operation. On its first
 * call, createAnimation picks a resource from the fragment's animation info, based on isPop and
 * whether the operation ends in state 2. If no resource is set, it maps the transition code
 * instead. It then loads the result as a view Animation or a property Animator. The outcome,
 * including null, is cached through animationLoaded, so later calls never reload.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.easy.currency.pro.R;

public final class FragmentAnimator extends CurrencyTable {
    public AnimationOrAnimator cachedAnimation;
    public boolean animationLoaded;
    public boolean isPop;

    public FragmentAnimator(FragmentOperation operation, TransitionSignal signal) {
        super(operation, signal);
    }

    public final AnimationOrAnimator createAnimation(Context context) {
        int animResource;
        AnimationOrAnimator result;
        // Any call after the first returns the cached value, even when that value is null, because
        // animationLoaded is set whether or not anything loaded.
        if (this.animationLoaded) {
            result = this.cachedAnimation;
        } else {
            int transition;
            FragmentOperation operation = (FragmentOperation) this.record;
            // Final state 2 counts as entering; any other state selects the exit or pop-exit
            // resource.
            int entering = operation.finalState == 2 ? 1 : 0;
            boolean pop = this.isPop;
            AppFragment fragment = operation.fragment;
            FragmentAnimationInfo info = fragment.animationInfo;
            if (info == null) {
                transition = 0;
            } else {
                transition = info.nextTransition;
            }
            if (pop) {
                if (entering != 0) {
                    if (info == null) {
                        animResource = 0;
                    } else {
                        animResource = info.popEnterAnim;
                    }
                } else {
                    if (info == null) {
                        animResource = 0;
                    } else {
                        animResource = info.popExitAnim;
                    }
                }
            } else {
                if (entering != 0) {
                    if (info == null) {
                        animResource = 0;
                    } else {
                        animResource = info.enterAnim;
                    }
                } else {
                    if (info == null) {
                        animResource = 0;
                    } else {
                        animResource = info.exitAnim;
                    }
                }
            }
            // The chosen resource is already held in animResource, so resetting the fragment's
            // four animation values here does not affect this call.
            fragment.setAnimations(0, 0, 0, 0);
            AnimationOrAnimator loaded = null;
            ViewGroup taggedView = fragment.container;
            if (taggedView != null && taggedView.getTag(R.id.visible_removing_fragment_view_tag) != null) {
                fragment.container.setTag(R.id.visible_removing_fragment_view_tag, null);
            }
            ViewGroup container = fragment.container;
            // No animation is loaded when the container has a layout transition
            if (container == null || container.getLayoutTransition() == null) {
                // A transition code is used only when no explicit resource was set. Codes 4097,
                // 8194 and 4099 pick the fragment open, close or fade animators. Codes 4100 and
                // 8197 resolve platform activity animation attributes through ThemeUtils. For
                // example, 8194 while entering gives fragment_close_enter.
                if (animResource == 0 && transition != 0) {
                    if (transition != 4097) {
                        if (transition != 8194) {
                            if (transition != 8197) {
                                if (transition != 4099) {
                                    if (transition != 4100) {
                                        animResource = -1;
                                    } else {
                                        if (entering != 0) {
                                            animResource = ThemeUtils.resolveAnimation(context, android.R.attr.activityOpenEnterAnimation);
                                        } else {
                                            animResource = ThemeUtils.resolveAnimation(context, android.R.attr.activityOpenExitAnimation);
                                        }
                                    }
                                } else if (entering != 0) {
                                    animResource = R.animator.fragment_fade_enter;
                                } else {
                                    animResource = R.animator.fragment_fade_exit;
                                }
                            } else if (entering != 0) {
                                animResource = ThemeUtils.resolveAnimation(context, android.R.attr.activityCloseEnterAnimation);
                            } else {
                                animResource = ThemeUtils.resolveAnimation(context, android.R.attr.activityCloseExitAnimation);
                            }
                        } else if (entering != 0) {
                            animResource = R.animator.fragment_close_enter;
                        } else {
                            animResource = R.animator.fragment_close_exit;
                        }
                    } else if (entering != 0) {
                        animResource = R.animator.fragment_open_enter;
                    } else {
                        animResource = R.animator.fragment_open_exit;
                    }
                }
                // A resource of 0 means no animation, and loaded stays null.
                if (animResource != 0) {
                    // The resource type name decides the first loader: anim resources try
                    // AnimationUtils before AnimatorInflater.
                    boolean isAnim = "anim".equals(context.getResources().getResourceTypeName(animResource));
                    boolean done = false;
                    if (isAnim) {
                        try {
                            Animation animation = AnimationUtils.loadAnimation(context, animResource);
                            if (animation != null) {
                                loaded = new AnimationOrAnimator(animation, (byte) 24, false);
                            }
                            done = true;
                        } catch (Resources.NotFoundException e) {
                            throw e;
                        } catch (RuntimeException e) {
                            // fall back to loading it as an animator
                        }
                    }
                    // Reached when the type is not anim, or when loading it as a view Animation
                    // threw some other RuntimeException.
                    if (!done) {
                        try {
                            Animator animator = AnimatorInflater.loadAnimator(context, animResource);
                            if (animator != null) {
                                loaded = new AnimationOrAnimator(animator);
                            }
                        } catch (RuntimeException e) {
                            // For an anim resource both loaders have now failed, so the animator
                            // error propagates. For other types, a final attempt loads it as a
                            // view Animation.
                            if (isAnim) {
                                throw e;
                            }
                            Animation animation = AnimationUtils.loadAnimation(context, animResource);
                            if (animation != null) {
                                loaded = new AnimationOrAnimator(animation, (byte) 24, false);
                            }
                        }
                    }
                }
            }
            this.cachedAnimation = loaded;
            this.animationLoaded = true;
            result = loaded;
        }
        return result;
    }
}
