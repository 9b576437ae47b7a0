// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android:twitter-core): keeps the active session and its user.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private TwitterSession activeSession;
    private String email;
    private String profileImageUrl;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    /** Called when a login completes: session becomes the active one, with the user's email and image. */
    public synchronized void setActiveSession(TwitterSession session, String email, String profileImageUrl) {
        this.activeSession = session;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    /** The user of session while it is the active one, else null. */
    public synchronized User userOf(TwitterSession session, boolean includeEmail) {
        if (session == null || session != activeSession) return null;
        return new User(includeEmail ? email : null, profileImageUrl);
    }

    public synchronized TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
