package app.adapters;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.databinding.InverseBindingListener;

public class AdapterBindings {

    /**
     * Sets the current selected item for an AdapterView object
     *
     * @param adapterView View to set the selected item
     * @param value to set as the selected item
     */
    public static void setSelectedItem(final AdapterView<?> adapterView, final Object value) {

        //Adapter must be set before setting the selected value
        final Adapter adapter = adapterView.getAdapter();
        // Without an adapter, the selection is left unchanged. The binding has to run again after
        // the adapter is set.
        if (adapter == null)
            return; //Adapter is not set yet

        int position = AdapterView.INVALID_POSITION;
        for (int i = 0; i < adapter.getCount(); ++i) {
            // This is an identity comparison. An equal but distinct object is not found.
            if (adapter.getItem(i) == value) {
                position = i;
                break;
            }
        }
        // When no item matches, INVALID_POSITION is passed on.
        adapterView.setSelection(position);
    }

    /**
     * Updates listener when an item from an AdapterView is selected.
     *
     * @param selectedItemListener adapter item selected listener
     */
    public static void setSelectionListener(final AdapterView adapterView, final InverseBindingListener selectedItemListener) {

        // A null listener clears any previous selection listener.
        if (selectedItemListener == null)
            adapterView.setOnItemSelectedListener(null);
        else {

            adapterView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedItemListener.onChange();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Clearing the selection also notifies, so the bound value is read back in
                    // both cases.
                    selectedItemListener.onChange();
                }
            });
        }
    }
}
