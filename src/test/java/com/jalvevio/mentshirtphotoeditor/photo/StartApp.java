/*
 * Prints the home screen rather than checking it. start runs MainActivity online with no location
 * and waits until the last icon in the more-apps grid has loaded. It then writes to standard
 * output the app name, the banner slot's class, each of the four buttons with whether it is
 * tappable, and each grid icon's tag and pixel size.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher activity under Robolectric, with the apps server of stubs/, and
 * prints what its home screen holds (README: mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = TestApp.startMain(null, true);
        final RecyclerView grid = main.findViewById(R.id.ourapp);
        // Icons arrive after the list itself, so the wait is on the last child's drawable and not
        // only on the child count.
        TestApp.waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);
        System.out.println("\n" + main.getString(R.string.app_name) + ": home screen");
        ViewGroup banner = main.findViewById(R.id.banner_container);
        System.out.println("  banner slot: " + banner.getChildAt(0).getClass().getName());
        for (int id : new int[]{R.id.img_start, R.id.img_folder, R.id.img_rate, R.id.img_privacy}) {
            View button = main.findViewById(id);
            // getResourceEntryName gives the id's name as written in the layout, such as
            // img_start.
            System.out.println("  button " + main.getResources().getResourceEntryName(id)
                    + (button.hasOnClickListeners() ? ", tappable" : ""));
        }
        System.out.println("  more apps (India, from the apps server):");
        // Only the views currently attached to the grid are listed, which may be fewer than the
        // adapter's items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = (ImageView) grid.getChildAt(i);
            System.out.println("    " + icon.getTag() + ", icon " + icon.getDrawable().getIntrinsicWidth()
                    + "x" + icon.getDrawable().getIntrinsicHeight() + " px");
        }
    }
}
