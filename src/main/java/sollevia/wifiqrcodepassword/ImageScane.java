/*
 * Shows the result of one QR scan, using decoded text from the intent extra "loadsPosition1" and
 * the image left in SharedBitmap by the previous screen. onCreate binds views and wires the card
 * actions first, because setResultType draws into resultIcon. It then classifies the text by
 * prefix, and either splits Wi-Fi content into name and password or shows the raw text with the
 * Wi-Fi cards hidden. Last, it records a HistoryItem in MainActivity's static list, bumps the
 * shared scan counter and may schedule the rating dialog. The counter, threshold and opt-out flag
 * all live as statics on MainActivity.
 */
package sollevia.wifiqrcodepassword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.screens.SharedBitmap;
import app.screens.WifiConnectSheet;
import textutil.TextExtractor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageScane extends AppCompatActivity {
    CardView connectCard;
    CardView copyPassCard;
    CardView shareCard;
    CardView copyCard;
    public ClipboardManager clipboardManager;
    TextView resultText;
    ImageView qrImage;
    public String scannedText;
    ImageView resultIcon;
    TextView resultTitle;
    String resultType = "";
    /**
     * Wi-Fi name and password stay empty strings unless formatWiFiContent runs, so non-Wi-Fi
     * history items store "" for both.
     */
    String wifiPass = "";
    String wifiName = "";
    /**
     * Text stored in history: Wi-Fi content rendered as name and password on one line, or the raw
     * scanned text otherwise.
     */
    String resultContent = "";

    /**
     * Waits at least five seconds, so 3 becomes 5 and then 5000 ms; a value of 8 gives 8000 ms.
     * Nothing is built unless the user has not opted out and scanTimes has reached
     * rateDialogThreshold.
     */
    void showRateDialog(int durationInSeconds) {
        if (durationInSeconds < 5) {
            durationInSeconds = 5;
        }
        int delay = durationInSeconds * 1000;
        if (!MainActivity.neverShowRateDialogAgain && MainActivity.scanTimes >= MainActivity.rateDialogThreshold) {
            // single-element arrays so the listeners below can update the state
            final boolean[] isFiveStarRated = new boolean[1];
            final boolean[] isFeedbackFilled = new boolean[1];
            final Dialog rateDialog = new Dialog(this, R.style.AliasDialog);
            rateDialog.setContentView(R.layout.rateus_dialog);
            final SimpleRatingBar simpleRatingBar = rateDialog.findViewById(R.id.r1);
            final Button rateButton = rateDialog.findViewById(R.id.rate_button);
            final TextView topTitle = rateDialog.findViewById(R.id.topTitle);
            final RelativeLayout starRl = rateDialog.findViewById(R.id.starsRL);
            final EditText feedbackInput = rateDialog.findViewById(R.id.etFeedback);
            // Two-step button: with a rating under five, the first click only swaps the stars for
            // the feedback box, and the second click dismisses and opts out. With five stars, one
            // click opens the store and opts out.
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFeedbackFilled[0]) {
                        rateDialog.dismiss();
                        MainActivity.neverShowRateDialogAgain = true;
                    } else if (isFiveStarRated[0]) {
                        String packageName = ImageScane.this.getPackageName();
                        try {
                            // The market: scheme needs a store app to handle it; without one,
                            // ActivityNotFoundException falls through to the web page for the same
                            // package.
                            ImageScane.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            ImageScane.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        MainActivity.neverShowRateDialogAgain = true;
                        rateDialog.dismiss();
                    } else {
                        isFeedbackFilled[0] = true;
                        feedbackInput.setVisibility(View.VISIBLE);
                        starRl.setVisibility(View.GONE);
                        rateButton.setText(ImageScane.this.getString(R.string.submit));
                    }
                }
            });
            simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                    // Only changes reported as coming from the user update state, so the
                    // programmatic demo animation below does not count as a rating. Below 4 shows
                    // the sorry title, 4 up to under 5 shows thanks, and exactly 5.0 switches to
                    // the store prompt.
                    if (fromUser) {
                        if (rating == 5.0f) {
                            isFiveStarRated[0] = true;
                            topTitle.setText(ImageScane.this.getString(R.string.rateusgoogletitle));
                            rateButton.setText(ImageScane.this.getString(R.string.rateusgoogle));
                        } else {
                            isFiveStarRated[0] = false;
                            if (rating < 4.0f) {
                                topTitle.setText(ImageScane.this.getString(R.string.sorryfeedback));
                            } else {
                                topTitle.setText(ImageScane.this.getString(R.string.thankfeedback));
                            }
                            rateButton.setText(ImageScane.this.getString(R.string.submit));
                        }
                        rateButton.setEnabled(true);
                        rateButton.setClickable(true);
                        rateButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // After the delay, the dialog is shown and the stars animate to 5 over 500 ms with no
            // repeat. They are then reset to 0 after 200 ms, so the user starts from an empty bar.
            // Any exception from showing or animating is dropped, and the dialog then just does
            // not appear.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rateDialog.show();
                        simpleRatingBar.getAnimationBuilder().setAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // reset the stars shortly after the demo animation
                                new Handler().postDelayed(() -> simpleRatingBar.setRating(0.0f), 200L);
                            }
                        }).setDuration(500L).setRepeatCount(0).setInterpolator(new LinearInterpolator()).setRatingTarget(5.0f).start();
                    } catch (Exception e) {
                    }
                }
            }, delay);
            rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    String setResultType(String cont) {
        if (cont.startsWith("http://") || cont.startsWith("https://")) {
            resultIcon.setImageResource(R.drawable.baseline_link_24);
            resultType = getString(R.string.url);
        } else if (cont.startsWith("BEGIN:VCARD")) {
            resultIcon.setImageResource(R.drawable.baseline_person_pin_24);
            resultType = getString(R.string.myqr);
        } else if (cont.startsWith("MATMSG:")) {
            resultIcon.setImageResource(R.drawable.baseline_email_24);
            resultType = getString(R.string.email);
        } else if (cont.startsWith("WIFI:")) {
            resultIcon.setImageResource(R.drawable.wifi164);
            resultType = getString(R.string.wifi);
        } else if (cont.startsWith("geo:")) {
            resultIcon.setImageResource(R.drawable.baseline_my_location_24);
            resultType = getString(R.string.location);
        } else if (cont.startsWith("tel:")) {
            resultIcon.setImageResource(R.drawable.baseline_phone_24);
            resultType = getString(R.string.phone);
        } else if (cont.startsWith("BEGIN:VCALENDAR")) {
            resultIcon.setImageResource(R.drawable.baseline_calendar_month_24);
            resultType = getString(R.string.date);
        } else if (cont.startsWith("SMSTO:")) {
            resultIcon.setImageResource(R.drawable.baseline_message_24);
            resultType = getString(R.string.sms);
        } else {
            resultIcon.setImageResource(R.drawable.baseline_text_fields_24);
            resultType = getString(R.string.text);
        }
        return resultType;
    }

    /**
     * The password end marker depends on whether the content has a hidden-network field. If ";H:"
     * appears anywhere it ends the password; otherwise ";;" does. The name uses "S:" and ";" as
     * markers. Both values are stored in fields for the cards and history.
     */
    Spanned formatWiFiContent(String wifiContent) {
        String passwordEnd;
        if (wifiContent.contains(";H:")) {
            passwordEnd = ";H:";
        } else {
            passwordEnd = ";;";
        }
        wifiName = TextExtractor.extractBetween(wifiContent, "S:", ";");
        wifiPass = TextExtractor.extractBetween(wifiContent, "P:", passwordEnd);
        // Name and password are HTML-encoded before being put into the markup, so characters such
        // as < or & display literally instead of being parsed.
        return Html.fromHtml("<B>" + getString(R.string.wifiName) + "</B><span style=\"color:#EE0000\">" + TextUtils.htmlEncode(wifiName) + "</span>" + "<br><B>" + getString(R.string.passw) + ": </B><span style=\"color:#EE0000\">" + TextUtils.htmlEncode(wifiPass) + "</span>");
    }

    boolean isValidURL(String cont) {
        // matches() requires the whole string to be a web address, so text that only contains a
        // link is treated as plain text.
        return Patterns.WEB_URL.matcher(cont).matches();
    }

    boolean isWiFiQR(String cont) {
        // Looks for the markers anywhere in the text, not as a prefix, so this test can accept
        // text that setResultType labels as something other than Wi-Fi.
        return cont.contains("WIFI:") && cont.contains("S:") && cont.contains("P:") && cont.contains(";");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String formattedText;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scane);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        qrImage = findViewById(R.id.qrImage);
        resultText = findViewById(R.id.resultText);
        resultIcon = findViewById(R.id.resultIcon);
        resultTitle = findViewById(R.id.resultTitle);
        connectCard = findViewById(R.id.connect);
        copyPassCard = findViewById(R.id.copyPass);
        shareCard = findViewById(R.id.share);
        copyCard = findViewById(R.id.copy);
        connectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the password first so it can be pasted in the connect sheet that opens
                // next.
                if (ImageScane.this.wifiPass != null) {
                    ImageScane.this.clipboardManager.setPrimaryClip(ClipData.newPlainText("ScannedWiFiPass", ImageScane.this.wifiPass));
                }
                WifiConnectSheet.newInstance().show(ImageScane.this.getSupportFragmentManager(), "1");
            }
        });
        copyPassCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageScane.this.wifiPass != null) {
                    ImageScane.this.clipboardManager.setPrimaryClip(ClipData.newPlainText("ScannedWiFiPass", ImageScane.this.wifiPass));
                    Toast.makeText(ImageScane.this, ImageScane.this.getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the text as displayed, which for Wi-Fi is the rendered name and password
                // rather than the raw QR payload.
                sendIntent.putExtra(Intent.EXTRA_TEXT, ImageScane.this.resultText.getText());
                sendIntent.setType("text/plain");
                ImageScane.this.startActivity(Intent.createChooser(sendIntent, "ScannedQR"));
            }
        });
        copyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageScane.this.clipboardManager.setPrimaryClip(ClipData.newPlainText("ScannedQR", ImageScane.this.resultText.getText()));
                Toast.makeText(ImageScane.this, ImageScane.this.getString(R.string.copied), Toast.LENGTH_SHORT).show();
            }
        });
        // The previous screen must have set this static bitmap before starting this activity; it
        // is read here, not passed in the intent.
        Bitmap qrImageBitmap = SharedBitmap.bitmap;
        qrImage.setImageBitmap(qrImageBitmap);
        Log.e("BytesofBitmap: ", "BytesofBitmap: " + qrImageBitmap.getAllocationByteCount());
        scannedText = getIntent().getStringExtra("loadsPosition1");
        resultTitle.setText(setResultType(scannedText));
        if (isWiFiQR(scannedText)) {
            resultText.setText(formatWiFiContent(scannedText));
            // The <br> in the rendered HTML becomes a line break, which is turned into " - " so
            // the history text fits on one line.
            formattedText = resultText.getText().toString().replace("\n", " - ").replace("\r", " - ");
        } else {
            if (isValidURL(scannedText)) {
                resultText.setText(scannedText);
                resultText.setLinksClickable(true);
                // Web addresses are shown in blue.
                resultText.setTextColor(Color.parseColor("#0000EE"));
            } else {
                resultText.setText(scannedText);
            }
            // Connect and copy-password only make sense for Wi-Fi results, so both cards are
            // hidden here.
            connectCard.setVisibility(View.GONE);
            copyPassCard.setVisibility(View.GONE);
            formattedText = scannedText;
        }
        resultContent = formattedText;
        // Pattern gives day, full month name, year, then "at" and a 12-hour time with AM/PM
        // marker, in the device's default locale.
        DateFormat date = new SimpleDateFormat("d MMMM, yyyy 'at' h:mm a");
        // Uses resultType, wifiName and wifiPass set above, so this must run after classification
        // and formatting.
        MainActivity.historyList.add(new HistoryItem(scannedText, date.format(Calendar.getInstance().getTime()), true, resultType, wifiName, wifiPass, resultContent));
        MainActivity.isHistoryNotEmpty = true;
        // The counter rises before showRateDialog checks it, so this scan already counts toward
        // the threshold.
        MainActivity.scanTimes++;
        showRateDialog(5);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
