/*
 * Binds the main activity's drawer: a connection view model drives the navigation menu and the
 * included header's chart model, and a playback view model drives the header's plot model. Setters
 * and change callbacks only set bits in mDirtyFlags under the object lock and ask for a rebind.
 * executeBindings later takes and clears those bits and pushes only the affected values. Bit 0x1
 * stands for the playback model, 0x2 for the included header, 0x4 for the connection model and 0x8
 * for a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.agi.app.base.R;
import com.google.android.material.navigation.NavigationView;

import app.adapters.ViewBindings;
import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

public class ActivityMainBindingImpl extends BaseDrawerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // app_bar_main is included under the drawer (view 0) and lands in bindings slot 2 as
    // navHeader.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(
        0,
        new String[] {"app_bar_main"},
        new int[] {2},
        new int[] {R.layout.app_bar_main});
    sViewsWithIds = null;
  }

  /**
   * Starts with every bit set, so the binding counts as dirty until invalidateAll in the
   * constructor replaces the value with the full-rebind bit 8.
   */
  private long mDirtyFlags = -1L;

  public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3
        , (ChartBindingBase) bindings[2]
        , (DrawerLayout) bindings[0]
        , (NavigationView) bindings[1]
        );
    // Makes the included header a child of this binding, so its rebinds are driven from here.
    setContainedBinding(this.navHeader);
    this.drawer.setTag(null);
    this.navView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included header also counts, even when this binding's own flags are
    // clear.
    if (navHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 8;
    }
    // The header is invalidated too, so a full pass rebinds its views as well as the drawer's.
    navHeader.invalidateAll();
    requestRebind();
  }

  private boolean onChangeNavState(PlaybackViewModel NavState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAppBarMain(ChartBindingBase AppBarMain, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModel(ConnectionViewModel Model, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Variable id 3 is routed to setModel and 18 to setStatus; any other id returns false so the
    // caller knows the variable was not taken.
    if (3 == variableId) {
      setModel((ConnectionViewModel) variable);
    } else if (18 == variableId) {
      setStatus((PlaybackViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field id is the slot given to updateRegistration: 0 comes from setStatus and 2
    // from setModel.
    switch (localFieldId) {
      case 0 :
        return onChangeNavState((PlaybackViewModel) object, fieldId);
      case 1 :
        return onChangeAppBarMain((ChartBindingBase) object, fieldId);
      case 2 :
        return onChangeModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }

  @Override
  public void setModel(ConnectionViewModel Model) {
    // Moves the change listener in slot 2 from the previous model to this one, so later changes on
    // it land in onChangeModel.
    updateRegistration(2, Model);
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setStatus(PlaybackViewModel Status) {
    updateRegistration(0, Status);
    this.mStatus = Status;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared inside the lock, so a change that arrives during the pass
      // sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PlaybackViewModel status = mStatus;
    ConnectionViewModel model = mModel;
    // 0x9 is the playback bit plus the full-rebind bit. After setStatus alone only 0x1 is set, so
    // setPlotModel runs while the 0xc branch, and with it the menu, is skipped.
    long statusFlags = dirtyFlags & 0x9L;

    if ((dirtyFlags & 0xcL) != 0) {
      this.navHeader.setChartModel(model);
      ViewBindings.bindNavigationMenu(this.navView, model);
    }
    if (statusFlags != 0) {
      this.navHeader.setPlotModel(status);
    }
    // The header's own pending bindings run at the end of every pass, whichever bits were set.
    ViewDataBinding.executeBindingsOn(this.navHeader);
  }
}
