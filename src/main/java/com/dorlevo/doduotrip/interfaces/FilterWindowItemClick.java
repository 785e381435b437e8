package com.dorlevo.doduotrip.interfaces;

/**
 * 筛选窗口点击事件的回调接口
 */
public interface FilterWindowItemClick {
    /**
     * 选项点击事件的回调
     */
    void onFilterSelected(String price, String stars, String hotelTypes, String facilities);

}
