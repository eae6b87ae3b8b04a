/*
 * Holds one recognized card's number, digit boxes and expiry date, and grades the number and the
 * date as not recognized, not valid or valid. setNumber shortens some over-long inputs and runs a
 * Luhn check. It then looks the brand up in a table of length ranges and numeric prefixes, where
 * the first matching row wins. setExpiryDate checks a two-digit year and a month against the
 * current calendar date. The four-argument constructor calls both setters; the no-argument one
 * only sets empty strings and the not-recognized grade.
 */
package com.cylazo.recognizer.creditcard;

import android.graphics.Rect;

import java.util.Calendar;

public class DioCreditCardInfo {
	/**
	 * These are the grades stored in numberValidationInfo and expiryValidationInfo: -1 when the
	 * input was null or empty, 0 when it was read but failed the checks, and 1 when it passed.
	 */
	public static final int INFO_IS_NOT_RECOGNIZED = -1;
	public static final int INFO_IS_NOT_VALID = 0;
	public static final int INFO_IS_VALID = 1; //validation info

	/**
	 * Brand codes are separate bits, except the Diners Club variants, which add low bits to
	 * DINERS_CLUB, so brand & DINERS_CLUB is nonzero for all three of them.
	 */
	public static final int AMERICAN_EXPRESS = 0x0100;
	public static final int CHINA_UNIONPAY = 0x0200;
	public static final int DINERS_CLUB = 0x0400;
	public static final int DINERS_CLUB_CARTE_BLANCHE = DINERS_CLUB | 0x0001;
	public static final int DINERS_CLUB_INTERNATIONAL = DINERS_CLUB | 0x0002;
	public static final int DINERS_CLUB_US_N_CANADA = DINERS_CLUB | 0x0003;
	public static final int DISCOVER_CARD = 0x0800;
	public static final int INTERPAYMENT = 0x1000;
	public static final int INSTAPAYMENT = 0x2000;
	public static final int JCB = 0x4000;
	public static final int MAESTRO = 0x8000;
	public static final int DANKORT = 0x10000;
	public static final int MASTERCARD = 0x40000;
	public static final int NSPK_MIR = 0x20000;
	public static final int UATP = 0x100000;
	public static final int VERVE = 0x200000;
	public static final int VISA = 0x080000;
	public static final int CARDGUARD_EAD_BG_ILS = 0x400000;
	public static final int KOREA_DOMESTIC_PRIVATE = 0x800000;
	public static final int DEBIT_CARD = 0x1000000;
	public static final int BC_CARD = 0x2000000;
	public static final int BC_GLOBAL_CARD = 0x4000000;

	// brand, min length, max length, prefix digit count, prefix from, prefix to
	public static final int[][] CardTypeInfo = {
			{ KOREA_DOMESTIC_PRIVATE, 16, 16, 1, 9, 9 },
			{ KOREA_DOMESTIC_PRIVATE, 16, 16, 1, 0, 0 },
			{ BC_GLOBAL_CARD,         16, 16, 4, 6541, 6541 },
			{ BC_GLOBAL_CARD,         16, 16, 4, 6556, 6556 },
			{ DEBIT_CARD,             16, 16, 6, 502123, 502123 },
			{ DEBIT_CARD,             16, 16, 6, 502928, 502928 },
			{ DEBIT_CARD,             16, 16, 6, 588644, 588644 },
			{ MAESTRO,                16, 16, 4, 5898, 5898 },
			{ BC_CARD,                16, 16, 4, 6048, 6048 },
			{ DEBIT_CARD,             16, 16, 6, 606045, 606045 },
			{ BC_CARD,                16, 16, 4, 6360, 6360 },
			{ DEBIT_CARD,	          16, 16, 6, 636189, 636189 },
			{ AMERICAN_EXPRESS,       15, 15, 2, 34, 34 },
			{ AMERICAN_EXPRESS,       15, 15, 2, 37, 37 },
			{ CHINA_UNIONPAY,         16, 19, 2, 62, 62 },
			{ MASTERCARD,             16, 16, 4, 2221, 2720 },
			{ MASTERCARD,             16, 16, 2, 51, 55 },
			{ VISA,                   13, 13, 1, 4, 4 },
			{ VISA,                   16, 16, 1, 4, 4 },
			{ VISA,					  19, 19, 1, 4, 4 },
			{ DINERS_CLUB_CARTE_BLANCHE, 14, 14, 3, 300, 305 },
			{ DINERS_CLUB_INTERNATIONAL, 14, 14,  3, 300, 305 },
			{ DINERS_CLUB_INTERNATIONAL, 14, 14,  3, 309, 309 },
			{ DINERS_CLUB_INTERNATIONAL, 14, 14,  2, 36, 36 },
			{ DINERS_CLUB_INTERNATIONAL, 14, 14,  2, 38, 39 },
       		{ DINERS_CLUB_US_N_CANADA, 16, 16, 2, 54, 55 },
			{ DISCOVER_CARD,          16, 19, 2, 65,65 },
			{ DISCOVER_CARD,          16, 19, 3, 644,649 },
			{ DISCOVER_CARD,          16, 19, 4, 6011, 6011 },
			{ DISCOVER_CARD,          16, 19, 6, 622126, 622925 },
			{ INTERPAYMENT,           16, 19, 3, 636, 636 },
			{ INSTAPAYMENT,           16, 16, 3, 637, 639 },
			{ JCB,                    16, 16, 4, 3528, 3589 },
			{ DANKORT,                16, 16, 4, 5019, 5019 },
			{ DANKORT,                16, 16, 4, 4175, 4175 },
			{ DANKORT,                16, 16, 4, 4571, 4571 },
			{ NSPK_MIR,               16, 16, 4, 2200, 2204 },
			{ UATP,					  15, 15, 1, 1, 1 },
			{ VERVE,				  16, 16, 6, 506099, 506198 },
			{ VERVE,				  16, 16, 6, 650002, 650027 },
			{ VERVE,				  16, 19, 6, 506099, 506198 },
			{ VERVE,				  19, 19, 6, 650002, 650027 },
			{ CARDGUARD_EAD_BG_ILS,   16, 16, 4, 5392, 5392 },
			{ MAESTRO,                12, 19, 2, 50, 69 },
	};

	/**
	 * Brand code from the first CardTypeInfo row that matched; it is left unchanged (0 on a new
	 * object) when the Luhn check fails or no row matches.
	 */
	private int cardBrand;

	private String number;
	private int numberValidationInfo;
	private Rect[] numberRects;
	/**
	 * Character count of the stored number after any shortening, spaces included, so "4111 1111
	 * 1111 1111" gives 19.
	 */
	private int numberCount;

	private String expiryYear;
	private String expiryMonth;
	private int expiryValidationInfo;

	public long mRecognizeTime;

	public DioCreditCardInfo() {
		numberValidationInfo = INFO_IS_NOT_RECOGNIZED;
		numberCount = 0;
		number = "";

		expiryValidationInfo = INFO_IS_NOT_RECOGNIZED;
		expiryMonth = "";
		expiryYear = "";
	}

	/**
	 * The rects are kept only when the array is non-empty; otherwise getNumberRects returns null.
	 */
	public DioCreditCardInfo(String _cardNumber, String _expiryMonth, String _expiryYear, Rect[] _rect) {
		setNumber(_cardNumber);
		setExpiryDate(_expiryMonth, _expiryYear);
		if (_rect != null && _rect.length > 0) {
			setNumberRects(_rect);
		}
	}

	public int getCardBrand() {
		return cardBrand;
	}

	public String getNumber() {
		return number;
	}

	public int getNumberValidationInfo() {
		return numberValidationInfo;
	}

	public Rect[] getNumberRects() {
		return numberRects;
	}

	public int getNumberCount() {
		return numberCount;
	}

	public String getExpiryYear() {
		return expiryYear;
	}

	public String getExpiryMonth() {
		return expiryMonth;
	}

	public int getExpiryValidataionInfo() {
		return expiryValidationInfo;
	}

	public void setNumber(String _cardNumber) {
		boolean   found;
		int       i, sum, length, temp, val;
		String    digits;

		found = false;
		if (_cardNumber == null || _cardNumber.length() == 0) {
			numberValidationInfo = INFO_IS_NOT_RECOGNIZED;
			numberCount = 0;
		} else {
			// Inputs with more than 16 digits that start with 50 or 56-58 are cut after the 16th
			// digit, e.g. "5612345678901234567" becomes "5612345678901234". parseInt throws
			// NumberFormatException if the first two characters are not digits.
			if (_cardNumber.replace(" ", "").length() > 16) {
				val = Integer.parseInt(_cardNumber.substring(0, 2));
				if (val == 50 || (56 <= val && val <= 58)) {
					for (i = length = 0; length < 16; i++) {
						if (_cardNumber.charAt(i) != ' ') {
							length++;
						}
					}
					_cardNumber = _cardNumber.substring(0, i);
				}
			}
			// Luhn checksum over the digits, spaces ignored
			digits = _cardNumber.replace(" ", "");
			// i counts from the rightmost digit, and every second digit from the right is doubled,
			// with 9 taken off results of 10 or more. For "18", the 8 adds 8 and the 1 doubles to
			// 2, giving a sum of 10, so the check passes.
			for (i = sum = 0; i < digits.length(); i++) {
				temp = digits.charAt(digits.length() - i - 1) - '0';
				if ((i & 1) == 1) {
					temp <<= 1;
					if (temp >= 10) {
						temp -= 9;
					}
				}
				sum += temp;
			}
			numberValidationInfo = INFO_IS_NOT_VALID;
			if (sum % 10 == 0) {
				// match length and prefix against the card type table
				length = digits.length();
				// Rows are tried in table order, and the loop stops at the first row that meets
				// two tests. The digit count must be inside its length range, and the leading
				// prefix-digit-count digits, read as a number, must fall in its prefix range. So a
				// 16-digit number starting 6541 is BC_GLOBAL_CARD, not DISCOVER_CARD, and a
				// 14-digit number starting 300 to 305 is DINERS_CLUB_CARTE_BLANCHE.
				// Integer.valueOf throws NumberFormatException if those leading characters are not
				// digits.
				for (i = 0; i < CardTypeInfo.length; i++) {
					if (CardTypeInfo[i][1] <= length && length <= CardTypeInfo[i][2]) {
						sum = Integer.valueOf(digits.substring(0, CardTypeInfo[i][3]));
						if (CardTypeInfo[i][4] <= sum && sum <= CardTypeInfo[i][5]) {
							found = true;
							break;
						}
					}
				}
				if (found) {
					cardBrand = CardTypeInfo[i][0];
					numberValidationInfo = INFO_IS_VALID;
				}
			}
			numberCount = _cardNumber.length();
		}
		number = _cardNumber;
	}

	public void setNumberRects(Rect[] rect) {
		numberRects = rect;
	}

	/**
	 * The year is read as two digits after 2000, so "27" becomes 2027; a four-digit "2027" becomes
	 * 4027 and fails the range check. A non-numeric month or year throws NumberFormatException.
	 */
	public void setExpiryDate(String mMonth, String mYear) {
		int expire_month, expire_year_ascii, expire_year;
		Calendar mCal;
		int year_now, month_now;

		expire_month = 0;
		expire_year = 0;
		if (mMonth == null || mYear == null || mMonth.length() == 0 || mYear.length() == 0) {
			expiryValidationInfo = INFO_IS_NOT_RECOGNIZED;
		} else {
			expire_year_ascii = Integer.valueOf(mYear);
			expire_year = expire_year_ascii + 2000;
			expire_month = Integer.valueOf(mMonth);
			mCal = Calendar.getInstance();
			year_now = mCal.get(Calendar.YEAR);
			mCal = Calendar.getInstance();
			month_now = mCal.get(Calendar.MONTH) + 1;
			// A valid date needs a year from the current year to six years ahead. In the current
			// year the month only has to be no earlier than the current month; in other years it
			// must be 1 to 12. With current month 3 of year Y, month "02" of Y fails, "02" of Y+1
			// passes, and any month of Y+7 fails.
			if (year_now > expire_year || expire_year > year_now + 6	// expired, too far ahead, or month out of range
					|| (year_now == expire_year && (month_now <= 0 || month_now > expire_month))
					|| (year_now != expire_year && (expire_month <= 0 || expire_month > 12))) {
				expiryValidationInfo = INFO_IS_NOT_VALID;
			} else {
				expiryValidationInfo = INFO_IS_VALID;
			}
		}
		// When the month argument has four characters, the two strings are stored swapped; the
		// grade above was still computed from the arguments in their given order.
		if (mMonth != null && mMonth.length() == 4) {
			expiryMonth = mYear;
			expiryYear = mMonth;
		} else {
			expiryMonth = mMonth;
			expiryYear = mYear;
		}
	}

}
