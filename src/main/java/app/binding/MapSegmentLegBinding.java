/*
 * Binds one leg of a route segment list item, exposing its container and detail layouts and
 * leaving setSegment to a subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.route.Leg;

import com.agi.app.base.R;

public abstract class MapSegmentLegBinding extends ViewDataBinding {
  public final LinearLayout legContainer;
  public final LinearLayout legDetails;
  protected Leg segment;

  protected MapSegmentLegBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout legContainer, LinearLayout legDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.legContainer = legContainer;
    this.legDetails = legDetails;
  }

  public abstract void setSegment(Leg segment);

  /**
   * Uses the library's default binding component. With attachToRoot true the inflated view is
   * added to root, and otherwise root only supplies layout parameters.
   */
  public static MapSegmentLegBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapSegmentLegBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates list_item_map_segment_leg and casts the resulting binding to this type, so the
    // layout's binding must be a MapSegmentLegBinding.
    return ViewDataBinding.<MapSegmentLegBinding>inflateInternal(inflater, R.layout.list_item_map_segment_leg, root, attachToRoot, component);
  }
}
