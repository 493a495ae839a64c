package com.jalvevio.mentshirtphotoeditor.photo.adapter;

import android.content.Context;

/**
 * The shirt thumbnails, one a row.
 */
public class BgListAdapter extends IconListAdapter {
    public BgListAdapter(Context context, int[] icons) {
        super(context, icons);
    }
}
