/*
 * Shows read-only connection status from a ConnectionViewModel in five text views. Three views
 * show yes/no labels derived from observable booleans. Two show observable strings, and
 * wifiEnabled controls whether those two are visible. setSettings registers the view model in slot
 * 0, and the five observable fields take slots 1 to 5; each slot's callback sets one bit of
 * mDirtyFlags. After requestRebind, executeBindings snapshots and clears the bits, rereads the
 * affected fields and updates only the matching views; nothing flows from the views back into the
 * model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;

public class WifiConnectionInfoBindingImpl extends SettingsBinding  {

    /**
     * With no included layouts and no id-only views, mapBindings finds just the root and the five
     * tagged text views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private final TextView valueOneText;
    private final TextView valueFiveText;
    private final TextView valueTwoText;
    private final TextView valueThreeText;
    private final TextView valueFourText;

    /**
     * mapBindings fills a six-element array: index 0 is the root layout, and indices 1 to 5 are
     * the text views assigned in the private constructor.
     */
    public WifiConnectionInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WifiConnectionInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of registration slots, matching localFieldId 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6
        );
        // Each tag is cleared after lookup to remove the marker mapBindings used; setRootTag then
        // attaches this binding to the root view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueOneText = (android.widget.TextView) bindings[1];
        this.valueOneText.setTag(null);
        this.valueTwoText = (android.widget.TextView) bindings[2];
        this.valueTwoText.setTag(null);
        this.valueThreeText = (android.widget.TextView) bindings[3];
        this.valueThreeText.setTag(null);
        this.valueFourText = (android.widget.TextView) bindings[4];
        this.valueFourText.setTag(null);
        this.valueFiveText = (android.widget.TextView) bindings[5];
        this.valueFiveText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the single full-rebind bit before the first
        // pass.
        invalidateAll();
    }

    /**
     * 0x40 is part of every mask in executeBindings, so one pass rereads all fields and updates
     * all five views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40l;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any bit remains set since the last executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the new view model in slot 0, which drops the listener on any previous one. It
     * then sets bit 0x1, which every field mask includes, so all five fields are reread.
     * notifyPropertyChanged(3) announces the change to observers of this binding.
     */
    @Override
    public void setSettings(ConnectionViewModel Settings) {
        updateRegistration(0, Settings);
        this.settings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Only variable id 3 is accepted; any other id returns false and leaves the binding unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setSettings((ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slot numbers match the updateRegistration calls: 0 view model, 1 networkAvailable, 2
     * wifiEnabled, 3 signalText, 4 superStingConnected, 5 wifiStatus.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ConnectionViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelFlagOne((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelFlagTwo((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelSubtitle((ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelFlagThree((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelTitle((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 means the whole observable changed. Each handler then sets its slot's bit
     * (slot n sets 1 << n, here 0x1) and returns true so a rebind is requested; other field ids
     * are ignored.
     */
    private boolean onChangeViewModel(ConnectionViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x2 feeds only mask 0x43, which drives valueThreeText.
     */
    private boolean onChangeViewModelFlagOne(ObservableBoolean viewModelFlagOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x4 feeds mask 0x45, which drives valueOneText's text and the visibility of valueFourText
     * and valueFiveText.
     */
    private boolean onChangeViewModelFlagTwo(ObservableBoolean viewModelFlagTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x8 feeds mask 0x49, which drives valueFiveText's text.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<java.lang.String> viewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x10 feeds mask 0x51, which drives valueTwoText.
     */
    private boolean onChangeViewModelFlagThree(ObservableBoolean viewModelFlagThree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x20 feeds mask 0x61, which drives valueFourText's text.
     */
    private boolean onChangeViewModelTitle(ObservableField<java.lang.String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20l;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are copied and zeroed under the lock, so changes arriving during the pass set new bits
     * for a later pass. All reads come first, then the view writes, each guarded by the same mask
     * as its read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelFlagTwoValue = null;
        java.lang.String viewModelSubtitleGet = null;
        java.lang.String viewModelFlagOneValue = null;
        app.viewmodel.ConnectionViewModel viewModel = settings;
        java.lang.String viewModelTitleGet = null;
        boolean viewModelFlagThreeGet = false;
        int viewModelFlagTwoValueViewVISIBLEViewGONE = 0;
        ObservableBoolean viewModelFlagThree = null;
        ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelFlagThreeViewModelFlagThreeGet = null;
        ObservableField<java.lang.String> viewModelSubtitle = null;
        ObservableBoolean viewModelFlagTwo = null;
        ObservableBoolean viewModelFlagOne = null;
        boolean viewModelFlagTwoGet = false;
        boolean viewModelFlagOneGet = false;

        // 0x7f covers bits 0 to 6, and every write mask below lies within it. With none of these
        // bits set, nothing is read or written.
        if ((dirtyFlags & 0x7fl) != 0) {
        // 0x43 combines the view model (0x1), networkAvailable (0x2) and the full rebind (0x40).
        if ((dirtyFlags & 0x43l) != 0) {

                if (viewModel != null) {
                    // read viewModel.networkAvailable
                    viewModelFlagOne = viewModel.networkAvailable;
                }
                // Moves slot 1's listener to the current field object. With a null view model,
                // null is registered and the value falls back to false.
                updateRegistration(1, viewModelFlagOne);


                // A null field counts as false and shows the no string. Both strings are loaded
                // through valueThreeText's resources.
                if ((dirtyFlags & 0x43l) != 0) {
                    // read viewModel.networkAvailable.get()
                    viewModelFlagOneGet = ((viewModelFlagOne != null) ? viewModelFlagOne.get() : false);
                    if((dirtyFlags & 0x43l) != 0) {
                        if(viewModelFlagOneGet) {
                                dirtyFlags |= 0x1000l;
                        }
                        else {
                                dirtyFlags |= 0x800l;
                        }
                    }
                    // read viewModel.networkAvailable.get() ? @string/yes : @string/no
                    viewModelFlagOneValue = ((viewModelFlagOneGet) ? valueThreeText.getResources().getString(R.string.yes) : valueThreeText.getResources().getString(R.string.no));
                }
        }
        if ((dirtyFlags & 0x45l) != 0) {

                if (viewModel != null) {
                    // read viewModel.wifiEnabled
                    viewModelFlagTwo = viewModel.wifiEnabled;
                }
                updateRegistration(2, viewModelFlagTwo);


                // Example: wifiEnabled true yields VISIBLE and the yes string. False or a null
                // field yields GONE and the no string, which hides valueFourText and valueFiveText
                // in the writes below.
                if ((dirtyFlags & 0x45l) != 0) {
                    // read viewModel.wifiEnabled.get()
                    viewModelFlagTwoGet = ((viewModelFlagTwo != null) ? viewModelFlagTwo.get() : false);
                    if((dirtyFlags & 0x45l) != 0) {
                        if(viewModelFlagTwoGet) {
                                dirtyFlags |= 0x400l;
                                dirtyFlags |= 0x4000l;
                        }
                        else {
                                dirtyFlags |= 0x200l;
                                dirtyFlags |= 0x2000l;
                        }
                    }
                    // read viewModel.wifiEnabled.get() ? android.view.View.VISIBLE : android.view.View.GONE
                    viewModelFlagTwoValueViewVISIBLEViewGONE = ((viewModelFlagTwoGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.wifiEnabled.get() ? @string/yes : @string/no
                    viewModelFlagTwoValue = ((viewModelFlagTwoGet) ? valueOneText.getResources().getString(R.string.yes) : valueOneText.getResources().getString(R.string.no));
                }
        }
        if ((dirtyFlags & 0x49l) != 0) {

                if (viewModel != null) {
                    // read viewModel.signalText
                    viewModelSubtitle = viewModel.signalText;
                }
                updateRegistration(3, viewModelSubtitle);


                // A null signalText field or view model leaves the text null.
                if ((dirtyFlags & 0x49l) != 0) {
                    // read viewModel.signalText.get()
                    viewModelSubtitleGet = ((viewModelSubtitle != null) ? viewModelSubtitle.get() : null);
                }
        }
        if ((dirtyFlags & 0x51l) != 0) {

                if (viewModel != null) {
                    // read viewModel.superStingConnected
                    viewModelFlagThree = viewModel.superStingConnected;
                }
                updateRegistration(4, viewModelFlagThree);


                // superStingConnected maps to yes or no the same way, through valueTwoText's
                // resources, with null counting as false.
                if ((dirtyFlags & 0x51l) != 0) {
                    // read viewModel.superStingConnected.get()
                    viewModelFlagThreeGet = ((viewModelFlagThree != null) ? viewModelFlagThree.get() : false);
                    if((dirtyFlags & 0x51l) != 0) {
                        if(viewModelFlagThreeGet) {
                                dirtyFlags |= 0x100l;
                        }
                        else {
                                dirtyFlags |= 0x80l;
                        }
                    }
                    // read viewModel.superStingConnected.get() ? @string/yes : @string/no
                    viewModelFlagThreeViewModelFlagThreeGet = ((viewModelFlagThreeGet) ? valueTwoText.getResources().getString(R.string.yes) : valueTwoText.getResources().getString(R.string.no));
                }
        }
        if ((dirtyFlags & 0x61l) != 0) {

                if (viewModel != null) {
                    // read viewModel.wifiStatus
                    viewModelTitle = viewModel.wifiStatus;
                }
                updateRegistration(5, viewModelTitle);


                // wifiStatus text stays null when the field or the view model is null.
                if ((dirtyFlags & 0x61l) != 0) {
                    // read viewModel.wifiStatus.get()
                    viewModelTitleGet = ((viewModelTitle != null) ? viewModelTitle.get() : null);
                }
        }
        }
        // batch finished
        if ((dirtyFlags & 0x45l) != 0) {

            // Both visibility calls use one value under one mask, so valueFourText and
            // valueFiveText are shown or hidden together.
            TextViewBindingAdapter.setText(this.valueOneText, viewModelFlagTwoValue);
            this.valueFourText.setVisibility(viewModelFlagTwoValueViewVISIBLEViewGONE);
            this.valueFiveText.setVisibility(viewModelFlagTwoValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x51l) != 0) {

            TextViewBindingAdapter.setText(this.valueTwoText, viewModelFlagThreeViewModelFlagThreeGet);
        }
        if ((dirtyFlags & 0x43l) != 0) {

            TextViewBindingAdapter.setText(this.valueThreeText, viewModelFlagOneValue);
        }
        if ((dirtyFlags & 0x61l) != 0) {

            // valueFourText's text comes from wifiStatus (mask 0x61), while its visibility comes
            // from wifiEnabled (mask 0x45). A status change alone therefore does not affect
            // whether it is shown.
            TextViewBindingAdapter.setText(this.valueFourText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x49l) != 0) {

            // valueFiveText works the same way: text from signalText under mask 0x49, visibility
            // from wifiEnabled.
            TextViewBindingAdapter.setText(this.valueFiveText, viewModelSubtitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
    /* flag mapping
        flag 0 (0x1l): viewModel
        flag 1 (0x2l): viewModel.networkAvailable
        flag 2 (0x4l): viewModel.wifiEnabled
        flag 3 (0x8l): viewModel.signalText
        flag 4 (0x10l): viewModel.superStingConnected
        flag 5 (0x20l): viewModel.wifiStatus
        flag 6 (0x40l): null
        flag 7 (0x80l): viewModel.superStingConnected.get() ? @string/yes : @string/no
        flag 8 (0x100l): viewModel.superStingConnected.get() ? @string/yes : @string/no
        flag 9 (0x200l): viewModel.wifiEnabled.get()
        flag 10 (0x400l): viewModel.wifiEnabled.get()
        flag 11 (0x800l): viewModel.networkAvailable.get() ? @string/yes : @string/no
        flag 12 (0x1000l): viewModel.networkAvailable.get() ? @string/yes : @string/no
        flag 13 (0x2000l): viewModel.wifiEnabled.get()
        flag 14 (0x4000l): viewModel.wifiEnabled.get()
    flag mapping end*/
}
