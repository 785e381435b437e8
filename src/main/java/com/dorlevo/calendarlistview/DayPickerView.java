package com.dorlevo.calendarlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A scrolling list of months, from this month through December of the controller's getMaxYear.
 * The first day tapped and the next one make the range handed to the controller.
 */
public class DayPickerView extends ListView {

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No divider line between the month rows.
        setDivider(null);
    }

    public void setController(DatePickerController controller) {
        // Each call builds a new adapter, which drops any range picked so far and reads
        // getDateParts again.
        setAdapter(new SimpleMonthAdapter(getContext(), controller));
    }
}
