/*
 * Binds a registration form's list, three text inputs and send button two ways to an
 * AccountViewModel. Model changes reach onFieldChange, which maps each observed slot to a bit in
 * dirtyFlags. executeBindings then takes and clears those bits, re-reads and re-registers the
 * matching observables, and pushes their values into the views. User edits flow back through four
 * inverse listeners, which write into the model's observables and so cause the next rebind. The
 * 0x80 bit marks a full refresh, and only that case attaches the listeners.
 */
package app.binding;

import android.accounts.Account;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.adapters.AdapterBindings;
import app.adapters.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.agi.app.base.R;

import java.util.List;

public class RegistrationBinding extends ListFormBinding {

	/**
	 * There are no included sub-layouts, so mapBindings receives null for them.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view ids to slots 6 to 11 of the 12-entry bindings array; slot 0 holds the root
	 * LinearLayout and slots 1 to 5 hold the other bound views.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.registration_header, 6);
		sViewsWithIds.put(R.id.license_code_header, 7);
		sViewsWithIds.put(R.id.user_name_header, 8);
		sViewsWithIds.put(R.id.user_email_header, 9);
		sViewsWithIds.put(R.id.google_account_header, 10);
		sViewsWithIds.put(R.id.cancel, 11);
	}
	// views
	private final LinearLayout rootLayout;
	// listeners
	private InverseBindingListener spinnerChangeListener = new InverseBindingListener() {
		// Copies the list's selected item into viewModel.selectedAccount. The item is cast to
		// String, so a selection that is not a String throws ClassCastException. Nothing happens
		// while viewModel or its field is null.
		@Override
		public void onChange() {
			// Inverse of viewModel.selectedAccount.get()
			java.lang.Object viewModelSelectedAccount = itemList.getSelectedItem();
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;
			// viewModel.selectedAccount != null
			boolean viewModelSelectedAccountJavaLangObjectNull = false;



			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelSelectedAccountJavaLangObjectNull = (viewModel.selectedAccount) != (null);
				if (viewModelSelectedAccountJavaLangObjectNull) {




					((viewModel.selectedAccount)).set(((java.lang.String) (viewModelSelectedAccount)));
				}
			}
		}
	};
	/**
	 * Writes nameInput's current text into viewModel.password, the same observable that
	 * executeBindings shows in nameInput, which keeps the input and the field in step.
	 */
	private InverseBindingListener nameChangeListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse of viewModel.password.get()
			java.lang.String passwordGet = TextViewBindingAdapter.getTextString(nameInput);
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;
			// viewModel.password != null
			boolean viewModelPasswordJavaLangObjectNull = false;



			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelPasswordJavaLangObjectNull = (viewModel.password) != (null);
				if (viewModelPasswordJavaLangObjectNull) {




					((viewModel.password)).set(((java.lang.String) (passwordGet)));
				}
			}
		}
	};
	/**
	 * Writes rateInput's text into viewModel.email, which executeBindings pushes back into
	 * rateInput.
	 */
	private InverseBindingListener rateChangeListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse of viewModel.email.get()
			java.lang.String emailGet = TextViewBindingAdapter.getTextString(rateInput);
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;
			// viewModel.email != null
			boolean viewModelEmailJavaLangObjectNull = false;



			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelEmailJavaLangObjectNull = (viewModel.email) != (null);
				if (viewModelEmailJavaLangObjectNull) {




					((viewModel.email)).set(((java.lang.String) (emailGet)));
				}
			}
		}
	};
	/**
	 * Writes timeInput's text into viewModel.confirmPassword, the value that executeBindings shows
	 * in timeInput.
	 */
	private InverseBindingListener licenseChangeListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse of viewModel.confirmPassword.get()
			java.lang.String confirmPasswordGet = TextViewBindingAdapter.getTextString(timeInput);
			// viewModel != null
			boolean viewModelJavaLangObjectNull = false;
			// viewModel.confirmPassword != null
			boolean viewModelConfirmPasswordJavaLangObjectNull = false;



			viewModelJavaLangObjectNull = (viewModel) != (null);
			if (viewModelJavaLangObjectNull) {


				viewModelConfirmPasswordJavaLangObjectNull = (viewModel.confirmPassword) != (null);
				if (viewModelConfirmPasswordJavaLangObjectNull) {




					((viewModel.confirmPassword)).set(((java.lang.String) (confirmPasswordGet)));
				}
			}
		}
	};
	/**
	 * Bits 0x1 to 0x40 flag observed slots 0 to 6 (0x2 is the view model itself), and 0x80
	 * requests a full refresh. The field starts at -1 so every bit reads dirty until the
	 * constructor's invalidateAll narrows it to 0x80.
	 */
	private long dirtyFlags = -1L;

	public RegistrationBinding(DataBindingComponent bindingComponent, View root) {
		// Locates the 12 views under root and hands the resulting array to the private
		// constructor.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	private RegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Seven is the number of observable slots, 0 to 6, that onFieldChange handles and
		// updateRegistration uses.
		super(bindingComponent, root, 7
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
		this.itemList.setTag(null);
		this.nameInput.setTag(null);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.sendButton.setTag(null);
		this.rateInput.setTag(null);
		this.timeInput.setTag(null);
		// setRootTag attaches this binding to root, and invalidateAll then schedules the first
		// full bind.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			// Any set bit, including the initial 0x80, means a bind is still owed.
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// This assigns rather than ORs. Because every mask in executeBindings includes 0x80,
			// that bit alone makes all masks match, so all views and listeners are rebound.
			dirtyFlags = 0x80L;
		}
		requestRebind();
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot passed to updateRegistration: 0 is confirmPassword, 1 the view
		// model, 2 email, 3 accounts, 4 password, 5 enabled and 6 selectedAccount. Unknown slots
		// return false.
		switch (localFieldId) {
			case 0 :
				return onPasswordChanged((ObservableField<java.lang.String>) object, fieldId);
			case 1 :
				return onViewModelChanged((app.viewmodel.AccountViewModel) object, fieldId);
			case 2 :
				return onEmailChanged((ObservableField<java.lang.String>) object, fieldId);
			case 3 :
				return onAccountsChanged((ObservableField<java.util.List<android.accounts.Account>>) object, fieldId);
			case 4 :
				return onNameChanged((ObservableField<java.lang.String>) object, fieldId);
			case 5 :
				return onEnabledChanged((ObservableBoolean) object, fieldId);
			case 6 :
				return onLicenseChanged((ObservableField<java.lang.String>) object, fieldId);
		}
		return false;
	}
	private boolean onPasswordChanged(ObservableField<java.lang.String> viewModelPassword, int fieldId) {
		// Only fieldId 0 sets the slot's bit and reports a change; any other property id returns
		// false. This sets bit 0x1, which the 0x83 mask reads to refresh timeInput.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onViewModelChanged(app.viewmodel.AccountViewModel ViewModel, int fieldId) {
		// Bit 0x2 is in every field mask in executeBindings, so a change to the view model as a
		// whole re-reads all six observables.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onEmailChanged(ObservableField<java.lang.String> viewModelEmail, int fieldId) {
		// Bit 0x4 feeds the 0x86 mask, which refreshes only rateInput.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onAccountsChanged(ObservableField<java.util.List<android.accounts.Account>> viewModelAccounts, int fieldId) {
		// Bit 0x8 feeds the 0x8a mask, which rebinds the account list.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onNameChanged(ObservableField<java.lang.String> viewModelName, int fieldId) {
		// Bit 0x10 feeds the 0x92 mask, which refreshes nameInput.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x10L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onEnabledChanged(ObservableBoolean viewModelEnabled, int fieldId) {
		// Bit 0x20 feeds the 0xa2 mask, which sets the send button's enabled state.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x20L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onLicenseChanged(ObservableField<java.lang.String> viewModelConfirmPassword, int fieldId) {
		// Bit 0x40 feeds the 0xc2 mask, which reselects the list item; the object here is slot 6,
		// selectedAccount.
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x40L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void setViewModel(app.viewmodel.AccountViewModel ViewModel) {
		// Registers the new model in slot 1 first, which drops the listener on any previous model.
		// It then sets bit 0x2 so the next pass re-reads every field of the new model.
		updateRegistration(1, ViewModel);
		this.viewModel = ViewModel;
		synchronized(this) {
			dirtyFlags |= 0x2L;
		}
		// Notifies observers of property id 22, then schedules executeBindings.
		notifyPropertyChanged(22);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		// Takes and clears the flags under the lock, so changes that arrive while this pass runs
		// set bits for the following pass and are not lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// The local copy keeps one model for the whole pass even if setViewModel runs meanwhile.
		app.viewmodel.AccountViewModel viewModel = this.viewModel;
		java.lang.String viewModelConfirmPasswordGet = null;
		java.lang.String viewModelEmailGet = null;
		List<Account> viewModelAccountsGet = null;
		java.lang.String viewModelPasswordGet = null;
		boolean viewModelEnabledGet = false;
		java.lang.String viewModelSelectedAccountGet = null;

		// Mask 0xff covers every bit, so this block is skipped only when nothing is dirty.
		if ((dirtyFlags & 0xffL) != 0) {
			// Each group re-reads one observable and re-registers its slot, so the listener
			// follows the current model's object. With a null model the slot is registered with
			// null and the value stays null or false. For example, a change to email alone leaves
			// 0x4, which matches only 0x86.
			if ((dirtyFlags & 0x83L) != 0) {
				ObservableField<java.lang.String> viewModelConfirmPassword = null;
				if (viewModel != null) {
					// read viewModel.confirmPassword
					viewModelConfirmPassword = viewModel.confirmPassword;
				}
				updateRegistration(0, viewModelConfirmPassword);
				if (viewModelConfirmPassword != null) {
					// read viewModel.confirmPassword.get()
					viewModelConfirmPasswordGet = viewModelConfirmPassword.get();
				}
			}
			if ((dirtyFlags & 0x86L) != 0) {
				ObservableField<java.lang.String> viewModelEmail = null;
				if (viewModel != null) {
					// read viewModel.email
					viewModelEmail = viewModel.email;
				}
				updateRegistration(2, viewModelEmail);
				if (viewModelEmail != null) {
					// read viewModel.email.get()
					viewModelEmailGet = viewModelEmail.get();
				}
			}
			if ((dirtyFlags & 0x8aL) != 0) {
				ObservableField<List<Account>> viewModelAccounts = null;
				if (viewModel != null) {
					// read viewModel.accounts
					viewModelAccounts = viewModel.accounts;
				}
				updateRegistration(3, viewModelAccounts);
				if (viewModelAccounts != null) {
					// read viewModel.accounts.get()
					viewModelAccountsGet = viewModelAccounts.get();
				}
			}
			if ((dirtyFlags & 0x92L) != 0) {
				ObservableField<java.lang.String> viewModelPassword = null;
				if (viewModel != null) {
					// read viewModel.password
					viewModelPassword = viewModel.password;
				}
				updateRegistration(4, viewModelPassword);
				if (viewModelPassword != null) {
					// read viewModel.password.get()
					viewModelPasswordGet = viewModelPassword.get();
				}
			}
			if ((dirtyFlags & 0xa2L) != 0) {
				ObservableBoolean viewModelEnabled = null;
				if (viewModel != null) {
					// read viewModel.enabled
					viewModelEnabled = viewModel.enabled;
				}
				updateRegistration(5, viewModelEnabled);
				if (viewModelEnabled != null) {
					// read viewModel.enabled.get()
					viewModelEnabledGet = viewModelEnabled.get();
				}
			}
			if ((dirtyFlags & 0xc2L) != 0) {
				ObservableField<java.lang.String> viewModelSelectedAccount = null;
				if (viewModel != null) {
					// read viewModel.selectedAccount
					viewModelSelectedAccount = viewModel.selectedAccount;
				}
				updateRegistration(6, viewModelSelectedAccount);
				if (viewModelSelectedAccount != null) {
					// read viewModel.selectedAccount.get()
					viewModelSelectedAccountGet = viewModelSelectedAccount.get();
				}
			}
		}
		// batch finished
		if ((dirtyFlags & 0xc2L) != 0) {
			// Runs when selectedAccount or the model changed; a null model passes null.
			AdapterBindings.setSelectedItem(this.itemList, viewModelSelectedAccountGet);
		}
		// Attaches the four inverse listeners only on a full refresh, which includes the first
		// bind, so they are not added again on each field change.
		if ((dirtyFlags & 0x80L) != 0) {
			AdapterBindings.setSelectionListener(this.itemList, spinnerChangeListener);
			TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameChangeListener);
			TextViewBindingAdapter.setTextWatcher(this.rateInput, null, null, null, rateChangeListener);
			TextViewBindingAdapter.setTextWatcher(this.timeInput, null, null, null, licenseChangeListener);
		}
		if ((dirtyFlags & 0x8aL) != 0) {
			// Rebinds the list with the current accounts, or with null when the model or the field
			// is null.
			ViewBindings.bindAccounts(this.itemList, viewModelAccountsGet);
		}
		if ((dirtyFlags & 0x92L) != 0) {
			// nameInput shows viewModel.password, matching what nameChangeListener writes back.
			TextViewBindingAdapter.setText(this.nameInput, viewModelPasswordGet);
		}
		if ((dirtyFlags & 0xa2L) != 0) {
			// With no model or no enabled field, viewModelEnabledGet stays false and the button is
			// disabled.
			this.sendButton.setEnabled(viewModelEnabledGet);
		}
		if ((dirtyFlags & 0x86L) != 0) {
			// rateInput shows viewModel.email.
			TextViewBindingAdapter.setText(this.rateInput, viewModelEmailGet);
		}
		if ((dirtyFlags & 0x83L) != 0) {
			// timeInput shows viewModel.confirmPassword.
			TextViewBindingAdapter.setText(this.timeInput, viewModelConfirmPasswordGet);
		}
	}

}
