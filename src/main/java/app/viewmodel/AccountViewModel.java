/*
 * Backs an account form: it tracks a list of device accounts, the chosen account name, a password,
 * its confirmation and an email, and keeps formValid in step with them. Setting the accounts field
 * runs accountsListener, which picks a sole account automatically and updates the empty and
 * loading flags. Changing any of the four form fields runs fieldsListener, which recomputes
 * formValid. The constructor runs reset before attaching the callbacks, so that first reset
 * triggers neither listener.
 */
package app.viewmodel;

import android.accounts.Account;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.logging.Logger;

import java.util.List;

public class AccountViewModel extends BaseViewModel {
    public ObservableField<List<Account>> accounts;
    public ObservableField<String> selectedAccount;
    public ObservableBoolean accountsEmpty;
    public ObservableBoolean accountsLoading;

    public ObservableField<String> password;
    public ObservableField<String> confirmPassword;
    public ObservableField<String> email;

    public ObservableBoolean formValid;

    protected Observable.OnPropertyChangedCallback accountsListener =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // A null list, as set by reset, leaves every flag untouched.
                    if (accounts.get() != null) {
                        switch (accounts.get().size()) {
                            // Exactly one account is selected by name, which also fires
                            // fieldsListener and revalidates the form. With two or more,
                            // accountsLoading is set and the early return skips the clear at the
                            // end, so loading only turns off for zero or one account.
                            case 1:
                                selectedAccount.set(accounts.get().get(0).name);
                                accountsEmpty.set(false);
                                break;
                            case 0:
                                accountsEmpty.set(true);
                                break;
                            default:
                                accountsLoading.set(true);
                                return;
                        }
                        accountsLoading.set(false);
                    }
                }
            };

    protected Observable.OnPropertyChangedCallback fieldsListener =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    updateFormValid();
                }
            };

    public AccountViewModel(SettingsHub settings) {
        super(settings);

        accounts = new ObservableField<>();
        selectedAccount = new ObservableField<>();
        accountsEmpty = new ObservableBoolean();
        accountsLoading = new ObservableBoolean();

        password = new ObservableField<>();
        confirmPassword = new ObservableField<>();
        email = new ObservableField<>();
        formValid = new ObservableBoolean();

        reset();

        accounts.addOnPropertyChangedCallback(accountsListener);

        selectedAccount.addOnPropertyChangedCallback(fieldsListener);
        password.addOnPropertyChangedCallback(fieldsListener);
        confirmPassword.addOnPropertyChangedCallback(fieldsListener);
        email.addOnPropertyChangedCallback(fieldsListener);
    }

    private boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public void reset() {
        Logger.log("clear()");
        accounts.set(null);
        selectedAccount.set(null);
        accountsEmpty.set(false);
        accountsLoading.set(false);

        password.set(null);
        confirmPassword.set(null);
        email.set(null);
        formValid.set(false);
    }

    protected void updateFormValid() {
        boolean newValid;

        // All four must hold: a selected account name, a non-empty password and confirmation, and
        // an email that matches the platform's email address pattern.
        newValid = !TextUtils.isEmpty(selectedAccount.get()) &&
                !TextUtils.isEmpty(password.get()) &&
                !TextUtils.isEmpty(confirmPassword.get()) &&
                isValidEmail(email.get());
        formValid.set(newValid);
    }

    public AdapterView.OnItemClickListener accountClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Expects accounts to be set and position to index into it. The explicit
                    // revalidation covers a click on the already selected name, since setting an
                    // equal value fires no change callback.
                    selectedAccount.set(accounts.get().get(position).name);
                    updateFormValid();
                }
            };
}
