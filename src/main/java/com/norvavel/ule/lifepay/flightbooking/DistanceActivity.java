/*
 * Shows a fixed list of distance ranges, highlights the one at the index passed in the INDEX
 * extra, and returns the tapped row's index under the same INDEX key with RESULT_OK.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * 选择距离
 */
public class DistanceActivity extends BaseActivity {
    public static final String INDEX = "index";
    /**
     * Order matters: callers get only the row index back, so index 0 is "不限" and 6 is "10公里以内".
     */
    private String[] data = {"不限", "500米以内", "1公里以内", "2公里以内", "4公里以内", "8公里以内", "10公里以内"};
    ListView distance_list;
    int section;

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is not reused, so every row
            // starts in the default text colour before the highlight check.
            View view = getLayoutInflater().inflate(R.layout.ulife_hotel_distance_item, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            // Highlights the currently chosen range; section comes from the caller's INDEX extra
            // and defaults to 0, which marks "不限".
            if (position == section) {
                text.setTextColor(getResources().getColor(R.color.green_bg));
            }
            text.setText(data[position]);
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_hotel_distance);
        requestTitleBar().setTitle("选择距离");
        distance_list = (ListView) findViewById(R.id.distance_list);
        section = getIntent().getIntExtra(INDEX, 0);
        distance_list.setAdapter(adapter);
        distance_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The list has no header, so position equals the index into data.
                i.putExtra(INDEX, position);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public String getName() {
        return "DISTANCE";
    }

}
