/*
 * Holds one reading's values, and compute derives a center point, a measure and a scaled result
 * from them according to the type number passed in. The static scale multiplies a value by a
 * factor picked by type and rounds it to two decimals; PlotPrep uses it for the axis and compute
 * uses it for result. Plain setters and getters carry the other fields.
 */
package app.instrument;

public class ReadingStats {
   /**
    * The factor is 0.2 for type 0 and any unlisted type, 0.3 for type 1 and 0.5 for type 2; for
    * example, scale(1, 10f) gives 3.0.
    */
   public static double scale(int type, float value) {
      double result;
      if(type == 0) {
         result = value * (float)0.2;
      }else if(type == 1) {
         result = value * (float)0.3;
      }else if(type == 2) {
         result = value * (float)0.5;
      }else {
         result = value * (float)0.2;
      }

      result = roundTwo(result);

      return result;
   }

   /**
    * Math.round on the number times 100 then divided back gives two decimals: 2.567 becomes 256.7,
    * then 257, then 2.57.
    */
   public static double roundTwo(double number) {
      number = (double)Math.round(number*100.0)/100.0;

      return number;
   }
   private float middle;
   private float bottom;
   private float top;
   private float high;
   private float low;
   private float spanG;
   private float spanF;
   private float centerL;
   private float gapH;
   private float gapI;
   private float gapJ;
   private float measure;
   private float result;
   private int mode;
   private int typeO;
   private int kind;
   private int variant;

   public ReadingStats() {}

   public void setMiddle(float middle) {
      this.middle = middle;
   }

   public void setBottom(float bottom) {
      this.bottom = bottom;
   }

   public void setTop(float top) {
      this.top = top;
   }

   public void setKind(int kind) {
      this.kind = kind;
   }

   public void setTypeO(int typeO) {
      this.typeO = typeO;
   }

   public void setGapI(float gapI) {
      this.gapI = gapI;
   }

   public void setGapJ(float gapJ) {
      this.gapJ = gapJ;
   }

   public void setGapH(float gapH) {
      this.gapH = gapH;
   }

   public void setVariant(int variant) {
      this.variant = variant;
   }

   public void setHigh(float high) {
      this.high = high;
   }

   public void setLow(float low) {
      this.low = low;
   }

   /**
    * matchedType picks which helpers give centerL and measure. The mode argument only picks the
    * scale factor for result. The stored mode field is set by the branch: 1 for types 3, 4 and 5,
    * and 0 otherwise. Types 1 and 2 and any value outside 1 to 6 take the same path.
    */
   public void compute(final int matchedType, int mode) {
      // The non-short-circuit | gives the same answer as || for these two booleans.
      if(matchedType==1 | matchedType==2){
         centerL = midSpan(low, high);
         measure = reverseGap(middle, top);
         this.mode = 0;
         result = (float) ReadingStats.scale(mode, measure);
      }else if(matchedType==3){
         centerL = midHigh(high, middle);
         // measure is the distance between the high–low midpoint and the middle–top midpoint; for
         // example, middle 0, top 2, high 4 and low 8 give |6 − 1| = 5.
         measure = centerGap(middle, top,high, low);
         this.mode = 1;
         result = (float)ReadingStats.scale(mode, measure);
      }else if(matchedType==4){
         centerL = midHigh(high, middle);
         measure = separation(high, middle);
         this.mode = 1;
         result = (float)ReadingStats.scale(mode, measure);
      }else if(matchedType==5){
         centerL = midHigh(high, middle);
         // For example, high 2, low 6 and middle 1: the high–low midpoint is 4, so measure is 3.
         measure = offsetGap(high, low, middle);
         this.mode = 1;
         result = (float)ReadingStats.scale(mode, measure);
      }else if(matchedType==6){
         centerL = midLow(top, middle);
         measure = distance(high, low);
         this.mode = 0;
         result = (float)ReadingStats.scale(mode, measure);
      }else{
         centerL = midSpan(low, high);
         measure = reverseGap(middle, top);
         this.mode = 0;
         result = (float)ReadingStats.scale(mode, measure);
      }
   }

   public void setSpanG(float spanG) {
      this.spanG = spanG;
   }

   public void setSpanF(float spanF) {
      this.spanF = spanF;
   }

   public float getMiddle() {
      return middle;
   }

   public float getBottom() {
      return bottom;
   }

   public float getTop() {
      return top;
   }

   public int getKind() {
      return kind;
   }

   public int getTypeO() {
      return typeO;
   }

   public float getMeasure() {
      return measure;
   }

   float centerGap(final float bottom, final float top, final float high, final float low) {
      return Math.abs(((low - high) / 2 + high) - ((bottom - top) / 2 + top));
   }

   float distance(final float high, final float low) {
      return Math.abs(high - low);
   }

   float offsetGap(final float h, final float l, final float b) {
      return Math.abs(((l - h) / 2 + h) - b);
   }

   float separation(final float high, final float bottom) {
      return Math.abs(high - bottom);
   }

   float reverseGap(final float bottom, final float top) {
      return Math.abs(top - bottom);
   }

   public float getGapI() {
      return gapI;
   }

   public float getGapJ() {
      return gapJ;
   }

   public float getGapH() {
      return gapH;
   }

   public int getVariant() {
      return variant;
   }

   public float getHigh() {
      return high;
   }

   public float getCenterL() {
      return centerL;
   }

   /**
    * midLow, midHigh and midSpan each return the midpoint of their two arguments, computed as half
    * the difference plus the second argument; for example, midHigh(6, 2) = 4.
    */
   float midLow(final float top, final float bottom) {
      return (top - bottom) / 2 + bottom;
   }

   float midHigh(final float high, final float bottom) {
      return (high - bottom) / 2 + bottom;
   }

   float midSpan(final float low, final float high) {
      return (low - high) / 2 + high;
   }

   public float getLow() {
      return low;
   }

   public float getSpanG() {
      return spanG;
   }

   public float getSpanF() {
      return spanF;
   }
}
