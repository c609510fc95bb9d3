/*
 * Client for the app's server. It joins alternating key/value arguments into a URL-encoded form,
 * POSTs the form to ConstData.WEBSERVECE_ROOT plus a path, and parses the full UTF-8 body as one
 * JSON object. The root must already be filled, for example by AutoInitData. toErrorInfo reduces
 * an answer to its ok and msg fields.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.util.ConstData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts a form to the app's server and reads its JSON answer. */
public class HttpUtil {
	public static JSONObject post(String path, Object... keyValues) throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		// Pairs are taken two at a time, and an odd trailing key is dropped. For example, ("uid",
		// 5, "page", 1) becomes "uid=5&page=1". Only the values are encoded, and a null value is
		// sent as "null".
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ConstData.WEBSERVECE_ROOT + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws IOException here when the status is an HTTP error, so no body
		// is parsed in that case.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}

	/** The ok and msg fields of an answer. */
	static ErrorInfo toErrorInfo(JSONObject json) {
		ErrorInfo err = new ErrorInfo();
		// A missing ok field reads as false and a missing msg as an empty string.
		err.setTrue(json.optBoolean("ok"));
		err.setMessage(json.optString("msg"));
		return err;
	}
}
