/*
 * Robolectric tests that drive the editor through TestApp helpers, with TestApp's CountryGeocoder
 * shadow installed. They cover opening a shirt, adding stickers from a category dialog, touch
 * routing between overlapping stickers, the text dialog round trip, the save dialog and the
 * downsampling in decodeFile. Many assertions read static fields such as
 * EditActivity.iconpackDialog, EditActivity.mCurrentView, SelectMenTShirtActivity.mActivity and
 * TextDialogActivity.selectedText. Each of those holds whatever the most recent action in the test
 * stored there.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalvevio.mentshirtphotoeditor.photo.util.AppConstant;
import com.jalvevio.mentshirtphotoeditor.photo.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.CountryGeocoder.class)
public class EditActivityTest {
    /**
     * Collects the StickerView children of main_layout in child order, which is also their drawing
     * order.
     */
    private static List<StickerView> stickers(EditActivity edit) {
        ViewGroup layout = edit.findViewById(R.id.main_layout);
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) layout.getChildAt(i));
            }
        }
        return stickers;
    }

    /** Sticker button, the category at categoryPosition, then the sticker at stickerPosition. */
    private static void addSticker(EditActivity edit, int categoryPosition, int stickerPosition) {
        // The strip position picks the category and the dialog position picks the sticker within
        // it; the looper is idled so that work posted by the taps finishes before the caller
        // looks.
        TestApp.tapItem(edit.findViewById(R.id.recycler_view_2), categoryPosition);
        TestApp.tapItem(EditActivity.iconpackDialog.findViewById(R.id.icon_recycler_view), stickerPosition);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThirdShirtOpensInTheEditorAndBackClosesTheList() throws Exception {
        EditActivity edit = TestApp.openEditor();
        // The "bg" extra carries the shirt drawable chosen in the list, here m3, and img_main is
        // shown from that same resource.
        assertEquals(R.drawable.m3, edit.getIntent().getIntExtra("bg", 0));
        ImageView shirt = edit.findViewById(R.id.img_main);
        assertEquals(R.drawable.m3, shadowOf(shirt.getDrawable()).getCreatedFromResId());
        // Back on the shirt list finishes it.
        SelectMenTShirtActivity.mActivity.onBackPressed();
        assertTrue(SelectMenTShirtActivity.mActivity.isFinishing());
    }

    @Test
    public void aStickerFromACategoryIsAddedAsTheCurrentSticker() throws Exception {
        EditActivity edit = TestApp.openEditor();
        View strip = edit.findViewById(R.id.recycler_view_2);
        // The sticker button toggles the strip: the first press shows it, the second hides it, and
        // the third shows it again before the category tap.
        edit.findViewById(R.id.img_sticker).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        edit.findViewById(R.id.img_sticker).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        edit.findViewById(R.id.img_sticker).performClick();

        // Position 1 is the second category, so the dialog lists Category2.
        TestApp.tapItem((RecyclerView) strip, 1);
        Dialog dialog = EditActivity.iconpackDialog;
        assertTrue(dialog.isShowing());
        RecyclerView icons = dialog.findViewById(R.id.icon_recycler_view);
        assertEquals(AppConstant.Category2.length, icons.getAdapter().getItemCount());
        TestApp.tapItem(icons, 1);
        // Picking a sticker dismisses the dialog, adds exactly one StickerView, makes it current
        // and reveals the seek bar and the title.
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers(edit).size());
        assertSame(stickers(edit).get(0), EditActivity.mCurrentView);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txt_title).getVisibility());
    }

    @Test
    public void touchingAStickerMakesItCurrentItsHandleDeletesItAndTheSeekBarSetsItsOpacity() throws Exception {
        EditActivity edit = TestApp.openEditor();
        addSticker(edit, 0, 0);
        addSticker(edit, 0, 1);
        StickerView first = stickers(edit).get(0), second = stickers(edit).get(1);
        View layout = edit.findViewById(R.id.main_layout);
        // New stickers are centred on the canvas, so this point lies on both stickers, and the
        // second one is on top.
        float cx = layout.getWidth() / 2f, cy = layout.getHeight() / 2f;
        // The second (72 px) lies over the middle of the first (96 px): move it down, out of the way.
        TestApp.touch(layout, MotionEvent.ACTION_DOWN, cx, cy);
        // The down event hits the topmost sticker first, so this drag moves the second sticker 150
        // px down.
        TestApp.touch(layout, MotionEvent.ACTION_MOVE, cx, cy + 150);
        TestApp.touch(layout, MotionEvent.ACTION_UP, cx, cy + 150);

        // Only the first sticker now covers the centre, so touching there makes it current.
        TestApp.touch(layout, MotionEvent.ACTION_DOWN, cx, cy);
        TestApp.touch(layout, MotionEvent.ACTION_UP, cx, cy);
        assertSame(first, EditActivity.mCurrentView);
        // Out of edit mode, the second's top-left corner is no delete handle: it only selects it.
        TestApp.touch(layout, MotionEvent.ACTION_DOWN, cx - 34, cy + 150 - 34);
        assertSame(second, EditActivity.mCurrentView);
        assertEquals(2, stickers(edit).size());

        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(5);
        assertEquals(0.5f, second.getAlpha(), 0.001f);
        assertEquals(1f, first.getAlpha(), 0.001f);
        // Now in edit mode, the same corner is its delete handle.
        TestApp.touch(layout, MotionEvent.ACTION_DOWN, cx - 34, cy + 150 - 34);
        assertEquals(1, stickers(edit).size());
        assertSame(first, stickers(edit).get(0));
    }

    @Test
    public void typedTextComesBackAsASticker() throws Exception {
        EditActivity edit = TestApp.openEditor();
        edit.findViewById(R.id.img_text).performClick();
        // The editor started TextDialogActivity for a result; nextFor creates that activity from
        // the recorded request.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        TextDialogActivity text = TestApp.nextFor(request, TextDialogActivity.class);

        // With no text typed, the toast shows and the activity stays open.
        text.findViewById(R.id.btn_text_ok).performClick();
        assertEquals(text.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.edt_text)).setText("Hello");
        text.findViewById(R.id.btn_text_ok).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertNotNull(TextDialogActivity.selectedText);

        // The result carries no data intent, so the editor can add the sticker only from the
        // static selectedText.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(1, stickers(edit).size());
        assertSame(stickers(edit).get(0), EditActivity.mCurrentView);
    }

    @Test
    public void yesSavesTheCanvasAsAJpegAndShowsItNoSavesNothing() throws Exception {
        // With storage mounted, the save goes to the external folder named after the app, the same
        // folder FolderActivity lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditActivity edit = TestApp.openEditor();
        File folder = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
        edit.findViewById(R.id.img_done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answering no closes the dialog and writes no file into the folder.
        dialog.findViewById(R.id.btnoo).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, folder.list().length);

        // A folder that can't be written to: the editor stays open and says so.
        assertTrue(folder.delete() && folder.createNewFile());
        edit.findViewById(R.id.img_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        assertEquals("Sorry! Failed to save image", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The directory is restored so that the next save can succeed.
        assertTrue(folder.delete() && folder.mkdir());

        edit.findViewById(R.id.img_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name is all digits followed by .jpg, which is the form FolderActivity sorts by
        // name.
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        View canvas = edit.findViewById(R.id.main_layout);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        // Reading only the bounds shows that the JPEG has exactly the width and height of
        // main_layout.
        assertEquals(canvas.getWidth(), bounds.outWidth);
        assertEquals(canvas.getHeight(), bounds.outHeight);
        // A media scanner broadcast must carry the saved file's path.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())
                        && scan.getData().getPath().equals(saved[0].getPath())));
        // After a successful save, both the shirt list and the editor finish, and FinalActivity
        // opens with the saved path and a decoded image.
        assertTrue(SelectMenTShirtActivity.mActivity.isFinishing());
        assertTrue(edit.isFinishing());
        FinalActivity last = TestApp.next(edit, FinalActivity.class);
        assertEquals(saved[0].getPath(), last.getIntent().getStringExtra("savePath"));
        assertNotNull(((ImageView) last.findViewById(R.id.img_final)).getDrawable());
    }

    @Test
    public void decodeFileHalvesTheSizeWhileBothSidesStayAt340OrMore() throws Exception {
        EditActivity edit = TestApp.openEditor();
        // Each case is width, height, expected width, expected height. 2000×1500 halves to
        // 1000×750 and then 500×375, and stops because 250×187 would drop below 340. For 679×2000
        // the first halving would give 339, so it stays unchanged. 1360×680 becomes 680×340, since
        // 340 still qualifies.
        int[][] cases = {{2000, 1500, 500, 375}, {679, 2000, 679, 2000}, {1360, 680, 680, 340}};
        for (int[] c : cases) {
            // Each image goes to its own file in the cache directory, named after its size.
            File file = new File(edit.getCacheDir(), c[0] + "x" + c[1] + ".jpg");
            TestApp.writeJpeg(file, c[0], c[1]);
            Bitmap decoded = edit.decodeFile(file);
            assertEquals(c[2], decoded.getWidth());
            assertEquals(c[3], decoded.getHeight());
        }
    }
}
