/*
 * Binds one list row that shows an NMEA sentence: a container view, a content LinearLayout and
 * three TextViews for title, subtitle and time. It also holds one bindable NmeaSentence variable.
 * A row is created with inflate and then filled through setMessage, which a concrete subclass
 * implements.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.items.NmeaSentence;

import com.agi.app.base.R;

public abstract class NmeaMessageItemBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View container;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected NmeaSentence mMessage;

  /**
   * The arguments run title, subtitle, time, unlike the field order, so views must be passed in
   * this sequence.
   */
  protected NmeaMessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View container, LinearLayout contentLayout, TextView titleText, TextView subtitleText,
      TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }

  public abstract void setMessage(@Nullable NmeaSentence message);

  @NonNull
  public static NmeaMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NmeaMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through. With attachToRoot false, a non-null root
    // only supplies layout parameters, which is the usual way to inflate adapter rows.
    return ViewDataBinding.<NmeaMessageItemBinding>inflateInternal(inflater, R.layout.list_item_nmea_message, root, attachToRoot, component);
  }
}
