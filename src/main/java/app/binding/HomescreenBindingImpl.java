/*
 * Drives a home menu of buttons from two view models: a connection model, whose two observable
 * booleans enable three buttons and show or hide a container, and a playback model, whose
 * internal-user check shows or hides one button. Models arrive through setVariable or the two
 * setters, each registering its model in its own observable slot and marking a bit.
 * executeBindings registers the booleans in slots 1 and 2. Change callbacks enter onFieldChange
 * and are routed by slot to handlers that set bits in mDirtyFlags. executeBindings turns those
 * bits into view updates, and every flag read or write happens under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

public class HomescreenBindingImpl extends BaseMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These sixteen views are found by id and stored at indexes 6 to 21; indexes 0 to 5 hold
        // the root, the container and the four buttons this class updates.
        sViewsWithIds.put(R.id.create_commands, 6);
        sViewsWithIds.put(R.id.pseudo, 7);
        sViewsWithIds.put(R.id.viewSTG, 8);
        sViewsWithIds.put(R.id.editText, 9);
        sViewsWithIds.put(R.id.unregister, 10);
        sViewsWithIds.put(R.id.filemanager, 11);
        sViewsWithIds.put(R.id.retrieveData, 12);
        sViewsWithIds.put(R.id.contact, 13);
        sViewsWithIds.put(R.id.settings, 14);
        sViewsWithIds.put(R.id.versionCheck, 15);
        sViewsWithIds.put(R.id.calibrate_map, 16);
        sViewsWithIds.put(R.id.wifi_button, 17);
        sViewsWithIds.put(R.id.survey_planner_button, 18);
        sViewsWithIds.put(R.id.gps_diagnostics_button, 19);
        sViewsWithIds.put(R.id.smaz_fu_button, 20);
        sViewsWithIds.put(R.id.io_test, 21);
    }
    // views
    private final ScrollView scrollView;
    private final LinearLayout container;

    public HomescreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is the total view count: the root, the container, four bound buttons and the sixteen
        // id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private HomescreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the observable slots 0 to 3 routed in onFieldChange; the twenty buttons
        // follow the parent constructor's parameter order, not index order.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[17]
            );
        // Binding tags are cleared only on the six views this class updates, the root included;
        // the id-only buttons are untouched.
        this.firstButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[1];
        this.container.setTag(null);
        this.secondButton.setTag(null);
        this.surveyButton.setTag(null);
        this.thirdButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in 0x27 and in all three output masks (0x25, 0x23, 0x38), so the first
                // pass reads every value and sets every view.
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
        // Id 3 takes the connection model and id 18 the playback model; a wrong object type makes
        // the cast throw ClassCastException, and an unknown id returns false without changes.
        if (3 == variableId) {
            setMenuModel((app.viewmodel.ConnectionViewModel) variable);
        } else if (18 == variableId) {
            setSurveyModel((app.viewmodel.PlaybackViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMenuModel((app.viewmodel.ConnectionViewModel) object, fieldId);
            case 1 :
                // Slots 1 and 2 hold the modeEnabled and connected booleans that executeBindings
                // registers, not the models themselves.
                return onChangeStatusA((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeStatusB((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeSurveyModel((app.viewmodel.PlaybackViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the model as a whole changed; 0x1 is in both the container mask 0x23 and
     * the button mask 0x25, so both booleans are re-read and re-registered.
     */
    private boolean onChangeMenuModel(app.viewmodel.ConnectionViewModel MenuModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A modeEnabled change sets 0x2, which of the output masks only 0x23 contains, so only the
     * container's visibility is redone and the buttons are left alone.
     */
    private boolean onChangeStatusA(androidx.databinding.ObservableBoolean StatusA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A connected change sets 0x4, which of the output masks only 0x25 contains, so only the three
     * buttons' enabled state is refreshed.
     */
    private boolean onChangeStatusB(androidx.databinding.ObservableBoolean StatusB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Both 0x8 and 0x10 fall in 0x38, so a whole-model change or a change of property 130 re-runs
     * isInternalUser and resets the survey button's visibility.
     */
    private boolean onChangeSurveyModel(app.viewmodel.PlaybackViewModel SurveyModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMenuModel(app.viewmodel.ConnectionViewModel MenuModel) {
        // Moving the model into slot 0 replaces the listener on any previous model; a null
        // argument leaves slot 0 unobserved.
        updateRegistration(0, MenuModel);
        this.mMenuModel = MenuModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setSurveyModel(app.viewmodel.PlaybackViewModel SurveyModel) {
        // Same pattern in slot 3, with bit 0x8 and property id 18, the id setVariable dispatches
        // on.
        updateRegistration(3, SurveyModel);
        this.mSurveyModel = SurveyModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        ConnectionViewModel MenuModel = mMenuModel;
        PlaybackViewModel SurveyModel = mSurveyModel;
        int surveyButtonVisibility = 0;
        int containerVisibility;
        boolean rfStatusValue;

        // 0x27 covers every bit that affects either connection boolean, so the model lookups are
        // skipped when only the playback side changed.
        if ((dirtyFlags & 0x27L) != 0L) {
            androidx.databinding.ObservableBoolean StatusB = null;
            long statusDirty = dirtyFlags & 0x23L;
            if (statusDirty != 0L) {
                // read menuModel.status
                androidx.databinding.ObservableBoolean StatusA;
                if (MenuModel != null) {
                    StatusA = MenuModel.modeEnabled;
                } else {
                    StatusA = null;
                }
                // Re-registering on each pass follows the model if it now holds another
                // modeEnabled object; with no model, slot 1 is given null.
                updateRegistration(1, StatusA);
                boolean statusValue;
                if (StatusA != null) {
                    statusValue = StatusA.get();
                } else {
                    statusValue = false;
                }
                if (statusDirty != 0L) {
                    dirtyFlags |= statusValue ? 0x80L : 0x40L;
                }
                // menuModel.status ? View.VISIBLE : View.GONE
                if (!statusValue) {
                    // A missing model or status counts as false and hides the container.
                    containerVisibility = View.GONE;
                } else {
                    containerVisibility = View.VISIBLE;
                }
            } else {
                containerVisibility = 0;
            }
            if ((dirtyFlags & 0x25L) != 0L) {
                // read menuModel.rfStatus
                if (MenuModel != null) {
                    // StatusB stays null without a model, so slot 2 is registered with null and
                    // the buttons end up disabled.
                    StatusB = MenuModel.connected;
                }
                updateRegistration(2, StatusB);
                if (StatusB != null) {
                    rfStatusValue = StatusB.get();
                } else {
                    rfStatusValue = false;
                }
            } else {
                rfStatusValue = false;
            }
        } else {
            // These defaults never reach a view: each output mask, 0x25 and 0x23, is a subset of
            // 0x27, so any pass that applies them has gone through the branch that computes the
            // real value.
            rfStatusValue = false;
            containerVisibility = 0;
        }
        long surveyDirty = dirtyFlags & 0x38L;
        if (surveyDirty != 0L) {
            boolean hasMission;
            if (SurveyModel != null) {
                // The button is shown only when isInternalUser returns true, and a null model
                // hides it; the result is not observed, so it is refreshed only when the model
                // reports field 0 or 130.
                hasMission = SurveyModel.isInternalUser();
            } else {
                hasMission = false;
            }
            if (surveyDirty != 0L) {
                dirtyFlags |= hasMission ? 0x200L : 0x100L;
            }
            // surveyModel.hasMission() ? View.VISIBLE : View.GONE
            surveyButtonVisibility = hasMission ? View.VISIBLE : View.GONE;
        }
        // The three buttons share the connected value, e.g. connected true on a present model
        // enables all three, and a null model disables all three.
        if ((dirtyFlags & 0x25L) != 0L) {
            this.firstButton.setEnabled(rfStatusValue);
            this.secondButton.setEnabled(rfStatusValue);
            this.thirdButton.setEnabled(rfStatusValue);
        }
        if ((dirtyFlags & 0x23L) != 0L) {
            this.container.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            this.surveyButton.setVisibility(surveyButtonVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuModel
        flag 1 (0x2L): menuModel.status
        flag 2 (0x4L): menuModel.rfStatus
        flag 3 (0x8L): surveyModel
        flag 4 (0x10L): surveyModel mission property
        flag 5 (0x20L): null
        flag 6 (0x40L): menuModel.status ? View.VISIBLE : View.GONE
        flag 7 (0x80L): menuModel.status ? View.VISIBLE : View.GONE
        flag 8 (0x100L): surveyModel.hasMission() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): surveyModel.hasMission() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
