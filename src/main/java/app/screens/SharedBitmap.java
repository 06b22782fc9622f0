/*
 * A static slot, so each scan overwrites the previous image.
 */
package app.screens;

import android.graphics.Bitmap;

/**
 * Hands the QR image of the last scan from ScanFragment to ImageScane.
 */
public class SharedBitmap {
    public static Bitmap bitmap;
}
