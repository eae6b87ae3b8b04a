/*
 * Builds the app footer as one inflated view that holds four link buttons and a
 * company-information block, all driven by a FooterMenuArea model. createFooterView walks the
 * model's menu list by position: entries 0 to 3 each bind a button whose click opens its link in a
 * web view, and entry 4 supplies the company text, the customer-center phone and email, and a
 * description line. All binding happens once, at view creation; updateView is empty, so a reused
 * holder keeps the content it was built with. Any exception during binding is logged, and the
 * partly bound holder is still returned.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.FooterMenuArea;
import com.renvadex.deals.v3.util.SpanUtil;

import java.util.LinkedList;
import viewholder.CellViewHolder;

public class FooterMenuRow extends CellRow {

    public class FooterViewHolder extends CellViewHolder {
        public FooterViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * [정보] 회사 정보, 고객센터 전화/이메일, 설명 문구 바인딩
     */
    private static void bindCompanyInfo(final Context context, final FooterMenuArea.FooterMenuInfo footerInfo, View baseView) {
        // The company list must have at least seven entries (indexes 0 to 6). A shorter list
        // throws, which the caller's catch logs, and the later fields stay unbound.
        LinkedList<String> companyList = footerInfo.getCompanyInfo();

        String companyInfo = "";
        for(int i=0; i<5; i++) {
            companyInfo += companyList.get(i);
        }
        // Entries 0 and 1 are joined with no separator, and entries 2 and 3 each go on their own
        // line. For ["A","B","C","D",...] the text is "AB\nC\nD".
        companyInfo = companyList.get(0) + companyList.get(1);
        companyInfo += "\n";
        companyInfo += companyList.get(2);
        companyInfo += "\n";
        companyInfo += companyList.get(3);

        TextView companyInfoText = (TextView) baseView.findViewById(R.id.tv_footer_company_address);
        companyInfoText.setText(companyInfo);

        final TextView customerCallText = (TextView) baseView.findViewById(R.id.tv_footer_customer_center_call);
        // The part of entry 4 after its first colon is highlighted in red. For "Call:1234" that
        // part is "1234". Entry 4 must contain a colon, or the index 1 lookup throws.
        customerCallText.setText(SpanUtil.highlightText(companyList.get(4) + " (유료)", "", "", companyList.get(4).split(":")[1], "#ff0000"));
        customerCallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialed number comes from the mapping info, not from the displayed text, so
                // the two can differ. ACTION_DIAL only opens the dialer and places no call.
                Uri uri = Uri.parse("tel:" + footerInfo.getMappingInfo().getCall());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            }
        });

        final TextView customerEmailText = (TextView) baseView.findViewById(R.id.tv_footer_customer_center_email);
        customerEmailText.setText(companyList.get(5));
        customerEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI targets email apps, addressed with the mapping
                // info's address rather than the displayed entry 5.
                Uri uri = Uri.parse("mailto:" + footerInfo.getMappingInfo().getEmail());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
            }
        });

        TextView skipDescriptionText = (TextView) baseView.findViewById(R.id.tv_footer_skp_description);
        skipDescriptionText.setText(companyList.get(6));
    }

    private static void bindMenuButton(final Context context, FooterMenuArea.FooterMenuInfo footerInfo, TextView footerMenuBtn) {
        FooterMenuArea.FooterMenu footerMenuArea = footerInfo.getMenuArea();
        footerMenuBtn.setText(footerMenuArea.getText());
        // The link is stored as the view tag and read back when clicked, so the listener itself
        // holds no per-button state.
        footerMenuBtn.setTag(footerMenuArea.getLink());
        footerMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = (String)v.getTag();
                GlobalWebViewActivity.openWebView(context, link, 2, null, null);
            }
        });
    }


    public FooterViewHolder createFooterView(Context context, FooterMenuArea footerData) {
        final Context activityContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout parameters from the layout's root element are not
        // applied by a parent.
        View footerView = layoutInflater.inflate(R.layout.layout_footer_info, null, false);

        FooterMenuArea footerArea = footerData;
        FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);

        try {
            LinkedList<FooterMenuArea.FooterMenuInfo> footerMenuList = footerArea.getFooterMenuList2();
            // Position decides which control an entry binds. Entries past index 4 are ignored, and
            // a list shorter than five leaves the later buttons or the company block unbound.
            for (int i = 0; i < footerMenuList.size(); i++) {
                FooterMenuArea.FooterMenuInfo footerInfo = footerMenuList.get(i);

                if(i == 0) {
                    TextView termsOfUseBtn = (TextView) footerView.findViewById(R.id.btn_footer_terms);
                    bindMenuButton(activityContext, footerInfo, termsOfUseBtn);
                } else if(i == 1) {
                    TextView companyBtn = (TextView) footerView.findViewById(R.id.btn_footer_business);
                    bindMenuButton(activityContext, footerInfo, companyBtn);
                } else if(i == 2) {
                    TextView serviceCenterBtn = (TextView) footerView.findViewById(R.id.btn_footer_customer);
                    bindMenuButton(activityContext, footerInfo, serviceCenterBtn);
                } else if(i == 3) {
                    TextView privacyBtn = (TextView) footerView.findViewById(R.id.btn_footer_Individual);
                    bindMenuButton(activityContext, footerInfo, privacyBtn);
                } else if(i == 4) {
                    bindCompanyInfo(activityContext, footerInfo, footerView);
                }
            }

        } catch(Exception e) {
            LogUtil.logException("FooterMenuRow", e);
        }

        return footerViewHolder;
    }


    public FooterMenuRow(int type) {
        super(type);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int position, ViewGroup parent) {
        // The model is assumed to be a FooterMenuArea. Any other type throws ClassCastException
        // here, outside the try in createFooterView.
        return createFooterView(context, (FooterMenuArea)model);
    }

    /**
     * Intentionally empty, because createFooterView already bound everything when the holder was
     * made.
     */
    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int position) {

    }
}
