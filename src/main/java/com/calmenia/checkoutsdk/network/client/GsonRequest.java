/*
 * Volley request that always uses GET and sends caller-given headers. It parses the response body
 * with one shared Gson into an instance of responseClass. The parsed object goes to the success
 * listener on delivery. A decoding or JSON syntax error becomes a ParseError, which Volley hands
 * to the error listener. The response's cache headers travel with the result.
 */
package com.calmenia.checkoutsdk.network.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GET request whose JSON body is parsed with Gson into the given class.
 * @param <T> Response class for type mapping
 */
public class GsonRequest<T> extends Request<T> {

  private static final Gson gson = new Gson();

  private final Class<T> responseClass;
  private final Map<String, String> headers;
  private final Response.Listener<T> listener;

  /**
   * @param headers extra request headers, or null for none
   */
  public GsonRequest(String url, Class<T> responseClass, Map<String, String> headers,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.responseClass = responseClass;
    this.headers = headers;
    this.listener = listener;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // A non-null map replaces Volley's default headers entirely rather than adding to them.
    return headers != null ? headers : super.getHeaders();
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset comes from the Content-Type header; when none is named, Volley's default
      // charset is used.
      String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException | JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  protected void deliverResponse(T response) {
    listener.onResponse(response);
  }
}
