/*
 * Turns three JSON objects into typed sections: rental info text with a description, a guide text
 * with an image, and a special-benefit block with a list of benefit items. setData calls the three
 * setters in order. Each setter first creates a fresh section, so after setData no getter returns
 * null. A null JSON input leaves that section's fields unset and logs a message. Missing keys come
 * back as empty strings through optString.
 */
package com.renvadex.deals.detail.data;

import com.renvadex.deals.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentalDetailData {
    private static final String TAG = "RentalDetailData";
    private RentalInfoArea rentalInfoArea;
    private RentalGuideArea rentalGuideArea;
    private SpecialBenefitInfoArea specialBenefitInfoArea;


    public static class RentalInfoArea {
        public String text;
        public String description;
    }

    public static class RentalGuideArea {
        public String text;
        public String img;
    }

    public static class BenefitItem {
        public String iconText;
        private String iconYn;
        private String text;
        private String benefitTxt;

        public String getBenefitTxt() {
            return benefitTxt;
        }

        /**
         * True only when the stored flag is exactly "Y"; null, "" or "N" give false.
         */
        public boolean getIconYn() {

            if (iconYn != null && "Y".equals(iconYn)) return true;
            return false;
        }

        public String getText() {
            return text;
        }


        public void setBenefitTxt(String benefitTxt) {
            this.benefitTxt = benefitTxt;
        }

        public void setIconYn(String iconYn) {
            this.iconYn = iconYn;
        }

        public void setText(String text) {
            this.text = text;
        }
    }



    public static class SpecialBenefitInfoArea {
        private String text;

        /**
         * When items is unset this returns a new empty list that is not stored, so adding to it is
         * lost; entries stick only after items has been assigned.
         */
        public ArrayList<BenefitItem> getItems() {
            if (items == null) return new ArrayList<BenefitItem>();
            return items;
        }

        private ArrayList<BenefitItem> items;

        public String getText() {
            return text;
        }


        public void setItems(ArrayList<BenefitItem> items) {
            this.items = items;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public void setData(JSONObject rentalInfomation, JSONObject rentalGuideArea, JSONObject specialBenefitInfoArea) {
        setRentalInfoArea(rentalInfomation);
        setRentalGuideArea(rentalGuideArea);
        setSpecialBenefitInfoArea(specialBenefitInfoArea);
    }

    public void setRentalGuideArea(JSONObject json) {
        // Replaces any earlier section even when json is null, so a later call with null drops the
        // earlier values. The other two setters behave the same way.
        rentalGuideArea = new RentalGuideArea();
        if (json != null) {
            rentalGuideArea.text = json.optString("text");
            rentalGuideArea.img = json.optString("img");

        } else {
            LogUtil.logInfo(TAG, "Invalid RentalGuideArea Data");
        }
    }

    public void setRentalInfoArea(JSONObject json) {
        rentalInfoArea = new RentalInfoArea();
        if (json != null) {
            rentalInfoArea.text = json.optString("text");
            rentalInfoArea.description = json.optString("description");

        } else {
            LogUtil.logInfo(TAG, "Invalid RentalInfoArea Data");
        }
    }

    public void setSpecialBenefitInfoArea(JSONObject json) {
        specialBenefitInfoArea = new SpecialBenefitInfoArea();
        if (json != null) {
            specialBenefitInfoArea.setText(json.optString("text"));
            JSONArray jsonItems = json.optJSONArray("items");
            if (jsonItems != null) {
                // Must be assigned before the loop: with items still null, getItems() below would
                // return a throwaway list and each add would be lost. An empty JSON array yields
                // an empty list rather than null.
                specialBenefitInfoArea.items = new ArrayList<>();
                for(int i=0; i< jsonItems.length() ;i++)
                {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the JSON array.
                    JSONObject jsonItem = jsonItems.optJSONObject(i);
                    if (jsonItem != null) {
                        BenefitItem item = new BenefitItem();
                        item.setText(jsonItem.optString("text"));
                        item.setIconYn(jsonItem.optString("iconYn"));
                        item.setBenefitTxt(jsonItem.optString("benefitTxt"));
                        // iconText is a public field set directly; the other three values go
                        // through setters.
                        item.iconText = jsonItem.optString("iconText");
                        this.specialBenefitInfoArea.getItems().add(item);
                    }
                }
            }

        } else {
            LogUtil.logInfo(TAG, "Invalid SpecialBenefitInfoArea Data");
        }
    }

    public RentalGuideArea getRentalGuideArea() {
        return rentalGuideArea;
    }

    public RentalInfoArea getRentalInfoArea() {
        return rentalInfoArea;
    }

    public SpecialBenefitInfoArea getSpecialBenefitInfoArea() {
        return specialBenefitInfoArea;
    }

}
