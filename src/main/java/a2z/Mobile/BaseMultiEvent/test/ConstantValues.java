package a2z.Mobile.BaseMultiEvent.test;

/**
 * Shared preference keys for the Twitter login and the local broadcast actions.
 */
public final class ConstantValues {

    /**
     * These strings are the stored preference keys; changing one leaves values saved under the old
     * key unread.
     */
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
    public static final String PREFERENCE_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";
    public static final String PREFERENCE_TWITTER_CURRENT_USER_ID = "TWITTER_CURRENT_USER_ID";

    /** Broadcast (LocalBroadcastManager) after the appointments have been synced with the server. */
    public static final String NNAPPOINTMENTS_SYNCED = "a2z.Mobile.BaseMultiEvent.NNAPPOINTMENTS_SYNCED";

    /**
     * This class holds constants only and is never instantiated.
     */
    private ConstantValues() {
    }
}
