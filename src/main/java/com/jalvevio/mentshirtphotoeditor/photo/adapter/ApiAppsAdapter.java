/*
 * Binds each ApiApps entry to the shared icon row: it clears the image, tags the view with the
 * icon URL, queues a Volley ImageRequest for that URL, and wires a click to AppClass.OpenStore
 * with the entry's package. A single RequestQueue is created on the first bind and reused by every
 * later one. The response listener compares the view's tag with its own URL before it sets the
 * bitmap.
 */
package com.jalvevio.mentshirtphotoeditor.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.jalvevio.mentshirtphotoeditor.photo.AppClass;

import java.util.ArrayList;

/**
 * The fetched list of apps: each icon is loaded from its URL, and a tap opens the store page of
 * its package.
 */
public class ApiAppsAdapter extends RecyclerView.Adapter<IconListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ApiApps> apps;
    /**
     * Left null until onBindViewHolder first runs; it is created from the adapter's context.
     */
    private RequestQueue requestQueue;

    public ApiAppsAdapter(Context context, ArrayList<ApiApps> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public IconListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return IconListAdapter.ViewHolder.inflate(context, parent);
    }

    @Override
    public void onBindViewHolder(final IconListAdapter.ViewHolder holder, int position) {
        final ApiApps app = apps.get(position);
        // Clearing the image first stops a recycled row from showing the previous entry's icon
        // while the new request is pending.
        holder.imageView.setImageDrawable(null);
        // The tag records which URL this row expects; the response handler checks against it.
        holder.imageView.setTag(app.getIconUrl());
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Max width and height 0 mean the icon is decoded at its full size; the error listener is
        // null, so a failed request leaves the row blank.
        requestQueue.add(new ImageRequest(app.getIconUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // The holder may have been bound to another app while the icon was loading.
                if (app.getIconUrl().equals(holder.imageView.getTag())) {
                    holder.imageView.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, null));
        // A new listener is set on every bind, replacing the one from the row's previous entry.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.OpenStore(context, app.getPkg());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
