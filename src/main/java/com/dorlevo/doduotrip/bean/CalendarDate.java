package com.dorlevo.doduotrip.bean;

/**
 * One cell of the departure calendar: its date, whether it lies in the shown month and is
 * selected, and the cheapest trip found for that day (nearBy) with its price.
 */
public class CalendarDate {
    /**
     * Not Serializable, unlike the beans around it, so a cell cannot go into an Intent or Bundle
     * as is.
     */
    private boolean inThisMonth;
    private boolean isSelect;
    private Solar solar;
    private Lunar lunar;
    private boolean showPrice;
    private int price;
    private boolean hasAir;
    private SearchWorld.ContentBean.RoutesBean nearBy;

    /**
     * Price fields are left unset: showPrice and hasAir start false, price 0 and nearBy null until
     * their setters run.
     */
    public CalendarDate(boolean inThisMonth, boolean isSelect, Solar solar, Lunar lunar) {
        this.inThisMonth = inThisMonth;
        this.isSelect = isSelect;
        this.solar = solar;
        this.lunar = lunar;
    }

    public boolean isInThisMonth() {
        return inThisMonth;
    }

    public Solar getSolar() {
        return solar;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public int getPrice() {
        return price;
    }

    public boolean isHasAir() {
        return hasAir;
    }

    public SearchWorld.ContentBean.RoutesBean getNearBy() {
        return nearBy;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setHasAir(boolean hasAir) {
        this.hasAir = hasAir;
    }

    public void setNearBy(SearchWorld.ContentBean.RoutesBean nearBy) {
        this.nearBy = nearBy;
    }
}
