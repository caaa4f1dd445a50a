/*
 * Abstract data-binding base for a layout bound to a resistivity view model, exposing four
 * constraint guidelines and two pseudo-section views, one plain and one GL. Concrete subclasses
 * pass in the views through the constructor and implement setViewModel to accept the model.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GuidelinesBinding extends ViewDataBinding {

	// views
	public final androidx.constraintlayout.widget.Guideline guidelineOne;
	public final androidx.constraintlayout.widget.Guideline guidelineTwo;
	public final androidx.constraintlayout.widget.Guideline guidelineThree;
	public final androidx.constraintlayout.widget.Guideline guidelineFour;
	public final agi.framework.views.PseudoSectionView pseudoSectionView;
	public final agi.framework.views.PseudoSectionViewGL pseudoSectionViewGL;
	// variables
	protected app.viewmodel.ResistivityViewModel viewModel;

	/**
	 * Both section-view variants are stored side by side, and this base does not choose between
	 * them.
	 */
	protected GuidelinesBinding(Object _bindingComponent, View _root, int _localFieldCount
		, androidx.constraintlayout.widget.Guideline guidelineOne, androidx.constraintlayout.widget.Guideline guidelineTwo
		, androidx.constraintlayout.widget.Guideline guidelineThree, androidx.constraintlayout.widget.Guideline guidelineFour
		, agi.framework.views.PseudoSectionView pseudoSectionView, agi.framework.views.PseudoSectionViewGL pseudoSectionViewGL) {
		super(_bindingComponent, _root, _localFieldCount);
		this.guidelineOne = guidelineOne;
		this.guidelineTwo = guidelineTwo;
		this.guidelineThree = guidelineThree;
		this.guidelineFour = guidelineFour;
		this.pseudoSectionView = pseudoSectionView;
		this.pseudoSectionViewGL = pseudoSectionViewGL;
	}
	public abstract void setViewModel(app.viewmodel.ResistivityViewModel ViewModel);

}
