/*
 * Runs the app's main screen: a two-page ViewPager2 holding the scan and generate fragments,
 * switched only through its tabs, plus buttons that open the scan history or the system Wi-Fi
 * settings. onCreate loads the history list, scan count and rate-dialog flag from the "mySettings"
 * preferences into static fields shared with other screens, and onPause writes them back. On first
 * resume, a sliding overlay comes before the camera permission request. A refusal leads to one
 * silent retry and then an explanatory dialog. Remote Config flags fetched in onCreate decide
 * whether an inline native ad and a back-press bottom sheet with a native ad are loaded.
 */
package sollevia.wifiqrcodepassword;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.screens.GenerateFragment;
import app.screens.ScanFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared by reference with ScanHistoryActivity and its adapter. onCreate replaces it with the
     * deserialized list when the stored flag is set, so a list captured before that replacement
     * would not see later changes.
     */
    public static ArrayList<HistoryItem> historyList = new ArrayList<>();
    /**
     * Decides both whether onCreate reads the stored history JSON and whether onPause writes it.
     */
    public static boolean isHistoryNotEmpty;
    /**
     * scanTimes round-trips through the preferences. adIntervalMillis sets the throttle in loadAd.
     */
    static int scanTimes, ratePromptThreshold = 5, rateDialogThreshold = 2, adIntervalMillis = 45000;
    static boolean neverShowRateDialogAgain;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    ViewPagerAdapter pagerAdapter;
    ImageView scanHistoryButton, wifiOpenButton;
    RelativeLayout permissionRequesterLayout, permissionRequesterBackground;
    TranslateAnimation permissionSlideAnimation;
    /**
     * permissionRetried records that one re-request has already been made.
     * permissionRequestedOnResume limits the onResume request to this instance's first resume.
     */
    boolean permissionRetried, permissionRequestedOnResume;
    SharedPreferences settingsPrefs;
    SharedPreferences.Editor settingsEditor;
    /**
     * Starts at 0, so the first loadAd call always passes the time check.
     */
    long lastAdLoadTime;
    private AdLoader backAdLoader;
    private NativeAd backNativeAd;
    BottomSheetDialog backDialog;
    private AdLoader adLoader;
    private NativeAd nativeAd;
    private FrameLayout adContainer, backAdContainer;
    o1.a_2 adManager;
    /**
     * Stays true for 3000 ms after a first back press without the ad sheet.
     */
    private boolean backPressedOnce;
    /**
     * The length of this array fixes both the page count and the tab icons. Its order must match
     * the positions in createFragment: scanner icon at 0, generator icon at 1.
     */
    private final int[] tabIcons = {
            R.drawable.qr_code_scanner,
            R.drawable.qradd
    };
    /**
     * The first two values go to the adManager constructor; the unit ids are used by loadAd and
     * loadBackAd respectively.
     */
    String admobPublisherId = "pub-XXXXXXXXXXXXXXXX", privacyPolicyUrl = "http://developer.example/blog/privacy-policy/",
            nativeAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", backAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * Both stay false until a Remote Config fetch succeeds. Until then, back presses use the
     * double-press path and no ad is loaded.
     */
    boolean nativeOnBackEnabled = false, showBannerAd = false;

    @Override
    public void onBackPressed() {
        // backDialog is only created once a back ad has loaded, so before that even an enabled
        // flag falls through to the double-press path.
        if (nativeOnBackEnabled && backDialog != null) {
            backDialog.show();
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.backagain), Toast.LENGTH_SHORT).show();
            // Example: a first press at t=0 sets the flag and shows the toast. A second press
            // before t=3000 ms exits; a press after that starts the cycle again.
            new Handler().postDelayed(() -> backPressedOnce = false, 3000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Firebase must be initialized before FirebaseRemoteConfig.getInstance is called below.
        FirebaseApp.initializeApp(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        adManager = new o1.a_2(this, admobPublisherId, privacyPolicyUrl, false);
        // The initialization result is ignored; ad loading is started from the Remote Config
        // callback instead.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600) // Set the minimum fetch interval to 1 hour
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        // Registering with the activity ties the callback to its lifecycle.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // The keys are only read after a successful fetch-and-activate. On failure both
                // flags keep their false defaults.
                nativeOnBackEnabled = remoteConfig.getBoolean("nativeOnBack");
                showBannerAd = remoteConfig.getBoolean("showBannerAd");
                if (showBannerAd || nativeOnBackEnabled)
                    adManager.h(success -> {
                        // The inline ad container is made visible whichever flag is set, even when
                        // only the back ad is enabled.
                        adContainer.setVisibility(View.VISIBLE);
                        if (showBannerAd)
                            loadAd();

                        if (nativeOnBackEnabled)
                            loadBackAd();
                    }, true);

            }
        });
        // This is the same preferences file that onPause writes.
        settingsPrefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);
        isHistoryNotEmpty = settingsPrefs.getBoolean("isHistoryNotEmpty", false);
        scanTimes = settingsPrefs.getInt("scanTimes", 0);
        neverShowRateDialogAgain = settingsPrefs.getBoolean("neverShowRateDialogAgain", false);
        // The JSON is parsed only when the flag is set, so a list left behind by an earlier save
        // with the flag cleared is ignored.
        if (isHistoryNotEmpty)
            historyList = new Gson().fromJson(settingsPrefs.getString("historyModelArrayList", ""), new TypeToken<ArrayList<HistoryItem>>() {
            }.getType());


        viewPager = findViewById(R.id.viewpager);
        // With swiping off, pages change only when a tab is selected through the mediator attached
        // below.
        viewPager.setUserInputEnabled(false);
        tabLayout = findViewById(R.id.tabs);
        scanHistoryButton = findViewById(R.id.scanHistroy);
        wifiOpenButton = findViewById(R.id.wifiopen);
        adContainer = findViewById(R.id.ad_view_container);
        scanHistoryButton.setOnClickListener(v -> {
            Intent scanHistory = new Intent(MainActivity.this, ScanHistoryActivity.class);
            startActivity(scanHistory);
        });
        // Opens the system Wi-Fi settings screen directly, with no result expected back.
        wifiOpenButton.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        // Create and set up your ViewPagerAdapter
        pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Connect TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabIcon(tab, position)).attach();
        // Initialize other UI elements

        permissionRequesterLayout = findViewById(R.id.permissionRequesterRL);
        permissionRequesterBackground = findViewById(R.id.permissionRequesterRLBG);


    }

    private void requestCameraPermission() {
        // When the permission is already granted, nothing is shown and no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionRequesterLayout.setVisibility(View.VISIBLE);
            permissionRequesterBackground.setVisibility(View.VISIBLE);
            // The overlay slides from 300 px above its place down to rest over 1000 ms. fillAfter
            // keeps it at the final position.
            permissionSlideAnimation = new TranslateAnimation(0f, 0f, -300f, 0f);
            permissionSlideAnimation.setDuration(1000);
            permissionSlideAnimation.setRepeatCount(0);
            permissionSlideAnimation.setFillAfter(true);
            permissionRequesterLayout.startAnimation(permissionSlideAnimation);
            // The system request fires at 1500 ms, which is 500 ms after the 1000 ms slide-in has
            // finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Request code 2. The result handler below does not branch on the code.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 2);

                }
            }, 1500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new editor is taken on every pause, so nothing is left over from an earlier pause.
        settingsEditor = getSharedPreferences("mySettings", Context.MODE_PRIVATE).edit();

        settingsEditor.putBoolean("isHistoryNotEmpty", isHistoryNotEmpty);
        settingsEditor.putBoolean("neverShowRateDialogAgain", neverShowRateDialogAgain);
        settingsEditor.putInt("scanTimes", scanTimes);
        // History is written only while the flag is set. Otherwise the old JSON stays stored, but
        // onCreate skips it.
        if (isHistoryNotEmpty) {
            Gson gson = new Gson();
            String jsonCatList = gson.toJson(historyList);
            // The removal is applied on its own before the new JSON is put and the batch is
            // applied again.
            settingsEditor.remove("historyModelArrayList").apply();
            settingsEditor.putString("historyModelArrayList", jsonCatList);
        }
        settingsEditor.apply();

    }


    private void setTabIcon(TabLayout.Tab tab, int position) {
        // Positions come from the mediator and range over the pager's item count, which equals
        // tabIcons.length, so the index stays in range.
        tab.setIcon(tabIcons[position]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The overlay slides up 1000 px in 400 ms, and the delayed hide below waits those same 400
        // ms.
        TranslateAnimation slideOutAnimation = new TranslateAnimation(0f, 0f, 0f, -1000f);
        slideOutAnimation.setDuration(400); // Duration of the animation in milliseconds
        slideOutAnimation.setRepeatCount(0);
        slideOutAnimation.setFillAfter(true);
        // The overlay is dismissed for every result, whether granted or refused.
        permissionRequesterLayout.startAnimation(slideOutAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionRequesterLayout.setVisibility(View.GONE);
                permissionRequesterBackground.setVisibility(View.GONE);
            }
        }, 400);
        // Check if the camera permission was granted after the user's response
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, perform necessary actions
            if (ScanFragment.scanner != null)
                ScanFragment.scanner.resume();
        } else {

            // The explanation dialog appears when the system says a rationale is due, or after one
            // retry has already happened. Otherwise the permission is requested again once, as
            // that retry.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || permissionRetried) {
                // Reached when a rationale is due or a retry has already run. Both ways of leaving
                // the dialog below then either retry once or clear data.
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.AlertDialogStyle);
                builder.setMessage(getString(R.string.permissionNote));
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // A second refusal wipes the app's data
                        if (permissionRetried) {
                            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                            activityManager.clearApplicationUserData();
                        } else {
                            permissionRetried = true;
                            requestCameraPermission();
                        }
                    }
                });
                // Pressing Exit follows the same two branches as cancelling. Before any retry it
                // requests again; after a retry it clears the app's user data.
                builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (permissionRetried) {
                            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                            activityManager.clearApplicationUserData();
                        } else {
                            permissionRetried = true;
                            requestCameraPermission();
                        }
                    }
                });
                // Any exception from show() is swallowed, and the refusal then ends with no
                // dialog.
                try {
                    builder.show();
                } catch (Exception ignored) {

                }
            } else {
                // This is a silent retry. If that request is refused too, permissionRetried is now
                // true, so the next result reaches the dialog above.
                permissionRetried = true;
                requestCameraPermission();
            }
        }

    }

    /**
     * Requests one native ad for the back-press sheet. Each ad that loads rebuilds backDialog
     * around a new container.
     */
    void loadBackAd() {
        Log.e("loadBackAd", "loadBackAd: ");
        backAdLoader = new AdLoader.Builder(this, backAdUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e("loadBackAd", "onNativeAdLoaded: ");
                // A new sheet replaces backDialog on every load, and onBackPressed shows whichever
                // one is current.
                backDialog = new BottomSheetDialog(MainActivity.this);
                // The sheet cannot be dragged, skips the collapsed state and opens fully expanded,
                // so only its two buttons or a cancel close it.
                backDialog.getBehavior().setDraggable(false);
                backDialog.getBehavior().setSkipCollapsed(true);
                backDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                backDialog.setContentView(R.layout.onbackdialog);
                Button cancelButton = backDialog.findViewById(R.id.cancel_button);
                Button exitButton = backDialog.findViewById(R.id.exit_button);
                backAdContainer = backDialog.findViewById(R.id.onBackAdContainer);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes only the sheet and keeps the activity running.
                        backDialog.cancel();
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Exit dismisses the sheet and then finishes the activity directly,
                        // without going through onBackPressed again.
                        backDialog.dismiss();
                        finish();
                    }
                });


                // An ad that arrives while the activity is finishing or being recreated is passed
                // to destroy() and never shown.
                if (isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // The ad currently held goes through destroy() before its reference is replaced by the
                // new one.
                if (backNativeAd != null) {
                    backNativeAd.destroy();
                }
                // The new ad is held until another load replaces it or onDestroy destroys it.
                backNativeAd = nativeAd;
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.adback, backAdContainer, false);
                // The media variant is used here, so this layout must contain an ad_media view.
                populateMediaAdView(nativeAd, adView);
                // Clearing the container first keeps exactly one ad view in it.
                backAdContainer.removeAllViews();
                backAdContainer.addView(adView);


            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("loadBackAd", "onAdFailedToLoad: ");
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        backAdLoader.loadAd(o1.a_2.k(this));
    }

    /**
     * Requests an inline native ad for adContainer, but at most once per throttle window.
     */
    void loadAd() {
        // Load a new ad only once the refresh interval has almost passed
        if (System.currentTimeMillis() >= lastAdLoadTime + adIntervalMillis - 5000) {
            // The timestamp is set when the request starts, not when it loads, so a failed load
            // also uses up the window.
            lastAdLoadTime = System.currentTimeMillis();
            adLoader = new AdLoader.Builder(this, nativeAdUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    Log.e("adLoader", "onNativeAdLoaded: ");
                    // Follows the same rules as the back ad: drop the ad while finishing, destroy
                    // the previous ad, then swap the view into the container.
                    if (isFinishing() || isChangingConfigurations()) {
                        nativeAd.destroy();
                        return;
                    }
                    if (MainActivity.this.nativeAd != null) {
                        MainActivity.this.nativeAd.destroy();
                    }
                    MainActivity.this.nativeAd = nativeAd;
                    NativeAdView adView =
                            (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified, adContainer, false);
                    populateAdView(nativeAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("adLoader", "onAdFailedToLoad: ");

                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
            adLoader.loadAd(o1.a_2.k(this));
        }

    }

    /**
     * Fills a layout without media: headline, body, call-to-action button and icon. Then it
     * attaches the ad to the view.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_action_button));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is made INVISIBLE and keeps its space, while a missing
        // icon below is made GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The same as populateAdView, but it also registers a MediaView and gives it the ad's media
     * content.
     */
    private void populateMediaAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_action_button));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Media content is set before the null checks on the other assets; the video check at the
        // end guards against a null media content.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        // Video lifecycle callbacks are registered only for ads with video. The end callback only
        // defers to the default behaviour.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            // Pass a VideoLifecycleCallbacks object to the VideoController, which calls it
            // when events occur in the video lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

        }
    }
    // Fragment Pager Adapter

    private class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public int getItemCount() {
            // The page count is tied to tabIcons, two pages in all.
            return tabIcons.length;
        }

        @Override
        public Fragment createFragment(int position) {
            // Create and return the appropriate fragment based on the position
            switch (position) {
                case 0:
                    return new ScanFragment();
                case 1:
                    return new GenerateFragment();
                // Any position other than 0 or 1 falls back to the scan page.
                default:
                    return new ScanFragment();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The held native ads are released with the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (backNativeAd != null) {
            backNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per activity instance, so later resumes do not ask again. A recreated activity
        // starts with the flag false and asks again if permission is still missing.
        if (!permissionRequestedOnResume) {
            permissionRequestedOnResume = true;
            requestCameraPermission();
        }
    }
}
