// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login): login through the host's screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Action of the host's Facebook login screen, and the request code it is started under. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** RESULT_OK with extras id, name, email -> onSuccess with that user's token; anything else -> onCancel. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String id = data == null ? null : data.getStringExtra("id");
            if (resultCode == Activity.RESULT_OK && id != null) {
                callback.onSuccess(new LoginResult(new AccessToken(id, data.getStringExtra("name"), data.getStringExtra("email"))));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }
}
