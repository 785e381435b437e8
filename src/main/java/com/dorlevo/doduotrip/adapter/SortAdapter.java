/*
 * Lists cities grouped by sort letter and implements SectionIndexer, where a section is the
 * character code of a letter. A row shows its letter header and divider only when it is the first
 * row of that letter, which is found by asking getPositionForSection for its own section. The city
 * whose character code equals the one given at construction is drawn in the selected colour.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.CitySortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
    private List<CitySortModel> cities = null;
    private Context context;
    /**
     * Compared with equals against each city's getCharacterCode to pick the highlighted row.
     */
    private String selectedCharacterCode;

    public SortAdapter(Context context, List<CitySortModel> cities, String code) {
        super();
        this.context = context;
        this.cities = cities;
        this.selectedCharacterCode = code;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans from the top and returns the first index whose upper-cased first sort letter has the
     * given character code, or −1 if there is none. For example, 66 finds the first city whose
     * letters start with "B" or "b". Each call is linear in the list size.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the char value of the first sort letter, so "A" gives 65; the sort letters must
        // be non-empty.
        return cities.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section label objects are supplied; this adapter itself uses only the character-code
        // mapping.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CitySortModel city = cities.get(position);
        ViewHolder myHolder;
        if (convertView == null) {
            myHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_city, null);
            myHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            myHolder.letterView = (TextView) convertView.findViewById(R.id.alpha);
            myHolder.dividerView = convertView.findViewById(R.id.lineview);
            convertView.setTag(myHolder);
        } else {
            myHolder = (ViewHolder) convertView.getTag();
        }
        // Cities with letters A, B, B show a B header at index 1, where the first B is found, and
        // hide it at index 2. Same-letter cities must be adjacent, because only the first
        // occurrence of a letter gets a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            myHolder.letterView.setVisibility(View.VISIBLE);
            myHolder.dividerView.setVisibility(View.VISIBLE);
            myHolder.letterView.setOnClickListener(null);
            myHolder.letterView.setText(city.getSortLetters());
        } else {
            myHolder.letterView.setVisibility(View.GONE);
            myHolder.dividerView.setVisibility(View.GONE);
        }
        myHolder.nameView.setText(this.cities.get(position).getName());

        // Both colours are set explicitly because a recycled row may still carry the highlighted
        // colour.
        if (cities.get(position).getCharacterCode().equals(selectedCharacterCode)) {
            myHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_city_selected));
        }else{
            myHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_city_normal));
        }
        return convertView;
    }
    final static class ViewHolder {
        TextView letterView;
        TextView nameView;
        View dividerView;
    }

}
