package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.ForgotPasswordActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;
import a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Accounts (login by eCode, logout, sign-up, forgotten password, the private-event gate) and the
 * event's own pages (event info, native content, documents, walking map, web-page links), each
 * started where the user starts it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountJobsTest {

    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7d3e5a0c9b1f2468");
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
        CFunctions.setConfig(app, "ContactID", "0");
    }

    @Test
    public void ecodeLoginFromTheLeaderboardReturnsThereAndLogoutClearsThePlan() throws Exception {
        SERVER.server().expo.expoPlans.put("1001/1002", new LinkedHashSet<>(List.of("101")));
        LeaderBoardWebViewActivity board = Robolectric.buildActivity(LeaderBoardWebViewActivity.class,
                LaunchUtils.launchScreenFromName("Leaderboard", null, "Leaderboard", null, app)).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();

        login.findViewById(R.id.login_ecode_button).performClick();
        assertNotNull("an empty code is not sent", ((EditText) login.findViewById(R.id.login_ecode)).getError());
        ((EditText) login.findViewById(R.id.login_ecode)).setText("ALT1002");
        login.findViewById(R.id.login_ecode_button).performClick();
        waitFor(() -> dialogTitle().equals("Welcome, Alan Turing"));
        assertEquals("1002", CFunctions.getContactId(app));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));
        okLatestDialog();
        assertEquals(LeaderBoardWebViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        LoginActivity account = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        assertEquals("You are logged in as Alan Turing.", text(account, R.id.login_logged_in_text));
        account.findViewById(R.id.login_logout_button).performClick();
        waitFor(() -> "You have been logged out successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", CFunctions.getContactId(app));
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void forgottenPasswordIsMailedToAKnownAddressOnly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        EditText email = (EditText) forgot.findViewById(R.id.forgot_password_email);
        View send = forgot.findViewById(R.id.forgot_password_send_email_button);

        send.performClick();
        assertNotNull(email.getError());
        email.setText("nobody@example.com");
        send.performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("An error occurred"));
        email.setText("alan@example.com");
        send.performClick();
        waitFor(() -> "You will receive an email with your password shortly.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("alan@example.com"), SERVER.server().expo.passwordMails);
    }

    @Test
    public void signUpFromTheLoginScreenCreatesTheAccountAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        login.findViewById(R.id.login_new_profile).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        NewProfileActivity profile = Robolectric.buildActivity(NewProfileActivity.class, intent).setup().get();
        ((TextView) profile.findViewById(R.id.profile_first_name)).setText("Grace");
        ((TextView) profile.findViewById(R.id.profile_last_name)).setText("Hopper");
        ((TextView) profile.findViewById(R.id.profile_email)).setText("grace.h@example.com");
        ((TextView) profile.findViewById(R.id.profile_password)).setText("cobol/60");
        profile.findViewById(R.id.profile_submit).performClick();
        waitFor(() -> dialogTitle().equals("Welcome, Grace Hopper"));
        assertTrue(SERVER.server().expo.accounts.values().stream()
                .anyMatch(a -> a.get("ContactEmail").getAsString().equals("grace.h@example.com")));
        assertFalse("0".equals(CFunctions.getContactId(app)));
    }

    @Test
    public void privateEventSendsTheUserToLoginAndLocksTheDrawerUntilSignedIn() throws Exception {
        ContentValues privateEvent = new ContentValues();
        privateEvent.put("MyValue", "true");
        handler().update("AppSettings", privateEvent, "MyName = ?", new String[]{"PrivateEvent"});
        A2zApplication.getApp().initAppSettings();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertTrue(gate.getBooleanExtra("a2z.Mobile.BaseMultiEvent.isPrivateEvent", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        DrawerLayout drawer = (DrawerLayout) login.findViewById(R.id.drawer_layout);
        assertEquals("Private Event", login.getSupportActionBar().getTitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.VISIBLE, login.findViewById(R.id.private_event_description).getVisibility());

        ((EditText) login.findViewById(R.id.login_email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("engine42");
        login.findViewById(R.id.login_email_button).performClick();
        waitFor(() -> dialogTitle().equals("Welcome, Ada Lovelace"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.GONE, login.findViewById(R.id.private_event_description).getVisibility());
    }

    private static DataHandler handler() {
        return A2zApplication.getApp().getChirpEDataHandler(null);
    }

    private static int flag(String sql) {
        Cursor c = handler().executeSql(sql);
        int n = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return n;
    }

    private static void okLatestDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getTitle() == null ? "" : shadowOf(dialog).getTitle().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(25);
        }
    }
}
