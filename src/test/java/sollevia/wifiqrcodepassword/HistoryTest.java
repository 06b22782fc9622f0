/*
 * Robolectric tests for the history. Entries are put straight into MainActivity.historyList, the
 * list is opened through MainActivity's history button, and each row's sheet is checked for
 * display, delete and close. A last test checks that onPause stores the list and counters in
 * shared preferences and that a new MainActivity reads them back. settle is shared with
 * GenerateTest for anything that draws QR images on worker threads.
 */
package sollevia.wifiqrcodepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void reset() {
        // The list is static, so entries from another test would otherwise show up as extra rows.
        MainActivity.historyList.clear();
    }

    private static HistoryItem entry(String preview, boolean scanned, String type) {
        // content and preview share one string, and the Wi-Fi fields are empty.
        return new HistoryItem(preview, "1 May, 2026 at 9:00 AM", scanned, type, "", "", preview);
    }

    /** Runs the main looper, joins the worker threads it started (QR images), then runs what they posted. */
    public static void settle() throws InterruptedException {
        // Snapshot of the live threads, so only threads started by the idle below are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread)) thread.join(5000);
        // The second idle delivers what the joined threads posted back, such as the images.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ScanHistoryActivity openFromMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scanHistroy).performClick();
        // The history button starts ScanHistoryActivity by intent; the test builds the activity
        // from that same intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class, started).setup().get();
        settle();
        return history;
    }

    private static void assertRows(ScanHistoryActivity history, String... previews) {
        ListView list = history.findViewById(R.id.historydisplayre);
        // getChildCount counts laid-out rows, so this check holds only while all rows fit on
        // screen.
        assertEquals(previews.length, list.getChildCount());
        for (int i = 0; i < previews.length; i++)
            assertEquals(previews[i], text(list.getChildAt(i), R.id.previewText));
    }

    /** The history button lists every entry with its thumbnail, icon, label, origin, date and preview. */
    @Test
    public void historyListShowsEveryEntry() throws Exception {
        MainActivity.historyList.add(entry("Name: Home - Password: abc", true, app.getString(R.string.wifi)));
        MainActivity.historyList.add(entry("tel:123", false, app.getString(R.string.phone)));
        MainActivity.historyList.add(entry("hello", false, "Texte"));
        ScanHistoryActivity history = openFromMain();

        assertRows(history, "Name: Home - Password: abc", "tel:123", "hello");
        View row = ((ListView) history.findViewById(R.id.historydisplayre)).getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.qrImage)).getDrawable());
        assertEquals("Wi-Fi", text(row, R.id.typeText));
        assertEquals("Scanned", text(row, R.id.isScannedText));
        assertEquals("1 May, 2026 at 9:00 AM", text(row, R.id.dateText));
        // getCreatedFromResId tells which drawable resource the icon came from.
        assertEquals(R.drawable.wifi164, shadowOf(((ImageView) row.findViewById(R.id.typeSymbole)).getDrawable()).getCreatedFromResId());
        View generated = ((ListView) history.findViewById(R.id.historydisplayre)).getChildAt(1);
        assertEquals("Generated", text(generated, R.id.isScannedText));
        assertEquals(R.drawable.baseline_phone_24, shadowOf(((ImageView) generated.findViewById(R.id.typeSymbole)).getDrawable()).getCreatedFromResId());
        // A stored type that matches no current label gets the text icon.
        View unknown = ((ListView) history.findViewById(R.id.historydisplayre)).getChildAt(2);
        assertEquals(R.drawable.baseline_text_fields_24, shadowOf(((ImageView) unknown.findViewById(R.id.typeSymbole)).getDrawable()).getCreatedFromResId());
        // emptyLL is the empty-state view, hidden while any entry exists.
        assertEquals(View.GONE, history.findViewById(R.id.emptyLL).getVisibility());
    }

    @Test
    public void emptyHistoryShowsEmptyView() throws Exception {
        // With the list cleared by reset, the empty view shows.
        assertEquals(View.VISIBLE, openFromMain().findViewById(R.id.emptyLL).getVisibility());
    }

    private static HistoryItemFragment openEntry(ScanHistoryActivity history, int position) throws InterruptedException {
        ((ListView) history.findViewById(R.id.historydisplayre)).getChildAt(position).findViewById(R.id.arrowImage).performClick();
        settle();
        return (HistoryItemFragment) history.getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
    }

    /** A row's arrow opens its sheet; Delete removes it and the rest stay listed; Close dismisses. */
    @Test
    public void entrySheetDeletesAndCloses() throws Exception {
        MainActivity.historyList.add(entry("one", true, app.getString(R.string.text)));
        MainActivity.historyList.add(entry("two", false, app.getString(R.string.url)));
        MainActivity.historyList.add(entry("three", true, app.getString(R.string.sms)));
        ScanHistoryActivity history = openFromMain();

        HistoryItemFragment sheet = openEntry(history, 1);
        assertEquals("two", text(sheet.getView(), R.id.previewText));
        assertEquals("Generated", text(sheet.getView(), R.id.isScannedText));
        assertNotNull(((ImageView) sheet.getView().findViewById(R.id.qrImage)).getDrawable());
        // A URL entry gets the link icon.
        assertEquals(R.drawable.baseline_link_24, shadowOf(((ImageView) sheet.getView().findViewById(R.id.typeSymbole)).getDrawable()).getCreatedFromResId());
        sheet.getView().findViewById(R.id.closeit).performClick();
        settle();
        assertFalse(sheet.isAdded());
        // Closing removes nothing from the list.
        assertEquals(3, MainActivity.historyList.size());

        // After position 1 is deleted, later rows shift up, so position 0 then holds "one" and the
        // other row holds "three".
        openEntry(history, 1).getView().findViewById(R.id.deleteItem).performClick();
        settle();
        assertRows(history, "one", "three");
        openEntry(history, 0).getView().findViewById(R.id.deleteItem).performClick();
        settle();
        assertRows(history, "three");
        // With one entry left, the empty view stays hidden; only the last delete shows it.
        assertEquals(View.GONE, history.findViewById(R.id.emptyLL).getVisibility());
        openEntry(history, 0).getView().findViewById(R.id.deleteItem).performClick();
        settle();
        assertRows(history);
        assertTrue(MainActivity.historyList.isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyLL).getVisibility());
    }

    /** What onPause writes comes back in a new MainActivity; nothing is read while the flag says empty. */
    @Test
    public void historyCountAndRateFlagPersist() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A Wi-Fi entry with the name and password filled, so the round trip checks that both
        // survive storage.
        MainActivity.historyList.add(new HistoryItem("WIFI:S:Home;T:WPA;P:abc;;", "d", true, "Wi-Fi", "Home", "abc", "Name: Home - Password: abc"));
        MainActivity.isHistoryNotEmpty = true;
        MainActivity.scanTimes = 3;
        MainActivity.neverShowRateDialogAgain = true;
        // pause triggers the save; the statics are then reset, so the values below can only come
        // back from storage.
        first.pause();
        MainActivity.historyList = new ArrayList<>();
        MainActivity.isHistoryNotEmpty = false;
        MainActivity.scanTimes = 0;
        MainActivity.neverShowRateDialogAgain = false;

        // Setting up a new MainActivity reads the stored values back into the statics.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, MainActivity.scanTimes);
        assertTrue(MainActivity.neverShowRateDialogAgain);
        assertTrue(MainActivity.isHistoryNotEmpty);
        HistoryItem back = MainActivity.historyList.get(0);
        assertEquals("WIFI:S:Home;T:WPA;P:abc;;", back.content);
        assertTrue(back.isScanned);
        assertEquals("Home", back.wifiName);
        assertEquals("abc", back.wifiPass);
        assertEquals("Name: Home - Password: abc", back.preview);

        // Writing false to the flag in mySettings makes the next MainActivity skip reading the
        // list, so the same list object remains and stays empty.
        app.getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit().putBoolean("isHistoryNotEmpty", false).commit();
        ArrayList<HistoryItem> current = new ArrayList<>();
        MainActivity.historyList = current;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.historyList == current && current.isEmpty());
    }
}
