/*
 * Lets the user pick a start date and an end date with one set of year, month and day wheels that
 * both dates share. Tapping the start or end label or number selects which date the wheels edit
 * and turns the wheels to that date. Each user change to a wheel writes the chosen date into the
 * public fields. If start would then fall after end, the other date is pulled level with it.
 * setValue seeds both dates, and dismiss hands the final range to CanimalsDiary.dismissDatePicker.
 */
package com.dalnodor.canimalsdiary;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DatePickerDialog
  extends Dialog
{
  private WheelView mYearWheel;
  private WheelView mMonthWheel;
  private WheelView mDayWheel;
  private TextView mStartDayTextView;
  private TextView mEndDayTextView;
  private TextView mStartDayNumberView;
  private TextView mEndDayNumberView;
  private LinearLayout mStartDayLine;
  private LinearLayout mEndDayLine;
  /**
   * Starts true, so wheel changes edit the start date until the end row is tapped.
   */
  private boolean mIsStartDay = true;
  /**
   * True only while setWheel is turning the wheels.
   */
  private boolean mIsSettingWheel = false;
  
  /**
   * Months and days are 1-based. All six fields stay 0 until setValue or a wheel change assigns
   * them.
   */
  public int startYear = 0;
  public int startMonth = 0;
  public int startDay = 0;
  public int endYear = 0;
  public int endMonth = 0;
  public int endDay = 0;
  
  public DatePickerDialog(Context context)
  {
    super(context);
    this.mContext = context;
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.datepicker);
    
    this.mYearWheel = findViewById(R.id.year_wheel);
    this.mMonthWheel = findViewById(R.id.month_wheel);
    this.mDayWheel = findViewById(R.id.day_wheel);
    this.mStartDayTextView = findViewById(R.id.start_day_text);
    this.mEndDayTextView = findViewById(R.id.end_day_text);
    this.mStartDayNumberView = findViewById(R.id.start_day_number);
    this.mEndDayNumberView = findViewById(R.id.end_day_number);
    this.mStartDayLine = findViewById(R.id.start_day_line);
    this.mEndDayLine = findViewById(R.id.end_day_line);
    
    // Updates the selected date and keeps the start date from passing the end date
    OnWheelChangedListener listener = new OnWheelChangedListener()
    {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue)
      {
        // setWheel only shows a date that the fields already hold; its half-turned wheels are no
        // date to write or clamp.
        if (DatePickerDialog.this.mIsSettingWheel)
        {
          return;
        }
        if (DatePickerDialog.this.mIsStartDay)
        {
          // Wheel indices are turned into values by offset, e.g. year index 50, month index 2 and
          // day index 14 become 2020.3.15.
          DatePickerDialog.this.startYear = (DatePickerDialog.this.mYearWheel.getCurrentItem() + MinYear);
          DatePickerDialog.this.startMonth = (DatePickerDialog.this.mMonthWheel.getCurrentItem() + 1);
          DatePickerDialog.this.startDay = (DatePickerDialog.this.mDayWheel.getCurrentItem() + 1);
          DatePickerDialog.this.mStartDayNumberView.setText(DatePickerDialog.this.startYear + "." + DatePickerDialog.this.startMonth + "." + DatePickerDialog.this.startDay);
          
          // Calendar months are 0-based, hence the minus one. The lenient default Calendar rolls
          // day overflow forward, so a picked 2.31 compares as early March.
          Calendar startCal = Calendar.getInstance();
          startCal.set(DatePickerDialog.this.startYear, DatePickerDialog.this.startMonth - 1, DatePickerDialog.this.startDay);
          Calendar endCal = Calendar.getInstance();
          endCal.set(DatePickerDialog.this.endYear, DatePickerDialog.this.endMonth - 1, DatePickerDialog.this.endDay);
          // If start is later than end, the end date is set equal to start and its label is
          // refreshed.
          if (startCal.compareTo(endCal) > 0)
          {
            DatePickerDialog.this.endYear = DatePickerDialog.this.startYear;
            DatePickerDialog.this.endMonth = DatePickerDialog.this.startMonth;
            DatePickerDialog.this.endDay = DatePickerDialog.this.startDay;
            DatePickerDialog.this.mEndDayNumberView.setText(DatePickerDialog.this.endYear + "." + DatePickerDialog.this.endMonth + "." + DatePickerDialog.this.endDay);
          }
        }
        else
        {
          // Mirrors the start branch: the end date is written, and an earlier end pulls the start
          // date back to match it.
          DatePickerDialog.this.endYear = (DatePickerDialog.this.mYearWheel.getCurrentItem() + MinYear);
          DatePickerDialog.this.endMonth = (DatePickerDialog.this.mMonthWheel.getCurrentItem() + 1);
          DatePickerDialog.this.endDay = (DatePickerDialog.this.mDayWheel.getCurrentItem() + 1);
          DatePickerDialog.this.mEndDayNumberView.setText(DatePickerDialog.this.endYear + "." + DatePickerDialog.this.endMonth + "." + DatePickerDialog.this.endDay);
          
          Calendar startCal = Calendar.getInstance();
          startCal.set(DatePickerDialog.this.startYear, DatePickerDialog.this.startMonth - 1, DatePickerDialog.this.startDay);
          Calendar endCal = Calendar.getInstance();
          endCal.set(DatePickerDialog.this.endYear, DatePickerDialog.this.endMonth - 1, DatePickerDialog.this.endDay);
          if (startCal.compareTo(endCal) > 0)
          {
            DatePickerDialog.this.startYear = DatePickerDialog.this.endYear;
            DatePickerDialog.this.startMonth = DatePickerDialog.this.endMonth;
            DatePickerDialog.this.startDay = DatePickerDialog.this.endDay;
            DatePickerDialog.this.mStartDayNumberView.setText(DatePickerDialog.this.startYear + "." + DatePickerDialog.this.startMonth + "." + DatePickerDialog.this.startDay);
          }
        }
      }
    };
    // Years 1970..2037 map to indices 0..67.
    this.mYearWheel.setViewAdapter(new NumericWheelAdapter(this.mContext, MinYear, MaxYear));
    // Index 0 is 1970 on the year wheel and 1 on the month and day wheels.
    this.mYearWheel.setCurrentItem(0);
    this.mYearWheel.addChangingListener(listener);
    
    this.mMonthWheel.setViewAdapter(new NumericWheelAdapter(this.mContext, 1, 12));
    this.mMonthWheel.setCurrentItem(0);
    this.mMonthWheel.addChangingListener(listener);
    
    // The day wheel offers 1 to 31 whatever the month.
    this.mDayWheel.setViewAdapter(new NumericWheelAdapter(this.mContext, 1, 31));
    this.mDayWheel.setCurrentItem(0);
    this.mDayWheel.addChangingListener(listener);
    
    View.OnClickListener startDayClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The flag decides which date the user's next wheel changes write to.
        DatePickerDialog.this.mIsStartDay = true;
        
        DatePickerDialog.this.setWheel(DatePickerDialog.this.startYear, DatePickerDialog.this.startMonth, DatePickerDialog.this.startDay);
        
        // The two lines swap between two colors to mark which date the wheels are editing.
        DatePickerDialog.this.mStartDayLine.setBackgroundColor(-2697514);
        DatePickerDialog.this.mEndDayLine.setBackgroundColor(14079702);
      }
    };
    // The label and the number view share one listener, so tapping either selects the start date.
    this.mStartDayTextView.setOnClickListener(startDayClickListener);
    this.mStartDayNumberView.setOnClickListener(startDayClickListener);
    
    View.OnClickListener endDayClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        DatePickerDialog.this.mIsStartDay = false;
        
        DatePickerDialog.this.setWheel(DatePickerDialog.this.endYear, DatePickerDialog.this.endMonth, DatePickerDialog.this.endDay);
        
        DatePickerDialog.this.mEndDayLine.setBackgroundColor(-2697514);
        DatePickerDialog.this.mStartDayLine.setBackgroundColor(14079702);
      }
    };
    this.mEndDayTextView.setOnClickListener(endDayClickListener);
    this.mEndDayNumberView.setOnClickListener(endDayClickListener);
  }
  
  /**
   * MinYear is also the offset between a year and its wheel index, e.g. 2020 is index 50.
   */
  public final int MinYear = 1970;
  public final int MaxYear = 2037;
  private Context mContext;
  /**
   * Turns the wheels to a date without writing it, by raising mIsSettingWheel around the
   * setCurrentItem calls so the change listener returns early. The day adapter is rebuilt from
   * Calendar.getMaximum(DAY_OF_MONTH), which is the largest day of any month (31), so the day
   * range does not change. The order is day, then year, then month.
   */
  public void setWheel(int year, int month, int day)
  {
    Calendar cal = Calendar.getInstance();
    cal.set(year, month, day);
    this.mIsSettingWheel = true;
    this.mDayWheel.setViewAdapter(new NumericWheelAdapter(this.mContext, 1, cal.getMaximum(Calendar.DAY_OF_MONTH)));
    // Converts the 1-based day to a wheel index, e.g. day 15 becomes index 14.
    this.mDayWheel.setCurrentItem(day - 1);
    this.mYearWheel.setCurrentItem(year - MinYear);
    this.mMonthWheel.setCurrentItem(month - 1);
    this.mIsSettingWheel = false;
  }
  
  /**
   * The fields are assigned here, as setWheel only turns the wheels to them. Afterwards start is
   * shown as selected.
   */
  public void setValue(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay)
  {
    this.startYear = startYear;
    this.startMonth = startMonth;
    this.startDay = startDay;
    this.endYear = endYear;
    this.endMonth = endMonth;
    this.endDay = endDay;
    
    setWheel(startYear, startMonth, startDay);
    this.mStartDayTextView.setBackgroundColor(16777215);
    
    this.mStartDayNumberView.setText(startYear + "." + startMonth + "." + startDay);
    this.mEndDayNumberView.setText(endYear + "." + endMonth + "." + endDay);
    
    // Editing restarts on the start date, which matches the wheels that setWheel has just turned.
    this.mIsStartDay = true;
    
    this.mStartDayLine.setBackgroundColor(-2697514);
    this.mEndDayLine.setBackgroundColor(14079702);
  }
  
  /**
   * Any dismissal passes the current six fields to CanimalsDiary.dismissDatePicker, and it does so
   * after the dialog has closed.
   */
  @Override
  public void dismiss()
  {
    super.dismiss();
    
    CanimalsDiary.dismissDatePicker(this.startYear, this.startMonth, this.startDay, this.endYear, this.endMonth, this.endDay);
  }
}
