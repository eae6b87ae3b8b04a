/*
 * Popup that explains the price benefits for one product. Callers set the product name and then
 * the cell list. setItems passes the name to the BenefitBarList cell keyed couponDsc, registers
 * this dialog as that cell's close callback, and refreshes the adapter if onCreate has already
 * run. onCreate binds the list, turns the subtitle into a link to OptimumPriceSettingActivity, and
 * shows the product button only when productId is non-null.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.v3.activity.OptimumPriceSettingActivity;
import com.renvadex.deals.v3.custom.view.TextLinkSpan;
import com.renvadex.deals.v3.custom.view.WrapContentLinearLayoutManager;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.BenefitBarList;

import app.category.CellAdapter;

import java.util.LinkedList;

public class MyPriceDialog extends BaseDialog implements View.OnClickListener, BenefitBarList.OnCloseMyPriceDialog {

    private String productName;
    private String productId;

    private LinkedList<BaseCellModel> items = new LinkedList<>();
    private CellAdapter adapter;

    private RecyclerView recyclerView;

    public MyPriceDialog(Context context) {
        super(context);
    }

    private void applyProductName() {
        // Only the cell with key couponDsc is changed; every other BenefitBarList and every other
        // cell type passes through untouched.
        for (BaseCellModel baseCellModel : items) {
            if (baseCellModel instanceof BenefitBarList) {
                BenefitBarList benefitBarList = (BenefitBarList) baseCellModel;

                if (benefitBarList.getKey().equals("couponDsc")) {
                    benefitBarList.setPrdNm(productName);
                    // Lets the cell close this dialog by calling onCloseMyPriceDialog.
                    benefitBarList.setOnCloseMyPriceDialog(this);
                }
            }
        }
    }

    private void setupDetailLink() {
        final TextView subTitleView = (TextView) findViewById(R.id.tv_sub_title);

        // index is the original subtitle length, which is where the appended label begins.
        int index = subTitleView.getText().length();
        SpannableString tagSpan = new SpannableString(subTitleView.getText() + " 자세히보기");

        TextLinkSpan linkSpan = new TextLinkSpan(" 자세히보기");
        linkSpan.setListener(new TextLinkSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, String url) {

                dismiss();

                Intent intent = new Intent(getContext(), OptimumPriceSettingActivity.class);
                getContext().startActivity(intent);
            }
        });

        // The appended label is a space plus five characters, so index to index+6 covers it. With
        // a 10-character subtitle, the link and colour span offsets 10 to 16 and the underline
        // spans 11 to 16, which leaves the leading space undecorated.
        tagSpan.setSpan(linkSpan, index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.c_ff272f)), index, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagSpan.setSpan(new UnderlineSpan(), index + 1, index + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        subTitleView.setText(tagSpan);

        // A tap anywhere on the subtitle, not only on the linked label, also dismisses the dialog
        // and opens the settings screen.
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent intent = new Intent(getContext(), OptimumPriceSettingActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setItems(LinkedList<BaseCellModel> items) {
        // Replaces the list reference. Before onCreate the adapter is null, and onCreate later
        // hands it this list.
        this.items = items;

        applyProductName();

        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.tv_show_product) {
            ProductDetailActivity.startDetailSimple(v.getContext(), productId);

            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_price_dialog);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        adapter = new CellAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        findViewById(R.id.tv_close).setOnClickListener(this);

        setupDetailLink();

        // The product button keeps its layout state unless productId is non-null; in that case it
        // is wired and made visible.
        if (productId != null) {
            View v =findViewById(R.id.tv_show_product);
            v.setOnClickListener(this);
            v.setVisibility(View.VISIBLE);
        }
    }

    // 적용할 상품명 설정. setItems 호출 전에 설정되어야 반영됨
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Called by the BenefitBarList cell that received this dialog in applyProductName.
     */
    @Override
    public void onCloseMyPriceDialog() {
        dismiss();
    }

}
