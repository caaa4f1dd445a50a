/*
 * Keeps references to the two views of the edit-map-item layout and one bindable
 * TrackEditViewModel variable, on top of the AndroidX ViewDataBinding base. Callers get an
 * instance through inflate and then supply the model with setModel, which a concrete subclass
 * implements.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.TrackEditViewModel;

import com.agi.app.base.R;

public abstract class EditMapItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout container;

  @Bindable
  protected TrackEditViewModel mModel;

  protected EditMapItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.container = container;
  }

  public abstract void setModel(@Nullable TrackEditViewModel model);

  @NonNull
  public static EditMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component, so this overload matches the deprecated one called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and attachToRoot false leave the inflated root detached, with no layout
    // parameters taken from a parent.
    return ViewDataBinding.<EditMapItemBinding>inflateInternal(inflater, R.layout.dialog_edit_map_item, null, false, component);
  }
}
