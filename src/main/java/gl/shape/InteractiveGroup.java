/*
 * Groups instanced meshes that share one draw mode. Each child is set up, drawn and freed on its
 * own rather than through a merged buffer. Picks are answered by asking each pickable child in
 * insertion order.
 */
package gl.shape;

import app.logging.Logger;
import java.security.InvalidParameterException;

public class InteractiveGroup extends MeshGroup {
	public static final String singleTypeMessage =
			"Object must be of type " + InstancedMesh.class.getSimpleName();
	
	
	public InteractiveGroup(int drawMode) {
		super(drawMode);
	}
	
	
	@Override
	public void draw() {
		for(Mesh child : this.children) {
			child.draw();
		}
	}
	
	
	/**
	 * Each child keeps its own GL objects, so each child frees them.
	 */
	@Override
	public void delete() {
		for(Mesh child : this.children) {
			child.delete();
		}
	}
	
	
	@Override
	public void init() {
		Logger.enter();
		// Hands the group's view matrix to each child again before its init, since the group
		// creates no GL objects of its own.
		for(Mesh mesh : this.children) {
			mesh.setViewMatrix(super.viewMatrix);
			mesh.init();
		}
	}
	
	
	@Override
	public boolean add(Mesh mesh) {
		if(!(mesh instanceof InstancedMesh)) {
			throw new InvalidParameterException(singleTypeMessage);
		}
		
		if(mesh.getDrawMode() != getDrawMode()) {
			throw new InvalidParameterException(
					String.format("Invalid Mesh drawMode! Expected: %d, Found: %d",
							getDrawMode(), mesh.getDrawMode()
					)
			);
		}
		
		mesh.setViewMatrix(super.viewMatrix);
		return this.children.add(mesh);
	}
	
	
	public PickResult findHit(float x, float y) {
		PickResult result = null;
		// The first child that reports a hit ends the search, so earlier children win where they
		// overlap. A null result means no child was hit.
		for(Mesh mesh : this.children) {
			if(!(mesh instanceof PickableMesh)) {
				Logger.warn(String.format("%s should not contain instances of type %s",
						InteractiveGroup.class.getSimpleName(), mesh.getClass().getSimpleName())
				);
				
				continue;
			}
			
			result = ((PickableMesh) mesh).hitTest(x, y);
			if(null != result) break;
		}
		
		return result;
	}
}
