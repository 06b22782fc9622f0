/*
 * Shows one entry of the shared MainActivity.historyList in a bottom sheet, chosen by the integer
 * "listPosition" in the fragment's arguments. onViewCreated rebuilds the entry's QR image from its
 * content, picks an icon by comparing its type with localized string resources, and fills the
 * scanned/generated label, date and preview. The delete button removes that entry from the shared
 * list, calls the optional OnDeleteListener, shows a toast and closes the sheet. The caller must
 * set the arguments before showing the sheet, and must call setListener before a delete to be told
 * about it.
 */
package sollevia.wifiqrcodepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.WriterException;

import qrcode.QrBitmapEncoder;

public class HistoryItemFragment extends BottomSheetDialogFragment {

    /**
     * May stay null; a delete then still removes the entry but notifies no one.
     */
    private OnDeleteListener listener;

    ImageView qrImage, typeIcon, closeButton;
    TextView typeText, scannedText, dateText, previewText;
    CardView deleteButton;

    /**
     * Returns a fragment with no arguments, so the caller must attach a Bundle holding
     * "listPosition" before showing it.
     */
    public static HistoryItemFragment newInstance() {
        return new HistoryItemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_history_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //the elements from xml initialized
        closeButton = getView().findViewById(R.id.closeit);
        // getView() returns the view inflated in onCreateView, the same one passed in as view.
        qrImage = getView().findViewById(R.id.qrImage);
        typeIcon = getView().findViewById(R.id.typeSymbole);
        typeText = getView().findViewById(R.id.typeText);
        scannedText = getView().findViewById(R.id.isScannedText);
        dateText = getView().findViewById(R.id.dateText);
        previewText = getView().findViewById(R.id.previewText);
        deleteButton = getView().findViewById(R.id.deleteItem);

        //list position passed in the arguments
        Bundle args = getArguments();
        // getArguments() is null when no Bundle was set, and args.getInt would then throw; a
        // missing key yields 0. The position indexes the static shared list, so a value outside
        // its bounds makes get throw IndexOutOfBoundsException.
        final int position = args.getInt("listPosition");
        //singele history item where we use its details to populate the dialog fragment
        final HistoryItem history = MainActivity.historyList.get(position);
        // generate the QrImage
        try {
            // The entry's content is encoded as plain text at size 500; on WriterException the
            // catch leaves the image view as the layout set it.
            qrImage.setImageBitmap(new QrBitmapEncoder(history.content, null,
                    "TEXT_TYPE", 500).encodeBitmap());
        } catch (WriterException e) {
        }
        // pick the icon matching the item type
        if (history.type.equals(getString(R.string.url))) {
            // The stored type must equal the resource text in the current locale for a branch to
            // match; for example, a type equal to getString(R.string.wifi) gets wifi164.
            typeIcon.setImageResource(R.drawable.baseline_link_24);
        } else if (history.type.equals(getString(R.string.myqr))) {
            typeIcon.setImageResource(R.drawable.baseline_person_pin_24);
        } else if (history.type.equals(getString(R.string.email))) {
            typeIcon.setImageResource(R.drawable.baseline_email_24);
        } else if (history.type.equals(getString(R.string.wifi))) {
            typeIcon.setImageResource(R.drawable.wifi164);
        } else if (history.type.equals(getString(R.string.location))) {
            typeIcon.setImageResource(R.drawable.baseline_my_location_24);
        } else if (history.type.equals(getString(R.string.phone))) {
            typeIcon.setImageResource(R.drawable.baseline_phone_24);
        } else if (history.type.equals(getString(R.string.date))) {
            typeIcon.setImageResource(R.drawable.baseline_calendar_month_24);
        } else if (history.type.equals(getString(R.string.sms))) {
            typeIcon.setImageResource(R.drawable.baseline_message_24);
        } else {
            // Any type matching none of the eight resource strings falls through to the plain-text
            // icon.
            typeIcon.setImageResource(R.drawable.baseline_text_fields_24);
        }
        //decide the QR is scanned or generated
        typeText.setText(history.type);
        // isScanned picks the label; false means the entry was made in the app.
        if (history.isScanned) {
            scannedText.setText(getString(R.string.scanned));
        } else {
            scannedText.setText(getString(R.string.generated));
        }
        //setting other element values
        dateText.setText(history.date);
        previewText.setText(history.preview);

        //setting delete button functionality
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal shifts every later entry down by one. It runs before the listener so the
                // listener already sees the shortened list.
                MainActivity.historyList.remove(position);

                if (listener != null) {
                    listener.onDelete();
                }
                // getActivity() is the context, so the toast is not tied to the sheet that
                // dismiss() closes next.
                Toast.makeText(getActivity(), "Deleted!", Toast.LENGTH_SHORT).show();
                dismiss();
            }

        });
        //setting the close button functionality
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet and leaves the history list as it was.
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

}
