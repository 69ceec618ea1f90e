/*
 * Lays out its children as a RelativeLayout inside a square whose side is the smaller of the two
 * sizes the parent offers.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{

	public SquareLayout(Context context)
	{
		super(context);
	}

	public SquareLayout(Context context, AttributeSet atts)
	{
		super(context, atts);
	}

	public SquareLayout(Context context, AttributeSet atts, int defStyle)
	{
		super(context, atts, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Passing the width spec as both arguments measures the children as if the height were as
		// large as the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		int width      = View.MeasureSpec.getSize(widthMeasureSpec);
		int height      = View.MeasureSpec.getSize(heightMeasureSpec);
		// For example, 400 wide by 300 high gives a 300x300 layout.
		width = width > height ? height : width;	// if height smaller then the width
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth, int oldheight)
	{
		super.onSizeChanged(width, height, oldwidth, oldheight);
		invalidate();			// redraw with the new size
	}



}
