package com.norvavel.ule.api.base;

/**
 * What a request hands to its service's Start/Complete/Error: the reply (the body as a String, or a
 * Bitmap for an image reply), the error text, and the request's Configitem (Config.URL is the path
 * the service was built with).
 */
public class httptaskresult {

	public Object Response = null;

	public String Message = "";

	public Configitem Config = null;

	public httptaskresult() {
	}

	public httptaskresult(Configitem config) {
		this.Config = config;
	}
}
