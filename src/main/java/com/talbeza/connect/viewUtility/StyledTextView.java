/*
 * Text view whose typeface comes from an assets font. When inflated with attributes, it reads the
 * first StyledTextView attribute, adds .otf and calls loadFont, which returns whether the asset
 * loaded and was applied.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talbeza.connect.R;

// this class just holds the custom view that can be used in the xml layout
public class StyledTextView extends AppCompatTextView
{
    public StyledTextView(Context context)
    {
        super(context);
    }

    private void loadFontFromAttributes( Context context, AttributeSet attrs )
    {
        final TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        // With no font attribute the name reads as null.otf; when loadFont fails, the inherited
        // typeface remains.
        loadFont(context, values.getString( 0 ) + ".otf");
        values.recycle();
    }

    public StyledTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadFontFromAttributes( context, attrs );
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadFontFromAttributes( context, attrs );
    }

    /**
     * fontWeight is a full asset path including its extension, so callers can pass one directly to
     * change the font at run time.
     */
    public boolean loadFont( Context context, String fontWeight )
    {
        Typeface tf;
        try
        {
            tf = Typeface.createFromAsset(context.getAssets(), fontWeight);
        } catch ( Exception e )
        {
            return false;
        }
        setTypeface( tf );
        return true;
    }
}
