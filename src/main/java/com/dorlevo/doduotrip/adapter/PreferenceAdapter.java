/*
 * Shows a fixed array of option strings as tags and tracks which ones are selected by their text.
 * getView colours each label from selectedItems: white text on the selected background, or blue
 * text on the normal one. The add and remove methods only change the list; labels pick up the
 * change the next time getView runs for them.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends BaseAdapter{
    private Context context;
    private String[] options;
    /**
     * Selected option texts, compared with equals against options. addSelectedItem does not check
     * for duplicates, and removeSelectedItem removes only one matching entry per call.
     */
    private List<String> selectedItems;
    private LayoutInflater inflater;

    public PreferenceAdapter(Context context, String[] options) {
        super();
        this.context = context;
        this.options = options;
        selectedItems = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public List<String> getSelectedItems() {
        return selectedItems;
    }

    public void addSelectedItem(String item){
        selectedItems.add(item);
    }

    public void setSelectedItems(List<String> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void removeSelectedItem(String item){
        selectedItems.remove(item);
    }

    @Override
    public int getCount() {

        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the tag layout parameters
            // suited to the parent.
            convertView = inflater.inflate(R.layout.item_preference_tag, parent, false);
            hold = new ViewHold();
            hold.labelView = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        //选中时刷新标签背景颜色
        if (selectedItems.contains(options[position])) {
            hold.labelView.setTextColor(context.getResources().getColor(R.color.selected_white));
            hold.labelView.setBackgroundResource(R.drawable.bg_preference_tag_selected);
        } else {
            hold.labelView.setTextColor(context.getResources().getColor(R.color.accent_blue));
            hold.labelView.setBackgroundResource(R.drawable.bg_preference_tag);
        }
        // The label text is set on every bind because a recycled view may still show another
        // option.
        hold.labelView.setText(options[position]);
        return convertView;
        }

        private class ViewHold{
            TextView labelView;
        }

}
