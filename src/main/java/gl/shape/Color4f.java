/*
 * Holds an RGBA color as four public floats, with presets and fromArgb giving values from 0 to 1.
 * toArray hands the channels out in the R, G, B, A order that Mesh stores.
 */
package gl.shape;

public class Color4f {
	// Preset colors
	public static final Color4f BLACK = new Color4f(0f, 0f, 0f, 1.0f);
	public static final Color4f BLUE = new Color4f(0f, 0f, 1f, 1.0f);
	public static final Color4f CYAN = new Color4f(0f, 1f, 1f, 1.0f);
	public static final Color4f PINK = new Color4f(0.792f, 0.173f, 0.573f, 1.0f);
	public static final Color4f GREEN = new Color4f(0f, 1f, 0f, 1.0f);
	public static final Color4f LIGHT_GRAY = new Color4f(0.8f, 0.8f, 0.8f, 1f);
	public static final Color4f MAGENTA = new Color4f(1f, 0f, 1f, 1.0f);
	public static final Color4f GOLD = new Color4f(1f, 0.859f, 0.345f, 1.0f);
	public static final Color4f ORANGE = new Color4f(1f, 0.5f, 0f, 1.0f);
	public static final Color4f PURPLE = new Color4f(0.5f, 0f, 1f, 1.0f);
	public static final Color4f RED = new Color4f(1f, 0f, 0f, 1.0f);
	public static final Color4f TRANSPARENT = new Color4f(0f, 0f, 0f, 0.0f);
	public static final Color4f WHITE = new Color4f(1f, 1f, 1f, 1.0f);
	
	// ---------------------------| End Preset Colors |---------------------------
	
	/**
	 * 4-Component RGBA color
	 */
	
	public float red;
	public float green;
	public float blue;
	public float alpha;
	
	
	public Color4f(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	
	public static Color4f fromArgb(int color) {
		// Each channel is shifted down and masked with 255, which drops the sign extension of a
		// negative int (any alpha of 128 or more). For example, 0x80FF0000 yields alpha 128/255 ≈
		// 0.502, red 1, green 0 and blue 0.
		float alpha = ((color >> 24) & 255);
		float red = ((color >> 16) & 255);
		float green = ((color >> 8) & 255);
		float blue = ((color) & 255);
		return new Color4f(red / 255f, green / 255f, blue / 255f, alpha / 255f);
	}
	
	
	public float[] toArray() {
		// Builds a new array on each call, so a caller can change it without touching this color.
		return new float[]{ this.red, this.green, this.blue, this.alpha };
	}
	
	
	@Override
	public String toString() {
		return String.format("Color4f(R: %.3f, G: %.3f, B: %.3f, A: %.3f)",
				this.red, this.green, this.blue, this.alpha);
	}
}
