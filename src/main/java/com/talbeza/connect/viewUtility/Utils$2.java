package com.talbeza.connect.viewUtility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

final class Utils$2
extends AnimatorListenerAdapter
{
    View target;
    Context context;
    int colorRes;
    OnRevealAnimationListener listener;

    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
        // 0 is View.VISIBLE. The target is shown before the listener is told the reveal has
        // started.
        this.target.setVisibility(0);
        this.listener.onRevealStart();
    }

    @Override
    public void onAnimationStart(Animator paramAnimator)
    {
        // The fields must be set before the animation runs, or this throws.
        this.target.setBackgroundColor(ContextCompat.getColor(this.context, this.colorRes));
    }
}
