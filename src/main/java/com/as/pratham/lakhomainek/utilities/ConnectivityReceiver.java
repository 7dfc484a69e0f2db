/*
 * On each connectivity broadcast, checks for an active, connected network. If there is one, it
 * sends the locally stored pending records to the server, one transaction at a time, until none
 * remain. The loop asks MyApplication.appOperation for the first pending transaction id and
 * fetches its JSON. It then posts that JSON through WebService inside a JSONData task. On success
 * it deletes that transaction's records, so the next lookup returns a different id. Uploads stop
 * at the first failure, and a short toast reports how many went through.
 */
package com.as.pratham.lakhomainek.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.as.pratham.lakhomainek.application.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConnectivityReceiver extends BroadcastReceiver {
    ServiceManager serviceManager;
    @Override
    public void onReceive(final Context context, Intent intent) {
        serviceManager=new ServiceManager(context);
        if (checkInternet(context)){// If internet available
            // The uploads run one after another on a worker thread, off the main thread, and one
            // broadcast's uploads at a time; the count is shown back on the main thread.
            new Thread() {
                @Override
                public void run() {
                    int counter=0;
                    synchronized (ConnectivityReceiver.class) {
                        // upload pending records until none are left, or until one fails
                        while ((!MyApplication.appOperation.getFirstTransactionId().equals(""))){
                            String transactionId=MyApplication.appOperation.getFirstTransactionId();
                            if (!serviceManager.sendJSON(transactionId))
                                break;
                            counter++;
                        }
                    }
                    Log.d("data_uploaded",counter + " records added");
                    final int uploaded = counter;
                    // Nothing is shown when no record went up. The toast is posted to the main
                    // looper because this worker thread has no looper of its own.
                    if(counter>0)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"Lakho Mein Ek: " + uploaded +" records uploaded to server",Toast.LENGTH_SHORT).show();
                            }
                        });
                }
            }.start();
        }
    }

    /**
     * Delegates to serviceManager, so that field must be set before the call, as onReceive does.
     */
    boolean checkInternet(Context context){
        return serviceManager.isNetworkAvailable();
    }

    public class ServiceManager extends ContextWrapper {
        public ServiceManager(Context base) {
            super(base);
        }
        public boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports itself connected; a null
            // NetworkInfo gives false.
            return networkInfo != null && networkInfo.isConnected();
        }

        /**
         * Uploads one record and waits for the answer; true when the server took it.
         */
        private boolean sendJSON(String transactionId){
            JSONObject jsonObject = MyApplication.appOperation.getJSONByTransactionId(transactionId);
            try {
                // execute starts the task on AsyncTask's executor, and get blocks this worker
                // thread until doInBackground returns. A null result means failure: for example, a
                // "Connection Failed" reply yields null and so false.
                return new JSONData(getApplicationContext(),jsonObject,transactionId).execute().get() != null;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                return false;
            }

        }


        /**
         * Posts one transaction's JSON as a single form field named JSONString. When the reply is
         * not a failure message, it deletes that transaction locally. The outcome is returned
         * through get; nothing is done on the main thread.
         */
        class JSONData extends AsyncTask<String, Void, String> {
            Context mContext;
            String status,img_id;
            JSONObject jsonObject;
            WebService parser;
            String response,transactionId;

            public JSONData(Context activity,JSONObject jsonObject,String transactionId) {
                this.mContext = activity;
                this.jsonObject=jsonObject;
                this.transactionId=transactionId;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
                Log.d("json",jsonObject.toString());
                nameValuePair.add(new BasicNameValuePair("JSONString",jsonObject.toString()));
                // The endpoint is read from the lakhomainek.uploadUrl system property, falling
                // back to the built-in default when that property is unset.
                String url = System.getProperty("lakhomainek.uploadUrl", "https://203.0.113.10/one_lakh/mobile/push_data.aspx");
                String connectionTimeOutMessage = "Connection Failed";
                parser = new WebService(url, nameValuePair);
                response = parser.parseGet();
                Log.i("Response is", response);
                // Any reply without the failure text counts as accepted, including an empty 200
                // body. A non-200 reply such as "404Connection Failed" still contains the text and
                // so counts as failure.
                if (!response.contains(connectionTimeOutMessage)) {
                    // delete the uploaded records
                    MyApplication.appOperation.deleteAllRecordsByTransactionID(transactionId);
                    return "success";
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }
        }
    }
}
