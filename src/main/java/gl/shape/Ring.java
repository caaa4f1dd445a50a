/*
 * Builds 120 colored points on a circle and draws them as a triangle fan pivoting on point 0,
 * which covers the polygon they outline. The points are built around the origin, because the
 * offset fields are still zero at that moment. setOffsetX and setOffsetY then add the offsets to
 * the stored vertices.
 */
package gl.shape;

import android.opengl.GLES20;

public class Ring extends Mesh {
	protected float radius;
	
	
	public Ring(float offsetX, float offsetY, float radius, Color4f color) {
		super(GLES20.GL_TRIANGLE_FAN);
		
		// set radius, color, and build vertices/indices
		this.radius = radius;
		setColor(color);
		buildRing();
		
		setOffsetX(offsetX);
		setOffsetY(offsetY);
	}
	
	
	public void buildRing() {
		// Adjacent points are 3 degrees apart (360 / 120).
		final int drawAmount = 60 * 2;
		final float[] positions = new float[drawAmount * 7];
		final short[] indices = new short[drawAmount];
		final float N = (float)drawAmount;
		
		int index = 0;
		
		for(int widthIndex = 0; widthIndex < drawAmount; ++widthIndex) {
			positions[index++] = (float)(this.offsetX + this.radius * Math.cos((widthIndex * 2 * (float)Math.PI) / N)); // X
			positions[index++] = (float)(this.offsetY + this.radius * Math.sin((widthIndex * 2 * (float)Math.PI) / N)); // Y
			positions[index++] = this.offsetZ + 0.0f; // Z
			
			positions[index++] = this.color[0]; // R
			positions[index++] = this.color[1]; // G
			positions[index++] = this.color[2]; // B
			positions[index++] = this.color[3]; // A
		}
		
		for (int i = 0; i < drawAmount; i++) {
			indices[i] = (short) i;
		}
		
		super.setVertices(positions);
		super.setIndices(indices);
	}
}
