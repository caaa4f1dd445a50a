/*
 * Connects an AccountViewModel to a registration layout in both directions. Model observables
 * drive button enablement, the visibility of two layouts, the account list and three text views,
 * while text watchers copy user edits back into the model. setModel and the onChange handlers
 * record changes as bits in mDirtyFlags. executeBindings then snapshots and clears those bits,
 * re-reads and re-registers only the affected observables, and applies the results to the views.
 * Bit 0x100 means a full refresh, and only that bit attaches the watchers.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.AccountViewModel;

import com.agi.app.base.R;

public class RegistrationBinding2 extends RegistrationFormBinding {
  /**
   * With no included layouts, mapBindings only resolves views that belong to this layout itself.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array. Indices 11 to 17 sit above the tagged views at 0
   * to 10, so the array needs 18 slots in total.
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
  // views
  private final LinearLayout titleLayout;
  private final LinearLayout headerLayout;
  private final LinearLayout promptLayout;
  private final LinearLayout footerLayout;
  // Inverse Binding Event Handlers

  private InverseBindingListener accountSpinnerListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.selectedName.getValue()
      String modelSelectedNameGetValue = TextViewBindingAdapter.getTextString(accountSpinner);
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.selectedName
      ObservableField<String> modelSelectedName = null;
      // model.selectedName != null
      boolean modelSelectedNameJavaLangObjectNull = false;
      // Runs when the accountSpinner text changes and copies that text into model.selectedName. If
      // the model or the field is null, the edit is dropped instead of throwing.
      modelJavaLangObjectNull = (mModel) != (null);
      if (modelJavaLangObjectNull) {

        modelSelectedName = mModel.selectedName;

        modelSelectedNameJavaLangObjectNull = (modelSelectedName) != (null);
        if (modelSelectedNameJavaLangObjectNull) {

          modelSelectedName.set(((String) (modelSelectedNameGetValue)));
        }
      }
    }
  };
  private InverseBindingListener emailWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.email.getValue()
      String modelEmailGetValue = TextViewBindingAdapter.getTextString(emailInput);
      // model.email != null
      boolean modelEmailJavaLangObjectNull = false;
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.email
      ObservableField<String> modelEmail = null;

      // Uses the same pattern for emailInput, writing into model.email.
      modelJavaLangObjectNull = (mModel) != (null);
      if (modelJavaLangObjectNull) {

        modelEmail = mModel.email;

        modelEmailJavaLangObjectNull = (modelEmail) != (null);
        if (modelEmailJavaLangObjectNull) {

          modelEmail.set(((String) (modelEmailGetValue)));
        }
      }
    }
  };
  private InverseBindingListener nameWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of model.confirmPassword.getValue()
      String modelConfirmPasswordGetValue = TextViewBindingAdapter.getTextString(nameInput);
      // model != null
      boolean modelJavaLangObjectNull = false;
      // model.confirmPassword
      ObservableField<String> modelConfirmPassword = null;
      // model.confirmPassword != null
      boolean modelConfirmPasswordJavaLangObjectNull = false;

      // Text from nameInput is written into model.confirmPassword. executeBindings fills nameInput
      // from that same observable, so both directions share one value.
      modelJavaLangObjectNull = (mModel) != (null);
      if (modelJavaLangObjectNull) {

        modelConfirmPassword = mModel.confirmPassword;

        modelConfirmPasswordJavaLangObjectNull = (modelConfirmPassword) != (null);
        if (modelConfirmPasswordJavaLangObjectNull) {

          modelConfirmPassword.set(((String) (modelConfirmPasswordGetValue)));
        }
      }
    }
  };
  // End Inverse Binding Event Handlers

  // Field Invalidator
  private long mDirtyFlags = -1;

  /**
   * mapBindings walks the root view once and fills the 18 slots from tagged views and from the id
   * table above.
   */
  public RegistrationBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private RegistrationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 8 is the count of observable local fields and matches cases 0 to 7 in onFieldChange.
    // Each array slot is cast to the view type the superclass expects, so moving a view to another
    // index or changing its type in the layout would throw a ClassCastException here.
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
    // Clears the layout tags that data binding left on each tracked view. The root view instead
    // receives the binding itself through setRootTag.
    this.primaryButton.setTag(null);
    this.submitButton.setTag(null);
    this.accountList.setTag(null);
    this.accountSpinner.setTag(null);
    this.titleLayout = (android.widget.LinearLayout) bindings[0];
    this.titleLayout.setTag(null);
    this.headerLayout = (android.widget.LinearLayout) bindings[1];
    this.headerLayout.setTag(null);
    this.promptLayout = (android.widget.LinearLayout) bindings[5];
    this.promptLayout.setTag(null);
    this.footerLayout = (android.widget.LinearLayout) bindings[8];
    this.footerLayout.setTag(null);
    this.continueButton.setTag(null);
    this.emailInput.setTag(null);
    this.nameInput.setTag(null);
    setRootTag(root);
    // Sets the full-refresh bit, so the first executeBindings reads every observable and attaches
    // the text watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is a plain assignment, not an OR. Any pending bits are replaced by 0x100, and that
      // loses nothing because every mask checked in executeBindings includes 0x100.
      mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any bit is set. The field starts at -1, so the binding reports pending
    // work even before invalidateAll runs.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setModel(AccountViewModel Model) {
      // Local slot 2 observes the model object itself, so a later whole-model notification reaches
      // onChangeModel. Registering null drops the listener on the previous model.
      updateRegistration(2, Model);
      this.mModel = Model;
      synchronized(this) {
        // Bit 0x4 is part of all seven read-group masks in executeBindings, so a new model forces
        // every model value to be read again.
        mDirtyFlags |= 0x4L;
      }
      // Notifies listeners of this binding with property id 22 before requesting a rebind.
      notifyPropertyChanged(22);
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was passed to updateRegistration. Slots 0 to 7 correspond to
    // accountsLoading, confirmPassword, the model, email, accounts, selectedName, formValid and
    // accountsEmpty. Any other slot returns false, so no rebind is requested.
    switch (localFieldId) {
      case 0 :
        return onChangeAccountsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeModel((app.viewmodel.AccountViewModel) object, fieldId);
      case 3 :
        return onChangeEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeAccounts((androidx.databinding.ObservableField<java.util.List<android.accounts.Account>>) object, fieldId);
      case 5 :
        return onChangeSelectedName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 6 :
        return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
      case 7 :
        return onChangeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeAccountsLoading(androidx.databinding.ObservableBoolean ModelAccountsLoading, int fieldId) {
    // Each handler sets its own bit only when fieldId is 0 and then returns true. Any other
    // fieldId is ignored. The bits are: 0x1 accountsLoading, 0x2 confirmPassword, 0x4 model, 0x8
    // email, 0x10 accounts, 0x20 selectedName, 0x40 formValid, 0x80 accountsEmpty.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeName(androidx.databinding.ObservableField<java.lang.String> ModelConfirmPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModel(app.viewmodel.AccountViewModel Model, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAccounts(androidx.databinding.ObservableField<java.util.List<android.accounts.Account>> ModelAccounts, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSelectedName(androidx.databinding.ObservableField<java.lang.String> ModelSelectedName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEnabled(androidx.databinding.ObservableBoolean ModelFormValid, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVisible(androidx.databinding.ObservableBoolean ModelAccountsEmpty, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock. A change that arrives during this pass
      // therefore sets fresh bits and leads to another pass, instead of being wiped out by this
      // one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableBoolean modelFormValid = null;
    androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
    // mModel is read once, so the whole pass works against a single model even if setModel runs at
    // the same time.
    app.viewmodel.AccountViewModel model = mModel;
    java.util.List<android.accounts.Account> modelAccountsGetValue = null;
    androidx.databinding.ObservableField<java.lang.String> modelConfirmPassword = null;
    java.lang.String modelConfirmPasswordGetValue = null;
    int modelAccountsLoadingViewVISIBLEViewGONE = 0;
    androidx.databinding.ObservableBoolean modelAccountsLoading = null;
    androidx.databinding.ObservableBoolean modelAccountsEmpty = null;
    boolean modelAccountsLoadingGetValue = false;
    androidx.databinding.ObservableField<java.util.List<android.accounts.Account>> modelAccounts = null;
    int modelAccountsEmptyViewVISIBLEViewGONE = 0;
    java.lang.String modelEmailGetValue = null;
    androidx.databinding.ObservableField<java.lang.String> modelSelectedName = null;
    java.lang.String modelSelectedNameGetValue = null;
    boolean modelFormValidGetValue = false;
    boolean modelAccountsEmptyGetValue = false;


    // The mask 0x1ff covers bits 0x1 through 0x100, so the whole read phase is skipped when no
    // tracked bit is set.
    if ((dirtyFlags & 0x1ffL) != 0) {


      // Each group runs when its own bit, the model bit 0x4 or the full bit 0x100 is set. For
      // example, when accountsLoading fires it sets 0x1. Since 0x1 & 0x105 is nonzero but 0x1 &
      // 0x106 is zero, only this group re-reads.
      if ((dirtyFlags & 0x105L) != 0) {

            if (model != null) {
              // read model.accountsLoading

              modelAccountsLoading = model.accountsLoading;
            }
            // The registration call runs even when the observable is null. This removes the
            // listener left on an old model's observable after the model is replaced or cleared.
            updateRegistration(0, modelAccountsLoading);


            if (modelAccountsLoading != null) {
              // read model.accountsLoading.get()

              modelAccountsLoadingGetValue = modelAccountsLoading.get();
            }
        // If the model or the observable is null, the boolean stays false, and footerLayout is set
        // to GONE below.
        if((dirtyFlags & 0x105L) != 0) {
          if(modelAccountsLoadingGetValue) {
                  dirtyFlags |= 0x1000L;
              } else {
                  dirtyFlags |= 0x800L;
              }
        }

            // read model.accountsLoading.get() ? View.VISIBLE : View.GONE
            modelAccountsLoadingViewVISIBLEViewGONE = ((modelAccountsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      // Follows the same read-and-register pattern for slot 1. A null model leaves the text null,
      // which the TextView shows as empty.
      if ((dirtyFlags & 0x106L) != 0) {

            if (model != null) {
              // read model.confirmPassword
              modelConfirmPassword = model.confirmPassword;
            }
            updateRegistration(1, modelConfirmPassword);


            if (modelConfirmPassword != null) {
              // read model.confirmPassword.getValue()
              modelConfirmPasswordGetValue = modelConfirmPassword.get();
            }
      }
      if ((dirtyFlags & 0x10cL) != 0) {

            if (model != null) {
              // read model.email
              modelEmail = model.email;
            }
            updateRegistration(3, modelEmail);


            if (modelEmail != null) {
              // read model.email.getValue()
              modelEmailGetValue = modelEmail.get();
            }
      }
      // The accounts list is passed to ViewBindings.bindAccounts and is null whenever the model or
      // the field is null.
      if ((dirtyFlags & 0x114L) != 0) {

            if (model != null) {
              // read model.accounts

              modelAccounts = model.accounts;
            }
            updateRegistration(4, modelAccounts);


            if (modelAccounts != null) {
              // read model.accounts.getValue()
              modelAccountsGetValue = modelAccounts.get();
            }
      }
      if ((dirtyFlags & 0x124L) != 0) {

            if (model != null) {
              // read model.selectedName
              modelSelectedName = model.selectedName;
            }
            updateRegistration(5, modelSelectedName);


            if (modelSelectedName != null) {
              // read model.selectedName.getValue()
              modelSelectedNameGetValue = modelSelectedName.get();
            }
      }
      if ((dirtyFlags & 0x144L) != 0) {

            if (model != null) {
              // read model.formValid
              modelFormValid = model.formValid;
            }
            updateRegistration(6, modelFormValid);


            if (modelFormValid != null) {
              // read model.formValid.getValue()
              modelFormValidGetValue = modelFormValid.get();
            }
      }
      // accountsEmpty feeds both primaryButton's enabled state and promptLayout's visibility
      // below.
      if((dirtyFlags & 0x184L) != 0) {

            if (model != null) {
              // read model.accountsEmpty
              modelAccountsEmpty = model.accountsEmpty;
            }
            updateRegistration(7, modelAccountsEmpty);


            if (modelAccountsEmpty != null) {
              // read model.accountsEmpty.getValue()
              modelAccountsEmptyGetValue = modelAccountsEmpty.get();
            }
        if((dirtyFlags & 0x184L) != 0) {
          if(modelAccountsEmptyGetValue) {
                  dirtyFlags |= 0x400L;
              } else {
                  dirtyFlags |= 0x200L;
              }
        }

            // read model.accountsEmpty.getValue() ? View.VISIBLE : View.GONE
            modelAccountsEmptyViewVISIBLEViewGONE = ((modelAccountsEmptyGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
    }

    // In the apply phase, each view is touched only when its group's bits are set. Views in groups
    // whose bits are clear keep their current state.
    if ((dirtyFlags & 0x105L) != 0) {
      this.footerLayout.setVisibility(modelAccountsLoadingViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x144L) != 0) {
      // formValid enables or disables both buttons together.
      this.submitButton.setEnabled(modelFormValidGetValue);
      this.continueButton.setEnabled(modelFormValidGetValue);
    }
    if ((dirtyFlags & 0x184L) != 0) {
      // primaryButton is enabled exactly when accountsEmpty is true, and promptLayout becomes
      // visible in that same case.
      this.primaryButton.setEnabled(modelAccountsEmptyGetValue);
      this.promptLayout.setVisibility(modelAccountsEmptyViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x114L) != 0) {
      app.adapters.ViewBindings.bindAccounts(this.accountList, modelAccountsGetValue);
    }
    if ((dirtyFlags & 0x124L) != 0) {
      TextViewBindingAdapter.setText(this.accountSpinner, modelSelectedNameGetValue);
    }
    // Watchers are attached only during a full refresh. The before, on and after callbacks are
    // null, so only the inverse listener runs. This step comes after the accountSpinner text is
    // set but before emailInput and nameInput are filled. As a result, the first fill of those two
    // fields fires their watchers once.
    if ((dirtyFlags & 0x100L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.accountSpinner, null, null, null, accountSpinnerListener);
      TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, emailWatcher);
      TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameWatcher);
    }
    if ((dirtyFlags & 0x10cL) != 0) {
      // The watcher writes the same string back into the model, and ObservableField does not
      // re-notify for an equal value, so no update loop forms.
      TextViewBindingAdapter.setText(this.emailInput, modelEmailGetValue);
    }
    if ((dirtyFlags & 0x106L) != 0) {
      TextViewBindingAdapter.setText(this.nameInput, modelConfirmPasswordGetValue);
    }
  }
}
