/*
 * Maps another user's public profile: trust points, seven verification flags, avatar, name,
 * rating, about text and request count. Jackson sets each field from its key and skips other keys.
 * The class offers only getters.
 */
package com.brametor.android.model.publicAccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Public profile of another user, from the accountInfo object of getRequestorBizProfile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountInfo {

    /**
     * trustPoint and maxTrustPoint are primitives, so a missing key reads as 0 rather than null.
     */
    @JsonProperty("trustPoint")
    private int trustPoint;
    @JsonProperty("maxTrustPoint")
    private int maxTrustPoint;
    /**
     * The verification flags and rating are Integer, so a missing key stays null, and unboxing
     * such a value into an int throws NullPointerException; check for null first.
     */
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("aboutMe")
    private String aboutMe;
    /**
     * Kept as a String, so Jackson stores the count as text, and callers must parse it before any
     * arithmetic.
     */
    @JsonProperty("requestCount")
    private String requestCount;

    public int getTrustPoint() {
        return trustPoint;
    }

    public int getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    public Integer getEmailVerified() {
        return emailVerified;
    }

    public Integer getMobileVerified() {
        return mobileVerified;
    }

    public Integer getIdVerified() {
        return idVerified;
    }

    public Integer getBusinessVerified() {
        return businessVerified;
    }

    public Integer getGoogleVerified() {
        return googleVerified;
    }

    public Integer getProVerified() {
        return proVerified;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getUsername() {
        return username;
    }

    public Integer getRating() {
        return rating;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getRequestCount() {
        return requestCount;
    }
}
