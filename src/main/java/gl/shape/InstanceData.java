/*
 * Bundles one drawn instance: its index, plot settings, position and color, which pickers read.
 */
package gl.shape;

import app.instrument.PlotSettings;

public class InstanceData {
	public int instanceIndex;
	public PlotSettings data;
	public Point3f position;
	public Color4f color;
	
	
	public InstanceData(int instanceIndex, PlotSettings data, Point3f position, Color4f color) {
		this.instanceIndex = instanceIndex;
		this.data = data;
		this.position = position;
		this.color = color;
	}
	
	
	@Override
	public String toString() {
		// position and color must be non-null here, while a null data prints HasData as false.
		return String.format("%s: InstanceIndex: %d, HasData: %b, %s, %s",
				getClass().getSimpleName(), this.instanceIndex, null != this.data ? this.data.isEnabled() : false,
				this.position.toString(), this.color.toString()
		);
	}
}
