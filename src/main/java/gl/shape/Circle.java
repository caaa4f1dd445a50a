/*
 * Builds a circle outline as 100 points drawn with GL_LINE_LOOP, each vertex packed as XYZ
 * followed by the mesh's RGBA so it fits the 7-float layout that Mesh.init uploads. The
 * constructor sets offsets, radius, line width and color before calling buildCircle, because
 * buildCircle reads all of them.
 */
package gl.shape;

import android.opengl.GLES20;

public class Circle extends Mesh {
	protected float radius;
	
	
	public Circle(float offsetX, float offsetY, float radius, float lineWidth, Color4f color) {
		super(GLES20.GL_LINE_LOOP);
		super.offsetX = offsetX;
		super.offsetY = offsetY;
		
		this.radius = radius;
		super.lineWidth = lineWidth;
		
		setColor(color);
		buildCircle();
	}
	
	
	protected void buildCircle() {
		final int drawAmount = 100;
		final float[] positions = new float[drawAmount * 7];
		final short[] indices = new short[drawAmount];
		final float N = (float)drawAmount;
		
		int index = 0;
		
		for(int widthIndex = 0; widthIndex < drawAmount; ++widthIndex) {
			// Point k lies at angle k·2π/100, so point 25 sits at (offsetX, offsetY + radius). The
			// loop mode closes point 99 back to point 0.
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
