/*
 * Shows one staff member's trajectory on an AMap map. initContentView sets up the views and init
 * reads the staff id from shared preferences. onCreate then readies the MapView and calls
 * loadTrack. loadTrack's asynchronous Retrofit callback parses the JSON reply and passes its data
 * object to showTrack, which fills the panel, draws the line and end markers, and fits the camera
 * to the track. Every lifecycle call is forwarded to the MapView, and the same userId feeds both
 * the request and the CRM link.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The track of one staff member, whose id the caller stored under "persionMapId": the trajectory
 * the server holds for the day, drawn as a line from the first fix to the last, with a marker at
 * each end. The panel shows who it is and the time span; it opens the attendance history and,
 * when opened from the native maps (showInfo), the staff page of the CRM with state and offScale.
 */
public class PersonTrackMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private AMap aMap;
    private TextView tvName, tvDart, tvTime;
    private String userId;

    /**
     * The three extras are read back only in initContentView (showInfo) and onClick (state,
     * offScale). The staff id is not passed here; it must already be stored under "persionMapId".
     */
    public static void startMe(Context context, String state, String offScale, boolean showInfo) {
        Intent intent = new Intent(context, PersonTrackMapActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("offScale", offScale);
        intent.putExtra("showInfo", showInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is assigned only in initContentView, so that must have run by this point. The
        // MapView must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        loadTrack();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_person_track_map);
        mMapView = findViewById(R.id.track_map);
        tvName = findViewById(R.id.tv_name);
        tvDart = findViewById(R.id.tv_dart);
        tvTime = findViewById(R.id.tv_time);
        findViewById(R.id.ll_history).setOnClickListener(this);
        View info = findViewById(R.id.ll_info);
        info.setOnClickListener(this);
        info.setVisibility(getIntent().getBooleanExtra("showInfo", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void init() {
        // Defaults to an empty string, and the request below then goes out with an empty user_id.
        userId = SharedPrefsHelper.get("persionMapId", "");
        TitleBar titleBar = findViewById(R.id.title);
        titleBar.setTitle("人员轨迹");
    }

    private void loadTrack() {
        // The reply is taken as a raw string and parsed by hand in onResponse rather than mapped
        // to a type.
        LogicEngine.getInstance().getNoLoginMxmClient(this).getPersionTrackData(ConfigUtil.getProtalHost()
                + "/sfa/api/v1/sfa/trajectory/getStaffTrajectory?user_id=" + userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // HTTP errors are dropped, and so is a reply that arrives after the screen began
                // finishing, so nothing is drawn on a closing map.
                if (!response.isSuccessful() || isFinishing()) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject(response.body());
                    JSONObject data = body.optJSONObject("data");
                    // Only an application code of "200" with a data object gets drawn. Any other
                    // reply leaves the panel as laid out, and a body that is not JSON is only
                    // logged.
                    if (body.optString("code").equals("200") && data != null) {
                        showTrack(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void showTrack(JSONObject data) {
        tvName.setText(data.optString("userName"));
        tvDart.setText(data.optString("orgName"));
        JSONArray points = data.optJSONArray("points");
        List<LatLng> line = new ArrayList<>();
        // A missing points array leaves the list empty. Otherwise points map one to one, so index
        // i in line matches index i in points, which the time text below relies on.
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject p = points.optJSONObject(i);
            line.add(new LatLng(p.optDouble("latitude"), p.optDouble("longitude")));
        }
        // An empty track shows the no-data text and draws nothing; this also keeps the bounds and
        // zoom code from running on no points.
        if (line.isEmpty()) {
            tvTime.setText(R.string.business_no_data);
            return;
        }
        // Uses the first and last fixes' times. With a single point, the same time appears on both
        // sides.
        tvTime.setText(points.optJSONObject(0).optString("time") + " - " + points.optJSONObject(line.size() - 1).optString("time"));
        aMap.addPolyline(new PolylineOptions().addAll(line).width(8).color(getResources().getColor(R.color.cor_se)));
        // Both the start marker and the end marker below are centred on their point. With one
        // point, they sit on top of each other.
        aMap.addMarker(new MarkerOptions().position(line.get(0)).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_map)));
        aMap.addMarker(new MarkerOptions().position(line.get(line.size() - 1)).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_big_map)));
        // the whole track in view: its middle at the centre, a third of the screen per span
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : line) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        // Takes the larger of the latitude and longitude extents and triples it, with a floor of
        // 0.001 degrees so the log below stays finite for a single point. For example, an extent
        // of 0.01 gives span 0.03 and zoom log2(360 / 0.03) = log2(12000) ≈ 13.55. A single point
        // gives span 0.001 and log2(360000) ≈ 18.46, which the min caps to 17.
        double span = Math.max(1e-3, Math.max(north - south, east - west) * 3);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((south + north) / 2, (west + east) / 2),
                (float) Math.min(17, Math.log(360 / span) / Math.log(2))));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_history) {
            startActivity(new Intent(this, HisClockInActivity.class));
        } else if (view.getId() == R.id.ll_info) {
            // The CRM page gets the staff id plus the state and offScale extras from startMe. If
            // the screen was started without them, string concatenation puts "null" into the
            // query.
            EquipUtils.startCRM("CRM", "客户关系管理", "./crm/index.html#/staff360?empId=" + userId + "&status="
                    + getIntent().getStringExtra("state") + "&offScale=" + getIntent().getStringExtra("offScale"), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This and the other lifecycle overrides hand the call on to the MapView, so the map
        // pauses, resumes, saves and releases together with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
