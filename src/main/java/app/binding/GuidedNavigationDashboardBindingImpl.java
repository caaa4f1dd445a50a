/*
 * Binds an NMEA view model to a dashboard of text views, writing its speed into one view and its
 * altitude into three. The model comes in through setVariable or setSecondViewModel, which put it
 * in observable slot 2 and mark it dirty. Change callbacks enter onFieldChange, which routes them
 * by slot to handlers that OR bits into mDirtyFlags. executeBindings takes and clears those bits,
 * re-reads only the values whose masks are hit, re-registers the two sentence fields and writes
 * the results.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;

import app.ui.items.DepthSentence;
import app.ui.items.GpsSentence;
import app.viewmodel.MapViewModel;
import app.viewmodel.NmeaViewModel;
import app.adapters.ViewBindings;

import com.agi.app.base.R;

public class GuidedNavigationDashboardBindingImpl extends TextGridBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private final ConstraintLayout root;

    /**
     * One bit per observed source or derived value; the constructor's invalidateAll replaces the
     * initial all-ones value with 0x40.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;

        VIEWS_WITH_IDS = new SparseIntArray();
        // These four labels are found by id rather than by binding tag, and mapBindings stores
        // each at the index given here.
        VIEWS_WITH_IDS.put(R.id.depth_label, 5);
        VIEWS_WITH_IDS.put(R.id.speed_label, 6);
        VIEWS_WITH_IDS.put(R.id.distance_remaining_label, 7);
        VIEWS_WITH_IDS.put(R.id.eta_label, 8);
    }

    public GuidedNavigationDashboardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated layout and fills an array of 9 views, index 0 being the
        // root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    private GuidedNavigationDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the observable slots 0 to 3 that onFieldChange routes.
        super(bindingComponent, root, 
                4,
                (TextView) bindings[5]
                , (TextView) bindings[1]
                , (TextView) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
        );
        // Only the views this class writes to, plus the root, have their binding tags cleared; the
        // four id-mapped labels are left alone.
        this.textView8.setTag(null);
        this.textView2.setTag(null);
        this.textView4.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.textView6.setTag(null);

        // Ties this binding to the root view so it can be looked up from that view; invalidateAll
        // then schedules the first full pass.
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every mask executeBindings tests, so the next pass reads both values,
            // re-registers both sentence fields and writes all four text views.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDepth(MapViewModel MapViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds vtgSentence; 0x12 sets 0x2 to re-register it and 0x10 to re-read speed, e.g.
     * 0x12 & 0x54 = 0x10 refreshes textView8 while 0x12 & 0x64 = 0 leaves the altitude views as
     * they are.
     */
    private boolean onChangeDepthList(ObservableField<DepthSentence> sentences, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x12L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds ggaSentence; 0x8 re-registers it and 0x20 re-reads altitude into the three
     * altitude views, leaving speed untouched.
     */
    private boolean onChangeEtaList(ObservableField<GpsSentence> sentences, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x28L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 marks the whole model changed with 0x4, which is in every mask; 51 refreshes only
     * speed (0x10 is in 0x54) and 132 only altitude (0x20 is in 0x64).
     */
    private boolean onChangeTracking(NmeaViewModel NmeaViewModel, int fieldId) {
        if (fieldId == 51) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 132) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false with nothing changed.
        if (12 == variableId) {
            setSecondViewModel((NmeaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDepth((MapViewModel) object, fieldId);
            case 1:
                return onChangeDepthList((ObservableField) object, fieldId);
            case 2:
                return onChangeTracking((NmeaViewModel) object, fieldId);
            case 3:
                return onChangeEtaList((ObservableField) object, fieldId);
        }
        return false;
    }

    @Override
    public void setSecondViewModel(NmeaViewModel NmeaViewModel) {
        // Putting the model in slot 2 replaces any listener on a previous model; 0x4 then forces
        // both values and both sentence registrations to be redone, and notifying id 12 reports
        // the change to property observers.
        this.updateRegistration(2, NmeaViewModel);
        this.mSecondViewModel = NmeaViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setFirstViewModel(MapViewModel MapViewModel) {
        // Only stores the reference: it registers no listener, sets no dirty bit and requests no
        // rebind.
        this.mFirstViewModel = MapViewModel;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a change that arrives while views
        // are being written sets fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Both stay 0 when no model is set, so the text views are then written with 0 rather than
        // keeping earlier values.
        float ggaAlt = 0;
        float vtgSpeed = 0;
        NmeaViewModel NmeaViewModel = this.mSecondViewModel;

        if ((dirtyFlags & 0x7e) != 0) {
            if ((dirtyFlags & 0x64) != 0) {
                if (NmeaViewModel != null) {
                    // read NmeaViewModel.ggaAltitude
                    ggaAlt = NmeaViewModel.getGgaAltitude();
                }
            }
            if ((dirtyFlags & 0x54) != 0) {
                if (NmeaViewModel != null) {
                    // read NmeaViewModel.vtgSpeed
                    vtgSpeed = NmeaViewModel.getVtgSpeed();
                }
            }

            // registered even without a model, which drops the old listener
            if ((dirtyFlags & 0x46) != 0) {
                updateRegistration(1, NmeaViewModel != null ? NmeaViewModel.vtgSentence : null);
            }

            if ((dirtyFlags & 0x4c) != 0) {
                updateRegistration(3, NmeaViewModel != null ? NmeaViewModel.ggaSentence : null);
            }
        }
        if ((dirtyFlags & 0x54) != 0) {

            ViewBindings.setFloatText(this.textView8, vtgSpeed);
        }
        if ((dirtyFlags & 0x64) != 0) {

            ViewBindings.setFloatText(this.textView2, ggaAlt);
            ViewBindings.setFloatText(this.textView4, ggaAlt);
            ViewBindings.setFloatText(this.textView6, ggaAlt);
        }
    }
}
