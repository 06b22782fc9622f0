/*
 * Robolectric tests for the generators. Each form test fills the fields, presses Generate, and
 * reads the payload from the sheet shown under the empty tag. Other tests check the QrCodeFragment
 * sheet's image, history entry, saved file, copy, share, close and error paths. The tests share
 * MainActivity.historyList and FileProvider's static cache, so reset clears both before each test.
 */
package app.qrdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import sollevia.wifiqrcodepassword.HistoryItem;
import sollevia.wifiqrcodepassword.HistoryTest;
import sollevia.wifiqrcodepassword.MainActivity;
import sollevia.wifiqrcodepassword.R;
import sollevia.wifiqrcodepassword.generate.DateActivty;
import sollevia.wifiqrcodepassword.generate.EmailActivty;
import sollevia.wifiqrcodepassword.generate.GeoActivty;
import sollevia.wifiqrcodepassword.generate.MyQRActivity;
import sollevia.wifiqrcodepassword.generate.PhoneActivty;
import sollevia.wifiqrcodepassword.generate.SMSActivty;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {
    /**
     * Application context, used to read the expected string resources and the clipboard.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void reset() throws Exception {
        MainActivity.historyList.clear();
        // On a device DCIM lies inside external storage; FileProvider caches its roots in a static.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reflection is needed because sCache is private; if it were not cleared, a root path
        // remembered from an earlier test would be reused.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs pending main-looper tasks, such as tab selection and fragment transactions, without
     * waiting for worker threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(FragmentActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Fills the fields in order, presses Generate, and returns the shown sheet's payload or null. */
    private static String generate(FragmentActivity screen, int[] ids, String... values) throws InterruptedException {
        // Values pair with ids by index, so values must have at least ids.length entries.
        for (int i = 0; i < ids.length; i++) field(screen, ids[i]).setText(values[i]);
        screen.findViewById(R.id.buttonGenQRCode).performClick();
        // settle also joins the thread that draws the QR image, so the sheet is fully shown before
        // it is looked up.
        HistoryTest.settle();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("");
        // A null sheet means validation stopped generation; the caller then checks the field error
        // instead.
        if (sheet == null) return null;
        // Removing the sheet at once means the next call's lookup by the empty tag cannot return
        // this one.
        screen.getSupportFragmentManager().beginTransaction().remove(sheet).commitNow();
        return sheet.getArguments().getString("toBeCoded");
    }

    private static AppCompatActivity open(Class<? extends AppCompatActivity> generator) {
        // setup drives create, start and resume, so the views exist and the click listeners are
        // attached.
        return Robolectric.buildActivity(generator).setup().get();
    }

    private MainActivity generateTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle lets the pager create its fragments before the tab is chosen; index 1 is the
        // Generate tab, whose views then join the activity's hierarchy.
        idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        return main;
    }

    /** The Generate tab opens each generator. */
    @Test
    public void generateTabOpensEachGenerator() throws Exception {
        MainActivity main = generateTab();
        int[] buttons = {R.id.openDate, R.id.openEmail, R.id.openGeo, R.id.openMyQR, R.id.openPhone, R.id.openSMS};
        Class<?>[] generators = {DateActivty.class, EmailActivty.class, GeoActivty.class, MyQRActivity.class, PhoneActivty.class, SMSActivty.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click records an intent on the shadow, and getNextStartedActivity consumes it,
            // so the buttons and generators arrays must stay in the same order.
            main.findViewById(buttons[i]).performClick();
            assertEquals(generators[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The Wi-Fi form needs both fields and gives the WIFI payload. */
    @Test
    public void wifiFormGivesWifiPayload() throws Exception {
        MainActivity main = generateTab();
        int[] ids = {R.id.ssid, R.id.password};
        // An empty name with a password gives no sheet and an inputReq error on the name; then an
        // empty password with a name flags the password.
        assertNull(generate(main, ids, "", "pw"));
        assertEquals(app.getString(R.string.inputReq), field(main, R.id.ssid).getError().toString());
        assertNull(generate(main, ids, "Home", ""));
        assertEquals(app.getString(R.string.inputReq), field(main, R.id.password).getError().toString());
        assertEquals("WIFI:S:Home;T:WPA;P:pw;;", generate(main, ids, "Home", "pw"));
        // Spaces in the name and the password pass through unchanged into the payload.
        assertEquals("WIFI:S:Cafe 2;T:WPA;P:a b;;", generate(main, ids, "Cafe 2", "a b"));
    }

    /** Title, description and the picked day give a one-day VCALENDAR event. */
    @Test
    public void dateGivesCalendarEvent() throws Exception {
        AppCompatActivity screen = open(DateActivty.class);
        int[] ids = {R.id.title, R.id.decriptionET};
        assertNull(generate(screen, ids, "", "d"));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.title).getError().toString());
        assertNull(generate(screen, ids, "t", ""));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.decriptionET).getError().toString());
        ((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(2026, 2, 5);
        assertEquals("BEGIN:VCALENDAR\nVERSION:2.0\nBEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20260305T000000\nDTEND:20260305T235959\n"
                + "LOCATION:\nDESCRIPTION:Bring cake\nEND:VEVENT\nEND:VCALENDAR", generate(screen, ids, "Party", "Bring cake"));
        ((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(2027, 11, 31);
        assertTrue(generate(screen, ids, "Eve", "Late").contains("SUMMARY:Eve\nDTSTART:20271231T000000\nDTEND:20271231T235959\n"));
    }

    /** A valid address, subject and body give MATMSG. */
    @Test
    public void emailGivesMatmsg() throws Exception {
        AppCompatActivity screen = open(EmailActivty.class);
        int[] ids = {R.id.email, R.id.subject, R.id.body};
        // The address format is checked first, with the invalid message, before the subject and
        // body, which use inputReq.
        assertNull(generate(screen, ids, "not an address", "s", "b"));
        assertEquals(app.getString(R.string.invalid), field(screen, R.id.email).getError().toString());
        assertNull(generate(screen, ids, "a@b.c", "", "b"));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.subject).getError().toString());
        assertNull(generate(screen, ids, "a@b.c", "s", ""));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.body).getError().toString());
        assertEquals("MATMSG:TO:a@b.c;SUB:Hi;BODY:Hello there;;", generate(screen, ids, "a@b.c", "Hi", "Hello there"));
        // Dots and a plus sign in the part before the at sign are accepted.
        assertEquals("MATMSG:TO:x.y+z@mail.org;SUB:S;BODY:B;;", generate(screen, ids, "x.y+z@mail.org", "S", "B"));
    }

    /** Latitude and longitude give geo:. */
    @Test
    public void geoGivesGeoUri() throws Exception {
        AppCompatActivity screen = open(GeoActivty.class);
        int[] ids = {R.id.latitude, R.id.longitude};
        // An empty latitude is flagged first, then an empty longitude; signed decimals are copied
        // as typed after geo:.
        assertNull(generate(screen, ids, "", "2"));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.latitude).getError().toString());
        assertNull(generate(screen, ids, "1", ""));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.longitude).getError().toString());
        assertEquals("geo:48.85,2.35", generate(screen, ids, "48.85", "2.35"));
        assertEquals("geo:-33.9,151.2", generate(screen, ids, "-33.9", "151.2"));
    }

    /** Phone, then email, then name are checked; a valid set gives a VCARD. */
    @Test
    public void contactGivesVcard() throws Exception {
        AppCompatActivity screen = open(MyQRActivity.class);
        int[] ids = {R.id.name, R.id.phone, R.id.email};
        // Nine digits are rejected as invalid while ten are accepted; the phone is checked before
        // the email and the name, even though the name is filled first.
        assertNull(generate(screen, ids, "Ann", "555123456", "a@b.c"));
        assertEquals(app.getString(R.string.invalid), field(screen, R.id.phone).getError().toString());
        assertNull(generate(screen, ids, "Ann", "5551234567", "a@"));
        assertEquals(app.getString(R.string.invalid), field(screen, R.id.email).getError().toString());
        assertNull(generate(screen, ids, "", "5551234567", "a@b.c"));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.name).getError().toString());
        // Spaces, parentheses, dots and a leading plus are accepted and kept verbatim in TEL.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Ann Lee\nTEL;TYPE=CELL:+1 (555) 123-4567\nEMAIL:ann@x.org\nEND:VCARD",
                generate(screen, ids, "Ann Lee", "+1 (555) 123-4567", "ann@x.org"));
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Bo\nTEL;TYPE=CELL:555.123.4567\nEMAIL:b@c.d\nEND:VCARD",
                generate(screen, ids, "Bo", "555.123.4567", "b@c.d"));
    }

    /** A valid number gives tel:. */
    @Test
    public void phoneGivesTel() throws Exception {
        AppCompatActivity screen = open(PhoneActivty.class);
        int[] ids = {R.id.editTextInput};
        // An empty number gets invalid rather than inputReq; five digits also give no sheet.
        assertNull(generate(screen, ids, ""));
        assertEquals(app.getString(R.string.invalid), field(screen, R.id.editTextInput).getError().toString());
        assertNull(generate(screen, ids, "12345"));
        assertEquals("tel:555.123.4567", generate(screen, ids, "555.123.4567"));
        assertEquals("tel:+44 2071234567", generate(screen, ids, "+44 2071234567"));
    }

    /** A valid number and a message give SMSTO:. */
    @Test
    public void smsGivesSmsto() throws Exception {
        AppCompatActivity screen = open(SMSActivty.class);
        int[] ids = {R.id.number, R.id.sms};
        // Three digits are rejected as invalid before the message is checked.
        assertNull(generate(screen, ids, "123", "Hi"));
        assertEquals(app.getString(R.string.invalid), field(screen, R.id.number).getError().toString());
        assertNull(generate(screen, ids, "5551234567", ""));
        assertEquals(app.getString(R.string.inputReq), field(screen, R.id.sms).getError().toString());
        assertEquals("SMSTO:5551234567:Hi", generate(screen, ids, "5551234567", "Hi"));
        // The message follows the number after a colon, with its spaces kept.
        assertEquals("SMSTO:(555) 123-4567:See you", generate(screen, ids, "(555) 123-4567", "See you"));
    }

    /**
     * Shows a sheet directly with chosen arguments, bypassing the forms, then settles so its image
     * thread and its history write have finished.
     */
    private QrCodeFragment showSheet(FragmentActivity host, Bundle args) throws Exception {
        QrCodeFragment sheet = QrCodeFragment.newInstance();
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "");
        HistoryTest.settle();
        return sheet;
    }

    /** The sheet shows the code, records it (closed early too), saves a JPEG, and copies, shares and closes. */
    @Test
    public void generatedSheetShowsSavesCopiesSharesCloses() throws Exception {
        // Any generator activity can host the sheet; GeoActivty serves here just as a
        // FragmentActivity.
        AppCompatActivity host = open(GeoActivty.class);
        Bundle args = new Bundle();
        args.putString("toBeCoded", "WIFI:S:Home;T:WPA;P:abc;;");
        QrCodeFragment sheet = showSheet(host, args);

        // Decoding the shown pixels with QRCodeReader proves that the 500 by 500 image carries
        // exactly the payload.
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) sheet.qrImageView.getDrawable()).getBitmap();
        assertEquals(500, shown.getWidth());
        int[] pixels = new int[500 * 500];
        shown.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        assertEquals("WIFI:S:Home;T:WPA;P:abc;;", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(500, 500, pixels)))).getText());
        // The WIFI payload is recorded as a generated Wi-Fi entry whose preview joins name and
        // password with " - ".
        HistoryItem item = MainActivity.historyList.get(0);
        assertFalse(item.isScanned);
        assertEquals("Wi-Fi", item.type);
        assertEquals("Home - abc", item.preview);
        // The URI's last path segment is the file name inside DCIM, and the authority is the app's
        // FileProvider.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                sheet.imageUri.getLastPathSegment());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertEquals("sollevia.wifiqrcodepassword.provider", sheet.imageUri.getAuthority());

        sheet.getView().findViewById(R.id.copy).performClick();
        // Copy puts the content URI, not text, as the first clip item.
        Uri copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getUri();
        assertEquals(sheet.imageUri, copied);
        sheet.getView().findViewById(R.id.share).performClick();
        // The started intent wraps the real one in EXTRA_INTENT, as a chooser does; the inner one
        // is the ACTION_SEND of the JPEG URI.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(sheet.imageUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        sheet.getView().findViewById(R.id.closeit).performClick();
        // Dismissal is posted to the main looper, so it must run before isAdded is checked.
        idle();
        assertFalse(sheet.isAdded());

        Bundle other = new Bundle();
        other.putString("toBeCoded", "geo:1,2");
        QrCodeFragment closedEarly = QrCodeFragment.newInstance();
        closedEarly.setArguments(other);
        closedEarly.show(host.getSupportFragmentManager(), "");
        // Dismissing right after show still records the entry once settled, at index 1 after the
        // first; a geo payload is typed Location, and its preview is the raw text.
        closedEarly.dismiss();
        HistoryTest.settle();
        assertEquals("geo:1,2", MainActivity.historyList.get(1).preview);
        assertEquals("Location", MainActivity.historyList.get(1).type);
    }

    @Test
    public void emptyOrMissingContentGivesErrorAndCloses() throws Exception {
        AppCompatActivity host = open(GeoActivty.class);
        Bundle empty = new Bundle();
        empty.putString("toBeCoded", "");
        // Three cases: empty content, a bundle without the key, and no arguments at all; each
        // closes at once with the error toast.
        for (Bundle args : new Bundle[]{empty, new Bundle(), null}) {
            // Reset so the latest-toast check cannot see the previous case's toast.
            ShadowToast.reset();
            QrCodeFragment sheet = showSheet(host, args);
            assertFalse(sheet.isAdded());
            assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
        // Failed content must leave no history entry.
        assertTrue(MainActivity.historyList.isEmpty());
    }

    @Test
    public void parseWifiFieldsEndsPasswordAtHiddenFlagOrDoubleSemicolon() {
        // Parsing is tested on a bare instance that is never attached.
        QrCodeFragment sheet = new QrCodeFragment();
        // The field order may vary and the password may contain semicolons: "a;b" ends at ";H:",
        // and without H it ends at ";;".
        sheet.parseWifiFields("WIFI:T:WPA;S:Home;P:a;b;H:true;;");
        assertEquals("Home", sheet.ssid);
        assertEquals("a;b", sheet.password);
        sheet.parseWifiFields("WIFI:S:Home;P:abc;;");
        assertEquals("abc", sheet.password);
        // WIFI: may come after other text, but a payload without P: is not treated as Wi-Fi.
        assertTrue(sheet.isWifiContent("x WIFI:S:a;P:b"));
        assertFalse(sheet.isWifiContent("WIFI:S:a;"));
    }
}
