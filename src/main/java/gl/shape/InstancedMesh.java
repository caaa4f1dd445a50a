package gl.shape;

import android.opengl.Matrix;

import app.device.GlUtils;
import app.instrument.PlotSettings;
import app.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

import static android.opengl.GLES30.*;

/**
 * <p>
 *     A class that implements <code>OpenGL ES 3</code> instanced rendering
 *     with optional per-instance <code>color</code> and model <code>transform matrix</code>.
 * </p>
 * */

public class InstancedMesh extends Mesh {
    /**
     * Thrown by the setters below that would set one color or offset for the whole mesh; each
     * instance carries its own color and position instead.
     */
    public static final String unsupportedMessage = String.format("Method not allowed on objects of type %s",
            InstancedMesh.class.getSimpleName());

    /**
     * List order is the instance index: colorBuffer() and matrixBuffer() write items in this
     * order, and setItemColor/setItemPosition use the same index to find a slot in the GPU
     * buffers.
     */
    protected Vector<InstanceData> items = new Vector<>();

    /**
     * This <code>FloatBuffer</code> will hold the per-instance <code>mat4</code> values.
     * It is rebuilt from <code>items</code> after it has been invalidated.
     * */
    protected FloatBuffer matrixBuffer = null;

    /**
     * This <code>FloatBuffer</code> will hold the per-instance <code>vec4</code> color values.
     * It is rebuilt from <code>items</code> after it has been invalidated.
     * */
    protected FloatBuffer colorBuffer = null;

    /**
     * Each holds one buffer name, filled by glGenBuffers in init().
     */
    protected int[] colorVbo = new int[1];
    protected int[] matrixVbo = new int[1];

    /**
     * Create an <code>InstancedMesh</code> instance.
     * */
    public InstancedMesh(int drawMode) {
        super(drawMode);
    }

    /**
     * Add a new instance to this mesh.
     * */
    private boolean addItem(InstanceData item) {
        // Dropping the cached buffers means the next init() uploads buffers sized for the new
        // item count. Items added after init() reach the GPU only when init() runs again.
        invalidateBuffers(); // This will cause these buffers to be regenerated on the next init . . .
        return items.add(item);
    }

    /**
     * Does nothing while vertexBuffer is null. Otherwise it updates the item and rewrites only
     * that instance's vec4 in colorVbo, so later rebuilds keep the color. For itemIndex 3 the
     * mapped range starts at 3 * 4 * 4 = 48 bytes and is 16 bytes long. An out-of-range index
     * throws from items.get before any GL call.
     */
    public void setItemColor(int itemIndex, Color4f color) {
        if (vertexBuffer != null) {
            InstanceData item = items.get(itemIndex);
            item.color = color;

            // 1) Bind color VBO . . .
            glBindBuffer(GL_ARRAY_BUFFER, colorVbo[0]);
            {
                // 2) Map the buffer range into client space . . .
                FloatBuffer floatBuffer =
                        ((ByteBuffer)glMapBufferRange(GL_ARRAY_BUFFER, (itemIndex * 4) * Float.BYTES, 4 * Float.BYTES, GL_MAP_WRITE_BIT | GL_MAP_INVALIDATE_RANGE_BIT))
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

                {
                    // 3) Write to our "mapped" client space . . .
                    floatBuffer.put(color.toArray());

                    // 4) Unmap the buffer . . .
                } glUnmapBuffer(GL_ARRAY_BUFFER);
            } // 5) Unbind the client buffers . . .
            // Unbinding after the unmap stops later GL_ARRAY_BUFFER calls from writing into
            // colorVbo.
            glBindBuffer(GL_ARRAY_BUFFER,0);
        }
    }

    /**
     * Draws the indexed geometry once per item. The instance count is items.size(), so it must
     * match the number of colors and matrices uploaded by the last init(). With zero items
     * nothing is drawn.
     */
    @Override
    public void draw() {
        glUseProgram(programId); // 1)
        glUniformMatrix4fv(mvpLocation,1,false, viewMatrix, 0); // 2) Send the matrix to our program . . .
        {
            // Bind the VAO . . .
            glBindVertexArray(vertexArrayIds[0]);
            {
                // Set line width
                // MUST PRECEDE DRAW CALL ....
                glLineWidth(lineWidth);

                // Draw . . .
                glDrawElementsInstanced(getDrawMode(),indexBuffer.limit(),GL_UNSIGNED_SHORT,0,items.size());
            }
            // Unbind the VAO . . .
            glBindVertexArray(0);
        }
    }

    /** Frees the per-instance color and matrix buffers too. */
    @Override
    public void delete() {
        super.delete();
        glDeleteBuffers(1, colorVbo, 0);
        glDeleteBuffers(1, matrixVbo, 0);
    }

    /**
     * For this method to function properly, the view MUST have been set.
     * */
    @Override
    public void init() {
        // Each call builds a new program, VAO and buffers from the current items.
        Logger.debug("init()");

        // =====================================================================
        // Vertex buffer -> a vertex buffer with at least 3 floats per vertex
        // Index buffer -> Contains vertex indices of the individual triangles that make up the mesh
        // =====================================================================

        // Generate vertex- and index data . . .
        FloatBuffer vertexBuffer = getVertexBuffer();
        ShortBuffer indexBuffer = getIndexBuffer();

        // Verify buffer state . . .
        vertexBuffer.position(0); // 1) Set the read-write cursor to the zeroth element . . .
        // Both buffers are rewound so glBufferData reads them from the first element.
        indexBuffer.position(0);

        // The layout locations must match the attribute indices set below. The mat4 at location 2
        // takes four slots, 2 through 5.
        String vertexShaderSource = "#version 300 es                                              \n"+
                "uniform mat4 u_mvpMatrix;                                    \n"+
                "layout(location = 0) in vec4 a_position;                     \n"+
                "layout(location = 1) in vec4 instanceColor;                  \n"+
                "layout(location = 2) in mat4 instanceMatrix;                 \n"+
                "out vec4 v_color;                                            \n"+
                "void main()                                                  \n"+
                "{                                                            \n"+
                "    v_color = instanceColor;                                 \n"+
                "    gl_Position = u_mvpMatrix * instanceMatrix * a_position; \n"+
                "}";

        String fragmentShaderSource = "#version 300 es            \n"+
                "precision mediump float;   \n"+
                "in vec4 v_color;           \n"+
                "out vec4 o_fragColor;      \n"+
                "void main()                \n"+
                "{                          \n"+
                "    o_fragColor = v_color; \n"+
                "}";

        programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource); // 2) Build shader program . . .
        // Looked up after the program is built; draw() uploads viewMatrix to this location.
        mvpLocation = glGetUniformLocation(programId,"u_mvpMatrix");

        // 3) Generate vertex array . . .
        glGenVertexArrays(1,vertexArrayIds,0);

        // 4) Bind vertex array . . .
        glBindVertexArray(vertexArrayIds[0]);
        {
            // 5) Generate vertices (bufferId[0]) & indices (bufferId[1]) vbo's . . .
            glGenBuffers(2,bufferIds,0);

            // 6) Bind vertex buffer (vbo[0]) . . .
            glBindBuffer(GL_ARRAY_BUFFER,bufferIds[0]);
            {
                // Size is in bytes. For example, 4 vertices of 3 floats give 12 floats, which is
                // 48 bytes.
                glBufferData(GL_ARRAY_BUFFER,vertexBuffer.limit() * Float.BYTES, vertexBuffer, GL_STATIC_DRAW);

                // 7) Bind vbo[1]  . . .
                glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,bufferIds[1]);
                {
                    // The element buffer binding is stored in the bound VAO. draw() depends on
                    // it, reading GL_UNSIGNED_SHORT indices from offset 0.
                    glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexBuffer.limit() * Short.BYTES,indexBuffer,GL_STATIC_DRAW);

                    // 8) Set up vertex buffer attributes . . .
                    glEnableVertexAttribArray(0); // vertex attribute index [0]
                    // Positions are three tightly packed floats with a 12-byte stride. The
                    // shader's vec4 a_position takes w = 1 for the missing component.
                    glVertexAttribPointer(0,3,GL_FLOAT,false,3 * Float.BYTES,0);
                }
            }

            // Now setup color data . . .
            FloatBuffer colorBuffer = colorBuffer();
            colorBuffer.position(0); // Always do this before passing a buffer to OpenGL . . .
            {
                // 1) Create the color VBO . . .
                glGenBuffers(1,colorVbo,0);

                // 2) Bind the color vbo . . .
                glBindBuffer(GL_ARRAY_BUFFER,colorVbo[0]);
                {
                    // 3) Copy to the color VBO . . .
                    glBufferData(GL_ARRAY_BUFFER,colorBuffer.limit() * Float.BYTES,colorBuffer,GL_STATIC_DRAW);
                }
            }

            // 4) Set up instance color attribute . . .
            glEnableVertexAttribArray(1); // vertex attribute index [1]
            // The pointer captures the currently bound GL_ARRAY_BUFFER, so it must follow the
            // colorVbo bind. One vec4 per instance gives a 16-byte stride.
            glVertexAttribPointer(1,4,GL_FLOAT,false,4 * Float.BYTES,0);

            // 5) Set vertex attribute divisor . . .
            glVertexAttribDivisor(1,1);

            // Now setup model-scale and transform data . . .
            FloatBuffer matrixBuffer = matrixBuffer();
            matrixBuffer.position(0); // Always do this before passing a buffer to OpenGL . . .
            {
                // 1) Create the matrix VBO . . .
                glGenBuffers(1,matrixVbo,0);

                // 2) Bind the matrix vbo . . .
                glBindBuffer(GL_ARRAY_BUFFER,matrixVbo[0]);
                {
                    // 3) Copy to the matrix VBO . . .
                    glBufferData(GL_ARRAY_BUFFER,matrixBuffer.limit() * Float.BYTES,matrixBuffer,GL_STATIC_DRAW);
                }
            }

            // 4 Set up instance matrix attribute . . .
            glEnableVertexAttribArray(2); glVertexAttribPointer(2,4,GL_FLOAT,false, 16 * Float.BYTES,0 * 4 * Float.BYTES);
            // A mat4 attribute is set up as four vec4 columns. Each instance has a 64-byte stride,
            // and the columns start at offsets 0, 16, 32 and 48 bytes.
            glEnableVertexAttribArray(3); glVertexAttribPointer(3,4,GL_FLOAT,false, 16 * Float.BYTES,1 * 4 * Float.BYTES);
            glEnableVertexAttribArray(4); glVertexAttribPointer(4,4,GL_FLOAT,false, 16 * Float.BYTES,2 * 4 * Float.BYTES);
            glEnableVertexAttribArray(5); glVertexAttribPointer(5,4,GL_FLOAT,false, 16 * Float.BYTES,3 * 4 * Float.BYTES);

            // 5) Set vertex attributes divisor . . .
            glVertexAttribDivisor(2,1); // mat4 occupies location 2-5 . . .
            glVertexAttribDivisor(3,1);
            glVertexAttribDivisor(4,1);
            glVertexAttribDivisor(5,1);

            // Unbinding GL_ARRAY_BUFFER leaves the VAO's attribute pointers intact. The element
            // array buffer stays bound because that binding belongs to the VAO.
            glBindBuffer(GL_ARRAY_BUFFER,0); // Unbind the array buffer . . .
        }
        glBindVertexArray(0); // Unbind the vertex array . . .
    }

    @Override
    protected void setColorRgba(float red, float green, float blue, float alpha) {
        // Always throws; per-instance colors come from items.
        throw new RuntimeException(unsupportedMessage);
    }

    @Override
    public void setOffsetX(float value) {
        throw new RuntimeException(unsupportedMessage);
    }

    @Override
    public void setOffsetY(float value) {
        throw new RuntimeException(unsupportedMessage);
    }

    @Override
    public void setOffsetZ(float value) {
        throw new RuntimeException(unsupportedMessage);
    }

    public boolean addTile(PlotSettings resistivityMeasure, float x, float y, float z, Color4f color) {
        // The id is items.size() before the add, so it equals the item's index in the list.
        return addItem(new InstanceData(items.size(), resistivityMeasure, new Point3f(x,y,z), color));
    }

    public InstanceData getItem(final int itemIndex) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
        return items.get(itemIndex);
    }

    /**
     * Allocate a <code>FloatBuffer</code> containing 4 floats per <code>InstanceData</code> entry . . .
     * */
    protected FloatBuffer colorBuffer() {
        // Built once and cached until invalidateBuffers(). With zero items the buffer has capacity
        // 0.
        if (colorBuffer == null) {
            // For example, 10 items need 4 * 4 * 10 = 160 bytes.
            colorBuffer = ByteBuffer.allocateDirect(4 /*floats per color*/ * Float.BYTES * items.size())
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            for (InstanceData item : items) {
                colorBuffer.put(item.color.toArray());
            }
        }
        // put() leaves the position at the end, so it is rewound before the buffer is handed to
        // GL.
        colorBuffer.position(0);
        return colorBuffer;
    }

    protected FloatBuffer matrixBuffer() {
        if (matrixBuffer == null) {
            final int matrixFloats = 4 * 4;

            // For example, 10 items need 4 * 16 * 10 = 640 bytes.
            matrixBuffer = ByteBuffer.allocateDirect(Float.BYTES * matrixFloats * items.size())
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            for (InstanceData item : items) {
                float[] matrixData = new float[matrixFloats];
                // android.opengl.Matrix is column-major, so translating the identity puts x, y and
                // z in elements 12, 13 and 14. That is the fourth column, read at location 5.
                Matrix.setIdentityM(matrixData,0);
                Matrix.translateM(matrixData,0,item.position.x, item.position.y, item.position.z);
                matrixBuffer.put(matrixData);
            }
        }
        matrixBuffer.position(0);
        return matrixBuffer;
    }

    /**
     * Only the client-side copies are dropped; GPU buffers keep their contents until init() runs
     * again.
     */
    public void invalidateBuffers() {
        matrixBuffer = null;
        colorBuffer = null;
    }

    /**
     * Move a particular item to a new position . . .
     * */
    public void setItemPosition(int itemIndex, final float x, final float y, final float z) {
        // Does nothing while vertexBuffer is null. For itemIndex 2 the mapped range starts at 2 *
        // 16 * 4 = 128 bytes and is 64 bytes long.
        if (vertexBuffer != null) {

            // 1) Update the model in memory . . .
            InstanceData item = items.get(itemIndex);
            // The item is updated too, so a rebuild after invalidateBuffers() keeps the new
            // position.
            item.position.x = x;
            item.position.y = y;
            item.position.z = z;

            final int matrixFloats = 4 * 4;
            float[] matrixData = new float[matrixFloats];

            // 2) Calculate the new transform matrix . . .
            Matrix.setIdentityM(matrixData,0);
            Matrix.translateM(matrixData,0,item.position.x, item.position.y, item.position.z);

            // 3) Bind the matrix buffer . . .
            glBindBuffer(GL_ARRAY_BUFFER,matrixVbo[0]);
            {
                // 4) Map the matrix buffer into client space . . .
                FloatBuffer floatBuffer =
                        ((ByteBuffer)glMapBufferRange(GL_ARRAY_BUFFER, (itemIndex * matrixFloats) * Float.BYTES, matrixFloats * Float.BYTES, GL_MAP_WRITE_BIT | GL_MAP_INVALIDATE_RANGE_BIT))
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                {
                    // 5) Intermediate buffer -> manipulate the buffer in client space . . .
                    floatBuffer.put(matrixData);

                    // 6) Unmap the buffer . . .
                } glUnmapBuffer(GL_ARRAY_BUFFER);
            } // 7) Unbind the client buffers . . .
            glBindBuffer(GL_ARRAY_BUFFER,0);
        }
    }

    public void setItemPoint(int itemIndex, Point3f position) {
        // Only the components are copied; the passed Point3f is not stored.
        setItemPosition(itemIndex,position.x, position.y, position.z);
    }
}
