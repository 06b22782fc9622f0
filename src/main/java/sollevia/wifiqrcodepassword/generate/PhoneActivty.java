/*
 * Builds a tel: URI QR code from one phone number. A click checks the number against a phone
 * pattern and marks the field if it fails. Otherwise it shows "tel:" plus the number as typed in a
 * QrCodeFragment under the "toBeCoded" argument.
 */
package sollevia.wifiqrcodepassword.generate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.qrdisplay.QrCodeFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sollevia.wifiqrcodepassword.R;

public class PhoneActivty extends AppCompatActivity {
    EditText phoneInput;
    CardView generateButton;

    /**
     * Must run after setContentView so that findViewById finds the inflated views.
     */
    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        phoneInput = findViewById(R.id.editTextInput);
    }

    /**
     * An optional country code of 1–3 digits with an optional '+' and space, then 3+3+4 digits
     * with the first group optionally in parentheses and optional '-', ' ' or '.' separators;
     * "(123) 456-7890" passes.
     */
    public boolean isValidPhone(String phone){
        Pattern pattern = Pattern.compile("^(\\+?\\d{1,3}( )?)?((\\(\\d{3}\\))|\\d{3})[- .]?\\d{3}[- .]?\\d{4}$");
        Matcher mather = pattern.matcher(phone);
        return mather.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The empty string also fails the pattern, so in this branch the "invalid" error
                // always replaces the "required" one.
                if(TextUtils.isEmpty(phoneInput.getText().toString()) || !isValidPhone(phoneInput.getText().toString())){

                    phoneInput.setError(getString(R.string.inputReq));
                    if(!isValidPhone(phoneInput.getText().toString())){
                        phoneInput.setError(getString(R.string.invalid));
                    }
                }else{


                    String phone= phoneInput.getText().toString();
                    Bundle bundle = new Bundle();
                    // Separators are kept, so "123-456-7890" becomes "tel:123-456-7890".
                    bundle.putString("toBeCoded", "tel:"+phone);
                    QrCodeFragment fragment = QrCodeFragment.newInstance();
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), "");

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Finishes on the up arrow and still returns the superclass result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
