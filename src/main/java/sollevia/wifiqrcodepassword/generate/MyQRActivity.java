/*
 * Builds a vCard 3.0 contact QR code from a name, an e-mail address and a phone number. A click
 * validates the phone first, then the e-mail, then checks that the name is non-empty, and only the
 * first failing field gets an error. Otherwise it writes a VCARD block with N, TEL;TYPE=CELL and
 * EMAIL lines and shows it in a QrCodeFragment under the "toBeCoded" argument.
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

public class MyQRActivity extends AppCompatActivity {

    CardView generateButton;
    EditText nameInput, emailInput,phoneInput;


    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        phoneInput = findViewById(R.id.phone);
    }

    /**
     * Same pattern as the e-mail form: a local part of letters, digits or "+_.-", then '@', then
     * letters, digits, '.' or '-'; the empty string fails.
     */
    public boolean isValidEmail(String email){
        Pattern pattern = Pattern.compile("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$");
        Matcher mather = pattern.matcher(email);
        return mather.matches();
    }

    /**
     * Accepts an optional 1–3 digit country code with an optional '+' and one optional space, then
     * three digits (optionally in parentheses), then three and four digits, each group optionally
     * preceded by one '-', ' ' or '.'. "123 456 7890" and "+44 (123) 456.7890" pass; "12345"
     * fails.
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
        setContentView(R.layout.activity_my_q_r);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty field also fails the phone pattern, so in this branch and in the e-mail
                // branch below the "invalid" error replaces the "required" one.
                if(TextUtils.isEmpty(phoneInput.getText().toString()) || !isValidPhone(phoneInput.getText().toString())){

                    phoneInput.setError(getString(R.string.inputReq));
                    if(!isValidPhone(phoneInput.getText().toString())){
                    phoneInput.setError(getString(R.string.invalid));
                }
               }else if(TextUtils.isEmpty(emailInput.getText().toString()) || !isValidEmail(emailInput.getText().toString())){

                    emailInput.setError(getString(R.string.inputReq));
                    if(!isValidEmail(emailInput.getText().toString())){

                        emailInput.setError(getString(R.string.invalid));

                    }
               }else if(TextUtils.isEmpty(nameInput.getText().toString())){

                    nameInput.setError(getString(R.string.inputReq));
               }else{

                    String name= nameInput.getText().toString();
                    String email= emailInput.getText().toString();
                    String phone= phoneInput.getText().toString();

                    // Lines are separated by '\n'. The whole name goes into the N property as
                    // typed, as a single component, and the phone and e-mail follow as validated.
                    String toBeCoded= "BEGIN:VCARD\n" +
                            "VERSION:3.0\n" +
                            "N:"+ name +
                            "\nTEL;TYPE=CELL:"+ phone +
                            "\nEMAIL:"+email+
                            "\nEND:VCARD";

                    // The vCard text becomes the fragment's "toBeCoded" argument before the dialog
                    // is shown.
                    Bundle bundle = new Bundle();
                    bundle.putString("toBeCoded", toBeCoded);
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
