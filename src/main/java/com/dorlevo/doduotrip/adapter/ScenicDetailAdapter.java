/*
 * Shows scenic-spot comments as rows of user name, update time and comment text. A holder kept in
 * the view tag caches the three text views, and every bind sets all three so recycled rows never
 * show an earlier comment.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.ScenicDetailBean;

import java.util.List;

public class ScenicDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ScenicDetailBean.ContentBean.CommentsBean> comments;

    public ScenicDetailAdapter(Context context, List<ScenicDetailBean.ContentBean.CommentsBean> comments) {
        super();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_scenic_comment, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.username);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_update_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScenicDetailBean.ContentBean.CommentsBean bean = comments.get(position);
        String name = bean.getName();
        String content = bean.getContent();
        String time = bean.getTime();
        holder.nameView.setText(name);
        holder.timeView.setText(time);
        holder.contentView.setText(content);
        return convertView;
    }
    class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }
}
