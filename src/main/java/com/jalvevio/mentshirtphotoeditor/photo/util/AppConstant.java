/*
 * Keeps shared state in public static fields that live as long as the process and can be read or
 * replaced by any class: two bitmaps, a file, a flag and tables of drawable ids. Nothing here
 * synchronizes, copies or clears these values. The tables are mutable arrays, and code that pairs
 * them relies on their index order.
 */
package com.jalvevio.mentshirtphotoeditor.photo.util;

import android.graphics.Bitmap;

import com.jalvevio.mentshirtphotoeditor.photo.R;

import java.io.File;

/**
 * State that the activities share: the picture on its way to the crop screen and back, and the
 * drawables of the shapes and sticker categories.
 */
public class AppConstant {
    /**
     * These bitmaps stay referenced, along with their pixel memory, until some code overwrites the
     * fields.
     */
    public static Bitmap startBmp, freeCrop;
    public static File selectedFile;
    public static boolean IsActivityForResult;

    /** Frames shown while placing; index-aligned with their masks in cutShapeArray. */
    public static int[] shapeArray = {R.drawable.border_shape1, R.drawable.border_shape2,
            R.drawable.border_shape3};
    /**
     * Must stay the same length as shapeArray, three entries each, so that index i of one array
     * matches index i of the other.
     */
    public static int[] cutShapeArray = {R.drawable.cut_shape1, R.drawable.cut_shape2,
            R.drawable.cut_shape3};

    /** One icon per category, in the order of Category1 to Category15. */
    public static int[] Category_icon = {R.drawable.sticker1_1, R.drawable.sticker2_1, R.drawable.sticker3_1,
            R.drawable.sticker4_1, R.drawable.sticker5_1, R.drawable.sticker6_1, R.drawable.sticker7_1,
            R.drawable.sticker8_1, R.drawable.sticker9_1, R.drawable.sticker10_1, R.drawable.sticker11_1,
            R.drawable.sticker12_1, R.drawable.sticker13_1, R.drawable.sticker14_1, R.drawable.sticker15_1};

    /**
     * The first sticker of each category is also that category's entry in Category_icon. The
     * editor test checks that the sticker dialog lists as many items as the chosen category has,
     * two for Category2.
     */
    public static int[] Category1 = {R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static int[] Category2 = {R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static int[] Category3 = {R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static int[] Category4 = {R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static int[] Category5 = {R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static int[] Category6 = {R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static int[] Category7 = {R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static int[] Category8 = {R.drawable.sticker8_1, R.drawable.sticker8_2};
    public static int[] Category9 = {R.drawable.sticker9_1, R.drawable.sticker9_2};
    public static int[] Category10 = {R.drawable.sticker10_1, R.drawable.sticker10_2};
    public static int[] Category11 = {R.drawable.sticker11_1, R.drawable.sticker11_2};
    public static int[] Category12 = {R.drawable.sticker12_1, R.drawable.sticker12_2};
    public static int[] Category13 = {R.drawable.sticker13_1, R.drawable.sticker13_2};
    public static int[] Category14 = {R.drawable.sticker14_1, R.drawable.sticker14_2};
    public static int[] Category15 = {R.drawable.sticker15_1, R.drawable.sticker15_2};
}
