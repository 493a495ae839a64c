/*
 * Picks the picture folder, lists its .jpg files and fills a GridView with square thumbnails,
 * newest name first. The folder is a directory named after the app on external storage when that
 * is mounted, or else a private directory from getDir. The File array itself backs an ArrayAdapter
 * whose getView decodes each file downsampled. A tap sends that file's path to FinalActivity as
 * the savePath extra. With no matching file only the empty-state text is shown, and the grid never
 * gets an adapter or a click listener.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * A grid of the pictures EditActivity has saved, newest first. A tap shows one in FinalActivity.
 */
public class FolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        // The folder EditActivity saves into.
        File destination;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        } else {
            // getDir creates the directory when it does not exist, so this branch always has a
            // folder to list, even if it is empty.
            destination = getDir(getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        // listFiles returns null when the path is not a readable directory, for example when the
        // external folder was never created; the check below covers that. The suffix test is
        // case-sensitive, so a name ending in ".JPG" is skipped.
        File[] files = destination.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });
        if (files == null || files.length == 0) {
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
            return;
        }
        // Names are the save times, so the reverse name order is newest first.
        Arrays.sort(files, Collections.reverseOrder());

        // Each cell is a third of the screen width in pixels, so a 1080 px wide screen gives 360
        // px squares; the column count itself comes from the layout.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.grid_folder);
        // The resource id 0 is never inflated, because getView is overridden and builds its own
        // ImageViews.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is; its size and scale type are set again on every
                // bind.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 keeps one pixel in four along each axis, so a 4000×3000 JPEG
                // decodes to 1000×750. Decoding runs on the UI thread each time a cell is bound.
                options.inSampleSize = 4;
                imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FolderActivity.this, FinalActivity.class);
                // getItemAtPosition returns the adapter's File at that position, the same object
                // the cell was decoded from.
                intent.putExtra("savePath", ((File) parent.getItemAtPosition(position)).getPath());
                startActivity(intent);
            }
        });
    }
}
