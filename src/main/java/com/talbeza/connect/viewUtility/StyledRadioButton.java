/*
 * Radio button that applies an .otf asset font named in its XML attributes. Both attribute
 * constructors read index 0 of StyledTextView, append .otf and pass the path to loadFont, which
 * sets the typeface only if the asset loads.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.talbeza.connect.R;

public class StyledRadioButton extends AppCompatRadioButton
{
    public StyledRadioButton(Context context)
    {
        super(context);
    }

    private void loadFontFromAttributes(Context context, AttributeSet attrs)
    {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        // The attribute value v becomes the path v.otf, relative to the assets root; if the
        // attribute is absent, getString gives null and the path is null.otf.
        loadFont(context, values.getString(0) + ".otf");
        values.recycle();
    }

    public StyledRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
    }

    public StyledRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadFontFromAttributes(context, attrs);
    }

    public boolean loadFont(Context context, String fontWeight)
    {
        Typeface tf;
        try
        {
            tf = Typeface.createFromAsset(context.getAssets(), fontWeight);
        }
        catch (Exception e)
        {
            return false;
        }
        setTypeface(tf);
        return true;
    }

}
