/*
 * Checks that the launcher intent resolves to MainActivity and that the started screen has a
 * visible toolbar and action bar, the history button, two tabs with icons, a pager that ignores
 * swipes, and a ScanFragment on the first page.
 */
package sollevia.wifiqrcodepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.screens.ScanFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher entry opens MainActivity with its toolbar and both tabs. */
    @Test
    public void startsFromLauncherWithToolbarAndTabs() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        // The launcher class is read from the manifest through PackageManager rather than named
        // directly, so a launcher entry pointing elsewhere fails here.
        ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(launcher, 0);
        Class<?> launched = Class.forName(info.activityInfo.name);
        // asSubclass throws ClassCastException if the launcher activity is not a MainActivity; the
        // intent gets the resolved component so the activity starts with the launcher intent.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launched.asSubclass(MainActivity.class),
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // idle lets the pager attach its first fragment before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanHistroy).getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        assertFalse(pager.isUserInputEnabled());
        // ViewPager2's adapter tags page fragments "f" plus the item id, so "f0" is the first
        // page; a non-null scanner shows that its view was created.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f0") instanceof ScanFragment);
        assertNotNull(ScanFragment.scanner);
    }
}
