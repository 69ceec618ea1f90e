/*
 * Number picker that recolours its selection divider through reflection when built, and styles
 * each EditText child as it is added, using an asset font and a text size chosen by the root
 * view's tag. getValue and setValue shift by valueOffset in opposite directions, so the two stay
 * inverse. The overloads that take layout params also keep focus from reaching the children.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.talbeza.connect.R;

import java.lang.reflect.Field;

public class StyledNumberPicker extends NumberPicker
{

    /**
     * With an offset of 1, setValue(5) stores 4 in the picker and getValue returns 5 again.
     */
    private int valueOffset = 0;   // if values don't start from zero then adjust by this value on the getValue, setValue

    //Constructor must be the same
    public StyledNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Field[] pickerFields= NumberPicker.class.getDeclaredFields();

        // recolour the selection divider through reflection
        for (Field pf : pickerFields)
        {
            // Only the field with this exact name is changed; if the platform's NumberPicker has
            // no such field, the loop ends and the default divider stays.
            if (pf.getName().equals("mSelectionDivider"))
            {
                pf.setAccessible(true);
                try
                {
                    pf.set(this, new ColorDrawable(context.getResources().getColor(R.color.colorDivider)));
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    private void styleChildView(View child)
    {
        if (child instanceof EditText)
        {

            Typeface font = null;

            try
            {
                // If the load fails, font stays null, and null is still passed to setTypeface
                // below.
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Gotham-Medium.otf");
            }
            catch (Exception ex)
            {
            }


            ((EditText) child).setTypeface(font);
            ((EditText) child).setTextSize(14f); // here you can edit text size
            try
            {
                // The tag comes from the topmost ancestor reachable when the child is added; a
                // missing tag throws here, is caught, and the size stays at 14.
                if (child.getRootView().getTag().equals("NightTime"))
                {
                    ((EditText) child).setTextSize(11f); // here you can edit text size
                }
            }
            catch (NullPointerException ex)
            {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void addView(View child)
    {
        // super.addView runs first so that the child is attached to this picker before styling
        // reads its root view.
        super.addView(child);
        styleChildView(child);

    }

    @Override
    public int getValue()
    {
        return super.getValue() + valueOffset;
    }

    @Override
    public void setValue(int value)
    {
        super.setValue(value-valueOffset);
    }

    @Override
    public void addView(View child, int width, int height)
    {
        // Like addView(View), this overload styles the child but leaves descendant focusability as
        // it was.
        super.addView(child, width, height);
        styleChildView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        styleChildView(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    //add the 'setDescendantFocusability' as it make the Picker unfocusable
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        styleChildView(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

}
