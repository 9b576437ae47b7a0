// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account the sign-in screen returned in extras id, displayName, familyName, email, photoUrl; no id fails. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || extras.getString("id") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        Object photo = extras.get("photoUrl");
        Uri photoUrl = photo instanceof Uri ? (Uri) photo : photo == null ? null : Uri.parse(photo.toString());
        return new Task<>(new GoogleSignInAccount(extras.getString("id"), extras.getString("displayName"),
                extras.getString("familyName"), extras.getString("email"), photoUrl), null);
    }
}
