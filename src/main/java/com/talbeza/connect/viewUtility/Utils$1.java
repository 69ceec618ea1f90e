package com.talbeza.connect.viewUtility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

final class Utils$1
extends AnimatorListenerAdapter
{
    View target;
    Context context;
    int colorRes;
    OnRevealAnimationListener listener;

    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
        super.onAnimationEnd(paramAnimator);
        // The listener is told before the target is hidden. All fields must be set before the
        // animation starts, or this throws.
        this.listener.onRevealEnd();
        // 4 is View.INVISIBLE.
        this.target.setVisibility(4);
    }

    @Override
    public void onAnimationStart(Animator paramAnimator)
    {
        super.onAnimationStart(paramAnimator);
        this.target.setBackgroundColor(ContextCompat.getColor(this.context, this.colorRes));
    }
}
