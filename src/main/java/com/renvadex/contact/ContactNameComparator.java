/*
 * Orders contacts for the picker: blank names first, then names starting with a Korean initial,
 * then names starting with an ASCII letter, then the rest. Within a group, names are compared
 * upper-cased in the Korean locale. ContactLoader sorts with this comparator, and the adapter's
 * section computation assumes the same order.
 */
package com.renvadex.contact;

import java.util.Comparator;
import java.util.Locale;

import com.renvadex.deals.util.LogUtil;

class ContactNameComparator implements Comparator<ContactItem> {

    final ContactLoader loader;

    ContactNameComparator(ContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(ContactItem lhs, ContactItem rhs) {
        try {
            // A blank name sorts first and two blank names are equal; any failure is
            // logged and counts as equal.
            if (lhs.getName() == null || "".equals(lhs.getName())) {
                return (rhs.getName() == null || "".equals(rhs.getName())) ? 0 : -1;
            }
            if (rhs.getName() == null || "".equals(rhs.getName())) {
                return 1;
            }

            // Each name is classed by its first char. It is Korean when HangulInitials gives it an
            // initial consonant, English when it has no initial and is an ASCII letter, and other
            // in every remaining case.
            boolean lhsKorean = (HangulInitials.getInitialConsonant( lhs.getName().charAt(0) ) != null);
            boolean lhsEnglish = (HangulInitials.getInitialConsonant( lhs.getName().charAt(0) ) == null && "".equals( lhs.getName().substring(0,1).replaceAll("[a-zA-Z]","") ));
            boolean lhsOther = !lhsKorean && !lhsEnglish;

            boolean rhsKorean = (HangulInitials.getInitialConsonant( rhs.getName().charAt(0) ) != null);
            boolean rhsEnglish = (HangulInitials.getInitialConsonant( rhs.getName().charAt(0) ) == null && "".equals( rhs.getName().substring(0,1).replaceAll("[a-zA-Z]","") ));
            boolean rhsOther = !rhsKorean && !rhsEnglish;

            // The group checks give Korean before English before other; e.g. "Kim" against "#1"
            // hits lhsEnglish && rhsOther and returns -1.
            if (lhsKorean && rhsEnglish) {
                return -1;
            }
            if (lhsKorean && rhsOther) {
                return -1;
            }
            if (lhsEnglish && rhsKorean) {
                return 1;
            }
            if (lhsEnglish && rhsOther) {
                return -1;
            }
            if (lhsOther && rhsKorean) {
                return 1;
            }
            if (lhsOther && rhsEnglish) {
                return 1;
            }

            // Both names are in the same group; upper-casing makes "apple" and "Apple" compare
            // equal.
            return lhs.getName().toUpperCase(Locale.KOREAN).compareTo( rhs.getName().toUpperCase(Locale.KOREAN) );
        } catch (Exception e) {
            LogUtil.logException("ContactView", e);
        }

        return 0;
    }
}
