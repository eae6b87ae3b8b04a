/*
 * Cell model for the footer menu, drawn by a FooterMenuRow and holding a list of FooterMenuInfo
 * entries. Each entry bundles a FooterMenu with text and a link, a list of company information
 * lines, and a MappingInfo with call and email values. All the inner types are plain holders whose
 * setters store references, so lists given to them stay shared with the caller.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.FooterMenuRow;

import java.util.LinkedList;

public class FooterMenuArea extends BaseCellModel {
    private LinkedList<FooterMenuInfo> footerMenuList2;

    @Override
    public void onClickCell(Context context) {
    }

    @Override
    protected CellRow initRow() {
        return new FooterMenuRow(15);
    }

    public LinkedList<FooterMenuInfo> getFooterMenuList2() {
        return footerMenuList2;
    }

    public void setFooterMenuList2(LinkedList<FooterMenuInfo> footerMenuList2) {
        this.footerMenuList2 = footerMenuList2;
    }

    /**
     * Any of the three parts is null until its setter is called, so code that reads an entry
     * should check each part before use.
     */
    public class FooterMenuInfo {
        private FooterMenu menuArea;
        private LinkedList<String> companyInfo;
        private MappingInfo mappingInfo;

        public LinkedList<String> getCompanyInfo() {
            return companyInfo;
        }

        public MappingInfo getMappingInfo() {
            return mappingInfo;
        }

        public FooterMenu getMenuArea() {
            return menuArea;
        }

        public void setCompanyInfo(LinkedList<String> companyInfo) {
            this.companyInfo = companyInfo;
        }

        public void setMappingInfo(MappingInfo mappingInfo) {
            this.mappingInfo = mappingInfo;
        }

        public void setMenuArea(FooterMenu menuArea) {
            this.menuArea = menuArea;
        }
    }

    /**
     * FooterMenuInfo, FooterMenu and MappingInfo are non-static inner classes, so each needs an
     * enclosing FooterMenuArea, as in area.new FooterMenu().
     */
    public class FooterMenu {
        private String text;
        private String link;

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Holds call and email as plain strings with no format check.
     */
    public class MappingInfo {
        private String call;
        private String email;

        public String getCall() {
            return call;
        }

        public String getEmail() {
            return email;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
