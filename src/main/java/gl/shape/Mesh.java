/*
 * Wraps one OpenGL ES 3.0 drawable: geometry in direct native-order buffers, a shader program that
 * passes per-vertex color through, and a vertex array object recording both buffers and the
 * attribute layout. Callers set geometry with setVertices and setIndices, supply a view matrix,
 * then call init with a GL context current. After that, draw builds a model matrix from offsets
 * and rotations, multiplies it by the view matrix and draws every index, and delete frees what
 * init created. init reads geometry through the getters, so subclasses can supply other buffers.
 */
package gl.shape;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import app.device.GlUtils;
import app.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;

/**
 * Every vertex is 7 floats, XYZ then RGBA, matching the stride and color offset set in init.
 */
public class Mesh {
	protected float lineWidth = 1.0f;
	
	protected FloatBuffer vertexBuffer = null;
	protected ShortBuffer indexBuffer = null;
	
	/**
	 * Current RGBA that subclasses bake into each vertex when building. Changing it later leaves
	 * vertices already built unchanged.
	 */
	protected final float[] color = new float[] {
			1.0f, 1.0f, 1.0f, 1.0f
	};
	
	protected int programId = 0;
	protected int mvpLocation = 0;
	protected int[] vertexArrayIds = new int[1];
	/**
	 * Slot 0 holds the vertex buffer and slot 1 the index buffer, as init binds them.
	 */
	protected int[] bufferIds = new int[2];
	
	protected float[] modelMatrix = new float[16];
	protected float[] viewMatrix = new float[16];
	protected float[] mvpMatrix = new float[16];
	
	/**
	 * A float position inside a merged vertex buffer, not a vertex count.
	 */
	protected int vertexBase = 0;
	protected int indexBase = 0;
	
	protected float offsetX = 0.0f;
	protected float offsetY = 0.0f;
	protected float offsetZ = 0.0f;
	protected float rotationX = 0.0f;
	protected float rotationY = 0.0f;
	protected float rotationZ = 0.0f;
	
	protected int drawMode;
	
	
	public Mesh(int drawMode) {
		// Only the seven GLES20 primitive modes are accepted; any other value throws before the
		// mesh exists.
		switch(drawMode) {
			case GLES20.GL_POINTS:
			case GLES20.GL_LINES:
			case GLES20.GL_LINE_STRIP:
			case GLES20.GL_LINE_LOOP:
			case GLES20.GL_TRIANGLES:
			case GLES20.GL_TRIANGLE_STRIP:
			case GLES20.GL_TRIANGLE_FAN: {
				this.drawMode = drawMode;
				break;
			}
			
			default: throw new InvalidParameterException(
					"drawMode must be a valid OpenGL ES draw mode!");
		}
	}
	
	
	/**
	 * Frees the two buffer objects, the vertex array object and the shader program.
	 */
	public void delete() {
		Logger.debug("delete()");
		GLES30.glDeleteBuffers(2, this.bufferIds, 0);
		GLES30.glDeleteVertexArrays(1, this.vertexArrayIds, 0);
		GLES30.glDeleteProgram(this.programId);
	}
	
	
	public void draw() {
		GLES30.glUseProgram(this.programId);

		// Set model matrix
		Matrix.setIdentityM(this.modelMatrix, 0);
			// The matrix becomes T·Rx·Ry·Rz, with angles in degrees, so a vertex is rotated about
			// its own origin before the offset moves it. Zero values are skipped, leaving the
			// identity.
			if(0.0f != this.offsetX || 0.0f != this.offsetY || 0.0f != this.offsetZ) {
				Matrix.translateM(this.modelMatrix, 0,
						this.offsetX, this.offsetY, this.offsetZ
				);
			}
			
			if (0.0f != this.rotationX) Matrix.rotateM(this.modelMatrix, 0, this.rotationX, 1, 0, 0);
			if (0.0f != this.rotationY) Matrix.rotateM(this.modelMatrix, 0, this.rotationY, 0, 1, 0);
			if (0.0f != this.rotationZ) Matrix.rotateM(this.modelMatrix, 0, this.rotationZ, 0, 0, 1);
		
		// Set MVP matrix and bind to shader program
		Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
		// The product is view × model, so a view matrix must be set before the first draw. Because
		// the array is held by reference, changes to a shared array show on the next frame.
		GLES30.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
		
		// Set vertex array and draw
		GLES30.glBindVertexArray(this.vertexArrayIds[0]);
			// Line width only matters for line modes; triangle modes ignore it.
			GLES30.glLineWidth(this.lineWidth);
			
			// The count is the index buffer's limit, which is every index given to setIndices or
			// merged by a group.
			GLES30.glDrawElements(getDrawMode(), this.indexBuffer.limit(),
					GLES30.GL_UNSIGNED_SHORT, 0
			);
		GLES30.glBindVertexArray(0);
	}
	
	
	protected int getDrawMode() {
		return this.drawMode;
	}
	
	
	public ShortBuffer getIndexBuffer() {
		return this.indexBuffer;
	}
	
	
	public FloatBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}
	
	
	public void init() {
		Logger.debug("init()");
		
		// Read through the getters so that a group can supply its merged buffers here.
		FloatBuffer vertexBuffer = getVertexBuffer();
		ShortBuffer indexBuffer = getIndexBuffer();
		
		// Rewinds both buffers, because glBufferData copies from the current position.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		final String vertexShader =
				"#version 300 es                             \n" +
				
				// Uniforms
				"uniform mat4 u_mvpMatrix;                   \n" +
				
				// Attributes
				"layout(location = 0) in vec4 a_position;    \n" +
				"layout(location = 1) in vec4 a_color;       \n" +
				
				// Varying pipeline
				"out vec4 v_color;                           \n" +
				
				"void main()                                 \n" +
				"{                                           \n" +
				"    v_color = a_color;                      \n" +
				"    gl_Position = u_mvpMatrix * a_position; \n" +
				"}";
		
		final String fragmentShader =
				"#version 300 es            \n" +
				
				"precision mediump float;   \n" +
				
				"in vec4 v_color;           \n" +
				"out vec4 o_fragColor;      \n" +
				
				"void main()                \n" +
				"{                          \n" +
				"    o_fragColor = v_color; \n" +
				"}";
		
		this.programId = GlUtils.createProgram(vertexShader, fragmentShader);
			
		// Location of the MVP matrix uniform
		this.mvpLocation = GLES30.glGetUniformLocation(this.programId, "u_mvpMatrix");
		
		// The vertex array object records the element buffer binding and both attribute pointers,
		// so draw only has to bind it.
		GLES30.glGenVertexArrays(1, this.vertexArrayIds, 0);
		GLES30.glBindVertexArray(this.vertexArrayIds[0]);
			GLES30.glGenBuffers(2, this.bufferIds, 0);
			
			GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[0]);
				GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,
						vertexBuffer.limit() * Float.BYTES, vertexBuffer,
						GLES30.GL_STATIC_DRAW
				);
			
			// The element buffer stays bound until the VAO is unbound; unbinding it first would
			// remove it from the VAO.
			GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, this.bufferIds[1]);
				GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER,
						indexBuffer.limit() * Short.BYTES, indexBuffer,
						GLES30.GL_STATIC_DRAW
				);

			// Bind position buffer to vertex attribute location 0
			GLES30.glEnableVertexAttribArray(0);
			GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false,
					7 * Float.BYTES, 0
			);

			// Bind color buffer to vertex attribute location 1
			GLES30.glEnableVertexAttribArray(1);
			// Color starts 12 bytes into each 28-byte vertex, after the three position floats.
			GLES30.glVertexAttribPointer(1, 4, GLES30.GL_FLOAT, false,
					7 * Float.BYTES, 3 * Float.BYTES
			);
			
			// Unbinding the array buffer here is harmless, because the attribute pointers have
			// already captured it.
			GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
		GLES30.glBindVertexArray(0);
	}
	
	
	public void setOffset(float x, float y, float z) {
		setOffsetX(x);
		setOffsetY(y);
		setOffsetZ(z);
	}
	
	
	protected void setColorRgba(float red, float green, float blue, float alpha) {
		this.color[0] = red;
		this.color[1] = green;
		this.color[2] = blue;
		this.color[3] = alpha;
	}
	
	
	public void setColor(Color4f color) {
		setColorRgba(color.red, color.green, color.blue, color.alpha);
	}
	
	
	public void setIndices(short[] indices) {
		// Two bytes per index in native byte order, the layout GL reads for GL_UNSIGNED_SHORT.
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
		.order(ByteOrder.nativeOrder())
		.asShortBuffer();
		
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
	
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	
	/**
	 * @param viewMatrix The 4x4 view matrix used by this <code>Mesh</code>.
	 */
	public void setViewMatrix(float[] viewMatrix) {
		this.viewMatrix = viewMatrix;
	}

	
	public void setIndexBase(int indexBase) {
		this.indexBase = indexBase;
	}
	
	
	public void setVertexBase(int vertexBase) {
		this.vertexBase = vertexBase;
		
		// Shift indices by the number of vertices (7 floats each) placed before this mesh
		if(0 != this.vertexBase) {
			this.indexBuffer.position(0);
			for(int index = 0; index < this.indexBuffer.limit(); index++) {
				final short value = this.indexBuffer.get(index);
				// Dividing by 7 turns the float position into a vertex count, so a position of 140
				// adds 20 to each index. Each call with a nonzero base adds onto the indices
				// already stored.
				this.indexBuffer.put(index, (short)(value + (this.vertexBase / (3 + 4))));
			}
		}
	}
	
	
	public void setVertices(float[] vertices) {
		// Four bytes per float in native byte order. The buffer is rewound so readers start at the
		// first vertex.
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
		.order(ByteOrder.nativeOrder()).
		asFloatBuffer();
		
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}
	
	
	/**
	 * Adds the offset to every stored X (stride 7), so repeated calls accumulate. The field itself
	 * is also read by draw.
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
		
		if(null != this.vertexBuffer) {
			for(int index = 0; index < this.vertexBuffer.limit(); index += 3 + 4) {
				final float value = this.vertexBuffer.get(index);
				this.vertexBuffer.put(index, value + this.offsetX);
			}
		}
	}
	
	
	/**
	 * Same pattern as setOffsetX, working on index 1 of each 7-float vertex.
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		
		if(null != this.vertexBuffer) {
			for(int index = 1; index < this.vertexBuffer.limit(); index += 3 + 4) {
				final float value = this.vertexBuffer.get(index);
				this.vertexBuffer.put(index, value + this.offsetY);
			}
		}
	}
	
	
	/**
	 * Same pattern again, on index 2, the Z of each vertex.
	 */
	public void setOffsetZ(float offsetZ) {
		this.offsetZ = offsetZ;
		
		if(null != this.vertexBuffer) {
			for(int index = 2; index < this.vertexBuffer.limit(); index += 3 + 4) {
				final float value = this.vertexBuffer.get(index);
				this.vertexBuffer.put(index, value + this.offsetZ);
			}
		}
	}
	
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
	}
}
