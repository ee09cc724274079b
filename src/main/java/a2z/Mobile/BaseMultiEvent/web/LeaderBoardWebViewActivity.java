package a2z.Mobile.BaseMultiEvent.web;

import a2z.Mobile.BaseMultiEvent.tasks.GetLeaderBoardUrlTask;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;

/**
 * The leaderboard ("Leaderboard" nav item): like networking, the page the server names for the
 * logged-in contact, after a login if needed.
 */
public class LeaderBoardWebViewActivity extends P2PWebViewActivity {

    /**
     * This name is also the login referrer, so after logging in the user comes back to the
     * leaderboard.
     */
    @Override
    protected String getScreenName() {
        return "Leaderboard";
    }

    /**
     * Only the task that names the page differs from networking.
     */
    @Override
    protected void requestUrl(String contactId, IAsyncTaskCallback<String> callback) {
        new GetLeaderBoardUrlTask(this, callback).execute(contactId);
    }
}
