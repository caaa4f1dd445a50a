/*
 * Binds an app-bar layout that holds a toolbar and two included child bindings, forwarding a
 * ConnectionViewModel and a PlaybackViewModel into them. Setting either model registers it in a
 * slot, sets its dirty bit and requests a rebind. executeBindings pushes the changed models into
 * the children and then runs each child's own pending bindings. invalidateAll and
 * hasPendingBindings also reach both children, so this binding counts as dirty while either child
 * is.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

public class AppBarMainBindingImpl extends ChartBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Inside the view at slot 0, the two included layouts fill slots 1 and 2; the toolbar is
        // found by id at slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"wifi_connection_info", "homescreen"},
            new int[] {1, 2},
            new int[] {R.layout.wifi_connection_info,
                R.layout.homescreen});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
    }
    // views
    @NonNull
    private final SettingsBinding homescreen;

    public AppBarMainBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AppBarMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 plotModel, 1 secondaryView, 2 chartModel.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[0]
            , (BaseMenuBinding) bindings[2]
            , (Toolbar) bindings[3]
            );
        this.container.setTag(null);
        // Each included child is attached as a contained binding of this one; the child at slot 1
        // is kept in homescreen.
        setContainedBinding(this.secondaryView);
        this.homescreen = (SettingsBinding) bindings[1];
        setContainedBinding(this.homescreen);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, which both masks in executeBindings include, then invalidates
                // each child so all three rebind.
                mDirtyFlags = 0x8L;
        }
        homescreen.invalidateAll();
        secondaryView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child also makes this binding pending.
        if (homescreen.hasPendingBindings()) {
            return true;
        }
        if (secondaryView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 18 and 3 select the two models; any other id returns false.
        if (18 == variableId) {
            setPlotModel((PlaybackViewModel) variable);
        } else if (3 == variableId) {
            setChartModel((ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PlaybackViewModel) object, fieldId);
            case 1 :
                return onChangeToolbarState((BaseMenuBinding) object, fieldId);
            case 2 :
                return onChangeChartModel((ConnectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PlaybackViewModel ViewModel, int fieldId) {
        // Only property id 0, the whole-object notification, sets a bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarState(BaseMenuBinding ToolbarState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChartModel(ConnectionViewModel ChartModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPlotModel(@Nullable PlaybackViewModel PlotModel) {
        updateRegistration(0, PlotModel);
        this.plotModel = PlotModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setChartModel(@Nullable ConnectionViewModel ChartModel) {
        updateRegistration(2, ChartModel);
        this.chartModel = ChartModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        PlaybackViewModel viewModel = plotModel;
        ConnectionViewModel registerModel = chartModel;
        // 0xc is chartModel (0x4) | invalidate-all (0x8). Example: setChartModel gives flags 0x4,
        // so both children get the connection model while the 0x9 test fails and the survey model
        // is left as is.
        if ((dirtyFlags & 0xcL) != 0) {
            this.secondaryView.setMenuModel(registerModel);
            this.homescreen.setSettings(registerModel);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.secondaryView.setSurveyModel(viewModel);
        }
        // Runs each child's pending bindings on every pass, whatever bits were set, so values just
        // pushed into them reach their views in this same pass.
        executeBindingsOn(homescreen);
        executeBindingsOn(secondaryView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): plotModel
        flag 1 (0x2L): secondaryView
        flag 2 (0x4L): chartModel
        flag 3 (0x8L): null
    flag mapping end*/
}
