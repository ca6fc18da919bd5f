/*
 * Runs library setup at app start through the content-provider lifecycle, so app code needs no
 * explicit call. attachInfo first checks the authority the provider was registered under. onCreate
 * then caches the package name in CSHelperConfig unless CSHelperConfig already reports itself
 * initialized. On API 11 and above it also passes the application's manifest meta-data to
 * CSHelperConfig. The data methods serve nothing and only return 0 or null.
 */
package com.welrovel.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import config.CSHelperConfig;

import java.util.Objects;

public class CSHelperLibInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The context is set by attachInfo, which the framework runs before onCreate, so it is
        // available here.
        Context context = getContext();


        if (!CSHelperConfig.initialized) {
            // cache package name
            CSHelperConfig.packageName = context.getPackageName();
        }


        try {
            // Any failure while reading the manifest, such as NameNotFoundException for the
            // package, falls into the catch below, so provider creation still succeeds.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;

            if (CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                // initialize from meta-data
                CSHelperConfig.applyMetaData(metaData);
            } else {
                metaData.getInt("com.welrovel.cshelper.flag", 0);
            }
        } catch (Exception e) {
            // Failed to load meta-data for some reason. Just ignore...
        }

        // Returning true tells the system the provider loaded; setup problems above never turn
        // this into false.
        return true;
    }

    /**
     * Set the ProviderInfo
     *
     * @param context the context
     * @param info    the provider info
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // attachInfo runs before onCreate, so the authority check below happens before any setup
        // work.
        Objects.requireNonNull(info, "ProviderInfo cannot be null");

        // The authority must not be the library's default (class name)
        if (CSHelperLibInitProvider.class.getName().equals(info.authority)) {
            // Thrown before super.attachInfo, so a provider whose authority equals this class's
            // fully qualified name is never attached.
            throw new IllegalStateException("applicationId not set properly in build.gradle.");
        }

        super.attachInfo(context, info);
    }



    /**
     * The provider holds no data: delete and update report 0 rows, and getType, insert and query
     * return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
