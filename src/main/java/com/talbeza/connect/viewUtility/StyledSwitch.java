package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

// updates colors of track and switch if on and off
public class StyledSwitch extends Switch
{
	public StyledSwitch(Context context)
	{
		super(context);
	}

	public StyledSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StyledSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	//use a method to update colors
	private void updateTrackColors(boolean isChecked)
	{
		// MULTIPLY tints the existing drawables, so white leaves the thumb unchanged when checked.
		int mThumbColour;
		int mTrackColour;

		// thumb colour
		if (isChecked)
		{
			mThumbColour = Color.argb(255, 255, 255, 255);
			mTrackColour = Color.argb(255, 80,161, 255);
		} else
		{
			mThumbColour = Color.argb(255, 216, 216, 216);
			mTrackColour = Color.argb(255, 102, 102, 102);
		}

		// Drawables may be null; the exception is printed and the colours are skipped.
		try {
			getThumbDrawable().setColorFilter(mThumbColour, PorterDuff.Mode.MULTIPLY);
			// track colour
			getTrackDrawable().setColorFilter(mTrackColour, PorterDuff.Mode.MULTIPLY);
		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}
	}

	//override the setter to include colour updating
	@Override
	public void setChecked(boolean isChecked)
	{
		// Colours change only through setChecked, so other paths that change the state do not
		// recolour.
		super.setChecked(isChecked);
		updateTrackColors(isChecked);
	}

}
