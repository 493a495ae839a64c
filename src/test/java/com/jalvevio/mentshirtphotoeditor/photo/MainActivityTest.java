/*
 * Drives the home screen of MainActivity under Robolectric. Each test starts it through TestApp
 * with a chosen last known location, network state and geocoder country. It then checks the
 * more-apps grid, the banner slot and the four buttons. The geocoder's answer comes from the
 * static country field of TestApp.CountryGeocoder, which the class's @Config installs, so a test
 * sets it before starting the activity. Grid contents load from the local apps server, so counts
 * and icons are awaited with TestApp.waitFor rather than read at once. Taps are checked through
 * the intents Robolectric records, not through real launches.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvevio.mentshirtphotoeditor.photo.adapter.ApiAppsAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.adapter.AppAdapter;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The shadow replaces Geocoder in every test here. Its country is static, so a value set in one
 * test stays until another test sets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.CountryGeocoder.class)
public class MainActivityTest {

    private static void assertStorePage(Intent intent, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
    }

    @Test
    public void onlineGridListsTheAppsOfTheUsersCountryAndATapOpensTheirStorePage() throws Exception {
        // Set before startMain because the activity asks the geocoder while it starts. The
        // coordinates only need to be non-null, since the shadow ignores them.
        TestApp.CountryGeocoder.country = "United Kingdom";
        Location location = new Location("network");
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        MainActivity main = TestApp.startMain(location, true);
        final RecyclerView grid = main.findViewById(R.id.ourapp);
        assertTrue(grid.getAdapter() instanceof ApiAppsAdapter);
        // The United Kingdom lists three apps; the default country, India, two.
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // A count of three does not mean the icons are loaded. Waiting until the third view exists
        // and has a drawable makes sure layout and the icon fetch are done before the tap.
        TestApp.waitFor(() -> grid.getLayoutManager().findViewByPosition(2) != null
                && ((ImageView) grid.getLayoutManager().findViewByPosition(2)).getDrawable() != null);

        // Position 1 is the second of the United Kingdom apps, and its package is the one asserted
        // below.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        assertStorePage(shadowOf(main).getNextStartedActivity(), "com.example.photo.frame");
    }

    @Test
    public void withNoLocationOrNoAddressForItTheCountryIsIndia() throws Exception {
        // With null, the geocoder returns an empty list. Both cases in the loop therefore get the
        // same answer: no last known location at all, and a location whose lookup finds no
        // address.
        TestApp.CountryGeocoder.country = null;
        for (Location location : new Location[]{null, new Location("network")}) {
            MainActivity main = TestApp.startMain(location, true);
            final RecyclerView grid = main.findViewById(R.id.ourapp);
            TestApp.waitFor(() -> grid.getAdapter().getItemCount() == 2);
            // Shows the start button is wired even when the country lookup finds nothing.
            assertTrue(main.findViewById(R.id.img_start).hasOnClickListeners());
        }
    }

    @Test
    public void offlineGridShowsTheFixedAppsAndATapOpensTheirStorePage() throws Exception {
        // Passing false sets no active network. The activity reports this with an offline toast
        // and shows a fixed local adapter instead of the server's list.
        MainActivity main = TestApp.startMain(null, false);
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = main.findViewById(R.id.ourapp);
        assertTrue(grid.getAdapter() instanceof AppAdapter);
        // Five fixed apps are listed, and position 4, the last, is the one tapped.
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.getLayoutManager().findViewByPosition(4).performClick();
        assertStorePage(shadowOf(main).getNextStartedActivity(), "com.jwwallpapers.animehdpictures");
    }

    @Test
    public void buttonsOpenTheShirtListTheFolderTheStoreAndThePrivacyPolicy() throws Exception {
        MainActivity main = TestApp.startMain(null, true);
        // The first child of the banner container must be an AdView.
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        main.findViewById(R.id.img_start).performClick();
        // next consumes the recorded intent and starts the activity it names, so each button's
        // intent is checked in turn before the next click.
        TestApp.next(main, SelectMenTShirtActivity.class);
        main.findViewById(R.id.img_folder).performClick();
        TestApp.next(main, FolderActivity.class);
        main.findViewById(R.id.img_rate).performClick();
        // Rate points at the app's own package.
        assertStorePage(shadowOf(main).getNextStartedActivity(), main.getPackageName());
        main.findViewById(R.id.img_privacy).performClick();
        PrivacyPolicyActivity privacy = TestApp.next(main, PrivacyPolicyActivity.class);
        // The privacy screen shows the whole privacy_policy string as its text.
        assertEquals(main.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(R.id.txt_privacy)).getText().toString());
    }

    @Test
    public void folderListsTheSavedPicturesAndATapShowsOne() throws Exception {
        // External storage is marked mounted so FolderActivity can use its paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opened directly, before the folder exists, to show the empty message.
        FolderActivity empty = Robolectric.buildActivity(FolderActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_empty).getVisibility());

        // The files are written before MainActivity starts so the folder screen sees them when it
        // opens.
        File folder = new File(Environment.getExternalStorageDirectory(), "Men T-Shirt Photo Editor");
        folder.mkdirs();
        for (String name : new String[]{"1000.jpg", "2000.jpg"}) {
            TestApp.writeJpeg(new File(folder, name), 30, 20);
        }
        MainActivity main = TestApp.startMain(null, true);
        main.findViewById(R.id.img_folder).performClick();
        FolderActivity folderActivity = TestApp.next(main, FolderActivity.class);
        assertEquals(View.GONE, folderActivity.findViewById(R.id.txt_empty).getVisibility());
        GridView grid = folderActivity.findViewById(R.id.grid_folder);
        assertEquals(2, grid.getCount());
        // Position 1 resolves to 1000.jpg, so the folder lists 2000.jpg before it.
        grid.performItemClick(null, 1, 1);
        FinalActivity last = TestApp.next(folderActivity, FinalActivity.class);
        // The chosen file reaches FinalActivity as the savePath extra.
        assertEquals(new File(folder, "1000.jpg").getPath(), last.getIntent().getStringExtra("savePath"));
        // The drawable's 30 px width matches the 30x20 file, showing the picture was decoded and
        // not only named.
        assertEquals(30, ((ImageView) last.findViewById(R.id.img_final)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutTheLocationPermissionTheButtonsWorkAndTheCountryIsIndia() throws Exception {
        // Unlike startMain, this grants no location permission and sets no location. The server is
        // still needed for the grid to fill.
        TestApp.useAppsServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_start).performClick();
        TestApp.next(main, SelectMenTShirtActivity.class);
        final RecyclerView grid = main.findViewById(R.id.ourapp);
        // Without the permission, the country falls back to the default and its two apps appear.
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
