/*
 * Operations a shadowed view exposes so shadow code can read its radius and set its padding and
 * background.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowDelegate {
    void setPadding(int left, int top, int right, int bottom);

    void setBackground(Drawable background);

    boolean getPreventCornerOverlap();

    float getRadius();
}
