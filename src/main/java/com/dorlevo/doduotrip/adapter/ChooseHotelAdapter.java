/*
 * Binds a list of hotel comment beans to rows showing each commenter's name, time and comment
 * text. Rows come from hotel_comment_item and are reused through a holder stored in the view's
 * tag, so child views are looked up only once per inflated row.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.HotelDetailBean;

import java.util.List;

public class ChooseHotelAdapter extends BaseAdapter {
    private Context context;
    private List<HotelDetailBean.ContentBean.CommentsBean> comments;

    public ChooseHotelAdapter(Context context, List<HotelDetailBean.ContentBean.CommentsBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the index, so it does not identify a comment if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created and filled only when a new row is inflated; recycled rows return
        // it from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout_ attributes are not applied against
            // the list.
            convertView = View.inflate(context, R.layout.hotel_comment_item, null);
            holder.nameText = convertView.findViewById(R.id.tv_hotel_comment_name);
            holder.timeText = convertView.findViewById(R.id.time);
            holder.contentText = convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind so a recycled row does not keep the previous
        // comment's text.
        HotelDetailBean.ContentBean.CommentsBean commentsBean = comments.get(position);
        String name = commentsBean.getName();
        String info = commentsBean.getContent();
        String time = commentsBean.getTime();
        holder.nameText.setText(name);
        holder.timeText.setText(time);
        holder.contentText.setText(info);
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView contentText;
    }
}
