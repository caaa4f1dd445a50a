package app.adapters;

import agi.framework.app.AGIApplication;
import agi.framework.views.fab.FloatingActionMenu;

import android.accounts.Account;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.InverseBindingListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.binding.NavHeaderMainBinding;
import app.chart.data.ObservableArrayList;
import app.logging.Logger;
import app.measure.DistanceUnit;
import app.pages.ExpandableItemAdapter;
import app.pages.ItemListAdapter;
import app.route.MarkerChain;
import app.ui.items.NmeaSentence;
import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;
import com.google.android.material.navigation.NavigationView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import text.StringUtils2;

public class ViewBindings {
    /**
     * Only one controller exists at a time. bindNavigationMenu disposes the previous one before it
     * creates a replacement.
     */
    protected static DrawerMenuController drawerMenuController;

    /** Binds a list of accounts to a ListView
     *
     * Also handles setting the click listener for the items.
     *
     * @param listView The ListView to bind the adapter to
     * @param accounts the accounts to show
     */
    public static void bindAccounts(ListView listView, List<Account> accounts) {
        final ListAdapter adapter = new AccountAdapter(accounts);
        listView.setAdapter(adapter);
        // The click listener comes from the shared account view model, not from this adapter.
        listView.setOnItemClickListener(AGIApplication.vmLocator.getAccountViewModel().accountClickListener);
        listView.setSelectionAfterHeaderView();
    }

    public static void bindNavigationMenu(NavigationView navigationView, ConnectionViewModel model) {

        // Dispose the old controller first so it drops its view, menu and model references before
        // a new one is built for this navigation view.
        if (drawerMenuController != null) {
            drawerMenuController.dispose();
            drawerMenuController = null;
        }

        final NavHeaderMainBinding navHeaderBinding =
                NavHeaderMainBinding.bind(navigationView.getHeaderView(0));

        // Write the current model into the binding data.
        navHeaderBinding.setModel(model);

        // The constructor registers the drawer listener, so nothing more is needed here.
        drawerMenuController = new DrawerMenuController(navigationView, model);
    }

    public static void bindExpandableList(ExpandableListView listView, List<MarkerChain> markersLiveData) {
        final ExpandableListAdapter adapter = new ExpandableItemAdapter(markersLiveData);
        listView.setAdapter(adapter);
    }

    public static void bindRecyclerView(RecyclerView recyclerView, ObservableArrayList<NmeaSentence> items) {

        // Create an adapter to manage item views.
        final ItemListAdapter adapter = new ItemListAdapter(items);
        recyclerView.setAdapter(adapter);

        // Use an implementation of layout manager that displays the items in a linear list.
        final LinearLayoutManager lm = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(lm);
    }

    /**
     * Retrieves a double value from a view.
     *
     * @param view a TextView containing a double value
     * @return a double
     */
    public static double getDouble(TextView view) {
        double value = 0;
        // Empty text returns 0 without a parse. Unparseable text also returns 0, so 0 and bad
        // input can't be told apart. Text such as "NaN" or "1e3" does parse, to NaN or 1000.
        if (!TextUtils.isEmpty(view.getText().toString()))
            try {
                value = Double.parseDouble(view.getText().toString());
            } catch (NumberFormatException e) { /* Bad input default to 0*/ }
        return value;
    }

    /**
     * Retrieves a float value from a view.
     *
     * @param view a TextView containing a float value
     * @return a float
     */
    public static float getFloat(TextView view) {
        float value = 0;
        // There is no empty check here. Float.parseFloat throws NumberFormatException on empty
        // text, so that also ends as 0.
        try {
            value = Float.parseFloat(view.getText().toString());
        } catch (NumberFormatException e) { /* Bad Input */ }
        return value;
    }

    /**
     * @param view a TextView containing an integer value
     * @return Returns the value of this TextView as an int.
     */
    public static int getInt(TextView view) {
        int value = 0;
        final String editValue = view.getText().toString();
        // Integer.parseInt rejects decimals and values outside int range, so "1.5" and
        // "2147483648" both give 0.
        if (!TextUtils.isEmpty(editValue))
            try {
                value = Integer.parseInt(editValue);
            } catch (NumberFormatException e) {
                // No Fix - default to 0
            }
        return value;
    }

    /**
     * Returns the current state of a FloatingActionMenu
     *
     * @param menu a Floating Action Menu
     * @return the current state of the menu
     */
    public static boolean isMenuOpen(FloatingActionMenu menu) {
        return menu.isMenuOpen();
    }

    /**
     * Returns the current locale's number format
     * Disables grouping which could confuse our edit fields.
     *
     * @return Returns NumberFormat
     */
    protected static NumberFormat getNumberFormat(View view) {

        //
        // Get the default number format for the current locale.
        //
        final Locale locale = view.getResources().getConfiguration().locale;
        // Parsing and formatting follow the view's locale. For example, a locale with a comma
        // decimal separator reads "1,5" as 1.5.
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        // Any other NumberFormat type is returned with its default grouping.
        if (nf instanceof DecimalFormat) {
            final DecimalFormat df = (DecimalFormat) nf;
            df.setGroupingUsed(false); //Remove the "," so user does not want to delete it.
        }
        return nf;
    }

    public static void setCurrentPage(ViewPager viewPager, int currentPage) {
        // Indices below zero, or not below the value the adapter reports, are only logged, and the
        // pager keeps its page.
        if (currentPage < 0 || currentPage >= viewPager.getAdapter().getCount())
            Logger.logFormat("Invalid parameter: %s value: %s", "currentItem", currentPage);
        else
            viewPager.setCurrentItem(currentPage);
    }

    /**
     * Sets a textview to show a double, unless it already shows that value.
     *
     * @param textView View to set the text on
     * @param value value to show
     */
    public static void setDoubleText(TextView textView, final double value) {

        boolean setValue = false;
        try {
            // An empty field is filled only for a non-zero, non-NaN value, so a 0 never appears in
            // a blank field. A non-empty field is rewritten only when its parsed value differs.
            // For example, "1.50" against 1.5 is left as typed. Text such as "-" throws and is
            // left alone.
            if (!Double.isNaN(value) && value != 0 && textView.getText().length() == 0)
                setValue = true;
            else
                setValue = !Double.isNaN(value) && textView.getText().length() != 0 && Double.parseDouble(textView.getText().toString()) != value;
        } catch (NumberFormatException e) {
            // An error here is normal if the user has still not entered a number.
        }

        // Skipping equal values keeps text watchers, such as the one added by bindTextChanged,
        // from firing again.
        if (setValue)
            textView.setText(String.valueOf(value));
    }

    /**
     * Sets a textview to show a float, unless it already shows that value.
     *
     * @param textView View to set the text on
     * @param value value to show
     */
    public static void setFloatText(TextView textView, final float value) {

        boolean setValue = false;
        try {
            setValue = !Float.isNaN(value) && (value != 0 || (textView.getText().length() != 0));
        } catch (NumberFormatException e) {
            // Nothing is parsed here; the value stays unset.
        }
        try {
            setValue = setValue && value != Float.parseFloat(textView.getText().toString());
        } catch (NumberFormatException e) {
            // An error here is normal if the user has still not entered a number.
        }
        if (setValue)
            textView.setText(String.valueOf(value));
    }

    /**
     * Sets the percent value of a Guideline object
     *
     * @param guideline to update.
     * @param value valid range from 0-1.
     */
    public static void setGuidelinePercent(Guideline guideline, float value){
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = value;
        // Assigning the params back is what makes the view lay out again. Editing them in place is
        // not enough.
        guideline.setLayoutParams(params);
    }

    /**
     * Sets the integer value of an EditText view.
     *
     * @param editText View to set the text on
     * @param value value to show
     */
    public static void setEditInt(EditText editText, final int value) {

        boolean setValue = false;
        try {
            // A 0 is not written into an empty field, so a cleared field stays blank. Non-empty
            // text is replaced only if it parses to a different int. "007" against 7 is kept, and
            // "-" is kept as typed.
            if (value != 0 || editText.getText().length() != 0)
                setValue = editText.getText().length() == 0 || Integer.parseInt(editText.getText().toString()) != value;
        } catch (NumberFormatException e) {
            // An error here is normal if the user has not entered a number.
        }

        if (setValue)
            editText.setText(String.valueOf(value));
    }

    public static void setTextInt(TextView textView, final int value) {

        boolean setValue = false;
        try {
            // Unlike setEditInt, an empty view always gets the value, including 0.
            setValue = textView.getText().length() == 0 || Integer.parseInt(textView.getText().toString()) != value;
        } catch (NumberFormatException e) {
            // An error here is normal if the user has not entered a number.
        }
        if (setValue)
            textView.setText(String.valueOf(value));
    }

    /**
     * Sets the state of a FloatingActionMenu
     *
     * @param menu a FloatingActionMenu
     * @param open a boolean
     */
    public static void setMenuOpen(final FloatingActionMenu menu, final boolean open) {
        menu.setMenuOpen(open);
    }

    /**
     * Sets the listener notified when the menu state changes.
     *
     * @param menu View
     * @param menuOpenListener InverseBindingListener
     */
    public static void setMenuOpenChangedListener(final FloatingActionMenu menu, final InverseBindingListener menuOpenListener) {
        menu.setMenuOpenChangedListener(menuOpenListener);
    }

    /**
     * Notifies the listener when the element's text has changed.
     *
     * @param view TextView
     * @param textChangedListener InverseBindingListener
     */
    public static void bindTextChanged(final TextView view, final InverseBindingListener textChangedListener) {

        // onChange fires on every edit, including programmatic setText calls.
        final TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangedListener.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Each call adds another watcher. Watchers from earlier calls stay attached to the view.
        view.addTextChangedListener(tw);
    }

    /**
     * Extracts a distance value from a TextView
     * based on the current Locale and distance unit
     *
     * @param textView TextView that contains the value
     * @return the number of meters as a double
     */
    public static double getDistanceValue(final TextView textView) {

        final String textText = textView.getText().toString();

        // A lone "+" counts as 0 and never shows an error.
        if (textText.equals("+")) {
            return 0.0;
        }

        //
        // Convert from the current distance unit to meters.
        //
        double value = 0;
        final NumberFormat numberFormat = getNumberFormat(textView);
        try {
            final String text = textText.replace("+", ""); //This is so the user cannot enter "+" to bypass the formatting error.
            // NumberFormat.parse reads the longest valid prefix, so "12abc" yields 12 without an
            // error. Text with no valid prefix, including empty text, throws ParseException.
            final Number number = numberFormat.parse(text);

            value = number.doubleValue();

            //
            // Distance values are stored in meters,
            // convert from the current distance unit.
            //
            final DistanceUnit unitType =
                    AGIApplication.vmLocator.getUnitsViewModel().getUnit();
            // Feet are converted to meters. For example, 10 ft becomes 10 / 3.28084 ≈ 3.048 m.
            if (unitType == DistanceUnit.FEET)
                value /= 3.2808399200439453;
        }
        catch (final ParseException ex) {
            //If a number was entered then the format is invalid therefore ensure the error is displayed
            //Don't display error if user typed letters
            //Don't display error for "." or "+" or "-" or "+." or "-."
            if (StringUtils2.containsDigit(textText) && !(textText.equals(".") || textText.equals("+") || textText.equals("-") ||
                    textText.equals("+.") || textText.equals("-.")))
                textView.setError(textView.getResources().getString(R.string.bad_number));
        }
        // On a parse failure, 0 is returned, the same as a real zero.
        return value;
    }

    /**
     * Sets a textView based on the current Locale and distance unit
     *
     * @param textView TextView object to be updated
     * @param value distance in meters
     * @return the text for the value
     */
    public static String setDistanceText(final TextView textView, double value) {

        // Negative infinity never equals a finite value, so unparseable prior text is always
        // treated as different.
        double priorValue = Double.NEGATIVE_INFINITY;
        final String priorText = textView.getText().toString();

        //
        // distance values are stored in meters have to convert to
        // the current distance unit.
        //
        final DistanceUnit unitType =
                AGIApplication.vmLocator.getUnitsViewModel().getUnit();
        // The comparison and the display use the current unit. For example, 3.048 m becomes ≈ 10
        // ft.
        if (unitType == DistanceUnit.FEET)
            value *= 3.2808399200439453;

        final NumberFormat numberFormat =
                getNumberFormat(textView);
        try {
            final Number number = numberFormat.parse(priorText);
            priorValue = number.doubleValue();
        } catch (final ParseException ex) {
            // Unparseable text counts as a different value.
        }

        // Numerically equal text is kept as typed, for example "12.50" for 12.5, so the user's
        // input is not reformatted.
        if (priorValue == value)
            return priorText;

        final String text = numberFormat.format(value);
        // Zero and NaN are formatted and returned but not written, so the view keeps its old text
        // and may differ from the return value.
        if (!Double.isNaN(value) && value != 0)
            textView.setText(text);

        return text;
    }
}
