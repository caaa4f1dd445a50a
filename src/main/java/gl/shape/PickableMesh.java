/*
 * Finds the first enabled instance of a mesh that contains a point, leaving the geometry test to
 * subclasses.
 */
package gl.shape;

public abstract class PickableMesh extends InstancedMesh {
	public PickableMesh(int drawMode) {
		super(drawMode);
	}
	
	
	public abstract boolean isPointInside(float x, float y, final InstanceData instance);
	
	
	public PickResult hitTest(float x, float y) {
		PickResult result = null;
		
		for(final InstanceData instance : this.items) {
			// Instances with no settings, or with disabled settings, never count as hits.
			if(null == instance.data || !instance.data.isEnabled()) continue;
			
			if(isPointInside(x, y, instance)) {
				result = new PickResult(this, instance);
				break;
			}
		}
		
		return result;
	}
}
