/*
 * Binds the NMEA diagnostics screen: a logger view model feeds a toggle switch and a status text,
 * and a list view model feeds the included panel and a help button listener. Observable changes
 * arrive by index (0 list model, 1 logging flag, 2 connection status, 3 logger model, 4 included
 * panel), and each callback sets bit 0x1, 0x2, 0x4, 0x8 or 0x10; 0x20 marks a full rebind.
 * executeBindings takes and clears the bits, re-reads and re-registers only the affected
 * observables and writes the views. Switch clicks come back through onClick and toggle logging on
 * the current logger model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.NmeaViewModel;

import app.callback.ClickHandler;

import com.agi.app.base.R;

public class ActivityNmeaDiagnosticsBindingImpl extends WifiSettingsBinding implements ClickHandler.ClickCallback
{
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Click listener for the switch, made once in the constructor and attached only during a full
     * pass.
     */
    private final View.OnClickListener mCallback233;
    /**
     * Created on first use and reused; each bind call replaces the list model it forwards to.
     */
    private PresenterClickListener mClickListener;
    private final ConstraintLayout mRootLayout;
    
    private long mDirtyFlags;
    
    static {
        (sIncludes = new ViewDataBinding.IncludedLayouts(5)).setIncludes(0, new String[] { "fragment_marine_nmea" }, new int[] { 4 }, new int[] { R.layout.fragment_marine_nmea });
        sViewsWithIds = null;
    }
    
    public ActivityNmeaDiagnosticsBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, ActivityNmeaDiagnosticsBindingImpl.sIncludes, ActivityNmeaDiagnosticsBindingImpl.sViewsWithIds));
    }
    
    private ActivityNmeaDiagnosticsBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        super(bindingComponent, root, 5, (NmeaPanelBinding) array[4], (Button) array[3], (TextView) array[2], (Switch) array[1]);
        // All bits set until invalidateAll below narrows the value to the full-rebind bit 0x20.
        this.mDirtyFlags = -1L;
        // The included panel becomes a child binding, which invalidateAll and hasPendingBindings
        // then also reach.
        this.setContainedBinding(super.actions);
        super.button.setTag(null);
        this.mRootLayout = (ConstraintLayout)array[0];
        this.mRootLayout.setTag(null);
        super.statusText.setTag(null);
        super.toggle.setTag(null);
        this.setRootTag(root);
        // Created before invalidateAll so the first full pass has a callback to attach to the
        // switch. onClick ignores the id 1.
        this.mCallback233 = new ClickHandler(this, 1);
        this.invalidateAll();
    }
    
    private boolean onChangeSignalModel(final NmeaPanelBinding nmeaPanelBinding, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
            return true;
        }
    }
    
    private boolean onChangeFirmwareState(final GpsLoggerViewModel gpsLoggerViewModel, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }
    
    private boolean onChangeTitle(final ObservableField<String> field, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }
    
    private boolean onChangeVisible(final ObservableBoolean flag, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }
    
    private boolean onChangeStatus(final NmeaViewModel nmeaViewModel, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 goes to setFirmwareState and 11 to setListState; other ids return false.
        if (2 == variableId) {
            setFirmwareState((GpsLoggerViewModel) variable);
        } else if (11 == variableId) {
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
            case 4: {
                return this.onChangeSignalModel((NmeaPanelBinding)o, n2);
            }
            case 3: {
                return this.onChangeFirmwareState((GpsLoggerViewModel)o, n2);
            }
            case 2: {
                return this.onChangeTitle((ObservableField<String>)o, n2);
            }
            case 1: {
                return this.onChangeVisible((ObservableBoolean)o, n2);
            }
            case 0: {
                return this.onChangeStatus((NmeaViewModel)o, n2);
            }
        }
    }
    
    @Override
    public void setFirmwareState(final GpsLoggerViewModel firmwareState) {
        // Moves slot 3's listener to the new logger model. The logging flag and status it holds
        // are re-registered on the next pass, because bit 0x8 lies inside both masks 0x2A and
        // 0x2C.
        this.updateRegistration(3, firmwareState);
        super.vmFirmwareState = firmwareState;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Override
    public void setListState(final NmeaViewModel listState) {
        this.updateRegistration(0, listState);
        super.vmListState = listState;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    public final void onClick(final int n, final View view) {
        // The model is read at click time, so a switch click after setFirmwareState(null) does
        // nothing.
        final GpsLoggerViewModel firmwareState = super.vmFirmwareState;
        if (firmwareState != null) {
            firmwareState.toggleLogging();
        }
    }
    
    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final NmeaViewModel listState = super.vmListState;
        final GpsLoggerViewModel firmwareState = super.vmFirmwareState;
        String d = null;
        // 0x21 is the list-model bit plus the full-rebind bit; only these change the panel's model
        // and the help button listener.
        final long listFlags = mDirtyFlags & 0x21L;
        PresenterClickListener bind;
        // With no list model, bind stays null and the button's listener is cleared below.
        if (listFlags != 0x0L && listState != null) {
            PresenterClickListener mClickListener = this.mClickListener;
            if (mClickListener == null) {
                mClickListener = new PresenterClickListener();
                this.mClickListener = mClickListener;
            }
            bind = mClickListener.bind(listState);
        }
        else {
            bind = null;
        }
        boolean b = false;
        // 0x2E covers the logging flag, the status text, the logger model and a full rebind.
        // Example: setFirmwareState sets 0x8, which falls inside both 0x2A and 0x2C, so both
        // observables are re-read while the button and panel keep their current values.
        if ((mDirtyFlags & 0x2EL) != 0x0L) {
            if ((mDirtyFlags & 0x2AL) != 0x0L) {
                ObservableBoolean logging;
                if (firmwareState != null) {
                    logging = firmwareState.logging;
                }
                else {
                    logging = null;
                }
                // Re-registering slot 1 moves the listener to the current model's flag, or drops
                // it when logging is null; the switch then shows false.
                this.updateRegistration(1, logging);
                if (logging != null) {
                    b = logging.get();
                }
            }
            if ((mDirtyFlags & 0x2CL) != 0x0L) {
                ObservableField<String> connectionStatus;
                if (firmwareState != null) {
                    connectionStatus = firmwareState.connectionStatus;
                }
                else {
                    connectionStatus = null;
                }
                // Same for slot 2; a null field leaves d null, which clears the status text.
                this.updateRegistration(2, connectionStatus);
                if (connectionStatus != null) {
                    d = connectionStatus.get();
                }
            }
        }
        if (listFlags != 0x0L) {
            super.actions.setNmeaModel(listState);
            super.button.setOnClickListener(bind);
        }
        if ((mDirtyFlags & 0x2CL) != 0x0L) {
            TextViewBindingAdapter.setText(super.statusText, d);
        }
        if ((mDirtyFlags & 0x2AL) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(super.toggle, b);
        }
        // Only a full pass attaches the switch listener, since mCallback233 never changes.
        if ((mDirtyFlags & 0x20L) != 0x0L) {
            super.toggle.setOnClickListener(this.mCallback233);
        }
        // The panel's bindings run after every pass.
        ViewDataBinding.executeBindingsOn(super.actions);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (super.actions.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is bit 0x20, which every mask in executeBindings contains, so one pass rewrites
            // every view.
            this.mDirtyFlags = 32L;
        }
        super.actions.invalidateAll();
        this.requestRebind();
    }
    
    public static class PresenterClickListener implements View.OnClickListener
    {
        private NmeaViewModel model;
        
        /**
         * Returns null for a null model, so the result can go straight to setOnClickListener and
         * clear the listener.
         */
        public PresenterClickListener bind(final NmeaViewModel model) {
            this.model = model;
            if (model == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public void onClick(final View view) {
            // The listener is only installed on the button by a bind call with a non-null list
            // model.
            this.model.onClickHelp(view);
        }
    }
}
