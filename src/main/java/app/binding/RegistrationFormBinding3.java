/*
 * Holds the views of a registration form: name, email and license-code inputs with their headers,
 * an account list with its header and prompt, and four buttons. It also holds one bindable
 * AccountViewModel. Every view arrives through the constructor and stays in a final field, and the
 * model is supplied afterward through setModel, which a concrete subclass implements.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.AccountViewModel;

public abstract class RegistrationFormBinding3 extends ViewDataBinding {
  @NonNull
  public final Button accountButton;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView googleAccountHeader;

  @NonNull
  public final TextView googleAccountPrompt;

  /**
   * Only the reference is kept; this class sets no adapter or items on the list.
   */
  @NonNull
  public final ListView accountList;

  /**
   * This class reads none of the three EditText fields, so typed values must be read from these
   * references by the caller.
   */
  @NonNull
  public final EditText licenseCodeInput;

  @NonNull
  public final TextView licenseCodeHeader;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView registrationHeader;

  @NonNull
  public final EditText userNameInput;

  @NonNull
  public final TextView userEmailHeader;

  @NonNull
  public final EditText userEmailInput;

  @NonNull
  public final TextView userNameHeader;

  @Bindable
  protected AccountViewModel mModel;

  /**
   * Parameter order matches field declaration order. Several neighbouring parameters share a type
   * (Button, TextView, EditText), so a misordered call still compiles and silently mislabels
   * views.
   */
  protected RegistrationFormBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      Button accountButton, Button applyButton, Button cancelButton, TextView googleAccountHeader,
      TextView googleAccountPrompt, ListView accountList, EditText licenseCodeInput,
      TextView licenseCodeHeader, Button registerButton, TextView registrationHeader,
      EditText userNameInput, TextView userEmailHeader, EditText userEmailInput,
      TextView userNameHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountButton = accountButton;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.googleAccountHeader = googleAccountHeader;
    this.googleAccountPrompt = googleAccountPrompt;
    this.accountList = accountList;
    this.licenseCodeInput = licenseCodeInput;
    this.licenseCodeHeader = licenseCodeHeader;
    this.registerButton = registerButton;
    this.registrationHeader = registrationHeader;
    this.userNameInput = userNameInput;
    this.userEmailHeader = userEmailHeader;
    this.userEmailInput = userEmailInput;
    this.userNameHeader = userNameHeader;
  }

  public abstract void setModel(@Nullable AccountViewModel model);
}
