/*
 * Builds the vertex and index arrays for a one-color rectangle outline and hands them to the base
 * class through setVertices and setIndices.
 */
package gl.shape;

import android.opengl.GLES20;

/**
 * Rectangle outline drawn as a GL_LINE_LOOP of its four corners, centered on the origin and moved
 * with setOffset. Each vertex is 7 floats, XYZ then RGBA, like Circle.
 */
public class Rectangle extends Mesh {
    protected float width;
    protected float height;

    public Rectangle(int width, int height, float lineWidth, Color4f color) {
        super(GLES20.GL_LINE_LOOP);
        this.width = width;
        this.height = height;
        super.lineWidth = lineWidth;

        // buildRectangle copies color into every vertex, so setColor is called before it.
        setColor(color);
        buildRectangle();
    }

    protected void buildRectangle() {
        final float halfWidth = width * 0.5f;
        final float halfHeight = height * 0.5f;
        // The corners run counterclockwise from bottom left; for width 4 and height 2 they are
        // (-2,-1), (2,-1), (2,1), (-2,1), and the loop mode joins the last to the first.
        final float[][] corners = {
                {-halfWidth, -halfHeight}, {halfWidth, -halfHeight}, {halfWidth, halfHeight}, {-halfWidth, halfHeight}
        };
        // Four corners of seven floats give 28 floats.
        final float[] positions = new float[corners.length * 7];
        final short[] indices = new short[corners.length];

        int index = 0;
        for (int i = 0; i < corners.length; i++) {
            positions[index++] = corners[i][0];
            positions[index++] = corners[i][1];
            positions[index++] = 0.0f;
            positions[index++] = color[0];
            positions[index++] = color[1];
            positions[index++] = color[2];
            positions[index++] = color[3];
            indices[i] = (short) i;
        }

        setVertices(positions);
        setIndices(indices);
    }
}
