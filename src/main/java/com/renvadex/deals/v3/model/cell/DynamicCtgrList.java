/*
 * Cell model for a dynamic category list drawn by a DynamicCategoryListRow and reachable through
 * getRow. Each SelectCategory entry pairs a group name with one SelectCategoryData, which holds a
 * display category number, name, link URL and a Y/N selected flag. The flag is stored as the raw
 * string and becomes a boolean only when it is read.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.DynamicCategoryListRow;

import java.util.ArrayList;

public class DynamicCtgrList extends BaseCellModel {
	
    private ArrayList<SelectCategory> dynamicCtgrList;

	@Override
	public void onClickCell(Context context) {

	}

	public ArrayList<SelectCategory> getDynamicCtgrList() {
		return dynamicCtgrList;
	}

	public void setDynamicCtgrList(ArrayList<SelectCategory> dynamicCtgrList) {
		this.dynamicCtgrList = dynamicCtgrList;
	}
	
	public CellRow getRow(){
		return listRow;
	}

	@Override
	protected CellRow initRow() {
		return new DynamicCategoryListRow(57);
	}

	public class SelectCategory {
		/**
		 * Separate from the group name that BaseCellModel keeps for the cell itself.
		 */
		private String groupName;
		private SelectCategoryData selectCtgr;


        public String getGroupName() {
            return groupName;
        }

        public SelectCategoryData getSelectCtgr() {
            return selectCtgr;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setSelectCtgr(SelectCategoryData data) {
            this.selectCtgr = data;
        }
		
	}
	
	/**
	 * Non-static inner class like SelectCategory, so both need an enclosing DynamicCtgrList to be
	 * created.
	 */
	public class SelectCategoryData {
        private String dispCtgrNo;
        private String dispCtgrNm;
		private String selectYn;
		private String linkUrl;

        public String getDispCtgrNo() {
            return dispCtgrNo;
        }

        public String getDispCtgrNm() {
            return dispCtgrNm;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        /**
         * True only for the exact string "Y": "Y" gives true, while "N", lowercase "y" and null
         * all give false.
         */
        public boolean getSelectYn() {
            boolean isSelect = false;
            if("Y".equals(selectYn)) {
                isSelect = true;
            }
            return isSelect;
        }

        public void setDispCtgrNo(String dispCtgrNo) {
			this.dispCtgrNo = dispCtgrNo;
		}
    
        public void setDispCtgrNm(String dispCtgrNm) {
			this.dispCtgrNm = dispCtgrNm;
		}
    
        public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
    
		public void setSelectYn(String selectYn) {
            this.selectYn = selectYn;
        }

	}

}
