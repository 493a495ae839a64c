/*
 * Builds the home screen: a banner ad, a three-column grid of promoted apps and four buttons that
 * open other screens or the rate action. If a location permission is granted, the network
 * provider's last known fix goes through onLocationChanged, which stores the coordinates, and then
 * CurrentLocation, which geocodes them into a country name. That country, or "India" when none is
 * found, is appended to the base URL. A Volley string request then fetches JSON whose "apps"
 * entries are appended to mApiAppsList, the list the ApiAppsAdapter shows. When isOnline reports
 * no network, the grid shows AppAdapter over the two static arrays instead, but the request is
 * still queued.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvevio.mentshirtphotoeditor.photo.adapter.ApiAppsAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.adapter.ApiApps;
import com.jalvevio.mentshirtphotoeditor.photo.adapter.AppAdapter;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener, but only onLocationChanged does anything, and onCreate calls it
 * directly with the cached fix; the other three callbacks are empty.
 */
public class MainActivity extends Activity implements LocationListener {
    ImageView img_start,img_folder,img_rate,img_privacy;
    Animation objAnimation;

    private LocationManager locationManager;
    /**
     * Null until CurrentLocation finds an address; onCreate then replaces a null or empty value
     * with "India".
     */
    String Country;
    /**
     * Written by onLocationChanged and read by CurrentLocation, so they are 0 unless a cached fix
     * was found.
     */
    private double lattitude, longtitude;

    /**
     * Only a prefix until onCreate appends the country once, so onCreate must not build the
     * request before that step.
     */
    private String URL = "http://apps.example/photoframeeditorstudio/country/";
    private ApiAppsAdapter mApiAppsAdapter;
    /**
     * Shared by the adapter and the response listener; the listener only appends, and nothing here
     * clears it.
     */
    private ArrayList<ApiApps> mApiAppsList;
    RecyclerView ourapp;

    /**
     * Drawables for the offline grid, paired by index with staticpkg below; both hold five entries
     * and must keep the same length and order.
     */
    int[] staticapps = {R.drawable.add_photo, R.drawable.add_sticker,
            R.drawable.add_text, R.drawable.ambilwarna_alphacheckered_tiled,
            R.drawable.ambilwarna_arrow_right};
    String[] staticpkg = {"com.jwwallpapers.hdrailroadwallpapers",
            "com.jwwallpapers.comicshdwallpapers",
            "com.jwwallpapers.animehdscreenwalls",
            "com.jwwallpapers.hdgardenbackgrounds",
            "com.jwwallpapers.animehdpictures"};
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            ourapp = findViewById(R.id.ourapp);
            LoadAd();
            // Installs a VM policy built with no detections enabled, replacing any VM policy set
            // earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            ourapp.setLayoutManager(new GridLayoutManager(this, 3));
            mApiAppsList = new ArrayList<>();
            // Without either location permission, the location is not read and Country stays null.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Null when the network provider has no cached fix; no updates are requested, so
                // the fix may also be old.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    onLocationChanged(location);
                    // Must follow onLocationChanged, because the geocoder call reads the
                    // coordinates that onLocationChanged just stored.
                    CurrentLocation(location);
                }
            }
            //Check for Location
            if (Country == null || Country.equals("")) {
                //if Location not found then by DeFault open India
                Country = "India";
                // The default is appended as is, while a geocoded name is URI-encoded, so "United
                // States" becomes "United%20States".
                URL = URL + Country;
                Log.d("TestUrl", "Null " + URL);
            } else {
                URL = URL + Uri.encode(Country);
                Log.d("TestUrl", URL);
            }
            // Nothing is sent until the request is added to the queue at the end of setup; Volley
            // delivers both listeners on the main thread.
            StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("CODE", "Responce Is : " + response);
                    try {
                        // Expects an object with boolean "status", string "path" and array "apps"
                        // of objects with "pkg" and "img". A missing key throws JSONException,
                        // which ends the loop but keeps the entries already added; "status" is
                        // only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getBoolean("status");
                        String path = jsonObject.getString("path");
                        JSONArray jsonArray = jsonObject.getJSONArray("apps");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject apps = jsonArray.getJSONObject(i);
                            String pkg = apps.getString("pkg");
                            String iconurl = apps.getString("img");
                            // Plain concatenation with no separator added: path "icons/" and img
                            // "a.png" give "icons/a.png".
                            String Path_generate = path + iconurl;
                            Log.d("pkg_Items", "Pkg is : " + Path_generate + "\n Image Name Is : " + iconurl + "\n" + status + "\n" + path);
                            ApiApps apiApps = new ApiApps(Path_generate, pkg);
                            mApiAppsList.add(apiApps);
                            // mApiAppsAdapter is assigned before the request is queued, so it is
                            // set by the time this runs.
                            mApiAppsAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any failure the list stays empty; only this toast is shown.
                    Toast.makeText(MainActivity.this, "Somthing Went To Wrong \n Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
            // Must exist before the request is queued, since the response listener notifies it.
            mApiAppsAdapter = new ApiAppsAdapter(MainActivity.this, mApiAppsList);
            // When offline, the grid holds AppAdapter, so entries the request adds to mApiAppsList
            // are not shown.
            if (isOnline()) {
                ourapp.setAdapter(mApiAppsAdapter);
            } else {
                Toast.makeText(MainActivity.this, "offline", Toast.LENGTH_SHORT).show();
                ourapp.setAdapter(new AppAdapter(staticapps, staticpkg, MainActivity.this));
            }
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);


            // One animation instance is shared by all four buttons, and each plays it on the
            // tapped view before acting.
            objAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.viewpush);
            img_start=findViewById(R.id.img_start);
            img_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    arg0.startAnimation(objAnimation);
                    Intent i=new Intent(MainActivity.this,SelectMenTShirtActivity.class);
                    startActivity(i);
                }
            });

            img_folder=findViewById(R.id.img_folder);
            img_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    Intent intent=new Intent(MainActivity.this,FolderActivity.class);
                    startActivity(intent);
                }
            });

            img_rate=findViewById(R.id.img_rate);
            img_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    AppClass.RateApp(MainActivity.this);
                }
            });
            img_privacy=findViewById(R.id.img_privacy);
            img_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    Intent intent=new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            // Any exception ends setup at the point where it was thrown.
            e.printStackTrace();
        }
    }

    /**
     * Needs the layout set first, since it looks up banner_container; the banner is added to that
     * container and then loaded.
     */
    private void LoadAd() {
        adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {

        // Only stores the coordinates; geocoding happens in CurrentLocation.
        longtitude = location.getLongitude();
        lattitude = location.getLatitude();
    }

    //Method We Use to Collect User current location
    private void CurrentLocation(Location location) {

        List<Address> addressList;

        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks for at most one address; the call blocks the calling thread, which is the main
            // thread when it comes from onCreate.
            addressList = geocoder.getFromLocation(lattitude, longtitude, 1);
            // The geocoder gives null or an empty list when it finds no address; Country then stays null.
            if (addressList != null && !addressList.isEmpty()) {
                Country = addressList.get(0).getCountryName();
            }
            Log.d("Location","Location is : "+Country);
        } catch (IOException e) {
            // On IOException, Country keeps its earlier value and a toast is shown.
            e.printStackTrace();
            Toast.makeText(this, "Somthing Want to Wrong", Toast.LENGTH_SHORT).show();
        }

    }

    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; no active network returns false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
