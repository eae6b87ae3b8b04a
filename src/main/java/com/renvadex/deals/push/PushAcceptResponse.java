/*
 * Gson model of the push-setting reply: groups of setting items, plus the text of the push consent
 * notice. Gson fills the fields by reflection and the classes have only getters, so any key
 * missing from the JSON leaves its field null.
 */
package com.renvadex.deals.push;

import java.util.ArrayList;

/**
 * Reply of the push-setting API (setPushInfo.tmall), read with Gson:
 * {"groups":[{"groupId","items":[{"itemId","name","value",...}]}],"pushAgreeInfo":{"title","sender","date","text","desc1"}}.
 */
public class PushAcceptResponse {
    /**
     * Null when the reply has no groups key, so check before looping.
     */
    private ArrayList<Group> groups;
    private PushAgreeInfo pushAgreeInfo;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public PushAgreeInfo getPushAgreeInfo() {
        return pushAgreeInfo;
    }

    public static class Group {
        private String groupId;
        /**
         * Null when a group arrives without items.
         */
        private ArrayList<Item> items;

        public String getGroupId() {
            return groupId;
        }

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    /**
     * value is a JSON boolean, so Gson gives a Boolean here.
     */
    public static class Item {
        private String itemId;
        private String name;
        /**
         * Typed as Object, so a caller has to cast it after an instanceof check.
         */
        private Object value;

        public String getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }

    public static class PushAgreeInfo {
        private String title;
        private String sender;
        private String date;
        private String text;
        private String desc1;

        public String getTitle() {
            return title;
        }

        public String getSender() {
            return sender;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }

        public String getDesc1() {
            return desc1;
        }
    }
}
