/*
 * Orders city entries so that sort letter "@" comes first and "#" comes last, while all others
 * follow their pinyin names in String order. compare casts both arguments to CitySortModel before
 * comparing them.
 */
package com.dorlevo.doduotrip.utils;

import com.dorlevo.doduotrip.bean.CitySortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object> {

	public int compareCity(CitySortModel o1, CitySortModel o2) {
		if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getPinyinName()
					.compareTo(o2.getPinyinName());
		}
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCity((CitySortModel) lhs, (CitySortModel) rhs);
	}
}
