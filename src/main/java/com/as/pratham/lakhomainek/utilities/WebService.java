/*
 * Sends one HTTP POST to a given URL and returns the reply body as text, or a failure string. The
 * string constructor sends its JSON as an application/json body; the list constructor sends
 * URL-encoded form pairs. Every failure path returns text containing "Connection Failed", which
 * the upload code in ConnectivityReceiver checks for with contains.
 */
package com.as.pratham.lakhomainek.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebService {

    String URL;
    List<NameValuePair> list;
    InputStream inputStream;
    BufferedReader bufferedReader;
    HttpClient httpClient;
    HttpGet httpGet;
    String json, jsonString;
    HttpPost httpPost;
    HttpResponse httpResponse;
    int statusCode;
    HttpEntity httpEntity;
    String connectionTimeOutMessage = "Connection Failed";

    public WebService(String URL, String json) {
        this.URL = URL;
        this.json = json;
    }

    public WebService(String URL, List<NameValuePair> list) {
        this.URL = URL;
        this.list = list;
    }

    /**
     * Synchronized because the request and response state lives in fields, so concurrent calls on
     * one instance would otherwise overwrite each other's response.
     */
    public synchronized String parseGet() {
        try {
            // When NetworkUtil.checkConnectionHttps() returns false, no request is made and the
            // failure text is returned.
            if (NetworkUtil.checkConnectionHttps()) {
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(URL);
                // A null list means the string constructor was used, so json becomes the body,
                // encoded as UTF-8.
                if (list == null) {
                    StringEntity se = new StringEntity(json, "UTF-8");
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    httpPost.setEntity(se);
                }
                else
                {
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                }
                httpResponse = httpClient.execute(httpPost);
            } else return connectionTimeOutMessage;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return connectionTimeOutMessage;
        } catch (IOException e) {
            e.printStackTrace();
            return connectionTimeOutMessage;
        }
        try {
            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.v("Status code :", "" + statusCode);
            // Only status 200 reads the body. Any other code returns that code joined to the
            // failure text; for example, 503 gives "503Connection Failed".
            if (statusCode == HttpStatus.SC_OK) {
                httpEntity = httpResponse.getEntity();

                inputStream = httpEntity.getContent();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line endings, so a newline is appended after each line; a
                    // non-empty body therefore always ends with one.
                    stringBuilder.append(line + "\n");
                }
                inputStream.close();
                jsonString = stringBuilder.toString();
                // Every backslash is removed, so an escaped quote written as backslash-quote
                // becomes a bare quote, and a value that held a real backslash loses it.
                jsonString = jsonString.replace("\\", "");
                Log.d("jsonString", jsonString);
            } else jsonString = statusCode + connectionTimeOutMessage;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return connectionTimeOutMessage;
        } catch (IOException e) {
            e.printStackTrace();
            return connectionTimeOutMessage;
        }
        return jsonString;
    }

}
