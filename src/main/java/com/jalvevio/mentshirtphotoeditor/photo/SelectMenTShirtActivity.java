/*
 * Shows twelve shirt thumbnails in a one-column list; a tap opens EditActivity with the full-size
 * drawable at the same index, passed as the int extra "bg". onCreate also stores the instance and
 * the display size in public static fields. A banner reloads itself after each error. Back shows
 * the interstitial if one is loaded, and dismissing it closes the screen through BackScreen;
 * otherwise BackScreen runs at once.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvevio.mentshirtphotoeditor.photo.adapter.BgListAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.util.GridSpacingItemDecoration;
import com.jalvevio.mentshirtphotoeditor.photo.util.RecyclerItemClickListener;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class SelectMenTShirtActivity extends Activity{

    RecyclerView backgroundRecyclerView;
    BgListAdapter bgListAdapter;
    /**
     * Holds the most recent instance; onCreate assigns it twice with the same value.
     */
    public static Activity mActivity;


    int[] thumb_list;
    int[] bg_list;
    /**
     * Pixel size of the default display, filled in onCreate.
     */
    public static int display_height,display_width;
    private AdView adView;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_select_mentshirt);
            LoadAd();

            mActivity=this;

            Display display = getWindowManager().getDefaultDisplay();
            display_height = display.getHeight();
            display_width = display.getWidth();

            // Only the thumbnails go to the adapter, so a tapped position indexes bg_list
            // directly; both arrays hold twelve entries and must stay the same length and order.
            thumb_list = new int[]{R.drawable.thumb_m1, R.drawable.thumb_m2,
                    R.drawable.thumb_m3, R.drawable.thumb_m4, R.drawable.thumb_m5
                    , R.drawable.thumb_m6, R.drawable.thumb_m7, R.drawable.thumb_m8,
                    R.drawable.thumb_m9, R.drawable.thumb_m10, R.drawable.thumb_m11,
                    R.drawable.thumb_m12};

            bg_list = new int[]{R.drawable.m1, R.drawable.m2,
                    R.drawable.m3, R.drawable.m4, R.drawable.m5
                    , R.drawable.m6, R.drawable.m7, R.drawable.m8,
                    R.drawable.m9, R.drawable.m10, R.drawable.m11,
                    R.drawable.m12};

            mActivity = this;

            backgroundRecyclerView = findViewById(R.id.backgroundRecyclerView);
            backgroundRecyclerView.setHasFixedSize(true);

            backgroundRecyclerView.setHasFixedSize(true);
            backgroundRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

            // One column with zero spacing, matching the one-column layout manager.
            backgroundRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, false));

            bgListAdapter = new BgListAdapter(SelectMenTShirtActivity.this, thumb_list);
            backgroundRecyclerView.setAdapter(bgListAdapter);
            backgroundRecyclerView.setVisibility(View.VISIBLE);

            backgroundRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SelectMenTShirtActivity.this, backgroundRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    Intent i = new Intent(SelectMenTShirtActivity.this, EditActivity.class);
                    i.putExtra("bg", bg_list[position]);
                    startActivity(i);

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        }catch (Exception e)
        {
            // The exception is dropped, so setup simply stops at the step that threw.
            e.toString();
        }
    }

    private void LoadAd() {
        adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container_animal);
        adContainer.addView(adView);
        adView.loadAd();
        // Each banner failure starts another load, with no limit on retries.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.loadAd();
            }
        });
        interstitialAd = new InterstitialAd(this, getString(R.string.Intersiyal_PLACEMENT_ID));
        interstitialAd.loadAd();
        // On error the interstitial reloads; on dismissal it reloads and then BackScreen closes
        // the screen.
        interstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialAd.loadAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
                BackScreen();

            }
        });
    }

    protected void BackPressAd() {

        // If the ad is shown, the screen closes later from onInterstitialDismissed rather than
        // here.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            overridePendingTransition( 0,0);
        }
        else {
            BackScreen();
        }
    }

    public void BackScreen() {
        // Finishes with no transition animation and requests another interstitial first.
        overridePendingTransition( 0,0);
        interstitialAd.loadAd();
        finish();
    }
    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the screen always goes through BackPressAd.
        BackPressAd();
    }

}
