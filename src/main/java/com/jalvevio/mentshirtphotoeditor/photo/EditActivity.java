/*
 * Runs the shirt photo editor. A background picture taken from the "bg" intent extra fills a
 * fixed-ratio layout, and photos, text images and icon stickers are stacked on it as StickerView
 * layers. A camera or gallery photo goes first to ShapeCropActivity, and text is built in
 * TextDialogActivity. Both screens hand their bitmaps back through static fields
 * (AppConstant.freeCrop and TextDialogActivity.selectedText), which onActivityResult reads. The
 * static mCurrentView marks the sticker being edited and drives the opacity seek bar. Saving draws
 * the whole layout into a JPEG; then an interstitial ad is shown if it has loaded, and BackScreen
 * opens FinalActivity with the saved path.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvevio.mentshirtphotoeditor.photo.adapter.IconListAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.adapter.StickerListAdapter;
import com.jalvevio.mentshirtphotoeditor.photo.util.AppConstant;
import com.jalvevio.mentshirtphotoeditor.photo.util.GridSpacingItemDecoration;
import com.jalvevio.mentshirtphotoeditor.photo.util.RecyclerItemClickListener;
import com.jalvevio.mentshirtphotoeditor.photo.view.StickerView;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditActivity extends Activity {

   /**
    * Static, so it is shared by every instance of this class. setCurrentEdit keeps one sticker at
    * a time in edit state by clearing the old one before setting the new one. The seek bar reads
    * and writes this sticker's alpha.
    */
   public static StickerView mCurrentView;
    /**
     * Holds the stickers in the order they were added. onTop moves a sticker to the end, and
     * onDeleteClick drops it here while also removing it from main_layout.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Index of the entry tapped in the category strip. DialogIconPack maps 0 to
     * AppConstant.Category1, and so on up to 14 for Category15.
     */
    int stickerCategory;
    ImageView img_addphoto, img_sticker, img_text, img_done;
    RecyclerView recycler_view_2;
    ImageView img_main;
  public   static   Dialog iconpackDialog;
    /**
     * Read once in onCreate; the width sets the canvas size.
     */
    int displayWidth, displayHeight;
    /**
     * The type passed to getOutputMediaFile; any other value makes that method return null.
     */
    private int MEDIA_TYPE_IMAGE = 1;
    /**
     * True when external storage was mounted at startup; it decides which directory saved images
     * go to.
     */
    boolean isPresent;
    /**
     * Request codes for startActivityForResult: 1 for the gallery, 2 for the camera and 5 for the
     * return from ShapeCropActivity. The text screen uses a literal 8.
     */
    private static final int SELECTED_PICTURE = 1;


    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 2;
    RelativeLayout main_layout;
    private static final int CROP_ADD_IMAGE = 5;
    Dialog localDialog;
    /**
     * destination receives the final saved images. tempDestination is the external storage root
     * and receives the Temp.png handed to the crop screen.
     */
    File destination, tempDestination;
    SeekBar seekBar;
    TextView txt_title;

    /**
     * Path of the last saved image. It stays null while nothing has been saved or after the last
     * save failed, and saveDialog checks it before leaving the screen.
     */
    String savedPath = null;

    /**
     * Position of the last icon tapped in the icon dialog, written by that dialog's click handler.
     */
    int selectedPosition = 0;

    private InterstitialAd interstitialAd;

    public static final int SHAPE_CROP = 3;

    RelativeLayout lay_scroll;

    /**
     * Name of the subfolder of the public Pictures directory that holds camera captures.
     */
    private String IMAGE_DIRECTORY_NAME = "CameraImages";

    Dialog dialog;

    /**
     * File the camera app is asked to write its photo to; onActivityResult decodes the capture
     * from this path.
     */
    private Uri fileUri;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit);
            if (savedInstanceState != null) {
                // Reads back the value onSaveInstanceState stored under "fileUri", so a camera
                // result delivered to a re-created instance still has the photo path.
                fileUri = savedInstanceState.getParcelable("fileUri");
            }

            // Loading the interstitial starts here, so it may be ready by the time the user saves.
            LoadAd();


            // With external storage mounted, saved images go to a folder at the storage root named
            // by the app_name string, created if it is missing. Otherwise they go to the app's
            // private directory from getDir.
            isPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isPresent) {

                destination = new File(Environment
                        .getExternalStorageDirectory()
                        + "/"
                        + getString(R.string.app_name));
                if (!destination.exists()) {
                    destination.mkdirs();
                }
            } else {

                destination = getDir(getString(R.string.app_name),
                        Context.MODE_PRIVATE);
            }

            // The external storage root is used as scratch space for Temp.png in the gallery flow.
            tempDestination = new File(Environment
                    .getExternalStorageDirectory() + "");
            if (!tempDestination.exists()) {
                tempDestination.mkdirs();
            }

            main_layout = findViewById(R.id.main_layout);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();

            displayHeight = display.getHeight();

            Intent mainIntent = getIntent();
            img_main = findViewById(R.id.img_main);
            // The background is the drawable id in the "bg" extra, or thumb_m1 when the extra is
            // absent.
            img_main.setImageResource(mainIntent.getIntExtra("bg", R.drawable.thumb_m1));


            // The layout and the image both get the full display width and a height of width / 7.2
            // * 12, a 3:5 ratio. For example, a 1080-pixel width gives 150 * 12.0 = 1800 pixels of
            // height.
            ViewGroup.LayoutParams layParams = main_layout
                    .getLayoutParams();
            layParams.width = displayWidth;
            layParams.height = (int) (displayWidth / 7.2 * 12.0);
            ViewGroup.LayoutParams params = img_main
                    .getLayoutParams();
            params.width = displayWidth;
            params.height = (int) (displayWidth / 7.2 * 12.0);

            img_addphoto = findViewById(R.id.img_addphoto);
            img_sticker = findViewById(R.id.img_sticker);
            img_text = findViewById(R.id.img_text);
            img_done = findViewById(R.id.img_done);


            img_addphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCameraGalleryDialog();

                }
            });




            img_sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sticker button toggles the horizontal category strip between visible and
                    // gone.
                    if (recycler_view_2.getVisibility()==View.VISIBLE)
                    {
                        recycler_view_2.setVisibility(View.GONE);
                    }
                    else
                    {
                        recycler_view_2.setVisibility(View.VISIBLE);
                    }

                }
            });

            img_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 8 makes onActivityResult read the bitmap left in
                    // TextDialogActivity.selectedText.
                    startActivityForResult(new Intent(EditActivity.this, TextDialogActivity.class), 8);

                }
            });

            img_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog();
                }
            });

            lay_scroll = findViewById(R.id.lay_scroll);



            // The category strip is a horizontal list built from AppConstant.Category_icon.
            // Tapping an entry stores its position in stickerCategory before DialogIconPack reads
            // it.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recycler_view_2 = findViewById(R.id.recycler_view_2);
            recycler_view_2.setLayoutManager(mLayoutManager);
            StickerListAdapter mAdapter = new StickerListAdapter(EditActivity.this, AppConstant.Category_icon);
            recycler_view_2.setAdapter(mAdapter);
                recycler_view_2.addOnItemTouchListener(new RecyclerItemClickListener(this, recycler_view_2, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        stickerCategory = position;
                        DialogIconPack();

                    }
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));


            seekBar = findViewById(R.id.seekBar);
            txt_title = findViewById(R.id.txt_title);

            // The seek bar and its title appear only when the shared mCurrentView exists and
            // isInEditMode() returns true. Progress then starts at alpha times ten, so alpha 0.5
            // gives 5.
            if (mCurrentView != null && mCurrentView.isInEditMode()) {
                seekBar.setVisibility(View.VISIBLE);
                txt_title.setVisibility(View.VISIBLE);

                seekBar.setProgress((int) (mCurrentView.getAlpha() * 10.0f));

            } else {

                seekBar.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Progress maps to alpha in tenths, so progress 5 makes the current
                        // sticker half transparent. The try catches the exception thrown when no
                        // sticker exists yet and mCurrentView is null.
                        mCurrentView.setAlpha(progress / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });






        } catch (Exception e) {
            e.toString();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera result may come back to a new instance of this screen.
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Offers the camera or the gallery as the source of a new photo. Each button dismisses the
     * dialog before starting its activity, and the result arrives in onActivityResult under
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE or SELECTED_PICTURE.
     */
    private void showCameraGalleryDialog() {
        dialog = new Dialog(EditActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.camera_gallery_dialog);
        dialog.findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // A new timestamped file is chosen and kept in fileUri before launch, because
                // onActivityResult decodes the capture from that path, not from the returned
                // intent.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        dialog.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_PICK on the external images table returns a content URI; onActivityResult
                // resolves it to a file path.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, SELECTED_PICTURE);

            }
        });

        dialog.show();
    }

    /**
     * Converts the file chosen by getOutputMediaFile into a file URI for EXTRA_OUTPUT.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds the camera output path inside Pictures/CameraImages and creates the folder when
     * needed. The name is "image", then the yyyyMMdd_HHmmss time, then ".jpg". It returns null if
     * the folder cannot be made or if the type is not MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);


        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME,
                        "Oops! Failed create " + IMAGE_DIRECTORY_NAME
                                + " directory");
                return null;
            }
        }

        // The name goes down to the second, so two captures in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {

            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "image"
                    + timeStamp + ".jpg");

        } else {
            return null;
        }

        return mediaFile;
    }


    /**
     * Only RESULT_OK is handled; other results do nothing. Code 5 adds the cropped bitmap and code
     * 8 adds the text bitmap. Every other code goes to the switch, where gallery and camera photos
     * are both sent on to ShapeCropActivity, whose result comes back here as code 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CROP_ADD_IMAGE) {
                Bitmap photo = AppConstant.freeCrop;
                addStickerView(photo);
            }
            // Code 5 also reaches the else branch below, but the switch has no case for it, so the
            // crop is added only once.
            if (requestCode == 8)
            {
                try {
                    Bitmap photo = TextDialogActivity.selectedText;
                    addStickerView(photo);
                } catch (Exception e) {
                    e.toString();
                }
            }
            else
            {
                switch (requestCode) {
                    case SELECTED_PICTURE:

                        try {
                            // The gallery URI is resolved to a file path through the MediaStore
                            // DATA column. The cursor is closed in finally even if reading the
                            // first row throws.
                            Uri selectedImageUri = data.getData();
                            String[] projection = {MediaStore.MediaColumns.DATA};
                            Cursor cursor = getContentResolver().query(
                                    selectedImageUri, projection, null, null,
                                    null);
                            String selectedImagePath;
                            try {
                                cursor.moveToFirst();
                                selectedImagePath = cursor.getString(cursor
                                        .getColumnIndex(projection[0]));
                            } finally {
                                cursor.close();
                            }
                            File file = new File(selectedImagePath);
                            // The picked image is decoded at reduced size by decodeFile. It is
                            // written as Temp.png under tempDestination, which
                            // AppConstant.selectedFile points to, and it is also kept in memory as
                            // AppConstant.startBmp.
                            Bitmap decodeFile = decodeFile(file);
                            AppConstant.selectedFile = new File(
                                    tempDestination.toString() + "/Temp.png");
                            saveTempImg(decodeFile, "Temp.png");
                            AppConstant.startBmp = decodeFile;


                            // The picked image is handed to ShapeCropActivity through AppConstant
                            // static fields, with no intent extras. These fields must be set
                            // before the activity is started.
                            AppConstant.IsActivityForResult = true;
                            Intent intent = new Intent(EditActivity.this, ShapeCropActivity.class);
                            startActivityForResult(intent, CROP_ADD_IMAGE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                        if (resultCode == RESULT_OK) {
                            // The capture is decoded with inSampleSize 8, an eighth of each side,
                            // so a 4000x3000 photo becomes 500x375. Here selectedFile points at
                            // the capture file itself, and the same static handoff to
                            // ShapeCropActivity follows.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            AppConstant.selectedFile = new File(fileUri.getPath());
                            AppConstant.startBmp = BitmapFactory.decodeFile(fileUri.getPath(), options);


                            AppConstant.IsActivityForResult = true;
                            Intent intent2 = new Intent(EditActivity.this, ShapeCropActivity.class);
                            startActivityForResult(intent2, CROP_ADD_IMAGE);
                        } else if (resultCode == RESULT_CANCELED) {
                            Toast.makeText(this,
                                    "User cancelled image capture", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(this,
                                    "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Wraps a bitmap in a new StickerView the size of main_layout, appends it to mViews, brings it
     * to the front and makes it the current sticker. Delete removes it from both the list and the
     * layout, and onEdit moves edit state to the tapped sticker. Exceptions are printed and not
     * rethrown.
     */
    private void addStickerView(Bitmap bitmap) {
        try {
            final StickerView stickerView = new StickerView(this);
            stickerView.setBitmap(bitmap);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    mViews.remove(stickerView);
                    main_layout.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // onTop returns early when the sticker is already last in mViews.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    // remove(position) returns the sticker and add appends it. With [a, b, c] and
                    // b brought to the top, the list becomes [a, c, b].
                    mViews.add(mViews.remove(position));
                }
            });

            // Every sticker view gets the same bounds as the canvas it is added to.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            main_layout.addView(stickerView, lp);
            mViews.add(stickerView);
            stickerView.bringToFront();
            setCurrentEdit(stickerView);

            // After setCurrentEdit, mCurrentView is the new sticker, so this branch shows the seek
            // bar for it.
            if (mCurrentView != null) {
                seekBar.setVisibility(View.VISIBLE);
                txt_title.setVisibility(View.VISIBLE);

                seekBar.setProgress((int) mCurrentView.getAlpha()*10);

            } else {

                seekBar.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears edit state on the previous sticker before marking the new one, so no more than one
     * sticker is in edit state at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial with the placement id from resources and starts loading it.
     * Dismissing the shown ad continues to BackScreen, so FinalActivity opens either after the ad
     * or directly from BackPressAd.
     */
    private void LoadAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.Intersiyal_PLACEMENT_ID));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                BackScreen();
            }
        });
    }

    /**
     * Shows the ad only if it has finished loading, and BackScreen then runs from the dismiss
     * callback. Otherwise it goes straight to BackScreen.
     */
    protected void BackPressAd() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();

            overridePendingTransition(0, 0);
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes the SelectMenTShirtActivity instance held in its static field, if there is one. It
     * then opens FinalActivity with savedPath under "savePath" and finishes this screen, with
     * transition animations turned off.
     */
    public void BackScreen() {
        if (SelectMenTShirtActivity.mActivity != null) {
            SelectMenTShirtActivity.mActivity.finish();
        }
        Intent finalActivity = new Intent(EditActivity.this, FinalActivity.class);
        finalActivity.putExtra("savePath", savedPath);
        startActivity(finalActivity);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Back only closes the editor; it shows no ad and does not open FinalActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Asks for confirmation before saving. Yes flattens main_layout into a bitmap, writes it as a
     * JPEG named with the millisecond timestamp into destination, and then continues through
     * BackPressAd. No only closes the dialog.
     */
    private void saveDialog() {
        try {
            localDialog = new Dialog(this, R.style.TransparentBackground);
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.setContentView(R.layout.dialog_save);
            ImageView btn_yes = localDialog
                    .findViewById(R.id.btyess);
            ImageView btn_no = localDialog.findViewById(R.id.btnoo);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localDialog.dismiss();
                    try {
                        if (mCurrentView != null) {
                            // Edit state is turned off before the capture, so the snapshot shows
                            // no sticker in edit state.
                            mCurrentView.setInEdit(false);
                        }
                        Bitmap b = loadBitmapFromView(main_layout);
                        String timestamp = String.valueOf(Calendar.getInstance()
                                .getTimeInMillis());
                        String pictureImgName = timestamp + ".jpg";
                        saveImg(b, pictureImgName);
                        // Saving happens first, so savedPath is set before BackScreen passes it
                        // on. When saving failed, the editor stays open.
                        if (savedPath != null) {
                            BackPressAd();
                        } else {
                            Toast.makeText(EditActivity.this,
                                    "Sorry! Failed to save image", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localDialog.dismiss();
                }
            });
            Window window = localDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Showing a dialog for an activity that is finishing can throw a window token error,
            // so the dialog is not shown in that case.
            if (!isFinishing()) {
                localDialog.show();
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Writes the bitmap at quality 100 to picName under tempDestination and logs any failure. The
     * media scanner is then notified about the path in either case.
     */
    public void saveTempImg(Bitmap b, String picName) {
        if (!tempDestination.exists()) {
            tempDestination.mkdirs();
        }
        FileOutputStream fout;
        String path = "";
        try {
            path = tempDestination.toString() + "/" + picName;
            fout = new FileOutputStream(path);
            try (BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        RefreshGallery(path);
    }

    /**
     * savedPath is set before the file is opened so the catch blocks can reset it to null. Only a
     * successful write leaves it set and triggers the gallery refresh.
     */
    public void saveImg(Bitmap b, String picName) {
        if (!destination.exists()) {
            destination.mkdirs();
        }
        FileOutputStream fout;
        try {
            savedPath = destination.toString() + "/" + picName;
            fout = new FileOutputStream(savedPath);
            try (BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            savedPath = null;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            savedPath = null;
        }
        // savedPath is null when writing the file failed.
        if (savedPath != null) {
            RefreshGallery(savedPath);
        }
    }

    /**
     * From KitKat on, it broadcasts a scan request for this single file. Before that, it
     * broadcasts ACTION_MEDIA_MOUNTED with the file URI.
     */
    public void RefreshGallery(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            File file = new File(path);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(file)));
        }
    }

    /**
     * Decodes the file in two passes. The first pass reads only the bounds. Then scale doubles
     * while both sides divided by scale * 2 stay at least 340. A 2000x1500 image goes from scale 1
     * to 2 (1000x750) to 4 (500x375) and stops at 250, so it decodes at about 500x375. It returns
     * null on an IOException.
     */
    public Bitmap decodeFile(File f) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 340;

            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. A view that was never measured is measured, laid
     * out at the origin and drawn at its measured size. Otherwise its current size and bounds are
     * used. Any exception, such as a zero-size bitmap, gives null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            if (v.getMeasuredHeight() <= 0) {

                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                b = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);

                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            }
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return b;

    }
    /**
     * Opens a new icon dialog, stored in the static iconpackDialog, for the current
     * stickerCategory. Values 0 to 14 select Category1 to Category15, both for the adapter and for
     * the bitmap decoded on a tap. Any other value leaves the grid without an adapter.
     */
    public void DialogIconPack()
    {
        iconpackDialog = new Dialog(EditActivity.this);

        iconpackDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        iconpackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iconpackDialog.setContentView(R.layout.custom_dialog_shape);
        RecyclerView dialog_recycler_view=iconpackDialog.findViewById(R.id.icon_recycler_view);
        if(stickerCategory==0) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category1);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==1) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category2);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==2) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category3);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==3) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category4);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==4) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category5);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==5) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category6);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==6) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(),AppConstant.Category7);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==7) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category8);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==8) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category9);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==9) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category10);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==10) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category11);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==11) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category12);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==12) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category13);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==13) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category14);
            dialog_recycler_view.setAdapter(mAdapter);
        }
        if(stickerCategory==14) {
            IconListAdapter mAdapter = new IconListAdapter(getApplicationContext(), AppConstant.Category15);
            dialog_recycler_view.setAdapter(mAdapter);
        }

        dialog_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(EditActivity.this, dialog_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap decodes the drawable at the same position in the selected array, so
                // category 3 with position 2 decodes AppConstant.Category4[2]. The result is added
                // as a sticker and the dialog is closed.
                selectedPosition = position;
                if (stickerCategory == 0) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category1[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 1) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category2[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 2) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category3[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 3) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category4[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 4) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category5[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 5) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category6[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 6) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category7[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 7) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category8[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 8) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category9[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 9) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category10[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 10) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category11[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 11) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category12[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 12) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category13[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 13) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category14[position]);
                    addStickerView(image);
                }
                if (stickerCategory == 14) {
                    Bitmap image= BitmapFactory.decodeResource(getResources(), AppConstant.Category15[position]);
                    addStickerView(image);
                }
                iconpackDialog.dismiss();

            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // The icons are laid out in a two-column grid with spacing added by
        // GridSpacingItemDecoration.
        GridLayoutManager mManager = new GridLayoutManager(this, 2);
        dialog_recycler_view.setHasFixedSize(true);
        dialog_recycler_view.setLayoutManager(mManager);
        dialog_recycler_view.addItemDecoration(new GridSpacingItemDecoration(2, 15, false));
        iconpackDialog.show();
    }
}
