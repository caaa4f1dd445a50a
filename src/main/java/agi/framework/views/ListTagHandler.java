/*
 * Renders the ul, ol and li tags handed to an Html.TagHandler as plain text: a bullet for each
 * unordered item and a running number for each ordered one, with every item after the first on a
 * new line.
 */
package agi.framework.views;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {

    protected boolean firstItem;
    protected int itemNumber;
    protected String listType;

    public ListTagHandler() {

        firstItem = false;
        listType = null;
        itemNumber = 1;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // Both opening and closing list tags reset state, so a closing ol also sets the numbering
        // back to 1.
        if (tag.equals("ul")) {
            listType = "ul";
            firstItem = true;
        } else if (tag.equals("ol")) {
            listType = "ol";
            firstItem = true;
            itemNumber = 1;
        }
        if (tag.equals("li")) {
            // An li before any ul or ol leaves listType null and is shown with a bullet.
            if (listType == null || listType.equals("ul")) {
                if (opening) {
                    // The first item after a list tag gets no leading newline.
                    output.append((firstItem ? "\t\u2022\t" : "\n\t\u2022\t"));
                    firstItem = false;
                }
            } else if (opening) {
                output.append((firstItem ? "\t" : "\n\t") + Integer.toString(itemNumber) + ".\t");
                firstItem = false;
                ++itemNumber;
            }
        }
    }
}
