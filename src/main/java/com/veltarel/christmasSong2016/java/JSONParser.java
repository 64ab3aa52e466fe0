/*
 * Sends one request per call through a new DefaultHttpClient. For "POST" the params go
 * form-encoded in the body; for any other method string they are appended, UTF-8 encoded, to the
 * URL as a query. The whole response body is parsed as one JSON object. Any exception, whether
 * from the network, the encoding or a body that is not an object, is logged and becomes null, so
 * callers test for null instead of catching.
 */
package com.veltarel.christmasSong2016.java;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends a GET or POST request with form parameters and parses the answer as a JSON object.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                httpResponse = httpClient.execute(httpPost);
            } else {
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // With an empty list the format is empty and the URL ends in a bare "?".
                httpResponse = httpClient.execute(new HttpGet(url + "?" + paramString));
            }
            String json = EntityUtils.toString(httpResponse.getEntity());
            return new JSONObject(json);
        } catch (Exception e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return null;
        }
    }
}
