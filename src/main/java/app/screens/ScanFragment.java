/*
 * Shows the camera scanner on the Scan tab, armed for a single decode on each resume. A decoded
 * text is redrawn as a 500-pixel QR bitmap, put in SharedBitmap, and passed with the text to
 * ImageScane. The scanner sits in a static field so other code can reach it.
 */
package app.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import qrcode.QrBitmapEncoder;
import sollevia.wifiqrcodepassword.ImageScane;
import sollevia.wifiqrcodepassword.R;

/**
 * The Scan tab: the camera view decodes one code per visit and opens ImageScane with it.
 * MainActivity restarts the scanner once the camera permission is granted.
 */
public class ScanFragment extends Fragment implements BarcodeCallback {
    /**
     * Set on every onCreateView, so it refers to the latest view; onResume and onPause expect it
     * to be non-null.
     */
    public static DecoratedBarcodeView scanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        scanner = view.findViewById(R.id.barcode_scanner);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // decodeSingle is reapplied on each resume because the callback fires only once; the
        // camera itself starts only if permission is already granted.
        scanner.decodeSingle(this);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            scanner.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        try {
            // The bitmap is stored before startActivity so ImageScane can find it; if encoding
            // fails, the user gets a toast and no screen opens.
            SharedBitmap.bitmap = new QrBitmapEncoder(text, null, "TEXT_TYPE", 500).encodeBitmap();
        } catch (WriterException e) {
            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(getActivity(), ImageScane.class).putExtra("loadsPosition1", text));
    }
}
