package app.qrdisplay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sollevia.wifiqrcodepassword.HistoryItem;
import sollevia.wifiqrcodepassword.MainActivity;
import sollevia.wifiqrcodepassword.R;
import qrcode.QrBitmapEncoder;
import textutil.TextExtractor;

public class QrCodeFragment extends BottomSheetDialogFragment {

    ImageView closeButton, qrImageView;
    CardView shareCard, copyCard;
    String contentText, ssid, password, contentType;
    Bitmap qrBitmap;
    Uri imageUri;


    /**
     * This sets no arguments, so the caller must supply "toBeCoded" before the fragment is shown.
     */
    public static QrCodeFragment newInstance() {
        return new QrCodeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generated_q_r, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //Retrieve the string representation of the QR content that was passed as an argument to this fragment.
        if (getArguments() != null) {
            // Missing arguments leave contentText null, so the check below also ends setup.
            contentText = getArguments().getString("toBeCoded");
        } else {
            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            dismiss();
        }

        //Check that contentText is not null or empty. If it is, close the fragment
        if (contentText == null || contentText.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        //Get all UI elements
        closeButton = getView().findViewById(R.id.closeit);
        qrImageView = getView().findViewById(R.id.qrImage);
        shareCard = getView().findViewById(R.id.share);
        copyCard = getView().findViewById(R.id.copy);

        //Check if contentText is a wifi string, and if so, retrieve the SSID and password fields
        if (isWifiContent(contentText)) {
            parseWifiFields(contentText);
        }

        //Get a string representation describing the type of QR string passed in
        contentType = getContentTypeLabel(contentText);

        //All things being OK, generate a QR code to the contentText in a worker thread, then save
        generateAndSaveQr();

        //Copy button onClick logic
        copyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qrBitmap != null && imageUri != null) {
                    // The clipboard gets the content URI of the saved file, not the bitmap itself.
                    ClipData.Item item = new ClipData.Item(imageUri);
                    ClipData clipData = new ClipData("image", new String[]{"image/*"}, item);
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        });

        //Share button onClick logic
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qrBitmap != null && imageUri != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    Intent shareIntent = Intent.createChooser(sendIntent, "Share QR");
                    startActivity(shareIntent);
                }
            }
        });

        //Close button onClick logic
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    //Returns a string representation of the qr content passed in
    String getContentTypeLabel(String qrString) {
        // Prefixes are checked in this order and are case-sensitive. The first match wins, and
        // anything unmatched is labelled as text.
        if (qrString.startsWith("http://") || qrString.startsWith("https://")) {
            return getString(R.string.url);
        } else if (qrString.startsWith("BEGIN:VCARD")) {
            return getString(R.string.myqr);
        } else if (qrString.startsWith("MATMSG:")) {
            return getString(R.string.email);
        } else if (qrString.startsWith("WIFI:")){
            return getString(R.string.wifi);
        } else if (qrString.startsWith("geo:")) {
            return getString(R.string.location);
        } else if (qrString.startsWith("tel:")){
            return getString(R.string.phone);
        } else if (qrString.startsWith("BEGIN:VCALENDAR")){
            return getString(R.string.date);
        } else if (qrString.startsWith("SMSTO:")){
            return getString(R.string.sms);
        } else {
            return getString(R.string.text);
        }
    }


    //We have a wifi content qr string, let's extract the SSID and password fields
    void parseWifiFields(String content) {
        //The SSID ("S:") ends with ";", the password ("P:") is followed either by an "H:" field or by ";;"
        String separatorAfterSsid = ";";
        String passwordField = "P:";
        String separatorAfterPassword = ";H:"; //For example, H: comes after the password
        // The ";H:" check looks anywhere in the content, so if it appears at all the password ends
        // there; otherwise it ends at ";;". For example, "WIFI:S:Home;P:abc;H:false;;" and
        // "WIFI:S:Home;P:abc;;" both give "abc".
        if (!content.contains(separatorAfterPassword)) separatorAfterPassword = ";;"; //If no H:, the password ends with ;;

        ssid = TextExtractor.extractBetween(content, "S:", separatorAfterSsid);
        password = TextExtractor.extractBetween(content, passwordField, separatorAfterPassword);
    }


    //This returns if contentText is a wifi string containing the WIFI:, S: and P: markers and a ";"
    boolean isWifiContent(String content) {
        // These markers only have to appear somewhere in the string, not as a prefix. So the
        // fields can be parsed even when the label below is not wifi.
        return (content.contains("WIFI:") && content.contains("S:") && content.contains("P:") && content.contains(";"));
    }

    void generateAndSaveQr() {
        // The worker keeps the activity and the wifi label, as the sheet may be closed before it
        // ends.
        final FragmentActivity activity = requireActivity();
        final String wifiLabel = getString(R.string.wifi);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Encoding and saving run off the UI thread, so qrBitmap and imageUri are set
                    // later. The click handlers check both for null before using them.
                    qrBitmap = new QrBitmapEncoder(contentText, null, "TEXT_TYPE", 500).encodeBitmap();
                    //Display the generated QR code
                    activity.runOnUiThread(() -> qrImageView.setImageBitmap(qrBitmap));

                    //Add the generated QR code string to history. Use time format to display prettier time
                    DateFormat formatter = new SimpleDateFormat("d MMMM, yyyy 'at' h:mm a");
                    Calendar calendar = Calendar.getInstance();
                    // This compares against the localized label that getContentTypeLabel returned.
                    // Wifi entries show "SSID - password", and other entries leave ssid and
                    // password null.
                    if (contentType.equals(wifiLabel)) {
                        //If wifi, add a SSID - password text in place of the big string of wifi content
                        MainActivity.historyList.add(new HistoryItem(contentText, formatter.format(calendar.getTime()), false, contentType, ssid, password, ssid + " - " + password));
                    } else {
                        //If not wifi, just add string
                        MainActivity.historyList.add(new HistoryItem(contentText, formatter.format(calendar.getTime()), false, contentType, ssid, password, contentText));
                    }
                    //History list is definitiely not empty now, so update this variable
                    MainActivity.isHistoryNotEmpty = true;

                    //Save a copy in gallery
                    String folderName = "";
                    // The name is based on milliseconds, so two saves in the same millisecond
                    // would use the same file.
                    String fileName = System.currentTimeMillis() + ".jpg"; // name of file
                    // With an empty folder name, the file goes straight into the public DCIM
                    // directory.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folderName); // file directory
                    //Create directory if it doesn't exist
                    if (dir.exists() || dir.mkdirs()) {
                        Log.e("saveImagesaveImage", "TRUE");
                        File file = new File(dir, fileName); // the File to save
                        OutputStream fOutputStream = new FileOutputStream(file);
                        // This is written as JPEG, which matches the "image/jpeg" type the share
                        // intent declares.
                        qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.close();
                        // The authority must match a FileProvider declared by the app, or
                        // getUriForFile throws IllegalArgumentException.
                        imageUri = FileProvider.getUriForFile(activity, "sollevia.wifiqrcodepassword.provider", file);
                    } else {
                        Log.e("saveImagesaveImage", "FALSE");
                    }
                } catch (WriterException | IOException e) {
                    //Toasts and dismissal have to run on the UI thread
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        dismiss();
                    });
                }

            }
        });
        thread.start();
    }


}
