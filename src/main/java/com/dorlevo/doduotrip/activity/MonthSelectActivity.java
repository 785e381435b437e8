/*
 * Picks one of six consecutive months and a day count, then hands them back to the calling screen.
 * initMonths runs after super.onCreate and uses the views found in initViews. It builds parallel
 * month, year and label arrays from today's date, reads the starting selection and day count from
 * the intent, and fills the labels. selectNum is the shared index into those arrays and into the
 * divider and column arrays. Every change of selection calls resetColumns and then
 * highlightSelected, which restores the plain layout and then widens the chosen column. Confirm
 * returns selectNum, month, year and the seek bar's day value with RESULT_OK.
 */
package com.dorlevo.doduotrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.utils.CalendarUtils;
import com.dorlevo.doduotrip.utils.DateUtils;
import com.dorlevo.doduotrip.view.RangeSeekBar;

public class MonthSelectActivity extends BaseActivity implements View.OnClickListener{
    // 返回按钮
    private RelativeLayout backLayout;
    // 头部栏标题
    private TextView titleText;

    /**
     * Index 0–5 of the selected month. highlightSelected also reads lines[selectNum + 1], so the
     * seven dividers cover exactly this range.
     */
    private int selectNum = 0;
    /**
     * The initial upper value of the day seek bar, taken from the "dayNum" extra or defaulting to
     * 5.
     */
    private int dayNum = 5;
    /**
     * monthInts holds months already wrapped into 1–12, and yearInts holds the matching year.
     * monthTexts is looked up with the unwrapped number as a string, for example "13" for next
     * January.
     */
    private int[] monthInts = new int[6];
    private int[] yearInts = new int[6];
    private String[] monthTexts = new String[6];

    private RelativeLayout rangeLayout;
    private RangeSeekBar daySeekBar;
    private TextView rangeLabel;

//    年份TextView
    private TextView yearText;

    private View divider1;
    private TextView month1Text;
    private RelativeLayout month1Layout;

    private View divider2;
    private TextView month2Text;
    private RelativeLayout month2Layout;

    private View divider3;
    private TextView month3Text;
    private RelativeLayout month3Layout;

    private View divider4;
    private TextView month4Text;
    private RelativeLayout month4Layout;

    private View divider5;
    private TextView month5Text;
    private RelativeLayout month5Layout;

    private View divider6;
    private TextView month6Text;
    private RelativeLayout month6Layout;

    private View divider7;

    private RelativeLayout column1Layout;
    private TextView month1SubText;

    private RelativeLayout column2Layout;
    private TextView month2SubText;

    private RelativeLayout column3Layout;
    private TextView month3SubText;

    private RelativeLayout column4Layout;
    private TextView month4SubText;

    private RelativeLayout column5Layout;
    private TextView month5SubText;

    private RelativeLayout column6Layout;
    private TextView month6SubText;

    /**
     * The seven dividers surround the six columns, so column i sits between lines[i] and lines[i +
     * 1].
     */
    private View[] lines;
    private RelativeLayout[] columnLayouts;

//    确认按钮
    private View confirmButton;

//    返回今日按钮
    private ImageView todayButton;

    private RelativeLayout footerLayout;
    /**
     * lp holds the weight-1.0 template copied to every column. lastLp holds the params of the
     * highlighted column after its weight is raised.
     */
    private LinearLayout.LayoutParams lp;
    private LinearLayout.LayoutParams lastLp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_month_select);
        // ---------调用父类（super）的onCreate方法------------------
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it writes into views found by initViews.
        initMonths();
    }

    @Override
    protected void initViews() {
//        --------------书写布局--------------------

        //       页面头部
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        //       页面头部

        rangeLayout = (RelativeLayout) findViewById(R.id.rangeLayout);

        daySeekBar = (RangeSeekBar) findViewById(R.id.seekBar);
        // The day range label is bound to the view with id maxPriceText.
        rangeLabel = (TextView) findViewById(R.id.maxPriceText);

        divider1 = findViewById(R.id.line1);
        month1Text = (TextView) findViewById(R.id.month1Text);
        month1Layout = (RelativeLayout) findViewById(R.id.month1Layout);

        divider2 = findViewById(R.id.line2);
        month2Text = (TextView) findViewById(R.id.month2Text);
        month2Layout = (RelativeLayout) findViewById(R.id.month2Layout);

        divider3 = findViewById(R.id.line3);
        month3Text = (TextView) findViewById(R.id.month3Text);
        month3Layout = (RelativeLayout) findViewById(R.id.month3Layout);

        divider4 = findViewById(R.id.line4);
        month4Text = (TextView) findViewById(R.id.month4Text);
        month4Layout = (RelativeLayout) findViewById(R.id.month4Layout);

        divider5 = findViewById(R.id.line5);
        month5Text = (TextView) findViewById(R.id.month5Text);
        month5Layout = (RelativeLayout) findViewById(R.id.month5Layout);

        divider6 = findViewById(R.id.line6);
        month6Text = (TextView) findViewById(R.id.month6Text);
        month6Layout = (RelativeLayout) findViewById(R.id.month6Layout);

        divider7 = findViewById(R.id.line7);

        column1Layout = (RelativeLayout) findViewById(R.id.column1Layout);
        month1SubText = (TextView) findViewById(R.id.month1SubText);

        column2Layout = (RelativeLayout) findViewById(R.id.column2Layout);
        month2SubText = (TextView) findViewById(R.id.month2SubText);

        column3Layout = (RelativeLayout) findViewById(R.id.column3Layout);
        month3SubText = (TextView) findViewById(R.id.month3SubText);

        column4Layout = (RelativeLayout) findViewById(R.id.column4Layout);
        month4SubText = (TextView) findViewById(R.id.month4SubText);

        column5Layout = (RelativeLayout) findViewById(R.id.column5Layout);
        month5SubText = (TextView) findViewById(R.id.month5SubText);

        column6Layout = (RelativeLayout) findViewById(R.id.column6Layout);
        month6SubText = (TextView) findViewById(R.id.month6SubText);

        yearText = (TextView) findViewById(R.id.yearText);

        confirmButton = findViewById(R.id.confirmButton);
        todayButton = (ImageView) findViewById(R.id.todayButton);

        footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);

        // The order of both arrays must follow the on-screen order, because selectNum indexes them
        // directly.
        lines = new View[]{divider1, divider2, divider3, divider4, divider5, divider6, divider7};
        columnLayouts = new RelativeLayout[]{column1Layout, column2Layout, column3Layout, column4Layout, column5Layout, column6Layout};

//        --------------书写布局 -- end--------------------

//        设置页面临听者
        month1Layout.setOnClickListener(this);
        month2Layout.setOnClickListener(this);
        month3Layout.setOnClickListener(this);
        month4Layout.setOnClickListener(this);
        month5Layout.setOnClickListener(this);
        month6Layout.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);
    }

    private void initMonths(){

        // currentDay holds the number of days in the current month, not today's date; today's day
        // is read separately in the check below.
        int currentMonth = DateUtils.getMonth();
        int currentYear = DateUtils.getYear();
        int currentDay = CalendarUtils.getMaxDayOfMonth(currentYear, currentMonth);

        selectNum = getIntent().getIntExtra("selectNum", 0);
        dayNum = getIntent().getIntExtra("dayNum", 5);

        // 本月剩余不足15天时从下个月开始
        if(currentDay - DateUtils.getDay() < 15) {
            // The list starts next month when fewer than 15 days are left. In a 30-day month on
            // day 20, 30 − 20 = 10 < 15, so the list moves forward; on day 10, 20 days are left
            // and the current month starts it.
            currentMonth++;
            // Months past 12 wrap into the next year. Starting at 11 gives 11, 12, 1, 2, 3, 4,
            // with the last four in currentYear + 1. The largest raw value is 13 + 5 = 18, so one
            // subtraction of 12 is always enough.
            for(int i = 0; i < 6; i++) {
                monthInts[i] = currentMonth + i;
                monthTexts[i] = DateUtils.getMonthName(currentMonth + i + "");
                if(monthInts[i] > 12) {
                    yearInts[i] = (currentYear + 1);
                    monthInts[i] = monthInts[i] - 12;
                } else {
                    yearInts[i] = currentYear;
                }
            }
        } else {
            // Same fill as above, but starting at the current month.
            for(int i = 0; i < 6; i++) {
                monthInts[i] = currentMonth + i;
                monthTexts[i] = DateUtils.getMonthName(currentMonth + i + "");
                if(monthInts[i] > 12) {
                    yearInts[i] = (currentYear + 1);
                    monthInts[i] = monthInts[i] - 12;
                } else {
                    yearInts[i] = currentYear;
                }
            }
        }

        // The main row and the column sub-labels show the same six names.
        month1Text.setText(monthTexts[0]);
        month2Text.setText(monthTexts[1]);
        month3Text.setText(monthTexts[2]);
        month4Text.setText(monthTexts[3]);
        month5Text.setText(monthTexts[4]);
        month6Text.setText(monthTexts[5]);
        month1SubText.setText(monthTexts[0]);
        month2SubText.setText(monthTexts[1]);
        month3SubText.setText(monthTexts[2]);
        month4SubText.setText(monthTexts[3]);
        month5SubText.setText(monthTexts[4]);
        month6SubText.setText(monthTexts[5]);

        // A single year is shown only when the first and sixth months both fall in currentYear;
        // otherwise the label reads currentYear~currentYear+1, even if all six months fall in the
        // next year.
        if(currentYear ==  yearInts[0] && currentYear ==  yearInts[5]) {
            yearText.setText(currentYear + "年");
        } else {
            yearText.setText(currentYear + "~" + (currentYear+1) + "年");
        }

        // Reset must come before highlight, otherwise the previous column's 1.2 weight and hidden
        // dividers would stay.
        resetColumns();
        highlightSelected();

        // Only the seek bar's upper value is set, from the "dayNum" extra.
        daySeekBar.setSelectedMaxValue(dayNum);
    }

    /**
     * Restores every column to weight 1.0 and invisible, with all dividers shown. Column 1's
     * params are set to 1.0 before being copied, so no copy inherits a leftover 1.2 weight when
     * column 1 was the one highlighted. Columns 2–6 each get their own LayoutParams instance, so
     * the later 1.2 change to one column does not affect the others.
     */
    private void resetColumns() {
        lp = (LinearLayout.LayoutParams) column1Layout.getLayoutParams();
        lp.weight = 1.0f;
        column1Layout.setLayoutParams(lp);
        column2Layout.setLayoutParams(new LinearLayout.LayoutParams(lp));
        column3Layout.setLayoutParams(new LinearLayout.LayoutParams(lp));
        column4Layout.setLayoutParams(new LinearLayout.LayoutParams(lp));
        column5Layout.setLayoutParams(new LinearLayout.LayoutParams(lp));
        column6Layout.setLayoutParams(new LinearLayout.LayoutParams(lp));

        column1Layout.setVisibility(View.INVISIBLE);
        column2Layout.setVisibility(View.INVISIBLE);
        column3Layout.setVisibility(View.INVISIBLE);
        column4Layout.setVisibility(View.INVISIBLE);
        column5Layout.setVisibility(View.INVISIBLE);
        column6Layout.setVisibility(View.INVISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.VISIBLE);
        divider4.setVisibility(View.VISIBLE);
        divider5.setVisibility(View.VISIBLE);
        divider6.setVisibility(View.VISIBLE);
        divider7.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the chosen column and hides the two dividers on either side of it. Its weight
     * becomes 1.2 against 1.0 for the other five, a share of 1.2/6.2 ≈ 19.4% instead of 16.1%.
     */
    private void highlightSelected() {
        columnLayouts[selectNum].setVisibility(View.VISIBLE);
        lines[selectNum].setVisibility(View.INVISIBLE);
        lines[selectNum+1].setVisibility(View.INVISIBLE);

        lastLp = (LinearLayout.LayoutParams) columnLayouts[selectNum].getLayoutParams();
        lastLp.weight = 1.2f;
        columnLayouts[selectNum].setLayoutParams(lastLp);
    }

//    页面事件函数
    @Override
    public void onClick(View v) {
        // Every month tile sets selectNum and redraws the columns; confirm, back and today are
        // handled separately.
        switch (v.getId()) {
            case R.id.confirmButton:        //    确认
                Intent intent = new Intent();
                intent.putExtra("selectNum", selectNum);
                // Month is already wrapped to 1–12 and year matches it; day is the seek bar's
                // current upper value as an int.
                intent.putExtra("month", monthInts[selectNum]);
                intent.putExtra("year", yearInts[selectNum]);
                intent.putExtra("day", daySeekBar.getSelectedMaxValue().intValue());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.backLayout: //  标题头部返回按钮
                finish();
                break;
            case R.id.todayButton:          // 返回今日按钮
                // Goes back to the first month and resets the seek bar to 5, not to the dayNum
                // passed in.
                selectNum = 0;
                resetColumns();
                highlightSelected();
                daySeekBar.setSelectedMaxValue(5);
                break;
            // Each month tile sets its own index and redraws the columns; nothing is returned
            // until confirm.
            case R.id.month1Layout:
                selectNum = 0;
                resetColumns();
                highlightSelected();
                break;
            case R.id.month2Layout:
                selectNum = 1;
                resetColumns();
                highlightSelected();
                break;
            case R.id.month3Layout:
                selectNum = 2;
                resetColumns();
                highlightSelected();
                break;
            case R.id.month4Layout:
                selectNum = 3;
                resetColumns();
                highlightSelected();
                break;
            case R.id.month5Layout:
                selectNum = 4;
                resetColumns();
                highlightSelected();
                break;
            case R.id.month6Layout:
                selectNum = 5;
                resetColumns();
                highlightSelected();
                break;

            default:
                break;
        }
    }
}
