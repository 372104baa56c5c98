/*
 * A picker screen for choosing a departure time. A day wheel lists five consecutive days starting
 * at the initial time; the hour and minute wheels' item indexes are used directly as hour and
 * minute. The initial time comes from the "date_init_time" extra in yyyy-MM-dd HH:mm, or is the
 * current time. Each wheel change rewrites the summary text. Confirming builds a yyyy-MM-dd HH:mm
 * string, rejects times before the current minute, and returns the string as "date_retult_time"
 * with result code 109. Cancel or a tap on the shadow closes the screen without a result.
 */
package com.telbetro.mobile.haodaijia.dds.activity.datepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.NumericWheelAdapter;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.OnWheelChangedListener;
import com.telbetro.mobile.haodaijia.dds.widget.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener {
    private LinearLayout showLayout;
    private LinearLayout shadowLayout;
    WheelView dayWheel;
    WheelView hourWheel;
    WheelView minuteWheel;
    private TextView timeText;
    /**
     * Holds the Date behind each day-wheel index, so its length must match the five labels built
     * in onCreate.
     */
    private Date[] dates = new Date[5];
    private long initTime;
    private int year;
    private int month;

    @Override
    public final void onScrollChanged() {
        String dayText = DataUtils.formatDate("MM月dd日", dates[dayWheel.getCurrentItem()]);
        String hourText = hourWheel.getCurrentItem() + "时";
        String minuteText = minuteWheel.getCurrentItem() + "分 ";
        timeText.setText("出发时间:" + dayText + " " + hourText + minuteText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_datetime_cancel:
        case R.id.ll_shadow:
            finish();
            break;
        case R.id.btn_datetime_sure:

            DecimalFormat format = new DecimalFormat("00");

            // Only the calendar day comes from the stored Date; hour and minute come from the
            // wheels. getMonth is zero-based, hence the +1.
            year = Integer.parseInt(DataUtils.formatDate("yyyy", dates[dayWheel.getCurrentItem()]));
            month = dates[dayWheel.getCurrentItem()].getMonth() + 1;
            int date = dates[dayWheel.getCurrentItem()].getDate();

            StringBuffer dateTime = new StringBuffer();
            // DecimalFormat("00") pads to two digits, so month 3, hour 7 and minute 5 become 03,
            // 07 and 05.
            dateTime.append(year).append("-").append(format.format(month)).append("-")
                    .append(format.format(date)).append(" ")
                    .append(format.format(hourWheel.getCurrentItem()))
                    .append(":").append(format.format(minuteWheel.getCurrentItem()));

            long selectTime = DataUtils.parseDate("yyyy-MM-dd HH:mm", dateTime.toString())
                    .getTime();

            // Formatting and re-parsing the current time drops its seconds, so both values lie on
            // whole minutes.
            long currentTime = DataUtils
                    .parseDate("yyyy-MM-dd HH:mm",
                            DataUtils.formatDate("yyyy-MM-dd HH:mm", new Date())).getTime();

            // Both values lie on whole minutes, so the current minute passes with a difference of
            // 0. The minute before fails, because 60000 ms back plus 59000 is still 1000 ms short.
            if (selectTime + 59000L < currentTime) {
                DialogUtils.showMessage(this, "选择的时间不能小于当前时间");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("date_retult_time", dateTime.toString());

            setResult(109, intent);
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.date_picker_layout);

        shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
        showLayout = (LinearLayout) findViewById(R.id.ll_show);
        timeText = (TextView) findViewById(R.id.tv_time);
        // Fill-after keeps the panel at the end state of the scale animation instead of snapping
        // back.
        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
        showAnim.setFillAfter(true);
        showLayout.setAnimation(showAnim);
        Animation shadowAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_route);

        shadowLayout.setAnimation(shadowAnim);

        dayWheel = (WheelView) findViewById(R.id.day);
        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.mins);

        initTime = System.currentTimeMillis();

        if (getIntent() != null) {
            // This local shadows the field. A value that fails to parse is ignored, and the
            // current time set just above stays.
            String initTime = getIntent().getStringExtra("date_init_time");
            if (!DataUtils.isEmpty(initTime)) {
                try {
                    this.initTime = DataUtils.parseDate("yyyy-MM-dd HH:mm", initTime).getTime();
                } catch (Exception e) {}
            }
        }

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(initTime);

        year = currentTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based here, while onClick stores a one-based month in the same
        // field.
        month = currentTime.get(Calendar.MONTH);
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);

        String[] dateStringArray = new String[5];

        int i = 0;

        long time = this.initTime;
        Date date = new Date(time);

        while (i < dateStringArray.length) {
            if (i != 0) {
                // Each later entry adds exactly 24 hours, so it keeps the initial time of day;
                // only its date part is shown or used.
                time += 86400000L;
            }
            date = new Date(time);
            dates[i] = date;
            String dateString = DataUtils.formatDate("MM月dd日 ", date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dateString += " 周一";
                break;

            case Calendar.TUESDAY:
                dateString += " 周二";
                break;
            case Calendar.WEDNESDAY:
                dateString += " 周三";
                break;
            case Calendar.THURSDAY:
                dateString += " 周四";
                break;
            case Calendar.FRIDAY:
                dateString += " 周五";
                break;
            case Calendar.SATURDAY:
                dateString += " 周六";
                break;
            case Calendar.SUNDAY:
                dateString += " 周日";
                break;
            default:
                break;
            }
            dateStringArray[i] = dateString;
            i++;
        }

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int height = getWindowManager().getDefaultDisplay().getHeight();

        int fontSize = 26;

        // Displays under 800 pixels high use the smaller wheel font.
        if (height < 800) {
            fontSize = 17;
        }

        dayWheel.textSize = fontSize;
        hourWheel.textSize = fontSize;
        minuteWheel.textSize = fontSize;

        dayWheel.setCyclic(false);
        dayWheel.setAdapter(new NumericWheelAdapter(dateStringArray));
        dayWheel.setCurrentItem(dateStringArray.length);

        hourWheel.setAdapter(new NumericWheelAdapter(23, "%02d时"));
        hourWheel.setCyclic(true);
        // The hour and minute wheels start at the initial time's hour and minute.
        hourWheel.setCurrentItem(hour);

        minuteWheel.setAdapter(new NumericWheelAdapter(59, "%02d分"));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);

        // The summary for the starting positions is set here by hand, because the change listeners
        // are attached only afterwards.
        String dayText = DataUtils.formatDate("MM月dd日", dates[dayWheel.getCurrentItem()]);
        String hourText = hourWheel.getCurrentItem() + "时";
        String minuteText = minuteWheel.getCurrentItem() + "分";
        timeText.setText("出发时间:" + dayText + " " + hourText + minuteText);

        findViewById(R.id.btn_datetime_cancel).setOnClickListener(this);
        findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
        shadowLayout.setOnClickListener(this);

        dayWheel.addChangedListener(this);
        hourWheel.addChangedListener(this);
        minuteWheel.addChangedListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs 250 ms after resume, on the main thread where this Handler is created.
        new Handler().postDelayed(new WheelRefreshTask(this), 250L);
    }

}
