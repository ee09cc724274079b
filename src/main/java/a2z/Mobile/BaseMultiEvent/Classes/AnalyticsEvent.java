/*
 * Carries one analytics event between the local queue and the upload. Setters fill it from a queue
 * row, and toQueryMap turns the ten server-side text fields into request parameters, leaving out
 * the bookkeeping fields (id, upload flag and try count).
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import java.util.HashMap;

/**
 * One row of the analytics queue (table AnalyticsEvent, see AnalyticsDataSource).
 */
public class AnalyticsEvent {
    /**
     * Local row key of the queue; toQueryMap does not put it in the map.
     */
    private long id;
    private String activityName;
    private String activityValue;
    private String activityCategoryName;
    private String currentPage;
    private String referrer;
    private String userId;
    private String sessionId;
    private String eventId;
    private String applicationId;
    /**
     * Kept as text and sent unchanged, so its format is whatever the row was written with.
     */
    private String timeStamp;
    /**
     * Queue bookkeeping, read and written only through the getters and setters below; toQueryMap
     * ignores both this and tryCount.
     */
    private boolean uploaded;
    private int tryCount;

    /**
     * The query parameters of the track call, named as the queue's columns. Only what the server
     * records is sent (not the local id, upload flag or try count); EventId and ApplicationId are
     * already URI-encoded when the row is made.
     */
    public HashMap<String, String> toQueryMap() {
        // A new map on each call, so the caller may add or remove entries without changing this
        // event.
        HashMap<String, String> params = new HashMap<String, String>();
        // Each key is the matching column constant, so renaming a column also renames the
        // parameter sent. Example: with only activityName and userId set, the map holds just those
        // two keys.
        put(params, AnalyticsDataSource.COLUMN_ACTIVITY, activityName);
        put(params, AnalyticsDataSource.COLUMN_ACTIVITY_VALUE, activityValue);
        put(params, AnalyticsDataSource.COLUMN_ACTIVITY_CATEGORY, activityCategoryName);
        put(params, AnalyticsDataSource.COLUMN_CURRENT, currentPage);
        put(params, AnalyticsDataSource.COLUMN_REFERRER, referrer);
        put(params, AnalyticsDataSource.COLUMN_USER_ID, userId);
        put(params, AnalyticsDataSource.COLUMN_SESSION_ID, sessionId);
        put(params, AnalyticsDataSource.COLUMN_EVENT_ID, eventId);
        put(params, AnalyticsDataSource.COLUMN_APPLICATION_ID, applicationId);
        put(params, AnalyticsDataSource.COLUMN_TIME_STAMP, timeStamp);
        return params;
    }

    /**
     * Skips null, so an unset field leaves no key rather than a null value; an empty string is
     * still put and sent.
     */
    private static void put(HashMap<String, String> params, String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityValue() {
        return activityValue;
    }

    public void setActivityValue(String activityValue) {
        this.activityValue = activityValue;
    }

    public String getActivityCategoryName() {
        return activityCategoryName;
    }

    public void setActivityCategoryName(String activityCategoryName) {
        this.activityCategoryName = activityCategoryName;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }
}
