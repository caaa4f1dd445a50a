/*
 * Binds a checkbox row of one checkbox and four text views to fixed values. On each rebind the
 * checkbox is unchecked and the first label is cleared. The second label shows the integer 0
 * through ViewBindings.setTextInt, and the third and fourth show 0.0 formatted to six decimals.
 * One dirty-flag word records what needs redrawing: the four change handlers set bits 0x1 to 0x8,
 * and invalidateAll sets 0x20. executeBindings takes and clears that word under the lock, then
 * writes the views outside it. setVariable accepts no variable, so nothing assigned from outside
 * feeds the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ListItemGeofenceVertexBindingImpl extends CheckBoxRowBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	// listeners
	private InverseBindingListener checkChangeListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Reads the checkbox state and discards it; the listener is attached in
			// executeBindings only when the full-rebind bit 0x20 is set.
			ListItemGeofenceVertexBindingImpl.this.checkBox.isChecked();
		}
	};
	/**
	 * Starts with every bit set, so hasPendingBindings reports true until the constructor's
	 * invalidateAll narrows the word to 0x20.
	 */
	private long dirtyFlags = -1L;

	public ListItemGeofenceVertexBindingImpl(DataBindingComponent bindingComponent, View root) {
		// mapBindings fills a 6-slot array with the layout's bound views, which the private
		// constructor casts to the checkbox, the four labels and the container.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	private ListItemGeofenceVertexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 4 given to the base class is the number of observable slots, matching the
		// localFieldId cases 0 to 3 in onFieldChange.
		super(bindingComponent, root, 4
			, (android.widget.CheckBox) bindings[1]
			, (android.widget.TextView) bindings[3]
			, (android.widget.TextView) bindings[2]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[5]
			, (android.widget.LinearLayout) bindings[0]
			);
		this.checkBox.setTag(null);
		this.labelOne.setTag(null);
		this.labelTwo.setTag(null);
		this.labelThree.setTag(null);
		this.labelFour.setTag(null);
		this.container.setTag(null);
		setRootTag(root);
		// Sets the full-rebind bit so the first executeBindings draws every view and attaches the
		// checkbox listener.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Overwrites rather than ORs, because 0x20 alone reaches every view: each view test in
			// executeBindings (0x31, 0x32, 0x34, 0x38, 0x20) includes that bit.
			dirtyFlags = 0x20L;
		}
		requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Rejects every variable id, so any caller setting a layout variable on this binding gets
		// false.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the registration slot; each slot maps to its own dirty bit, 0x1 through
		// 0x8, and unknown slots return false.
		switch (localFieldId) {
			case 0 :
				return onFlagChanged((ObservableBoolean) object, fieldId);
			case 1 :
				return onCheckedChanged((androidx.databinding.ObservableInt) object, fieldId);
			case 2 :
				return onLocationChanged((ObservableField<com.google.android.gms.maps.model.LatLng>) object, fieldId);
			case 3 :
				return onLabelChanged((ObservableField<java.lang.String>) object, fieldId);
		}
		return false;
	}
	private boolean onFlagChanged(ObservableBoolean rowFlag, int fieldId) {
		// Only fieldId 0, a whole-object change, dirties the row; other property ids return false
		// and request nothing.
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
	private boolean onCheckedChanged(androidx.databinding.ObservableInt rowChecked, int fieldId) {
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
	private boolean onLocationChanged(ObservableField<com.google.android.gms.maps.model.LatLng> rowLocation, int fieldId) {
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
	private boolean onLabelChanged(ObservableField<java.lang.String> rowLabel, int fieldId) {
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

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Copying and clearing under the lock means changes arriving while views are written set
		// fresh bits for the next pass instead of being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String rowLocationGetLatitude = null;
		java.lang.String rowLocationGetLongitude = null;

		// 0x3f covers bits 0x1 to 0x20; each inner mask pairs one field bit with 0x20, so after
		// invalidateAll all four branches run.
		if ((dirtyFlags & 0x3fL) != 0) {
			if ((dirtyFlags & 0x31L) != 0) {
				// Registering null in each slot drops any observer held there, so after this pass
				// no slot listens to an observable.
				updateRegistration(0, (Observable) null);
			}
			if ((dirtyFlags & 0x32L) != 0) {
				updateRegistration(1, (Observable) null);
			}
			if ((dirtyFlags & 0x34L) != 0) {
					updateRegistration(2, (Observable) null);
					// Both coordinates format the constant 0.0, giving "0.000000" in an English
					// locale.
					rowLocationGetLatitude = java.lang.String.format("%.6f", 0.0);
					rowLocationGetLongitude = java.lang.String.format("%.6f", 0.0);
			}
				if ((dirtyFlags & 0x38L) != 0) {
					updateRegistration(3, (Observable) null);
				}
		}
		// batch finished
		if ((dirtyFlags & 0x31L) != 0) {
			// Trace: after invalidateAll the word is 0x20, and 0x20 & 0x31 is nonzero, so the box
			// is unchecked. After only a flag change (0x1), the box is unchecked again and no
			// label is touched.
			CompoundButtonBindingAdapter.setChecked(this.checkBox, false);
		}
		if ((dirtyFlags & 0x20L) != 0) {
			// Only a full rebind attaches the listener, so it is installed once per invalidateAll
			// rather than on every field change.
			CompoundButtonBindingAdapter.setListeners(this.checkBox, null, checkChangeListener);
		}
		if ((dirtyFlags & 0x38L) != 0) {
			TextViewBindingAdapter.setText(this.labelOne, null);
		}
		if ((dirtyFlags & 0x32L) != 0) {
			ViewBindings.setTextInt(this.labelTwo, 0);
		}
		if ((dirtyFlags & 0x34L) != 0) {
			TextViewBindingAdapter.setText(this.labelThree, rowLocationGetLatitude);
			TextViewBindingAdapter.setText(this.labelFour, rowLocationGetLongitude);
		}
	}

}
