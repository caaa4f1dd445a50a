/*
 * Abstract data-binding base for a single list view bound to a GPS-tracking view model; subclasses
 * pass in the ListView and implement setViewModel.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ListBinding2 extends ViewDataBinding {

	// views
	public final android.widget.ListView listView;
	// variables
	protected app.viewmodel.GpsTrackingViewModel viewModel;

	protected ListBinding2(Object _bindingComponent, View _root, int _localFieldCount
		, android.widget.ListView listView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.listView = listView;
	}
	public abstract void setViewModel(app.viewmodel.GpsTrackingViewModel ViewModel);

}
