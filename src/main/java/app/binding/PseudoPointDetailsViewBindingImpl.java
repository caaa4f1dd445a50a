/*
 * Shows the text properties of a resistivity view model in a layout of labels and value texts.
 * setViewModel registers the model as local field 0. Each property change that reaches
 * onViewModelFieldChanged sets the dirty bit of the text that depends on it. executeBindings takes
 * and clears the bits under the lock, calls only the getters whose masks meet them, and writes
 * those strings into eight text views. Every mask includes 0x1 (a new model or a whole-object
 * change) and 0x800 (invalidateAll), so either one refreshes every text.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.agi.app.base.R;

public class PseudoPointDetailsViewBindingImpl extends OhmsLawBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * The static labels and equals signs get fixed slots 9 to 25 of the 26-slot array; slots 1 to
	 * 8 hold the text views that the bindings write, and slot 0 is the root layout.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.label_app_res, 9);
		sViewsWithIds.put(R.id.equals_app_res, 10);
		sViewsWithIds.put(R.id.label_v_over_i, 11);
		sViewsWithIds.put(R.id.equals_v_over_i, 12);
		sViewsWithIds.put(R.id.units_v_over_i, 13);
		sViewsWithIds.put(R.id.label_voltage, 14);
		sViewsWithIds.put(R.id.equals_voltage, 15);
		sViewsWithIds.put(R.id.units_voltage, 16);
		sViewsWithIds.put(R.id.label_current, 17);
		sViewsWithIds.put(R.id.equals_current, 18);
		sViewsWithIds.put(R.id.units_current, 19);
		sViewsWithIds.put(R.id.label_percent_error, 20);
		sViewsWithIds.put(R.id.equals_percent_error, 21);
		sViewsWithIds.put(R.id.label_command, 22);
		sViewsWithIds.put(R.id.equals_command, 23);
		sViewsWithIds.put(R.id.label_channel, 24);
		sViewsWithIds.put(R.id.equals_channel, 25);
	}
	/**
	 * Starts as all ones, but the constructor's invalidateAll overwrites it with 0x800 before any
	 * binding pass runs.
	 */
	private long dirtyFlags = -1L;
	// views
	private final ConstraintLayout rootLayout;

	public PseudoPointDetailsViewBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
	}
	private PseudoPointDetailsViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The slot order here must match the parameter order of the base constructor, which is why
		// the indices jump around; the leading 1 is the number of observed local fields, used only
		// for the view model.
		super(bindingComponent, root, 1
			, (android.widget.TextView) bindings[10]
			, (android.widget.TextView) bindings[25]
			, (android.widget.TextView) bindings[23]
			, (android.widget.TextView) bindings[18]
			, (android.widget.TextView) bindings[21]
			, (android.widget.TextView) bindings[12]
			, (android.widget.TextView) bindings[15]
			, (android.widget.TextView) bindings[9]
			, (android.widget.TextView) bindings[24]
			, (android.widget.TextView) bindings[22]
			, (android.widget.TextView) bindings[17]
			, (android.widget.TextView) bindings[20]
			, (android.widget.TextView) bindings[11]
			, (android.widget.TextView) bindings[14]
			, (android.widget.TextView) bindings[2]
			, (android.widget.TextView) bindings[19]
			, (android.widget.TextView) bindings[13]
			, (android.widget.TextView) bindings[16]
			, (android.widget.TextView) bindings[1]
			, (android.widget.TextView) bindings[8]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[6]
			, (android.widget.TextView) bindings[3]
			, (android.widget.TextView) bindings[4]
			);
		this.unitLabelView.setTag(null);
		this.resistivityView.setTag(null);
		this.conductivityView.setTag(null);
		this.percentView.setTag(null);
		this.resistanceView.setTag(null);
		this.descriptionView.setTag(null);
		this.spacingRatioView.setTag(null);
		this.rawView.setTag(null);
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
			// 0x800 is part of every mask in executeBindings, so a full invalidation refreshes all
			// eight texts whether or not a model is set.
			dirtyFlags = 0x800L;
		}
		requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		// Id 22 is the only variable this binding accepts; any other id returns false, so the
		// caller can tell the variable was not applied.
		if (22 == variableId) {
			setViewModel((app.viewmodel.ResistivityViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onViewModelFieldChanged((app.viewmodel.ResistivityViewModel) object, fieldId);
		}
		return false;
	}
	// fieldId is the generated property id; each one marks the texts that depend on it
	private boolean onViewModelFieldChanged(app.viewmodel.ResistivityViewModel ViewModel, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					dirtyFlags |= 0x1L;
				}
				return true;
			}
			case 107: {
				synchronized(this) {
					// Property 107 sets 0x1fa, the bits for the resistivity, spacing ratio, raw,
					// resistance, description, percent and conductivity texts, but not 0x4, so the
					// unit label is left alone.
					dirtyFlags |= 0x1faL;
				}
				return true;
			}
			case 150: {
				synchronized(this) {
					dirtyFlags |= 0x2L;
				}
				return true;
			}
			case 148: {
				synchronized(this) {
					// Property ids 148 and 145 both map to bit 0x4, and only the unit label mask
					// 0x805 contains that bit.
					dirtyFlags |= 0x4L;
				}
				return true;
			}
			case 145: {
				synchronized(this) {
					dirtyFlags |= 0x4L;
				}
				return true;
			}
			case 155: {
				synchronized(this) {
					dirtyFlags |= 0x8L;
				}
				return true;
			}
			case 156: {
				synchronized(this) {
					dirtyFlags |= 0x10L;
				}
				return true;
			}
			case 153: {
				synchronized(this) {
					dirtyFlags |= 0x20L;
				}
				return true;
			}
			case 154: {
				synchronized(this) {
					dirtyFlags |= 0x40L;
				}
				return true;
			}
			case 152: {
				synchronized(this) {
					dirtyFlags |= 0x80L;
				}
				return true;
			}
			case 151: {
				synchronized(this) {
					dirtyFlags |= 0x100L;
				}
				return true;
			}
		}
		// Any other property id returns false, telling the caller that no rebind is needed.
		return false;
	}

	@Override
	public void setViewModel(app.viewmodel.ResistivityViewModel ViewModel) {
		// Registering under local field 0 moves the property listener to the new model, so its
		// later changes arrive through onFieldChange case 0.
		updateRegistration(0, ViewModel);
		this.viewModel = ViewModel;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(22);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String viewModelSpacingRatioText = null;
		java.lang.String viewModelUnitLabel = null;
		java.lang.String viewModelResistivityText = null;
		java.lang.String viewModelResistanceText = null;
		java.lang.String viewModelRawText = null;
		java.lang.String viewModelConductivityText = null;
		java.lang.String viewModelPercentText = null;
		java.lang.String viewModelDescriptionText = null;
		app.viewmodel.ResistivityViewModel viewModel = this.viewModel;

		// 0xfff covers every bit this class sets, so any non-zero snapshot enters the read block;
		// with a null model each string stays null and that null is what gets written.
		if ((dirtyFlags & 0xfffL) != 0) {
			// Example: property 155 sets 0x8; 0x8 & 0x809 is non-zero, so the spacing ratio is
			// read, while 0x8 & 0x803 is zero, so the resistivity text is not touched.
			if ((dirtyFlags & 0x809L) != 0) {
					if (viewModel != null) {
						// read ViewModel.spacingRatioText
						viewModelSpacingRatioText = viewModel.getSpacingRatioText();
					}
			}
			if ((dirtyFlags & 0xa01L) != 0) {
					if (viewModel != null) {
						// read ViewModel.reading
						viewModel.getReading();
					}
			}
			if ((dirtyFlags & 0x803L) != 0) {
					if (viewModel != null) {
						// read ViewModel.resistivityText
						viewModelResistivityText = viewModel.getResistivityText();
					}
			}
			if ((dirtyFlags & 0x841L) != 0) {
					if (viewModel != null) {
						// read ViewModel.descriptionText
						viewModelDescriptionText = viewModel.getDescriptionText();
					}
			}
			if ((dirtyFlags & 0xc01L) != 0) {
					if (viewModel != null) {
						// read ViewModel.unit
						viewModel.getUnit();
					}
			}
			if ((dirtyFlags & 0x821L) != 0) {
					if (viewModel != null) {
						// read ViewModel.resistanceText
						viewModelResistanceText = viewModel.getResistanceText();
					}
			}
			if ((dirtyFlags & 0x881L) != 0) {
					if (viewModel != null) {
						// read ViewModel.percentText
						viewModelPercentText = viewModel.getPercentText();
					}
			}
			if ((dirtyFlags & 0x901L) != 0) {
					if (viewModel != null) {
						// read ViewModel.conductivityText
						viewModelConductivityText = viewModel.getConductivityText();
					}
			}
			if ((dirtyFlags & 0x811L) != 0) {
					if (viewModel != null) {
						// read ViewModel.rawText
						viewModelRawText = viewModel.getRawText();
					}
			}
			if ((dirtyFlags & 0x805L) != 0) {
					if (viewModel != null) {
						// read ViewModel.unitLabel
						viewModelUnitLabel = viewModel.getUnitLabel();
					}
			}
		}
		// batch finished
		if ((dirtyFlags & 0x805L) != 0) {
			// Each write below uses the same mask as its read above, so a text is only set in a
			// pass where its getter ran; otherwise its variable would still be null.
			TextViewBindingAdapter.setText(this.unitLabelView, viewModelUnitLabel);
		}
		if ((dirtyFlags & 0x803L) != 0) {
			TextViewBindingAdapter.setText(this.resistivityView, viewModelResistivityText);
		}
		if ((dirtyFlags & 0x901L) != 0) {
			TextViewBindingAdapter.setText(this.conductivityView, viewModelConductivityText);
		}
		if ((dirtyFlags & 0x881L) != 0) {
			TextViewBindingAdapter.setText(this.percentView, viewModelPercentText);
		}
		if ((dirtyFlags & 0x821L) != 0) {
			TextViewBindingAdapter.setText(this.resistanceView, viewModelResistanceText);
		}
		if ((dirtyFlags & 0x841L) != 0) {
			TextViewBindingAdapter.setText(this.descriptionView, viewModelDescriptionText);
		}
		if ((dirtyFlags & 0x809L) != 0) {
			TextViewBindingAdapter.setText(this.spacingRatioView, viewModelSpacingRatioText);
		}
		if ((dirtyFlags & 0x811L) != 0) {
			TextViewBindingAdapter.setText(this.rawView, viewModelRawText);
		}
	}

}
