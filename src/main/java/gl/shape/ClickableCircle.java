/*
 * Adds hit testing to a circle outline. A point is inside an instance when it falls strictly
 * within radius of the mesh offset plus that instance's position. The geometry is 100 points of
 * bare XYZ with no color.
 */
package gl.shape;

import android.opengl.GLES20;

public class ClickableCircle extends PickableMesh {
	protected float radius;
	
	
	public ClickableCircle(float radius, float lineWidth) {
		super(GLES20.GL_LINE_LOOP);
		
		this.radius = radius;
		super.lineWidth = lineWidth;
		
		buildCircle();
	}
	
	
	@Override
	public boolean isPointInside(float x, float y, final InstanceData instance) {
		// Compares squared distance with radius squared, so no square root is needed. With radius
		// 2 centred at (0,0), point (1,1) gives 2 < 4 and hits, while a point exactly on the edge
		// misses.
		return (((x - (this.offsetX + instance.position.x)) *
				(x - (this.offsetX + instance.position.x))) +
				((y - (this.offsetY + instance.position.y)) *
						(y - (this.offsetY + instance.position.y)))) < (this.radius * this.radius);
	}
	
	
	protected void buildCircle() {
		final int drawAmount = 100;
		final float[] positions = new float[drawAmount * 3];
		final short[] indices = new short[drawAmount];
		final float N = (float)drawAmount;
		
		int index = 0;
		
		for(int widthIndex = 0; widthIndex < drawAmount; ++widthIndex) {
			positions[index++] = (float)(this.offsetX + this.radius * Math.cos((widthIndex * 2 * (float)Math.PI) / N)); // X
			positions[index++] = (float)(this.offsetY + this.radius * Math.sin((widthIndex * 2 * (float)Math.PI) / N)); // Y
			positions[index++] = this.offsetZ + 0.0f; // Z
		}
		
		for (int i = 0; i < drawAmount; i++) {
			indices[i] = (short) i;
		}
		
		super.setVertices(positions);
		super.setIndices(indices);
	}
}
