/*
 * Fills a calendar grid in which each cell is a CalendarDate showing its day number, the month
 * name on day 1, an optional price and grey shading for days outside the current month. A list of
 * selected dates, given through setSelectedDates, marks a range: the first entry is drawn as the
 * start, the last as the end and any between as the middle band. Cells are matched to dates by
 * rebuilding each cell's solar year, month and day into a Date with DateUtils.parseDate and
 * comparing millisecond values, so a selected date must equal that parsed instant exactly.
 * findPosition uses the same matching to find the cell of the first selected date.
 */
package com.dorlevo.doduotrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.bean.CalendarDate;
import com.dorlevo.doduotrip.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    // 月份
    static final String[] monthNames = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月",};
    /**
     * This default empty list is replaced by the constructor argument.
     */
    private List<CalendarDate> dates = new ArrayList<>();// 所有数据

    /**
     * Set in getView to one past the index of the cell that matches the first selected date.
     */
    private int startPosition = 0;
    /**
     * Must be set before the grid draws, because getView reads its size without a null check.
     */
    private List<Date> selectedDates;

    /**
     * Returns the index of the first cell whose date equals datelist's first element, or 0 when
     * datelist is empty or nothing matches; for example, a first selected date matching cell 12
     * returns 12.
     */
    public int findPosition(List<Date> datelist) {
        int position = 0;
        if (datelist.size() == 0) {
            return position;
        } else {
            Date startDate = datelist.get(0);
            for (int i = 0; i < dates.size(); i++) {
                // Builds an unpadded year-month-day string from the cell's solar fields before
                // parsing, the same way getView does, so both methods agree on which cell is
                // which.
                Date calendarDate = DateUtils.parseDate(dates.get(i).getSolar().solarYear + "-" + dates.get(i).getSolar().solarMonth + "-" + dates.get(i).getSolar().solarDay, "yyyy-MM-dd");
                if (calendarDate.getTime() == startDate.getTime()) {
                    position = i;
                    return position;
                }
            }
            return position;
        }
    }

    public void setSelectedDates(List<Date> dates) {
        this.selectedDates = dates;
    }

    public CalendarGridViewAdapter(List<CalendarDate> dates) {
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CalendarDate calendarDate = dates.get(position);
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.day_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Appending "" turns the int day into text; passing the int alone would be treated as a
        // string resource id.
        holder.dayText.setText(calendarDate.getSolar().solarDay
                + "");
        // solarMonth is 1-based, so month 3 reads monthNames[2], "三月"; only the first day of a
        // month carries the label.
        if (dates.get(position).getSolar().solarDay == 1) {
            String month = monthNames[dates.get(position).getSolar().solarMonth - 1];
            holder.monthText.setText(month);
        } else {
            // Cleared explicitly because a recycled cell may still show the label from a day 1.
            holder.monthText.setText("");
        }
        if (dates.get(position).isShowPrice()) {
            holder.priceText.setText("￥" + dates.get(position).getPrice());
        } else {
            holder.priceText.setText("");
        }
        // All four backgrounds are reset on every bind (white inside the month, cc12 outside) so
        // that selection colours from a recycled cell do not persist.
        if (dates.get(position).isInThisMonth()) {
            holder.dayContainer.setBackgroundResource(R.color.white);
            holder.selectedLayout.setBackgroundResource(R.color.white);
            holder.startView.setBackgroundResource(R.color.white);
            holder.endView.setBackgroundResource(R.color.white);
        } else {
            holder.dayContainer.setBackgroundResource(R.color.cc12);
            holder.selectedLayout.setBackgroundResource(R.color.cc12);
            holder.startView.setBackgroundResource(R.color.cc12);
            holder.endView.setBackgroundResource(R.color.cc12);
        }
        Date cellDate = DateUtils.parseDate(dates.get(position).getSolar().solarYear + "-" + dates.get(position).getSolar().solarMonth + "-" + dates.get(position).getSolar().solarDay, "yyyy-MM-dd");
        // The first entry marks the start and the last marks the end; any others fill the middle
        // band. With one selected date only the start branch can match; with three, the cells
        // become start, middle and end.
        for (int i = 0; i < selectedDates.size(); i++) {
            if (i == 0) {
                if (selectedDates.get(i).getTime() == cellDate.getTime()) {
                    // Stored as position plus one, not the position itself.
                    startPosition = position + 1;
                    holder.selectedLayout.setBackgroundResource(R.drawable.book_right_bg);
                    holder.startView.setBackgroundResource(R.color.g2);
                }
            } else if (i == selectedDates.size() - 1) {
                if (selectedDates.get(i).getTime() == cellDate.getTime()) {
                    holder.selectedLayout.setBackgroundResource(R.drawable.cc1_right_bg);
                    holder.endView.setBackgroundResource(R.color.g2);
                }
            } else {
                if (selectedDates.get(i).getTime() == cellDate.getTime()) {
                    holder.endView.setBackgroundResource(R.color.g2);
                    holder.startView.setBackgroundResource(R.color.g2);
                    holder.selectedLayout.setBackgroundResource(R.color.g2);
                }
            }


        }
        return view;
    }

    public static class ViewHolder {
        private RelativeLayout dayContainer;
        private TextView monthText;
        private TextView dayText;
        private TextView priceText;
        private LinearLayout selectedLayout;
        private View endView;
        private View startView;

        public ViewHolder(View view) {
            this.dayText = view.findViewById(R.id.text_day);
            this.monthText = view
                    .findViewById(R.id.text_month);
            this.priceText = view.findViewById(R.id.text_province);
            this.dayContainer = view.findViewById(R.id.day_container);
            this.selectedLayout = view.findViewById(R.id.selectParent);
            this.endView = view.findViewById(R.id.selectDeparture);
            this.startView = view.findViewById(R.id.tag_holiday_day);
        }
    }
}
