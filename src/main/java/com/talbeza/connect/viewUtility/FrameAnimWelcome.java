/*
 * Draws the welcome animation in onDraw from three fields: the two flags that showRings and
 * showLines set, and pulse. A repeating ValueAnimator moves pulse from 0 to 1 and invalidates the
 * view on each frame. Every size is computed from the current width and height, so the drawing
 * scales with the view. onDetachedFromWindow cancels the animator and drops it, so the pulse stops
 * until showRings(true) is called again.
 */
package com.talbeza.connect.viewUtility;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.talbeza.connect.R;

/**
 * Welcome animation frame: concentric rings around the centre, which can pulse outwards, and
 * short radial lines between them. Nothing is drawn until showRings or showLines is called.
 */
public class FrameAnimWelcome extends FrameLayout {

    private static final int RING_COUNT = 3;
    private static final int LINE_COUNT = 12;
    private static final long PULSE_DURATION = 1500L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean ringsVisible = false;
    private boolean linesVisible = false;
    /** 0..1, how far the rings have moved outwards in the current pulse */
    private float pulse = 0f;
    private ValueAnimator pulseAnimator;

    public FrameAnimWelcome(Context context) {
        super(context);
        init(context);
    }

    public FrameAnimWelcome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameAnimWelcome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // The height is 200 dp in pixels; with a density of 2 the view is at least 400 px tall.
        setMinimumHeight((int) (200 * density));

        int color = ContextCompat.getColor(context, R.color.blue);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(color);
    }

    /**
     * Shows the rings; with animate they pulse outwards until the view is detached.
     */
    public void showRings(boolean animate) {
        ringsVisible = true;
        // The null check keeps repeated calls from starting a second animator that would also
        // write pulse.
        if (animate && pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
            pulseAnimator.setDuration(PULSE_DURATION);
            // Each pulse lasts 1.5 s and restarts from 0. A ring at pulse 1 sits where the next
            // ring sits at pulse 0, so the restart does not show as a jump.
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulse = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulseAnimator.start();
        }
        // This call is needed for showRings(false), where no animator update triggers a redraw.
        invalidate();
    }

    /**
     * Shows the radial lines.
     */
    public void showLines() {
        linesVisible = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxRadius = Math.min(centerX, centerY);
        // Before layout the size is 0. Returning here avoids dividing by a zero maxRadius when the
        // ring alpha is computed.
        if (maxRadius <= 0) {
            return;
        }
        // The ring radii and the inner end of each line share step. For a 400 x 300 view,
        // maxRadius is 150 and step is 37.5.
        float step = maxRadius / (RING_COUNT + 1);

        if (ringsVisible) {
            for (int i = 0; i < RING_COUNT; i++) {
                // At pulse 0 the radii are 37.5, 75 and 112.5, with alphas 191, 127 and 63. At
                // pulse 1 the outer ring reaches 150 with alpha 0.
                float radius = step * (i + 1 + pulse);
                // Rings fade as they move out.
                ringPaint.setAlpha((int) (255 * (1f - radius / maxRadius)));
                canvas.drawCircle(centerX, centerY, radius, ringPaint);
            }
        }

        if (linesVisible) {
            for (int i = 0; i < LINE_COUNT; i++) {
                // The twelve lines are 30 degrees apart, and the first points right at angle 0.
                // Each line runs from the first ring's resting radius out to maxRadius.
                double angle = 2 * Math.PI * i / LINE_COUNT;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                canvas.drawLine(centerX + cos * step, centerY + sin * step,
                        centerX + cos * maxRadius, centerY + sin * maxRadius, linePaint);
            }
        }
    }
}
