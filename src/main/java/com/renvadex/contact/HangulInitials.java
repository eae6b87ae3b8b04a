/*
 * Takes each character of a string, finds the initial consonant of its precomposed Hangul syllable
 * and joins the results. The consonant comes from a 19-entry table, indexed by the character's
 * offset from code point 44032 divided by 588. Characters that fall outside the table are dropped.
 */
package com.renvadex.contact;

public class HangulInitials {

	private static final String[] CHOSEONG_INDEX = {
		"\u3131", "\u3131", "\u3134", "\u3137", "\u3137", 
		"\u3139", "\u3141", "\u3142", "\u3142", "\u3145", 
		"\u3145", "\u3147", "\u3148", "\u3148", "\u314a", 
		"\u314b", "\u314c", "\u314d", "\u314e"
	};

	private static final int COMPLETE_START_CODE = 44032;

	public static String getInitials(String str) {
		String result = "";
		if (str == null) {
			return result;
		}
		// A null input gives an empty string, and each character whose lookup returns null adds
		// nothing, so ASCII letters vanish: 'a' is (97 - 44032) / 588 = -74.
		for (int i = 0; i < str.length(); i++) {
			String choseong = getInitialConsonant(str.charAt(i));
			if (choseong != null) {
				result += choseong;
			}
		}
		return result;
	}

	public static String getInitialConsonant(char c) {
		// each initial consonant covers a block of 21 * 28 syllables
		int index = (c - COMPLETE_START_CODE) / (21 * 28);
		// Every character from 44032 + 19 * 588 = 55204 upward overflows the table and yields
		// null.
		if (index < 0 || index >= CHOSEONG_INDEX.length) {
			return null;
		}
		return CHOSEONG_INDEX[index];
	}

}
