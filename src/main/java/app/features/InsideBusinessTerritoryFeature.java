/*
 * Building it injects the context field through the app component; no method here reads that
 * field.
 */
package app.features;

import android.content.Context;

import app.di.AppModule;

/**
 * Feature switch for the business territory; it holds only its context.
 */
public class InsideBusinessTerritoryFeature {
    Context context;

    public InsideBusinessTerritoryFeature() {
        AppModule.getComponent().inject(this);
    }
}
