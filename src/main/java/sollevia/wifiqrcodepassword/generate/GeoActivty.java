/*
 * Builds a geo URI QR code from latitude and longitude text fields. A click requires the latitude
 * and then the longitude to be non-empty, and marks the first empty one. Otherwise it joins the
 * two values into "geo:lat,long" and shows it in a QrCodeFragment under the "toBeCoded" argument.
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

import sollevia.wifiqrcodepassword.R;

public class GeoActivty extends AppCompatActivity {

    CardView generateButton;
    EditText latitudeInput, longitudeInput;


    /**
     * Must run after setContentView so that the ids resolve in the inflated layout.
     */
    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        latitudeInput = findViewById(R.id.latitude);
        longitudeInput = findViewById(R.id.longitude);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only emptiness is checked here; the text is not parsed as a number or tested
                // against coordinate ranges.
                if(TextUtils.isEmpty(latitudeInput.getText().toString())){

                    latitudeInput.setError(getString(R.string.inputReq));
                }
                else if(TextUtils.isEmpty(longitudeInput.getText().toString())){

                    longitudeInput.setError(getString(R.string.inputReq));
                }else{

                    String latitude= latitudeInput.getText().toString();
                    String longitude= longitudeInput.getText().toString();
                    // The values go in as typed, so latitude 12.5 and longitude -3.25 give
                    // "geo:12.5,-3.25".
                    String toBeCoded="geo:"+latitude+","+longitude;
                    Bundle bundle = new Bundle();
                    bundle.putString("toBeCoded", toBeCoded);
                    QrCodeFragment fragment = QrCodeFragment.newInstance();
                    fragment.setArguments(bundle);
                    // The payload reaches the dialog as its arguments; the empty tag identifies
                    // nothing.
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
