/*
 * Binds a survey presenter to a list screen made of a root RelativeLayout, a header TextView, an
 * included survey_items_list binding and an add button. setSurvey, or setVariable with id 22,
 * stores the presenter, observes it in slot 0 and marks bit 0x1, while invalidateAll marks 0x4.
 * executeBindings takes and clears the dirty bits. When 0x1 or 0x4 was set, it hands the presenter
 * to the included list and wires the add button to a reused click handler. The included binding is
 * executed at the end of every pass.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;

public class FragmentSurveyPlannerListBindingImpl extends SurveyBaseBinding {
  /**
   * Four slots match the view count given to mapBindings: 0 is the root, 1 the add button, 2 the
   * included list and 3 the header.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes.setIncludes(0, 
            new String[] {"survey_items_list"},
            new int[] {2},
            new int[] {R.layout.survey_items_list});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.survey_details_list_header, 3);
  }
  // views
  private final RelativeLayout root;

  // runtime
  private SurveyClickHandler clickHandler;
  /**
   * Starts with every bit set, so the binding reports pending work at once; the constructor's
   * invalidateAll then narrows it to 0x4.
   */
  private long dirtyFlags = -1L;
  /* flag mapping
        flag 0 (0x1L): survey
        flag 1 (0x2L): itemsList
        flag 2 (0x4L): null
    flag mapping end*/

  public FragmentSurveyPlannerListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentSurveyPlannerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
        , (TextView) bindings[3]
        , (PanelBinding2) bindings[2]
        , (FloatingActionButton) bindings[1]
        );
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    // Registers the included list binding as contained in this one, so it is driven from this
    // binding's passes.
    setContainedBinding(this.itemsList);
    this.addButton.setTag(null);
    setRootTag(root);
    // Sets the full-refresh bit and invalidates the included list, so the first pass binds
    // everything.
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setSurvey((SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onSurveyFieldChanged((SurveyPresenter) object, fieldId);
      case 1 :
        return onItemsListFieldChanged((PanelBinding2) object, fieldId);
    }
    return false;
  }
  /**
   * Field id 0 counts as a change to the whole presenter and sets the same bit as setSurvey, so
   * the next pass re-applies it; any other field id returns false and marks nothing.
   */
  private boolean onSurveyFieldChanged(SurveyPresenter Survey, int fieldId) {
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
  /**
   * Sets 0x2 on a change at field id 0 of the included list. executeBindings does not test this
   * bit, but it keeps hasPendingBindings true, and every pass executes the included binding
   * anyway.
   */
  private boolean onItemsListFieldChanged(PanelBinding2 ItemsList, int fieldId) {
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
  public void setSurvey(SurveyPresenter Survey) {
    // Points slot 0 at the new presenter, so that presenter's changes arrive in
    // onSurveyFieldChanged with local id 0.
    updateRegistration(0, Survey);
    this.survey = Survey;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

    public static class SurveyClickHandler implements View.OnClickListener{
        private SurveyPresenter survey;
        public SurveyClickHandler withSurvey(SurveyPresenter survey) {
            this.survey = survey;
            // Returns null for a null presenter, so the add button ends up with its click listener
            // cleared.
            return survey == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the click to the presenter stored by the last withSurvey call.
            survey.onClickSwitchTab(arg0);
        }
    }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copy and clear under the lock: a change that lands during this pass sets its bit again and
    // asks for another rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SurveyPresenter survey = this.survey;
    SurveyClickHandler surveyClickHandler = null;

    // Mask 0x5 is 0x1 (presenter replaced or changed) or 0x4 (invalidateAll). With a null
    // presenter, surveyClickHandler stays null, so the list receives null and the button loses its
    // listener.
    if ((dirtyFlags & 0x5L) != 0) {
        if ((survey) != null) {
            if (clickHandler == null) {
                clickHandler = new SurveyClickHandler();
            }
            surveyClickHandler = clickHandler.withSurvey(survey);
        }
    }

        if ((dirtyFlags & 0x5L) != 0) {
            this.itemsList.setPanelModel(survey);
            this.addButton.setOnClickListener(surveyClickHandler);
        }
    // Runs on every pass, not only when 0x5 matched, so work pending inside the included list is
    // flushed too.
    executeBindingsOn(itemsList);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Still pending when only the included list has work, even if this binding's own bits are
    // clear.
    if (itemsList.hasPendingBindings()) {
        return true;
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    itemsList.invalidateAll();
    requestRebind();
  }
}
