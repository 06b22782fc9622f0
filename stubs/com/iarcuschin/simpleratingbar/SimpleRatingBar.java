// Stand-in for SimpleRatingBar (not served here), built on the framework's RatingBar: only the
// members this app calls.
package com.iarcuschin.simpleratingbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        super.setOnRatingBarChangeListener((bar, rating, fromUser) -> listener.onRatingChanged(this, rating, fromUser));
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    /** Animates the rating from 0 up to a target; the changes it makes are not the user's. */
    public class AnimationBuilder {
        private final ValueAnimator animator = new ValueAnimator();
        private float ratingTarget = getNumStars();

        public AnimationBuilder setAnimatorListener(Animator.AnimatorListener listener) {
            animator.addListener(listener);
            return this;
        }

        public AnimationBuilder setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public AnimationBuilder setRepeatCount(int repeatCount) {
            animator.setRepeatCount(repeatCount);
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public AnimationBuilder setRatingTarget(float ratingTarget) {
            this.ratingTarget = ratingTarget;
            return this;
        }

        public void start() {
            animator.setFloatValues(0f, ratingTarget);
            animator.addUpdateListener(animation -> setRating((Float) animation.getAnimatedValue()));
            animator.start();
        }
    }
}
