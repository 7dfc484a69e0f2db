/*
 * Walks the registration path screen by screen: launcher routing, the phone-number checks, code
 * verification against the local server that the StandIn rule runs, language and type selection,
 * and the success screen. Each screen is built with Robolectric, and next reads the Intent it
 * started, so a test checks where a click leads and which extras go with it rather than the screen
 * that follows. The verification tests wait with idleUntil while the activity's network work
 * completes, and read the code the server printed instead of a real SMS.
 */
package com.as.pratham.lakhomainek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.as.pratham.lakhomainek.AppTest;
import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.StandIn;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.utilities.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * As a rule, StandIn gives each test method its own server process on a fresh port.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void launcherOpensThePhoneScreenUntilThePhoneIsRegistered() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(PhoneNumberActivity.class.getName(), next(main).getComponent().getClassName());
        // The redirect also closes the launcher, as isFinishing shows.
        assertTrue(main.isFinishing());

        // The session flag is all that changes between the two launches; with it set, the same
        // launch intent reaches the home button.
        MyApplication.userSession.setIsDeviceRegistered(true);
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.selectLanguageBtn).performClick();
        assertEquals(SelectLanguageActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void phoneNumberIsCheckedThenHandedToVerification() {
        // Setting ANDROID_ID makes the user_id extra checkable further down.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        PhoneNumberActivity activity = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.phoneNumber);
        number.setText("98765");
        activity.findViewById(R.id.verifyNumber).performClick();
        // A 5-digit number fails the length check.
        assertEquals("Phone number must be 10 digits long", ShadowToast.getTextOfLatestToast());

        number.setText("9876543210");
        // Two clicks leave getEmails unticked, and receiveMaterial starts unticked, so the
        // at-least-one rule fires.
        activity.findViewById(R.id.getEmails).performClick();
        activity.findViewById(R.id.getEmails).performClick();
        activity.findViewById(R.id.verifyNumber).performClick();
        assertEquals("Select atleast one check box", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.receiveMaterial).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the activity treat the phone as offline; the original
        // network info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.verifyNumber).performClick();
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.verifyNumber).performClick();
        Intent intent = next(activity);
        assertEquals(VerifyNumber.class.getName(), intent.getComponent().getClassName());
        // The device id goes out as user_id, and the phone number is already saved in the session
        // before verification begins.
        assertEquals("dev-1", intent.getStringExtra("user_id"));
        assertTrue(intent.getBooleanExtra("isReceiveMaterial", false));
        assertFalse(intent.getBooleanExtra("isGetEmails", true));
        assertEquals("9876543210", MyApplication.userSession.getPhoneNumber());
    }

    @Test
    public void theRightCodeRegistersThePhone() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        MyApplication.userSession.setPhoneNumber("9876543210");
        final VerifyNumber activity = Robolectric.buildActivity(VerifyNumber.class,
                new Intent(app, VerifyNumber.class).putExtra("user_id", "dev-1")).setup().get();
        // VerifyNumber asks the server for a code when it starts; the test reads that code from
        // the server's SMS line and waits until the activity's verification_code holds the same
        // value.
        final String code = standIn.smsCode();
        idleUntil(() -> activity.verification_code.equals(code));

        activity.findViewById(R.id.next_button).performClick();
        assertEquals("Please enter all digits of code", ShadowToast.getTextOfLatestToast());
        // A wrong code is made by changing only the first digit: a 9 becomes 0 and any other digit
        // becomes 9, so 4821 would become 9821.
        enter(activity, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        assertEquals("Incorrect Code", ShadowToast.getTextOfLatestToast());
        // A wrong code clears the first digit box.
        assertEquals("", ((EditText) activity.findViewById(R.id.verify_code_1)).getText().toString());

        // Asking for a new code replaces the old one, so the test waits for verification_code to
        // equal the newly printed code before typing it.
        activity.findViewById(R.id.send_new_code).performClick();
        final String newCode = standIn.smsCode();
        idleUntil(() -> activity.verification_code.equals(newCode));
        enter(activity, newCode);
        // Registration finishes in the background, so the test waits for the session flag, then
        // expects the server's active device line to name both the device and the phone.
        idleUntil(() -> MyApplication.userSession.getIsDeviceRegistered());
        assertTrue(standIn.line("active device").contains("dev-1 for 9876543210"));
        assertEquals("dev-1", MyApplication.userSession.getDeviceId());
        // Once registered, the phone goes on to the type screen.
        assertEquals(SelectYourTypeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aServerErrorShowsTheMessageDialog() throws Exception {
        // With the server stopped the activity's request fails; idleUntil waits until that failure
        // has produced an AlertDialog.
        standIn.stop();
        Robolectric.buildActivity(VerifyNumber.class, new Intent(app, VerifyNumber.class)).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLanguageOpensTheTypeScreen() {
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle);
        assertEquals("Choose your language", title.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Three languages are listed, with Hindi at index 1 and Marathi at index 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hindi", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        shadowOf(list).performItemClick(2);
        Intent intent = next(activity);
        assertEquals(SelectYourTypeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Marathi", intent.getStringExtra("language"));
        assertEquals("SelectLanguageActivity", intent.getStringExtra("source"));

        activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        // Back on the language screen starts MainActivity rather than just closing the screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aTypeOpensTheFormWithTheDeviceAnswer() {
        SelectYourTypeActivity activity = Robolectric.buildActivity(SelectYourTypeActivity.class).setup().get();
        // One click ticks the device box, so the form is sent true; a fresh screen left unticked
        // sends false.
        activity.findViewById(R.id.isThisYourDevice).performClick();
        activity.findViewById(R.id.level3).performClick();
        Intent intent = next(activity);
        assertEquals(GetDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("level3", intent.getStringExtra("type"));
        assertTrue(intent.getBooleanExtra(Constants.AppConstants.isThisYourDevice, false));

        activity = Robolectric.buildActivity(SelectYourTypeActivity.class).setup().get();
        activity.findViewById(R.id.level1).performClick();
        intent = next(activity);
        assertEquals("level1", intent.getStringExtra("type"));
        assertFalse(intent.getBooleanExtra(Constants.AppConstants.isThisYourDevice, true));
    }

    @Test
    public void theSuccessScreenLeadsHome() {
        DataAddedSuccessfullyActivity activity = Robolectric.buildActivity(DataAddedSuccessfullyActivity.class).setup().get();
        activity.findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Fills the four single-digit boxes from a four-character code and presses next; a code
     * shorter than four characters makes substring throw.
     */
    static void enter(VerifyNumber activity, String code) {
        ((EditText) activity.findViewById(R.id.verify_code_1)).setText(code.substring(0, 1));
        ((EditText) activity.findViewById(R.id.verify_code_2)).setText(code.substring(1, 2));
        ((EditText) activity.findViewById(R.id.verify_code_3)).setText(code.substring(2, 3));
        ((EditText) activity.findViewById(R.id.verify_code_4)).setText(code.substring(3));
        activity.findViewById(R.id.next_button).performClick();
    }
}
