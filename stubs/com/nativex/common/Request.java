/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common;

import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** The stand-in's requests: JSON posted to the server of ServerConfig. */
public class Request {
	/** When set, every request goes through this client. */
	public static HttpClient defaultClient = null;

	/** Posts the data as JSON; the answer read as the given type, or null when the request failed. */
	public static <T> T post(String url, Object requestData, Class<T> responseType) {
		HttpClient client = defaultClient != null ? defaultClient : new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(new Gson().toJson(requestData), ContentType.APPLICATION_JSON));
		try {
			HttpResponse response = client.execute(post);
			String json = EntityUtils.toString(response.getEntity());
			Log.d("Request " + url + " answered " + response.getStatusLine().getStatusCode() + ": " + json);
			return response.getStatusLine().getStatusCode() == 200 ? new Gson().fromJson(json, responseType) : null;
		} catch (Exception e) {
			Log.e("Request " + url + " failed", e);
			return null;
		}
	}
}
