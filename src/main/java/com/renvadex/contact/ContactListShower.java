/*
 * Runs on the UI thread after ContactLoader finishes. It swaps the loading view for the body and
 * refills and redraws the list from contactList. It then fades the list in, turns on fast scroll
 * and refreshes the selection display.
 */
package com.renvadex.contact;

import android.view.View;
import android.view.animation.AnimationUtils;

class ContactListShower implements Runnable {

    final ContactLoader loader;

    ContactListShower(ContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.loadingView.setVisibility(View.GONE);
        loader.bodyView.setVisibility(View.VISIBLE);

        ((ContactView.ContactListAdapter) loader.contactListView.getAdapter()).restore();
        ((ContactView.ContactListAdapter) loader.contactListView.getAdapter()).notifyDataSetChanged();

        loader.contactListView.startAnimation(AnimationUtils.loadAnimation( loader.contactView.getContext(), android.R.anim.fade_in));
        loader.contactListView.setFastScrollEnabled(true);

        loader.contactView.showMinMax();
    }
}
