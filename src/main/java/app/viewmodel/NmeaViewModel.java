/*
 * Collects NMEA sentences for display. Subscribers on the main thread take GPS, depth and
 * temperature views off the app event bus. The set methods store the latest sentence of each kind,
 * merge it into a sorted list with one entry per sentence type, and copy its values into the
 * static fields of NmeaUnits. Flags report whether any data, a GGA sentence or a VTG sentence has
 * arrived. reset empties the list and fields but leaves the NmeaUnits values in place.
 */
package app.viewmodel;

import agi.app.NmeaUnits;
import agi.framework.app.AGIApplication;

import android.view.View;

import app.chart.data.ObservableArrayList;
import app.events.HelpEvent;
import app.logging.Logger;
import app.ui.items.DepthSentence;
import app.ui.items.GpsSentence;
import app.ui.items.NmeaSentence;
import app.ui.items.TemperatureSentence;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.agi.app.base.R;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import streams.CoordinateStreams;

import views.DepthView;
import views.GpsView;
import views.TemperatureView;

public class NmeaViewModel extends BaseViewModel {
    public ObservableArrayList<NmeaSentence> sentences;
    public ObservableField<GpsSentence> ggaSentence;
    public ObservableField<GpsSentence> gsaSentence;
    public ObservableField<DepthSentence> vtgSentence;
    public ObservableField<TemperatureSentence> rmcSentence;
    public ObservableBoolean hasData;
    public ObservableBoolean hasGga;
    public ObservableBoolean hasVtg;

    public NmeaViewModel(SettingsHub settings) {
        super(settings);

        sentences = new ObservableArrayList<>();
        ggaSentence = new ObservableField<>();
        vtgSentence = new ObservableField<>();
        rmcSentence = new ObservableField<>();
        gsaSentence = new ObservableField<>();
        hasData = new ObservableBoolean();
        hasGga = new ObservableBoolean();
        hasVtg = new ObservableBoolean();

        // All fields exist and are reset before the bus registration that follows, so a posted
        // event never meets a null field.
        reset();
        // The external GPS reader (SocketLineReader) posts each sentence it reads as a read-out.
        AGIApplication.eventBus.register(this);
    }

    /** A position read from the external GPS: into the list and the marine read-outs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsView(GpsView view) {
        // The cast assumes a GpsView carries a GpsSentence; the depth and temperature handlers
        // make the same assumption for their types.
        setGga((GpsSentence) view.getSentence());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDepthView(DepthView view) {
        setVtg((DepthSentence) view.getSentence());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemperatureView(TemperatureView view) {
        setRmc((TemperatureSentence) view.getSentence());
    }

    private static boolean hasSameId(NmeaSentence a, NmeaSentence b) {
        // Types match ignoring case, so "GPGGA" and "gpgga" share one list entry.
        return b.getType().equalsIgnoreCase(a.getType());
    }

    /**
     * Null input is ignored. The sentence is also merged into the list and the marine read-outs
     * (from the external GPS or a replayed survey).
     */
    public void setGga(GpsSentence value) {
        if (value != null) {
            boolean measuring = app.getMeasureViewModel().measuring.get();
            ggaSentence.set(value);
            addOrUpdate(value);
            hasGga.set(true);
            // raw must split into at least six comma-separated fields, or reading fields[5] throws
            // ArrayIndexOutOfBoundsException; split also drops trailing empty fields.
            String[] fields = value.raw.split(",");
            NmeaUnits.lastSentence = value.raw;
            NmeaUnits.sentenceTime = value.time2;
            NmeaUnits.sentenceDate = value.date;
            NmeaUnits.latitude = fields[3];
            NmeaUnits.latitudeHemisphere = value.latHemisphere;
            NmeaUnits.longitude = fields[5];
            NmeaUnits.longitudeHemisphere = value.lonHemisphere;
            NmeaUnits.knots = value.speed;
        }
    }

    public void setVtg(DepthSentence value) {
        if (value != null) {
            vtgSentence.set(value);
            addOrUpdate(value);
            hasVtg.set(true);
            NmeaUnits.meters = value.depthMeters;
            NmeaUnits.feet = value.depthFeet;
        }
    }

    public void setGsa(GpsSentence value) {
        if (value != null) {
            // Unlike setGga, a GSA sentence sets no flag and writes nothing to NmeaUnits.
            gsaSentence.set(value);
            addOrUpdate(value);
        }
    }

    /**
     * synchronized, so the lookup and the insert or update that follows are not interleaved with
     * another call on this object.
     */
    public synchronized void addOrUpdate(NmeaSentence value) {
        if (value != null) {
            NmeaSentence foundSentence = CoordinateStreams
                    .streamOf(sentences)
                    .firstMatch((s) -> {
                        return hasSameId(value, s);
                    });
            boolean sortRequired = false;
            hasData.set(true);

            // A new type is appended and the list is re-sorted by NmeaSentence's natural order. A
            // known type keeps its existing list object, which only receives the new raw text, so
            // the list holds the first object seen for each type.
            if (foundSentence == null) {
                sentences.add(value);
                sortRequired = true;
            } else {
                foundSentence.setSentence(value.raw);
            }
            if (sortRequired) {
                Collections.sort(sentences);
            }
        }
    }

    public void setRmc(TemperatureSentence value) {
        if (value != null) {
            // An RMC sentence updates the list and the temperatures but sets no has flag.
            rmcSentence.set(value);
            addOrUpdate(value);
            NmeaUnits.celsius = value.celsius;
            NmeaUnits.fahrenheit = value.fahrenheit;
        }
    }

    public void reset() {
        Logger.log("clear()");
        sentences.clear();
        ggaSentence.set(null);
        vtgSentence.set(null);
        rmcSentence.set(null);
        gsaSentence.set(null);
        hasData.set(false);
        hasGga.set(false);
        hasVtg.set(false);
    }

    public float getVtgSpeed() {
        // Returns -1 until a value has been set, as getGgaAltitude does.
        if (vtgSentence.get() != null) {
            return vtgSentence.get().depthMeters;
        } else {
            return -1;
        }
    }

    public float getGgaAltitude() {
        if (ggaSentence.get() != null) {
            return ggaSentence.get().speed;
        } else {
            return -1;
        }
    }


    public void onClickHelp(View view) {
        Logger.trace();
        AGIApplication.eventBus.post(
                new HelpEvent(R.string.help_title_nmea_diagnostics,
                        R.string.help_body_nmea_diagnostics));
    }
}
