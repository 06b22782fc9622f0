/*
 * Bottom sheet whose only action sends the system Wi-Fi settings intent; the host creates it
 * through newInstance and shows it, and the sheet keeps no state of its own.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sollevia.wifiqrcodepassword.R;

/**
 * Tells the user the Wi-Fi password is on the clipboard and opens the system Wi-Fi settings.
 */
public class WifiConnectSheet extends BottomSheetDialogFragment {
    public static WifiConnectSheet newInstance() {
        return new WifiConnectSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_connect, container, false);
        // Started from the fragment with no extras, so the system settings screen opens on top of
        // the host activity.
        view.findViewById(R.id.openWifiSettings).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        return view;
    }
}
