/*
 * Binds the IP curves plot layout: the root RelativeLayout at index 0, plus the background and
 * real-time curve views that VIEWS_WITH_IDS places at indexes 1 and 2. One dirty-flag word records
 * pending work. onFieldChange turns a whole-object change in slot 0 into bit 1 and one in slot 1
 * into bit 2. invalidateAll sets bit 4 and schedules a rebind, and executeBindings clears the word
 * without writing to any view. As a result, hasPendingBindings reports true only between a mark
 * and the next executeBindings.
 */
package app.binding;

import agi.app.IPCurvesBackground;
import agi.app.RealTimeIPCurves;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

import com.agi.app.base.R;

public class FragmentIpCurvesPlotBindingImpl extends IPCurvesBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    /**
     * -1 sets every bit, so a pending rebind is reported until the first executeBindings clears
     * it.
     */
    private long dirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(R.id.ip_background, 1);
        VIEWS_WITH_IDS.put(R.id.realtime_ip_curves, 2);
    }

    public FragmentIpCurvesPlotBindingImpl(DataBindingComponent localBindingComponent, View view) {
        // mapBindings fills a three-slot array; the root takes slot 0 and the id table supplies
        // slots 1 and 2.
        this(localBindingComponent, view, ViewDataBinding.mapBindings(localBindingComponent, view, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private FragmentIpCurvesPlotBindingImpl(DataBindingComponent localBindingComponent, View view, Object[] objects) {
        // The count 2 is the number of observable slots, matching local field ids 0 and 1 in
        // onFieldChange.
        super(localBindingComponent, view, 2, (IPCurvesBackground) objects[1], (RelativeLayout) objects[0], (RealTimeIPCurves) objects[2]);
        layout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private boolean onChangeIpCurvesModel(ConnectionViewModel model, int fieldId) {
        // Only field id 0, a change to the whole object, marks the binding; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeIpBackgroundModel(DeviceSession model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onChangeIpCurvesModel((ConnectionViewModel) object, fieldId);
        }
        return onChangeIpBackgroundModel((DeviceSession) object, fieldId);
    }

    @Override
    public void setConnectionModel(ConnectionViewModel model) {
        mConnectionModel = model;
    }

    @Override
    public void setSession(DeviceSession model) {
        mSession = model;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }
}
