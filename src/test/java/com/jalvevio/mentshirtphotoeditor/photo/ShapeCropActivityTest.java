/*
 * Tests the photo path from the editor into the shape-crop screen and back. The flow covers
 * picking camera or gallery in the editor's photo dialog and decoding the picture into
 * AppConstant.startBmp and a Temp.png file. It then fits the photo on ShapeCropActivity, swaps and
 * drags the frame, and cuts the photo to the shape on Done. The Media provider answers the app's
 * resolver calls under MediaStore.AUTHORITY, and its static path links what the app scanned, what
 * the test writes and what queries return. Bitmaps move between screens in static AppConstant
 * fields, so tests read them right after each step. resize is reached by reflection, while
 * CropBitmapTransparency and Shape are called on small hand-made bitmaps.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalvevio.mentshirtphotoeditor.photo.util.AppConstant;
import com.jalvevio.mentshirtphotoeditor.photo.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Uses the same geocoder shadow as MainActivityTest, since every editor here is reached through
 * the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.CountryGeocoder.class)
public class ShapeCropActivityTest {
    @Before
    public void registerMediaProvider() {
        // Registered before each test so the app's resolver calls on MediaStore.AUTHORITY reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * The host's media provider: a query answers with the file's path, and scanning a file (as
     * the camera intent's file Uri is, before targetSdk 30) gives it a content Uri for that file.
     */
    public static class Media extends ContentProvider {
        /**
         * Every call answers with this one Uri, and the camera intent must carry it as its output.
         */
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        /**
         * Static and shared by call, query and the tests. call stores the path the app passes,
         * tests either write the photo there or set it to a picked file, and query returns it.
         */
        static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PICTURE);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Photo, then the camera or gallery button of its dialog. */
    private static ShadowActivity.IntentForResult choose(EditActivity edit, int button) {
        // Opens the add-photo dialog, then clicks the given button in the latest dialog. The
        // activity started for result is returned so the test can answer it.
        edit.findViewById(R.id.img_addphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** The editor with a photo from the camera, and the crop screen it opened. */
    private static ShapeCropActivity cropCameraPhoto(EditActivity edit) throws IOException {
        ShadowActivity.IntentForResult camera = choose(edit, R.id.cameraBtn);
        // The camera is asked with ACTION_IMAGE_CAPTURE and must write to PICTURE, the Uri that
        // Media.call returns.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Media.PICTURE, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Plays the camera by writing an 800x600 JPEG at the path the app passed to Media.call.
        TestApp.writeJpeg(new File(Media.path), 800, 600);
        // The camera result comes with null data, so the app must find the photo through the
        // output it chose.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The 800 px width arrives as 100, an eighth; the 600 px height likewise becomes 75.
        assertEquals(100, AppConstant.startBmp.getWidth());
        // The editor then starts ShapeCropActivity for result; the test builds it from that intent
        // and returns it.
        return TestApp.nextFor(shadowOf(edit).getNextStartedActivityForResult().intent, ShapeCropActivity.class);
    }

    @Test
    public void aPictureFromTheGalleryIsDecodedSavedAndOpensTheCropScreen() throws Exception {
        EditActivity edit = TestApp.openEditor();
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        TestApp.writeJpeg(picked, 1200, 900);
        // Set by hand because the gallery's Uri is only queried, never scanned, so query must
        // return this file.
        Media.path = picked.getPath();

        ShadowActivity.IntentForResult pick = choose(edit, R.id.galleryBtn);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answer carries PICTURE as its data, which the app resolves through
        // Media.query to picked.jpg.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Media.PICTURE));
        // The 1200x900 picture arrives as 600x450, half in each dimension.
        assertEquals(600, AppConstant.startBmp.getWidth());
        assertEquals(450, AppConstant.startBmp.getHeight());
        // The decoded photo is also written, non-empty, to Temp.png before the crop screen opens.
        assertTrue(AppConstant.selectedFile.getPath().endsWith("/Temp.png"));
        assertTrue(AppConstant.selectedFile.length() > 0);
        assertEquals(ShapeCropActivity.class.getName(),
                shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aCameraPhotoOpensTheCropScreenAndACancelledOneNothing() throws Exception {
        EditActivity edit = TestApp.openEditor();
        ShadowActivity.IntentForResult camera = choose(edit, R.id.cameraBtn);
        // Cleared first because startBmp is static and may still hold a bitmap from an earlier
        // test. Staying null then proves a cancelled camera decodes nothing.
        AppConstant.startBmp = null;
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(AppConstant.startBmp);

        // The same editor, now given a real photo.
        cropCameraPhoto(edit);
        // 75 is 600 divided by eight, matching the width's 100 from 800.
        assertEquals(75, AppConstant.startBmp.getHeight());

        // The system recreates the editor while the camera is open.
        camera = choose(edit, R.id.cameraBtn);
        Bundle state = new Bundle();
        // Saving state while the camera is pending and building a new EditActivity from that state
        // plays a recreation. The result then goes only to the new instance, which must still find
        // the photo.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(edit, state);
        EditActivity recreated = Robolectric.buildActivity(EditActivity.class, edit.getIntent()).setup(state).get();
        // A portrait 400x800 photo this time, so its height shows the decoding: 800 becomes 100.
        TestApp.writeJpeg(new File(Media.path), 400, 800);
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(100, AppConstant.startBmp.getHeight());
    }

    @Test
    public void theCropScreenFitsThePhotoAndTheChosenFrameMovesOverIt() throws Exception {
        ShapeCropActivity crop = cropCameraPhoto(TestApp.openEditor());
        // The photo is scaled to the screen width less 40 px and keeps the camera photo's 4:3
        // shape. Its height is therefore three quarters of that width.
        int width = crop.getResources().getDisplayMetrics().widthPixels - 40;
        Bitmap photo = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.img_photo)).getDrawable()).getBitmap();
        assertEquals(width, photo.getWidth());
        assertEquals(width * 3 / 4, photo.getHeight());
        ImageView frame = crop.findViewById(R.id.cp_face_template);
        // The frame starts as border_shape1.
        assertEquals(R.drawable.border_shape1, shadowOf(frame.getDrawable()).getCreatedFromResId());

        // bt_shape opens a static dialog with one item per entry in cutShapeArray.
        crop.findViewById(R.id.bt_shape).performClick();
        RecyclerView shapes = ShapeCropActivity.iconpackDialog.findViewById(R.id.icon_recycler_view);
        assertEquals(AppConstant.cutShapeArray.length, shapes.getAdapter().getItemCount());
        // Tapping item 2 sets the frame to shapeArray[2], so the two arrays are indexed together.
        TestApp.tapItem(shapes, 2);
        assertEquals(AppConstant.shapeArray[2], shadowOf(frame.getDrawable()).getCreatedFromResId());

        // Dragging from (50,50) to (80,40) moves the frame by the finger's offset: 80-50 = 30
        // across and 40-50 = -10 down.
        TestApp.touch(frame, MotionEvent.ACTION_DOWN, 50, 50);
        TestApp.touch(frame, MotionEvent.ACTION_MOVE, 80, 40);
        assertEquals(30f, frame.getTranslationX(), 0.01f);
        assertEquals(-10f, frame.getTranslationY(), 0.01f);
    }

    @Test
    public void doneCutsThePhotoToTheShapeAndBackCutsNothing() throws Exception {
        EditActivity edit = TestApp.openEditor();
        ShapeCropActivity crop = cropCameraPhoto(edit);
        // Back finishes with RESULT_CANCELED, so the editor gets no cut.
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // A second photo and crop screen from the same editor.
        crop = cropCameraPhoto(edit);
        crop.findViewById(R.id.bt_done).performClick();
        final ShapeCropActivity cropping = crop;
        // Done may finish the screen only after further main-looper work, so the looper is idled
        // until isFinishing.
        TestApp.waitFor(cropping::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cut comes back in the static freeCrop, not in the result intent.
        Bitmap cut = AppConstant.freeCrop;
        View frame = crop.findViewById(R.id.cp_face_template);
        // Within the placed frame, trimmed to the shape: transparent at the corner, opaque inside.
        assertTrue(cut.getWidth() <= frame.getWidth() && cut.getHeight() <= frame.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));

        // The result is matched to the intent the editor used to start the crop screen, so the
        // crop screen's own intent is passed back.
        shadowOf(edit).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        ViewGroup layout = edit.findViewById(R.id.main_layout);
        // A new StickerView is appended as the last child of main_layout and becomes
        // EditActivity.mCurrentView.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof StickerView);
        assertSame(layout.getChildAt(layout.getChildCount() - 1), EditActivity.mCurrentView);
    }

    @Test
    public void resizeFitsTheBoundByItsRatioAndKeepsTheSizeForANonPositiveBound() throws Exception {
        // resize is private and static, so it is fetched by reflection and invoked with a null
        // receiver.
        Method resize = ShapeCropActivity.class.getDeclaredMethod("resize", Bitmap.class, int.class, int.class);
        resize.setAccessible(true);
        Bitmap wide = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        Bitmap tall = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        // For 2000x1000 into 1040x1920, the width bound wins at 1040, and the 2:1 ratio gives a
        // height of 520.
        Bitmap fitted = (Bitmap) resize.invoke(null, wide, 1040, 1920);
        assertEquals(1040, fitted.getWidth());
        assertEquals(520, fitted.getHeight());
        // For 1000x2000 into 1920x1040, the height bound wins at 1040, and the width is half of
        // that, 520.
        fitted = (Bitmap) resize.invoke(null, tall, 1920, 1040);
        assertEquals(520, fitted.getWidth());
        assertEquals(1040, fitted.getHeight());
        // A photo narrower than the bound fits its height.
        fitted = (Bitmap) resize.invoke(null, Bitmap.createBitmap(1000, 4000, Bitmap.Config.ARGB_8888), 1040, 1920);
        // Fitting the width to 1040 would make the height 4160, over the 1920 bound. So the height
        // is 1920 and the width is 1920/4 = 480.
        assertEquals(480, fitted.getWidth());
        assertEquals(1920, fitted.getHeight());
        // A bound of zero returns the very same bitmap, unscaled.
        assertSame(wide, resize.invoke(null, wide, 0, 1920));
    }

    @Test
    public void cropBitmapTransparencyTrimsToTheVisibleBoxAndShapeKeepsTheMasksSize() throws Exception {
        // A crop screen is needed because CropBitmapTransparency is an instance method.
        ShapeCropActivity crop = cropCameraPhoto(TestApp.openEditor());
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no visible box, and the method returns null.
        assertNull(crop.CropBitmapTransparency(source));
        source.setPixel(10, 5, Color.RED);
        source.setPixel(19, 7, Color.BLUE);
        // Visible pixels at (10,5) and (19,7) span columns 10 to 19 and rows 5 to 7. The box is
        // therefore 10 by 3 and starts at the red pixel.
        Bitmap box = crop.CropBitmapTransparency(source);
        assertEquals(10, box.getWidth());
        assertEquals(3, box.getHeight());
        assertEquals(Color.RED, box.getPixel(0, 0));

        Bitmap mask = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        mask.setPixel(15, 15, Color.BLACK);
        // Shape returns a bitmap of the mask's 30x30 size, not the 90x60 photo's. Pixel (15,15),
        // opaque in the mask, is opaque in the result, and the corner, clear in the mask, is
        // transparent.
        Bitmap shaped = ShapeCropActivity.Shape(Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888), mask);
        assertEquals(30, shaped.getWidth());
        assertEquals(30, shaped.getHeight());
        assertEquals(0, Color.alpha(shaped.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shaped.getPixel(15, 15)));
    }
}
