/*
 * Wraps ZXing: QRCodeWriter turns the content into a square bit matrix of the requested size, and
 * BarcodeEncoder paints that matrix into a Bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Collections;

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

    public Bitmap encodeBitmap() throws WriterException {
        // The UTF-8 hint lets non-ASCII text such as accented names be encoded; a WriterException
        // from the writer goes to the caller, which ScanFragment turns into a toast.
        return new BarcodeEncoder().createBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
    }
}
