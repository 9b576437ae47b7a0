// Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android:twitter-core): answers from the session TwitterCore keeps.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;
import java.io.IOException;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        HttpUrl.Builder url = HttpUrl.get("https://api.twitter.com/1.1/account/verify_credentials.json").newBuilder();
        if (includeEntities != null) url.addQueryParameter("include_entities", includeEntities.toString());
        if (skipStatus != null) url.addQueryParameter("skip_status", skipStatus.toString());
        if (includeEmail != null) url.addQueryParameter("include_email", includeEmail.toString());
        return new UserCall(session, new Request.Builder().url(url.build()).build(), Boolean.TRUE.equals(includeEmail));
    }

    /** The session's user while it is the active one, else 401; enqueue answers on the main thread. */
    private static final class UserCall implements Call<User> {
        private final TwitterSession session;
        private final Request request;
        private final boolean includeEmail;
        private final Timeout timeout = new Timeout();
        private boolean executed;
        private volatile boolean canceled;

        UserCall(TwitterSession session, Request request, boolean includeEmail) {
            this.session = session;
            this.request = request;
            this.includeEmail = includeEmail;
        }

        private synchronized void markExecuted() {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }

        private Response<User> respond() throws IOException {
            if (canceled) throw new IOException("Canceled");
            User user = TwitterCore.getInstance().userOf(session, includeEmail);
            return user != null ? Response.success(user)
                    : Response.<User>error(401, ResponseBody.create(null, "No active session"));
        }

        @Override
        public Response<User> execute() throws IOException {
            markExecuted();
            return respond();
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            markExecuted();
            new Handler(Looper.getMainLooper()).post(() -> {
                Response<User> response;
                try {
                    response = respond();
                } catch (IOException e) {
                    callback.onFailure(this, e);
                    return;
                }
                callback.onResponse(this, response);
            });
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UserCall(session, request, includeEmail);
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Timeout timeout() {
            return timeout;
        }
    }
}
