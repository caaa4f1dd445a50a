package app.viewmodel;

import androidx.databinding.ObservableBoolean;

import app.logging.Logger;
import app.route.RouteMarker;

public class TrackEditViewModel extends BaseViewModel {
    protected RouteMarker track;
    /**
     * Kept as text for binding; "-1" marks no selection after reset.
     */
    protected String index;
    protected String label;
    public ObservableBoolean dirty = new ObservableBoolean();

    /** Constructor.
     *
     */
    public TrackEditViewModel(SettingsHub app) {
        super(app);
        reset();
    }

    /**
     * Clears the view-model
     */
    public void reset() {
        Logger.debug("clear()");
        track = null;
        index = String.valueOf(-1);
        label = null;
        // After reset, track is null, so setIndex, setLabel and save need bind() first.
        dirty.set(false);
    }

    /**
     * Get a table index of selected track.
     *
     * @return The index.
     */
    public String getIndex() {
        return index;
    }

    /**
     * Returns the track label.
     *
     * @return The label.
     */
    public String getLabel() {
        return label;
    }

	/**
	 * Save all changes.
     */
	public void save() {
		// index must parse as an int, or parseInt throws before the index is written.
		track.setDescription(label);
		track.setIndex(Integer.parseInt(index));
	}
	
    /**
     * Sets a table index of selected track.
     *
     * @param value The index.
     */
    public void setIndex(String value) {
        index = value;
        // Marks dirty only when the new value differs from the track; dirty is never cleared here.
        if (!index.equals(String.valueOf(track.getIndex()))) {
            dirty.set(true);
        }
        notifyPropertyChanged(75);
    }

    /**
     * Sets the track label.
     *
     * @param value The label.
     */
    public void setLabel(String value) {
        label = value;
        if (!label.equals(track.getDescription())) {
            dirty.set(true);
        }
        notifyPropertyChanged(83);
    }

    /**
     * Binds the view-model to a specific RouteMarker object.
     *
     * @param track The selected marker.
     */
    public void bind(RouteMarker track) {
        // track must be assigned first, because both setters below compare against it.
        this.track = track;
        setIndex(String.valueOf(this.track.getIndex()));
        setLabel(this.track.getDescription());
        // The setters above may have set dirty while loading the track's own values, so it is
        // cleared last.
        dirty.set(false);
    }
}
