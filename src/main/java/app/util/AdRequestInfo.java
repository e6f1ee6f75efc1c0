/*
 * Holds one loaded ad's slot, unit, price and request details, filled through setters after
 * create, and answers the report getters. Prices come back as text through getEcpm, which the bid
 * getters reuse, and click-report queries always answer off with an empty URL list.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/** What the union's network adapters (BaiduAdManager, MintegralRewardLoader) know about one loaded ad, for its reports. */
public class AdRequestInfo {
    private final long slotId;
    private final String unitId;
    private final Object handler;
    private String unionTrackId;
    private String appInfo;
    private String webInfo;
    private String cpm;
    private int wfSwitch;
    private String requestId;
    private int wfSort;
    private long validTime;
    private long fetchDuration;
    private int reqCount;
    private int retryCount;
    private boolean force;
    private long cacheTime;

    private AdRequestInfo(long slotId, String unitId, Object handler) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.handler = handler;
    }

    /**
     * The only way to build one; slot, unit and handler are fixed here, while the other fields
     * keep Java defaults until their setters run.
     */
    public static AdRequestInfo create(long slotId, String unitId, Object handler) {
        return new AdRequestInfo(slotId, unitId, handler);
    }

    public void setUnionTrackId(String unionTrackId) {
        this.unionTrackId = unionTrackId;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setWfSwitch(int wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setWfSort(int wfSort) {
        this.wfSort = wfSort;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public void setFetchDuration(long fetchDuration) {
        this.fetchDuration = fetchDuration;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** The stand-in keeps no third-party click trackers. */
    public boolean isClickReportEnabled() {
        return false;
    }

    /**
     * A new empty list on each call, so a caller adding to it changes nothing here.
     */
    public List<String> getClickUrls() {
        return new ArrayList<>();
    }

    public long getWfSlotId() {
        return slotId;
    }

    /** Only a bidding slot has an origin slot; the stand-in has no bidding. */
    public long getOriginSlotId() {
        return 0;
    }

    /**
     * Both bid getters give the same text as getEcpm, so they can never differ from it.
     */
    public String getBidEcpm() {
        return getEcpm();
    }

    public String getBidPrice() {
        return getEcpm();
    }

    /**
     * A null or empty cpm reads as "0", so reports always get a number string; a set cpm such as
     * "12.5" is returned as is.
     */
    public String getEcpm() {
        return cpm == null || cpm.isEmpty() ? "0" : cpm;
    }

    @Override
    public String toString() {
        // Shows the raw cpm field, which may be null, rather than the "0" that getEcpm would give.
        return "AdRequestInfo{slot=" + slotId + ", unit=" + unitId + ", cpm=" + cpm + ", request=" + requestId + "}";
    }
}
