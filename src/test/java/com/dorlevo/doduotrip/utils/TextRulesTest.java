package com.dorlevo.doduotrip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlevo.doduotrip.bean.CitySortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Account checks, DES of credentials, and pinyin for the city pickers' sort and search. */
public class TextRulesTest {

    @Test
    public void accountsArePhonesOrEmails() {
        assertTrue(CommonUtils.isPhone("13800138000"));
        assertFalse(CommonUtils.isPhone("1380013800"));
        assertFalse(CommonUtils.isPhone("23800138000"));
        assertTrue(CommonUtils.isEmail("li.lei@example.com"));
        assertFalse(CommonUtils.isEmail("li.lei@example"));
        assertFalse(CommonUtils.isEmail("13800138000"));
    }

    @Test
    public void passwordNeedsLettersAndDigits() {
        assertTrue(CommonUtils.isValidPassword("abc123"));
        assertFalse(CommonUtils.isValidPassword("abcdef"));
        assertFalse(CommonUtils.isValidPassword("123456"));
    }

    @Test
    public void desGivesZeroPaddedUpperHex() throws Exception {
        // DES/ECB/PKCS5 under key "12345678", as openssl enc -des-ecb gives it
        assertEquals("AFD1D949E9A4A525BF21FC4F3840BECD", DesUtil.encrypt("13800138000"));
        assertEquals("2F1518E5843F0F69", DesUtil.encrypt("a"));
    }

    @Test
    public void pinyinOfChineseNames() {
        assertEquals("beijing", PinyinUtils.toPinyinFull("北京"));
        assertEquals("lvliang", PinyinUtils.toPinyinFull("吕梁"));
        assertEquals("BJ", PinyinUtils.toPinyinAbbreviation("北京"));
        assertEquals("Paris", PinyinUtils.toPinyinFull("Paris"));
    }

    @Test
    public void citiesSortByPinyin() {
        List<CitySortModel> cities = new ArrayList<CitySortModel>();
        for (String name : Arrays.asList("上海", "成都", "北京", "广州", "重庆")) {
            CitySortModel city = new CitySortModel();
            city.setName(name);
            city.setPinyinName(PinyinUtils.toPinyinFull(name));
            city.setSortLetters(city.getPinyinName().substring(0, 1).toUpperCase());
            cities.add(city);
        }
        Collections.sort(cities, new PinyinComparator());

        List<String> names = new ArrayList<String>();
        for (CitySortModel city : cities) {
            names.add(city.getName());
        }
        assertEquals(Arrays.asList("北京", "成都", "广州", "上海", "重庆"), names);
    }
}
