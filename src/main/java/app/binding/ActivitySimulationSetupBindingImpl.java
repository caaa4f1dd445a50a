/*
 * Binds a setup screen's views to a SurveyFileViewModel: two file-name observables drive text
 * views and an observable boolean decides whether a button is enabled. Setting the model or a
 * change in any observed field ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * later snapshots and clears those bits, re-registers listeners on the observables the current
 * model holds, and writes only the views whose bits are set. After construction, every change to
 * mDirtyFlags happens under synchronized(this), so a bit raised by a change callback cannot be
 * lost between the snapshot and the clear.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class ActivitySimulationSetupBindingImpl extends SummaryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 8 of the array that mapBindings fills come from these ids; slot 0 is the root
        // layout and slots 1 to 3 are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_title, 4);
        sViewsWithIds.put(R.id.label_stg_file, 5);
        sViewsWithIds.put(R.id.label_gps_file, 6);
        sViewsWithIds.put(R.id.space_0, 7);
        sViewsWithIds.put(R.id.io_test, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ActivitySimulationSetupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indexes 0 to 8: the root plus the eight views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySimulationSetupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, local field ids 0 to 4, shared by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Space) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags these views carried for mapBindings to find them; the root then gets
        // this binding as its tag through setRootTag.
        this.titleView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryButton.setTag(null);
        this.statusView.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit and schedules the first executeBindings pass, which fills
        // every bound view even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough: each view mask in executeBindings (0x31, 0x34, 0x38)
                // includes 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 16 is handled; any other id returns false, telling the caller the
        // variable is not part of this layout.
        if (16 == variableId) {
            setSummaryModel((app.viewmodel.SurveyFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLabels((app.viewmodel.PlaybackViewModel) object, fieldId);
            case 2 :
                return onChangeFilesReady((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeFileName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeConnection((app.viewmodel.SurveyFileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        // Only property id 0, the whole-object notification, marks the slot dirty; any other id
        // returns false and triggers nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabels(app.viewmodel.PlaybackViewModel Labels, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFilesReady(androidx.databinding.ObservableBoolean FilesReady, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileName(androidx.databinding.ObservableField<java.lang.String> FileName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConnection(app.viewmodel.SurveyFileViewModel Connection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setSummaryModel(@Nullable app.viewmodel.SurveyFileViewModel SummaryModel) {
        // Re-registering slot 4 moves the change listener from the previous model to this one; a
        // null model just drops it.
        updateRegistration(4, SummaryModel);
        this.summaryModel = SummaryModel;
        synchronized(this) {
            // 0x10 is in all three view masks, so a new model refreshes the first file name, the
            // button state and the second file name.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setProfileModel(@Nullable app.viewmodel.PlaybackViewModel ProfileModel) {
        // Only stores the model: it gets no registration and no dirty bit, so setting it alone
        // causes no rebind.
        this.profileModel = ProfileModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a change arriving during this pass sets fresh bits
        // and requests another pass instead of being wiped unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.SurveyFileViewModel summaryModel = this.summaryModel;
        java.lang.String titleGet = null;
        boolean filesReadyGet = false;
        java.lang.String fileNameGet = null;

        if ((dirtyFlags & 0x3dL) != 0) {

            // 0x31 is stgFileName (0x1) | model (0x10) | invalidate-all (0x20). Example: if only
            // gpsFileName fires, flags are 0x8, this test fails, only the 0x38 branch runs and
            // only statusView is rewritten.
            if ((dirtyFlags & 0x31L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> title = null;

                if (summaryModel != null) {
                    // read summaryModel.stgFileName
                    title = summaryModel.stgFileName;
                }
                // Called even when title is null, so slot 0 stops listening to a field left from a
                // previous model.
                updateRegistration(0, title);


                if (title != null) {
                    // read summaryModel.stgFileName.get()
                    titleGet = title.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                androidx.databinding.ObservableBoolean filesReady = null;

                if (summaryModel != null) {
                    // read summaryModel.filesReady
                    filesReady = summaryModel.filesReady;
                }
                updateRegistration(2, filesReady);


                if (filesReady != null) {
                    // read summaryModel.filesReady.get()
                    filesReadyGet = filesReady.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> fileName = null;

                if (summaryModel != null) {
                    // read summaryModel.gpsFileName
                    fileName = summaryModel.gpsFileName;
                }
                updateRegistration(3, fileName);


                if (fileName != null) {
                    // read summaryModel.gpsFileName.get()
                    fileNameGet = fileName.get();
                }
            }
        }
        // With a null model titleGet stays null and the text is cleared; likewise filesReadyGet
        // stays false, so the button below is disabled.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.secondaryButton.setEnabled(filesReadyGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, fileNameGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
