package app.instrument;

import android.graphics.Paint;

/**
 * Holds a rectangle's edges and a filled, anti-aliased paint for drawing it.
 */
public class PaintedRect {
	
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private Paint paint;

	/**
	 * Constructs a filled rectangle with given color.
	 * @param left end
	 * @param right end
	 * @param top end
	 * @param bottom end
	 * @param inColor color
	 */
	public PaintedRect(float left, float right, float top, float bottom, int inColor) {
		// Arguments come as left, right, top, bottom, not left, top, right, bottom; they are
		// stored as startX, endX, startY, endY.
		paint = new Paint();
		paint.setColor(inColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		this.startX = left;
		this.startY = top;
		this.endX = right;
		this.endY = bottom;
	}

	/**
	 * Gets end Y coordinate
	 * @return ending Y value
	 */
	public float getEndY() {
		return endY;
	}

	/**
	 * Gets start X coordinate
	 * @return left end
	 */
	public float getStartX() {
		return startX;
	}

	/**
	 * @return the paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * @return start y coordinate
	 */
	public float getStartY() {
		return startY;
	}

	/**
	 * @return end x coordinate
	 */
	public float getEndX() {
		return endX;
	}

}
