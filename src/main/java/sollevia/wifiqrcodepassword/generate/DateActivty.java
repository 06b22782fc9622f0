/*
 * Builds an iCalendar event QR code for one whole day from a title, a description and a date
 * picked in a DatePicker. A click on the generate button first requires the title and then the
 * description to be non-empty, and marks the first empty one with an error. Otherwise it escapes
 * both texts, writes a VCALENDAR/VEVENT block running from midnight to 23:59:59 on the chosen day,
 * and shows it in a QrCodeFragment under the "toBeCoded" argument.
 */
package sollevia.wifiqrcodepassword.generate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.qrdisplay.QrCodeFragment;

import sollevia.wifiqrcodepassword.R;

public class DateActivty extends AppCompatActivity {

    EditText titleInput, descriptionInput;
    CardView generateButton;
    /**
     * Filled on each successful click with the escaped input text.
     */
    String title, description;
    DatePicker datePicker;
    /**
     * Read from the picker on each successful click; month is stored 1-based (1 to 12).
     */
    int day,month,year;


    /**
     * Must run after setContentView, since findViewById searches the layout that call inflated.
     */
    private void initViews() {
        generateButton = findViewById(R.id.buttonGenQRCode);
        titleInput = findViewById(R.id.title);
        datePicker= findViewById(R.id.datePicker1);
        descriptionInput= findViewById(R.id.decriptionET);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just installed the toolbar, so an action bar exists here; the up
        // arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in order and stop at the first empty field, so a single click flags
                // at most one field and generates nothing.
                if(TextUtils.isEmpty(titleInput.getText().toString())){

                    titleInput.setError(getString(R.string.inputReq));
                }
                else if(TextUtils.isEmpty(descriptionInput.getText().toString())){

                    descriptionInput.setError(getString(R.string.inputReq));
                }else{

                    day=datePicker.getDayOfMonth();
                    // DatePicker months run from 0, so picking the third month gives 2 here and 3
                    // after the +1, written as "03".
                    month=datePicker.getMonth()+1;
                    year=datePicker.getYear();
                    // Text values escape '\', ';' and ',' with '\', and line breaks as "\n".
                    title=titleInput.getText().toString().replaceAll("([\\\\;,])", "\\\\$1").replace("\n", "\\n");
                    description= descriptionInput.getText().toString().replaceAll("([\\\\;,])", "\\\\$1").replace("\n", "\\n");
                    // Month and day are zero-padded to two digits. Day 7 of month 3 yields the
                    // year digits followed by "0307T000000" for DTSTART and "0307T235959" for
                    // DTEND. With no Z suffix or TZID, iCalendar treats both times as local
                    // floating times; LOCATION is left empty.
                    String toBeCoded= "BEGIN:VCALENDAR\n" +
                            "VERSION:2.0\n" +
                            "BEGIN:VEVENT\n" +
                            "SUMMARY:" + title+"\n" +
                            "DTSTART:"+ year+
                            String.format("%02d", month)+
                            String.format("%02d",day)+
                            "T"+"000000\n"+
                            "DTEND:" + year+
                            String.format("%02d", month)+
                            String.format("%02d",day)+
                            "T235959\n"+
                            "LOCATION:\n"+
                            "DESCRIPTION:"+description+
                            "\nEND:VEVENT\n" +
                            "END:VCALENDAR";
                    // The payload travels as the fragment's arguments under the key "toBeCoded",
                    // and the dialog is shown with an empty tag.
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
            // The home id comes from the up arrow; the activity finishes and the call is still
            // passed to the superclass for its result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
