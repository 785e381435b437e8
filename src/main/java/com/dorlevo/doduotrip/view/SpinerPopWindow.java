/*
 * Shows the given strings in a popup sized to its content. A private adapter builds plain
 * TextViews and reads items, context and type from the enclosing window. The caller's listener is
 * attached directly to the list, and nothing here calls dismiss, so closing the popup on a click
 * is up to the caller.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevo.doduotrip.utils.PixelUtil;

import java.util.List;

/**
 * 下拉选择框：在锚点控件下方弹出字符串列表，点击一项回调OnItemClickListener（位置即列表下标）
 * type为0时文字靠左（地区），为1时文字居中（天数）
 */
public class SpinerPopWindow extends PopupWindow {

	private Context context;
	private List<String> items;
	private int type;

	/**
	 * Shorthand for type 0, which gives left-aligned rows.
	 */
	public SpinerPopWindow(Context context, List<String> items, AdapterView.OnItemClickListener itemClickListener) {
		this(context, items, itemClickListener, 0);
	}

	public SpinerPopWindow(Context context, List<String> items, AdapterView.OnItemClickListener itemClickListener, int type) {
		super(context);
		this.context = context;
		this.items = items;
		this.type = type;
		ListView listView = new ListView(context);
		listView.setAdapter(new SpinerAdapter());
		listView.setOnItemClickListener(itemClickListener);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private class SpinerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, matching the position the click listener receives.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views come from this adapter, and type never changes after construction. So
			// padding, color and gravity are set only on a new view, and only the text is
			// refreshed.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(context);
				int padding = PixelUtil.dpToPx(context, 10.0F);
				textView.setPadding(padding, padding, padding, padding);
				textView.setTextColor(Color.DKGRAY);
				// Any type other than 1 falls back to left alignment.
				textView.setGravity(type == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
			}
			textView.setText(items.get(position));
			return textView;
		}
	}
}
