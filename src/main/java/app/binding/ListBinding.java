/*
 * Holds a layout's root LinearLayout and RecyclerView, which a subclass constructor passes in. It
 * also carries an NmeaViewModel reference that concrete subclasses store through setListState.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.NmeaViewModel;

public abstract class ListBinding extends ViewDataBinding {

  public final LinearLayout root;
  public final RecyclerView recycler;

  protected NmeaViewModel vmListState;

  protected ListBinding(Object obj, View root, int localFieldCount, LinearLayout root1,
                        RecyclerView recycler) {
      super(obj, root, localFieldCount);
      this.root = root1;
      this.recycler = recycler;
  }

  public abstract void setListState(NmeaViewModel state);
}
