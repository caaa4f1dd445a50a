/*
 * Abstract data-binding base for a layout with four text inputs and an image: it keeps those views
 * in final fields and holds a survey-file view model that concrete subclasses accept through
 * setViewModel.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EditInputsBinding extends ViewDataBinding {

	// views
	public final android.widget.EditText firstInput;
	public final android.widget.EditText secondInput;
	public final android.widget.EditText thirdInput;
	public final android.widget.EditText fourthInput;
	public final android.widget.ImageView logoImage;
	// variables
	protected app.viewmodel.SurveyFileViewModel viewModel;

	/**
	 * Stores the views exactly as passed in; the superclass receives the binding component, the
	 * root view and the count of observed local fields.
	 */
	protected EditInputsBinding(Object _bindingComponent, View _root, int _localFieldCount
		, android.widget.EditText firstInput, android.widget.EditText secondInput
		, android.widget.EditText thirdInput, android.widget.EditText fourthInput
		, android.widget.ImageView logoImage) {
		super(_bindingComponent, _root, _localFieldCount);
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.thirdInput = thirdInput;
		this.fourthInput = fourthInput;
		this.logoImage = logoImage;
	}
	public abstract void setViewModel(app.viewmodel.SurveyFileViewModel ViewModel);

}
