package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Utils
{
	public enum FontWeight
	{
		FONT_REGULAR,
		FONT_MEDIUM,
		FONT_BOLD
	}

	/**
	 * Walks the tree depth-first and replaces every TextView's typeface. Bold gets the Book font,
	 * other styles Light, and no typeface gets Book. A missing asset throws here, since nothing is
	 * caught.
	 */
	public static void applyFontRecursive( final Context context, final View v )
	{
		if (v instanceof ViewGroup)
		{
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
					if (textViewFont.getStyle() == Typeface.BOLD)
					{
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



}
