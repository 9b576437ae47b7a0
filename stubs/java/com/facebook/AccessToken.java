// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core): carries the signed-in user.
package com.facebook;

public final class AccessToken {
    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
