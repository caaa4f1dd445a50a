/*
 * Keeps a registration form's views in step with an AccountViewModel in both directions. Each
 * observable on the model is registered in one of eight local slots. When one reports a change
 * through onFieldChange, its bit is set in mDirtyFlags and a rebind is requested. executeBindings
 * later reads those flags, re-fetches only the affected model fields and pushes them into the
 * views. Three InverseBindingListener fields work the other way, writing edited text from the
 * three EditTexts back into model fields. setModel, invalidateAll and the field handlers all
 * change mDirtyFlags under the instance lock, and executeBindings snapshots and clears it under
 * the same lock.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class RegistrationBindingImpl extends RegistrationFormBinding3  {

    /**
     * There are no included layouts, so mapBindings has no includes to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * These views are found by resource ID rather than by binding tag. Each gets a fixed index in
     * the bindings array, here 11 to 17, and the constructor casts it back out at that index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.registration_header, 11);
        sViewsWithIds.put(R.id.license_code_header, 12);
        sViewsWithIds.put(R.id.user_name_header, 13);
        sViewsWithIds.put(R.id.user_email_header, 14);
        sViewsWithIds.put(R.id.google_account_prompt, 15);
        sViewsWithIds.put(R.id.google_account_header, 16);
        sViewsWithIds.put(R.id.cancel, 17);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout formLayout;
    @NonNull
    private final LinearLayout accountsLayout;
    @NonNull
    private final LinearLayout loadingLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener licenseCodeWatcher = new InverseBindingListener() {
        // Copies licenseCodeInput into model.password. The edit is dropped if the model or that
        // field is null. mModel is read at call time, so the text goes to whichever model is
        // current.
        @Override
        public void onChange() {
            // Inverse of model.password
            String text = TextViewBindingAdapter.getTextString(licenseCodeInput);
            ObservableField<String> modelPassword = null;
            AccountViewModel model = mModel;
            boolean modelNotNull = false;

            modelNotNull = (model) != (null);
            if (modelNotNull) {

                modelPassword = model.password;

                boolean modelPasswordNotNull = false;
                modelPasswordNotNull = (modelPassword) != (null);
                if (modelPasswordNotNull) {

                    modelPassword.set(((String) (text)));
                }
            }
        }
    };
    private InverseBindingListener userEmailWatcher = new InverseBindingListener() {
        // Copies userEmailInput into model.email. The edit is dropped if the model or that field
        // is null.
        @Override
        public void onChange() {
            // Inverse of model.email
            String text = TextViewBindingAdapter.getTextString(userEmailInput);
            ObservableField<String> modelEmail = null;
            AccountViewModel model = mModel;
            boolean modelNotNull = false;

            modelNotNull = (model) != (null);
            if (modelNotNull) {

                modelEmail = model.email;

                boolean modelEmailNotNull = false;
                modelEmailNotNull = (modelEmail) != (null);
                if (modelEmailNotNull) {

                    modelEmail.set(((String) (text)));
                }
            }
        }
    };
    private InverseBindingListener userNameWatcher = new InverseBindingListener() {
        // Copies userNameInput into model.confirmPassword. The edit is dropped if the model or
        // that field is null.
        @Override
        public void onChange() {
            // Inverse of model.confirmPassword
            String text = TextViewBindingAdapter.getTextString(userNameInput);
            ObservableField<String> modelConfirmPassword = null;
            AccountViewModel model = mModel;
            boolean modelNotNull = false;

            modelNotNull = (model) != (null);
            if (modelNotNull) {

                modelConfirmPassword = model.confirmPassword;

                boolean modelConfirmPasswordNotNull = false;
                modelConfirmPasswordNotNull = (modelConfirmPassword) != (null);
                if (modelConfirmPasswordNotNull) {

                    modelConfirmPassword.set(((String) (text)));
                }
            }
        }
    };

    /**
     * Allocates an 18-element bindings array, one entry for each index 0 to 17, which mapBindings
     * fills from the root's view tree using sViewsWithIds for indexes 11 to 17.
     */
    public RegistrationBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 passed up is the number of local observable slots, matching localFieldId 0 to 7 in
        // onFieldChange. Each bindings index is cast to the view type expected at that parameter
        // position, so this order must match the superclass constructor.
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
        // Clears the tag on each view bound here. The ID-only views at indexes 11 to 17 are not
        // touched.
        this.accountButton.setTag(null);
        this.applyButton.setTag(null);
        this.accountList.setTag(null);
        this.licenseCodeInput.setTag(null);
        // The four LinearLayouts are held only by this class. Of these, executeBindings sets
        // visibility only on loadingLayout and accountsLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.formLayout = (LinearLayout) bindings[1];
        this.formLayout.setTag(null);
        this.accountsLayout = (LinearLayout) bindings[5];
        this.accountsLayout.setTag(null);
        this.loadingLayout = (LinearLayout) bindings[8];
        this.loadingLayout.setTag(null);
        this.registerButton.setTag(null);
        this.userNameInput.setTag(null);
        this.userEmailInput.setTag(null);
        // invalidateAll comes last so that the first binding pass sees every view field already
        // assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 8 alone instead of OR-ing it in. Bit 8 is part of every group
     * mask tested in executeBindings, so the next pass re-reads every field. Only bit 8 installs
     * the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, whether it comes from a replaced model, a single field change
     * or a full invalidation.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable ID 22 is accepted, and it is routed to setModel. Any other ID returns false
     * without changing state.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setModel((AccountViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * localFieldId is the slot number given to updateRegistration: 0 accountsLoading, 1
     * confirmPassword, 2 the model itself, 3 email, 4 accounts, 5 password, 6 formValid and 7
     * accountsEmpty. An unknown slot returns false and marks nothing dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccountsLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeConfirmPassword((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModel((AccountViewModel) object, fieldId);
            case 3 :
                return onChangeEmail((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeAccounts((ObservableField<List<Account>>) object, fieldId);
            case 5 :
                return onChangePassword((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFormValid((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeAccountsEmpty((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows the same pattern. Only fieldId 0 sets the slot's bit and returns
     * true; a notification for any other property ID is ignored and returns false. For the model,
     * bit 0x4 appears in every group mask, so a whole-model notification refreshes every field.
     */
    private boolean onChangeViewModel(AccountViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmPassword(ObservableField<String> ConfirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFormValid(ObservableBoolean FormValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(ObservableField<String> Password, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccounts(ObservableField<List<Account>> Accounts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmail(ObservableField<String> Email, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountsLoading(ObservableBoolean AccountsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountsEmpty(ObservableBoolean AccountsEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the new model in slot 2 before storing it, which moves the slot's listener off any
     * previous model. Bit 0x4 is in each group mask, so the next executeBindings re-reads and
     * re-registers every field. Passing null clears both text inputs bound from the model,
     * disables all three bound buttons and hides loadingLayout and accountsLayout.
     */
    @Override
    public void setModel(@Nullable AccountViewModel Model) {
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock. A change that arrives during this pass
        // therefore sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelConfirmPasswordGet = null;
        ObservableBoolean modelAccountsLoading = null;
        int loadingVisibility = 0;
        ObservableField<String> modelConfirmPassword = null;
        boolean modelAccountsEmpty = false;
        int accountsVisibility = 0;
        String modelEmailGet = null;
        ObservableField<List<Account>> modelAccounts = null;
        AccountViewModel model = mModel;
        String modelPasswordGet = null;
        ObservableField<String> modelEmail = null;
        ObservableField<String> modelPassword = null;
        ObservableBoolean modelFormValid = null;
        boolean modelFormValid1 = false;
        List<Account> modelAccountsGet = null;
        ObservableBoolean modelAccountsEmpty1 = null;
        boolean modelAccountsLoading1 = false;

        // 0x1ff covers bits 0 to 8. Every mask tested below lies inside it, so when none of these
        // bits is set no view is touched at all.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Mask 0x105 is bits 0, 2 and 8: accountsLoading, the model, or a full invalidation.
            // The field is re-registered in slot 0 even when it is null, so the listener follows
            // whichever ObservableBoolean the current model holds.
            if ((dirtyFlags & 0x105L) != 0) {

                    if (model != null) {
                        // read model.accountsLoading
                        modelAccountsLoading = model.accountsLoading;
                    }
                    updateRegistration(0, modelAccountsLoading);


                    if (modelAccountsLoading != null) {
                        // read model.accountsLoading.get()
                        modelAccountsLoading1 = modelAccountsLoading.get();
                    }
                if ((dirtyFlags & 0x105L) != 0) {
                    if(modelAccountsLoading1) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // true gives VISIBLE. false, or a missing model or field, gives GONE.
                    if (modelAccountsLoading1) {
                        loadingVisibility = View.VISIBLE;
                    } else {
                        loadingVisibility = View.GONE;
                    }
            }
            // confirmPassword feeds the userNameInput text.
            if ((dirtyFlags & 0x106L) != 0) {

                    if (model != null) {
                        // read model.confirmPassword
                        modelConfirmPassword = model.confirmPassword;
                    }
                    updateRegistration(1, modelConfirmPassword);


                    if (modelConfirmPassword != null) {
                        // read model.confirmPassword.get()
                        modelConfirmPasswordGet = modelConfirmPassword.get();
                    }
            }
            // email feeds the userEmailInput text.
            if ((dirtyFlags & 0x10cL) != 0) {

                    if (model != null) {
                        // read model.email
                        modelEmail = model.email;
                    }
                    updateRegistration(3, modelEmail);


                    if (modelEmail != null) {
                        // read model.email.get()
                        modelEmailGet = modelEmail.get();
                    }
            }
            // 0x114 adds bit 4. The list goes to ViewBindings.bindAccounts as read, which may be
            // null when the model or field is missing.
            if ((dirtyFlags & 0x114L) != 0) {

                    if (model != null) {
                        // read model.accounts
                        modelAccounts = model.accounts;
                    }
                    updateRegistration(4, modelAccounts);


                    if (modelAccounts != null) {
                        // read model.accounts.get()
                        modelAccountsGet = modelAccounts.get();
                    }
            }
            // 0x124 adds bit 5. password fills licenseCodeInput, the view that licenseCodeWatcher
            // reads back into password.
            if ((dirtyFlags & 0x124L) != 0) {

                    if (model != null) {
                        // read model.password
                        modelPassword = model.password;
                    }
                    updateRegistration(5, modelPassword);


                    if (modelPassword != null) {
                        // read model.password.get()
                        modelPasswordGet = modelPassword.get();
                    }
            }
            // 0x144 adds bit 6. The single formValid value enables or disables two buttons.
            if ((dirtyFlags & 0x144L) != 0) {

                    if (model != null) {
                        // read model.formValid
                        modelFormValid = model.formValid;
                    }
                    updateRegistration(6, modelFormValid);


                    if (modelFormValid != null) {
                        // read model.formValid.get()
                        modelFormValid1 = modelFormValid.get();
                    }
            }
            // Worked case: accountsEmpty reports a change, so onChangeAccountsEmpty sets 0x80.
            // Only the mask 0x184 contains 0x80, so every other group is skipped. If get() returns
            // true, accountsVisibility becomes VISIBLE and accountButton is enabled.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (model != null) {
                        // read model.accountsEmpty
                        modelAccountsEmpty1 = model.accountsEmpty;
                    }
                    updateRegistration(7, modelAccountsEmpty1);


                    if (modelAccountsEmpty1 != null) {
                        // read model.accountsEmpty.get()
                        modelAccountsEmpty = modelAccountsEmpty1.get();
                    }
                if ((dirtyFlags & 0x184L) != 0) {
                    if(modelAccountsEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    if (modelAccountsEmpty) {
                        accountsVisibility = View.VISIBLE;
                    } else {
                        accountsVisibility = View.GONE;
                    }
            }
        }
        // accountButton is enabled exactly when accountsLayout is shown, because both follow
        // accountsEmpty.
        if ((dirtyFlags & 0x184L) != 0) {
            this.accountButton.setEnabled(modelAccountsEmpty);
            this.accountsLayout.setVisibility(accountsVisibility);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            this.applyButton.setEnabled(modelFormValid1);
            this.registerButton.setEnabled(modelFormValid1);
        }
        if ((dirtyFlags & 0x114L) != 0) {
            ViewBindings.bindAccounts(this.accountList, modelAccountsGet);
        }
        // TextViewBindingAdapter.setText leaves the view alone when the new text equals what it
        // already shows. This keeps a watcher's write-back from re-setting the same text.
        if ((dirtyFlags & 0x124L) != 0) {
            TextViewBindingAdapter.setText(this.licenseCodeInput, modelPasswordGet);
        }
        // Watchers are attached only when bit 8 is set, which happens after construction or
        // invalidateAll. Ordinary field changes therefore never re-attach them.
        if ((dirtyFlags & 0x100L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.licenseCodeInput, null, null, null, licenseCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.userNameInput, null, null, null, userNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.userEmailInput, null, null, null, userEmailWatcher);
        }
        if ((dirtyFlags & 0x105L) != 0) {
            this.loadingLayout.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x10cL) != 0) {
            TextViewBindingAdapter.setText(this.userEmailInput, modelEmailGet);
        }
        // userNameInput shows confirmPassword, the same field that userNameWatcher writes edits
        // back into.
        if ((dirtyFlags & 0x106L) != 0) {
            TextViewBindingAdapter.setText(this.userNameInput, modelConfirmPasswordGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.accountsLoading
        flag 1 (0x2L): model.confirmPassword
        flag 2 (0x4L): model
        flag 3 (0x8L): model.email
        flag 4 (0x10L): model.accounts
        flag 5 (0x20L): model.password
        flag 6 (0x40L): model.formValid
        flag 7 (0x80L): model.accountsEmpty
        flag 8 (0x100L): null
        flag 9 (0x200L): model.accountsEmpty.get() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): model.accountsEmpty.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): model.accountsLoading.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): model.accountsLoading.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
