/*
 * Validates one line of text, draws it in black onto a new ARGB_8888 bitmap, then finishes with
 * RESULT_OK. The bitmap goes back through the static field rather than the result intent, so the
 * caller must read selectedText once the result arrives.
 */
package com.jalvevio.mentshirtphotoeditor.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a text and renders it into selectedText, which EditActivity adds as a sticker.
 */
public class TextDialogActivity extends Activity {

    /**
     * Static, so it outlives this activity and holds the last rendered bitmap until it is
     * replaced.
     */
    public static Bitmap selectedText;

    EditText edt_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_dialog);
        edt_text = findViewById(R.id.edt_text);
        findViewById(R.id.btn_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, input that is only spaces counts as empty: the empty_text toast
                // shows and the activity stays open.
                String text = edt_text.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(TextDialogActivity.this, R.string.empty_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedText = textBitmap(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The size is 48 times the screen density in pixels, for example 144 px at density 3.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        int padding = (int) (paint.getTextSize() / 4);
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        // At density 3: padding is 144/4 = 36, height is (int)(144 × 1.3) = 187 plus 72, giving
        // 259 px; width is the measured text rounded up, plus 72.
        int height = (int) (paint.getTextSize() * 1.3f) + 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at padding plus the text size, so ascenders use the top padding, and
        // the extra 0.3 × size plus the bottom padding hold descenders.
        new Canvas(bitmap).drawText(text, padding, padding + paint.getTextSize(), paint);
        return bitmap;
    }
}
