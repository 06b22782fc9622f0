/*
 * Builds an SMSTO QR code from a phone number and a message. A click validates the number against
 * a phone pattern first, then requires a non-empty message, and marks the first field that fails.
 * Otherwise it joins the two as "SMSTO:number:message" and shows the result in a QrCodeFragment
 * under the "toBeCoded" argument.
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

public class SMSActivty extends AppCompatActivity {
    EditText numberInput, messageInput;
    CardView generateButton;

    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        numberInput = findViewById(R.id.number);
        messageInput = findViewById(R.id.sms);
    }

    /**
     * The same phone pattern as the other forms: an optional country code, then 3+3+4 digits with
     * optional separators; the empty string fails.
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
        setContentView(R.layout.activity_s_m_s_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the first failing field gets an error; an empty number fails the pattern,
                // so the "invalid" message replaces the "required" one.
                if(TextUtils.isEmpty(numberInput.getText().toString()) || !isValidPhone(numberInput.getText().toString())){

                    numberInput.setError(getString(R.string.inputReq));
                    if(!isValidPhone(numberInput.getText().toString())){
                        numberInput.setError(getString(R.string.invalid));
                    }
                }else if(TextUtils.isEmpty(messageInput.getText().toString())){

                    messageInput.setError(getString(R.string.inputReq));
                }else{


                    String number= numberInput.getText().toString();
                    String sms= messageInput.getText().toString();
                    Bundle bundle = new Bundle();
                    // The message follows the second ':' as typed, so number "123 456 7890" and
                    // text "Hi: there" give "SMSTO:123 456 7890:Hi: there".
                    bundle.putString("toBeCoded", "SMSTO:"+number+":"+sms);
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
