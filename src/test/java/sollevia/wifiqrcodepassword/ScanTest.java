/*
 * Robolectric tests follow a scanned code from the Scan tab into the ImageScane result screen, and
 * through the rate prompt that a second scan brings up. Most tests skip the camera: scan() encodes
 * the text into a QR bitmap, puts it in SharedBitmap and opens ImageScane with the same text as an
 * extra, the same inputs the scanner path gives it. The result screen records each scan in
 * MainActivity's static history and scan count, so reset() clears that state before every test.
 * Delays are reached by moving the paused main looper clock with idle(), which MainScreenTest uses
 * as well.
 */
package sollevia.wifiqrcodepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.screens.ScanFragment;
import app.screens.SharedBitmap;
import app.screens.WifiConnectSheet;
import qrcode.QrBitmapEncoder;
import textutil.TextExtractor;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void reset() {
        // These fields are static. Without this reset the history, the scan count and the prompt's
        // stop flag would carry over from earlier tests and change whether the rate prompt
        // appears.
        MainActivity.historyList.clear();
        MainActivity.scanTimes = 0;
        MainActivity.neverShowRateDialogAgain = false;
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then. With 0 it runs
     * only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ImageScane scan(String text) throws Exception {
        // The bitmap is set first so it is in place when ImageScane is set up. The same text goes
        // in the extra, as the scanner does.
        SharedBitmap.bitmap = new QrBitmapEncoder(text, null, "TEXT_TYPE", 500).encodeBitmap();
        return Robolectric.buildActivity(ImageScane.class,
                new Intent(app, ImageScane.class).putExtra("loadsPosition1", text)).setup().get();
    }

    private String clipboardText() {
        // Reads the first item of the primary clip as text. It throws if nothing has been copied
        // yet, because the primary clip is then null.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** With the camera granted the Scan tab runs the scanner; a decoded code opens the result screen. */
    @Test
    public void scanTabDecodesAndOpensResult() {
        // Granted before setup so the Scan fragment starts the scanner when it resumes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(0);
        // No camera here: the failed open pauses the scanner again once the looper runs.
        controller.pause().resume();
        assertNotNull(ScanFragment.scanner.getBarcodeView().getCameraInstance());

        ScanFragment fragment = (ScanFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        // A decoded result is fed straight to the callback, since no camera frames arrive here.
        fragment.barcodeResult(new BarcodeResult(new Result("hello", null, null, BarcodeFormat.QR_CODE), null));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageScane.class.getName(), started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("loadsPosition1"));
        // The scan path hands the result screen a fresh 500-pixel-wide QR bitmap of the text
        // through SharedBitmap.
        assertEquals(500, SharedBitmap.bitmap.getWidth());

        idle(0);
        // With the permission taken away, the next resume does not open the camera, so no instance
        // is left.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        assertNull(ScanFragment.scanner.getBarcodeView().getCameraInstance());
    }

    /** A Wi-Fi code shows name and password, Connect and the copies work, history and count grow. */
    @Test
    public void wifiResultShowsNamePasswordAndActions() throws Exception {
        ImageScane screen = scan("WIFI:S:Home;T:WPA;P:abc;;");
        assertEquals("Wi-Fi", ((TextView) screen.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals(R.drawable.wifi164, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.resultIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("Name: Home\nPassword: abc", ((TextView) screen.findViewById(R.id.resultText)).getText().toString());
        HistoryItem item = MainActivity.historyList.get(0);
        // The history preview joins name and password with " - ", where the screen uses a line
        // break.
        assertEquals("Name: Home - Password: abc", item.preview);
        assertEquals("Home", item.wifiName);
        assertEquals("abc", item.wifiPass);
        assertTrue(item.isScanned);
        // One scan so far, so the count is 1.
        assertEquals(1, MainActivity.scanTimes);

        screen.findViewById(R.id.copy).performClick();
        assertEquals("Name: Home\nPassword: abc", clipboardText());
        screen.findViewById(R.id.copyPass).performClick();
        assertEquals("abc", clipboardText());
        // Share goes through a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Name: Home\nPassword: abc", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("other");
        screen.findViewById(R.id.connect).performClick();
        // The sheet is added by a fragment transaction that runs only when the looper does. "1" is
        // the tag the screen gives it.
        idle(0);
        assertEquals("abc", clipboardText());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("1") instanceof WifiConnectSheet);
    }

    /** The connect sheet's button opens the system Wi-Fi settings. */
    @Test
    public void connectSheetOpensWifiSettings() throws Exception {
        ImageScane screen = scan("WIFI:S:Home;T:WPA;P:abc;;");
        screen.findViewById(R.id.connect).performClick();
        idle(0);
        WifiConnectSheet sheet = (WifiConnectSheet) screen.getSupportFragmentManager().findFragmentByTag("1");
        sheet.getView().findViewById(R.id.openWifiSettings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * Shows that only a second scan brings the prompt, about 5 s later. There is none 6000 ms
     * after the first scan and none 4900 ms after the second, but it is up by 5100 ms.
     */
    private Dialog rateDialogAfterSecondScan() throws Exception {
        scan("first").finish();
        idle(6000);
        assertNull(ShadowDialog.getLatestDialog());
        scan("second");
        idle(4900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Key presses go through RatingBar's own key handling, so each counts as a change by the user,
     * unlike the opening animation. The tests count one press per star.
     */
    private static void starsByUser(SimpleRatingBar bar, int stars) {
        for (int i = 0; i < stars; i++)
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** Five stars from the user open the store page, https when nothing takes market:. */
    @Test
    public void fiveStarsOpenStorePage() throws Exception {
        Dialog dialog = rateDialogAfterSecondScan();
        SimpleRatingBar bar = dialog.findViewById(R.id.r1);
        Button rate = dialog.findViewById(R.id.rate_button);
        // The button starts disabled. The bar shows 5 when the prompt opens and is at 0 within 300
        // ms, without any user change.
        assertFalse(rate.isEnabled());
        assertEquals(5f, bar.getRating(), 0f);
        idle(300);
        assertEquals(0f, bar.getRating(), 0f);

        // Five stars from the user enable the button and switch its label to the store text.
        starsByUser(bar, 5);
        assertTrue(rate.isEnabled());
        assertEquals(app.getString(R.string.rateusgoogle), rate.getText().toString());
        // Only the https store link is given a resolving activity. checkActivities(true) makes
        // starting an intent that nothing resolves throw, so a market: link fails here and the
        // started intent carries this https link.
        Intent https = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, browser);
        shadowOf(app).checkActivities(true);
        rate.performClick();
        assertEquals(https.getData(), shadowOf(app).getNextStartedActivity().getData());
        // The prompt closes and the stop flag keeps it from showing again.
        assertFalse(dialog.isShowing());
        assertTrue(MainActivity.neverShowRateDialogAgain);
    }

    /** Fewer stars ask for feedback, then Submit closes the prompt for good. */
    @Test
    public void fewerStarsAskForFeedback() throws Exception {
        Dialog dialog = rateDialogAfterSecondScan();
        // Waits well past the point where the opening animation has settled at 0 (by 300 ms in the
        // five-star test), so it does not overwrite the user's stars.
        idle(1000);
        SimpleRatingBar bar = dialog.findViewById(R.id.r1);
        // Three stars bring the sorry title, and one more (four in all) the thanks title. Below
        // five, the first press shows the feedback field and hides the stars, and only the second
        // press submits and closes.
        starsByUser(bar, 3);
        assertEquals(app.getString(R.string.sorryfeedback), ((TextView) dialog.findViewById(R.id.topTitle)).getText().toString());
        starsByUser(bar, 1);
        assertEquals(app.getString(R.string.thankfeedback), ((TextView) dialog.findViewById(R.id.topTitle)).getText().toString());
        Button rate = dialog.findViewById(R.id.rate_button);
        rate.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.etFeedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.starsRL).getVisibility());
        assertTrue(dialog.isShowing());
        rate.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MainActivity.neverShowRateDialogAgain);
    }

    @Test
    public void passwordEndsAtHiddenFlagAndIsShownEscaped() throws Exception {
        // The password stops at the first ";" after "P:", so the H:false field is left out. The
        // characters <, > and & show literally on screen and are stored unchanged in the history.
        ImageScane screen = scan("WIFI:T:WPA;S:Caf<e>;P:a&b;H:false;;");
        assertEquals("Name: Caf<e>\nPassword: a&b", ((TextView) screen.findViewById(R.id.resultText)).getText().toString());
        assertEquals("a&b", MainActivity.historyList.get(0).wifiPass);
        // extractBetween gives "" when no end marker follows the start ("S:" with no ";" after
        // it). It also gives "" when the start marker is missing ("P:" is absent).
        assertEquals("", TextExtractor.extractBetween("WIFI:S:Home", "S:", ";"));
        assertEquals("", TextExtractor.extractBetween("WIFI:T:WPA;;", "P:", ";;"));
    }

    @Test
    public void typePrefixesGiveLabelsAndOtherPayloadsHideWifiActions() throws Exception {
        // Each label comes from the payload's prefix. The lowercase "wifi:" case falls to plain
        // Text, which shows that the Wi-Fi prefix is matched case-sensitively.
        String[][] cases = {{"https://a.b", "URL"}, {"http://a.b", "URL"}, {"BEGIN:VCARD\nN:A", "Contact"},
                {"MATMSG:TO:a@b;;", "Email"}, {"geo:1,2", "Location"}, {"tel:123", "Phone"},
                {"BEGIN:VCALENDAR\nEND:VCALENDAR", "Date"}, {"SMSTO:1:hi", "SMS"}, {"wifi:S:x", "Text"}};
        for (String[] c : cases) {
            ImageScane screen = scan(c[0]);
            assertEquals(c[1], ((TextView) screen.findViewById(R.id.resultTitle)).getText().toString());
            // For every payload that is not Wi-Fi, Connect and Copy password are hidden, and the
            // history preview is the raw text.
            assertEquals(View.GONE, screen.findViewById(R.id.connect).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.copyPass).getVisibility());
            // Each scan appends to the history, so the newest entry is the last one.
            assertEquals(c[0], MainActivity.historyList.get(MainActivity.historyList.size() - 1).preview);
        }
    }
}
