package com.brametor.android.model.RetrieveUserProfile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Another user's profile (the "userInfo" object). No caller reads its contents, so no key is
 * mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
}
