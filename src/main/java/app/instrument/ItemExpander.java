/*
 * Expands each DirEntry into one new entry per digit of its label. Every new entry copies the
 * start and stop codes, is labelled "1", and takes two neighbouring points picked by the digit.
 * Digit k stores the k-th and (k+1)-th of the points Q through Y as its Q and R. The results keep
 * input order, and digits outside 1 to 8 add nothing.
 */
package app.instrument;

import java.util.ArrayList;
import java.util.List;

/**
 * Item expander
 */
public class ItemExpander {

  /**
   * These statics still hold the last call's input, result and current record after it returns.
   */
  static List<DirEntry> sourceList, resultList;
  static DirEntry current;

  public static List<DirEntry> expandItems(final List<DirEntry> list) {
    DirEntry cmd;
    sourceList = list;
    resultList = new ArrayList<DirEntry>();
    // get record
    for (int i = 0; i < sourceList.size(); i++) {
      current = sourceList.get(i);
      // get label
      String label = current.getLabel();
      // process every one and create a pair
      int p, q;
      for (int j = 0; j < label.length(); j++) {
        cmd = new DirEntry();
        cmd.setStartCode(current.getStartCode());
        cmd.setStopCode(current.getStopCode());
        cmd.setLabel("1");
        // pick a digit
        int code = Integer.valueOf(label.substring(j, j + 1));
        // A label character that is not a digit makes Integer.valueOf throw. For label "13", two
        // entries are made, taking Q,R and then S,T.
        switch (code) {
        case 1:
          p = current.getPointQ();
          q = current.getPointR();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 2:
          p = current.getPointR();
          q = current.getPointS();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 3:
          p = current.getPointS();
          q = current.getPointT();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 4:
          p = current.getPointT();
          q = current.getPointU();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 5:
          p = current.getPointU();
          q = current.getPointV();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 6:
          p = current.getPointV();
          q = current.getPointW();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 7:
          p = current.getPointW();
          q = current.getPointX();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        case 8:
          p = current.getPointX();
          q = current.getPointY();
          cmd.setPointQ(p);
          cmd.setPointR(q);
          break;
        default:
          continue;
        }
        resultList.add(cmd);
      }
    }
    return resultList;
  }
}
