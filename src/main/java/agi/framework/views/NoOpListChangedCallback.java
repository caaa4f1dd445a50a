/*
 * Supplies empty bodies for four of the list-change notifications, so a subclass only has to
 * implement onItemRangeChanged, which stays abstract; changes reported through those four are
 * ignored.
 */
package agi.framework.views;

import androidx.databinding.ObservableList;

public abstract class NoOpListChangedCallback extends ObservableList.OnListChangedCallback {

    @Override
    public void onChanged(ObservableList sender) {
        // Do Nothing
    }

    @Override
    public void onItemRangeInserted(ObservableList sender, int start, int count) {
        // Do Nothing
    }

    @Override
    public void onItemRangeMoved(ObservableList sender, int start, int end, int count) {
        // Do Nothing
    }

    @Override
    public void onItemRangeRemoved(ObservableList sender, int start, int count) {
        // Do Nothing
    }
}
