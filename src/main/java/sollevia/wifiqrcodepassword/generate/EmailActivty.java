/*
 * Builds a MATMSG e-mail QR code from an address, a subject and a body. On each click the address
 * must match a simple address pattern, then the subject and then the body must be non-empty, and
 * the first field that fails gets an error. Otherwise the subject and body are escaped, joined
 * into one MATMSG record and shown in a QrCodeFragment under the "toBeCoded" argument.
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

public class EmailActivty extends AppCompatActivity {

    CardView generateButton;
    EditText  emailInput,subjectInput,bodyInput;

    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        emailInput = findViewById(R.id.email);
        subjectInput = findViewById(R.id.subject);
        bodyInput = findViewById(R.id.body);
    }

    /**
     * Needs one or more letters, digits or "+_.-", then '@', then one or more letters, digits, '.'
     * or '-'. "a@b" passes, while "a b@c" and the empty string fail. The pattern is compiled again
     * on each call.
     */
    public boolean isValidEmail(String email){
        Pattern pattern = Pattern.compile("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$");
        Matcher mather = pattern.matcher(email);
        return mather.matches();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty address also fails the pattern, so in this branch the inner check
                // always replaces the "required" error with the "invalid" one.
                if(TextUtils.isEmpty(emailInput.getText().toString()) || !isValidEmail(emailInput.getText().toString())){

                    emailInput.setError(getString(R.string.inputReq));
                    if(!isValidEmail(emailInput.getText().toString())){
                        emailInput.setError(getString(R.string.invalid));
                    }
                }else if(TextUtils.isEmpty(subjectInput.getText().toString())){

                    subjectInput.setError(getString(R.string.inputReq));
                }else if(TextUtils.isEmpty(bodyInput.getText().toString())){

                    bodyInput.setError(getString(R.string.inputReq));
                }else{

                    // Taken as typed; the pattern it just passed admits no ';', ':' or '\', so it
                    // needs no escaping.
                    String email= emailInput.getText().toString();
                    // A '\', ';' or ':' gets a '\' before it, so "Re: a;b" becomes "Re\: a\;b".
                    String subject= subjectInput.getText().toString().replaceAll("([\\\\;:])", "\\\\$1");
                    String body=bodyInput.getText().toString().replaceAll("([\\\\;:])", "\\\\$1");
                    // MATMSG fields are separated by ';', and the record ends with ';;'. A '\', ';'
                    // or ':' in the subject or body is escaped with '\'.
                    String toBeCoded="MATMSG:TO:"+email+";SUB:"+subject+";BODY:"+body+";;";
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
