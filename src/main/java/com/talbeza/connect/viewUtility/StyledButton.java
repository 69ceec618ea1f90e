/*
 * Button that loads its typeface from an .otf asset named by the first StyledTextView attribute in
 * XML. The one-argument constructor skips this step, and loadFont can be called later with a full
 * asset path.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talbeza.connect.R;

public class StyledButton extends AppCompatButton
{
    public StyledButton(Context context)
    {
        super(context);
    }

    private void loadFontFromAttributes(Context context, AttributeSet attrs)
    {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        // The attribute value v becomes the asset path v.otf; an absent attribute reads as null,
        // which makes the path null.otf.
        loadFont(context, values.getString(0) + ".otf");
        values.recycle();
    }

    public StyledButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle)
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
            // Any load failure keeps the current typeface and reports false.
            return false;
        }
        setTypeface(tf);
        return true;
    }

}
