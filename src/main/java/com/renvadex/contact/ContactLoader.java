/*
 * Runs on the background thread that construct starts. It loads phone contacts, puts back
 * preselected contacts that were not found on the phone, and sorts the result with
 * ContactNameComparator. It then posts ContactListShower so the display work happens on the view's
 * UI thread.
 */
package com.renvadex.contact;

import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import com.renvadex.deals.util.LogUtil;

class ContactLoader implements Runnable {

    final ContactView contactView;
    final View loadingView;
    final View bodyView;
    final ListView contactListView;

    ContactLoader(ContactView contactView, View loadingView, View bodyView, ListView contactListView) {
        this.contactView = contactView;
        this.loadingView = loadingView;
        this.bodyView = bodyView;
        this.contactListView = contactListView;
    }

    @Override
    public void run() {
        try {
            contactView.contactList = contactView.getContactListFromPhone();

            // A preselected contact whose phone number is not in the loaded list is added to it,
            // so it stays visible and can be unchecked; the sort below then places it by name.
            for (ContactItem item : contactView.selectedList) {
                if (!contactView.isInList(contactView.contactList, item)) {
                    contactView.contactList.add(0, item);
                }
            }

            Collections.sort(contactView.contactList, new ContactNameComparator(this));
            // post moves the display step onto the UI thread, because this code runs on a
            // background thread.
            contactView.post(new ContactListShower(this));
        } catch (Exception e) {
            LogUtil.logException("ContactView", e);
            // After a failure the list is still shown when one is assigned, so the loading view is
            // replaced.
            if (contactView.contactList != null) {
                contactView.post(new ContactListShower(this));
            }
        }
    }
}
