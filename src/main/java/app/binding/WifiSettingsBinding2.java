/*
 * Concrete binding for a layout whose root LinearLayout includes the wifi_connection_info layout
 * and holds four buttons found by id, with one ConnectionViewModel passed down to the included
 * binding. setViewModel registers the model, sets bit 0x1 and requests a rebind. executeBindings
 * hands the model to the included binding's setSettings when bit 0x1 or the full-invalidation bit
 * 0x2 is set, then runs that binding's pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import com.agi.app.base.R;

public class WifiSettingsBinding2 extends ButtonPanelBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: 0 is the root layout, 1 the included binding, and 2 to 5 the buttons dlDir,
    // erFile, ulFile and selectSTG.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[]{"wifi_connection_info"}, new int[]{1}, new int[]{R.layout.wifi_connection_info});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dlDir, 2);
    sViewsWithIds.put(R.id.erFile, 3);
    sViewsWithIds.put(R.id.ulFile, 4);
    sViewsWithIds.put(R.id.selectSTG, 5);
  }

  private long mDirtyFlags = -1L;
  // views
  private final SettingsBinding mWifiInfo;
  private final LinearLayout mRootLayout;

  public WifiSettingsBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private WifiSettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Only one observable local field is needed, the view model at id 0. The buttons are not in
    // index order: buttonThree gets selectSTG at index 5 and buttonFour gets ulFile at index 4.
    super(bindingComponent, root, 1
        , (Button) bindings[2]
        , (Button) bindings[3]
        , (Button) bindings[5]
        , (Button) bindings[4]
        );
    this.mWifiInfo = (SettingsBinding) bindings[1];
    setContainedBinding(this.mWifiInfo);
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(ConnectionViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ConnectionViewModel viewModel) {
    updateRegistration(0, viewModel);
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, since a setter may set bits while this pass runs.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ConnectionViewModel viewModel = mViewModel;
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      this.mWifiInfo.setSettings(viewModel);
    }
    // Runs on every pass so the included binding's own changes are flushed even when this binding
    // has none.
    ViewDataBinding.executeBindingsOn(this.mWifiInfo);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (mWifiInfo.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    mWifiInfo.invalidateAll();
    requestRebind();
  }
}
