/*
 * Full-screen contact picker. construct builds the layout and starts a background thread whose
 * ContactLoader reads cell-phone contacts from the provider, merges in the preselected ones, sorts
 * them and posts ContactListShower to fill the list. ContactListAdapter shows a filtered copy of
 * contactList, driven by the search box, and maps sections to positions for the fast-scroll index.
 * Taps toggle contacts in selectedList, keyed by phone number and capped at max; close and
 * complete report back through ContactViewCallback. construct must run first, since it sets the
 * limits, views and listeners that everything else uses.
 */
package com.renvadex.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.web.ScreenSize;
import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import view.anim.ResizeAnimation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactView extends FrameLayout {
    private static final String TAG = "ContactView";

    /**
     * Selection limits set by construct: max appears in the title and is enforced by
     * showAlertIfCantAddMore, and min is checked when complete is tapped.
     */
    int max;
    int min;
    Activity activity;

    /**
     * Search box; it is also the view whose window token closeKeyboard uses when the picker
     * closes.
     */
    EditText contactSearchText;
    View contactSearchX;

    /**
     * Adapter over thisContactList, a filtered copy of the outer contactList. It reads the outer
     * selectedList for check marks and supplies section start positions for the ListView
     * fast-scroll index.
     */
    public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Section labels in the order ContactNameComparator sorts: Hangul initials first, then
         * letter ranges beginning at each listed letter, then # for everything else.
         * calcurateSectionPosition depends on this order.
         */
        String [] sectionList = {"가","나","다","라","마","바","사","아",
                "자","차","카","타","파","하","A","E","J","O","T","Z","#"};

        //전화번호부 연락처 리스트
        List<ContactItem> thisContactList = new ArrayList<ContactItem>();

        public ContactListAdapter() {
        }

        /**
         * Returns the live list, so callers index it with the same positions the ListView shows.
         */
        public List<ContactItem> getThisContactList() {
            return thisContactList;
        }

        @Override
        public int getCount() {
            return thisContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return thisContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Sets the row image to a check mark when the row is selected; otherwise it shows the
         * contact's thumbnail decoded from its photo URI, or the default image when there is no
         * URI. Decode errors are logged.
         */
        public void updateProfile(int position, View view, boolean isSelected) {
            ContactItem contactItem = thisContactList.get(position);

            ImageView cellImage = (ImageView) view.findViewById(R.id.contactImage);
            if (isSelected) {
                cellImage.setImageResource(R.drawable.list_img_check);
            } else {
                try {
                    if (contactItem.getPhotoUri() != null) {
                        Bitmap thumbnail = getContactBitmapFromURI(contactItem.getPhotoUri());
                        if (thumbnail != null) {
                            cellImage.setImageBitmap(thumbnail);
                        }
                    } else {
                        cellImage.setImageResource(R.drawable.list_img_default);
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new cell is inflated only when the ListView has none to reuse,
            // so each field below is reset on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from( getContext() ).inflate(R.layout.contact_cell, null);
            }

            TextView cellContactName = (TextView) convertView.findViewById(R.id.contactName);
            TextView cellPhone = (TextView) convertView.findViewById(R.id.contactPhone);

            ContactItem thisItem = thisContactList.get(position);

            // Selection is decided by phone number, so a contact stays checked after filtering or
            // reloading.
            boolean isSelected = isInList(selectedList, thisItem);
            cellContactName.setText(thisItem.getName());
            cellPhone.setText(presentPhone(thisItem.getPhone()));

            convertView.setTag(position);

            updateProfile(position, convertView, isSelected);

            return convertView;
        }

        /**
         * Refills the display list from the full contactList and recomputes the sections. It does
         * not notify the ListView, so callers follow it with notifyDataSetChanged.
         */
        public void restore() {
            thisContactList.clear();
            thisContactList.addAll(contactList);

            calcurateSectionPosition();
        }

        /**
         * Null or empty text shows the whole list. Otherwise only the entries isMatch accepts are
         * kept, in their existing sorted order, which the section computation needs.
         */
        public void searchText(String text) {
            if (text == null || "".equals(text)) {
                restore();
                notifyDataSetChanged();
                return;
            }
            thisContactList.clear();

            for (int i=0; i<contactList.size(); i++) {
                if (isMatch(text, contactList.get(i))) {
                    thisContactList.add(contactList.get(i));
                }
            }

            calcurateSectionPosition();
            notifyDataSetChanged();
        }

        /**
         * Start position of each section in thisContactList, one entry per sectionList label.
         */
        List<Integer> positionForSection = new ArrayList<Integer>();

        /**
         * Walks the sorted display list once, recording where each section starts and advancing
         * past the names that belong to it. Once the end is reached, every later section starts at
         * the list size. E.g. with the names Amy, Bob, Eve and #1 and no Korean names, the
         * sections up to A start at 0, E starts at 2, and J through # start at 3.
         */
        public void calcurateSectionPosition() {
                positionForSection.clear();
                int contactListPos = 0;

            for (int i=0; i<sectionList.length; i++) {
                        // The start is recorded before advancing, so an empty section gets the
                        // same start as the section after it.
                        positionForSection.add(contactListPos);

                if (contactListPos >= thisContactList.size()) {
                    continue;
                }

                // The section label is classed the same way the comparator classes a name's first
                // char.
                boolean korean = (HangulInitials.getInitialConsonant( sectionList[i].charAt(0) ) != null);
                boolean english = (HangulInitials.getInitialConsonant( sectionList[i].charAt(0) ) == null && "".equals( new String(sectionList[i]).replaceAll("[a-zA-Z]", "") ));
                boolean other = !korean && !english;

                if (korean) {
                    String initialConsonant = HangulInitials.getInitialConsonant( sectionList[i].charAt(0) );

                    while (contactListPos < thisContactList.size()) {
                        if ( initialConsonant
                                .equals(HangulInitials.getInitialConsonant( thisContactList.get(contactListPos).getName().charAt(0) )) ) {
                            contactListPos++;
                        } else {
                            break;
                        }
                    }
                }

                if (english) {
                    char soon = sectionList[i].charAt(0);
                    char eon;
                    // A letter section covers its letter up to, but not including, the next label;
                    // e.g. A covers A to D. When the next label is missing or is not a letter, the
                    // end is taken as Z.
                    if (i+1 < sectionList.length) {
                        eon = sectionList[i + 1].charAt(0);
                    } else {
                        eon = 'Z';
                    }
                    if (!"".equals(String.valueOf(eon).replaceAll("[a-zA-Z]",""))) {
                        eon = 'Z';
                    }

                    while (contactListPos < thisContactList.size()) {
                        // Names are compared upper-cased, matching the comparator's ordering.
                        char contactNameChar = thisContactList.get(contactListPos).getName().toUpperCase(Locale.KOREAN).charAt(0);

                        if (soon <=contactNameChar && contactNameChar < eon) {
                            contactListPos++;
                        } else {
                            break;
                        }
                    }
                }

                if (other) {
                    // 나머지 항목은 모두 이 섹션에 속한다
                    while (contactListPos < thisContactList.size()) {
                        contactListPos++;
                    }
                }
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // Valid only after calcurateSectionPosition has run; before that the list is empty and
            // get throws.
            return positionForSection.get(section);
        }

        /**
         * Returns the last section whose start is at or below position, because the first start
         * greater than position marks the section after it. With starts of 0 up to A, 2 for E and
         * 3 from J on, position 2 gives 15 (E) and position 0 gives 14 (A). A position past every
         * start gives the last section.
         */
        @Override
        public int getSectionForPosition(int position) {
            for (int i=0; i<positionForSection.size(); i++) {
                if (position < positionForSection.get(i)) {
                    if (i == 0) {
                        return 0;
                    } else {
                        return i-1;
                    }
                }
            }

            return positionForSection.size()-1;
        }

        @Override
        public Object[] getSections() {
            return sectionList;
        }
    }

    public void setOnContactViewCallback(ContactViewCallback contactViewCallback) {
        this.contactViewCallback = contactViewCallback;
    }
    /**
     * Receives the picker's outcome; onComplete is passed selectedList itself, not a copy.
     */
    public interface ContactViewCallback {
        public void onClose(ContactView contactView);
        public void onComplete(ContactView contactView, List<ContactItem> contactList);
    }

    View close;
    View complete;
    ContactViewCallback contactViewCallback;
    /**
     * Full sorted list; it is replaced from the loader thread and copied into the adapter by
     * restore.
     */
    List<ContactItem> contactList = new ArrayList<ContactItem>();
    /**
     * Chosen contacts in tap order; membership is by phone number via isInList.
     */
    List<ContactItem> selectedList = new ArrayList<ContactItem>();

    public ContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactView(Context context) {
        super(context);
    }

    /**
     * Hides the soft keyboard for the view's window; a null view or context does nothing.
     */
    public void closeKeyboard(View view) {
        if (view != null) {
            Context context = view.getContext();

            if ( context != null ) {
                // 키보드 내리기
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Order matters here: the selection is reset and normalized before the layout is inflated and
     * the listeners are attached, and the loader thread starts last, once the views it touches
     * exist.
     */
    public void construct(final Activity activity, final int min, int max, List<ContactItem> selected) {

        // Setting a click listener makes the picker consume taps, so they do not reach views
        // underneath it.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // Lets construct run again on the same view, discarding the previous layout and selection.
        this.removeAllViews();
        this.selectedList.clear();

        // Preselected items are changed in place. Hyphens are stripped from each phone so it
        // compares equal to loaded numbers, and a blank name becomes the formatted phone, e.g.
        // 01012345678 shows as 010-1234-5678.
        for (ContactItem item : selected) {
            item.setPhone(onlyNumber(item.getPhone()));
            if (item.getName() == null || "".equals(item.getName().trim())) {
                item.setName(presentPhone(item.getPhone()));
            }
        }

        selectedList.addAll(selected);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.contact_view, null);
        this.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.min = min;
        this.max = max;
        this.activity = activity;

        close = root.findViewById(R.id.contactClose);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (contactViewCallback != null) {
                        contactViewCallback.onClose(ContactView.this);
                    }

                    // Detaching both buttons stops a second tap from firing another callback.
                    close.setOnClickListener(null);
                    complete.setOnClickListener(null);

                    closeKeyboard(contactSearchText);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        });

        complete = root.findViewById(R.id.contactComplete);
        complete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Below the minimum, e.g. min 2 with one contact chosen, an alert shows and no
                    // callback fires; the buttons stay active.
                    if (min > selectedList.size()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder( activity );

                        builder.setMessage("최소 "+min+"개 이상의 연락처를 선택해주세요.");
                        builder.setPositiveButton("확인", null);

                        builder.show();

                        return;
                    }

                    if (contactViewCallback != null) {
                        contactViewCallback.onComplete(ContactView.this, selectedList);
                    }

                    close.setOnClickListener(null);
                    complete.setOnClickListener(null);

                    closeKeyboard(contactSearchText);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        });

        final View loadingView = root.findViewById(R.id.contactLoading);
        // The loading view shows and the body stays hidden until ContactListShower swaps them on
        // the UI thread.
        loadingView.setVisibility(View.VISIBLE);

        final View bodyView = root.findViewById(R.id.contactBody);
        bodyView.setVisibility(View.GONE);

        final ListView contactListView = (ListView) root.findViewById(R.id.contactList);
        // The adapter starts empty; ContactListShower fills it through restore once loading ends.
        contactListView.setAdapter(new ContactListAdapter());

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the adapter's filtered list, so they match the tapped row
                // even while a search is active.
                ContactListAdapter contactListAdapter = (ContactListAdapter) parent.getAdapter();
                List<ContactItem> thisContactList = contactListAdapter.getThisContactList();
                boolean isSelected = isInList(selectedList, thisContactList.get(position));

                if (isSelected) {
                    removeFromSelectedList(thisContactList.get(position));
                    contactListAdapter.updateProfile( position, view, !isSelected );
                } else {
                    // Adding is refused when the selection is already at max, but removal is
                    // always allowed.
                    boolean showAlert = showAlertIfCantAddMore(activity);
                    if (!showAlert) {
                        selectedList.add(thisContactList.get(position));
                        contactListAdapter.updateProfile( position, view, !isSelected );
                    }
                }

                // Refreshes the count title and the names strip after every tap.
                showMinMax();
            }
        });

        contactSearchText = (EditText) root.findViewById(R.id.contactSearchEditText);

        // Every key event reruns the search; returning false leaves the key for the EditText to
        // handle.
        contactSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                ContactListAdapter adapter = (ContactListAdapter) contactListView.getAdapter();
                String inputSearchText = contactSearchText.getText().toString();

                adapter.searchText(inputSearchText);

                return false;
            }
        });

        contactSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing

            }

            // Filters after each text change and shows the clear button only while there is text.
            @Override
            public void afterTextChanged(Editable s) {
                ((ContactListAdapter)contactListView.getAdapter()).searchText(contactSearchText.getText().toString());

                if (contactSearchText.getText().toString().length()>0) {
                    contactSearchX.setVisibility(View.VISIBLE);
                } else {
                    contactSearchX.setVisibility(View.GONE);
                }
            }
        });

        contactSearchX = root.findViewById(R.id.contactSearchX);

        contactSearchX.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which restores the full list and hides
                // this button.
                contactSearchText.setText("");
            }
        });

        // Contacts are read off the UI thread; ContactLoader posts back to this view when it is
        // done.
        Thread contactLoader = new Thread(new ContactLoader(this, loadingView, bodyView, contactListView));
        contactLoader.setName("contractThread");
        contactLoader.start();
    }

    /**
     * The title shows selected/max, e.g. (2/5). The names strip below collapses when nothing is
     * selected and otherwise resizes to fit the comma-joined names.
     */
    protected void showMinMax() {
        TextView contactTitle = (TextView) findViewById(R.id.contactTitle);

        if (contactTitle != null) {
            contactTitle.setText("(" + selectedList.size() +
                    "/" + max +
                    ")");
        }

        final TextView contactSelect = (TextView) findViewById(R.id.contactSelect);

        if (selectedList.isEmpty()) {
            // Collapsing only runs when the strip is not already at height 0, handing
            // ResizeAnimation the screen width and a target of 0.
            if(contactSelect.getHeight() != 0) {
                contactSelect.clearAnimation();
                ResizeAnimation.animate(contactSelect, ScreenSize.getInstance().getWidth(), 0);
                contactSelect.setText("");
            }
        } else {
            String str = "";

            for (int i=0; i<selectedList.size(); i++) {
                if (i>0) {
                    str += ", ";
                }
                str += selectedList.get(i).getName();
            }

            contactSelect.setText(str);
            // The measurement is posted 200 ms later because the line count is only known after
            // the new text has been laid out.
            contactSelect.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int lines = contactSelect.getLineCount();
                    int height = contactSelect.getLineHeight();
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
                    int viewHeight = contactSelect.getHeight();
                    // The target height is line height times line count plus 20dp; e.g. 2 lines of
                    // 40px at density 3 give 80 + 60 = 140px. No animation starts when the height
                    // already matches.
                    int nextHeight = (height * lines) + padding;
                    if(viewHeight != nextHeight) {
                        contactSelect.clearAnimation();
                        ResizeAnimation.animate(contactSelect, ScreenSize.getInstance().getWidth(), nextHeight);
                    }
                }
            }, 200);
        }
    }

    /**
     * Membership is by phone string. An item whose comparison throws is logged and skipped, and
     * the whole list is scanned.
     */
    protected boolean isInList(List<ContactItem> target, ContactItem compare) {
        for (ContactItem item : target) {
            try {
                if (item.getPhone().equals(compare.getPhone())) {
                        return true;
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        return false;
    }

    /**
     * Keeps cell numbers from the provider's Data rows and drops duplicates by number. Errors are
     * logged, and whatever was collected is returned, never null.
     */
    public List<ContactItem> getContactListFromPhone() {
        List<ContactItem> thisContactList = new ArrayList<ContactItem>();

        Cursor contactCursor = null;
        int contactsOfResolvedRow = 0;
        int resolvedCellPhones = 0;

        try {
            // Phone and email rows of contacts that have a number are requested, ordered by
            // contact id. Phone.NUMBER and Email.ADDRESS share the DATA1 column, so for an email
            // row the address is what is read as the number below.
            contactCursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.HAS_PHONE_NUMBER + "!=0 AND (" + ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?)",
                    new String[]{
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                    ContactsContract.Data.CONTACT_ID);

            contactsOfResolvedRow = contactCursor.getCount();

            if (contactCursor.moveToFirst() == false) {
                return thisContactList;
            }

            do {
                ContactItem contactItem = new ContactItem();

                try {
                    String phoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // Only numbers starting with 01 are kept, with their hyphens stripped. A row
                    // that fails leaves the item without a phone, and the item is then dropped
                    // below.
                    if ( isCellPhoneNumber( phoneNumber.trim() ) ) {
                        contactItem.setPhone(onlyNumber(phoneNumber.trim()));

                        // A missing or empty name falls back to the formatted number.
                        if (contactName == null || "".equals(contactName) ) {
                            contactItem.setName(presentPhone(contactItem.getPhone()));
                        } else {
                            contactItem.setName(contactName);
                        }

                        resolvedCellPhones++;
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }

                // The photo lookup has its own try, so a failure here keeps the name and phone
                // already read.
                try {
                    int columnIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                    if (contactCursor.getString(columnIndex) != null) {
                        Uri uri = Uri.parse(contactCursor.getString(columnIndex));
                        contactItem.setPhotoUri(uri);
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }

                // The first row seen for a number wins, and later rows with the same number are
                // dropped.
                if (!isInList(thisContactList, contactItem) && contactItem.getPhone() != null && !"".equals(contactItem.getPhone())) {
                    // 전화번호가 없는 항목은 제외
                    thisContactList.add(contactItem);
                }

            } while (contactCursor.moveToNext() || resolvedCellPhones > contactsOfResolvedRow);

            contactCursor.close();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return thisContactList;
    }

    /**
     * True only for strings starting with 01, whether raw or hyphenated.
     */
    public boolean isCellPhoneNumber(String str) {
        if (str != null && str.startsWith("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A case-sensitive substring match on the name, on the initials HangulInitials derives from
     * it, or on the stored digits.
     */
    public boolean isMatch(String text, ContactItem item) {
        String initialConsonant = HangulInitials.getInitials( item.getName() );
        if ( item.getName().contains(text) ) {
            return true;
        }
        if ( initialConsonant != null && initialConsonant.contains(text) ) {
            return true;
        }
        if ( item.getPhone().contains(text) ) {
            return true;
        }

        return false;
    }

    /**
     * Hyphenates 10- or 11-digit numbers as 3-3-4 or 3-4-4, e.g. 0101234567 becomes 010-123-4567.
     * Any other length, or null, is returned unchanged.
     */
    public String presentPhone(String phone) {
        if (phone != null) {
            if (phone.length() == 10) {
                phone = phone.substring(0,3) + "-" + phone.substring(3,6) + "-" + phone.substring(6,10);
            } else if (phone.length() == 11) {
                phone = phone.substring(0,3) + "-" + phone.substring(3,7) + "-" + phone.substring(7,11);
            }
        }
        return phone;
    }

    /**
     * Removes hyphens only; spaces and other characters stay, and null passes through.
     */
    public String onlyNumber(String str) {
        return (str != null) ? str.replaceAll("-", "") : str;
    }

    /**
     * Builds a Contacts content URI for the id; a null id fails on unboxing.
     */
    public Uri getPhotoUri(Long contactId) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /**
     * Opens the contact's photo stream through the contacts provider and decodes it into a bitmap.
     */
    public Bitmap getPhotoBitmap(Uri photoUri) throws IOException {
        InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream( getContext().getContentResolver(), photoUri);
        return BitmapFactory.decodeStream(photoDataStream);
    }

    /**
     * Returns null when the resolver yields no stream. The stream is closed after decoding, and a
     * close failure is only logged.
     */
    public Bitmap getContactBitmapFromURI(Uri imgUri) throws FileNotFoundException {
        InputStream inputStream = getContext().getContentResolver().openInputStream(imgUri);
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * Removes only the first entry with the same phone, matching how isInList identifies contacts.
     */
    public void removeFromSelectedList(ContactItem contactItem) {
        for (int i=0;i<selectedList.size(); ++i) {
            if (selectedList.get(i).getPhone().equals(contactItem.getPhone())) {
                selectedList.remove(i);
                break;
            }
        }
    }

    /**
     * The check is size >= max, so with max 5 and five contacts already chosen, the next tap is
     * refused.
     */
    public boolean showAlertIfCantAddMore(Activity activity) {
        // 연락처 최대 갯수가 넘을경우 alert 를 노출 시키고 return true 값 리턴
        if (selectedList.size() >= max) {
            AlertDialog.Builder builder = new AlertDialog.Builder( activity );

            builder.setMessage("연락처는 최대 "+max+"개 까지 선택할 수 있습니다.");
            builder.setPositiveButton("확인", null);

            builder.show();

            return true;
        } else {
            return false;
        }
    }
}
