/*
 * Draws its bitmap clipped to a circle as wide as the view. onDraw copies the current bitmap,
 * passes it to cropToCircle, and paints the result at the top-left corner in place of the normal
 * image drawing. cropToCircle is static, so it can also make a circular bitmap of any diameter on
 * its own.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that will present a round image that is clipped to a circle,
 * and scaled so that the width of the bitmap fills the circle
 */

public class RoundedImageView extends AppCompatImageView
{

    /**
     * Scales the bitmap so its width equals diameter, keeps the aspect ratio and centres it
     * vertically. A 200x100 bitmap at diameter 100 gets height 50 and offset 25, so dst is
     * (0,25,100,75). A 100x200 bitmap gets dst (0,-50,100,150), and its top and bottom fall
     * outside the circle.
     */
    public static Bitmap cropToCircle(Bitmap bitmap, int diameter)
    {

        Paint paint = new Paint();
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int heightScaleCalc = (int) (((float) diameter / originalWidth) * originalHeight);
        int scaledYOffset = (diameter - heightScaleCalc) / 2;
        Rect dst = new Rect(0, scaledYOffset, diameter, heightScaleCalc + scaledYOffset);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FFFFFF"));
        // diameter / 2 is integer division, so diameter 101 gives radius 50.1 and centre 50.7.
        float outerRadius = (diameter / 2) + 0.1f;
        float centerOffset = (diameter / 2) + 0.7f;
        canvas.drawCircle(centerOffset, centerOffset, outerRadius, paint);
        // SRC_IN keeps the bitmap's pixels only where the white circle was drawn, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return circleBitmap;

    }


    @Override
    protected void onDraw(Canvas canvas)
    {

        Drawable drawable = getDrawable();

        if (drawable == null)
        {
            return;
        }

        if (getWidth() != 0 && getHeight() != 0)
        {
            // The drawable must be a BitmapDrawable; any other kind makes this cast throw.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = cropToCircle(bitmap, getWidth());
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

    }

    protected RoundedImageView()
    {
        super(null);
    }

    public RoundedImageView(Context context)
    {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

}
