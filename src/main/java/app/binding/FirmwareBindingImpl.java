/*
 * Binds the firmware screen, which includes the wifi connection info header, and passes the
 * ConnectionViewModel from setViewModel on to that header. The message field, progress bar and two
 * text views come only from id lookup and go to BaseSurveyInputBinding. Bit 0x1 marks a model
 * change and 0x2 a full invalidation. executeBindings takes and clears the bits, calls setSettings
 * on the header when either bit is set, and always runs the header's pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;

public class FirmwareBindingImpl extends BaseSurveyInputBinding  {

  private static final ViewDataBinding.IncludedLayouts mIncludes;

  private static final SparseIntArray mViewsWithIds;

  static {
    // Six slots: the root at index 0, the included header at index 1, and four id-only views at
    // indexes 2 to 5.
    mIncludes = new ViewDataBinding.IncludedLayouts(6);
    mIncludes.setIncludes(0, new String[] {"wifi_connection_info"}, new int[] {1},
        new int[] {R.layout.wifi_connection_info});
    mViewsWithIds = new SparseIntArray();
    mViewsWithIds.put(R.id.textView1, 2);
    mViewsWithIds.put(R.id.status_text, 3);
    mViewsWithIds.put(R.id.firmware_status, 4);
    mViewsWithIds.put(R.id.firmware_messages, 5);
  }

  private long mDirtyFlags = -1L;

  private final SettingsBinding wifiInfo;

  private final LinearLayout mboundView1;

  public FirmwareBindingImpl(DataBindingComponent databindingComponent, View root) {
    this(databindingComponent, root, mapBindings(databindingComponent, root, 6, mIncludes, mViewsWithIds));
  }

  private FirmwareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot: slot 0 holds the connection model.
    super(bindingComponent, root, 1
    , (EditText) bindings[5]
    , (ProgressBar) bindings[4]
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
    if (wifiInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the full-invalidation bit, which the 0x3 mask in executeBindings matches.
        mDirtyFlags = 2L;
    }
    wifiInfo.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 3 sets the model; any other id returns false.
    if (3 == variableId) {
      setViewModel((ConnectionViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeState((ConnectionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeState(ConnectionViewModel object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(ConnectionViewModel m) {
    // Slot 0 watches the model, so its property changes reach onChangeState and set bit 0x1.
    updateRegistration(0, m);
    this.mViewModel = m;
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
    ConnectionViewModel state = this.mViewModel;
    if ((dirtyFlags & 0x3L) != 0) {
        wifiInfo.setSettings(state);
    }
    // Runs on every pass, so the header's own pending changes are flushed as well.
    ViewDataBinding.executeBindingsOn(wifiInfo);
  }
}
