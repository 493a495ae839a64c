/*
 * Shows the activity_privacy_policy layout, which supplies all of the text and the scrolling; the
 * activity adds no code of its own.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy, scrollable.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
