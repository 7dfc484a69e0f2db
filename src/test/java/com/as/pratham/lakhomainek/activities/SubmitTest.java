/*
 * Drives the volunteer form end to end through the shared Form helpers. It checks either what
 * reaches the server held by the StandIn rule, or what stays in the local database when sending
 * fails. Each submit test opens a form for a level, fills it, adds geography and confirms, then
 * waits with idleUntil until the next activity has started before asserting. The upload tests
 * instead seed records with store and send a connectivity broadcast, which starts the upload of
 * stored records. The local queue is read back through getFirstTransactionId, where an empty
 * string means nothing is left.
 */
package com.as.pratham.lakhomainek.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.as.pratham.lakhomainek.AppTest;
import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.StandIn;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.database.AppOperation;

import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 10 against the server stand-in. */
public class SubmitTest extends AppTest {
    /**
     * Rule giving each test a capturing server. records() lists the JSON bodies it received, and
     * stop and start take it down and bring it back within a test.
     */
    @Rule
    public StandIn standIn = new StandIn();
    /**
     * Read from the application's static field, so it is the same database the activities write
     * to.
     */
    AppOperation db = MyApplication.appOperation;

    @Test
    public void aSubmittedVolunteerReachesTheServerWhole() throws Exception {
        final GetDetailsActivity form = Form.open("level2");
        Form.fill(form, "आशा");
        Form.addGeography(form, "Pune", new String[]{"Haveli"}, new String[]{"Wagholi", "Lohegaon"},
                new int[]{2026, 2, 5}, new int[]{2026, 2, 9});
        Form.confirm(form);
        // Submission finishes asynchronously, so the test polls until the form has started its
        // follow-up activity before looking at the server.
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(DataAddedSuccessfullyActivity.class.getName(), next(form).getComponent().getClassName());

        // Exactly one record must arrive, so a duplicate send fails here.
        assertEquals(1, standIn.records().size());
        JSONObject record = standIn.records().get(0);
        assertEquals("आशा", record.getString("vName"));
        assertEquals("level2", record.getString("type"));
        assertEquals("Maharashtra", record.getString("state"));
        assertEquals("9876543210", record.getString("phone"));
        assertEquals("4", record.getString("totalNoOfVillagesYouPlanToCover"));
        assertEquals("Pune", record.getJSONArray("Districts").getJSONObject(0).getString("district_name"));
        assertEquals("Haveli", record.getJSONArray("Blocks").getJSONObject(0).getString("blockName"));
        // Wagholi was passed before Lohegaon, yet Lohegaon is expected at index 0, so the
        // payload's village order is not insertion order. The picker values day 5, month index 2
        // are sent as day/month+1/year.
        JSONArray villages = record.getJSONArray("Villages");
        assertEquals(2, villages.length());
        assertEquals("Lohegaon", villages.getJSONObject(0).getString("villageName"));
        assertEquals("5/3/2026", villages.getJSONObject(0).getString("start_date"));
        assertEquals("9/3/2026", villages.getJSONObject(0).getString("end_date"));
        // the other states' master rows are gone, and nothing is kept on the phone
        assertEquals(1, db.getStates().size());
        assertEquals("", db.getFirstTransactionId());
    }

    @Test
    public void withTheServerDownTheRecordIsKeptOnThePhone() throws Exception {
        // Stopping the server before the form opens makes the send fail at connect time.
        standIn.stop();
        final GetDetailsActivity form = Form.open("level3");
        Form.fill(form, "Ravi");
        // Clicking this option is what makes the stored isThisAndroidPhone field read No.
        form.findViewById(R.id.isThisAnAndroidPhoneNo).performClick();
        Form.addGeography(form, "Satara", new String[]{"Wai"}, new String[]{"Surur"}, null, null);
        Form.confirm(form);
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("No Internet. Cannot connect to server. Data added in offline mode", ShadowToast.getTextOfLatestToast());

        JSONObject stored = db.getJSONByTransactionId(db.getFirstTransactionId());
        assertEquals("Ravi", stored.getString("vName"));
        assertEquals("level3", stored.getString("type"));
        assertEquals("No", stored.getString("isThisAndroidPhone"));
        assertEquals("Wagholi", stored.getString("nameOfYourVillage"));
        assertEquals("Wai", stored.getJSONArray("Blocks").getJSONObject(0).getString("blockName"));
        assertEquals("Surur", stored.getJSONArray("Villages").getJSONObject(0).getString("villageName"));
        // No dates were given, so the village keeps an empty start_date string rather than losing
        // the key.
        assertEquals("", stored.getJSONArray("Villages").getJSONObject(0).getString("start_date"));
    }

    @Test
    public void aReplyCutOffMidwayKeepsTheRecordOnThePhone() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the socket local.
        // The port is read back below for the portal property.
        final ServerSocket portal = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = portal.accept();
                    // reads the whole request, answers half a reply, then resets the connection
                    BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
                    int length = 0;
                    // Header lines are read until the blank line that ends them. The name is
                    // matched case-insensitively, and the value starts after the 15 characters of
                    // content-length:.
                    for (String line; !(line = header(in)).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    // Consuming the whole body lets the client finish writing, so the failure
                    // comes while it reads the response rather than while it sends.
                    in.readNBytes(length);
                    // The reply promises 100 body bytes but sends one, leaving the client waiting
                    // mid-body.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n1".getBytes());
                    socket.getOutputStream().flush();
                    Thread.sleep(500);
                    // Zero linger makes close send a reset instead of an orderly end, which the
                    // client sees as a broken connection after the 500 ms pause.
                    socket.setSoLinger(true, 0);
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }).start();
        // Set before the form opens, so its send goes to this socket.
        System.setProperty("lakhomainek.portal", "http://127.0.0.1:" + portal.getLocalPort());
        final GetDetailsActivity form = Form.open("level1");
        Form.fill(form, "Asha");
        Form.addGeography(form, "Pune", new String[]{"Haveli"}, null, null, null);
        Form.confirm(form);
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        // Closing the listener makes accept throw, and the empty catch then ends the loop thread.
        portal.close();
        // A truncated reply gets the same toast as no network, and the record stays queued.
        assertEquals("No Internet. Cannot connect to server. Data added in offline mode", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha", db.getJSONByTransactionId(db.getFirstTransactionId()).getString("vName"));
    }

    /**
     * Reads one header line byte by byte, dropping CR and stopping at LF or at end of stream. It
     * returns an empty string both for the blank line and at end of stream, so the caller's loop
     * stops in either case. Each byte is cast to a char, so only single-byte header text comes
     * through unchanged.
     */
    static String header(BufferedInputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c != -1; ) if (c != '\r') line.append((char) c);
        return line.toString();
    }

    @Test
    public void partnerOrganisationsAreThoseOfTheChosenState() throws Exception {
        final GetDetailsActivity form = Form.open("level1");
        Form.fill(form, "Asha");
        final Spinner organisation = (Spinner) form.findViewById(R.id.OrganisationName);
        // The partner layout only appears once the selection listener has run, hence the wait that
        // follows.
        organisation.setSelection(2);
        idleUntil(() -> form.findViewById(R.id.prathamPartnersLayout).getVisibility() == View.VISIBLE);
        Spinner partners = (Spinner) form.findViewById(R.id.prathamPartnerSpinner);
        // For the default state the partner list holds two entries, with the named partner at
        // position 1.
        assertEquals(2, partners.getAdapter().getCount());
        assertEquals("Shiksha Sahyog", partners.getAdapter().getItem(1));

        // Going back to 0 first matters: setting a spinner to the position it already holds does
        // not fire its listener again, so the later setSelection(2) would not reload partners for
        // the new state.
        organisation.setSelection(0);
        Form.choose(form, R.id.State, "Maharashtra", "Rajasthan");
        organisation.setSelection(2);
        // The new state has no partners, so a toast reports it and the layout is hidden.
        idleUntil(() -> "No Partners Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.findViewById(R.id.prathamPartnersLayout).getVisibility());
    }

    @Test
    public void storedRecordsAreUploadedWhenTheNetworkComesBack() throws Exception {
        // Two queued records with distinct ids and names, so their upload order can be checked.
        store("t1", "t2");
        // The connectivity broadcast is what starts sending the stored records.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", db.getFirstTransactionId());
        assertEquals("Lakho Mein Ek: 2 records uploaded to server", ShadowToast.getTextOfLatestToast());
        assertEquals(2, standIn.records().size());
        // Index 1 holds t2, so the records were sent in the order they were stored. The fields
        // written by store are carried through into the payload.
        JSONObject record = standIn.records().get(1);
        assertEquals("Asha t2", record.getString("vName"));
        assertEquals("level1", record.getString("type"));
        assertEquals("dev-1", record.getString("device_id"));
        assertEquals("Haveli", record.getJSONArray("Blocks").getJSONObject(0).getString("blockName"));
    }

    /**
     * The timeout bounds the connect attempts against a stopped server and the later retries.
     */
    @Test(timeout = 60000)
    public void aFailedUploadKeepsTheRecordForTheNextTry() throws Exception {
        store("t1");
        String url = System.getProperty("lakhomainek.uploadUrl");
        // first the server is down, then it refuses the record with 404
        System.setProperty("lakhomainek.uploadUrl", url.replace("push_data", "absent"));
        standIn.stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets this first attempt, made while the server is down, run
        // before the restart.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        standIn.line("127.0.0.1");
        // After a connect failure and a 404, t1 is still first in the queue, so neither failure
        // removed it.
        assertEquals("t1", db.getFirstTransactionId());

        System.setProperty("lakhomainek.uploadUrl", url);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the path restored, the next broadcast sends it. The count of 1 shows the 404
        // attempt left nothing on the server.
        assertEquals("Lakho Mein Ek: 1 records uploaded to server", ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIn.records().size());
    }

    /**
     * Seeds the local queue directly: for each id, a volunteer row plus one district row and one
     * block row keyed by that id. The upload reads these back into Districts and Blocks.
     */
    void store(String... ids) {
        for (String id : ids) {
            db.insertVolunteerDetails(id, "level1", "Asha " + id, "9876543210", "", "Maharashtra", "ASER", "dev-1", "true",
                    "25", "Female", "Yes", "Yes", "", "", "", "", "", "4");
            db.insertDistricts_Volunteer(id, "11", "1", "Pune");
            db.insertBlocks_Volunteer(id, "111", "1", "11", "Haveli");
        }
    }
}
