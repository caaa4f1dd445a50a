/*
 * Abstract data-binding class for a steering and navigation overlay. It holds text views, icons,
 * zoom buttons, switches, constraint guidelines, a path overlay, steering views and the binding of
 * an included text-grid panel. It also declares five bindable model fields, each with an abstract
 * setter left to a concrete subclass. The constructor forwards the binding component, root and
 * observed-field count to ViewDataBinding and assigns each view once, so every view field is
 * final.
 */
package app.binding;

import agi.framework.views.PathOverlayView;
import agi.framework.views.SteeringView;
import agi.framework.views.SteeringViewArrows;
import agi.framework.views.fab.FloatingActionButton;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.PlaybackViewModel;

public abstract class SteeringOverlayBinding extends ViewDataBinding
{
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final ImageView headingIcon;
    @NonNull
    public final FloatingActionButton zoomInButton;
    @NonNull
    public final FloatingActionButton zoomOutButton;
    @NonNull
    public final ImageView compassIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView bearingText;
    @NonNull
    public final TextView unitsText;
    @NonNull
    public final Switch modeSwitch;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final Guideline guidelineMiddle;
    @NonNull
    public final Guideline guidelineCenter;
    /**
     * A nested binding rather than a View, so the panel's own views are reached through it.
     */
    @NonNull
    public final TextGridBinding includedPanel;
    @NonNull
    public final PathOverlayView pathOverlay;
    @NonNull
    public final Switch gridSwitch;
    @NonNull
    public final Switch trailSwitch;
    @NonNull
    public final Switch northUpSwitch;
    /**
     * None of the five bindable model fields is assigned in this class; only the subclass setters
     * can fill them.
     */
    @Bindable
    protected NmeaViewModel mSteeringModel;

    public final Switch nightSwitch;

    public final TextView speedText;

    public final Switch followSwitch;

    @NonNull
    public final SteeringView steeringView;

    @NonNull
    public final SteeringViewArrows steeringArrows;

    public final Switch lockSwitch;
    @Bindable
    protected MapViewModel mMapModel;
    @NonNull
    public final TextView startText;

    public final TextView endText;

    @Bindable
    protected GpsLoggerViewModel mFabModel;

    @Bindable
    protected NavSettings mSegmentModel;

    @Bindable
    protected PlaybackViewModel mSettingsModel;



    /**
     * The parameter order differs from the field order. speedText comes second, and panelBinding
     * is stored as includedPanel. A subclass must pass its views in exactly this order, because
     * several neighbours share a type and a swap would still compile.
     */
    protected SteeringOverlayBinding(final Object o, final View view, final int n, final TextView distanceText, final TextView speedText, final ImageView headingIcon, final FloatingActionButton zoomInButton, final FloatingActionButton zoomOutButton, final ImageView compassIcon, final TextView titleText, final TextView subtitleText, final TextView bearingText, final TextView unitsText, final Switch modeSwitch, final Guideline guidelineStart, final Guideline guidelineEnd, final Guideline guidelineTop, final Guideline guidelineBottom, final Guideline guidelineMiddle, final Guideline guidelineCenter, final TextGridBinding panelBinding, final PathOverlayView pathOverlay, final Switch gridSwitch, final Switch trailSwitch, final Switch northUpSwitch, final Switch nightSwitch, final Switch followSwitch, final SteeringView steeringView, final SteeringViewArrows steeringArrows, final TextView startText, final TextView endText, final Switch lockSwitch)
    {
        // n is the number of local fields ViewDataBinding will observe.
        super(o, view, n);
        this.distanceText = distanceText;
        this.speedText = speedText;
        this.headingIcon = headingIcon;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.compassIcon = compassIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bearingText = bearingText;
        this.unitsText = unitsText;
        this.modeSwitch = modeSwitch;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineCenter = guidelineCenter;
        this.includedPanel = panelBinding;
        this.pathOverlay = pathOverlay;
        this.gridSwitch = gridSwitch;
        this.trailSwitch = trailSwitch;
        this.northUpSwitch = northUpSwitch;
        this.nightSwitch = nightSwitch;
        this.followSwitch = followSwitch;
        this.steeringView = steeringView;
        this.steeringArrows = steeringArrows;
        this.startText = startText;
        this.endText = endText;
        this.lockSwitch = lockSwitch;
    }

    /**
     * setFabModel takes the GpsLoggerViewModel type held by mFabModel.
     */
    public abstract void setFabModel(@Nullable GpsLoggerViewModel p0);

    public abstract void setSteeringModel(@Nullable NmeaViewModel p0);

    /**
     * PlaybackViewModel is the type of mSettingsModel, although this setter's name says
     * SettingsPanel.
     */
    public abstract void setSettingsPanelModel(@Nullable PlaybackViewModel p0);

    /**
     * NavSettings is the type of mSegmentModel.
     */
    public abstract void setSegmentModel(@Nullable NavSettings p0);

    public abstract void setMapModel(@Nullable MapViewModel p0);

}
