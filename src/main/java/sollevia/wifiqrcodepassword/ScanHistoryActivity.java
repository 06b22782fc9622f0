/*
 * Shows MainActivity.historyList through a HistoryAdapter, with an empty-state layout when the
 * list has no entries. Tapping a row's arrow opens a HistoryItemFragment bottom sheet for that
 * position. Its delete callback makes the adapter redraw from the shared list.
 */
package sollevia.wifiqrcodepassword;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ScanHistoryActivity extends AppCompatActivity implements HistoryAdapter.OnHistoryItemClickListener, HistoryItemFragment.OnDeleteListener {
    ListView listView;
    LinearLayout emptyLayout;
    HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.historydisplayre);
        emptyLayout = findViewById(R.id.emptyLL);
        historyAdapter = new HistoryAdapter(MainActivity.historyList, this);
        listView.setAdapter(historyAdapter);
        historyAdapter.setOnHistoryItemClickListener(this);
        // This class only makes the empty layout visible; nothing here hides it again.
        if (MainActivity.historyList.isEmpty())
            emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position) {
        Bundle args = new Bundle();
        // The position travels to the sheet under the "listPosition" key.
        args.putInt("listPosition", position);
        // Show the bottom sheet with item details
        HistoryItemFragment bottomSheetDialog = HistoryItemFragment.newInstance();
        bottomSheetDialog.setListener(this);
        bottomSheetDialog.setArguments(args);
        // The position string doubles as the fragment's tag.
        bottomSheetDialog.show(getSupportFragmentManager(), String.valueOf(position));
    }

    @Override
    public void onDelete() {
        if (listView != null && historyAdapter != null) {
            // The adapter wraps the same list the sheet deletes from, so notifying it of the change
            // is enough to redraw without the removed item.
            historyAdapter.notifyDataSetChanged();
            listView.refreshDrawableState();
        }
        // Once the last entry has been deleted, the empty layout is shown.
        if (MainActivity.historyList.isEmpty())
            emptyLayout.setVisibility(View.VISIBLE);
    }
}
