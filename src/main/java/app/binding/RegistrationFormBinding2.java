/*
 * Concrete data binding that links an AccountViewModel to a registration form in both directions.
 * When a model field changes, onFieldChange sets a bit in mDirtyFlags and returns true, so the
 * base class schedules executeBindings. That pass reads only the dirty fields, re-registers on
 * them and pushes their values into the list, the text inputs and the send button. Going the other
 * way, three InverseBindingListeners copy edited text back into the model's ObservableFields.
 * setViewModel and invalidateAll start the same cycle, and the constructor ends with invalidateAll
 * so the first pass binds everything.
 */
package app.binding;

import android.accounts.Account;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.AccountViewModel;

import com.agi.app.base.R;

import java.util.List;

public class RegistrationFormBinding2 extends ListFormBinding {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views without binding expressions to fixed slots 6 to 11 of the array
     * mapBindings fills. Slots 0 to 5 hold the root and the five views whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.registration_header, 6);
        sViewsWithIds.put(R.id.license_code_header, 7);
        sViewsWithIds.put(R.id.user_name_header, 8);
        sViewsWithIds.put(R.id.user_email_header, 9);
        sViewsWithIds.put(R.id.google_account_header, 10);
        sViewsWithIds.put(R.id.cancel, 11);
    }
    // views
    private final LinearLayout mboundView0;
    // listeners
    private InverseBindingListener nameInputandroidTextAttrChanged = new InverseBindingListener() {
        // Copies nameInput's text into viewModel.name, and drops the edit when no model or name
        // field is set. The set makes onChangeModelName mark 0x10, so the next pass writes the
        // same text back; TextViewBindingAdapter.setText leaves the view alone when the text is
        // unchanged.
        @Override
        public void onChange() {
            // Inverse of viewModel.name.get()
            String viewModelName = TextViewBindingAdapter.getTextString(nameInput);
            AccountViewModel model = viewModel;
            if (model != null) {
                ObservableField<String> modelName = model.name;
                if (modelName != null) {
                    modelName.set(viewModelName);
                }
            }
        }
    };
    /**
     * Same round trip for rateInput, whose text is stored in viewModel.email (bit 0x4).
     */
    private InverseBindingListener rateInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email.get()
            String viewModelEmail = TextViewBindingAdapter.getTextString(rateInput);
            AccountViewModel model = viewModel;
            if (model != null) {
                ObservableField<String> modelEmail = model.email;
                if (modelEmail != null) {
                    modelEmail.set(viewModelEmail);
                }
            }
        }
    };
    /**
     * Same round trip for timeInput, whose text is stored in viewModel.confirmPassword (bit 0x1).
     */
    private InverseBindingListener timeInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmPassword.get()
            String viewModelConfirmPassword = TextViewBindingAdapter.getTextString(timeInput);
            AccountViewModel model = viewModel;
            if (model != null) {
                ObservableField<String> modelConfirmPassword = model.confirmPassword;
                if (modelConfirmPassword != null) {
                    modelConfirmPassword.set(viewModelConfirmPassword);
                }
            }
        }
    };
    /**
     * Each bit marks one source of change: 0x1 confirmPassword, 0x2 the model itself, 0x4 email,
     * 0x8 accounts, 0x10 name, 0x20 enabled, and 0x40 a full rebind. The field starts with all
     * bits set, but the constructor's invalidateAll replaces that value with 0x40 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and returns 12 slots, indices 0 to 11, which the private
     * constructor casts to view types.
     */
    public RegistrationFormBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private RegistrationFormBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching localFieldId cases 0 to 5 in
        // onFieldChange. Each cast depends on the slot numbers fixed by sViewsWithIds and the
        // layout's tags.
        super(bindingComponent, root, 6
                , (Button) bindings[11]
                , (TextView) bindings[10]
                , (ListView) bindings[4]
                , (EditText) bindings[1]
                , (TextView) bindings[7]
                , (Button) bindings[5]
                , (TextView) bindings[6]
                , (EditText) bindings[3]
                , (TextView) bindings[9]
                , (EditText) bindings[2]
                , (TextView) bindings[8]
                );
        // mapBindings locates these views through their tags, so the tags are cleared once the
        // references are held.
        this.itemList.setTag(null);
        this.nameInput.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sendButton.setTag(null);
        this.rateInput.setTag(null);
        this.timeInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * fieldId 0 means the whole observed object changed; only then is the bit recorded and true
     * returned to request a rebind. Bit 0x2 is in every field mask in executeBindings, so this
     * refreshes all five fields.
     */
    private boolean onChangeModel(AccountViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The handlers below follow one pattern: a whole-object change sets only that field's bit. For
     * example, a new confirmPassword sets 0x1, which matches only the 0x43 mask.
     */
    private boolean onChangeModelConfirmPassword(ObservableField<String> ModelConfirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEmail(ObservableField<String> ModelEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAccounts(ObservableField<List<Account>> ModelAccounts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(ObservableField<String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnabled(ObservableBoolean ModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot used in updateRegistration: 0 confirmPassword, 1 model, 2 email, 3
     * accounts, 4 name, 5 enabled. Any other slot counts as no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelConfirmPassword((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModel((AccountViewModel) object, fieldId);
            case 2 :
                return onChangeModelEmail((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeModelAccounts((ObservableField<List<Account>>) object, fieldId);
            case 4 :
                return onChangeModelName((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeModelEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Registering slot 1 first moves the listener from the previous model to the new one, or drops
     * it when Model is null. Setting 0x2 then forces every field to be re-read and re-registered.
     */
    @Override
    public void setViewModel(AccountViewModel Model) {
        updateRegistration(1, Model);
        this.viewModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Flags are copied and cleared under the lock, so a change that arrives while views are being
     * updated sets a new bit and triggers another pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelNameGet = null;
        // These defaults stay in place when the model or a field is null: texts and the list get
        // null, and false disables sendButton.
        boolean modelEnabledGet = false;
        String modelConfirmPasswordGet = null;
        List<Account> modelAccounts = null;
        AccountViewModel model = viewModel;
        String modelEmailGet = null;

        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x43 is 0x40 | 0x2 | 0x1. For example, typing in timeInput sets 0x1, and 0x1 & 0x43
            // is nonzero while 0x1 ANDed with each other mask is zero, so only this field is read
            // and written.
            if ((dirtyFlags & 0x43L) != 0) {
                ObservableField<String> modelConfirmPassword = null;
                if (model != null) {
                    modelConfirmPassword = model.confirmPassword;
                }
                // Re-pointing slot 0 at the current field unregisters a replaced field; passing
                // null just drops the old registration.
                updateRegistration(0, modelConfirmPassword);
                if (modelConfirmPassword != null) {
                    modelConfirmPasswordGet = modelConfirmPassword.get();
                }
            }
            // The same scheme applies here: 0x46 adds email's 0x4, 0x4a adds accounts' 0x8, 0x52
            // adds name's 0x10 and 0x62 adds enabled's 0x20.
            if ((dirtyFlags & 0x46L) != 0) {
                ObservableField<String> modelEmail = null;
                if (model != null) {
                    modelEmail = model.email;
                }
                updateRegistration(2, modelEmail);
                if (modelEmail != null) {
                    modelEmailGet = modelEmail.get();
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                ObservableField<List<Account>> modelAccountsField = null;
                if (model != null) {
                    modelAccountsField = model.accounts;
                }
                updateRegistration(3, modelAccountsField);
                if (modelAccountsField != null) {
                    modelAccounts = modelAccountsField.get();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                ObservableField<String> modelName = null;
                if (model != null) {
                    modelName = model.name;
                }
                updateRegistration(4, modelName);
                if (modelName != null) {
                    modelNameGet = modelName.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableBoolean modelEnabled = null;
                if (model != null) {
                    modelEnabled = model.enabled;
                }
                updateRegistration(5, modelEnabled);
                if (modelEnabled != null) {
                    modelEnabledGet = modelEnabled.get();
                }
            }
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            ViewBindings.bindAccounts(this.itemList, modelAccounts);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, modelNameGet);
        }
        // 0x40 is set only by invalidateAll, so setViewModel alone never attaches these watchers
        // again.
        if ((dirtyFlags & 0x40L) != 0) {
            // two-way binding listeners are attached once, on the initial full bind
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, this.nameInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.rateInput, null, null, null, this.rateInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.timeInput, null, null, null, this.timeInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.sendButton.setEnabled(modelEnabledGet);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // rateInput shows email and timeInput shows confirmPassword, matching the fields their
            // inverse listeners write.
            TextViewBindingAdapter.setText(this.rateInput, modelEmailGet);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.timeInput, modelConfirmPasswordGet);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, and again whenever a
        // handler or setter sets a bit.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed because 0x40 is part of every mask and
                // alone stands for all pending work.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
