/*
 * Builds its screen in code, an EditText over a ListView, and runs an AMap input-tips query on
 * each text change. Results go into mTips, the list backing the ArrayAdapter, so refilling it and
 * notifying the adapter refreshes the screen. A sequence counter lets only the newest query's
 * answer count. Tapping a tip turns its point into a LatLng, and the user then picks which map app
 * GoToMap opens for it.
 */
package xsimple.amap.android_placesearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.selvono.xsimple.MenuDialog;
import com.solsavan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xsimple.amap.android_path_record.GoToMap;

/**
 * 地址搜索：输入提示列出匹配的地点（extra "keyword" 为起始关键字），点一项后选地图应用导航过去
 */
public class InputTipsActivity extends Activity {
    /**
     * Shared by the adapter and the item click, so list positions index straight into it. It only
     * ever holds tips that have a point.
     */
    private final List<Tip> mTips = new ArrayList<>();
    private ArrayAdapter<Tip> mAdapter;
    /**
     * Counts queries sent. A callback acts only if the number it captured is still the latest.
     */
    private int mSearchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText keyword = new EditText(this);
        keyword.setHint(R.string.input_tips_hint);
        ListView list = new ListView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(keyword);
        layout.addView(list);
        setContentView(layout);

        // simple_list_item_1 shows each Tip through its toString text.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTips);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigate(mTips.get(position));
            }
        });
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including deleting down to empty text, starts a new query.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the text fires the watcher, so this starts the first search with the caller's
        // keyword.
        keyword.setText(getIntent().getStringExtra("keyword"));
    }

    private void search(String keyword) {
        // For example, typing "a" then "ab" sends queries 1 and 2. If the answer for "a" arrives
        // last, 1 != 2 and it is dropped, so stale tips never replace newer ones.
        final int seq = ++mSearchSeq;
        Inputtips inputtips = new Inputtips(this, new InputtipsQuery(keyword, ""));
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int code) {
                if (seq != mSearchSeq) {
                    return;
                }
                // The list is cleared before the result code is checked, so a failed query empties
                // it rather than leaving the previous tips.
                mTips.clear();
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    for (Tip tip : tips) {
                        // Tips without a point are left out, which is what lets navigate read
                        // getPoint without a check.
                        if (tip.getPoint() != null) {
                            mTips.add(tip);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    private void navigate(Tip tip) {
        final LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
        MenuDialog.builder(this)
                .setMenus(Arrays.asList("高德地图", "百度地图"))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first menu entry; any other index opens the second.
                        if (which == 0) {
                            new GoToMap().OpenGaodeMap(latLng, InputTipsActivity.this);
                        } else {
                            new GoToMap().OpenBaiduMap(latLng, InputTipsActivity.this);
                        }
                    }
                })
                .show();
    }
}
