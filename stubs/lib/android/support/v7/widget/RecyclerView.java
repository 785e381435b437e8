/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library v7), which is not served in a
 * form that runs here. A small working list: the adapter's items are all created and bound at once
 * into a scrolling row (horizontal LinearLayoutManager) or column (vertical), and rebound one by one
 * on notifyItemChanged. Only the members that the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

	private LayoutManager layoutManager;
	private Adapter adapter;
	private FrameLayout scroller;
	private LinearLayout items;
	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		populate();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		populate();
	}

	/** Scrolls so that the item at the position shows at the start of the list. */
	public void scrollToPosition(final int position) {
		if (position < 0 || position >= holders.size()) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				View item = holders.get(position).itemView;
				scroller.scrollTo(item.getLeft(), item.getTop());
			}
		});
	}

	/** Builds one view per item, laid out as the layout manager says. */
	@SuppressWarnings("unchecked")
	private void populate() {
		removeAllViews();
		holders.clear();
		if (layoutManager == null || adapter == null) {
			return;
		}
		boolean horizontal = ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.HORIZONTAL;
		scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		items = new LinearLayout(getContext());
		items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		scroller.addView(items, new ViewGroup.LayoutParams(horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
				horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < adapter.getItemCount(); i++) {
			ViewHolder holder = adapter.onCreateViewHolder(items, 0);
			holders.add(holder);
			items.addView(holder.itemView);
			adapter.onBindViewHolder(holder, i);
		}
	}

	@SuppressWarnings("unchecked")
	void rebind(int position) {
		if (position >= 0 && position < holders.size()) {
			adapter.onBindViewHolder(holders.get(position), position);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {

		RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyItemChanged(int position) {
			if (recyclerView != null) {
				recyclerView.rebind(position);
			}
		}
	}

	public abstract static class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}
}
