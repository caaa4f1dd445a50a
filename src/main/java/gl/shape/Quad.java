/*
 * Builds a colored rectangle centered on the origin from four vertices of seven floats each (xyz
 * plus rgba), indexed as two triangles. The offsets are applied after the geometry, so the
 * vertices stay centered and the offset only moves the shape.
 */
package gl.shape;

import static android.opengl.GLES20.GL_TRIANGLES;

public class Quad extends Mesh {
    protected float width;
    protected float height;

    public Quad(final float offsetX, final float offsetY, final float width, final float height, Color4f color) {
        super(GL_TRIANGLES);
        this.width = width;
        this.height = height;

        // Must precede buildQuad(), because each vertex copies the current color components.
        setColor(color);

        buildQuad();

        setOffsetX(offsetX);
        setOffsetY(offsetY);
    }

    public Quad(final float width, final float height, Color4f color) {
        this(0.0f, 0.0f, width, height, color);
    }

    protected void buildQuad() {
        // 4 vertices × (3 position + 4 color) floats = 28 floats.
        final int verticesRequired = 4 * (3 + 4);
        final int indicesRequired = 6;

        float vertices[] = new float[verticesRequired];
        short indices[] = new short[indicesRequired];
        int vertex = 0;
        int index = 0;

        // Centers the quad: a width of 10 spans x from −5 to 5.
        final float minX = width * -0.5f;
        final float minY = height * -0.5f;

        // Draw the quad . . .
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                vertices[vertex++] = minX + (x * width);
                vertices[vertex++] = minY + (y * height);
                vertices[vertex++] = 0;

                // Use "cache-vertex" color . . .
                vertices[vertex++] = color[0];
                vertices[vertex++] = color[1];
                vertices[vertex++] = color[2];
                vertices[vertex++] = color[3];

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
}
