/*
 * Holds view helpers. applyFontRecursive walks a view tree depth-first and replaces each
 * TextView's typeface with an asset font chosen from its current style. The two animator listeners
 * colour a target view when an animation starts; when it ends, they change the target's visibility
 * and notify a callback. Their package-visible fields must all be set before the animation runs,
 * because each callback reads them directly.
 */
package com.talbeza.connect.viewUtility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Utils
{
	public enum FontWeight
	{
		FONT_REGULAR,
		FONT_MEDIUM,
		FONT_BOLD
	}

	public static void applyFontRecursive( final Context context, final View v )
	{
		if (v instanceof ViewGroup)
		{
			// ViewGroups are checked first, so only leaf views reach the TextView branch.
			for ( int i = 0; i < ((ViewGroup) v).getChildCount(); i++ )
			{
				applyFontRecursive( context, ((ViewGroup) v).getChildAt( i ) );
			}
		}
		else if (v instanceof TextView)	// only style textviews
			{
				Typeface iconFont = null;
				// bold text gets Gotham Book, everything else Gotham Light
				Typeface textViewFont = ((TextView) v).getTypeface();

				// if no typeface then just set it to font book as that is the main font
				if (textViewFont != null)
				{
					// The match is exact, so a BOLD_ITALIC typeface gets Light, not Book.
					if (textViewFont.getStyle() == Typeface.BOLD)
					{
						// Load failures are not caught here, so a missing asset throws out of the
						// whole walk.
						iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.otf");
					}
					else
					{
						iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Light.otf");
					}
				}
				else
				{
					iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.otf");
				}

				((TextView) v).setTypeface(iconFont);
			}
	}

	static final class RevealHideListener
		extends AnimatorListenerAdapter
	{
		View target;
		Context context;
		int colorRes;
		OnRevealAnimationListener listener;

		@Override
		public void onAnimationEnd(Animator animation)
		{
			super.onAnimationEnd(animation);
			this.listener.onRevealEnd();
			// INVISIBLE hides the target but keeps its space in the layout.
			this.target.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationStart(Animator animation)
		{
			super.onAnimationStart(animation);
			this.target.setBackgroundColor(ContextCompat.getColor(this.context, this.colorRes));
		}
	}

	static final class RevealShowListener
		extends AnimatorListenerAdapter
	{
		View target;
		Context context;
		int colorRes;
		OnRevealAnimationListener listener;

		@Override
		public void onAnimationEnd(Animator animation)
		{
			// The target is shown before the listener is told the reveal has started.
			this.target.setVisibility(View.VISIBLE);
			this.listener.onRevealStart();
		}

		@Override
		public void onAnimationStart(Animator animation)
		{
			this.target.setBackgroundColor(ContextCompat.getColor(this.context, this.colorRes));
		}
	}
}
