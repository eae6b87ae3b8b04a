/*
 * Popup that lists coupons loaded for a given request key. onCreate builds the list on an empty
 * LinkedList, registers an Observer on the shared ApiController and sends the request. When a
 * MyPriceCouponData notification arrives, the observer swaps in its contents and posts the adapter
 * update to the RecyclerView. onStart registers the same observer again and onStop removes it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.custom.view.WrapContentLinearLayoutManager;
import com.renvadex.deals.v3.model.MyPriceCouponData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import app.category.CellAdapter;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class MyPriceCouponDialog extends BaseDialog implements View.OnClickListener {

    private String subtitle;
    private String key;

    /**
     * Starts empty so the adapter has a list before the response arrives; the observer replaces
     * this reference rather than changing the list.
     */
    private LinkedList<BaseCellModel> coupons = new LinkedList<>();
    private CellAdapter adapter;

    private RecyclerView recyclerView;

    private Observer couponObserver;

    public MyPriceCouponDialog(Context context, String subtitle, String key) {
        super(context);
        this.subtitle = subtitle;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_price_coupon_dialog);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_coupon);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new CellAdapter();
        adapter.setItems(coupons);
        recyclerView.setAdapter(adapter);

        ((TextView) findViewById(R.id.tv_sub_title)).setText(subtitle);

        findViewById(R.id.tv_close).setOnClickListener(this);

        couponObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                // Notifications carrying any other argument type, including null, fail this
                // instanceof test and are ignored.
                if (arg instanceof MyPriceCouponData) {
                    MyPriceCouponData data = (MyPriceCouponData)arg;
                    coupons = data.getContents();

                    if (recyclerView != null) {
                        // post runs the adapter update on the UI thread, whichever thread
                        // delivered the notification. The null checks cover a callback that
                        // arrives before the views are set.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.setItems(coupons);
                                }
                            }
                        });
                    }
                }
            }
        };
        ApiController.getInstance().addObserver(couponObserver);

        // The request is sent after the observer is registered, so a quick response is not missed.
        ApiController.getInstance().requestEucKr(key, MyPriceCouponData.class, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (couponObserver != null) {
            ApiController.getInstance().addObserver(couponObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (couponObserver != null) {
            ApiController.getInstance().removeObserver(couponObserver);
        }
    }

}
