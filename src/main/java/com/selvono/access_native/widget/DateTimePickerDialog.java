/*
 * Shows a dialog of up to five scrolling wheels (year, month, day, hour, minute) and passes the
 * chosen values to an OnDateTimeSetListener. The constructor first calls checkFromatDate, which
 * turns the format string into a mode from 0 to 5, takes the initial values from the given value
 * or the current time, and stores optional upper and lower limits. The mode then sets the title,
 * the text size, which wheels are hidden and how the selection is turned into a Date. Each wheel
 * change runs checkIsMaxOrMinTime, which moves the wheels back onto a limit and shows a toast when
 * the selection passes it; month and year changes also rebuild the day wheel's range. OK reports
 * through onDateTimeSet only when scrolling has stopped and the selection is within the limits;
 * any other dismissal reports onCancleClick through the dismiss listener, and isSuccess tells the
 * two cases apart.
 */
package com.selvono.access_native.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cor.com.module.R;
import cor.com.module.util.LogUtil;
import cor.com.module.util.PhoneUtil;
import cor.com.module.widget.calendar.NumericWheelAdapter;
import cor.com.module.widget.calendar.OnWheelChangedListener;
import cor.com.module.widget.calendar.OnWheelScrollListener;
import cor.com.module.widget.calendar.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间与日期选择控件
 *
 */
public class DateTimePickerDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * callback when finished selection date
	 */
	public interface OnDateTimeSetListener {

		/**
		 * Receives the full year, month 1 to 12, day from 1, hour 0 to 23 and the minute value.
		 * When a step is set, the minute is the wheel index times the step. Only onClick calls it.
		 */
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
		/**
		 * Called from the dismiss listener whenever the dialog closes without delivering a value,
		 * including after the cancel button.
		 */
		void onCancleClick();
	}


	/**
	 * Bounds of the year wheel, whose index is the offset from START_YEAR. The constructor resets
	 * both to 50 years either side of now. checkFromatDate then replaces them with the year of any
	 * parsed limit in the formats that contain a year.
	 */
	private int START_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 50;
	private int END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 50;

	/**
	 * Months of 31 and of 30 days, matched against String.valueOf of the 1-based month. February
	 * is the one month in neither list.
	 */
	private static final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private static final String[] months_little = { "4", "6", "9", "11" };

	/**
	 * Built from the two arrays in the constructor so that contains can be used on them.
	 */
	final List<String> list_big, list_little;

	private View mContenView;
	/**
	 * Every wheel index is 0-based. Month and day are read back as index plus one, and hour as the
	 * index itself. Minute is the index times mMinInterval when the step is nonzero, and the index
	 * itself otherwise.
	 */
	final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	private ImageView mYearView, mMonthView, mDayView;
	private RelativeLayout mYearLayout, mMonthLayout, mDayLayout;
	/**
	 * Filled only in onClick, just before the callback.
	 */
	private int curr_year, curr_month, curr_day, curr_hour, curr_minute;// 当前值
	/**
	 * initMonth is Calendar's 0-based month, so it can be used directly as the month wheel index,
	 * while initDay is 1-based.
	 */
	private int initYear, initMonth, initDay, initHour, initMin;// 初始值
	/**
	 * Limit parts that checkFromatDate takes from maxValue and minValue, with months 0-based.
	 * Parts that the format lacks stay 0. checkIsMaxOrMinTime moves the wheels onto them when a
	 * limit is passed.
	 */
	private int maxMonth,maxDay,maxHour,maxMin;//最大限制值
	private int minMonth,minDay,minHour,minMin;//最小限制值
	/**
	 * A null value means no limit on that side; it stays null when the string is empty or fails to
	 * parse.
	 */
	private Date maxDate,minDate;//最大最小限制的时间值
	private final OnDateTimeSetListener mCallBack;
	/**
	 * Shared by all five wheels through one scroll listener; onClick ignores OK while it is false.
	 */
	private boolean isScrollEnd = true;//滚动是否结束
	/**
	 * Mode returned by checkFromatDate: 0 yyyy-MM-dd HH:mm, 1 yyyy-MM-dd, 2 yyyy-MM, 3 MM-dd, 4
	 * HH:mm, 5 yyyy.
	 */
	private int mFormatTime;// 格式化时间
	private int mMinInterval;//分钟滚动的最小间隔数计算
	/**
	 * Set just before onDateTimeSet so that the dismiss that follows does not also report a
	 * cancel; the dismiss listener clears it again.
	 */
	private boolean isSuccess;

	@SuppressLint("SimpleDateFormat")
	public DateTimePickerDialog(final Context context, String format, String value, String maxValue, String minValue, int minInterval,
							  OnDateTimeSetListener p) {
		super(context);
		//初始化各个数据，防止出现前面调用返回后，当前时间有变动的情况
		START_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 50;
		END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 50;
		if (minInterval==0){
			this.mMinInterval = 0;
		}else{
			// The wheel step is the requested interval. For example, 15 gives the minutes 00,
			// 15, 30 and 45.
			this.mMinInterval = minInterval;
		}


		// Must run before the wheels are built, because it sets initYear and the other initial
		// values as well as START_YEAR and END_YEAR, which the adapters and setCurrentItem calls
		// below read.
		mFormatTime = checkFromatDate(format,value,maxValue,minValue);

		mCallBack = p;
		// 解析日期
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		// 设置弹出框和属性
		switch (mFormatTime){
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
				// Every mode except 4 uses the date-time title.
				setTitle("日期时间选择");
				break;
			case 4:
				setTitle("时间选择");
				break;
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated here but only attached in show(), after super.show().
		mContenView = inflater.inflate(R.layout.view_calendar_layout, null);
		mYearView = (ImageView)mContenView.findViewById(R.id.year_view);
		mMonthView = (ImageView)mContenView.findViewById(R.id.month_view);
		mDayView = (ImageView)mContenView.findViewById(R.id.day_view);
		mYearLayout = (RelativeLayout)mContenView.findViewById(R.id.year_layout);
		mMonthLayout = (RelativeLayout)mContenView.findViewById(R.id.month_layout);
		mDayLayout = (RelativeLayout)mContenView.findViewById(R.id.day_layout);
		// Both buttons are handled in onClick, which tells them apart by view id.
		mContenView.findViewById(R.id.view_calendar_ok).setOnClickListener(this);
		mContenView.findViewById(R.id.view_calendar_cancel).setOnClickListener(this);

		//动态设置字体大小
		int textSize = 0;
		// The full date-time mode shows five wheels, so it gets the smaller 16dp text; every other
		// mode uses 20dp.
		if(mFormatTime == 0){//日期时间
			textSize = PhoneUtil.dp2px(context, 16);
		}else{
			textSize = PhoneUtil.dp2px(context, 20);
		}
		// 年
		wv_year = (WheelView) mContenView.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		// A span of five years or fewer does not wrap. For example, a minValue year of 2020 and a
		// maxValue year of 2023 give four items, so the wheel is not cyclic.
		if(END_YEAR-START_YEAR <= 5 ){
			wv_year.setCyclic(false);
		}else{
			wv_year.setCyclic(true);
		}

		wv_year.setLabel("年");// 添加文字
		// With the default bounds, the current year is at index 50.
		wv_year.setCurrentItem(initYear - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) mContenView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// initMonth is 0-based, so it is already the index; index 2 shows 3.
		wv_month.setCurrentItem(initMonth);

		// 日
		wv_day = (WheelView) mContenView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(initMonth + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(initMonth + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			//闰年条件
			if ((initYear % 4 == 0 && initYear % 100 != 0) || initYear % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(initDay - 1);

		// 时
		wv_hours = (WheelView) mContenView.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		// The hour value is its own index, from 0 to 23.
		wv_hours.setCurrentItem(initHour);

		// 分
		wv_mins = (WheelView) mContenView.findViewById(R.id.mins);
		NumericWheelAdapter minsAdapter;
		// Any nonzero step gives a stepped minute wheel, matching the index being multiplied by
		// mMinInterval when read back.
		if(mMinInterval != 0){//根据分钟定制来条件的
			// With step 15, the adapter shows 00, 15, 30 and 45; the %02d format pads single
			// digits.
			minsAdapter = new NumericWheelAdapter(0, 59,mMinInterval,"%02d");
			// Integer division makes any step of 11 or more leave five or fewer items, so the
			// wheel does not wrap. Step 12 gives 60/12 = 5 and no wrapping, while step 10 gives 6
			// and wraps.
			if(60/mMinInterval <= 5 ){
				wv_mins.setCyclic(false);
			}else{
				wv_mins.setCyclic(true);
			}
		}else{
			minsAdapter = new NumericWheelAdapter(0, 59,"%02d");
			wv_mins.setCyclic(true);
		}
		wv_mins.setAdapter(minsAdapter);

		if(mMinInterval == 0){
			wv_mins.setCurrentItem(initMin);
		}else{
			// Rounds up to the next step. With step 15 and initMin 20, 20 % 15 is 5, so the index
			// is 20 / 15 + 1 = 2, which shows 30.
			wv_mins.setCurrentItem(initMin%mMinInterval==0?initMin/mMinInterval:initMin/mMinInterval+1);
			// When initMin is rounded up to 60, the hour wheel is moved one ahead, 23 wrapping
			// to 0. For example, step 4 with minutes 57 to 59 gives 15 × 4 = 60.
			if(initMin%mMinInterval!=0 && (initMin/mMinInterval+1)*mMinInterval==60){
				initHour = (initHour + 1) % 24;
				wv_hours.setCurrentItem(initHour);
			}
		}


		// Attached to the year wheel only, so newValue is the year index and n_year is the chosen
		// year, used for February's length.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当前值验证是否是最大最小值
				checkIsMaxOrMinTime(context);

				int n_year = newValue + START_YEAR;// 当前选中的年份

				if (list_big.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((n_year % 4 == 0 && n_year % 100 != 0) || n_year % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else {
						// A day past 28 is moved to the first day before the 28-day adapter is
						// set, so the index stays inside the shorter range.
						if(wv_day.getCurrentItem()+1 > 28){
							wv_day.setCurrentItem(0);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}


			}
		};
		// Attached to the month wheel. It rebuilds the day range for the new month and takes the
		// leap year from the year wheel.
		OnWheelChangedListener months_weel = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当前值验证是否是最大最小值
				checkIsMaxOrMinTime(context);
				// 判断大小月及是否闰年,用来确定"日"的数据
				int n_month = newValue + 1;

				// The day is read before the adapter is swapped, so it can be compared with the
				// new month's length. For example, day 31 moving to April (30 days) goes back to
				// day 1.
				int n_day = wv_day.getCurrentItem()+1;

				if (list_big.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(n_month))) {
					if(n_day > 30){
						wv_day.setCurrentItem(0);
					}
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// The same leap-year rule as above, applied to the year index plus START_YEAR.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
						if(n_day > 29){
							wv_day.setCurrentItem(0);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					}
					else{
						if(n_day > 28){
							wv_day.setCurrentItem(0);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}

			}
		};


		// Day, hour and minute changes affect no other wheel's range, so these three listeners
		// only run the limit check.
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当前值验证是否是最大最小值
				checkIsMaxOrMinTime(context);
			}
		};

		OnWheelChangedListener hoursListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当前值验证是否是最大最小值
				checkIsMaxOrMinTime(context);
			}
		};

		OnWheelChangedListener minsListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当前值验证是否是最大最小值
				checkIsMaxOrMinTime(context);
			}
		};

		//滚动结束和开始的监听器
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			// One instance serves all five wheels, so isScrollEnd follows whichever wheel last
			// started or stopped scrolling.
			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScrollEnd = false;
			}

			public void onScrollingFinished(WheelView wheel) {
				isScrollEnd = true;
			}
		};

		// The change listeners are added only after the initial setCurrentItem calls above, so
		// setting the initial values cannot run the limit check through them; the check runs once
		// explicitly after the visibility switch.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(months_weel);
		wv_day.addChangingListener(dayListener);
		wv_hours.addChangingListener(hoursListener);
		wv_mins.addChangingListener(minsListener);

		wv_year.addScrollingListener(scrollListener);
		wv_month.addScrollingListener(scrollListener);
		wv_day.addScrollingListener(scrollListener);
		wv_hours.addScrollingListener(scrollListener);
		wv_mins.addScrollingListener(scrollListener);

		// TEXT_SIZE is set directly as a field on each wheel.
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		//根据格式化时间来进行显示控制
		switch (mFormatTime){
			case 0:
				break;
			case 1://yyyy-MM-dd
				wv_hours.setVisibility(View.GONE);
				wv_mins.setVisibility(View.GONE);
				break;
			case 2://yyyy-MM
				// Modes 2, 3 and 5 leave the unused date wheels in the layout and only make the
				// matching ImageView visible; mode 4 hides the whole date layouts instead.
				mDayView.setVisibility(View.VISIBLE);
				wv_hours.setVisibility(View.GONE);
				wv_mins.setVisibility(View.GONE);
				break;
			case 3://MM-dd
				mYearView.setVisibility(View.VISIBLE);
				wv_hours.setVisibility(View.GONE);
				wv_mins.setVisibility(View.GONE);
				break;
			case 4://HH:mm
				// Only the time-only mode labels the hour and minute wheels.
				wv_hours.setLabel("时");// 添加文字
				wv_mins.setLabel("分");// 添加文字
				mYearLayout.setVisibility(View.GONE);
				mMonthLayout.setVisibility(View.GONE);
				mDayLayout.setVisibility(View.GONE);
				break;
			case 5://yyyy
				mMonthView.setVisibility(View.VISIBLE);
				mDayView.setVisibility(View.VISIBLE);
				wv_hours.setVisibility(View.GONE);
				wv_mins.setVisibility(View.GONE);
				break;
		}

		//进来对一次最大最小值验证
		checkIsMaxOrMinTime(context);

		//取消事件 的监听事件
		this.setOnDismissListener(new OnDismissListener() {
			// Runs on every dismissal, whether after OK, after cancel or from any other way of
			// closing.
			public void onDismiss(DialogInterface dialog) {
				//点击取消事件的回调
				if(!isSuccess && mCallBack != null)
					mCallBack.onCancleClick();
				// Cleared so that a later showing of the same dialog reports a cancel again.
				isSuccess = false;
			}
		});
	}

	public DateTimePickerDialog(Context context, String format, OnDateTimeSetListener p) {
		// This passes the default year bounds taken from the current time, the later one as
		// maxValue and the earlier one as minValue. The empty value means the current time is the
		// initial value.
		this(context, format, "",  (Calendar.getInstance().get(Calendar.YEAR) + 50) + "",(Calendar.getInstance().get(Calendar.YEAR) - 50) + "",0, p);
	}

	/**
	 * 弹出框点击事件的回调
	 */
	public void onClick(View v) {
		// Cancel only closes the dialog, so the listener reports onCancleClick. The selected value
		// is delivered only through view_calendar_ok.
		if (v.getId() == R.id.view_calendar_cancel) {
			if (isShowing())
				dismiss();
		}else if (v.getId() == R.id.view_calendar_ok) {
			// OK is ignored while a wheel is still moving, because its current item may not be
			// final yet.
			if(!isScrollEnd){
				return;
			}
			//超出最大或最小值时不回调
			if(checkIsMaxOrMinTime(getContext())){
				// An out-of-range selection has just been moved back onto the limit by the check,
				// so the dialog stays open and the user must press OK again.
				return;
			}
			// Turns indexes into values the same way checkIsMaxOrMinTime does, so what is
			// delivered is exactly what was checked.
			curr_year =wv_year.getCurrentItem() + START_YEAR;
			curr_month = wv_month.getCurrentItem() + 1;
			curr_day = wv_day.getCurrentItem() + 1;
			curr_hour = wv_hours.getCurrentItem();
			if(mMinInterval != 0){
				// With step 15, index 3 gives minute 45.
				curr_minute = wv_mins.getCurrentItem() * mMinInterval;
			}else{
				curr_minute = wv_mins.getCurrentItem();
			}

			if(mCallBack !=null){
				// Set before the callback so that the dismiss below does not report a cancel.
				isSuccess = true;
				mCallBack.onDateTimeSet(curr_year, curr_month, curr_day, curr_hour, curr_minute);
			}

			if (isShowing())
				dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// Content is attached after super.show(), and the same view built in the constructor is
		// used each time.
		setContentView(mContenView);
	}

	/**
	 * 字体大小
	 */
	public static int adjustFontSize(WindowManager wm) {
		// Maps the display width in pixels to a text size by fixed bands. For example, a width of
		// 720 falls in the band up to 800 and returns 30.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) { // 240X320 屏幕
			return 10;
		} else if (screenWidth <= 320) { // 320X480 屏幕
			return 14;
		} else if (screenWidth <= 480) { // 480X800 或 480X854 屏幕
			return 24;
		} else if (screenWidth <= 540) { // 540X960 屏幕
			return 26;
		} else if (screenWidth <= 800) { // 宽度不超过 800 的屏幕
			return 30;
		} else { // 宽度大于 800 的屏幕
			return 32;
		}
	}

	/**
	 * 验证是否是最大最小值
	 * @return true 为超出
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean checkIsMaxOrMinTime(Context context){
		Date currDate = null;
		try {
			// Rebuilds the selection from the wheel indexes as onClick does, formats it as text in
			// the active mode's pattern and parses it back. This way only the fields that the mode
			// shows take part in the comparison.
			int curr_year =wv_year.getCurrentItem() + START_YEAR;
			int curr_month = wv_month.getCurrentItem() + 1;
			int curr_day = wv_day.getCurrentItem() + 1;
			int curr_hour = wv_hours.getCurrentItem();
			int curr_minute;
			if(mMinInterval == 0){
				curr_minute = wv_mins.getCurrentItem();
			}else{
				curr_minute = wv_mins.getCurrentItem() * mMinInterval;
			}

			switch (mFormatTime){
				case 0:
					// For example, 2024, 3, 5, 9 and 7 become "2024-03-05 09:07".
					String tempDay = curr_year+"-"+String.format("%02d",curr_month)+"-"+String.format("%02d",curr_day)
							+" "+String.format("%02d",curr_hour)+":"+String.format("%02d",curr_minute);
					currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tempDay);
					break;
				case 1:
					String tempDay_temp = curr_year+"-"+String.format("%02d",curr_month)+"-"+String.format("%02d",curr_day);
					currDate = new SimpleDateFormat("yyyy-MM-dd").parse(tempDay_temp);
					break;
				case 2:
					String tempDay_temp_yyyyMM = curr_year+"-"+String.format("%02d",curr_month);
					currDate = new SimpleDateFormat("yyyy-MM").parse(tempDay_temp_yyyyMM);
					break;
				case 3:
					String tempDay_temp_MMdd = String.format("%02d",curr_month)+"-"+String.format("%02d",curr_day);
					// MM-dd and HH:mm text parses into a Date in SimpleDateFormat's default year
					// 1970. The limits were parsed the same way, so the comparison is on month and
					// day, or on time, alone.
					currDate = new SimpleDateFormat("MM-dd").parse(tempDay_temp_MMdd);
					break;
				case 4:
					String tempDay_temp_HHmm = String.format("%02d",curr_hour)+":"+String.format("%02d",curr_minute);
					currDate = new SimpleDateFormat("HH:mm").parse(tempDay_temp_HHmm);
					break;
				case 5:
					String tempDay_temp_yyyy = curr_year+"";
					currDate = new SimpleDateFormat("yyyy").parse(tempDay_temp_yyyy);
					break;
				default:
					break;
			}

			// True only when the selection is strictly later than maxDate; a selection equal to
			// the limit is accepted.
			if(maxDate !=null && (!currDate.before(maxDate) && currDate.getTime()!=maxDate.getTime())){
				Toast.makeText(context,"超过最大设定时间值!",Toast.LENGTH_SHORT).show();
				//超过最大值
				wv_month.setCurrentItem(maxMonth,true);
				wv_day.setCurrentItem(maxDay-1,true);
				// Hour and minute are reset only in the two modes that show them.
				if(mFormatTime == 4 || mFormatTime == 0){//时间
					if(mMinInterval == 0){
						wv_mins.setCurrentItem(maxMin);
					}else{
						// This rounds the limit minute down to a wheel step, so the reset value
						// stays within the limit.
						wv_mins.setCurrentItem(maxMin/mMinInterval);
					}
					wv_hours.setCurrentItem(maxHour,true);
				}
				// Returning true makes onClick keep this selection from being delivered.
				return true;
			}else if(minDate != null && (currDate.before(minDate) && currDate.getTime()!=minDate.getTime())){
				Toast.makeText(context,"小于最小设定时间值!",Toast.LENGTH_SHORT).show();
				//小于最小值
				wv_month.setCurrentItem(minMonth,true);
				wv_day.setCurrentItem(minDay-1,true);
				if(mFormatTime == 4 || mFormatTime == 0){//时间
					if(mMinInterval == 0){
						wv_mins.setCurrentItem(minMin);
					}else{
						// Rounds the minimum minute up to a step so the reset value is not below
						// the limit. With step 15 and minMin 20, the index is 2, which is minute
						// 30.
						wv_mins.setCurrentItem(minMin%mMinInterval==0?minMin/mMinInterval:minMin/mMinInterval+1);
					}
					wv_hours.setCurrentItem(minHour,true);
				}
				return true;
			}


		} catch (ParseException e) {
			// A parse failure is logged, and the selection is treated as within range.
			LogUtil.e("error", e);
		}
		return false;
	}

	/**
	 * 通过时间格式来对当前年月与设定时间最大值、最小值赋初值
	 * @return 时间格式类型
	 */
	@SuppressLint("SimpleDateFormat")
	private int checkFromatDate(String format, String value, String maxValue, String minValue){
		// The defaults come from the current time, so any part that the value string lacks, or
		// fails to parse, keeps today's value.
		initYear = Calendar.getInstance().get(Calendar.YEAR);
		initMonth = Calendar.getInstance().get(Calendar.MONTH);
		initDay = Calendar.getInstance().get(Calendar.DATE);
		initHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		initMin = Calendar.getInstance().get(Calendar.MINUTE);

		//判断时间格式化
		if("yyyy-MM-dd".equalsIgnoreCase(format)){
			// Formats are matched ignoring case. Each known format parses value, maxValue and
			// minValue in separate try blocks, so one bad string does not stop the other two.
			try {
				if(!TextUtils.isEmpty(value)){
					Date initDate = new SimpleDateFormat("yyyy-MM-dd").parse(value);
					Calendar initCalendar = Calendar.getInstance();
					initCalendar.setTime(initDate);
					initYear = initCalendar.get(Calendar.YEAR);
					initMonth = initCalendar.get(Calendar.MONTH);
					initDay = initCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(maxValue)){
					maxDate = new SimpleDateFormat("yyyy-MM-dd").parse(maxValue);
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.setTime(maxDate);
					// The year limits also become the year wheel's bounds through START_YEAR and
					// END_YEAR. A limit that is empty or fails to parse leaves maxDate null and
					// applies no limit.
					END_YEAR = maxCalendar.get(Calendar.YEAR);
					maxMonth = maxCalendar.get(Calendar.MONTH);
					maxDay = maxCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(minValue)) {
					minDate = new SimpleDateFormat("yyyy-MM-dd").parse(minValue);
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.setTime(minDate);
					START_YEAR = minCalendar.get(Calendar.YEAR);
					minMonth = minCalendar.get(Calendar.MONTH);
					minDay = minCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			// Each known format returns here, so the full date-time parsing at the end runs only
			// for a format that matches none of the five.
			return 1;
		}else if("yyyy-MM".equalsIgnoreCase(format)){

			try {
				if(!TextUtils.isEmpty(value)){
					Date initDate = new SimpleDateFormat("yyyy-MM").parse(value);
					Calendar initCalendar = Calendar.getInstance();
					initCalendar.setTime(initDate);
					initYear = initCalendar.get(Calendar.YEAR);
					initMonth = initCalendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(maxValue)){
					maxDate = new SimpleDateFormat("yyyy-MM").parse(maxValue);
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.setTime(maxDate);
					END_YEAR = maxCalendar.get(Calendar.YEAR);
					maxMonth = maxCalendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(minValue)) {
					minDate = new SimpleDateFormat("yyyy-MM").parse(minValue);
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.setTime(minDate);
					START_YEAR = minCalendar.get(Calendar.YEAR);
					minMonth = minCalendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 2;

		}else if("MM-dd".equalsIgnoreCase(format)){

			try {
				if(!TextUtils.isEmpty(value)){
					// This branch leaves initYear at the current year, which therefore decides
					// February's length on the day wheel.
					Date initDate = new SimpleDateFormat("MM-dd").parse(value);
					Calendar initCalendar = Calendar.getInstance();
					initCalendar.setTime(initDate);
					initMonth = initCalendar.get(Calendar.MONTH);
					initDay = initCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(maxValue)){
					maxDate = new SimpleDateFormat("MM-dd").parse(maxValue);
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.setTime(maxDate);
					maxMonth = maxCalendar.get(Calendar.MONTH);
					maxDay = maxCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(minValue)) {
					minDate = new SimpleDateFormat("MM-dd").parse(minValue);
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.setTime(minDate);
					minMonth = minCalendar.get(Calendar.MONTH);
					minDay = minCalendar.get(Calendar.DATE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 3;

		}else if("HH:mm".equalsIgnoreCase(format)){

			try {
				if(!TextUtils.isEmpty(value)){
					// Only hour and minute are taken; the date parts keep the current date.
					Date initDate = new SimpleDateFormat("HH:mm").parse(value);
					Calendar initCalendar = Calendar.getInstance();
					initCalendar.setTime(initDate);
					initHour = initCalendar.get(Calendar.HOUR_OF_DAY);
					initMin = initCalendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(maxValue)){
					maxDate = new SimpleDateFormat("HH:mm").parse(maxValue);
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.setTime(maxDate);
					maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);
					maxMin = maxCalendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(minValue)) {
					minDate = new SimpleDateFormat("HH:mm").parse(minValue);
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.setTime(minDate);
					minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
					minMin = minCalendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 4;
		}else if("yyyy".equalsIgnoreCase(format)){
			try {
				if(!TextUtils.isEmpty(value)){
					Date initDate = new SimpleDateFormat("yyyy").parse(value);
					Calendar initCalendar = Calendar.getInstance();
					initCalendar.setTime(initDate);
					initYear = initCalendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(maxValue)){
					maxDate = new SimpleDateFormat("yyyy").parse(maxValue);
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.setTime(maxDate);
					// Only the year bounds change in this mode; the month and day limits stay 0.
					END_YEAR = maxCalendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			try {
				if(!TextUtils.isEmpty(minValue)) {
					minDate = new SimpleDateFormat("yyyy").parse(minValue);
					Calendar minCalendar = Calendar.getInstance();
					minCalendar.setTime(minDate);
					START_YEAR = minCalendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 5;
		}

		//初始化赋值
		try {
			// Any other format string, including null (equalsIgnoreCase is false for null), is
			// read as yyyy-MM-dd HH:mm and gives mode 0.
			if(!TextUtils.isEmpty(value)){
				Date initDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
				Calendar initCalendar = Calendar.getInstance();
				initCalendar.setTime(initDate);
				initYear = initCalendar.get(Calendar.YEAR);
				initMonth = initCalendar.get(Calendar.MONTH);
				initDay = initCalendar.get(Calendar.DATE);
				initHour = initCalendar.get(Calendar.HOUR_OF_DAY);
				initMin = initCalendar.get(Calendar.MINUTE);
			}
		} catch (ParseException e) {
			LogUtil.e("error", e);
		}

		//最大最小值
		try {
			if(!TextUtils.isEmpty(maxValue)){
				// A maxValue in a different pattern, such as a year alone, throws here and is
				// logged, leaving maxDate null.
				maxDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(maxValue);
				Calendar maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(maxDate);
				END_YEAR = maxCalendar.get(Calendar.YEAR);
				maxMonth = maxCalendar.get(Calendar.MONTH);
				maxDay = maxCalendar.get(Calendar.DATE);
				maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);
				maxMin = maxCalendar.get(Calendar.MINUTE);
			}
		} catch (ParseException e) {
			LogUtil.e("error", e);
		}
		try {
			if(!TextUtils.isEmpty(minValue)) {
				minDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(minValue);
				Calendar minCalendar = Calendar.getInstance();
				minCalendar.setTime(minDate);
				START_YEAR = minCalendar.get(Calendar.YEAR);
				minMonth = minCalendar.get(Calendar.MONTH);
				minDay = minCalendar.get(Calendar.DATE);
				minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
				minMin = minCalendar.get(Calendar.MINUTE);
			}
		} catch (ParseException e) {
			LogUtil.e("error", e);
		}
		// Mode 0 shows all five wheels and compares the full date and time against the limits.
		return 0;
	}
}
