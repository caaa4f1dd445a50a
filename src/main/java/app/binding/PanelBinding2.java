/*
 * Abstract data-binding base for a panel that exposes a header layout, a checkbox, an expandable
 * list and a footer layout as final views, and binds a SurveyPresenter that subclasses receive
 * through setPanelModel.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

public abstract class PanelBinding2 extends ViewDataBinding {

    protected SurveyPresenter mPanelModel;
    public final CheckBox checkBox;
    public final ExpandableListView expandableList;
    public final LinearLayout footerLayout;
    public final LinearLayout panelHeader;

    /**
     * The view arguments come in a different order from the field declarations: header, list,
     * footer, then checkbox.
     */
    protected PanelBinding2(Object bindingComponent, View root, int localFieldCount, LinearLayout panelHeader, ExpandableListView expandableList, LinearLayout footerLayout, CheckBox checkBox) {
        super(bindingComponent, root, localFieldCount);
        this.panelHeader = panelHeader;
        this.expandableList = expandableList;
        this.footerLayout = footerLayout;
        this.checkBox = checkBox;
    }

    public abstract void setPanelModel(SurveyPresenter panelModel);
}
