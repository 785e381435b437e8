package com.dorlevo.doduotrip.bean;

/**
 * A Chinese lunar date; lunarMonth counts from 1 and isLeap marks a leap month.
 */
public class Lunar {
    /**
     * Public and unchecked: any int can be stored, so callers keep month and day in range.
     */
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public boolean isLeap;
}
