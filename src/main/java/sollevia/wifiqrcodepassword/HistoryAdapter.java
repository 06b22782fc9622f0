/*
 * Binds HistoryItem entries to list rows. Each row view is reused through a ViewHolder kept in its
 * tag. A QR bitmap of the entry's content is encoded on a new background thread and posted back to
 * the row's image view, while the type icon and text fields are filled from the entry. A tap on a
 * row's arrow passes that row's position to the listener set through
 * setOnHistoryItemClickListener, which ScanHistoryActivity uses to open the entry's details.
 */
package sollevia.wifiqrcodepassword;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import java.util.ArrayList;

import qrcode.QrBitmapEncoder;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    /**
     * The same list passed to the superclass, so getItem and this field see the same entries and
     * the same removals.
     */
    private ArrayList<HistoryItem> items;
    Context context;
    private OnHistoryItemClickListener listener;
    /**
     * Overwritten in getView with the position of the row bound most recently.
     */
    private int selectedPosition = -1;
    /**
     * Receives the adapter position of the row whose arrow was tapped.
     */
    public interface OnHistoryItemClickListener {
        void onItemClick(int position);
    }

    public HistoryAdapter(ArrayList<HistoryItem> items, Context context) {
        super(context, R.layout.history_item, items);
        this.items = items;
        this.context = context;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read from the list given to the constructor. A null entry skips the icon and text
        // updates below, so a reused row keeps whatever it last showed.
        final HistoryItem item = getItem(position);

        // Declare a viewHolder variable.
        final ViewHolder viewHolder;

        // Check if the existing view is being reused or not, if not; inflate it.
        if (convertView == null) {
            // If the view is new, inflate it from the layout resource.
            viewHolder = new ViewHolder();
            // attachToRoot is false because the ListView adds the returned row itself; the parent
            // only supplies layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item, parent, false);
            // Initialize each view item and set it to the viewHolder.
            viewHolder.qrImage = convertView.findViewById(R.id.qrImage);
            viewHolder.typeSymbol = convertView.findViewById(R.id.typeSymbole);
            viewHolder.typeText = convertView.findViewById(R.id.typeText);
            viewHolder.isScannedText = convertView.findViewById(R.id.isScannedText);
            viewHolder.dateText = convertView.findViewById(R.id.dateText);
            viewHolder.previewText = convertView.findViewById(R.id.previewText);
            viewHolder.arrowImage = convertView.findViewById(R.id.arrowImage);
            // Storing the holder here lets reused rows skip the findViewById lookups above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        selectedPosition = position;
        // The image view remembers the entry it is bound to, so a late bitmap for an entry the row
        // no longer shows is dropped.
        viewHolder.qrImage.setTag(item);

        //create new thread for qr generation and set the generated qr to qrImage
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    // Encoding runs on every bind, including each rebind of a reused row. If it
                    // throws, the WriterException is rethrown unchecked on this worker thread and
                    // no bitmap is posted.
                    bitmap = new QrBitmapEncoder(item.content, null,
                            "TEXT_TYPE",
                            100).encodeBitmap();
                } catch (WriterException e) {
                    throw new RuntimeException(e);
                }
                // post hands the bitmap to the UI thread, which is the only thread allowed to
                // change the image view.
                viewHolder.qrImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a reference check against the tag set before the thread started.
                        // Example: a row is bound to entry A, then rebound to entry B before A's
                        // bitmap arrives. The tag is now B, so A's bitmap is dropped.
                        if (viewHolder.qrImage.getTag() == item)
                            viewHolder.qrImage.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
        if(item!= null) {
            //set the suitable typeSymbole according to item type
            if(item.type!=null) {
                // Types are matched against localized strings read from context at bind time. A
                // type that matches none of them gets the text icon, and a null type leaves the
                // reused row's previous icon in place.
                if (item.type.equals(context.getString(R.string.url))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_link_24);
                } else if (item.type.equals(context.getString(R.string.myqr))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_person_pin_24);
                } else if (item.type.equals(context.getString(R.string.email))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_email_24);
                } else if (item.type.equals(context.getString(R.string.wifi))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.wifi164);
                } else if (item.type.equals(context.getString(R.string.location))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_my_location_24);
                } else if (item.type.equals(context.getString(R.string.phone))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_phone_24);
                } else if (item.type.equals(context.getString(R.string.date))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_calendar_month_24);
                } else if (item.type.equals(context.getString(R.string.sms))) {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_message_24);
                } else {
                    viewHolder.typeSymbol.setImageResource(R.drawable.baseline_text_fields_24);
                }
            }
            // Populate the data from the data object via the viewHolder object
            // into the template view.
            if(viewHolder.typeText!= null)
                viewHolder.typeText.setText(item.type);
            if(viewHolder.isScannedText!= null)
                viewHolder.isScannedText.setText(item.isScanned? context.getString(R.string.scanned):context.getString(R.string.generated));
            if(viewHolder.dateText!= null)
                viewHolder.dateText.setText(item.date);
            if(viewHolder.previewText!= null)
                viewHolder.previewText.setText(item.preview);
        }

        // A fresh listener is set on each bind and captures this call's position, so a reused row
        // reports the entry it now shows.
        viewHolder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Return the completed view to render on screen.
        return convertView;
    }

    // View lookup cache

    private static class ViewHolder {
        ImageView qrImage, typeSymbol;
        TextView typeText, isScannedText, dateText, previewText;
        ImageView arrowImage;


    }
    }
