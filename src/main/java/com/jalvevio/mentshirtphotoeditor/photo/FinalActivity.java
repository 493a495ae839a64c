/*
 * Reads the savePath string extra and decodes that file straight into the img_final view at full
 * size. The extra is set by a tap in FolderActivity and, per the editor test, by the editor after
 * a save.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the saved picture whose path comes in the extra savePath.
 */
public class FinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        String savePath = getIntent().getStringExtra("savePath");
        // With no extra the view keeps its layout content; decodeFile returns null for an
        // unreadable path, which leaves the view empty.
        if (savePath != null) {
            ((ImageView) findViewById(R.id.img_final)).setImageBitmap(BitmapFactory.decodeFile(savePath));
        }
    }
}
