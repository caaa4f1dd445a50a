package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Debug;
import android.view.View;

import app.logging.Logger;
import app.measure.PlaybackSpeed;

import app.events.PositionEvent;

public class PlaybackViewModel extends BaseViewModel {
    protected boolean playing;
    protected boolean looping;
    protected PlaybackSpeed speed;
    protected int zoom;
    protected int rate;
    protected int position;

    /**
     * Stores the ordinal, not the name, so reordering PlaybackSpeed changes what a saved
     * preference means.
     */
    protected static final int defaultSpeed = PlaybackSpeed.ONE_X.ordinal();

    /** Constructor.
     *
     */
    public PlaybackViewModel(SettingsHub app) {
        super(app);
        reset();
    }

    /**
     * Resets the playback parameters.
     */
    public void reset() {
        Logger.trace();
        setLooping(false);
        setPlaying(false);
        // The saved value must be a valid ordinal, or values()[...] throws. Since setSpeed writes
        // the preference back, reset keeps the stored choice.
        setSpeed(PlaybackSpeed.values()[AGIApplication.instance.getAppPreferences().getInt("PLAYBACK_SPEED_SETTINGS_KEY", defaultSpeed)]);
        setPosition(0);
		// Zoom starts at 100 and rate at 0 after every reset.
		setZoom(100);
        setRate(0);
    }

    /**
     * Returns a main playback speed.
     */
    public PlaybackSpeed getSpeed() {
        return speed;
    }

    /** Returns a main zoom value.
     */
    public int getZoom() {
        return zoom;
    }

    /**
     * Returns the start offset; always zero.
     */
    public int getStartOffset()
    {
        return 0;
    }

    /**
     * Returns a main position.
     */
    public int getPosition() {
        return position;
    }

    /** Returns whether playback is running.
     *
     * @return True if playing, false otherwise.
     */
    public boolean getPlaying() {
        return playing;
    }

    /** Returns whether playback repeats.
     *
     * @return True if looping, false otherwise.
     */
    public boolean getLooping() {
        return looping;
    }

    /**
     * Checks whether a designated Google account is present or a debugger is attached.
     *
     * @return true if the designated account is found or a debugger is connected, false otherwise.
     */
    public boolean isInternalUser() {
		// Only accounts of type "com.google" are scanned.
		Account[] accounts = AccountManager.get(AGIApplication.instance.getApplicationContext()).getAccountsByType("com.google");
		boolean internalUser = false;
		for (int i = 0; i < accounts.length; i++) {
		    Account account = accounts[i];
		    // The name match ignores case, and null entries are skipped.
		    if (account != null && account.name.equalsIgnoreCase("staff.account@mail.example")) {
		        internalUser = true;
		    }
		}
        // An attached debugger alone is enough to return true, even with no matching account.
        return internalUser || Debug.isDebuggerConnected();
    }

    /**
     * Handles user click on Play button.
     * @param view The view on which click was registered.
     */
    public void togglePlaying(View view) {
        Logger.trace();
        // Flips the current state, so each click alternates between start and stop.
        setPlaying(!getPlaying());
    }

    /**
     * Sets playback speed.
     * @param speed The playback speed.
     */
    public void setSpeed(PlaybackSpeed speed) {
        // Equal speeds are skipped, so repeating a value neither rewrites the preference nor
        // notifies bindings.
        boolean changed = this.speed != speed;
        if (changed) {
            this.speed = speed;
            // apply() queues the write asynchronously, so the preference may lag briefly behind
            // this.speed.
            AGIApplication.instance.getAppPreferences().edit().putInt("PLAYBACK_SPEED_SETTINGS_KEY", this.speed.ordinal()).apply();
            notifyPropertyChanged(105);
        }
    }

    /** Sets the playing state.
     *
     * @param playing True to start play; otherwise false.
     */
    public void setPlaying(boolean playing) {
        Logger.debug("playing: %b", playing);
        boolean changed = this.playing != playing;
        if (changed) {
            this.playing = playing;
            notifyPropertyChanged(106);
        }
    }

    /** Sets zoom level.
     * @param value The zoom level.
     */
    public void setZoom(int value)
    {
        boolean changed = zoom != value;
        if (changed) {
            zoom = value;
            notifyPropertyChanged(115);
        }
    }

    /** Sets tracking rate.
     * @param value The tracking rate.
     */
    public void setRate(int value)
    {
        boolean changed = rate != value;
        if (changed) {
            rate = value;
            notifyPropertyChanged(116);
        }
    }

	/**
	 * Sets main position.
	 *
	 * @param value The current position.
     */
	public void setPosition(int value)
	{
		// Listeners are notified only on a real change; setting the same position again does
		// nothing.
		boolean changed = position != value;
		if (changed) {
			position = value;
			notifyPropertyChanged(117);
			// A PositionEvent is posted only while playback is stopped, so seeking notifies the
			// bus but playback progress does not.
			if (!getPlaying()) {
				AGIApplication.eventBus.post(new PositionEvent(position));
			}
		}
	}

    /** Sets looping button states.
     *
     * @param looping True to start repeating; otherwise false.
     */
    public void setLooping(boolean looping) {
        boolean changed = this.looping != looping;
        if (changed) {
            this.looping = looping;
            notifyPropertyChanged(129);
        }
    }

}
