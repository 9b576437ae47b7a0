// Stand-in for Google Play services' ProviderInstaller (com.google.android.gms:play-services-basement).
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {

    /** The JVM's own security provider is current: there is nothing to install, so it only checks its argument. */
    public static void installIfNeeded(Context context) {
        if (context == null) throw new IllegalArgumentException("Context must not be null");
    }
}
