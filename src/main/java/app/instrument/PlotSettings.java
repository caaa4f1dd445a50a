package app.instrument;

import java.io.Serializable;

/**
 * Serializable holder of plot settings. The long constructor fills the channel, frame, rate and
 * density values and clears both flags, while the no-argument constructor leaves every field at
 * its default of zero, false or null. Several getters return fields under other names, so go by
 * the field each one reads.
 */
public class PlotSettings implements Serializable{

	private double offset;
	private double scale;
	private double duration;
	private double amplitude;
	private double pressure;
	private float minY;
	private float maxY;
	private float minX;
	private float maxX;
	private int arity;
	private int annotas;
	private int annotbs;
	private int frameRate;
	private int visibleScaleX;
	private int startFrame;
	private int endFrame;
	private int subx;
	private int suby;
	private float rate;
	private float density;
	private float user1;
	private float user2;
	private float user3;
	private float user4;
	private float user5;
	private float user6;
	private boolean plotting;
	private boolean maybeZoomIn;
	private String unit;
	/**
	 * minX, maxX, minY, maxY, scale, offset, duration and amplitude are set only through setters
	 * and stay 0 after either constructor.
	 */
	private String tag;
	private int index;
	private String label;
	private String comment;
	private String source;
	private String title;

	/**
	 * Arguments go in order to arity, annotas, annotbs, frameRate, rate, density, startFrame,
	 * endFrame, visibleScaleX, suby and subx; note that suby comes before subx.
	 */
	public PlotSettings(int arity, int annotas, int annotbs, int frameRate, float rate, float density, int startFrame, int endFrame, int visibleScaleX, int suby, int subx) {
		this.arity = arity;
		this.annotas = annotas;
		this.annotbs = annotbs;
		this.frameRate = frameRate;
		this.rate = rate;
		this.density = density;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.visibleScaleX = visibleScaleX;
		this.suby = suby;
		this.subx = subx;

		//Initialize booleans
		this.plotting = false;
		this.maybeZoomIn = false;
	}

	public PlotSettings() {}
	

	public void setScale(double scale) {
		this.scale = scale;
	}
	public void setIndex(int number) {
		index = number;
	}
	public void setUnit(String scaleUnits) {
		unit = scaleUnits;
	}
	public void setOffset(double offset) {
		this.offset = offset;
	}
	public void setLabel(String n) {
		label = n;
	}

	/**
	 * The four channel getters read arity, annotas, annotbs and frameRate, the first four
	 * constructor arguments.
	 */
	public int getChannelA() {
		return arity;
	}

	public int getChannelB() {
		return annotas;
	}

	public int getChannelC() {
		return annotbs;
	}

	public int getChannelD() {
		return frameRate;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Returns visibleScaleX, the ninth constructor argument.
	 */
	public int getStride() {
		return visibleScaleX;
	}

	/**
	 * getCols reads subx and getRows reads suby, the last and second-to-last constructor
	 * arguments.
	 */
	public int getCols() {
		return subx;
	}

	public int getRows() {
		return suby;
	}

	public int getIndex() {
		return index;
	}

	public String getUnit() {
		return unit;
	}

	public double getOffset() {
		return offset;
	}

	/**
	 * isEnabled and setEnabled share the plotting flag, and isVisible and setVisible share
	 * maybeZoomIn; both flags start false under either constructor.
	 */
	public boolean isEnabled() {
		return plotting;
	}

	public boolean isVisible() {
		return maybeZoomIn;
	}

	public float getDensity() {
		return density;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}
	public double getDuration() {
		return duration;
	}
	public String getSource() {
		return source;
	}
	public void setEnabled(boolean setOperational) {
		plotting = setOperational;
	}
	public void setVisible(boolean newVis){
		maybeZoomIn = newVis;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setMinY(float minY) {
		this.minY = minY;
	}
	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}
	public void setMinX(float minX) {
		this.minX = minX;
	}
	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}
	public void setDuration(double newDuration){
		duration = newDuration;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setPadding(float newUser1, float newUser2, float newUser3, float newUser4, float newUser5, float newUser6){
		user1 = newUser1;
		user2 = newUser2;
		user3 = newUser3;
		user4 = newUser4;
		user5 = newUser5;
		user6 = newUser6;
	}
	public float getRate(){
		return rate;
	}
	public void setPressure(double pressure) {
		this.pressure = pressure;
	}
	public int getEndFrame(){
		return endFrame;
	}
	/**
	 * The setters for startFrame and endFrame accept any values; no order between the two is
	 * enforced.
	 */
	public void setEndFrame(int endFrame){
		this.endFrame = endFrame;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getStartFrame(){
		return startFrame;
	}
	public void setStartFrame(int startFrame){
		this.startFrame = startFrame;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public double getAmplitude() {
		return amplitude;
	}
	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}
}
