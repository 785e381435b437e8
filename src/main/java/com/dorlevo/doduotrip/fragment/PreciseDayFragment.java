/*
 * Lets the user choose a departure date range on a DayPickerView and returns it to
 * DepartureTimeActivity. As the picker's DatePickerController it supplies the latest year and any
 * earlier selection, and receives the finished range. initData takes the host's current
 * SelectTimeBean; when its type is 0, it turns the bean's display date into integers for
 * getDateParts. Only then does it register itself as controller. A completed range is ordered,
 * formatted into a new SelectTimeBean and handed to finishWithResult.
 */
package com.dorlevo.doduotrip.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.dorlevo.calendarlistview.DatePickerController;
import com.dorlevo.calendarlistview.DayPickerView;
import com.dorlevo.calendarlistview.SimpleMonthAdapter;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.activity.DepartureTimeActivity;
import com.dorlevo.doduotrip.base.BaseFragment;
import com.dorlevo.doduotrip.bean.SelectTimeBean;
import com.dorlevo.doduotrip.utils.PositionAdaptive;

/**
 * 出发时间设置页
 *
 */
public class PreciseDayFragment extends BaseFragment implements DatePickerController {

    private DayPickerView dayPicker;
    private RelativeLayout closeLayout;

    private SelectTimeBean selectTimeBean;
    /**
     * Stays null unless the previous selection had type 0; in that case the picker gets null from
     * getDateParts.
     */
    private int[] dateParts = null;

    @Override
    public int getMaxYear() {
        // The picker may reach one year past the current calendar year.
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
    }

    /**
     * Single taps are ignored; only a completed range produces a result.
     */
    @Override
    public void onDayClick(int year, int month, int day) {

    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        SelectTimeBean bean = new SelectTimeBean();
        String firstDate = selectedDays.getFirst().getDate();
        String lastDate = selectedDays.getLast().getDate();
        // Each date comes dot-separated; stripping the dots gives a digit string for numeric
        // comparison and storage, and swapping them for dashes gives the early/late display form.
        String intFirstDate = firstDate.replaceAll("\\.", "");
        String intLastDate = lastDate.replaceAll("\\.", "");
        String stringFirstDate = firstDate.replaceAll("\\.", "-");
        String stringLastDate = lastDate.replaceAll("\\.", "-");
        // If the first tapped date is later than the second, the pair is swapped, so start and
        // early always hold the earlier day.
        if (Integer.valueOf(intFirstDate) > Integer.valueOf(intLastDate)) {
            bean.setStartDate(intLastDate);
            bean.setEndDate(intFirstDate);
            // Joins the two dotted dates with a newline, the form initData later splits on dots
            // and newlines to restore the range.
            bean.setDisplayDate(lastDate + "\n" + firstDate);
            bean.setEarlyDisplayDate(stringLastDate);
            bean.setLateDisplayDate(stringFirstDate);
        } else {
            bean.setStartDate(intFirstDate);
            bean.setEndDate(intLastDate);
            bean.setDisplayDate(firstDate + "\n" + lastDate);
            bean.setEarlyDisplayDate(stringFirstDate);
            bean.setLateDisplayDate(stringLastDate);
        }
        // No month, "date" and type 0 mark the result as an exact range; type 0 is what initData
        // checks to restore it.
        bean.setMonth("");
        bean.setAnyDate("date");
        bean.setType(0);
        ((DepartureTimeActivity)hostActivity).finishWithResult(bean);
    }

    @Override
    public int[] getDateParts() {
        return dateParts;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(hostActivity, R.layout.page_precise_day, null);
        dayPicker = (DayPickerView) view.findViewById(R.id.day_picker);
        closeLayout = (RelativeLayout) view.findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing finishes the host without a result and plays the transition with false.
                hostActivity.finish();
                PositionAdaptive.applyPushTransition(hostActivity, false);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        selectTimeBean = ((DepartureTimeActivity)hostActivity).getSelectTimeBean();
        if(selectTimeBean.getType() == 0){
            // Splitting on either a dot or a newline turns "a.b.c\nd.e.f" into six parts; parseInt
            // throws if any part is not a plain integer.
            String[] dateStrs = selectTimeBean.getDisplayDate().split("\\.|\n");
            dateParts = new int[dateStrs.length];
            for(int i=0; i<dateStrs.length; i++){
                dateParts[i] = Integer.parseInt(dateStrs[i]);
            }
        }
        // Set after dateParts is filled so the picker reads the restored range when it queries the
        // controller.
        dayPicker.setController(this);
    }
}
