/*
 * Keeps the navigation drawer's menu items in step with app state. The constructor reads the menu
 * and the drawer layout that holds the navigation view, then registers a drawer listener. Each
 * time the drawer starts settling, the listener unchecks every item. It then enables or shows
 * items from the connection flag and from the survey and simulation view-model flags. dispose
 * removes the listener and drops every reference, so no further updates happen after it.
 */
package app.adapters;

import agi.framework.app.AGIApplication;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.logging.Logger;
import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;
import com.google.android.material.navigation.NavigationView;

public class DrawerMenuController {
    protected ConnectionViewModel viewModel;
    protected NavigationView navigationView;
    protected Menu menu;
    protected DrawerLayout drawerLayout;

    public DrawerMenuController(NavigationView navigationView, ConnectionViewModel viewModel) {

        this.viewModel = viewModel;
        this.navigationView = navigationView;

        menu = navigationView.getMenu();
        // The navigation view's direct parent must be a DrawerLayout, or this cast throws
        // ClassCastException.
        drawerLayout = (DrawerLayout) this.navigationView.getParent();
        drawerLayout.addDrawerListener(drawerListener);
    }

    public void dispose() {
        Logger.log("dispose()");

        // The null check lets dispose run more than once; later calls only log.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(drawerListener);
        }

        viewModel = null;
        navigationView = null;
        menu = null;
        drawerLayout = null;
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.log("finalize()");
        super.finalize();
    }

    /**
     * Listener that receives events from the DrawerLayout.
     */
    protected DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        /**
         * Called when a drawer's position changes.
         *
         * @param slideOffset The new offset of this drawer within its range, from 0-1
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) { /* Do Nothing */ }

        @Override
        public void onDrawerClosed(View drawerView) { /* Do Nothing */ }

        @Override
        public void onDrawerOpened(View drawerView) { /* Do Nothing */ }

        /**
         * Called when the drawer motion state changes.
         * @param newState The new drawer motion state
         */
        @Override
        @SuppressWarnings("ConstantConditions")
        public void onDrawerStateChanged(int newState) {

            // Work runs only when the drawer enters the settling state, so the flags are read per
            // open or close animation rather than on every slide step.
            if (newState == DrawerLayout.STATE_SETTLING) {
                final boolean isMarineSurvey = AGIApplication.vmLocator.getSurveyViewModel().isMarineMode();
                final boolean isSurveyActive = AGIApplication.vmLocator.getSurveyViewModel().isMarineOptions();
                final boolean isSimulation = AGIApplication.vmLocator.getSimulationViewModel().isInternalUser();

                //
                // Disable connection based menu items according to the connection state
                // and clear check marks on all menu items.
                //
                for (int i = 0; i < menu.size(); ++i) {

                    final MenuItem menuItem = menu.getItem(i);
                    // Every item is unchecked on each pass, including items the switch below does
                    // not match.
                    menuItem.setChecked(false);

                    switch (menuItem.getItemId()) {

                        case R.id.transfer_data:
                        case R.id.remote_control:
                        case R.id.flash_firmware:
                            // Connection-based items stay visible and are only greyed out while
                            // the connection flag is false.
                            menuItem.setEnabled(viewModel.connected.get());
                            break;

                        case R.id.guided_navigation_menu:
                        case R.id.nmea_diagnostics_menu:
                        case R.id.survey_planner_menu:
                            // These items are hidden as well as disabled when their flag is false.
                            // Items with any other ID keep their current enabled and visible
                            // state.
                            menuItem.setEnabled(isSurveyActive);
                            menuItem.setVisible(isSurveyActive);
                            break;

                        case R.id.marine_mode_menu:
                            menuItem.setEnabled(isMarineSurvey);
                            menuItem.setVisible(isMarineSurvey);
                            break;

                        case R.id.start_simulation_menu:
                            menuItem.setEnabled(isSimulation);
                            menuItem.setVisible(isSimulation);
                            break;
                    }
                }
            }
        }
    };

}
