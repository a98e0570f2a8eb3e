/*
 * A one-screen map viewer. onCreate parses the place from the intent, creates the MapView with the
 * saved state, drops one marker titled with the name, and puts the camera on it at zoom 16. The
 * later lifecycle methods only forward to the MapView.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.solsavan.R;

/**
 * Shows a place on the map (extras latitude and longitude as text, name and address): a marker
 * at it, the map centred there, and the name and address below.
 */
public class PlaceShowActivity extends Activity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_show);
        // Both coordinate extras must be present and hold decimal text; otherwise parseDouble
        // throws and the screen fails while being created.
        LatLng place = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
                Double.parseDouble(getIntent().getStringExtra("longitude")));
        mMapView = findViewById(R.id.map_place_show);
        mMapView.onCreate(savedInstanceState);
        AMap map = mMapView.getMap();
        map.addMarker(new MarkerOptions().position(place).title(getIntent().getStringExtra("name")));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
        ((TextView) findViewById(R.id.tv_place_show_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_place_show_address)).setText(getIntent().getStringExtra("address"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused and destroyed before the activity's own calls, the reverse of
        // onResume, where the activity goes first.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
