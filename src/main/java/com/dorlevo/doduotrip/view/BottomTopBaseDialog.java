/*
 * Dialog base that animates in and out: a view Animation on topLayout sets the showing and
 * dismissing flags, while subclass animator sets play on contentView with the same duration. While
 * either flag is set, touches are consumed and back presses ignored, so the user cannot act
 * mid-animation. Dismissal waits to call superDismiss until the dismiss Animation ends, or calls
 * it at once when none is set.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.dorlevo.doduotrip.utils.BaseAnimatorSet;

public abstract class BottomTopBaseDialog<T extends BottomTopBaseDialog<T>> extends BaseDialog {
    /**
     * Milliseconds, applied to both the view Animations and the animator sets before each one
     * starts.
     */
    protected long animDuration = 350;
    protected Animation showAnimation;
    protected Animation dismissAnimation;
    /**
     * showing and dismissing change only in the Animation listeners below, so they stay false when
     * showAnimation or dismissAnimation is null.
     */
    protected boolean showing;

    protected boolean dismissing;
    private BaseAnimatorSet showAnimatorSet;
    private BaseAnimatorSet dismissAnimatorSet;

    /**
     * note:after this method,the animation of dialog will be start auto
     */
    protected abstract BaseAnimatorSet createShowAnimator();


    /**
     * note:after this method,the animation of dialog will be start auto
     */
    protected abstract BaseAnimatorSet createDismissAnimator();

    public BottomTopBaseDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without passing it on, so taps during an animation
        // reach neither the dialog nor its views.
        if (dismissing || showing) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Target of the animator sets; while it is null, createShowAnimator and createDismissAnimator
     * are never called.
     */
    protected View contentView;

    protected void startShowAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(animDuration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topLayout.startAnimation(showAnimation);
        }

        if (contentView != null) {
            // The factory is called once for the null test and again for the stored value; a null
            // result keeps the set stored by an earlier show.
            if (createShowAnimator() != null) {
                showAnimatorSet = createShowAnimator();
            }
            showAnimatorSet.setDuration(animDuration).play(contentView);
        }
    }

    protected void startDismissAnimation() {
        if (dismissAnimation != null) {
            dismissAnimation.setDuration(animDuration);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dismissing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;
                    // Runs only at the end of the animation, so the dialog stays on screen while
                    // dismissAnimation plays.
                    superDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topLayout.startAnimation(dismissAnimation);
        } else {
            // With no dismiss Animation, superDismiss runs right away, and the contentView
            // animator below still starts after it.
            superDismiss();
        }
        if (contentView != null) {
            if (createDismissAnimator() != null) {
                dismissAnimatorSet = createDismissAnimator();
            }
            dismissAnimatorSet.setDuration(animDuration).play(contentView);
        }
    }

    protected int offsetTop;
    protected int offsetBottom;
    protected int offsetLeft;
    protected int offsetRight;

    @Override
    public void onBackPressed() {
        // Back presses are ignored during either animation, matching the touch blocking in
        // dispatchTouchEvent.
        if (!dismissing && !showing) {
            super.onBackPressed();
        }
    }
}
