/*
 * A RecyclerView adapter over an array of drawable resource ids: the item count is the array
 * length, and each row's ImageView shows the id at its position. The nested ViewHolder and its
 * inflate helper are also used by ApiAppsAdapter, and subclasses in this package read the
 * package-visible context and icons fields.
 */
package com.jalvevio.mentshirtphotoeditor.photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvevio.mentshirtphotoeditor.photo.R;

/**
 * Shows one drawable per item. Taps are handled by a RecyclerItemClickListener on the list.
 */
public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.ViewHolder> {
    final Context context;
    final int[] icons;

    public IconListAdapter(Context context, int[] icons) {
        this.context = context;
        // The array is stored by reference, so later changes to it appear only when rows are
        // rebound.
        this.icons = icons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.inflate(context, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must lie within icons; the count given to RecyclerView is icons.length, which
        // keeps it there.
        holder.imageView.setImageResource(icons[position]);
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        /** A holder for the list_item_icon layout, which every list of icons shows. */
        static ViewHolder inflate(Context context, ViewGroup parent) {
            // The cast requires the root of list_item_icon to be an ImageView. attachToRoot is
            // false because RecyclerView attaches the row itself.
            return new ViewHolder((ImageView) LayoutInflater.from(context)
                    .inflate(R.layout.list_item_icon, parent, false));
        }
    }
}
