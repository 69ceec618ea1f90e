/*
 * Resolves img source names in HTML text to bundled icons for Android's Html parser. getDrawable
 * decodes the resource for a known name and scales the bitmap to a height taken from a dimension
 * resource. It then sets bounds so the icon spans one text line at the description text size. Any
 * other name yields null, and both constructors differ only in which size resource they use.
 */
package com.talbeza.connect.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;

import androidx.annotation.DimenRes;

import com.talbeza.connect.R;

public class ImageGetter implements Html.ImageGetter {

    /**
     * Both constructors set this to description_text_size. It drives the font metrics that size
     * the drawable's bounds.
     */
    private final int textSizeRes;
    /**
     * Sets the scaled bitmap's height. The width then follows the bitmap's aspect ratio.
     */
    @DimenRes
    private final int imageWidthRes;
    private final Context context;

    public ImageGetter(Context context, @DimenRes int imageWidthRes) {
        this.context = context;
        this.imageWidthRes = imageWidthRes;
        this.textSizeRes = R.dimen.description_text_size;
    }

    /**
     * Uses spannable_img_btn_width as the default icon size.
     */
    public ImageGetter(Context context) {
        this.context = context;
        this.imageWidthRes = R.dimen.spannable_img_btn_width;
        this.textSizeRes = R.dimen.description_text_size;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources resources = context.getResources();
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = null;
        int imgWidth = context.getResources()
                .getDimensionPixelSize(imageWidthRes);
        int textSize = context.getResources()
                .getDimensionPixelSize(textSizeRes);
        // Names are matched exactly and case-sensitively, and at most one branch decodes a bitmap.
        if (source.equals("wifi")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.img_commissioning_wifi_icon);
        } else if (source.equals("question")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.img_commissionigimages_helpn48);
        } else if (source.equals("arrow")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.ic_go_to_black);
        } else if (source.equals("info")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.ic_info_red);
        } else if (source.equals("blink")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.img_commissioning_blink_icon);
        } else if (source.equals("uparrow")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.up_arrow);
        } else if (source.equals("downarrow")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.down_arrow);
        } else if (source.equals("advantium_info")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.ic_info_black);
        } else if (source.equals("thermostat")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.ic_thermostat_small);
        } else if (source.equals("gear")) {
            bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.gear);
        }
        if (bitmap != null) {
            // The target height is imgWidth, and the width keeps the aspect ratio using integer
            // division. For example, a 96x48 bitmap with imgWidth 24 becomes 48x24.
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    imgWidth * bitmap.getWidth() / bitmap.getHeight(),
                    imgWidth, true);
            bitmapDrawable = new BitmapDrawable(resources, bitmap);
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // The bounds run from the font ascent, which is negative above the baseline, down to
            // the font bottom, with the width scaled to match. For example, intrinsic size 48x24
            // with ascent -30 and bottom 8 gives bounds (0,-30,76,8).
            bitmapDrawable.setBounds(0, fontMetricsInt.ascent,
                    bitmapDrawable.getIntrinsicWidth() * (fontMetricsInt.bottom - fontMetricsInt.ascent)
                            / bitmapDrawable.getIntrinsicHeight(), fontMetricsInt.bottom);
            bitmapDrawable.setGravity(Gravity.TOP);
        }
        // Null when the source name is unknown or decoding gave no bitmap.
        return bitmapDrawable;
    }
}
