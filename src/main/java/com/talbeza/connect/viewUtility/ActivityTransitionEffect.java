package com.talbeza.connect.viewUtility;

import android.app.Activity;

import com.talbeza.connect.R;

/**
 * Slide animations for switching activities. Call right after startActivity, finish or
 * super.onBackPressed (or in onCreate for the entering activity).
 */
public final class ActivityTransitionEffect
{
    private ActivityTransitionEffect()
    {
    }

    /** Forward: the new screen slides in and the old one out towards the left. */
    public static void applySlideLeftTransition(Activity activity)
    {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /** Back: the screens slide towards the right. */
    public static void applySlideRightTransition(Activity activity)
    {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /** Transition of an activity that opens: the forward slide. */
    public static void playEnterTransition(Activity activity)
    {
        applySlideLeftTransition(activity);
    }

    /** Transition of an activity that closes: the back slide. */
    public static void playExitTransition(Activity activity)
    {
        applySlideRightTransition(activity);
    }
}
