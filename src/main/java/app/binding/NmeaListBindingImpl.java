/*
 * Binds an NMEA sentence list screen by pushing the sentences list of a view model into the
 * recycler view. The model arrives through setListState or setVariable. Changes are recorded as
 * bits in mDirtyFlags under the binding's own lock. executeBindings later snapshots and clears
 * those bits, reads the list again and rebinds the recycler. The view model is observed as local
 * field 0 and its sentences list as local field 1, so a change to either marks the binding dirty.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ViewBindings;
import app.chart.data.ObservableArrayList;
import app.ui.items.NmeaSentence;
import app.viewmodel.NmeaViewModel;

import com.agi.app.base.R;

public class NmeaListBindingImpl extends ListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the header is found by view id, in slot 2 of the 3 slots that mapBindings fills; the
     * constructor reads the root from slot 0 and the recycler from slot 1.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mRootLayout;

    /**
     * Bit 0x1 marks a view-model change, 0x2 a change of the sentences list and 0x4 a full
     * invalidation; executeBindings acts when any of them (mask 0x7) is set.
     */
    private long mDirtyFlags;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.nmea_list_header, 2);
    }

    public NmeaListBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, NmeaListBindingImpl.sIncludes, NmeaListBindingImpl.sViewsWithIds));
    }

    private NmeaListBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // The 2 is the number of observed local fields: the view model and its sentences list.
        super(bindingComponent, root, 2, (LinearLayout)array[2], (RecyclerView)array[1]);
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout)array[0];
        this.mRootLayout.setTag(null);
        super.recycler.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onChangeListModel(final NmeaViewModel listModel, final int n) {
        // Only property id 0, the whole-object notification, marks the binding dirty; any specific
        // property id returns false and causes no rebind.
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
            return true;
        }
    }

    private boolean onChangeItems(final ObservableArrayList<NmeaSentence> list, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2;
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setListState((NmeaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeItems((ObservableArrayList<NmeaSentence>)o, n2);
            }
            case 0: {
                return this.onChangeListModel((NmeaViewModel)o, n2);
            }
        }
    }

    @Override
    public void setListState(final NmeaViewModel listState) {
        this.updateRegistration(0, listState);
        super.vmListState = listState;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final NmeaViewModel listState = super.vmListState;
        ObservableArrayList<NmeaSentence> list = null;
        // Example: an edit to the list sets 0x2, and 0x2 & 0x7 is non-zero, so the list is read
        // again and handed to the recycler.
        if ((mDirtyFlags & 0x7L) != 0x0L) {
            if (listState != null) {
                list = listState.sentences;
            }
            // Registering on each pass moves the listener to the current sentences list, or drops
            // it when the model is null and list stays null, so later list edits arrive through
            // onFieldChange case 1.
            this.updateRegistration(1, list);
        }
        if ((mDirtyFlags & 0x7L) != 0x0L) {
            ViewBindings.bindRecyclerView(super.recycler, list);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of OR-ing into them; 0x4 lies inside the 0x7 mask, so the
            // next pass rebinds the recycler even when no model is set.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }
}
