package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The app's start (launch, splash, homes), event switching and sync, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartJobsTest {

    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device id the service sessions are asked for with
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7d3e5a1c9b2f4e60");
    }

    /** The launcher start of the shipped single-event build; saves the home it reaches as target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleEventStartOpensTheDefaultScreenInTheDrawer() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent splashIntent = next(launch);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals("1001", CFunctions.getConfig(app, "currentEventID"));
        assertEquals("1001", CFunctions.getConfig(app, "365EventId"));
        assertEquals("Harbour Build Expo 2027", CFunctions.getConfig(app, "365EventName"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "net.a2zinc.intent.action.APP_LAUNCHED".equals(i.getAction())));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent home = next(splash);
        assertEquals(ExhibitorListActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(CFunctions.getConfig(app, "ServiceSessionID").length() > 0);
        assertTrue(CFunctions.getConfig(app, "ChirpeSessionID").length() > 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        ActivityController<ExhibitorListActivity> controller = Robolectric.buildActivity(ExhibitorListActivity.class, home);
        // native drawing inflates the framework's progress drawables through the Resources' class loader
        ReflectionHelpers.setField(controller.get().getResources(), "mClassLoader", Drawable.class.getClassLoader());
        Activity screen = controller.setup().get();
        waitFor(() -> false, 1500);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The next screen the activity starts, once its background work has asked for it. */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000);
        return started[0];
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                if (millis >= 15000) fail("timed out");
                return;
            }
            Thread.sleep(25);
        }
    }
}
