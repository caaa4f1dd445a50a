/*
 * Binds an AccountViewModel to the registration form views. The constructor pulls the views out of
 * the inflated layout, while setModel and observable changes set bits in mDirtyFlags;
 * executeBindings, run later by the data binding framework, reads those bits to decide which view
 * properties to refresh. Each model observable is registered under its own local field slot from 0
 * to 7, and onFieldChange maps a slot back to its dirty bit. Three text fields are two-way:
 * InverseBindingListener callbacks copy typed text back into the model's ObservableFields, and
 * that text then flows out again through the same dirty-bit path.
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

import java.util.List;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.AccountViewModel;

import com.agi.app.base.R;

public class RegistrationBinding3 extends RegistrationFormBinding3 {

    /**
     * With no included layouts, mapBindings resolves only plain views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that are referenced by id into slots 11 to 17 of the bindings array;
     * slots 0 to 10 come from tagged views. Index 17 is the highest, hence the array size of 18
     * below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.registration_header, 11);
        sViewsWithIds.put(R.id.license_code_header, 12);
        sViewsWithIds.put(R.id.user_name_header, 13);
        sViewsWithIds.put(R.id.user_email_header, 14);
        sViewsWithIds.put(R.id.google_account_prompt, 15);
        sViewsWithIds.put(R.id.google_account_header, 16);
        sViewsWithIds.put(R.id.cancel, 17);
    }
    private final LinearLayout footerLayout;
    private final LinearLayout buttonLayout;
    private final LinearLayout contentLayout;
    private final LinearLayout registrationLayout;
    /**
     * Every bit is set at creation, so hasPendingBindings reports true before the first pass;
     * invalidateAll in the constructor then narrows this to the full-refresh bit 0x100.
     */
    private long mDirtyFlags = -1L;

    public RegistrationBinding3(DataBindingComponent bindingComponent, View root) {
        // Scans the inflated tree once into an 18-slot array, indices 0 to 17, which the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RegistrationBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots and matches onFieldChange cases 0 to 7; each
        // cast must match the view type at that array index or construction throws
        // ClassCastException.
        super(bindingComponent, root, 8
            , (Button) bindings[6]
            , (Button) bindings[7]
            , (Button) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[15]
            , (ListView) bindings[9]
            , (EditText) bindings[2]
            , (TextView) bindings[12]
            , (Button) bindings[10]
            , (TextView) bindings[11]
            , (EditText) bindings[4]
            , (TextView) bindings[14]
            , (EditText) bindings[3]
            , (TextView) bindings[13]
            );
        // Drops the binding tags that the layout used to locate these views, since the references
        // are now held in fields.
        this.accountsButton.setTag(null);
        this.signUpButton.setTag(null);
        this.accountList.setTag(null);
        this.confirmPasswordField.setTag(null);
        this.registrationLayout = (LinearLayout) bindings[0];
        this.registrationLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[5];
        this.contentLayout.setTag(null);
        this.buttonLayout = (LinearLayout) bindings[8];
        this.buttonLayout.setTag(null);
        this.continueButton.setTag(null);
        this.emailField.setTag(null);
        this.passwordField.setTag(null);
        // Marks root as belonging to this binding, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAccountsLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelUserName((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModel((AccountViewModel) object, fieldId);
            case 3 :
                return onChangeViewModelUserEmail((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelAccounts((ObservableField) object, fieldId);
            case 5 :
                return onChangeViewModelCode((ObservableField) object, fieldId);
            case 6 :
                return onChangeViewModelStatus((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelPasswordVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler reacts only to fieldId 0, a whole-object change, and sets the bit equal to 1
     * shifted left by its slot, so slot 0 gives 0x1 and slot 7 gives 0x80. Any other fieldId
     * returns false, so no rebind is scheduled.
     */
    private boolean onChangeViewModelAccountsLoading(ObservableBoolean ViewModelAccountsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserName(ObservableField<String> ViewModelUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds the model itself (see setModel). Its bit 0x4 is part of every group mask, so a
     * whole-model change refreshes every bound view.
     */
    private boolean onChangeViewModel(AccountViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserEmail(ObservableField<String> ViewModelUserEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccounts(ObservableField<List<Account>> ViewModelAccounts, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCode(ObservableField<String> ViewModelCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatus(ObservableBoolean ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * executeBindings registers slot 7 with model.formValid, so bit 0x80 drives the formValid
     * group under mask 0x184.
     */
    private boolean onChangeViewModelPasswordVisible(ObservableBoolean ViewModelPasswordVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(AccountViewModel Model) {
        updateRegistration(2, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when the model or a field is null: null text and false flags. A
        // group that runs with no model turns its views GONE or disabled.
        String modelUserName = null;
        String modelCode = null;
        List<Account> modelAccounts = null;
        boolean modelStatus = false;
        boolean modelStatusFormValid = false;
        int modelFormValidViewVISIBLEViewGONE = 0;
        String modelUserEmail = null;
        AccountViewModel model = this.model;
        int modelAccountsLoadingViewVISIBLEViewGONE = 0;

        // 0x1ff covers bits 0x1 to 0x100, and each group mask below is its own bit plus 0x4
        // (model) plus 0x100 (full refresh). Example: if only email changed, dirty is 0x8; 0x10c &
        // 0x8 is nonzero while every other mask ANDs to 0, so only emailField is rewritten.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x105L) != 0) {
                ObservableBoolean modelAccountsLoading = null;
                boolean modelAccountsLoadingGet = false;
                if (model != null) {
                    // read model.accountsLoading
                    modelAccountsLoading = model.accountsLoading;
                }
                // Re-registering on every pass keeps slot 0 attached to whatever field the current
                // model holds; a null argument clears the slot when there is no model.
                updateRegistration(0, modelAccountsLoading);

                if (modelAccountsLoading != null) {
                    // read model.accountsLoading.get()
                    modelAccountsLoadingGet = modelAccountsLoading.get();
                }
                // Bits 0x800 and 0x1000 record the branch taken. They lie outside every mask
                // tested below, so they do not change which views update.
                if (modelAccountsLoadingGet) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
                // read model.accountsLoading.get() ? View.VISIBLE : View.GONE
                modelAccountsLoadingViewVISIBLEViewGONE = ((modelAccountsLoadingGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The userName text read here is written to passwordField at the end of the pass.
            if ((dirtyFlags & 0x106L) != 0) {
                ObservableField<String> modelUserNameField = null;
                if (model != null) {
                    // read model.userName
                    modelUserNameField = model.userName;
                }
                updateRegistration(1, modelUserNameField);
                if (modelUserNameField != null) {
                    modelUserName = modelUserNameField.get();
                }
            }
            if ((dirtyFlags & 0x10cL) != 0) {
                ObservableField<String> modelUserEmailField = null;
                if (model != null) {
                    // read model.email
                    modelUserEmailField = model.email;
                }
                updateRegistration(3, modelUserEmailField);
                if (modelUserEmailField != null) {
                    modelUserEmail = modelUserEmailField.get();
                }
            }
            // A null model or null accounts field leaves modelAccounts null, and that null is
            // still passed to ViewBindings.bindAccounts.
            if ((dirtyFlags & 0x114L) != 0) {
                ObservableField<List<Account>> modelAccountsField = null;
                if (model != null) {
                    // read model.accounts
                    modelAccountsField = model.accounts;
                }
                updateRegistration(4, modelAccountsField);
                if (modelAccountsField != null) {
                    modelAccounts = modelAccountsField.get();
                }
            }
            if ((dirtyFlags & 0x124L) != 0) {
                ObservableField<String> modelCodeField = null;
                if (model != null) {
                    // read model.code
                    modelCodeField = model.code;
                }
                updateRegistration(5, modelCodeField);
                if (modelCodeField != null) {
                    modelCode = modelCodeField.get();
                }
            }
            // accountsEmpty is read into modelStatus, and that single flag enables both
            // signUpButton and continueButton.
            if ((dirtyFlags & 0x144L) != 0) {
                ObservableBoolean modelStatus1 = null;
                if (model != null) {
                    // read model.accountsEmpty
                    modelStatus1 = model.accountsEmpty;
                }
                updateRegistration(6, modelStatus1);

                if (modelStatus1 != null) {
                    // read model.accountsEmpty.get()
                    modelStatus = modelStatus1.get();
                }
            }
            // formValid controls two views: whether accountsButton is enabled and whether
            // contentLayout is visible. Both turn off when the flag is false or there is no model.
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableBoolean modelStatusFormValid1 = null;
                if (model != null) {
                    // read model.formValid
                    modelStatusFormValid1 = model.formValid;
                }
                updateRegistration(7, modelStatusFormValid1);

                if (modelStatusFormValid1 != null) {
                    // read model.formValid.get()
                    modelStatusFormValid = modelStatusFormValid1.get();
                }
                if (modelStatusFormValid) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
                // read model.formValid.get() ? View.VISIBLE : View.GONE
                modelFormValidViewVISIBLEViewGONE = ((modelStatusFormValid) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // View updates come after all reads and use the same masks, so a view is touched only when
        // its source bit, 0x4 or 0x100 is set.
        if ((dirtyFlags & 0x184L) != 0) {
            this.accountsButton.setEnabled(modelStatusFormValid);
            this.contentLayout.setVisibility(modelFormValidViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            this.signUpButton.setEnabled(modelStatus);
            this.continueButton.setEnabled(modelStatus);
        }
        if ((dirtyFlags & 0x114L) != 0) {
            ViewBindings.bindAccounts(this.accountList, modelAccounts);
        }
        if ((dirtyFlags & 0x124L) != 0) {
            TextViewBindingAdapter.setText(this.confirmPasswordField, modelCode);
        }
        // Watchers are set only on a full refresh, from the constructor or invalidateAll. The last
        // argument is the inverse listener: confirmPasswordField pairs with licenseCodeCallback,
        // emailField with emailCallback, and passwordField with userNameCallback.
        if ((dirtyFlags & 0x100L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.confirmPasswordField, null, null, null, licenseCodeCallback);
            TextViewBindingAdapter.setTextWatcher(this.emailField, null, null, null, emailCallback);
            TextViewBindingAdapter.setTextWatcher(this.passwordField, null, null, null, userNameCallback);
        }
        // buttonLayout is shown only while accountsLoading is true.
        if ((dirtyFlags & 0x105L) != 0) {
            this.buttonLayout.setVisibility(modelAccountsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x10cL) != 0) {
            TextViewBindingAdapter.setText(this.emailField, modelUserEmail);
        }
        if ((dirtyFlags & 0x106L) != 0) {
            TextViewBindingAdapter.setText(this.passwordField, modelUserName);
        }
    }

    /**
     * Copies passwordField text into model.userName. That set fires slot 1 and sets 0x2, and the
     * next pass writes the same text back to passwordField.
     */
    private InverseBindingListener userNameCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.userName
            String callbackArg0 = TextViewBindingAdapter.getTextString(RegistrationBinding3.this.passwordField);
            // Reads the model at call time, so edits made after setModel go to the new model; with
            // no model or no userName field the edit is dropped.
            AccountViewModel model = RegistrationBinding3.this.model;
            // model.userName != null
            boolean modelUserNameJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelUserNameJavaLangObjectNull = (model.userName) != (null);
                if (modelUserNameJavaLangObjectNull) {

                    model.userName.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
    /**
     * Applies the same pattern from emailField into model.email, which round-trips through slot 3
     * and bit 0x8.
     */
    private InverseBindingListener emailCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.email
            String callbackArg0 = TextViewBindingAdapter.getTextString(RegistrationBinding3.this.emailField);
            // model.email
            ObservableField<String> UserEmail = null;
            // model.email != null
            boolean UserEmailJavaLangObjectNull = false;
            // model
            AccountViewModel model = RegistrationBinding3.this.model;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                UserEmail = model.email;

                UserEmailJavaLangObjectNull = (UserEmail) != (null);
                if (UserEmailJavaLangObjectNull) {

                    UserEmail.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
    /**
     * Sends confirmPasswordField text to model.code, the inverse of the mask 0x124 binding that
     * fills this field from model.code.
     */
    private InverseBindingListener licenseCodeCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.code
            String callbackArg0 = TextViewBindingAdapter.getTextString(RegistrationBinding3.this.confirmPasswordField);
            AccountViewModel model = RegistrationBinding3.this.model;
            // model.code != null
            boolean modelCodeJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelCodeJavaLangObjectNull = (model.code) != (null);
                if (modelCodeJavaLangObjectNull) {

                    model.code.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
}
