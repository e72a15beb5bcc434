/*
 * Context that redirects a kit's storage into its own subfolder and namespace. Kit.init wraps the
 * app context with the kit's identifier and its data path, ".Fabric/<identifier>". Cache, files,
 * external and database paths gain that subfolder, and preference names gain the identifier as a
 * prefix. The database open methods go through getDatabasePath, so databases land in the kit's
 * folder too.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

/**
 * Keeps a kit's files, caches, databases and preferences apart from those of the host app.
 */
final class FabricContextWrapper extends ContextWrapper {
    private final String identifier;
    private final String dataDirPath;

    public FabricContextWrapper(Context context, String identifier, String dataDirPath) {
        super(context);
        this.identifier = identifier;
        this.dataDirPath = dataDirPath;
    }

    @Override
    public final File getCacheDir() {
        // For example, with identifier "abc" this returns <cache dir>/.Fabric/abc.
        return new File(super.getCacheDir(), this.dataDirPath);
    }

    @Override
    public final File getDatabasePath(String name) {
        File file = new File(super.getDatabasePath(name).getParentFile(), this.dataDirPath);
        // Creates the kit's database folder before returning, so opening a database there does not
        // fail for a missing folder.
        file.mkdirs();
        return new File(file, name);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public final File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), this.dataDirPath);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public final File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), this.dataDirPath);
    }

    @Override
    public final File getFilesDir() {
        return new File(super.getFilesDir(), this.dataDirPath);
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // For example, identifier "abc" and name "settings" give the shared preferences file
        // "abc:settings".
        return super.getSharedPreferences(this.identifier + ":" + name, mode);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory) {
        // The mode argument is not passed on; only the kit-specific path and cursor factory are
        // used.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), cursorFactory);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), cursorFactory, databaseErrorHandler);
    }
}
