/*
 * Shows the stored push-message history as a list. The JSON array kept under the "list" preference
 * key is parsed with Gson into HisPushMessageEntity objects and handed to HisPushMessageAdapter.
 * With no stored value, the list is shown empty.
 */
package com.meldabex.cphr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meldabex.utils.HisPushMessageEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import q1.PrefsHelper;

public class HisActivity extends Activity{
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        listView = findViewById(R.id.list);

        List<HisPushMessageEntity> parseJsonToListUsingGson = new ArrayList<>();
        // The "" default means a missing key skips parsing and leaves the empty list in place.
        String json = (String) PrefsHelper.get(this, "list","");
        //list是存储历史推送消息的key
        if (!json.isEmpty()){
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // HisPushMessageEntity objects rather than plain maps.
            Type listType = new TypeToken<List<HisPushMessageEntity>>() {}.getType();
            parseJsonToListUsingGson = gson.fromJson(json, listType);//获取历史推送消息集合对象
        }
        BaseAdapter baseAdapter = new HisPushMessageAdapter(this,parseJsonToListUsingGson);
        listView.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();

    }
}
