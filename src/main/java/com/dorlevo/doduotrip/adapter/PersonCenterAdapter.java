/*
 * Shows the personal-center menu as rows of an icon plus a name, both read from a
 * PersonCenterBean. Each row caches its two child views in a holder stored in the view tag, so
 * recycled rows are rebound without new lookups.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.PersonCenterBean;

import java.util.List;

public class PersonCenterAdapter extends BaseAdapter {
    private Context context;
    private List<PersonCenterBean> item;

    public PersonCenterAdapter(Context context, List<PersonCenterBean> item) {
        super();
        this.context = context;
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hold;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_person_center, null);
            hold = new Holder();
            hold.iconView = (ImageView) convertView.findViewById(R.id.icon);
            hold.nameView = (TextView) convertView.findViewById(R.id.username);
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }
        PersonCenterBean bean = item.get(position);
        hold.nameView.setText(bean.getName());
        // getPic is used directly as a drawable resource id, so every bean must carry a valid
        // resource int.
        int pic = bean.getPic();
        hold.iconView.setImageResource(pic);
        return convertView;
    }

    class Holder{
        ImageView iconView;
        TextView nameView;
    }
}
