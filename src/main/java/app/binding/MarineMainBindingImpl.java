/*
 * Binds the screen with the tab layout and view pager. The pager and tabs are found by id in slots
 * 1 and 2 and handed to the superclass, and the root layout is slot 0. Two observable slots are
 * handled: slot 0 for a DeviceSession and slot 1 for a ConnectionViewModel, whose field-0 changes
 * set bits 0x1 and 0x2. The two setters only store their models, and executeBindings only clears
 * the flags without writing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class MarineMainBindingImpl extends TabPagerBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.view_pager, 1);
		sViewsWithIds.put(R.id.tab_layout, 2);
	}
	private long dirtyFlags = -1L;
	// views
	private final LinearLayout rootLayout;

	public MarineMainBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private MarineMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The count of 2 is the number of observable slots that onFieldChange dispatches.
		super(bindingComponent, root, 2
			, (com.google.android.material.tabs.TabLayout) bindings[2]
			, (agi.framework.views.AGIViewPager) bindings[1]
			);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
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
			// 0x4 makes hasPendingBindings return true until executeBindings runs.
			dirtyFlags = 0x4L;
		}
		requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Every variable id is rejected, so models reach this binding only through the typed
		// setters below.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onWifiChanged((app.viewmodel.DeviceSession) object, fieldId);
			case 1 :
				return onPagerChanged((app.viewmodel.ConnectionViewModel) object, fieldId);
		}
		return false;
	}
	private boolean onWifiChanged(app.viewmodel.DeviceSession ViewModel, int fieldId) {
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
	private boolean onPagerChanged(app.viewmodel.ConnectionViewModel ViewModel, int fieldId) {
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

	@Override
	public void setStatusViewModel(app.viewmodel.ConnectionViewModel StatusViewModel) {
		this.statusViewModel = StatusViewModel;
	}
	@Override
	public void setWifiViewModel(app.viewmodel.DeviceSession WifiViewModel) {
		this.wifiViewModel = WifiViewModel;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			// Clearing the flags is the whole pass; it is what makes hasPendingBindings return
			// false afterwards.
			this.dirtyFlags = 0;
		}
	}
}
