/*
 * Concrete binding for a layout whose root LinearLayout includes the keypad layout and holds the
 * remote_lcd_display view, forwarding two models into the included keypad binding. Setting
 * receiverModel or transmitterModel registers it for change observation, sets a dirty bit and
 * requests a rebind. executeBindings later snapshots and clears the bits, pushes only the changed
 * models into keypad, then runs the keypad's own pending bindings. Bits: 0x1 keypad, 0x2 receiver
 * model, 0x4 transmitter model, 0x8 full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;
import com.agi.app.base.R;

public class RemoteKeypadLcdAltBinding extends RemoteLayoutBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Three views are mapped: index 0 is the root LinearLayout, which includes the keypad layout
    // as index 1, and index 2 is the view found by remote_lcd_display.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, new String[]{"keypad"}, new int[]{1}, new int[]{R.layout.keypad});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.remote_lcd_display, 2);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x8.
   */
  private long mDirtyFlags = -1L;

  public RemoteKeypadLcdAltBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RemoteKeypadLcdAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3
        , (BaseDashboardBinding) bindings[1]
        , (LinearLayout) bindings[0]
        , (View) bindings[2]
    );
    setContainedBinding(this.keypad);
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids match the updateRegistration calls: 1 is receiverModel and 2 is transmitterModel.
    // In each handler only fieldId 0 sets a bit; any other property id returns false and causes no
    // rebind.
    switch (localFieldId) {
      case 0:
        return onChangeKeypad((BaseDashboardBinding) object, fieldId);
      case 1:
        return onChangePanelViewModel((DeviceSession) object, fieldId);
      case 2:
        return onChangeViewModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }

  private boolean onChangeKeypad(BaseDashboardBinding Keypad, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangePanelViewModel(DeviceSession PanelViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModel(ConnectionViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setReceiverModel(DeviceSession receiverModel) {
    updateRegistration(1, receiverModel);
    this.receiverModel = receiverModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setTransmitterModel(ConnectionViewModel transmitterModel) {
    updateRegistration(2, transmitterModel);
    this.transmitterModel = transmitterModel;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock so that a setter racing with this pass sets fresh bits for
    // the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DeviceSession panelViewModel = receiverModel;
    ConnectionViewModel viewModel = transmitterModel;
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {

      // Mask 0xc is 0x4 plus 0x8, and 0xa below is 0x2 plus 0x8. After setTransmitterModel alone,
      // dirtyFlags is 0x4, so setModel runs and setSessionModel is skipped.
      this.keypad.setModel(viewModel);
    }
    if ((dirtyFlags & 0xaL) != 0) {

      this.keypad.setSessionModel(panelViewModel);
    }
    // Runs on every pass because the keypad may have pending changes of its own; a bare 0x1
    // reaches only this line.
    ViewDataBinding.executeBindingsOn(this.keypad);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (keypad.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
    }
    // Also invalidates the included keypad, so one call refreshes both levels.
    keypad.invalidateAll();
    requestRebind();
  }
}
