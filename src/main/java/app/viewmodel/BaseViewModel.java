/*
 * Holds the SettingsHub that each subclass reaches through app, on top of the data-binding
 * observable base.
 */
package app.viewmodel;

import androidx.databinding.BaseObservable;

import app.logging.Logger;

public abstract class BaseViewModel extends BaseObservable {
    protected SettingsHub app;

    /** Constructor.
     *
     */
    public BaseViewModel(SettingsHub app) {
        Logger.debug("ctor()");
        this.app = app;
    }
}
