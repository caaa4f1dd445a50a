/*
 * Binds a progress dialog's bar and two text views to a ProgressViewModel: current and total drive
 * the bar, label and countText drive the texts. Each observable has its own slot (0, 1, 3, 4) and
 * the model itself sits in slot 2; a change in any slot ORs its bit into dirtyFlags and requests a
 * rebind. executeBindings snapshots and clears dirtyFlags, re-registers every slot on the model's
 * current observables and updates only the views whose masks match.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.ProgressViewModel;

public class AgiProgressDialogBindingImpl extends ProgressDialogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * No views are looked up by id, so slots 1 to 3 are found only through their binding tags.
   */
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final RelativeLayout root;
  /**
   * Starts all-ones; the constructor's invalidateAll replaces it with 0x20.
   */
  private long dirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): viewModel.current
        flag 1 (0x2L): viewModel.label
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.total
        flag 4 (0x10L): viewModel.countText
        flag 5 (0x20L): null
    flag mapping end*/

  public AgiProgressDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private AgiProgressDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots, 0 to 4, matching the cases in onFieldChange.
        super(bindingComponent, root, 5
        , (ProgressBar) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.progressBar.setTag(null);
    this.titleText.setTag(null);
    this.messageText.setTag(null);
    setRootTag(root);
    // Schedules the first pass, so with no model yet the bar shows max 0 and progress 0 and both
    // texts are set to null.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Variable id 22 is the only one handled; any other id returns false.
    if (22 == variableId) {
      setViewModel((ProgressViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onProgressFieldChanged((ObservableInt) object, fieldId);
      case 1 :
        return onTitleFieldChanged((ObservableField<String>) object, fieldId);
      case 2 :
        return onViewModelFieldChanged((ProgressViewModel) object, fieldId);
      case 3 :
        return onMaxFieldChanged((ObservableInt) object, fieldId);
      case 4 :
        return onMessageFieldChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onProgressFieldChanged(ObservableInt Progress, int fieldId) {
    // Only property id 0, the whole-object notification, marks the slot dirty.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onTitleFieldChanged(ObservableField<String> Title, int fieldId) {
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
  private boolean onViewModelFieldChanged(ProgressViewModel ViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onMaxFieldChanged(ObservableInt Max, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onMessageFieldChanged(ObservableField<String> Message, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ProgressViewModel ViewModel) {
    // Registering slot 2 lets a whole-object change of the model set 0x4, which is in every view
    // mask and so refreshes all four reads.
    updateRegistration(2, ViewModel);
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags under the lock means a change during this pass raises new bits
    // and another pass rather than being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ObservableInt viewModelProgress = null;
    ProgressViewModel viewModel = this.viewModel;
    String viewModelTitleGet = null;
    ObservableField<String> viewModelMessage = null;
    ObservableField<String> viewModelTitle = null;
    int viewModelMaxGet = 0;
    int viewModelProgressGet = 0;
    ObservableInt viewModelMax = null;
    String viewModelMessageGet = null;

    if ((dirtyFlags & 0x3fL) != 0) {


        // 0x25 is current (0x1) | model (0x4) | invalidate-all (0x20); the three masks below
        // follow the same pattern for their own bit.
        if ((dirtyFlags & 0x25L) != 0) {

                if (viewModel != null) {
                    // read viewModel.current
                    viewModelProgress = viewModel.current;
                }
                // Re-registered even when null, so slot 0 drops a listener left on a previous
                // model's field.
                updateRegistration(0, viewModelProgress);


                if (viewModelProgress != null) {
                    // read viewModel.current.get()
                    viewModelProgressGet = viewModelProgress.get();
                }
        }
        if ((dirtyFlags & 0x26L) != 0) {

                if (viewModel != null) {
                    // read viewModel.label
                    viewModelTitle = viewModel.label;
                }
                updateRegistration(1, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.label.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        if ((dirtyFlags & 0x2cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.total
                    viewModelMax = viewModel.total;
                }
                updateRegistration(3, viewModelMax);


                if (viewModelMax != null) {
                    // read viewModel.total.get()
                    viewModelMaxGet = viewModelMax.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.countText
                    viewModelMessage = viewModel.countText;
                }
                updateRegistration(4, viewModelMessage);


                if (viewModelMessage != null) {
                    // read viewModel.countText.get()
                    viewModelMessageGet = viewModelMessage.get();
                }
        }
    }
    // Max is written before progress because ProgressBar clamps progress to its current max.
    // Example: max 100, new total 500 and new current 300; writing progress first would clamp it
    // to 100, while this order keeps 300.
    if ((dirtyFlags & 0x2cL) != 0) {
        this.progressBar.setMax(viewModelMaxGet);
    }
    // When only current changes, flags are 0x1: 0x1 & 0x2c is 0, so only this setProgress runs.
    if ((dirtyFlags & 0x25L) != 0) {
        this.progressBar.setProgress(viewModelProgressGet);
    }
    // titleText shows label and messageText shows countText.
    if ((dirtyFlags & 0x26L) != 0) {
        TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
    }
    if ((dirtyFlags & 0x34L) != 0) {
        TextViewBindingAdapter.setText(this.messageText, viewModelMessageGet);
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
      // 0x20 alone suffices because every mask in executeBindings includes it.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }
}
