package com.dorlevo.doduotrip.interfaces;

/**
 * 排序窗口点击事件的回调接口
 */
public interface SortWindowItemClick {

    /**
     * 选项点击事件的回调
     *
     * @param currentIndex 当前选项的索引
     */
    void onSortSelected(int currentIndex);

}
