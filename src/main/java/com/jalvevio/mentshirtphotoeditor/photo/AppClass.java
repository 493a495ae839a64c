/*
 * Opens a store details page for a package through a market: URI; RateApp passes the calling
 * activity's own package name.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppClass {

    /** Opens the store page of this app. */
    public static void RateApp(Activity activity) {
        OpenStore(activity, activity.getPackageName());
    }

    public static void OpenStore(Context context, String pkg) {
        // With no app to handle market: URIs, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
