/*
 * Wraps the app's HTTP backend: each public method names a path and delegates to request, which
 * opens a connection, optionally writes a URL-encoded form body, requires status 200 and returns
 * the body as UTF-8 text. The configuration is parsed with Gson into CommonCodeParam, the store
 * list is saved unparsed to preferences, and the token answer is returned as plain text.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The app's backend, at the address of the server_url setting. Calls block: run them off the
 * main thread.
 */
public class DataRepository {

  /**
   * Paths are appended with no separator, so this value must end with a slash for "config" to form
   * its own path segment.
   */
  private final String serverUrl;
  private final SharedPreferences preferences;

  public DataRepository(Context context, SharedPreferences preferences) {
    this.serverUrl = context.getString(R.string.server_url);
    this.preferences = preferences;
  }

  /** GET /config: the app's configuration. */
  public CommonCodeParam fetchConfig() throws IOException {
    return new Gson().fromJson(request("GET", "config", null), CommonCodeParam.class);
  }

  /** GET /stores: the store list, stored as it came under the preference "stores". */
  public void fetchStores() throws IOException {
    // apply() writes to disk asynchronously, but the in-memory preferences already hold the new
    // list when this returns.
    preferences.edit().putString("stores", request("GET", "stores", null)).apply();
  }

  /** POST /token: registers the messaging token with its flag; returns the server's answer. */
  public String registerToken(String token, int flag) throws IOException {
    // The token is form-encoded, so a token "a b" with flag 1 is sent as token=a+b&flag=1.
    return request("POST", "token", "token=" + URLEncoder.encode(token, "UTF-8") + "&flag=" + flag);
  }

  private String request(String method, String path, String form) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
    try {
      connection.setRequestMethod(method);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (form != null) {
        // Required before getOutputStream, which otherwise refuses to open a request body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(form.getBytes(StandardCharsets.UTF_8));
        }
      }
      // Reading the status sends the request; any code other than 200, even another 2xx, becomes
      // an IOException naming method, path and code.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
          body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
      }
    } finally {
      // Runs on success and on every thrown exception, so the connection is released either way.
      connection.disconnect();
    }
  }
}
