/*
 * Base view for a circle display. It keeps itself square, and on each size change it builds an
 * outer and an inner bounding rectangle and configures three paints for subclasses to draw with,
 * since its own onDraw adds nothing. Colours given to setCirclePaint and setCircleBackPaint take
 * effect only in onSizeChanged, so they must be set before layout or before the next size change.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talbeza.connect.R;

public class SpinningCircleView extends View
{
	
	/**
	 * These insets are static, so every instance shares them.
	 */
	private static int outerInset = 20;
	private static int innerInset = 8;
	
	// view dimensions
	protected int viewWidth;
	protected int viewHeight;

	protected RectF outerBounds;
	protected RectF innerBounds;
	
	protected Paint  circlePaint           = new Paint();
	protected Paint  circleBackPaint       = new Paint();
	protected Paint  centerPaint           = new Paint();
	protected int    strokeWidthFactor     = 2;

	/**
	 * -1 packs to opaque white, which is the colour used until setCirclePaint is called.
	 */
	private int circleColor = -1;
	private int circleBackColorRes = R.color.kitchenCircleBack;

	public SpinningCircleView(Context context)
	{
		super(context);
	}

	public SpinningCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SpinningCircleView(Context context, AttributeSet attrs, int styles)
	{
		super(context, attrs, styles);
	}

	public void setCircleBackPaint(int recNum)
	{
		circleBackColorRes = recNum;
	}

	public void setCirclePaint(int color)
	{
		circleColor = color;
	}
	

	/**
	 * postInvalidate queues a redraw and may be called from a thread other than the UI thread; the
	 * two refresh methods below do the same.
	 */
	public void refreshView()
	{
		postInvalidate();
	}
	
	public void setCircleSpinSpeed(float angularSpeed) {;}		// dummy method to force overriding
	public void refreshSpinner() {postInvalidate();}
	public void refreshCircle() {postInvalidate();}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width      = getMeasuredWidth();
		int height      = getMeasuredHeight();

		// Keep the view square
		int dim = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());

		// For example, 400x300 measured with 10 padding on each side gives min(380, 280) = 280, so
		// the view becomes 300x300.
		setMeasuredDimension(dim + getPaddingLeft() + getPaddingRight(), dim + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		viewWidth = width;
		viewHeight = height;
		// The square uses the smaller side. A 300x400 view gives outer bounds (20,20,280,280)
		// after the 20 inset and inner bounds (28,28,272,272) after a further 8.
		outerBounds = new RectF(0, 0, Math.min(width, height), Math.min(width, height));
		outerBounds.inset(outerInset, outerInset);
		innerBounds = new RectF(outerBounds);
		innerBounds.inset(innerInset, innerInset);
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		// strokeWidthFactor 2 gives a 4-pixel stroke.
		circlePaint.setStrokeWidth(strokeWidthFactor*2);
		circleBackPaint.setColor(getResources().getColor(circleBackColorRes));
		circleBackPaint.setAntiAlias(true);
		circleBackPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(circleColor);
        centerPaint.setAntiAlias(false);
        centerPaint.setStyle(Paint.Style.FILL);
		invalidate();			// redraw with the new bounds
	}


}
