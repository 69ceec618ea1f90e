/*
 * Catches every addView overload so that each TextView added directly to this picker, EditText
 * included, gets a fixed asset font at 24sp; views nested deeper inside those children are not
 * reached. The overloads that take layout params also stop descendants from taking focus.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

// Applies the app font and text size to the picker's text views
public class StyledTimePicker extends TimePicker
{

    //Constructor must be the same
    public StyledTimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void styleTextView(View child)
    {
        if (child instanceof TextView)
        {
            Typeface font = null;
            try
            {
                // If the asset fails to load, font stays null and is still applied.
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham-Book.otf");
            }
            catch (Exception ex)
            {
            }
            ((TextView) child).setTypeface(font);
            ((TextView) child).setTextSize(24f); // here you can edit text size

        }
    }

    @Override
    public void addView(View child)
    {
        // Styling follows super.addView, so the child is already in the picker when its font and
        // size change.
        super.addView(child);
        styleTextView(child);

    }


    @Override
    public void addView(View child, int width, int height)
    {
        // Unlike the overloads that take layout params, this one does not change descendant
        // focusability.
        super.addView(child, width, height);
        styleTextView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        styleTextView(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    //add the 'setDescendantFocusability' as it make the Picker unfocusable
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        styleTextView(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

}
