/*
 * Plain holder of an origin, min, max, step and count; only origin can change after construction.
 */
package app.instrument;

public class ScaleWindow {
   public ScaleWindow() {}

   private int min;
   private int origin;
   private int max;
   private int step;
   private int count;

   /**
    * Origin comes first here, before min and max, and no range is enforced between them.
    */
   public ScaleWindow(int origin, int min, int max, int step, int count) {
      this.origin = origin;
      this.min = min;
      this.max = max;
      this.step = step;
      this.count = count;
   }

   public void setOrigin(int origin) {
      this.origin = origin;
   }

   public int getOrigin() {
      return origin;
   }

   public int getMin() {
      return min;
   }

   public int getMax() {
      return max;
   }

   public int getStep() {
      return step;
   }

   public int getCount() {
      return count;
   }
}
