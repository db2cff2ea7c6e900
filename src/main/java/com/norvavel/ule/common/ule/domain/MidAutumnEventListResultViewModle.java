/*
 * Builds a list of activity models from the optional "activity" array. It does not extend the base
 * result model.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidAutumnEventListResultViewModle implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<MidAutumnEventResultViewModle> activity = new ArrayList<MidAutumnEventResultViewModle>();

    public MidAutumnEventListResultViewModle(JSONObject jsn) throws JSONException {
        // When "activity" is absent the list stays empty. A bad element throws out of the
        // constructor and discards the whole list.
        if (jsn.has("activity")) {
            JSONArray data = jsn.getJSONArray("activity");
            for(int i=0;i<data.length();i++){
                activity.add(new MidAutumnEventResultViewModle(data.getJSONObject(i)));
            }
        }
    }

}
