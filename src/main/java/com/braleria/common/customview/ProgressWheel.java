/*
 * Draws a custom spinner whose redraw loop runs only while spinning is set.
 */
package com.braleria.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wait indicator: between startSpinning and stopSpinning it draws an arc that turns a little
 * on every frame.
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning;
	private int angle;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setColor(Color.WHITE);
	}

	public void startSpinning() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!spinning) return;
		// Inset by 4, half of the 8-pixel stroke, so the edge of the arc is not clipped.
		bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
		canvas.drawArc(bounds, angle, 90, false, paint);
		// At 10 degrees per frame, one full turn takes 36 frames.
		angle = (angle + 10) % 360;
		// Invalidating from onDraw requests the next frame; the loop ends once stopSpinning clears
		// the flag and onDraw returns early.
		invalidate();
	}
}
