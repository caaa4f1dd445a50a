/*
 * Binds an AccountViewModel to a form of three text inputs, a list and a button, in both
 * directions. Observable fields in the view model push values into the views, and text watchers
 * push edits back into the view model. Each observed object sits in a numbered registration slot,
 * and that slot's change callback sets one bit in dirtyFlags. After requestRebind, executeBindings
 * snapshots and clears the bits, rereads only the fields whose masks overlap them, and updates
 * only the matching views. Bit 0x40, set by invalidateAll, matches every mask and is the only bit
 * that installs the text watchers.
 */
package app.binding;

import android.accounts.Account;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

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

public class UnregisterBindingImpl extends ListFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions are placed at fixed indices 6 through 11
        // of the array that mapBindings fills. Index 0 holds the root, and indices 1 to 5 hold the
        // views with bindings, which are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.registration_header, 6);
        sViewsWithIds.put(R.id.license_code_header, 7);
        sViewsWithIds.put(R.id.user_name_header, 8);
        sViewsWithIds.put(R.id.user_email_header, 9);
        sViewsWithIds.put(R.id.google_account_header, 10);
        sViewsWithIds.put(R.id.cancel, 11);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // listeners that write edited text back into the view model
    private InverseBindingListener firstFieldListener;
    private InverseBindingListener secondFieldListener;
    private InverseBindingListener thirdFieldListener;
    // one bit per observed field; 0x40 rebinds everything
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the inflated layout and collects 12 views into an array, which the private
     * constructor then hands to the base class and the fields.
     */
    public UnregisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }
    private UnregisterBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 6 is the number of observable registration slots, matching localFieldId 0 to 5 in
        // onFieldChange. The casts assign array entries to the inherited view fields in the order
        // of the base constructor's parameters.
        super(bindingComponent, view, 6
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ListView) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Reads the current text of nameInput and stores it in viewModel.password. If the view
        // model or that field is null the edit is dropped, so typing before setViewModel changes
        // no model.
        this.firstFieldListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(nameInput);
                AccountViewModel viewModel = UnregisterBindingImpl.this.viewModel;
                if (viewModel != null) {
                    ObservableField<String> viewModelPassword = viewModel.password;
                    if (viewModelPassword != null) {
                        viewModelPassword.set(value);
                    }
                }
            }
        };
        // Same pattern as the first listener: rateInput's text goes into viewModel.email, with the
        // same null guards.
        this.secondFieldListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(rateInput);
                AccountViewModel viewModel = UnregisterBindingImpl.this.viewModel;
                if (viewModel != null) {
                    ObservableField<String> viewModelEmail = viewModel.email;
                    if (viewModelEmail != null) {
                        viewModelEmail.set(value);
                    }
                }
            }
        };
        // timeInput's text goes into viewModel.confirmPassword, again skipped when the view model
        // or field is null.
        this.thirdFieldListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(timeInput);
                AccountViewModel viewModel = UnregisterBindingImpl.this.viewModel;
                if (viewModel != null) {
                    ObservableField<String> viewModelConfirmPassword = viewModel.confirmPassword;
                    if (viewModelConfirmPassword != null) {
                        viewModelConfirmPassword.set(value);
                    }
                }
            }
        };
        // Clearing the tags removes the markers mapBindings used to locate these views; setRootTag
        // then attaches this binding to the root view.
        this.itemList.setTag(null);
        this.nameInput.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sendButton.setTag(null);
        this.rateInput.setTag(null);
        this.timeInput.setTag(null);
        setRootTag(view);
        // Marks everything dirty, so the first executeBindings reads every field and installs the
        // text watchers.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any earlier bits are replaced by 0x40. Since every mask in
     * executeBindings includes 0x40, one pass rebinds all views, and requestRebind only schedules
     * that pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True from any change notification until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 22 is accepted, and any other id returns false. A value of the wrong type
     * fails at the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setViewModel((AccountViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Routes a change callback from registration slot localFieldId to that slot's handler. Slot
     * numbers are the ones passed to updateRegistration: 0 confirmPassword, 1 the view model, 2
     * email, 3 accounts, 4 password, 5 formValid.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNameText((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModel((AccountViewModel) object, fieldId);
            case 2 :
                return onChangeEmailText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeAccountList((ObservableField<List<Account>>) object, fieldId);
            case 4 :
                return onChangePassword((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Handles slot 0, which executeBindings registers for viewModel.confirmPassword. A fieldId of
     * 0 means the whole observable changed: it sets bit 0x1 and returns true so the base class
     * requests a rebind. Other field ids are ignored.
     */
    private boolean onChangeNameText(ObservableField<String> NameText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is the view model itself. Bit 0x2 is in all five field masks, so a whole-object
     * change rereads every field.
     */
    private boolean onChangeViewModel(AccountViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, viewModel.email, sets bit 0x4, which only mask 0x46 (rateInput) uses.
     */
    private boolean onChangeEmailText(ObservableField<String> EmailText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, viewModel.accounts, sets bit 0x8, which mask 0x4a uses for the list.
     */
    private boolean onChangeAccountList(ObservableField<List<Account>> AccountList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, viewModel.password, sets bit 0x10, which mask 0x52 uses for nameInput.
     */
    private boolean onChangePassword(ObservableField<String> Password, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, viewModel.formValid, sets bit 0x20, which mask 0x62 uses for the button's enabled
     * state.
     */
    private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the new view model in slot 1, which moves the listener off any previous one. It
     * then sets bit 0x2 so the next pass rereads all fields from the new model, and
     * notifyPropertyChanged(22) informs observers of this binding. With null, every field is read
     * as null.
     */
    @Override
    public void setViewModel(@Nullable AccountViewModel ViewModel) {
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Flags are copied and zeroed under the lock. A change arriving mid-pass therefore sets fresh
     * bits and gets its own later pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableField<String> confirmPassword = null;
        String confirmPasswordValue = null;
        ObservableField<String> emailTextField = null;
        String emailTextValue = null;
        ObservableField<List<Account>> accountListField = null;
        List<Account> accountList = null;
        ObservableField<String> passwordField = null;
        String passwordValue = null;
        ObservableBoolean enabledField = null;
        boolean enabled = false;
        AccountViewModel viewModel = this.viewModel;

        // 0x7f covers bits 0 to 6; when none are set, no field is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each block rereads its field only when its own bit, the view-model bit 0x2 or the
            // full bit 0x40 is set. Here 0x43 adds confirmPassword's bit 0x1.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.confirmPassword
                        confirmPassword = viewModel.confirmPassword;
                    }
                    // Re-registering slot 0 moves the listener to the current field object. With a
                    // null view model, null is registered and the value stays null.
                    updateRegistration(0, confirmPassword);


                if (confirmPassword != null) {
                    // read viewModel.confirmPassword.get()
                    confirmPasswordValue = confirmPassword.get();
                }
            }
            if ((dirtyFlags & 0x46L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.email
                        emailTextField = viewModel.email;
                    }
                    updateRegistration(2, emailTextField);


                if (emailTextField != null) {
                    // read viewModel.email.get()
                    emailTextValue = emailTextField.get();
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.accounts
                        accountListField = viewModel.accounts;
                    }
                    updateRegistration(3, accountListField);


                if (accountListField != null) {
                    // read viewModel.accounts.get()
                    accountList = accountListField.get();
                }
            }
            // Example: if only viewModel.password changes, onChangePassword sets 0x10. Then 0x10 &
            // 0x43, 0x46, 0x4a and 0x62 are all zero, so only this 0x52 block runs and only
            // nameInput is rewritten.
            if ((dirtyFlags & 0x52L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        passwordField = viewModel.password;
                    }
                    updateRegistration(4, passwordField);


                if (passwordField != null) {
                    // read viewModel.password.get()
                    passwordValue = passwordField.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formValid
                        enabledField = viewModel.formValid;
                    }
                    updateRegistration(5, enabledField);



                if (enabledField != null) {
                    // read viewModel.formValid.get()
                    enabled = enabledField.get();
                }
            }
        }
        // Writes follow all reads, and each uses the same mask as its read, so a view is touched
        // only when its source may have changed. A null accounts list is passed to bindAccounts as
        // it is.
        if ((dirtyFlags & 0x4aL) != 0) {
            ViewBindings.bindAccounts(this.itemList, accountList);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // viewModel.password is shown in nameInput, the same pair the first listener writes
            // back.
            TextViewBindingAdapter.setText(this.nameInput, passwordValue);
        }
        // Watchers are installed only on a full invalidation, because 0x40 is set only by
        // invalidateAll. Ordinary field changes leave the installed watchers in place.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, firstFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.rateInput, null, null, null, secondFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.timeInput, null, null, null, thirdFieldListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // When formValid or the view model is null, enabled keeps its default of false and the
            // button is disabled.
            this.sendButton.setEnabled(enabled);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            TextViewBindingAdapter.setText(this.rateInput, emailTextValue);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.timeInput, confirmPasswordValue);
        }
    }
}
