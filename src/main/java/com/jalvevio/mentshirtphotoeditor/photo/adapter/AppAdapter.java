package com.jalvevio.mentshirtphotoeditor.photo.adapter;

import android.content.Context;
import android.view.View;

import com.jalvevio.mentshirtphotoeditor.photo.AppClass;

/**
 * The fixed offline list of apps: the icon at a position, and a tap opens the store page of the
 * package at that position.
 */
public class AppAdapter extends IconListAdapter {
    private final String[] pkgs;

    public AppAdapter(int[] icons, String[] pkgs, Context context) {
        super(context, icons);
        this.pkgs = pkgs;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.OpenStore(context, pkgs[position]);
            }
        });
    }
}
