/*
 * Converts Chinese text to pinyin with pinyin4j. toPinyinFull joins lowercase toneless syllables
 * into a full spelling, and toPinyinAbbreviation joins the uppercase first letter of each
 * syllable. Only characters in the range U+4E00 to U+9FA5 are converted, and anything else is
 * copied as it is. Where a character has several readings, the first one the library returns is
 * used.
 */
package com.dorlevo.doduotrip.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 获取汉字字符串的拼音
	 * @param chinese 汉字
	 */
	public static String toPinyinFull(String chinese) {
		// Null, empty or the literal text "null" gives "*"; any other input is trimmed and rebuilt
		// from an empty string.
		String pinyinStr = "*";
		char[] newChar = null;
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so lü becomes lv.
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		if (chinese != null && chinese.length() > 0 && !"null".equals(chinese)) {
			pinyinStr = "";
			newChar = chinese.trim().toCharArray();
			// The try wraps the whole loop, so a format exception stops the conversion and returns
			// the text built so far.
			try {
				for (int i = 0; i < newChar.length; i++) {
					// Converted syllables and other characters are joined with no separator; for
					// example, 北京A gives beijingA.
					if (Character.toString(newChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
						pinyinStr += PinyinHelper.toHanyuPinyinStringArray(newChar[i],
								defaultFormat)[0];
					} else {
						pinyinStr += Character.toString(newChar[i]);
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
			}
		}
		return pinyinStr;
	}

	/**
	 * 获取汉字首字母
	 * @param chinese 汉字
	 */
	public static String toPinyinAbbreviation(String chinese) {
		String py = "";
		// Unlike toPinyinFull, the input is neither checked nor trimmed, so null throws
		// NullPointerException and spaces are kept.
		char[] words = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < words.length; i++) {
			if (Character.toString(words[i]).matches("[\\u4E00-\\u9FA5]+")) {
				try {
					// Takes the first letter of the first reading, so 上海 gives SH; a format
					// exception skips only that character.
					py += PinyinHelper.toHanyuPinyinStringArray(words[i], defaultFormat)[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
				}
			} else {
				py += words[i];
			}
		}
		return py;
	}
}
