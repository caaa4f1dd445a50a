/*
 * Merges the vertex and index data of its children into single buffers so the group draws them as
 * one mesh. The children must share one draw mode and none may be instanced. add records each
 * child's sizes and drops the merged buffers, and the getters rebuild them on demand, shifting
 * each child's indices by the number of vertices stored before it.
 */
package gl.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.Vector;

public class MeshGroup extends Mesh {
	public static final String invalidTypeMessage =
			"Object of type " + InstancedMesh.class.getSimpleName() + " not allowed";
	
	protected final Vector<Mesh> children;
	
	protected int vertexCount;
	protected int indexCount;
	
	
	public MeshGroup(int drawMode) {
		super(drawMode);
		
		this.children = new Vector<>();
		this.vertexCount = 0;
		this.indexCount = 0;
	}
	
	
	@Override
	public ShortBuffer getIndexBuffer() {
		if(null == this.indexBuffer) {
			this.indexBuffer = ByteBuffer
					.allocateDirect(this.indexCount * Short.BYTES)
					.order(ByteOrder.nativeOrder())
					.asShortBuffer();
			
			// Child indices are copied exactly as they are, so getVertexBuffer must run first to
			// rebase them. init calls the two getters in that order.
			for(Mesh mesh : this.children) {
				mesh.setIndexBase(this.indexBuffer.position());
				this.indexBuffer.put(mesh.getIndexBuffer());
			}
			
			this.indexBuffer.position(0);
		}
		
		return this.indexBuffer;
	}
	
	
	@Override
	public FloatBuffer getVertexBuffer() {
		if(null == this.vertexBuffer) {
			this.vertexBuffer = ByteBuffer
					.allocateDirect(this.vertexCount * Float.BYTES)
					.order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			
			for(Mesh mesh : this.children) {
				// The float position before a child's data tells setVertexBase where that child
				// starts. A first child of 20 vertices leaves position 140, so the second child's
				// indices gain 20.
				mesh.setVertexBase(this.vertexBuffer.position());
				this.vertexBuffer.put(mesh.getVertexBuffer());
			}
			
			this.vertexBuffer.position(0);
		}
		
		return this.vertexBuffer;
	}
	
	
	public boolean add(Mesh mesh) {
		if(mesh instanceof InstancedMesh) {
			throw new InvalidParameterException(invalidTypeMessage);
		}
		
		if(mesh.getDrawMode() != getDrawMode()) {
			throw new InvalidParameterException(
					String.format("Invalid Mesh drawMode! Expected: %d, Found: %d",
							getDrawMode(), mesh.getDrawMode()
					)
			);
		}
		
		invalidateBuffers();
		
		// Counts are in floats and shorts, matching the sizes the getters allocate. The child's
		// buffers must already exist at this point.
		this.vertexCount += mesh.getVertexBuffer().limit();
		this.indexCount += mesh.getIndexBuffer().limit();
		
		// Children keep a reference to this group's view matrix array.
		mesh.setViewMatrix(super.viewMatrix);
		return this.children.add(mesh);
	}
	
	
	public Mesh get(int index) {
		return this.children.get(index);
	}
	
	
	protected void invalidateBuffers() {
		super.vertexBuffer = null;
		super.indexBuffer = null;
	}
}
