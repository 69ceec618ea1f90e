/*
 * Edit field that takes its typeface from an .otf asset named by index 0 of the StyledTextView
 * styleable, read when the field is inflated from XML with attributes. Instances created in code
 * keep the default font unless loadFont is called.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.talbeza.connect.R;

public class StyledEditText extends AppCompatEditText
{
    public StyledEditText(Context context)
    {
        super(context);
    }

    private void loadFontFromAttributes(Context context, AttributeSet attrs)
    {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        loadFont(context, values.getString(0) + ".otf");
        // recycle must come after the read, because the TypedArray cannot be used once recycled.
        values.recycle();
    }

    public StyledEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyle)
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
            // Returns false without touching the current typeface when the asset cannot be opened.
            return false;
        }
        setTypeface(tf);
        return true;
    }

}
