/*
 * Shared helpers that bring the app up the way the tests need it. useAppsServer starts one local
 * HttpServer for the run and points the JVM's HTTP proxy at it. startMain sets permissions,
 * location and network state before MainActivity is created, and openEditor walks from the home
 * screen to EditActivity. next and nextFor turn an intent Robolectric recorded into a started
 * activity, and waitFor idles the main looper until asynchronous work is done. tapItem, touch and
 * writeJpeg make input events and picture files, and CountryGeocoder answers Geocoder lookups from
 * its static country field.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import appsserver.AppsServer;

/** Starts the app as the device does, with the apps server of stubs/ behind the HTTP proxy. */
class TestApp {
    /**
     * Started once and then reused, so later tests share the same port.
     */
    private static HttpServer server;

    /** The host's geocoder: answers with the country set here, or with nothing. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static, so a value set by one test lasts until it is changed; null means no address.
         */
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            if (country != null) {
                Address address = new Address(Locale.getDefault());
                address.setCountryName(country);
                addresses.add(address);
            }
            return addresses;
        }
    }

    static void useAppsServer() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back below.
            server = AppsServer.start(0);
        }
        // Java's HTTP proxy properties send the app's HTTP requests to the local server without
        // changing their URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts MainActivity with the location permission granted at install, as at targetSdk 22. */
    static MainActivity startMain(Location lastKnown, boolean online) throws IOException {
        useAppsServer();
        // Granted on the application before the activity exists, so permission checks during
        // start-up see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // controller.get() creates the activity without running its lifecycle. The location and
        // network set here are therefore in place before setup calls onCreate.
        if (lastKnown != null) {
            shadowOf(controller.get().getSystemService(LocationManager.class))
                    .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lastKnown);
        }
        if (!online) {
            // A null active network is what makes the activity see itself as offline.
            shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // setup runs the activity's start-up lifecycle and then returns the activity.
        return controller.setup().get();
    }

    /** Home screen, Start, then the third shirt of the twelve. */
    static EditActivity openEditor() throws IOException {
        MainActivity main = startMain(null, true);
        main.findViewById(R.id.img_start).performClick();
        SelectMenTShirtActivity shirtList = next(main, SelectMenTShirtActivity.class);
        RecyclerView list = shirtList.findViewById(R.id.backgroundRecyclerView);
        // The test fails here if the shirt list no longer has twelve items.
        assertEquals(12, list.getAdapter().getItemCount());
        tapItem(list, 2);
        return next(shirtList, EditActivity.class);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds. The condition is checked before each idle, so
        // one that already holds returns at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails with an assertion if time ran out before the condition held.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity that from started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // getNextStartedActivity consumes the recorded intent, so the same intent cannot be read
        // twice.
        return nextFor(shadowOf(from).getNextStartedActivity(), activityClass);
    }

    static <T extends Activity> T nextFor(Intent intent, Class<T> activityClass) {
        // Checks that the intent names the expected class before building it; a null intent fails
        // here with a NullPointerException.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent so its extras reach it, and setup runs its
        // whole start-up.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** A finger's down and up on the centre of the item at position. */
    static void tapItem(RecyclerView recyclerView, int position) {
        // Measured and laid out at 480x800 so the item views exist and have positions before
        // findViewByPosition is asked for one.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        // The centre of the child, taken as the mean of its left and right edges and of its top
        // and bottom edges.
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same point and with the same down time, so
        // together they form one tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A blank picture of that size, written as a JPEG file. */
    static void writeJpeg(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses JPEG quality 80, and try-with-resources closes the stream even if compress
            // throws.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    static void touch(View view, int action, float x, float y) {
        // Each call makes one event at view-relative x, y, with its down time and event time both
        // set to now.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
