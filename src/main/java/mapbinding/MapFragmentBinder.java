package mapbinding;

import androidx.fragment.app.FragmentActivity;

import com.agi.app.base.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Joins a screen to its map: when the layout holds no map fragment yet, a new one is put into the
 * R.id.map container; the map is then requested and handed to the screen's ready callback.
 */
public class MapFragmentBinder implements OnMapReadyCallback {

    /**
     * Told once the map can be used.
     */
    public interface MapReadyCallback {
        void onMapReady(GoogleMap map);
    }

    protected final MapReadyCallback callback;

    public MapFragmentBinder(SupportMapFragment mapFragment, MapReadyCallback callback) {
        this.callback = callback;

        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            ((FragmentActivity) callback).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map, mapFragment)
                    .commitNow();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        callback.onMapReady(map);
    }
}
