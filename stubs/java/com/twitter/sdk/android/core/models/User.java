// Stand-in for Twitter Kit's User model (com.twitter.sdk.android:twitter-core).
package com.twitter.sdk.android.core.models;

public class User {
    public final String email;
    public final String profileImageUrl;

    public User(String email, String profileImageUrl) {
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
