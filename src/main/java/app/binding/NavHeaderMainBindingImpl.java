/*
 * Binds the navigation drawer header: the ConnectionViewModel's statusText observable drives the
 * subtitle, and the model itself goes to the included wifi_connection_info binding through
 * setSettings. Three dirty bits are used: 0x1 when statusText changes, 0x2 when the model is
 * replaced or reports a field-0 change, and 0x4 on invalidateAll, which also invalidates the
 * included binding. On any of the three bits executeBindings reads statusText and registers it
 * again; it passes the model on only for 0x2 or 0x4, and it always runs the child's bindings last.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.ConnectionViewModel;

public class NavHeaderMainBindingImpl extends NavHeaderMainBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The include is inside the layout at slot 1, and its binding is stored in slot 3.
    sIncludes.setIncludes(
        1,
        new String[] {"wifi_connection_info"},
        new int[] {3},
        new int[] {R.layout.wifi_connection_info});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imageView, 4);
    sViewsWithIds.put(R.id.nav_app_title, 5);
  }

  private final LinearLayout rootLayout;

  private final SettingsBinding wifiInfo;

  private long mDirtyFlags = -1L;

  public NavHeaderMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Six slots: 0 and 1 are layouts, 2 is the subtitle, 3 the included binding, and 4 and 5 the
    // image and title found by id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private NavHeaderMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The count of 2 is the number of observable slots that onFieldChange dispatches.
    super(bindingComponent, root, 2
        , (ImageView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        );
    // rootLayout holds slot 1, the layout that contains the include, while the view in slot 0 goes
    // to the superclass as header.
    this.rootLayout = (LinearLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.wifiInfo = (SettingsBinding) bindings[3];
    setContainedBinding(this.wifiInfo);
    this.subtitle.setTag(null);
    this.header.setTag(null);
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
      // Assigning 4 drops earlier bits; that bit alone passes both the 0x7 and the 0x6 masks, so
      // everything is bound again.
      mDirtyFlags = 4;
    }
    // The child is invalidated as well, so its next pass refreshes all of its views.
    wifiInfo.invalidateAll();
    requestRebind();
  }

  private boolean onChangeModel(ConnectionViewModel Model, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Variable id 3 is the model; any other id returns false.
    if (3 == variableId) {
      setModel((ConnectionViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is model.statusText, registered in executeBindings, and slot 1 is the model from setModel.
    switch (localFieldId) {
      case 0 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }

  @Override
  public void setModel(ConnectionViewModel Model) {
    // The model uses slot 1, leaving slot 0 for the statusText field registered in
    // executeBindings.
    updateRegistration(1, Model);
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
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
    ConnectionViewModel model = mModel;
    String modelTitleGet = null;
    // Example: a statusText edit gives 0x1; 0x1 & 0x7 is non-zero, so the subtitle is rewritten,
    // but 0x1 & 0x6 is zero, so setSettings is skipped.
    long titleFlags = dirtyFlags & 0x7L;

    if (titleFlags != 0) {
      ObservableField<String> modelTitle;
      if (model != null) {
        modelTitle = model.statusText;
      } else {
        modelTitle = null;
      }
      // Registering again moves the listener to the current model's statusText; with a null model
      // the registration is dropped and the subtitle is set to null.
      updateRegistration(0, modelTitle);
      if (modelTitle != null) {
        modelTitleGet = modelTitle.get();
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.wifiInfo.setSettings(model);
    }
    if (titleFlags != 0) {
      TextViewBindingAdapter.setText(this.subtitle, modelTitleGet);
    }
    // Runs on every pass, so the included binding's own pending changes are applied too.
    ViewDataBinding.executeBindingsOn(this.wifiInfo);
  }
}
