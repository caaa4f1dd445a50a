/*
 * Abstract binding base for a layout of eight TextViews driven by a MapViewModel and an
 * NmeaViewModel. The constructor only assigns the views, and the two abstract setters are the
 * route by which the models reach mFirstViewModel and mSecondViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.MapViewModel;
import app.viewmodel.NmeaViewModel;

public abstract class TextGridBinding extends ViewDataBinding {
  public final TextView textView1;
  public final TextView textView2;
  public final TextView textView3;
  public final TextView textView4;
  public final TextView textView5;
  public final TextView textView6;
  public final TextView textView7;
  public final TextView textView8;

  protected MapViewModel mFirstViewModel;
  protected NmeaViewModel mSecondViewModel;

  /**
   * All eight view parameters share the TextView type, so argument order alone decides which view
   * lands in which field; a swap compiles without complaint.
   */
  protected TextGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView1, TextView textView2, TextView textView3, TextView textView4,
      TextView textView5, TextView textView6, TextView textView7, TextView textView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  public abstract void setSecondViewModel(NmeaViewModel secondViewModel);

  public abstract void setFirstViewModel(MapViewModel firstViewModel);
}
