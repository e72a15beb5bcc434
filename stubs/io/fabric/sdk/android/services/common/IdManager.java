package io.fabric.sdk.android.services.common;

// Stand-in for Fabric's io.fabric.sdk.android.services.common.IdManager (not served): holds the app
// identity the kits are started with.

import android.content.Context;

import java.util.Collection;

public class IdManager {
    private final Context appContext;
    private final String appIdentifier;
    private final String installerPackageName;
    private final Collection kits;

    public IdManager(Context appContext, String appIdentifier, String installerPackageName, Collection kits) {
        if (appContext == null) {
            throw new IllegalArgumentException("appContext must not be null");
        }
        this.appContext = appContext;
        this.appIdentifier = appIdentifier;
        this.installerPackageName = installerPackageName;
        this.kits = kits;
    }
}
