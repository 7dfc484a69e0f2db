/*
 * Exercises the volunteer form and its two child dialogs, AddGeographyActivity and
 * AddVillagesActivity, through the shared Form helpers without a server. The form keeps one view
 * per district in a holder layout; a click opens a view for editing and a long press offers it for
 * deletion. The geography dialog enforces per-level limits on districts and blocks, and hands
 * village choice to the village dialog, whose result returns as a serializable extra. Validation
 * is tested by clicking submit and reading the latest toast, fixing one field at a time and
 * expecting the next message.
 */
package com.as.pratham.lakhomainek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.as.pratham.lakhomainek.AppTest;
import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.beans.Villages;
import com.as.pratham.lakhomainek.database.AppOperation;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 (offline), 7 and 8, and the rules the form and its dialogs keep. */
public class VolunteerFormTest extends AppTest {
    AppOperation db = MyApplication.appOperation;

    @Test
    public void offlineTheRecordIsKeptOnThePhone() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed connectivity service report no connection, so
        // the form takes its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final GetDetailsActivity form = Form.open("level4");
        Form.fill(form, "Meena");
        Form.addGeography(form, "Pune", new String[]{"Mulshi"}, new String[]{"Paud"}, null, null);
        // After one district, the level4 form hides its add button.
        assertEquals(View.GONE, form.findViewById(R.id.addGeographyButton).getVisibility());
        Form.confirm(form);
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        // Offline submission still ends on the success screen.
        assertEquals(DataAddedSuccessfullyActivity.class.getName(), next(form).getComponent().getClassName());

        JSONObject stored = db.getJSONByTransactionId(db.getFirstTransactionId());
        assertEquals("Meena", stored.getString("vName"));
        assertEquals("level4", stored.getString("type"));
        assertEquals("Paud", stored.getJSONArray("Villages").getJSONObject(0).getString("villageName"));
    }

    @Test
    public void submitChecksEachFieldInItsOrder() {
        GetDetailsActivity form = Form.open("level3");
        // With nothing filled in, the name check comes first.
        submitSays(form, "Please enter Valid Name");
        Form.text(form, R.id.Name, "1234");
        // A digits-only name is rejected too.
        submitSays(form, "Please enter Valid Name");
        Form.text(form, R.id.Name, "Ravi");
        submitSays(form, "Please valid age");
        Form.text(form, R.id.age, "25");
        Form.text(form, R.id.PhoneNumber, "98765");
        // A five-digit number fails, and the field is emptied, as the next assertion shows.
        submitSays(form, "Invalid Phone Number");
        assertEquals("", ((TextView) form.findViewById(R.id.PhoneNumber)).getText().toString());
        Form.text(form, R.id.PhoneNumber, "9876543210");
        Form.text(form, R.id.EmailId, "ravi");
        submitSays(form, "Invalid E-mail");
        // The second submit, with no edit in between, moves past the e-mail check to the state
        // check.
        submitSays(form, "Please select state");
        Form.choose(form, R.id.State, "Rajasthan");
        submitSays(form, "Name of your village cannot be empty");
        Form.text(form, R.id.nameOfYourVillage, "Kunda");
        // Organisation position 3 makes the free-text organisation name required.
        select((Spinner) form.findViewById(R.id.OrganisationName), 3);
        submitSays(form, "Organisation Name cannot be empty");
        Form.text(form, R.id.OrganisationNameEditText, "Gram Sabha");
        // No to smartphone and Yes to another Android phone make that other number required.
        form.findViewById(R.id.isThisASmartPhoneNo).performClick();
        form.findViewById(R.id.doYouHaveAccessToAnyOtherAndroidPhoneYes).performClick();
        submitSays(form, "Invalid Phone Number");
        Form.text(form, R.id.anyOtherAndroidPhoneNumber, "9123456780");
        submitSays(form, "Please add geography");
        Form.addGeography(form, "Jaipur", new String[]{"Amer"}, new String[]{"Kunda"}, null, null);
        submitSays(form, "Please agree to the oath");
        form.findViewById(R.id.iAgreeToOathCheckBox).performClick();
        // With every field valid, submit opens a confirmation AlertDialog instead of raising a
        // toast.
        form.findViewById(R.id.submitBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        form = Form.open("level1");
        Form.fill(form, "Asha");
        // Emptying the count that the fill helper set shows a level1 form also requires it.
        Form.text(form, R.id.totalNoOfVillagesYouPlanToCover, "");
        submitSays(form, "Total number of villages you plan to cover cannot be empty");
    }

    @Test
    public void districtViewsAreEditedAndDeletedInPlace() {
        GetDetailsActivity form = Form.open("level1");
        Form.fill(form, "Asha");
        // The same district may be added twice. Each addition gets its own view, three in all,
        // labelled by position.
        Form.addGeography(form, "Pune", new String[]{"Haveli", "Mulshi"}, null, null, null);
        Form.addGeography(form, "Satara", new String[]{"Karad"}, null, null, null);
        Form.addGeography(form, "Pune", new String[]{"Mulshi"}, null, null, null);
        LinearLayout holder = (LinearLayout) form.findViewById(R.id.textViewHolder);
        assertEquals(3, holder.getChildCount());
        assertEquals("District 3", label(holder, 2, 0));

        // Clicking a district view reopens the geography dialog prefilled with that entry's
        // blocks.
        holder.getChildAt(2).performClick();
        AddGeographyActivity edit = (AddGeographyActivity) Form.started(form);
        assertEquals("Mulshi", ((TextView) edit.findViewById(R.id.multiSelectedBlocks)).getText().toString());
        Form.choose(edit, R.id.District, "Pune", "Satara");
        Form.choose(edit, R.id.multiSelectedBlocks, "Wai");
        Form.submit(edit, form);
        // The edit replaced the third view's district in place and left the first view as it was.
        assertEquals("Pune", label(holder, 0, 1));
        assertEquals("Satara", label(holder, 2, 1));

        // Deleting the last view and then the first leaves the middle one. It is relabelled
        // District 1 and its id reset to 0, so labels and ids follow position.
        delete(holder.getChildAt(2));
        delete(holder.getChildAt(0));
        assertEquals(1, holder.getChildCount());
        assertEquals("District 1", label(holder, 0, 0));
        assertEquals("Satara", label(holder, 0, 1));
        assertEquals(0, holder.getChildAt(0).getId());

        // a new state drops the one district of a level2 form, and its add button comes back
        form = Form.open("level2");
        Form.fill(form, "Asha");
        Form.addGeography(form, "Pune", new String[]{"Haveli"}, new String[]{"Wagholi"}, null, null);
        Form.choose(form, R.id.State, "Maharashtra", "Rajasthan");
        assertEquals(View.VISIBLE, form.findViewById(R.id.addGeographyButton).getVisibility());
    }

    @Test
    public void districtAndBlockDialogsKeepTheirChoiceRules() {
        AddGeographyActivity geography = Form.geography("level2");
        // Submitting with no district is refused.
        geography.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select district", ShadowToast.getTextOfLatestToast());
        // On level2 a second district is refused with a toast, and the first choice stays.
        Form.choose(geography, R.id.District, "Pune", "Satara");
        assertEquals("You can select only one district", ShadowToast.getTextOfLatestToast());
        assertEquals("Pune", ((TextView) geography.findViewById(R.id.District)).getText().toString());
        Form.choose(geography, R.id.multiSelectedBlocks, "Haveli", "Mulshi");
        assertEquals("You can select only one block", ShadowToast.getTextOfLatestToast());
        assertEquals("Haveli", ((TextView) geography.findViewById(R.id.multiSelectedBlocks)).getText().toString());

        geography = Form.geography("level1");
        // level1 accepts several blocks, shown joined by a comma and a space.
        Form.choose(geography, R.id.District, "Satara");
        Form.choose(geography, R.id.multiSelectedBlocks, "Karad", "Wai");
        assertEquals("Karad, Wai", ((TextView) geography.findViewById(R.id.multiSelectedBlocks)).getText().toString());
    }

    @Test
    public void villagesAreChosenWithTheirDates() {
        AddGeographyActivity geography = Form.geography("level3");
        Form.choose(geography, R.id.District, "Pune");
        Form.choose(geography, R.id.multiSelectedBlocks, "Haveli");
        geography.findViewById(R.id.addVillageBtn).performClick();
        AddVillagesActivity villages = (AddVillagesActivity) Form.started(geography);

        villages.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select Village first", ShadowToast.getTextOfLatestToast());
        // Only one village may be chosen, so the second pick is refused.
        Form.choose(villages, R.id.multiSelectedVillages, "Lohegaon", "Wagholi");
        assertEquals("You can select only one village", ShadowToast.getTextOfLatestToast());
        // The end date cannot be picked before a start date.
        villages.findViewById(R.id.EndDate).performClick();
        assertEquals("Please pick Start Date first", ShadowToast.getTextOfLatestToast());
        // Picker month index 2 shows as 3 in the day/month/year text. An end date earlier than the
        // start is refused at submit.
        Form.pickDate(villages, R.id.startDate, new int[]{2026, 2, 10});
        Form.pickDate(villages, R.id.EndDate, new int[]{2026, 2, 5});
        villages.findViewById(R.id.submitBtn).performClick();
        assertEquals("End Date must be after Start Date", ShadowToast.getTextOfLatestToast());
        Form.pickDate(villages, R.id.EndDate, new int[]{2026, 2, 12});
        Form.submit(villages, geography);

        // The chosen villages come back to the geography dialog as a serializable ArrayList under
        // Villages.
        ArrayList<Villages> chosen = (ArrayList<Villages>) shadowOf(villages).getResultIntent().getSerializableExtra("Villages");
        assertEquals(1, chosen.size());
        assertEquals("Lohegaon", chosen.get(0).getVillage_name());
        assertEquals("10/3/2026", chosen.get(0).getStart_date());
        assertEquals("12/3/2026", chosen.get(0).getEnd_date());

        View summary = ((LinearLayout) geography.findViewById(R.id.textViewHolder)).getChildAt(0);
        // A long press on the summary opens a confirmation dialog rather than an activity. The
        // negative button dismisses it without deleting.
        assertFalse(Form.longPressStarts(geography, summary));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A plain click reopens the village dialog with the saved village and dates filled in.
        summary.performClick();
        AddVillagesActivity edit = (AddVillagesActivity) Form.started(geography);
        assertEquals("10/3/2026", ((TextView) edit.findViewById(R.id.startDate)).getText().toString());
        assertEquals("Lohegaon", ((TextView) edit.findViewById(R.id.multiSelectedVillages)).getText().toString());
    }

    /**
     * Clicks submit and compares the newest toast. A submit that raises no toast would be compared
     * against an earlier one, since the latest toast text persists.
     */
    static void submitSays(GetDetailsActivity form, String toast) {
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles the main looper after selecting, so the spinner's posted selection callback has run
     * before the next check.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads child number child of the view-th district view, where child 0 holds the District N
     * label and child 1 the district name.
     */
    static String label(LinearLayout holder, int view, int child) {
        return ((TextView) ((LinearLayout) holder.getChildAt(view)).getChildAt(child)).getText().toString();
    }

    /**
     * Long-presses a district view and expects a confirmation dialog rather than a new activity.
     * It then confirms with the positive button and idles so the removal and relabelling run.
     */
    static void delete(View view) {
        assertFalse(Form.longPressStarts((Activity) view.getContext(), view));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
