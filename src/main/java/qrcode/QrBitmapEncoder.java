package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import encoding.EncodingException;

/**
 * Draws content as a black-on-white QR code of size x size pixels. The bundle and type are kept
 * for the callers' form; every caller encodes plain text.
 */
public class QrBitmapEncoder {
    private final String content;
    private final int size;

    public QrBitmapEncoder(String content, Bundle bundle, String type, int size) {
        this.content = content;
        this.size = size;
    }

    public Bitmap encodeBitmap() throws EncodingException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new EncodingException(e);
        }
        // The writer only grows the matrix past size when the code has more modules than pixels.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
