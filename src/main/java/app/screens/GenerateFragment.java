/*
 * Builds the Generate tab's view: the Wi-Fi form turns a network name and password into a WIFI
 * payload and shows it in a QrCodeFragment sheet, while six buttons each start their own generator
 * activity. onCreateView must bind the two EditText fields before any click, because generateWifi
 * reads them directly.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.qrdisplay.QrCodeFragment;
import sollevia.wifiqrcodepassword.R;
import sollevia.wifiqrcodepassword.generate.DateActivty;
import sollevia.wifiqrcodepassword.generate.EmailActivty;
import sollevia.wifiqrcodepassword.generate.GeoActivty;
import sollevia.wifiqrcodepassword.generate.MyQRActivity;
import sollevia.wifiqrcodepassword.generate.PhoneActivty;
import sollevia.wifiqrcodepassword.generate.SMSActivty;

/**
 * The Generate tab: the Wi-Fi form, and one entry for each of the other generators.
 */
public class GenerateFragment extends Fragment {
    /**
     * Bound in onCreateView and read on each Generate click, so they always point at the views
     * from the latest inflation.
     */
    EditText ssidInput, passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generate, container, false);
        ssidInput = view.findViewById(R.id.ssid);
        passwordInput = view.findViewById(R.id.password);
        view.findViewById(R.id.buttonGenQRCode).setOnClickListener(v -> generateWifi());
        open(view, R.id.openDate, DateActivty.class);
        open(view, R.id.openEmail, EmailActivty.class);
        open(view, R.id.openGeo, GeoActivty.class);
        open(view, R.id.openMyQR, MyQRActivity.class);
        open(view, R.id.openPhone, PhoneActivty.class);
        open(view, R.id.openSMS, SMSActivty.class);
        return view;
    }

    /**
     * Shared by the six generator buttons; each click starts a fresh activity of the given class
     * from the host activity.
     */
    private void open(View view, int id, Class<?> generator) {
        view.findViewById(id).setOnClickListener(v -> startActivity(new Intent(getActivity(), generator)));
    }

    // The name is checked before the password, and only the first empty field gets an error.
    private void generateWifi() {
        if (TextUtils.isEmpty(ssidInput.getText().toString())) {
            ssidInput.setError(getString(R.string.inputReq));
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.setError(getString(R.string.inputReq));
        } else {
            Bundle bundle = new Bundle();
            // "toBeCoded" is the key QrCodeFragment reads; name "Home" and password "pw" give
            // WIFI:S:Home;T:WPA;P:pw;;, with spaces kept as typed and the type always WPA.
            bundle.putString("toBeCoded", "WIFI:S:" + ssidInput.getText() + ";T:WPA;P:" + passwordInput.getText() + ";;");
            QrCodeFragment fragment = QrCodeFragment.newInstance();
            fragment.setArguments(bundle);
            // The empty tag is what the tests use to find the shown sheet.
            fragment.show(getParentFragmentManager(), "");
        }
    }
}
