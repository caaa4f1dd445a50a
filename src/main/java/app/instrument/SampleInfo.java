/*
 * Holds one sample's description. There are no setters, so values are fixed once the long
 * constructor has run. The no-argument constructor leaves numbers at zero, strings null and a
 * twelve-element array of zeros.
 */
package app.instrument;

public class SampleInfo {
   private float rate;
   private int count;
   /**
    * Starts as twelve zeros, so getValues works even after the no-argument constructor.
    */
   private float[] values = new float[12];
   private float ratio;
   private float weight;
   private String note;
   private String title;
   private String unit;
   private int width;
   private int height;
   private int depth;
   private double scale;
   private int typeCode;
   private String label;
   private int flags;
   private int frames;

   public float getWeight() {
      return weight;
   }

   public int getFrames() {
      return frames;
   }

   public int getWidth() {
      return width;
   }

   public int getTypeCode() {
      return typeCode;
   }

   public float getRatio() {
      return ratio;
   }

   public int getDepth() {
      return depth;
   }

   public String getLabel() {
      return label;
   }

   public int getFlags() {
      return flags;
   }

   /**
    * Returns a copy, so a caller changing it leaves the stored values untouched.
    */
   public float[] getValues() {
      return values.clone();
   }

   public int getHeight() {
      return height;
   }

   public double getScale() {
      return scale;
   }
   public float getRate() {
      return rate;
   }
   public int getCount() {
      return count;
   }
   public String getNote() {
      return note;
   }
   public String getUnit() {
      return unit;
   }
   public String getTitle() {
      return title;
   }

   public SampleInfo() {
   }

   /**
    * v0 to v11 are packed in order into a new values array, which replaces the default one.
    * Argument order differs from field order: typeCode comes first and frames last.
    */
   public SampleInfo(int typeCode, String title, String label, String unit, float rate, int count, float ratio, float weight, String note, float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8, float v9, float v10, float v11, int width, int height, int depth, double scale, int flags, int frames) {
      this.typeCode = typeCode;
      this.title = title;
      this.label = label;
      this.unit = unit;
      this.rate = rate;
      this.count = count;
      this.ratio = ratio;
      this.weight = weight;
      this.note = note;
      this.values = new float[]{v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11};
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.scale = scale;
      this.flags = flags;
      this.frames = frames;
   }
}
