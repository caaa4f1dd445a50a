package gl.shape;

import android.opengl.GLES20;
import app.device.AverageStopwatch;
import java.util.concurrent.TimeUnit;

/**
 * Cross-shaped marker built from five quads, four arms and a center square, each drawn as two
 * triangles.
 */
public class Box extends PositionedMesh {
	protected float width;
	protected float height;
	protected float baseOffsetY;
	
	protected AverageStopwatch drawTimer;
	
	
	/**
	 * Create a new box marker made of four segments around a center square.
	 * (Translation values must be set separately)
	 * @param width The total width of the <code>Box</code>.
	 * @param height The total height of the <code>Box</code>.
	 * @param lineWidth The line width of <code>Box</code>.
	 * @param color The render color of the <code>Box</code>.
	 */
	public Box(float width, float height, float lineWidth, Color4f color) {
		super(GLES20.GL_TRIANGLES);
		
		this.width = width;
		this.height = height;
		super.lineWidth = lineWidth;
		
		setColor(color);
		
		// setOffsetY adds this to every offset passed in, so the box sits one full height above
		// the requested Y.
		baseOffsetY = this.height;
		
		drawTimer = new AverageStopwatch(
				String.format("%s.%s", getClass().getSimpleName(), "draw()"),
				TimeUnit.MICROSECONDS, true
		);
		
		buildBox();
	}
	
	
	@Override
	public void draw() {
		super.draw();
	}
	
	
	/**
	 * Goes through PositionedMesh, which only stores the value. The vertices stay as built, and
	 * draw applies the shift through the model matrix.
	 */
	@Override
	public void setOffsetY(float offsetY) {
		super.setOffsetY(offsetY + baseOffsetY);
	}
	
	
	public float getBaseOffsetY() {
		return this.baseOffsetY;
	}
	
	
	/**
	 * Vertices are baked with the current color, so setColor must run before this call. Each arm
	 * runs from a quarter of the half-extent to the full half-extent, leaving a gap around the
	 * center square. Example: width 40 gives a half-width of 20, so the left arm spans x from -20
	 * to -5. Arms are lineWidth thick because thickness is half of it on each side.
	 */
	protected void buildBox() {
		final float width = this.width * 0.5f;
		final float height = this.height * 0.5f;
		float thickness = (lineWidth * 0.5f);
		
		final float[] positions = new float[] {
				// Left segment
				-width,				thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (0)
				-width,				-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (1)
				-width * 0.25f,		-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (2)
				-width * 0.25f,		thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (3)
				
				// Right segment
				width * 0.25f,		thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (4)
				width * 0.25f,		-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (5)
				width,				-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (6)
				width,				thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (7)
				
				// Bottom segment
				-thickness,			-height,				0.0f,	color[0], color[1], color[2], color[3],	// (8)
				thickness,			-height,				0.0f,	color[0], color[1], color[2], color[3],	// (9)
				thickness,			-height * 0.25f,		0.0f,	color[0], color[1], color[2], color[3],	// (10)
				-thickness,			-height * 0.25f,		0.0f,	color[0], color[1], color[2], color[3],	// (11)
				
				// Top segment
				-thickness,			0.25f * height,			0.0f,	color[0], color[1], color[2], color[3],	// (12)
				thickness,			0.25f * height,			0.0f,	color[0], color[1], color[2], color[3],	// (13)
				thickness,			height,					0.0f,	color[0], color[1], color[2], color[3],	// (14)
				-thickness,			height,					0.0f,	color[0], color[1], color[2], color[3],	// (15)
				
				// Center square
				-thickness,			-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (16)
				thickness,			-thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (17)
				thickness,			thickness,				0.0f,	color[0], color[1], color[2], color[3],	// (18)
				-thickness,			thickness,				0.0f,	color[0], color[1], color[2], color[3]	// (19)
		};
		
		// Each quad is two triangles sharing their first corner, e.g. 0-1-2 and 2-3-0 for vertices
		// 0 to 3. Indices must stay below 20.
		final short[] indices = new short[] {
				0, 1, 2,
				2, 3, 0,
				
				4, 5, 6,
				6, 7, 4,
				
				8, 9, 10,
				10, 11, 8,
				
				12, 13, 14,
				14, 15, 12,
				
				16, 17, 18,
				18, 19, 16
		};
		
		setVertices(positions);
		setIndices(indices);
	}
}
