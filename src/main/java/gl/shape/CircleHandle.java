package gl.shape;

import android.opengl.GLES20;

/**
 * An instanced ellipse outline inscribed in a width by height box, one per tile. Like RectHandle it
 * carries positions only; each instance gets its color from InstancedMesh. A point hits an instance
 * when it lies inside the ellipse around the instance position.
 */
public class CircleHandle extends PickableMesh {

    protected float width;
    protected float height;

    public CircleHandle(float width, float height, float lineWidth) {
        super(GLES20.GL_LINE_LOOP);
        this.width = width;
        this.height = height;
        super.lineWidth = lineWidth;

        buildCircle();
    }

    @Override
    public boolean isPointInside(final float x, final float y, final InstanceData item) {
        final float radiusX = width * 0.5f;
        final float radiusY = height * 0.5f;
        final float dx = (x - (offsetX + item.position.x)) / radiusX;
        final float dy = (y - (offsetY + item.position.y)) / radiusY;

        return dx * dx + dy * dy <= 1.0f;
    }

    /**
     * 100 perimeter vertices of 3 floats each, closed by the loop mode.
     */
    protected void buildCircle() {
        final int drawAmount = 100;
        final float[] positions = new float[drawAmount * 3];
        final short[] indices = new short[drawAmount];
        final float radiusX = width * 0.5f;
        final float radiusY = height * 0.5f;

        int index = 0;
        for (int i = 0; i < drawAmount; i++) {
            final double angle = (i * 2 * Math.PI) / drawAmount;
            positions[index++] = (float) (radiusX * Math.cos(angle));
            positions[index++] = (float) (radiusY * Math.sin(angle));
            positions[index++] = 0.0f;
            indices[i] = (short) i;
        }

        setVertices(positions);
        setIndices(indices);
    }

    public void setSize(final float width, final float height) {
        this.width = width;
        this.height = height;

        // The geometry is rebuilt from the new size.
        buildCircle();
    }
}
