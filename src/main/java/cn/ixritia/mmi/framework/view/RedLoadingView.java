/*
 * Draws a spinner that animates itself. Each onDraw paints a 270-degree arc starting at the
 * current angle, advances the angle and schedules the next frame, so the arc keeps turning for as
 * long as the view is drawn.
 */
package cn.ixritia.mmi.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 加载圈：一段不断转动的圆弧
 */
public class RedLoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float density;
	private int angle = 0;

	public RedLoadingView(Context context, int color) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时为 32dp 见方
		int size = (int) (32 * density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The full stroke width is subtracted so the stroke stays inside the view. For example,
		// 32dp at density 2 is 64 px and the stroke is 6 px, so the radius is 32 - 6 = 26.
		float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, angle, 270, false, paint);
		// 每40毫秒转12度
		angle = (angle + 12) % 360;
		postInvalidateDelayed(40);
	}
}
