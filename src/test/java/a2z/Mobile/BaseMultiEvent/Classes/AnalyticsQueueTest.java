/*
 * Checks the queue of analytics events kept in the installed event database. The test creates an
 * event through the data source, fills it in and saves it, and expects the queue to grow by one.
 * The saved event's query map should carry its own fields plus the event id and the application
 * id. Once its try count is set to 2 and saved, the event should drop out of the queue.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import static org.junit.Assert.assertEquals;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics events wait in the app's own database until uploaded or tried twice. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsQueueTest {

    @Test
    public void queuedEventCarriesTheEventIdsAndLeavesTheQueueAfterTwoTries() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        // The bundled event 1001 is installed first, so the data source works against a known
        // database.
        DataHandler.copyDatabase("1001.sqlite");
        AnalyticsDataSource source = new AnalyticsDataSource(app);
        int before = source.getQueuedAnalytics().length; // other screens' events may be waiting
        AnalyticsEvent event = source.createAnalyticsEvent(app);
        event.setActivityName("Load");
        event.setActivityCategoryName("ExhibitorList");
        event.setCurrentPage("ExhibitorList");
        event.setReferrer("Dashboard");
        source.updateAnalyticsEvent(event);

        AnalyticsEvent[] queued = source.getQueuedAnalytics();
        assertEquals(before + 1, queued.length);
        // The test takes the new event to be the last one in the queue.
        HashMap<String, String> params = queued[queued.length - 1].toQueryMap();
        assertEquals("Load", params.get("Activity"));
        assertEquals("Dashboard", params.get("Referrer"));
        // Neither id is set on the event above, so the test expects the event id and the DBGUID
        // string resource to be filled in from the current event.
        assertEquals("1001", params.get("EventId"));
        assertEquals(app.getString(R.string.DBGUID), params.get("ApplicationId"));

        // A try count of 2 should remove the event from the queue, bringing the length back to the
        // count taken before it was added.
        event.setTryCount(2);
        source.updateAnalyticsEvent(event);
        assertEquals(before, source.getQueuedAnalytics().length);
    }
}
