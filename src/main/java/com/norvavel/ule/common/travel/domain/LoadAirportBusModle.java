/*
 * Reads the airport buses grouped by terminal: after the base class reads the reply, each object
 * of the terminal array becomes a TerminalBus, kept in reply order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The airport buses, by terminal.
 */
public class LoadAirportBusModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and stays so if the reply has no terminal array.
	 */
	public List<TerminalBus> terminal = new ArrayList<TerminalBus>();

	public LoadAirportBusModle() {
	}

	public LoadAirportBusModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("terminal")) {
			JSONArray ja = jsn.optJSONArray("terminal");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					terminal.add(new TerminalBus(ja.getJSONObject(i)));
				}
			}
		}
	}
}
