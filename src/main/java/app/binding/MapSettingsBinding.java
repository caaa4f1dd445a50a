/*
 * Binds a map settings panel whose views are found through a fixed table of view IDs and handed to
 * FilterBarBinding, and tracks two observable models, a connection list model and a selected
 * device session. A change reported by either model sets its own bit in dirtyFlags, and
 * invalidateAll sets a separate bit and requests a rebind. executeBindings consumes the bits under
 * the same lock that hasPendingBindings reads. The constructor ends with invalidateAll so the
 * first rebind is scheduled.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public class MapSettingsBinding extends FilterBarBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view ID to its slot in the array that mapBindings fills. Slot 0 is the root
   * LinearLayout, so the IDs use slots 1 to 13 and the array needs 14 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.dot_size_up, 1);
    sViewsWithIds.put(R.id.points_icon, 2);
    sViewsWithIds.put(R.id.dot_size_down, 3);
    sViewsWithIds.put(R.id.electrode_size_up, 4);
    sViewsWithIds.put(R.id.electrode_icon, 5);
    sViewsWithIds.put(R.id.electrode_size_down, 6);
    sViewsWithIds.put(R.id.text_size_up, 7);
    sViewsWithIds.put(R.id.font_icon, 8);
    sViewsWithIds.put(R.id.text_size_down, 9);
    sViewsWithIds.put(R.id.textView1, 10);
    sViewsWithIds.put(R.id.appres_units, 11);
    sViewsWithIds.put(R.id.textView2, 12);
    sViewsWithIds.put(R.id.electrode_units, 13);
  }
  /**
   * Starts at -1 with all bits set, so hasPendingBindings is true even before the constructor
   * replaces the value with 0x4 in invalidateAll.
   */
  private long dirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): listModel
        flag 1 (0x2L): selectedModel
        flag 2 (0x4L): null
    flag mapping end*/

  public MapSettingsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private MapSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable locals, matching ids 0 and 1 in onFieldChange. Each
        // bindings index comes from sViewsWithIds; for example, slot 11 is appres_units, cast to
        // Spinner.
        super(bindingComponent, root, 2
        , (Spinner) bindings[11]
        , (ImageButton) bindings[3]
        , (ImageButton) bindings[1]
        , (ImageView) bindings[5]
        , (ImageButton) bindings[6]
        , (ImageButton) bindings[4]
        , (Spinner) bindings[13]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[2]
        , (ImageButton) bindings[9]
        , (ImageButton) bindings[7]
        , (TextView) bindings[10]
        , (TextView) bindings[12]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onListModelFieldChanged((ConnectionViewModel) object, fieldId);
      case 1 :
        return onSelectedModelFieldChanged((DeviceSession) object, fieldId);
    }
    return false;
  }
  private boolean onListModelFieldChanged(ConnectionViewModel ListModel, int fieldId) {
    switch (fieldId) {
      // Only field id 0, the whole-object change, marks bit 0x1. Any other field id returns false
      // and causes no rebind.
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onSelectedModelFieldChanged(DeviceSession SelectedModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setListModel(ConnectionViewModel ListModel) {
    this.listModel = ListModel;
  }
  @Override
  public void setSelectedModel(DeviceSession SelectedModel) {
    this.selectedModel = SelectedModel;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is an assignment, not an OR, so any pending 0x1 or 0x2 bits are replaced by 0x4
      // before the rebind is scheduled.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }
}
