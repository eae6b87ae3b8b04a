/*
 * Binds a text line row that, when the TextLine asks for segment UI, also shows a customer-setting
 * button and an icon. Both are tied to one CustomizedDialog held by the row. The row remembers the
 * last holder it created or bound. Clicking the icon opens the dialog with this row as its dismiss
 * listener. On dismiss the button is refreshed, and a SegEvent is posted on the default EventBus
 * if a state is set and the dialog reports the request as accepted. Clicking the button either
 * opens the dialog when nothing is set yet, or updates the button and posts a SegEvent directly.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.custom.view.CustomerSettingButton;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.dialog.CustomizedDialog;
import com.renvadex.deals.v3.event.SegEvent;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.TextLine;
import com.renvadex.deals.v3.util.GaClickUtil;

import de.greenrobot.event.EventBus;
import viewholder.CellViewHolder;

public class CustomerSettingRow extends CellRow implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Created lazily and shared by the button handler, the icon handler and onDismiss.
     */
    private CustomizedDialog customizedDialog = null;
    /**
     * Only this last-created or last-bound holder is refreshed by updateCustomizedBtnUI.
     */
    private CustomerSettingHolder holder;
    private EventBus eventBus = EventBus.getDefault();

    public CustomerSettingRow(int viewType) {
        super(viewType);
    }

    public class CustomerSettingHolder extends CellViewHolder {
        private TextView itemText;
        private CustomerSettingButton settingButton;
        private ImageView settingIcon;

        public CustomerSettingHolder(View itemView) {
            super(itemView);

            itemText = (TextView) itemView.findViewById(R.id.tv_itemText);
            settingButton = (CustomerSettingButton) itemView.findViewById(R.id.rl_btn_customer_setting);
            settingIcon = (ImageView) itemView.findViewById(R.id.iv_my_setting);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_line_text_row, parent, false);
        // Overwrites the remembered holder, so later dismiss refreshes reach the newest row view.
        holder = new CustomerSettingHolder(view);

        // The dialog is made once per row instance with the "카테고리" title, and later newView calls
        // reuse it.
        if (customizedDialog == null) {
            customizedDialog = new CustomizedDialog(view.getContext(),"카테고리");
        }

        return holder;
    }

    @Override
    public void onClick(View view) {
        GaClickUtil.onClick(view);
        switch (view.getId()) {
            // Only the setting icon is handled; any other view routed here just records the
            // analytics click.
            case R.id.iv_my_setting:
                if (customizedDialog == null) {
                    customizedDialog = new CustomizedDialog(view.getContext(), null);
                }
                // The dismiss listener is attached only on this path. A dialog opened first from
                // the button therefore has no dismiss callback from this row until the icon has
                // been clicked once.
                customizedDialog.setOnDismissListener(this);
                customizedDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The button is synced before the state check, so it reflects the dialog's outcome even
        // when no state is set.
        updateCustomizedBtnUI();

        // A stored state of 0 means nothing is set, so no SegEvent is posted.
        if (CustomizedDataManager.getInstance().getCustomizedData().getStateCustomizedSet() == 0) {
            // 스테이트 미설정
            return;
        }

        // The event is posted only when the dialog reports that its request was accepted.
        if(customizedDialog.isRequestAccept()) {
            eventBus.post(new SegEvent());
        }
    }

    public void updateCustomizedBtnUI() {
        //UI 동기화
        if (holder != null && holder.settingButton != null ) {
            holder.settingButton.updateUI();
        }
    }


    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        if (!(holder instanceof CustomerSettingHolder)) {
            return;
        }

        final CustomerSettingHolder customerSettingHolder = (CustomerSettingHolder) holder;
        // Remembered so that onDismiss can refresh this holder's button later.
        this.holder = customerSettingHolder;

        if (cell instanceof TextLine) {
            TextLine line = (TextLine) cell;
            customerSettingHolder.itemText.setText(line.getItemText());

            if (line.isSegmentUi()) {
                customerSettingHolder.settingButton.setVisibility(View.VISIBLE);
                customerSettingHolder.settingIcon.setVisibility(View.VISIBLE);
                // The button is refreshed before its listener is attached, so it shows the current
                // customized data.
                customerSettingHolder.settingButton.updateUI();
                customerSettingHolder.settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GaClickUtil.onClick(view);
                        if (view instanceof CustomerSettingButton) {
                            // With no setting yet the dialog is shown; otherwise the button
                            // updates itself and the event is posted at once, without the dialog.
                            if (CustomizedDataManager.getInstance().isNoSet()) {    //고객여정 미설정

                                if (customizedDialog == null) {
                                    customizedDialog = new CustomizedDialog(view.getContext(), null);
                                }

                                customizedDialog.show();

                            } else {    //고객여정 설정
                                CustomerSettingButton button = (CustomerSettingButton) view;
                                button.update();
                                eventBus.post(new SegEvent());
                            }
                        }
                    }
                });
                // The icon uses the row's own onClick, which attaches the dismiss listener before
                // showing the dialog.
                customerSettingHolder.settingIcon.setOnClickListener(this);
            } else {
                // Only visibility changes here; listeners attached by an earlier bind stay on the
                // hidden views.
                customerSettingHolder.settingButton.setVisibility(View.GONE);
                customerSettingHolder.settingIcon.setVisibility(View.GONE);
            }
        }
    }
}
