/*
 * Two-way binding between a registration form and an AccountViewModel. Each of the model's
 * observables (accountsLoading, licenseCode, userEmail, accounts, userName, canSubmit and
 * accountsEmpty) gets a local slot, and a change in a slot sets one dirty bit. The model itself
 * has bit 0x4, and invalidateAll sets 0x100. executeBindings reads only the observables whose bits
 * are set and writes them to their views. Three text watchers, installed on the full rebind, copy
 * edits in the user name, email and license code fields back into the same observables the model
 * updates.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.adapters.ViewBindings;
import app.viewmodel.AccountViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class RegistrationFormBindingImpl2 extends RegistrationFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to binding slots 11 to 17; these views have no bound expressions and are
     * only passed to the base constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.registration_header, 11);
        sViewsWithIds.put(R.id.license_code_header, 12);
        sViewsWithIds.put(R.id.user_name_header, 13);
        sViewsWithIds.put(R.id.user_email_header, 14);
        sViewsWithIds.put(R.id.google_account_prompt, 15);
        sViewsWithIds.put(R.id.google_account_header, 16);
        sViewsWithIds.put(R.id.cancel, 17);
    }

    /**
     * Fires on each text change in the user name field; the value reaches the model only when both
     * the model and its userName observable exist, otherwise the edit stays only in the view.
     */
    private androidx.databinding.InverseBindingListener userNameListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            String textFieldValue = TextViewBindingAdapter.getTextString(userNameField);

            AccountViewModel viewModel = model;
            if (viewModel != null) {
                androidx.databinding.ObservableField<String> userName = viewModel.userName;
                if (userName != null) {
                    userName.set(textFieldValue);
                }
            }
        }
    };

    /**
     * Same pattern for the email field and userEmail.
     */
    private androidx.databinding.InverseBindingListener emailListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            String userEmail = TextViewBindingAdapter.getTextString(emailField);

            AccountViewModel viewModel = model;
            if (viewModel != null) {
                androidx.databinding.ObservableField<String> userEmailField = viewModel.userEmail;
                if (userEmailField != null) {
                    userEmailField.set(userEmail);
                }
            }
        }
    };

    /**
     * Same pattern for the license code field and licenseCode.
     */
    private androidx.databinding.InverseBindingListener licenseCodeListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            String licenseCode = TextViewBindingAdapter.getTextString(licenseCodeField);

            AccountViewModel viewModel = model;
            if (viewModel != null) {
                androidx.databinding.ObservableField<String> licenseCodeValue = viewModel.licenseCode;
                if (licenseCodeValue != null) {
                    licenseCodeValue.set(licenseCode);
                }
            }
        }
    };

    public RegistrationFormBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 18 slots: 0 to 10 are filled from the layout itself, and 11 to 17 come from
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RegistrationFormBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local observable slots, one per case handled in onFieldChange.
        super(bindingComponent, root, 8
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[17]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[15]
                , (android.widget.ListView) bindings[9]
                , (android.widget.EditText) bindings[2]
                , (android.widget.TextView) bindings[12]
                , (android.widget.Button) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[14]
                , (android.widget.EditText) bindings[3]
                , (android.widget.TextView) bindings[13]
        );

        this.submitButton.setTag(null);
        this.signInButton.setTag(null);
        this.accountsList.setTag(null);
        this.userNameField.setTag(null);
        // These four layouts are not among the base constructor's arguments, so they are kept as
        // private fields of this class.
        this.headerLayout = (android.widget.LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.formLayout = (android.widget.LinearLayout) bindings[1];
        this.formLayout.setTag(null);
        this.googleAccountLayout = (android.widget.LinearLayout) bindings[5];
        this.googleAccountLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[8];
        this.footerLayout.setTag(null);
        this.continueButton.setTag(null);
        this.emailField.setTag(null);
        this.licenseCodeField.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only this binding's own bits are checked, because it has no child binding to consult.
     */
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
        synchronized(this) {
            // Replaces, rather than adds to, any pending bits. 0x100 is in every mask of
            // executeBindings, so the next pass rereads every observable and reinstalls the text
            // watchers.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings; for example, a
        // change in slot 3 (userEmail) sets 0x8, and only the email field is rewritten.
        switch (localFieldId) {
            case 0 :
                return onChangeAccountsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeLicenseCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModel((AccountViewModel) object, fieldId);
            case 3 :
                return onChangeUserEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeAccounts((androidx.databinding.ObservableField<java.util.List<android.accounts.Account>>) object, fieldId);
            case 5 :
                return onChangeUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeCanSubmit((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeAccountsEmpty((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAccountsLoading(androidx.databinding.ObservableBoolean ViewModelAccountsLoading1, int fieldId) {
        // Only field id 0 marks dirty; notifications for other property ids return false. The
        // other handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLicenseCode(androidx.databinding.ObservableField<java.lang.String> ViewModelLicenseCode2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(AccountViewModel app, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUserEmail(androidx.databinding.ObservableField<java.lang.String> ViewModelUserEmail4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAccounts(androidx.databinding.ObservableField<java.util.List<android.accounts.Account>> ViewModelAccounts5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUserName(androidx.databinding.ObservableField<java.lang.String> ViewModelUserName6, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCanSubmit(androidx.databinding.ObservableBoolean ViewModelCanSubmit7, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAccountsEmpty(androidx.databinding.ObservableBoolean ViewModelAccountsEmpty8, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(AccountViewModel Model) {
        // Registers slot 2 on the new model. The observable slots are re-registered from the new
        // model in executeBindings, because 0x4 is part of every one of their masks.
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
        // Takes and clears the flags under the lock, so a change that arrives during the pass sets
        // fresh bits and triggers another pass instead of being lost. Example: after setModel the
        // flags are 0x4, every read block matches, and all fields and buttons are refreshed from
        // the new model.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountViewModel model = this.model;
        androidx.databinding.ObservableField<java.lang.String> licenseCode = null;
        androidx.databinding.ObservableBoolean accountsLoading = null;
        boolean accountsLoadingValue = false;
        java.lang.String licenseCodeValue = null;
        java.lang.String userEmailValue = null;
        androidx.databinding.ObservableField<java.util.List<android.accounts.Account>> accounts = null;
        androidx.databinding.ObservableField<java.lang.String> userEmail = null;
        java.util.List<android.accounts.Account> accountsValue = null;
        java.lang.String userNameValue = null;
        int googleAccountLayoutVisibility1 = 0;
        androidx.databinding.ObservableBoolean canSubmit = null;
        androidx.databinding.ObservableBoolean accountsEmpty = null;
        boolean canSubmitValue = false;
        boolean accountsEmptyValue = false;
        androidx.databinding.ObservableField<java.lang.String> userName = null;
        int footerLayoutVisibility1 = 0;

        // 0x1ff covers every input bit, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


                // 0x105 means a full rebind, a replaced model or a change in accountsLoading. Each
                // following block has the same shape with its own observable bit, for example
                // 0x124 for userName (0x20).
                if ((dirtyFlags & 0x105L) != 0) {
                        // read viewModel.accountsLoading
                        accountsLoading = (model != null) ? model.accountsLoading : null;
                        // Registering null when the model is missing drops any listener left on a
                        // previous model's observable.
                        updateRegistration(0, accountsLoading);


                        // A missing model or observable counts as false.
                        accountsLoadingValue = (accountsLoading != null) ? accountsLoading.get() : false;
                        if((dirtyFlags & 0x105L) != 0) {
                            if(accountsLoadingValue) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                        }


                    // With accountsLoading false, for instance before a model is set, the footer
                    // is removed from the layout with GONE rather than merely made invisible.
                    footerLayoutVisibility1 = accountsLoadingValue ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x106L) != 0) {
                        // read viewModel.licenseCode
                        licenseCode = (model != null) ? model.licenseCode : null;
                        updateRegistration(1, licenseCode);


                        licenseCodeValue = (licenseCode != null) ? licenseCode.get() : null;
                }
                if ((dirtyFlags & 0x10cL) != 0) {
                        // read viewModel.userEmail
                        userEmail = (model != null) ? model.userEmail : null;
                        updateRegistration(3, userEmail);


                        userEmailValue = (userEmail != null) ? userEmail.get() : null;
                }
                if ((dirtyFlags & 0x114L) != 0) {
                        // read viewModel.accounts
                        accounts = (model != null) ? model.accounts : null;
                        updateRegistration(4, accounts);


                        accountsValue = (accounts != null) ? accounts.get() : null;
                }
                if ((dirtyFlags & 0x124L) != 0) {
                        // read viewModel.userName
                        userName = (model != null) ? model.userName : null;
                        updateRegistration(5, userName);


                        userNameValue = (userName != null) ? userName.get() : null;
                }
                // canSubmit drives both signInButton and continueButton, so either button is
                // enabled only while the model reports canSubmit true.
                if ((dirtyFlags & 0x144L) != 0) {
                        // read viewModel.canSubmit
                        canSubmit = (model != null) ? model.canSubmit : null;
                        updateRegistration(6, canSubmit);


                        canSubmitValue = (canSubmit != null) ? canSubmit.get() : false;
                }
                if ((dirtyFlags & 0x184L) != 0) {
                        // read viewModel.accountsEmpty
                        accountsEmpty = (model != null) ? model.accountsEmpty : null;
                        updateRegistration(7, accountsEmpty);


                        // A missing model or observable counts as false, which hides
                        // googleAccountLayout and disables submitButton.
                        accountsEmptyValue = (accountsEmpty != null) ? accountsEmpty.get() : false;
                        if((dirtyFlags & 0x184L) != 0) {
                            if(accountsEmptyValue) {
                                    dirtyFlags |= 0x400L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                            }
                        }


                        googleAccountLayoutVisibility1 = accountsEmptyValue ? View.VISIBLE : View.GONE;
                }
        }
        // Each view update below uses the same mask as the read that feeds it, so a view is
        // written only when its source value was recomputed in this pass and never with the local
        // default.
        if ((dirtyFlags & 0x184L) != 0) {

                // submitButton's enabled state follows accountsEmpty, not canSubmit.
                this.submitButton.setEnabled(accountsEmptyValue);
                this.googleAccountLayout.setVisibility(googleAccountLayoutVisibility1);
        }
        if ((dirtyFlags & 0x144L) != 0) {

                this.signInButton.setEnabled(canSubmitValue);
                this.continueButton.setEnabled(canSubmitValue);
        }
        if ((dirtyFlags & 0x114L) != 0) {

                // Passes the raw list, which is null when the model or its accounts observable is
                // missing.
                ViewBindings.bindAccounts(this.accountsList, accountsValue);
        }
        if ((dirtyFlags & 0x124L) != 0) {

                // Writing the model's value back into the field being edited does not loop,
                // because the text adapter skips setText when the text already matches.
                TextViewBindingAdapter.setText(this.userNameField, userNameValue);
        }
        // Installed only on a full rebind; the watchers do not need reinstalling on each change,
        // because they read the current model when they fire.
        if ((dirtyFlags & 0x100L) != 0) {

                // The three nulls leave the before, on and after text callbacks unset, so only the
                // inverse listener is attached.
                TextViewBindingAdapter.setTextWatcher(this.userNameField, null, null, null, userNameListener);
                TextViewBindingAdapter.setTextWatcher(this.emailField, null, null, null, emailListener);
                TextViewBindingAdapter.setTextWatcher(this.licenseCodeField, null, null, null, licenseCodeListener);
        }
        if ((dirtyFlags & 0x105L) != 0) {

                this.footerLayout.setVisibility(footerLayoutVisibility1);
        }
        if ((dirtyFlags & 0x10cL) != 0) {

                TextViewBindingAdapter.setText(this.emailField, userEmailValue);
        }
        // The order of these writes does not matter, since each one touches a different view.
        if ((dirtyFlags & 0x106L) != 0) {

                TextViewBindingAdapter.setText(this.licenseCodeField, licenseCodeValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Root and container layouts kept only here; googleAccountLayout and footerLayout have their
     * visibility set in executeBindings.
     */
    private final android.widget.LinearLayout headerLayout;
    private final android.widget.LinearLayout formLayout;
    private final android.widget.LinearLayout googleAccountLayout;
    private final android.widget.LinearLayout footerLayout;
}
