package com.dorlevo.doduotrip.bean;

/**
 * A Gregorian date; solarMonth counts from 1.
 */
public class Solar {
    public int solarYear;
    /**
     * January is 1 here, while java.util.Calendar.MONTH counts from 0; subtract one when
     * converting.
     */
    public int solarMonth;
    public int solarDay;
}
