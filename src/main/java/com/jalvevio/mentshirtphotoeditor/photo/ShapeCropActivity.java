/*
 * Crops a photo to a chosen shape. The image in AppConstant.startBmp is scaled to fit the screen
 * width minus 40 px and the full height, and the container views are sized to it so the photo and
 * the movable outline share coordinates. Picking a shape in the dialog sets selectedPosition and
 * shows its outline from shapeArray. Done runs CropShapeTask, which swaps in the matching mask
 * from cutShapeArray, captures shapelyt's drawing cache, masks the photo with it through Shape and
 * trims transparent margins with CropBitmapTransparency. The result goes to AppConstant.freeCrop
 * before the screen returns RESULT_OK; back returns RESULT_CANCELED.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvevio.mentshirtphotoeditor.photo.adapter.IconListAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.util.AppConstant;
import com.jalvevio.mentshirtphotoeditor.photo.util.GridSpacingItemDecoration;
import com.jalvevio.mentshirtphotoeditor.photo.util.MultiTouchListener;
import com.jalvevio.mentshirtphotoeditor.photo.util.RecyclerItemClickListener;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class ShapeCropActivity extends Activity{
    ImageView img_photo,cp_face_template,bt_shape,bt_done;

    /**
     * Public and static; replaced each time DialogIconPack runs.
     */
    public static Dialog iconpackDialog;
    private InterstitialAd interstitialAd;

    RelativeLayout lay_main,shapelyt;
    DisplayMetrics metrics;
    AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Index into both shapeArray and cutShapeArray; stays 0 until a shape is picked, so Done
     * without a pick uses cutShapeArray[0].
     */
    int selectedPosition = 0;
    boolean IsBack =false;
    Bitmap Orignalbitmap;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shape_crop);
            LoadAd();

            metrics = getResources().getDisplayMetrics();

            avLoadingIndicatorView = findViewById(R.id.avLoadingIndicatorView);
            avLoadingIndicatorView.bringToFront();

            lay_main = findViewById(R.id.lay_main);
            shapelyt = findViewById(R.id.shapelyt);

            img_photo = findViewById(R.id.img_photo);
            cp_face_template = findViewById(R.id.cp_face_template);

            cp_face_template.setImageResource(R.drawable.border_shape1);

            // The touch listener goes only on the outline view, not on the photo.
            MultiTouchListener multiTouchListener = new MultiTouchListener();
            cp_face_template.setOnTouchListener(multiTouchListener);

            // On a 1080-px-wide screen the bound is 1040 by the screen height.
            Orignalbitmap = resize(AppConstant.startBmp, metrics.widthPixels - 40, metrics.heightPixels);
            img_photo.setImageBitmap(Orignalbitmap);

            // One LayoutParams object is shared by all four views, so each takes the scaled
            // bitmap's exact size.
            RelativeLayout.LayoutParams layout_lay_main = new RelativeLayout.LayoutParams(
                    Orignalbitmap.getWidth(),
                    Orignalbitmap.getHeight());
            layout_lay_main.addRule(RelativeLayout.END_OF);
            lay_main.setLayoutParams(layout_lay_main);
            img_photo.setLayoutParams(layout_lay_main);
            shapelyt.setLayoutParams(layout_lay_main);
            cp_face_template.setLayoutParams(layout_lay_main);

            bt_shape = findViewById(R.id.bt_shape);
            bt_shape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogIconPack();
                }
            });

            bt_done = findViewById(R.id.bt_done);
            bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is created on each tap, since an AsyncTask can run only once.
                    new CropShapeTask().execute();
                }
            });
        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    private void LoadAd() {
        adView = new AdView(this, getString(R.string.Banner_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container_crop);
        adContainer.addView(adView);
        adView.loadAd();


        interstitialAd = new InterstitialAd(this, getString(R.string.Intersiyal_PLACEMENT_ID));
        interstitialAd.loadAd();
        // When the interstitial is dismissed, the screen closes through BackScreen.
        interstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                BackScreen();
            }
        });
    }

    public void BackScreen() {
        // Both branches finish; the else branch also sets RESULT_OK with an intent that carries no
        // extras.
        if (IsBack) {
            finish();
            overridePendingTransition( 0,0);
        } else {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition( 0,0);
        }
    }

    /**
     * Fits the image inside the bound, keeping its ratio. Bound 1040x1920 and a 2000x1000 image
     * give 1040x520, a 1000x4000 image 480x1920. Bound 1920x1040 and a 1000x2000 image give
     * 520x1040. A non-positive bound returns the input unscaled.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxWidth / maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // If the bound is relatively wider than the image, height limits the size; otherwise
            // width does.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        } else {
            return image;
        }
    }

    public void DialogIconPack() {
        iconpackDialog = new Dialog(this);
        iconpackDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Must come before setContentView, as the platform requires window features to be
        // requested first.
        iconpackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iconpackDialog.setContentView(R.layout.custom_dialog_shape);

        RecyclerView icon_recycler_view = iconpackDialog.findViewById(R.id.icon_recycler_view);
        // The dialog lists cutShapeArray images, but a tap shows shapeArray[position], so both
        // arrays must be index-aligned and the same length.
        IconListAdapter adapter = new IconListAdapter(getApplicationContext(), AppConstant.cutShapeArray);
        icon_recycler_view.setAdapter(adapter);
        icon_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, icon_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                cp_face_template.setImageResource(AppConstant.shapeArray[position]);
                iconpackDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        icon_recycler_view.setHasFixedSize(true);
        icon_recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
        icon_recycler_view.addItemDecoration(new GridSpacingItemDecoration(2, 15, false));
        iconpackDialog.show();
    }

    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        // Bounds start inverted so the first non-transparent pixel sets all four. If none is
        // found, max stays below min and null is returned. For a 4x4 bitmap with opaque pixels
        // only at (1,2) and (2,3), the result is the 2x2 region starting at (1,2).
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        // Reads every pixel with getPixel, so the cost grows with width times height.
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // Alpha is the top byte of the ARGB int; any value above 0 counts as content.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        if((maxX < minX) || (maxY < minY))
            return null;
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    protected Bitmap CaptureShape() {
        // Swaps the outline for the mask before capture, so the capture holds the mask; the view
        // keeps showing the mask afterwards.
        cp_face_template.setImageResource(AppConstant.cutShapeArray[selectedPosition]);
        shapelyt.setDrawingCacheEnabled(true);
        return shapelyt.getDrawingCache(true);
    }

    class CropShapeTask extends AsyncTask<Void, Integer, Void> {

        public CropShapeTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img_photo.bringToFront();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The crop runs on the main thread because CaptureShape changes a view. The runnable
            // is queued before the task's result is delivered, so freeCrop is set before
            // onPostExecute finishes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap cropBitmap = Shape(Orignalbitmap, CaptureShape());
                    // Null when the masked image has no pixel with alpha above 0.
                    AppConstant.freeCrop = CropBitmapTransparency(cropBitmap);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                avLoadingIndicatorView.setVisibility(View.GONE);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                ShapeCropActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales bitmap1 to bitmap2's size without filtering and draws it. It then draws bitmap2 in
     * DST_IN mode, which keeps each photo pixel scaled by the mask's alpha: alpha 255 keeps it, 0
     * clears it and 128 about halves it. Any exception returns null.
     */
    public static Bitmap Shape(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap bitmap = null;
        try {
            Bitmap firstMutableBitmap = Bitmap.createScaledBitmap(bitmap1, bitmap2.getWidth(),bitmap2.getHeight(), false);
            bitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(firstMutableBitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;

    }

    @Override
    public void onBackPressed() {
        // Cancels without touching AppConstant.freeCrop.
        setResult(Activity.RESULT_CANCELED,new Intent());
        finish();
    }
}
