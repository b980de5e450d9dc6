package com.ibm.gcm;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.HTTPRestException;
import com.norterix.ap.common.bean.mobile.RequestLightBean;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * Push notifications to the mobile app: posts <code>{"to": device, "data": request}</code> as JSON
 * to the push service URL of the settings (key {@value #PUSH_URL_KEY}).
 */
public final class GCMClient {

	public static final String PUSH_URL_KEY = "push.url";

	private static final int TIMEOUT_MILLIS = 10000;

	private GCMClient() {
	}

	/**
	 * Sends the push message of a request to a device.
	 * 
	 * @throws BackendException HTTPRestException with the HTTP status when the push service
	 *         answers an error, -1 when it cannot be reached or no URL is configured.
	 */
	public static void sendNotification(RequestLightBean request, String device) throws BackendException {
		String url = Global.getSetting(PUSH_URL_KEY);
		// The URL is checked before any JSON or connection work; -1 marks an error with no HTTP
		// status.
		if (url == null || url.trim().isEmpty()) {
			throw new HTTPRestException(-1, "No push service URL (" + PUSH_URL_KEY + ") in the settings");
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("to", device);
		// JSON-B writes the request bean as the "data" object, and LinkedHashMap keeps "to" first.
		message.put("data", request);
		String body;
		try (Jsonb jsonb = JsonbBuilder.create()) {
			body = jsonb.toJson(message);
		} catch (Exception e) {
			HTTPRestException ex = new HTTPRestException(-1, "Cannot write the push message: " + e);
			ex.setCausedBy(e);
			throw ex;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url.trim()).openConnection();
			connection.setRequestMethod("POST");
			// Both timeouts are 10 seconds, so an unreachable service fails the call instead of
			// blocking it.
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// getResponseCode sends the request and waits for the answer; any status outside
			// 200-299 is an error.
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HTTPRestException(status, "Push service answered HTTP " + status);
			}
		} catch (IOException e) {
			HTTPRestException ex = new HTTPRestException(-1, "Push service not reachable at " + url + ": " + e);
			ex.setCausedBy(e);
			throw ex;
		} finally {
			if (connection != null) {
				// The connection is disconnected on success and on failure.
				connection.disconnect();
			}
		}
	}
}
