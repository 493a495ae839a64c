package com.jalvevio.mentshirtphotoeditor.photo.adapter;

import android.content.Context;

/**
 * The strip of sticker category icons.
 */
public class StickerListAdapter extends IconListAdapter {
    public StickerListAdapter(Context context, int[] icons) {
        super(context, icons);
    }
}
