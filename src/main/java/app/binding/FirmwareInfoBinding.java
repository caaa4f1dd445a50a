/*
 * Binds a layout with an included Wi-Fi connection info sub-layout to a ConnectionViewModel.
 * Setting the view model registers it as observed slot 0 and sets dirty bit 0x1, and a change
 * notification with field id 0 sets the same bit. executeBindings takes the flags under the lock
 * and, if bit 0x1 or the full-rebind bit 0x2 is set, passes the view model into the included
 * binding. It then runs that binding's own pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;

public class FirmwareInfoBinding extends BaseSurveyInputBinding {

  private static final ViewDataBinding.IncludedLayouts mIncludes;

  private static final SparseIntArray mViewsWithIds;

  static {
    // The layout has six binding slots, and slot 0 hosts the include, which is built from
    // wifi_connection_info into slot 1.
    mIncludes = new ViewDataBinding.IncludedLayouts(6);
    mIncludes.setIncludes(0, new String[] {"wifi_connection_info"}, new int[] {1},
        new int[] {R.layout.wifi_connection_info});
    // Views that have ids but no expressions fill slots 2 to 5, and the private constructor hands
    // them to the superclass.
    mViewsWithIds = new SparseIntArray();
    mViewsWithIds.put(R.id.textView1, 2);
    mViewsWithIds.put(R.id.status_text, 3);
    mViewsWithIds.put(R.id.firmware_status, 4);
    mViewsWithIds.put(R.id.firmware_messages, 5);
  }

  /**
   * The flags start with every bit set, and the constructor's invalidateAll then narrows them to
   * 2, the full-rebind bit.
   */
  private long mDirtyFlags = -1L;

  private final SettingsBinding wifiInfo;

  private final LinearLayout mboundView1;

  public FirmwareInfoBinding(DataBindingComponent databindingComponent, View root) {
    this(databindingComponent, root, mapBindings(databindingComponent, root, 6, mIncludes, mViewsWithIds));
  }

  private FirmwareInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
    , (android.widget.EditText) bindings[5]
    , (android.widget.ProgressBar) bindings[4]
    , (TextView) bindings[3]
    , (TextView) bindings[2]
    );
    this.wifiInfo = (SettingsBinding) bindings[1];
    setContainedBinding(this.wifiInfo);
    this.mboundView1 = (LinearLayout) bindings[0];
    this.mboundView1.setTag(null);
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
    // The included binding can hold its own pending work even when this binding's flags are zero.
    if (wifiInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2L;
    }
    // The included binding is invalidated as well, so a full rebind also refreshes it.
    wifiInfo.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(ConnectionViewModel object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(ConnectionViewModel ViewModel) {
    updateRegistration(0, ViewModel);
    this.viewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ConnectionViewModel viewModel = this.viewModel;
    if ((dirtyFlags & 0x3L) != 0) {
        wifiInfo.setSettings(viewModel);
    }
    ViewDataBinding.executeBindingsOn(wifiInfo);
  }
}
