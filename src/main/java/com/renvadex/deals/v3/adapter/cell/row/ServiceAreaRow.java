/*
 * A list cell with four buttons that each open a main tab. Binding happens in the view holder's
 * constructor from the model passed to newView, and updateView does nothing, so a holder keeps the
 * buttons of the data it was created with. Each button carries its ServiceAreaInfo as its tag. The
 * shared onClick reads the tag back to launch the tab and send a click code.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.ServiceAreaData;

import viewholder.CellViewHolder;

import java.util.LinkedList;

public class ServiceAreaRow extends CellRow {

	public ServiceAreaRow(int cellType) {
		super(cellType);
	}

	@Override
	public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
		return new ServiceAreaViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_service_tab_move_row, parent, false), (ServiceAreaData) baseCellModel);
	}

	@Override
	public void updateView(CellViewHolder viewHolder, BaseCellModel baseCellModel, int position) {
	}

	public class ServiceAreaViewHolder extends CellViewHolder implements View.OnClickListener {
		public ServiceAreaViewHolder(View itemView, ServiceAreaData serviceAreaData) {
			super(itemView);
			
			LinkedList<ServiceAreaData.ServiceAreaInfo> serviceAreaList = serviceAreaData.getServiceAreaList();
			
			// The list must hold at least four entries or get throws; a null entry hides its
			// button instead of binding it.
			for(int i=0; i<4; i++) {
				ServiceAreaData.ServiceAreaInfo serviceAreaInfo = serviceAreaList.get(i);
				Button button;
				if(i==0) {
					button = (Button)itemView.findViewById(R.id.btn_home_tab_move_1);
				} else if(i==1) {
					button = (Button)itemView.findViewById(R.id.btn_home_tab_move_2);
				} else if(i==2) {
					button = (Button)itemView.findViewById(R.id.btn_home_tab_move_3);
				} else if(i==3) {
					button = (Button)itemView.findViewById(R.id.btn_home_tab_move_4);
				} else {
					button = null;
				}

				bindButton(serviceAreaInfo, button);
			}
		}
		
		private void bindButton(ServiceAreaData.ServiceAreaInfo serviceAreaInfo, Button button) {
			if(serviceAreaInfo != null) {
				button.setTag(serviceAreaInfo);
				button.setOnClickListener(this);
				button.setText(serviceAreaInfo.getServiceArea().getItemText());
			} else {
				// INVISIBLE rather than GONE keeps the slot's space, so the remaining buttons stay
				// in their positions.
				button.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			try {
				ServiceAreaData.ServiceAreaInfo serviceAreaInfo = (ServiceAreaData.ServiceAreaInfo)v.getTag();
				if(serviceAreaInfo == null) {
					return;
				}
				Intent locator = new Intent();
				String uriString = "elevenstdeal://maintab/" + serviceAreaInfo.getServiceArea().getTabId();
				locator.setData(Uri.parse(uriString));
				v.getContext().startActivity(locator);
				
				// Runs only after startActivity returns; if no activity handles the uri, the
				// exception skips the click code and is logged below.
				serviceAreaInfo.getServiceArea().sendClickCode();
				
			} catch(Exception e) {
				LogUtil.logException("ServiceAreaRow", e);
			}
		}
	}

}
