/*
 * Runs one WebService request on a background thread and delivers the raw reply text to the
 * subclass on the main thread. While it runs, a blocking progress dialog is shown if an activity
 * was given. The constructor chosen decides the request body: a list of form pairs or a JSON
 * string. doInBackground picks between them by checking whether the JSON is null.
 */
package com.as.pratham.lakhomainek.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class CommonGetMethodAsyntask extends AsyncTask<String, Void, String> {
    public Activity activity;
    private Context mContext;
    private List<NameValuePair> nameValuePairs;
    String json;
    private String link;
    private String response;
    private WebService parser;
    String connectionTimeOutMessage = "Connection Failed";
    private String progressDialogMessage;
    public ProgressDialog progressDialog;

    public CommonGetMethodAsyntask(Context mContext, Activity activity, String link, List<NameValuePair> nameValuePair, String progressDialogMessage) {
        this.activity = activity;
        this.nameValuePairs = nameValuePair;
        this.mContext = mContext;
        this.link = link;
        this.progressDialogMessage = progressDialogMessage;
    }

    public CommonGetMethodAsyntask(Context mContext, Activity activity, String link, String jsonString, String progressDialogMessage) {
        this.activity = activity;
        this.json = jsonString;
        this.mContext = mContext;
        this.link = link;
        this.progressDialogMessage = progressDialogMessage;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null activity no dialog is created, so onResponseReceived then receives a null
        // progressDialog.
        if (activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(progressDialogMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... string) {
            // Arguments passed to execute are ignored; the link and body come only from the
            // constructor fields.
            if (json == null)
                parser = new WebService(link, nameValuePairs);
            else
                parser = new WebService(link, json);

            response = parser.parseGet();
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The progress dialog is not dismissed here; the subclass receives it and must close it.
        // The result may be failure text such as "Connection Failed" or "500Connection Failed"
        // rather than server data.
        onResponseReceived(result, progressDialog);
    }

    public abstract void onResponseReceived(String result, ProgressDialog progressDialog);



}
