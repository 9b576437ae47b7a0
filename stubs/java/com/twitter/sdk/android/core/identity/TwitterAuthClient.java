// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core): login through the host's screen.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {
    /** Action of the host's Twitter login screen, and the request code it is started under. */
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final int REQUEST_CODE = 140;

    /** Shared by all clients, as the result may reach another client than the one that started the login. */
    private static Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        synchronized (TwitterAuthClient.class) {
            pending = callback;
        }
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    /** RESULT_OK with extras userId (long), userName, email, profileImageUrl -> the session, made active; else failure. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback;
        synchronized (TwitterAuthClient.class) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            callback = pending;
            pending = null;
        }
        long userId = resultCode == Activity.RESULT_OK && data != null ? data.getLongExtra("userId", 0) : 0;
        if (userId == 0) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(userId, data.getStringExtra("userName"));
        TwitterCore.getInstance().setActiveSession(session, data.getStringExtra("email"), data.getStringExtra("profileImageUrl"));
        callback.success(new Result<>(session));
    }

    /** The email of session's user, from the account service, as the user's login gave it. */
    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        new TwitterApiClient(session).getAccountService()
                .verifyCredentials(false, true, true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        callback.success(new Result<>(result.data.email));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        callback.failure(exception);
                    }
                });
    }
}
