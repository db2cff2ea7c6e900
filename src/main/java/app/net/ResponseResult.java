package app.net;

import com.meldabex.webservice.ServerRequestResult;

/**
 * The parsed head of a service reply: code (0 = success) and message. Same shape as the
 * webservice ServerRequestResult, which it extends.
 */
public class ResponseResult extends ServerRequestResult {

	public ResponseResult() {
		super();
	}

	public ResponseResult(int code, String message) {
		super(code, message);
	}
}
