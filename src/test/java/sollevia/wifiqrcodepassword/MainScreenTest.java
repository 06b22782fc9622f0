/*
 * Robolectric tests drive MainActivity through its camera permission prompts, the two-press back
 * exit, the Wi-Fi and history buttons and the native ads switched by remote config. Each test
 * builds a fresh activity with start(), which also runs the tasks posted during setup. Delayed
 * steps are reached by moving the main looper clock through ScanTest.idle. The remote config
 * object is one shared instance, so noAds empties its defaults before every test, and only
 * adsByRemoteConfig turns ads on. Permission results are fed straight into
 * onRequestPermissionsResult with request code 2, the code the activity itself asks with.
 */
package sollevia.wifiqrcodepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.screens.ScanFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    /**
     * Runs before each test because the config instance is shared across tests. With no defaults
     * every getBoolean flag reads false, so no ad is loaded and back shows the toast instead of
     * the sheet.
     */
    @Before
    public void noAds() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
    }

    /**
     * setup() runs create, start and resume. idle(0) then runs only what those posted for now
     * without moving the clock, so delayed steps such as the permission request stay pending.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScanTest.idle(0);
        return main;
    }

    /**
     * The rationale flag is set before the result is delivered because the activity reads it while
     * handling the refusal. As the flow test shows, with false the first refusal only asks again
     * and the second brings the exit dialog; with true the dialog comes at once.
     */
    private static void refuse(MainActivity main, boolean rationale) {
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * The message is checked first so that any other dialog fails here. The click's posted work is
     * then run so its effects can be asserted.
     */
    private static void pressExit() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The camera permission is needed to scan QR codes.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScanTest.idle(0);
    }

    /**
     * Compares by identity: the shadow keeps the last request object, so a new object after 1500
     * ms means the activity asked again within that delay, even with the same permission and code.
     */
    private static void assertAskedAgain(MainActivity main) {
        Object before = shadowOf(main).getLastRequestedPermission();
        ScanTest.idle(1500);
        assertNotSame(before, shadowOf(main).getLastRequestedPermission());
    }

    /** The panel and the request on first resume; granted starts the scanner; a refusal asks again, a second clears data. */
    @Test
    public void cameraPermissionFlow() {
        // Built without start() so the panel can be checked before the delayed request has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.permissionRequesterRL).getVisibility());
        // The request is posted with a delay, and 1500 ms is enough to reach it.
        ScanTest.idle(1500);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        refuse(main, false);
        // A first refusal without rationale brings no dialog, only a new request.
        assertNull(ShadowDialog.getLatestDialog());
        assertAskedAgain(main);
        refuse(main, false);
        pressExit();
        // The exit after the second refusal clears the app's data through ActivityManager, and the
        // shadow records that call.
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        // A new activity is set up after the data was cleared. With rationale shown, one refusal
        // brings the dialog at once, and pressing exit still leads to a new request.
        main = start();
        ScanTest.idle(1500);
        refuse(main, true);
        pressExit();
        assertAskedAgain(main);

        // The grant is also set in the shadow so that later permission checks agree with the
        // result passed in.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ScanFragment.scanner.getBarcodeView().getCameraInstance());
        // The panel hides after a delay of no more than 400 ms.
        ScanTest.idle(400);
        assertEquals(View.GONE, main.findViewById(R.id.permissionRequesterRL).getVisibility());
    }

    /** With remote config off: no ad; one back press shows the toast, a second within 3 s leaves, after 3 s the toast comes again. */
    @Test
    public void backNeedsTwoPressesWithinThreeSeconds() {
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        // With nativeOnBack off no sheet is built, so back falls to the toast path.
        assertNull(main.backDialog);
        main.onBackPressed();
        assertEquals(app.getString(R.string.backagain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 3000 ms the first press has expired. The toast record is cleared so that the next
        // assertion sees a new toast, not the old one.
        ScanTest.idle(3000);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(app.getString(R.string.backagain), ShadowToast.getTextOfLatestToast());
        // 2900 ms is inside the 3 s window, so this press finishes the activity.
        ScanTest.idle(2900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The Wi-Fi button opens the system settings, the history button the history. */
    @Test
    public void wifiAndHistoryButtons() {
        MainActivity main = start();
        main.findViewById(R.id.wifiopen).performClick();
        // getNextStartedActivity takes started intents in order, so each call consumes one.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.scanHistroy).performClick();
        assertEquals(ScanHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Remote config on, consent given: the native ad shows, and back opens the exit sheet with the back ad. */
    @Test
    public void adsByRemoteConfig() {
        Map<String, Object> on = new HashMap<>();
        on.put("showBannerAd", true);
        on.put("nativeOnBack", true);
        // The flags are set before start() because the activity reads them during setup; the ad
        // container is already visible right after it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(on);
        MainActivity main = start();
        ViewGroup container = main.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The AdLoader here hands its ad over at once during setup, so the view is already in
        // place. Headline, body and button text come from that ad, and the icon is hidden because
        // the ad has none.
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals("Sample ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, ad.getBodyView().getVisibility());
        assertEquals("Open", ((TextView) ad.getCallToActionView()).getText().toString());
        assertEquals(View.GONE, ad.getIconView().getVisibility());
        // A second load right away is skipped, so the same view object stays. Moving
        // lastAdLoadTime 40000 ms into the past makes the last load old enough, and the next call
        // puts a new view in.
        main.loadAd();
        assertTrue(container.getChildAt(0) == ad);
        main.lastAdLoadTime -= 40000;
        main.loadAd();
        assertFalse(container.getChildAt(0) == ad);

        // With nativeOnBack on, back opens a fully expanded bottom sheet instead of the toast, and
        // its ad is filled with the media layout.
        main.onBackPressed();
        assertTrue(main.backDialog.isShowing());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.backDialog.getBehavior().getState());
        ViewGroup backAd = main.backDialog.findViewById(R.id.onBackAdContainer);
        assertNotNull(((NativeAdView) backAd.getChildAt(0)).getMediaView());
        // Cancel only closes the sheet. The next back press opens it again, and its exit button
        // finishes the activity.
        main.backDialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(main.backDialog.isShowing());
        main.onBackPressed();
        main.backDialog.findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * The two private fill methods are called by reflection on one adback view with an ad that has
     * only a headline, so the asserts see the state after both calls. A missing body or button
     * turns INVISIBLE, which keeps its layout space, while a missing icon turns GONE.
     */
    @Test
    public void missingBodyAndButtonKeepTheirSpaceAndNoIconCollapses() throws Exception {
        MainActivity main = start();
        NativeAdView adView = (NativeAdView) main.getLayoutInflater().inflate(R.layout.adback, null);
        NativeAd bare = new NativeAd() {
            public String getHeadline() { return "Only headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
            public MediaContent getMediaContent() { return null; }
            public void destroy() { }
        };
        for (String name : new String[]{"populateAdView", "populateMediaAdView"}) {
            Method populate = MainActivity.class.getDeclaredMethod(name, NativeAd.class, NativeAdView.class);
            populate.setAccessible(true);
            populate.invoke(main, bare, adView);
        }
        assertEquals(View.INVISIBLE, adView.getBodyView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getCallToActionView().getVisibility());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
    }
}
