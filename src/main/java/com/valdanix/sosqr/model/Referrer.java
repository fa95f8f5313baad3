/*
 * Holds link-click referral data decoded from a JSON object whose keys carry prefixes such as +, $
 * and ~, and the SerializedName annotations must match these exactly. Every field has a boxed
 * type, so a key missing from the JSON leaves its field null instead of false or zero, and callers
 * can tell absent values from real ones. Fields are public and also reachable through getters and
 * setters. Nothing here is derived or checked.
 */
package com.valdanix.sosqr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Referrer {

    /**
     * Gson fills a field only when the exact key, prefix included, is in the input. A key sent
     * without its leading + leaves this field null.
     */
    @Expose @SerializedName("+is_first_session")
    public Boolean isFirstSession;
    @Expose @SerializedName("+match_guaranteed")
    public Boolean matchGuaranteed;
    @Expose @SerializedName("+clicked_branch_link")
    public Boolean clickedBranchLink;
    @Expose @SerializedName("referred_by")
    public String referredBy;
    @Expose @SerializedName("$desktop_url")
    public String desktopUrl;
    @Expose @SerializedName("$ios_url")
    public String iosUrl;
    @Expose @SerializedName("$one_time_use")
    public Boolean oneTimeUse;
    @Expose @SerializedName("$android_url")
    public String androidUrl;
    /**
     * Kept as the Long received from the JSON; no unit conversion or parsing happens here.
     */
    @Expose @SerializedName("+click_timestamp")
    public Long clickTimestamp;
    /**
     * Stored as the raw integer from the JSON; this class gives it no meaning.
     */
    @Expose @SerializedName("~creation_source")
    public Integer creationSource;
    @Expose @SerializedName("~marketing")
    public String marketing;
    @Expose
    @SerializedName("~feature")
    public String feature;
    @Expose
    @SerializedName("follow_handle")
    public String followHandle;
    @Expose
    @SerializedName("$marketing_title")
    public String marketingTitle;
    @Expose @SerializedName("~id")
    public String id;

    public String getAndroidUrl() {
        return androidUrl;
    }

    public Long getClickTimestamp() {
        return clickTimestamp;
    }

    public Boolean getClickedBranchLink() {
        return clickedBranchLink;
    }

    public Integer getCreationSource() {
        return creationSource;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }

    public String getFeature() {
        return feature;
    }

    /**
     * Returns null when the key was absent, so unboxing the result into a boolean without a null
     * check would throw.
     */
    public Boolean getFirstSession() {
        return isFirstSession;
    }

    public String getFollowHandle() {
        return followHandle;
    }

    public String getId() {
        return id;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public String getMarketing() {
        return marketing;
    }

    public String getMarketingTitle() {
        return marketingTitle;
    }

    public Boolean getMatchGuaranteed() {
        return matchGuaranteed;
    }

    public Boolean getOneTimeUse() {
        return oneTimeUse;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setAndroidUrl(String andoidUrl) {
        this.androidUrl = andoidUrl;
    }

    public void setClickTimestamp(Long clickTimestamp) {
        this.clickTimestamp = clickTimestamp;
    }

    public void setClickedBranchLink(Boolean clickedBranchLink) {
        this.clickedBranchLink = clickedBranchLink;
    }

    public void setCreationSource(Integer creationSource) {
        this.creationSource = creationSource;
    }

    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFirstSession(Boolean firstSession) {
        isFirstSession = firstSession;
    }

    public void setFollowHandle(String followHandle) {
        this.followHandle = followHandle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public void setMarketing(String marketing) {
        this.marketing = marketing;
    }

    public void setMarketingTitle(String title) {
        this.marketingTitle = title;
    }

    public void setMatchGuaranteed(Boolean matchGuaranteed) {
        this.matchGuaranteed = matchGuaranteed;
    }

    public void setOneTimeUse(Boolean oneTimeUse) {
        this.oneTimeUse = oneTimeUse;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }
}
