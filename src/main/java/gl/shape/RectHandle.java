/*
 * A pickable, instanced rectangle centered on the origin, whose vertices carry only positions. The
 * hit test checks a point against each item's box, shifted by the mesh offset. setSize rebuilds
 * the geometry and changes the hit box as well.
 */
package gl.shape;

import static android.opengl.GLES20.GL_TRIANGLES;

public class RectHandle extends PickableMesh {

    protected float width;
    protected float height;

    public RectHandle(float width, float height) {
        super(GL_TRIANGLES);
        this.width = width;
        this.height = height;

        buildRect();
    }

    @Override
    public boolean isPointInside(final float x, final float y, final InstanceData item) {
        final float halfWidth = width * 0.5f;
        final float halfHeight = height * 0.5f;

        // The bounds are inclusive. For example, a width of 10, an item at x = 100 and offset 0
        // accept x from 95 to 105.
        return (offsetX + item.position.x - halfWidth <= x && offsetX + item.position.x + halfWidth >= x) &&
                (offsetY + item.position.y - halfHeight <= y && offsetY + item.position.y + halfHeight >= y);
    }

    protected void buildRect() {
        // 4 vertices × 3 coordinates with no color, because color comes from each instance.
        float vertices[] = new float[12];
        short indices[] = new short[6];
        int vertex = 0;
        int index = 0;
        final float minX = width * -0.5f;
        final float minY = height * -0.5f;

        // Draw the quad . . .
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                vertices[vertex++] = minX + (x * width);
                vertices[vertex++] = minY + (y * height);
                vertices[vertex++] = 0;

                int i = y * 2 + x;

                // Draw two triangles . . .
                if (x < 1 && y < 1) {
                    indices[index++] = (short) (i);
                    indices[index++] = (short) (i + 1);
                    indices[index++] = (short) (i + 2);

                    indices[index++] = (short) (i + 1);
                    indices[index++] = (short) (i + 3);
                    indices[index++] = (short) (i + 2);
                }
            }
        }
        setVertices(vertices);
        setIndices(indices);
    }

    /**
     * isPointInside reads width and height, so hit tests use the new size at once. layout() calls
     * this before init().
     */
    public void setSize(final float width, final float height) {
        this.width = width;
        this.height = height;

        buildRect();
    }
}
