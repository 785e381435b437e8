/*
 * Puts a ListView of the given strings in a white popup, with the width set by the caller and a
 * height that wraps the rows. Each row is the platform's one-line item view, restyled with 12 dp
 * padding and dark gray text.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevo.doduotrip.interfaces.SortWindowItemClick;
import com.dorlevo.doduotrip.utils.PixelUtil;

import java.util.List;

/**
 * 排序弹出框：在锚点下方列出排序方式，点击一项回调SortWindowItemClick（位置即列表下标）后关闭
 */
public class SortPopuWindow extends PopupWindow {

	public SortPopuWindow(Context context, List<String> items, final SortWindowItemClick itemClickListener, int width) {
		super(context);
		// Converted once here and captured by the adapter, so every row gets the same padding.
		final int padding = PixelUtil.dpToPx(context, 12.0F);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// ArrayAdapter builds or reuses the row, which for simple_list_item_1 is a
				// TextView. Only its padding and color are changed.
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setPadding(padding, padding, padding, padding);
				textView.setTextColor(Color.DKGRAY);
				return textView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickListener.onSortSelected(position);
				dismiss();
			}
		});
		setContentView(listView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the list take input. With outside-touchable, a tap beyond the popup
		// dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
