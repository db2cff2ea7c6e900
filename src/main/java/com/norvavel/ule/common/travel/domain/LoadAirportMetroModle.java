/*
 * Reads the metro lines to an airport per terminal: the base class reads the reply first, then
 * each terminal object becomes a TerminalMetro in reply order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metro lines to an airport, by terminal.
 */
public class LoadAirportMetroModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Never null: it starts empty and stays empty when the terminal key is missing or not an
	 * array.
	 */
	public List<TerminalMetro> terminal = new ArrayList<TerminalMetro>();

	public LoadAirportMetroModle() {
	}

	public LoadAirportMetroModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("terminal")) {
			JSONArray ja = jsn.optJSONArray("terminal");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					terminal.add(new TerminalMetro(ja.getJSONObject(i)));
				}
			}
		}
	}
}
