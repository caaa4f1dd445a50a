package gl.shape;

/**
 * The setters only store the offset. The vertex buffer stays as built, and draw applies the
 * offset through the model matrix.
 */
public abstract class PositionedMesh extends Mesh {
	public PositionedMesh(int drawMode) {
		super(drawMode);
	}
	
	
	@Override
	public void setOffsetX(float offsetX) {
		super.offsetX = offsetX;
	}
	
	
	@Override
	public void setOffsetY(float offsetY) {
		super.offsetY = offsetY;
	}
	
	
	@Override
	public void setOffsetZ(float offsetZ) {
		super.offsetZ = offsetZ;
	}
}
