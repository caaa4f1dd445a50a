/*
 * Binds a registration form to an AccountViewModel. Three EditTexts exchange text with the
 * userName, userEmail and licenseCode fields in both directions, a ListView shows accounts, and a
 * button's enabled state follows registerEnabled. Each observable is registered under a local id
 * from 0 to 5. A change to one sets a bit in dirtyFlags under the object's lock, and
 * executeBindings later takes those bits and refreshes only the views they affect.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.adapters.ViewBindings;
import app.viewmodel.AccountViewModel;

import java.util.List;

public class RegistrationFormBinding extends ListFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts views that have ids but no bound value into slots 6 to 11 of the array mapBindings
     * fills, and the constructor casts each slot by that index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.agi.app.base.R.id.registration_header, 6);
        sViewsWithIds.put(com.agi.app.base.R.id.license_code_header, 7);
        sViewsWithIds.put(com.agi.app.base.R.id.user_name_header, 8);
        sViewsWithIds.put(com.agi.app.base.R.id.user_email_header, 9);
        sViewsWithIds.put(com.agi.app.base.R.id.google_account_header, 10);
        sViewsWithIds.put(com.agi.app.base.R.id.cancel, 11);
    }

    // views
    private final LinearLayout rootLayout;

    // Inverse Binding Event Handlers
    private InverseBindingListener emailListener = new InverseBindingListener() {
        // Copies nameInput's text into viewModel.licenseCode, the same field executeBindings shows
        // in nameInput, and drops the edit when the view model or field is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.licenseCode
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nameInput);
            boolean viewmodelJavaLangObjectNull = false;
            ObservableField<String> viewmodelLicenseCode = null;
            boolean viewmodelLicenseCodeJavaLangObjectNull = false;
            // The view model is read once, so the null check and the write use the same instance.
            AccountViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelLicenseCode = viewmodel.licenseCode;

                viewmodelLicenseCodeJavaLangObjectNull = (viewmodelLicenseCode) != (null);
                if (viewmodelLicenseCodeJavaLangObjectNull) {
                    viewmodelLicenseCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener licenseListener = new InverseBindingListener() {
        // Copies rateInput's text into viewModel.userEmail, and skips the write if either is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.userEmail
            String callbackArg_0 = TextViewBindingAdapter.getTextString(rateInput);
            boolean viewmodelJavaLangObjectNull = false;
            ObservableField<String> viewmodelUserEmail = null;
            boolean viewmodelUserEmailJavaLangObjectNull = false;
            AccountViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelUserEmail = viewmodel.userEmail;

                viewmodelUserEmailJavaLangObjectNull = (viewmodelUserEmail) != (null);
                if (viewmodelUserEmailJavaLangObjectNull) {
                    viewmodelUserEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener confirmPasswordListener = new InverseBindingListener() {
        // Copies timeInput's text into viewModel.userName, the field that executeBindings writes
        // back to timeInput.
        @Override
        public void onChange() {
            // Inverse of viewModel.userName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(timeInput);
            ObservableField<String> viewmodelUserName = null;
            boolean viewmodelJavaLangObjectNull = false;
            boolean viewmodelUserNameJavaLangObjectNull = false;
            AccountViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelUserName = viewmodel.userName;

                viewmodelUserNameJavaLangObjectNull = (viewmodelUserName) != (null);
                if (viewmodelUserNameJavaLangObjectNull) {
                    viewmodelUserName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits 0x1 to 0x20 stand for local ids 0 to 5, and 0x40 for a full rebind. The value starts at
     * -1, so the binding counts as pending until the constructor's invalidateAll narrows it to
     * 0x40.
     */
    private long dirtyFlags = -1L;

    public RegistrationFormBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings searches the inflated root and fills a 12-slot array with the views it
        // finds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private RegistrationFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six tracked observables, matching the local ids 0 to 5 used in onFieldChange and
        // executeBindings.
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

        this.itemList.setTag(null);
        this.nameInput.setTag(null);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.sendButton.setTag(null);
        this.rateInput.setTag(null);
        this.timeInput.setTag(null);

        // Links this binding to the root view. invalidateAll then sets the full-rebind bit and
        // schedules the first executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The id is the one passed to updateRegistration. Each case sets bit 1 << id, so
        // userEmail.set arrives as id 2 and marks 0x4. A return of true asks the base class for a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLicenseField((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModel((AccountViewModel) object, fieldId);
            case 2 :
                return onChangeEmailField((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAccountsList((ObservableField<java.util.List<android.accounts.Account>>) object, fieldId);
            case 4 :
                return onChangeConfirmPasswordField((ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeFlagField((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(AccountViewModel viewModel) {
        // Registers the model under id 1 before it is stored. Bit 0x2 appears in every mask in
        // executeBindings, so all five fields are read again from the new model.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /** Executes all view bindings based on the dirty flags. **/
    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock, so a change that arrives while views are
        // updating sets a fresh bit for the next pass instead of being lost.
        long localFlags = 0;
        synchronized(this) {
            localFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        AccountViewModel viewmodel = viewModel;
        String userNameValue = null;
        String userEmailValue = null;
        List<Account> accountsValue = null;
        String licenseCodeValue = null;
        boolean registerEnabledValue = false;
        if ((localFlags & 0x7fL) != 0) {
            // Mask 0x43 combines the full-rebind, view-model and userName bits. Registering id 0
            // again moves the listener to the current model's field. With no view model,
            // userNameValue stays null and timeInput is cleared.
            if ((localFlags & 0x43L) != 0) {
                ObservableField<String> viewmodelUserName = (viewmodel != null) ? (viewmodel.userName) : (null);
                updateRegistration(0, viewmodelUserName);
                if (viewmodelUserName != null) {
                    userNameValue = viewmodelUserName.get();
                }
            }

            // Example: userEmail.set marks 0x4, which matches 0x46 but not 0x43, 0x4a, 0x52 or
            // 0x62. Only userEmail is read again, and only rateInput changes.
            if ((localFlags & 0x46L) != 0) {
                ObservableField<String> viewmodelUserEmail = (viewmodel != null) ? (viewmodel.userEmail) : (null);
                updateRegistration(2, viewmodelUserEmail);
                if (viewmodelUserEmail != null) {
                    userEmailValue = viewmodelUserEmail.get();
                }
            }

            if ((localFlags & 0x4aL) != 0) {
                ObservableField<List<Account>> viewmodelAccounts = (viewmodel != null) ? (viewmodel.accounts) : (null);
                updateRegistration(3, viewmodelAccounts);
                if (viewmodelAccounts != null) {
                    accountsValue = viewmodelAccounts.get();
                }
            }

            if ((localFlags & 0x52L) != 0) {
                ObservableField<String> viewmodelLicenseCode = (viewmodel != null) ? (viewmodel.licenseCode) : (null);
                updateRegistration(4, viewmodelLicenseCode);
                if (viewmodelLicenseCode != null) {
                    licenseCodeValue = viewmodelLicenseCode.get();
                }
            }

            // Mask 0x62 covers the registerEnabled bit 0x20. A missing model or field leaves the
            // button disabled.
            if ((localFlags & 0x62L) != 0) {
                ObservableBoolean viewmodelRegisterEnabled = (viewmodel != null) ? (viewmodel.registerEnabled) : (null);
                updateRegistration(5, viewmodelRegisterEnabled);
                if (viewmodelRegisterEnabled != null) {
                    registerEnabledValue = viewmodelRegisterEnabled.get();
                }
            }
        }
        // The view updates reuse the read masks, so each view is touched only when its value was
        // read again above.
        if ((localFlags & 0x4aL) != 0) {
            ViewBindings.bindAccounts(this.itemList, accountsValue);
        }
        if ((localFlags & 0x52L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, licenseCodeValue);
        }
        // Text watchers are attached only on a full rebind, which happens at construction. Later
        // partial passes keep them.
        if ((localFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, emailListener);
            TextViewBindingAdapter.setTextWatcher(this.rateInput, null, null, null, licenseListener);
            TextViewBindingAdapter.setTextWatcher(this.timeInput, null, null, null, confirmPasswordListener);
        }
        if ((localFlags & 0x62L) != 0) {
            this.sendButton.setEnabled(registerEnabledValue);
        }
        if ((localFlags & 0x46L) != 0) {
            TextViewBindingAdapter.setText(this.rateInput, userEmailValue);
        }
        if ((localFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.timeInput, userNameValue);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than ORed, because 0x40 alone suffices when every
                // mask in executeBindings includes it.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    // dirty flag
    private boolean onChangeLicenseField(ObservableField<java.lang.String> field, int localFieldId) {
        // The id checked here is the property id from onFieldChange. Only id 0, which
        // ObservableField sends on set, marks id 0 dirty. Any other id is ignored and causes no
        // rebind.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(AccountViewModel model, int localFieldId) {
        // Bit 0x2 makes executeBindings read all five fields again.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmailField(ObservableField<java.lang.String> field, int localFieldId) {
        // Bit 0x4 refreshes rateInput from userEmail.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountsList(ObservableField<java.util.List<android.accounts.Account>> field, int localFieldId) {
        // Bit 0x8 rebinds the account list.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmPasswordField(ObservableField<java.lang.String> field, int localFieldId) {
        // Bit 0x10 refreshes nameInput from licenseCode.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagField(ObservableBoolean field, int localFieldId) {
        // Bit 0x20 refreshes sendButton's enabled state.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
}
