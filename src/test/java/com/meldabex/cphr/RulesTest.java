package com.meldabex.cphr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.auth.LoginSession;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import config.ApiConfig;

/** The rules the account jobs rest on: the password pattern, the wire crypto, token freshness. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RulesTest {

	@Test
	public void passwordNeedsDigitLetterAndSymbolEightToTwenty() {
		String p = ApiConfig.PASSWORD_PATTERN;
		assertTrue("Hr@2024pass".matches(p));
		assertTrue("a1#aaaaa".matches(p));
		assertFalse("a1#aaaa".matches(p)); // 7
		assertFalse("a1#aaaaaaaaaaaaaaaaaa".matches(p)); // 21
		assertFalse("abcdefgh1".matches(p)); // no symbol
		assertFalse("12345678#".matches(p)); // no letter
		assertFalse("abcdefg#".matches(p)); // no digit
	}

	@Test
	public void requestAndReplyCrypto() throws Exception {
		// a password as sent: one line, readable only with key 0
		String sent = CryptoUtil.encode("Hr@2024pass");
		assertFalse(sent.contains("\n"));
		assertEquals("Hr@2024pass", CryptoUtil.decrypt(sent, CryptoUtil.keys[0], CryptoUtil.ivs[0]));
		assertNull(CryptoUtil.decrypt(sent, CryptoUtil.keys[1], CryptoUtil.ivs[1]));
		// a request param: "time###json" with the mode's key
		String param = CryptoUtil.encryptParam("{\"imei\":\"x\"}", 2, 2);
		String plain = CryptoUtil.decrypt(param, CryptoUtil.keys[2], CryptoUtil.ivs[2]);
		assertTrue(plain, plain.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d###\\{\"imei\":\"x\"\\}"));
		// a reply: {"result": payload encrypted with the mode's key}; no errcode means success
		String body = new JSONObject().put("result", CryptoUtil.encrypt("{\"item\":{}}", 1, 1)).toString();
		String payload = CryptoUtil.decryptResponse(CryptoUtil.decodeResponse(body), 1);
		ResponseResult ok = CryptoUtil.parseResult(payload);
		assertEquals(0, ok.code);
		ResponseResult refused = CryptoUtil.parseResult("{\"errcode\":-4,\"errmsg\":\"登录已过期\"}");
		assertEquals(-4, refused.code);
		assertEquals("登录已过期", refused.message);
		assertNull(CryptoUtil.parseResult("<html>维护中</html>"));
	}

	@Test
	public void tokenFreshnessCountsTheServerClock() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// three hours left: fresh for the 2 h the app wants
		assertTrue(session(now + 3 * 3600, now).isAppTokenFresh(7200000L));
		// one hour left: stale
		assertFalse(session(now + 3600, now).isAppTokenFresh(7200000L));
		// one hour left by our clock: the server clock's lead at issue time is taken off (90 min
		// ahead: expired by the server's clock, stale); a server clock behind ours adds nothing
		assertFalse(session(now + 3600, now + 5400).isAppTokenFresh(7200000L));
		assertFalse(session(now + 3600, now - 5400).isAppTokenFresh(7200000L));
		// three hours left by our clock, but the server's lead leaves 1.5 h by its clock: stale
		assertFalse(session(now + 3 * 3600, now + 5400).isAppTokenFresh(7200000L));
	}

	private static LoginSession session(long expire, long serverTime) throws Exception {
		return LoginSession.fromJson(new JSONObject().put("stuid", "100231").put("app_token", "t")
				.put("app_token_expire", expire).put("servertime", serverTime));
	}
}
