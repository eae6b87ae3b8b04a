/*
 * Shows billboard items in a centred, full-width dialog. The list given to the constructor is
 * bound in onCreate to a vertical RecyclerView through BillboardAdapter. The close icon dismisses
 * the dialog through onClick.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.banner.BillboardBanner;

import app.category.BillboardAdapter;

import java.util.LinkedList;

public class BillboardDialog extends BaseDialog implements View.OnClickListener {

    private LinkedList<BillboardBanner.BillBoardItem> items;
    private RecyclerView recyclerView;

    public BillboardDialog(Context context, LinkedList<BillboardBanner.BillBoardItem> items) {
        super(context);
        // The list reference is stored as given and is read only in onCreate, so it must be
        // supplied before the dialog is first shown.
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_allview_dialog);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        BillboardAdapter adapter = new BillboardAdapter(this);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        View v =findViewById(R.id.iv_close);
        v.setOnClickListener(this);
    }

}
