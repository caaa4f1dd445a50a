/*
 * Holds the connection and acquisition settings for one session; there are no setters, so the long
 * constructor fixes them. Getters return single fields, except that the twelve p values, the two
 * counts and the seven extras come back as arrays. Each array is built anew on every call in field
 * order, so changing it never alters the object.
 */
package app.instrument;

public class SessionInfo {
   private int typeCode;
   private float offset;
   private float scale;
   private int sampleRate;
   private String host;
   private String port;
   private String userName;
   private float p0;
   private float p1;
   private float p2;
   private float p3;
   private float p4;
   private float p5;
   private float p6;
   private float p7;
   private float p8;
   private float p9;
   private float p10;
   private float p11;
   private float extra0;
   private float extra1;
   private float extra2;
   private float extra3;
   private float extra4;
   private float extra5;
   private float extra6;
   private float lead;
   private int rank;
   private int mode;
   private int level;
   private String label;
   private String prefix;
   private int channels;
   private int xCount;
   private int yCount;
   private int sampleCount;
   private double duration;

   /**
    * Argument order does not follow field order: host and port come second and third, xCount and
    * yCount sit between p11 and extra0, and s_rank is stored in rank.
    */
   public SessionInfo(int typeCode, String host, String port, float scale, int sampleRate, float offset, float lead, String label, float p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7, float p8, float p9, float p10, float p11, int xCount, int yCount, float extra0, float extra1, float extra2, float extra3, float extra4, float extra5, float extra6, int sampleCount, int channels, int mode, double duration, int level, int s_rank) {
      this.typeCode = typeCode;
      // userName and prefix are set to fixed strings here rather than from arguments; the
      // no-argument constructor leaves them null.
      this.userName = "USER";
      this.host = host;
      this.port = port;
      this.scale = scale;
      this.sampleRate = sampleRate;
      this.offset = offset;
      this.lead = lead;
      this.label = label;
      this.p0 = p0;
      this.p1 = p1;
      this.p2 = p2;
      this.p3 = p3;
      this.p4 = p4;
      this.p5 = p5;
      this.p6 = p6;
      this.p7 = p7;
      this.p8 = p8;
      this.p9 = p9;
      this.p10 = p10;
      this.p11 = p11;
      this.prefix = "IP:";
      this.xCount = xCount;
      this.yCount = yCount;
      this.extra0 = extra0;
      this.extra1 = extra1;
      this.extra2 = extra2;
      this.extra3 = extra3;
      this.extra4 = extra4;
      this.extra5 = extra5;
      this.extra6 = extra6;

      this.sampleCount = sampleCount;
      this.channels = channels;
      this.mode = mode;
      this.duration = duration;
      this.level = level;
      this.rank = s_rank;
   }

   /**
    * Leaves every number at zero and every string, including userName, null; the array getters
    * still work and return zeros.
    */
   public SessionInfo() {}

   public float getLead() {
      return lead;
   }

   public int getLevel() {
      return level;
   }

   public int getSampleCount() {
      return sampleCount;
   }

   public int getTypeCode() {
      return typeCode;
   }

   public float getOffset() {
      return offset;
   }

   public int getChannels() {
      return channels;
   }

   public String getHost() {
      return host;
   }

   public int getMode() {
      return mode;
   }

   /**
    * Built anew on each call, holding p0 to p11 in order.
    */
   public float[] getCoordinates() {
      float[] coords = {p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11};

      return coords;
   }

   public int getSampleRate() {
      return sampleRate;
   }

   /**
    * Returns a new two-element array, {xCount, yCount}.
    */
   public int[] getCounts() {
      int[] counts = {xCount, yCount};

      return counts;
   }

   /**
    * Seven entries, extra0 to extra6, in order.
    */
   public float[] getExtras() {
      float[] extras = {extra0, extra1, extra2, extra3, extra4, extra5, extra6};

      return extras;
   }

   public double getDuration() {
      return duration;
   }

   public float getScale() {
      return scale;
   }

   public int getRank() {
      return rank;
   }

   public String getLabel() {
      return label;
   }

   public String getPort() {
      return port;
   }

   public String getUserName() {
      return userName;
   }
}
