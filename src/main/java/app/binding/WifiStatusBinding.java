/*
 * Binds a Wi-Fi status layout whose only data-driven part is an included layout: the
 * ConnectionViewModel given to setViewModel is handed to the included SettingsBinding. Local id 0
 * observes the model and sets dirty bit 0x1, and invalidateAll sets 0x2. On each pass
 * executeBindings forwards the model when either bit is set, then lets the included binding run
 * its own pending work. Pending-work checks and invalidation are passed down to the included
 * binding as well.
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

public class WifiStatusBinding extends BaseSurveyInputBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mRootLayout;
    
    private long mDirtyFlags;
    private final SettingsBinding mboundView0;
    
    static {
        (sIncludes = new ViewDataBinding.IncludedLayouts(6)).setIncludes(0, new String[] { "wifi_connection_info" }, new int[] { 1 }, new int[] { R.layout.wifi_connection_info });
        (sViewsWithIds = new SparseIntArray()).put(R.id.textView1, 2);
        // The include at slot 1 inside root slot 0 becomes a child binding; slots 2 to 5 hold the
        // views known only by id.
        WifiStatusBinding.sViewsWithIds.put(R.id.status_text, 3);
        WifiStatusBinding.sViewsWithIds.put(R.id.firmware_status, 4);
        WifiStatusBinding.sViewsWithIds.put(R.id.firmware_messages, 5);
    }
    
    public WifiStatusBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 6 matches the slot count declared for the included layouts above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, WifiStatusBinding.sIncludes, WifiStatusBinding.sViewsWithIds));
    }
    
    private WifiStatusBinding(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // The 1 means a single local observable id, the model at 0.
        super(bindingComponent, root, 1, (EditText)array[5], (ProgressBar)array[4], (TextView)array[3], (TextView)array[2]);
        // -1 holds only until invalidateAll below replaces it with 0x2.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (SettingsBinding)array[1];
        // Marks the included binding as contained in this one; this binding's executeBindings
        // drives it.
        this.setContainedBinding(this.mboundView0);
        this.mRootLayout = (LinearLayout)array[0];
        this.mRootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    /**
     * Marks 0x1 and returns true only for property id 0, a whole-object change; other ids return
     * false and cause no rebind.
     */
    private boolean onChangeModel(final ConnectionViewModel connectionViewModel, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
            return true;
        }
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeModel((ConnectionViewModel)o, n2);
            }
        }
    }
    
    /**
     * Re-registers id 0 on the new model, marks 0x1, notifies this binding's property 3 and
     * schedules a pass that hands the model to the included binding.
     */
    @Override
    public void setViewModel(final ConnectionViewModel viewModel) {
        this.updateRegistration(0, viewModel);
        super.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ConnectionViewModel viewModel = super.viewModel;
        // 0x3 covers the model bit and the invalidation bit, so after invalidateAll the current
        // model, even null, is passed down again.
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            this.mboundView0.setModel(viewModel);
        }
        // Runs outside the flag check, so the included binding's own pending changes are applied
        // on every pass of this one.
        ViewDataBinding.executeBindingsOn(this.mboundView0);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included binding also counts, because it runs only through this
        // binding's pass.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies in mask 0x3, so the next pass re-sends the model; the included binding is
            // invalidated as well, so it redraws fully on that pass.
            this.mDirtyFlags = 2L;
        }
        this.mboundView0.invalidateAll();
        this.requestRebind();
    }
}
