/*
 * Shows a wheel-based picker dialog for a date, a time or part of one, and reports the chosen
 * values to a listener. The constructor first calls checkFromatDate, which turns the format string
 * into a mode number from 0 to 5, fills the initial, minimum and maximum fields and can narrow the
 * year range. It then builds five wheels from that state and hides the parts the mode does not
 * use. Every wheel change, and the OK button, runs checkIsMaxOrMinTime, which rebuilds a date from
 * the wheels, parses it and moves the wheels back when it falls outside the bounds. Month and year
 * changes also resize the day wheel for month length and leap years.
 */
package cor.com.module.widget;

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

import cor.com.module.CoracleSdk;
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

/***
 * 自定义日期时间选择对话框
 * 
 * 
 */
public class DateTimePickerDialog extends AlertDialog implements
		View.OnClickListener {

	// 日期时间设置回调
	private final OnDateTimeSetListener mCallBack;

	/**
	 * Months with 31 days, matched as strings against the one-based month number. The static
	 * arrays it wraps are already filled here, because static fields are set before any instance
	 * field.
	 */
	final List<String> list_big = Arrays.asList(months_big);
	/**
	 * Months with 30 days; a month in neither list is treated as February.
	 */
	final List<String> list_little = Arrays.asList(months_little);

	/**
	 * Wheel indices are offsets: year index plus START_YEAR, month index 0 to 11 (the same as
	 * Calendar.MONTH), day index is day minus 1, hour index is the hour, and minute index is the
	 * minute or the minute divided by the step.
	 */
	final WheelView wv_year;
	final WheelView wv_month;
	final WheelView wv_day;
	final WheelView wv_hours;
	final WheelView wv_mins;
	private View mContenView;
	private ImageView mYearView;
	private ImageView mMonthView;
	private ImageView mDayView;
	private RelativeLayout mYearLayout;
	private RelativeLayout mMonthLayout;
	private RelativeLayout mDayLayout;

	private static final String[] months_big = { "1", "3", "5", "7", "8", "10",
			"12" };
	private static final String[] months_little = { "4", "6", "9", "11" };

	/**
	 * Instance fields rather than constants, so checkFromatDate can replace either bound from the
	 * max or min value for this dialog only.
	 */
	private int START_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 50, END_YEAR = Calendar
			.getInstance().get(Calendar.YEAR) + 50;

	/**
	 * Set to true just before onDateTimeSet; the dismiss listener reads it to choose whether to
	 * call onCancleClick, then clears it.
	 */
	private boolean isSuccess;
	/**
	 * Stay null when no bound is given or it fails to parse, and then that side of the bound check
	 * is skipped.
	 */
	private Date minDate;
	private Date maxDate;

	/**
	 * Calendar fields of minDate: month is zero-based like the wheel index, day is one-based. They
	 * stay 0 when the format does not carry that field.
	 */
	private int minMonth;
	private int minDay;
	private int minHour;
	private int minMin;

	private int maxMonth;
	private int maxDay;
	private int maxHour;
	private int maxMin;
	/**
	 * False while any wheel scrolls; OK is ignored meanwhile, so a value still in motion is not
	 * reported.
	 */
	private boolean isScrollEnd = true;
	/**
	 * Mode from checkFromatDate: 0 is date and time, 1 "yyyy-MM-dd", 2 "yyyy-MM", 3 "MM-dd", 4
	 * "HH-mm", 5 "yyyy".
	 */
	private int mFormatTime;

	/**
	 * Start at the current date and time; only the parts that initValue supplies and parses are
	 * overwritten. initMonth is zero-based.
	 */
	private int initYear;
	private int initMonth;
	private int initDay;
	private int initHour;
	private int initMin;

	/**
	 * Minute step; with a non-zero step, minute wheel item i stands for i times the step.
	 */
	private int mMinInterval;
	
	/**
	 * Last values passed to onDateTimeSet.
	 */
	private int curr_year;
	private int curr_month;
	private int curr_day;
	private int curr_hour;
	private int curr_minute;

	/***
	 * 初始化年月日
	 * 
	 * @param format
	 *            "yyyy-MM-dd" 或 "yyyy-MM" 或 "MM-dd" 或 "HH-mm" 或 "yyyy"
	 * @param initValue
	 *            初始化值
	 * @param maxValue
	 *            最大值
	 * @param minValue
	 *            最小值
	 * @param interval
	 *            分钟间隔
	 * @param context
	 * @param callback
	 */
	@SuppressLint("SimpleDateFormat")
	public DateTimePickerDialog(final Context context, String format,
			String initValue, String maxValue, String minValue, int interval,
			OnDateTimeSetListener callback) {
		super(context);
		// Reset to now ±50 before checkFromatDate narrows them.
		START_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 50;
		END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 50;
		if (interval == 0) {
			mMinInterval = 0;
		} else {
			// A non-zero interval is used as the minute step, and a zero interval is kept as 0 so
			// this never divides by zero. For example, interval 15 gives 0, 15, 30 and 45. A step
			// of 0 means the minute wheel shows every minute.
			mMinInterval = interval;
		}
		// Must run before any wheel is built, since it sets the mode, the year range and the
		// initial values the wheels read.
		mFormatTime = checkFromatDate(format, initValue, maxValue, minValue);
		mCallBack = callback;
		// checkFromatDate only returns 0 to 5, so mode 4 gets the time title and every other mode
		// the date-time title.
		switch (mFormatTime) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			setTitle(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_date_time_selection));
			break;
		case 4:
			setTitle(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_time_selection));
			break;
		default:
			break;
		}
		// Inflated with no parent; it becomes the dialog content only in show().
		mContenView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_calendar_layout, null);
		mYearView = (ImageView) mContenView.findViewById(R.id.year_view);
		mMonthView = (ImageView) mContenView.findViewById(R.id.month_view);
		mDayView = (ImageView) mContenView.findViewById(R.id.day_view);
		mYearLayout = (RelativeLayout) mContenView.findViewById(R.id.year_layout);
		mMonthLayout = (RelativeLayout) mContenView.findViewById(R.id.month_layout);
		mDayLayout = (RelativeLayout) mContenView.findViewById(R.id.day_layout);
		mContenView.findViewById(R.id.view_calendar_ok).setOnClickListener(this);
		mContenView.findViewById(R.id.view_calendar_cancel).setOnClickListener(this);
		int textSize = 0;
		// Mode 0 keeps all five wheels visible, so it gets the smaller text.
		if (mFormatTime == 0) {
			textSize = PhoneUtil.dp2px(context, 16);
		} else {
			textSize = PhoneUtil.dp2px(context, 20);
		}

		wv_year = (WheelView) mContenView.findViewById(R.id.year);
		// The year wheel spans START_YEAR to END_YEAR inclusive.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));

		// A short range does not wrap: bounds 2020 and 2024 differ by 4, so that wheel stops at
		// its ends.
		if (END_YEAR - START_YEAR <= 5) {
			wv_year.setCyclic(false);
		} else {
			wv_year.setCyclic(true);
		}
		wv_year.setLabel(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_year));
		// The index is the year offset: initial year 2024 with START_YEAR 1974 gives item 50.
		wv_year.setCurrentItem(initYear - START_YEAR);

		wv_month = (WheelView) mContenView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_month));
		// initMonth is zero-based, so it is already the wheel index.
		wv_month.setCurrentItem(initMonth);

		wv_day = (WheelView) mContenView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf((initMonth + 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(initMonth + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((initYear % 4 == 0 && initYear % 100 != 0)
					|| initYear % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_day));
		// Day 1 is item 0.
		wv_day.setCurrentItem(initDay - 1);
		wv_hours = (WheelView) mContenView.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(initHour);
		wv_mins = (WheelView) mContenView.findViewById(R.id.mins);
		NumericWheelAdapter mLinsAdapter = null;
		// Only mode 4 with a non-zero interval gets a stepped wheel. It stops wrapping when it has
		// at most 5 items: step 15 gives 60 / 15 = 4, so it does not wrap; step 10 gives 6, so it
		// wraps.
		if (mFormatTime == 4 && mMinInterval != 0) {
			mLinsAdapter = new NumericWheelAdapter(0, 59, mMinInterval, "%02d");
			if (60 / mMinInterval <= 5) {
				wv_mins.setCyclic(false);
			} else {
				wv_mins.setCyclic(true);
			}
		} else {
			mLinsAdapter = new NumericWheelAdapter(0, 59, "%02d");
			wv_mins.setCyclic(true);
			// This wheel lists every minute, so no step applies.
			mMinInterval = 0;
		}
		wv_mins.setAdapter(mLinsAdapter);
		if (mMinInterval == 0) {
			wv_mins.setCurrentItem(initMin);
		} else {
			// Rounds the initial minute up to a step: with step 15, minute 20 gives 20 / 15 + 1 =
			// 2, that is 30; minute 30 gives item 2 exactly.
			wv_mins.setCurrentItem(initMin % mMinInterval == 0 ? initMin
					/ mMinInterval : initMin / mMinInterval + 1);
			// When rounding up reaches 60 the hour moves on by one, wrapping at 24: step 15 and
			// 23:50 give (3 + 1) * 15 = 60, so the hour wheel goes to 0.
			if (initMin % mMinInterval != 0
					&& (initMin / mMinInterval + 1) * mMinInterval == 60) {
				initHour = (initHour + 1) % 24;
				wv_hours.setCurrentItem(initHour);
			}
		}

		// Runs the bound check first, then rebuilds the day adapter for the selected month and the
		// new year, because February's length depends on the year.
		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 检查该变后的值是否超出设置范围
				checkIsMaxOrMinTime(context);
				int year_num = newValue + START_YEAR;

				if (list_big.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Leap year rule: divisible by 4 but not by 100, or divisible by 400; 2024 and
					// 2000 are leap years, 1900 is not.
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else {
						// On a non-leap February, index 28 (day 29) is pulled back to index 27
						// (day 28) before the 28-day adapter is set, so the index fits the new
						// adapter.
						if (wv_day.getCurrentItem() > 27) {
							wv_day.setCurrentItem(27);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 检查该变后的值是否超出设置范围
				checkIsMaxOrMinTime(context);
				// newValue is the zero-based month index; adding 1 matches the strings in the
				// month lists.
				int month_num = newValue + 1;
				int current = wv_day.getCurrentItem() + 1;// 当前选中的日
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					// If the chosen day does not exist in the new month, the day goes back to 1
					// (index 0), not to the month's last day; for example, 31 March moved to April
					// becomes 1 April.
					if (current > 30) {
						wv_day.setCurrentItem(0);
					}
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// The year is read back from its wheel index plus START_YEAR.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						if (current > 29) {
							wv_day.setCurrentItem(0);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						if (current > 28) {
							wv_day.setCurrentItem(0);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};

		// Day, hour and minute changes cannot change a month's length, so they only run the bound
		// check.
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 检查该变后的值是否超出设置范围
				checkIsMaxOrMinTime(context);
			}
		};

		OnWheelChangedListener hourListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 检查该变后的值是否超出设置范围
				checkIsMaxOrMinTime(context);
			}
		};

		OnWheelChangedListener minListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 检查该变后的值是否超出设置范围
				checkIsMaxOrMinTime(context);
			}
		};

		// All initial setCurrentItem calls above happen before these listeners are attached.
		wv_year.addChangingListener(yearListener);
		wv_month.addChangingListener(monthListener);
		wv_day.addChangingListener(dayListener);
		wv_hours.addChangingListener(hourListener);
		wv_mins.addChangingListener(minListener);

		// One listener is shared by all five wheels, so the flag follows the latest start or
		// finish event from any of them.
		OnWheelScrollListener wheelEndListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScrollEnd = false;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				isScrollEnd = true;
			}
		};
		wv_year.addScrollingListener(wheelEndListener);
		wv_month.addScrollingListener(wheelEndListener);
		wv_day.addScrollingListener(wheelEndListener);
		wv_hours.addScrollingListener(wheelEndListener);
		wv_mins.addScrollingListener(wheelEndListener);

		// TEXT_SIZE is set straight on each wheel's field.
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		// Mode 0 shows every wheel; modes 1, 2, 3 and 5 hide hour and minute; mode 4 hides the
		// year, month and day layouts. In modes 2, 3 and 5 the image view of each date part the
		// format lacks is made visible while its wheel stays.
		switch (mFormatTime) {
		case 0:
			break;
		case 1:
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case 2:
			mDayView.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case 3:
			mYearView.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case 4:// "HH-mm"
			wv_hours.setLabel(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_hour));
			wv_mins.setLabel(CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_point));
			mYearLayout.setVisibility(View.GONE);
			mMonthLayout.setVisibility(View.GONE);
			mDayLayout.setVisibility(View.GONE);
			break;
		case 5:
			mMonthView.setVisibility(View.VISIBLE);
			mDayView.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Checks the initial values once, so a start value outside the bounds is moved to the
		// bound and a toast is shown.
		checkIsMaxOrMinTime(context);
		// OK, cancel and any other dismissal all end here; isSuccess tells a confirmed pick from
		// every other close, so each other close reports onCancleClick.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSuccess) {
					if (mCallBack != null) {
						mCallBack.onCancleClick();
					}
				}
				isSuccess = false;
			}
		});
	}

	/***
	 * 初始化,当前年月日的访问器
	 * 
	 * @param format
	 *            "yyyy-MM-dd" 或 "yyyy-MM" 或 "MM-dd" 或 "HH-mm" 或 "yyyy"
	 * @param context
	 * @param callback
	 */
	public DateTimePickerDialog(Context context, String format,
			OnDateTimeSetListener callback) {
		// The year strings are the current year ±50. They act as bounds only where the format
		// parses a bare year.
		this(context, format, "", (Calendar.getInstance().get(Calendar.YEAR) + 50) + "",
				(Calendar.getInstance().get(Calendar.YEAR) - 50) + "", 0, callback);
	}

	// 确定和取消按钮
	public void onClick(View v) {
		if (v.getId() == R.id.view_calendar_ok) {
			// A tap during scrolling is dropped, and the dialog stays open.
			if (!isScrollEnd) {
				return;
			}
			// Out of bounds: the check has already moved the wheels and shown a toast, so the
			// dialog stays open with the corrected value.
			if (checkIsMaxOrMinTime(getContext())) {
				return;
			}
			// Turns wheel indices back into values, the reverse of the offsets used to set them.
			curr_year = wv_year.getCurrentItem() + START_YEAR;
			curr_month = wv_month.getCurrentItem() + 1;
			curr_day = wv_day.getCurrentItem() + 1;
			curr_hour = wv_hours.getCurrentItem();
			// With step 15, minute item 2 is reported as 30.
			if (mMinInterval != 0) {
				curr_minute = wv_mins.getCurrentItem() * mMinInterval;
			} else {
				curr_minute = wv_mins.getCurrentItem();
			}
			if (mCallBack != null) {
				// Set before the callback so the dismiss that follows does not also report a
				// cancel.
				isSuccess = true;
				mCallBack.onDateTimeSet(curr_year, curr_month, curr_day,
						curr_hour, curr_minute);
			}
			if (isShowing()) {
				dismiss();
			}
		} else if (v.getId() == R.id.view_calendar_cancel) {
			if (isShowing()) {
				dismiss();
			}
		}
	}

	/**
	 * 
	 * 日期时间改变监听类
	 * 
	 * 
	 */
	public interface OnDateTimeSetListener {
		/**
		 * Month is 1 to 12 and day is 1-based. Parts the format does not show still carry wheel
		 * values, which start at the current date and time.
		 */
		public void onDateTimeSet(int curr_year, int curr_month, int curr_day,
				int curr_hour, int curr_minute);

		/**
		 * Called from the dismiss listener whenever the dialog closes without a confirmed pick.
		 */
		public void onCancleClick();
	}

	/**
	 * Maps screen width in pixels to a font size in steps: width 720 falls in the up-to-800 band
	 * and gives 30, and anything wider than 800 gives 32.
	 */
	public static int adjustFontSize(WindowManager wm) {
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) {
			return 10;
		} else if (screenWidth <= 320) {
			return 14;
		} else if (screenWidth <= 480) {
			return 24;

		} else if (screenWidth <= 540) {
			return 26;

		} else if (screenWidth <= 800) {
			return 30;
		} else {
			return 32;
		}
	}

	@Override
	public void show() {
		// AlertDialog sets up its own layout when first shown, so the custom view is set
		// afterwards to replace it.
		super.show();
		setContentView(mContenView);
	}
	@SuppressLint("SimpleDateFormat")
	private boolean checkIsMaxOrMinTime(Context context) {
		try {
			int cur_year = wv_year.getCurrentItem() + START_YEAR;
			int cur_month = wv_month.getCurrentItem() + 1;
			int cur_day = wv_day.getCurrentItem() + 1;
			int cur_hour = wv_hours.getCurrentItem();
			int cur_min;
			// A stepped wheel stores minute / step, so the index is scaled back: item 3 with step
			// 15 is minute 45.
			if (mMinInterval == 0) {
				cur_min = wv_mins.getCurrentItem();
			} else {
				cur_min = wv_mins.getCurrentItem() * mMinInterval;
			}
			String dateValue;
			Date date = null;
			// Fields a pattern lacks take SimpleDateFormat defaults, 1 January 1970 at 00:00; mode
			// 4 value 09-30 parses as 09:30 on that day, so it compares with a bound parsed the
			// same way.
			switch (mFormatTime) {
			case 0: // "yyyy-MM-dd HH-mm"
				dateValue = cur_year + "-" + String.format("%02d", cur_month)
						+ "-" + String.format("%02d", cur_day) + " "
						+ String.format("%02d", cur_hour) + ":"
						+ String.format("%02d", cur_min);
				date = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(dateValue);
				break;
			case 1:// "yyyy-MM-dd"
				dateValue = cur_year + "-" + String.format("%02d", cur_month)
						+ "-" + String.format("%02d", cur_day);
				date = (new SimpleDateFormat("yyyy-MM-dd")).parse(dateValue);
				break;
			case 2:// "yyyy-MM"
				dateValue = cur_year + "-" + String.format("%02d", cur_month);
				date = (new SimpleDateFormat("yyyy-MM")).parse(dateValue);
				break;
			case 3:// "MM-dd"
				dateValue = String.format("%02d", cur_month) + "-"
						+ String.format("%02d", cur_day);
				date = (new SimpleDateFormat("MM-dd")).parse(dateValue);
				break;
			case 4:// "HH-mm"
				dateValue = String.format("%02d", cur_hour) + "-"
						+ String.format("%02d", cur_min);
				date = (new SimpleDateFormat("HH-mm")).parse(dateValue);
				break;
			case 5:// "yyyy"
				dateValue = cur_year + "";
				date = (new SimpleDateFormat("yyyy")).parse(dateValue);
				break;
			default:
				break;
			}
			// Exceeds the maximum only when strictly after it; a value equal to the bound passes.
			if (maxDate != null
					&& (!date.before(maxDate) && date.getTime() != maxDate
							.getTime())) {
				Toast.makeText(context,
						CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_exceed_maximum_value), Toast.LENGTH_SHORT)
						.show();
				// Moves month and day to the bound and, in modes 0 and 4, hour and minute too; the
				// year wheel is not moved here.
				wv_month.setCurrentItem(maxMonth, true);
				wv_day.setCurrentItem(maxDay - 1, true);
				if (mFormatTime == 4 || mFormatTime == 0) {
					if (mMinInterval == 0) {
						wv_mins.setCurrentItem(maxMin);
					} else {
						// Rounds the bound's minute down to a step, so the reset value stays
						// within the bound.
						wv_mins.setCurrentItem(maxMin / mMinInterval);
					}
					wv_hours.setCurrentItem(maxHour, true);
				}
				return true;
			} else if (minDate != null
					&& (date.before(minDate) && date.getTime() != minDate
							.getTime())) {
				Toast.makeText(context,
						CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_less_minimum_value),
						Toast.LENGTH_SHORT).show();
				wv_month.setCurrentItem(minMonth, true);
				wv_day.setCurrentItem(minDay - 1, true);
				if (mFormatTime == 4 || mFormatTime == 0) {
					if (mMinInterval == 0) {
						wv_mins.setCurrentItem(minMin);
					} else {
						// Rounds the bound's minute up to a step so the reset value is not below
						// the bound: step 15 and minute 20 give item 2, minute 30.
						wv_mins.setCurrentItem(minMin % mMinInterval == 0 ? minMin
								/ mMinInterval
								: minMin / mMinInterval + 1);
					}
					wv_hours.setCurrentItem(minHour, true);
				}
				return true;
			}
		} catch (ParseException e) {
			LogUtil.e("error", e);
		}
		return false;
	}
	
	@SuppressLint("SimpleDateFormat")
	private int checkFromatDate(String format, String initValue, String maxValue, String minValue){
		// Defaults are the current date and time; each field comes from its own
		// Calendar.getInstance call.
		initYear = Calendar.getInstance().get(Calendar.YEAR);
		initMonth = Calendar.getInstance().get(Calendar.MONTH);
		initDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		initHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		initMin = Calendar.getInstance().get(Calendar.MINUTE);

		// 字符串转换成时间
		if ("yyyy-MM-dd".equalsIgnoreCase(format)) {
			try {
				// TextUtils.isEmpty is true for null and "", so an absent value keeps the current
				// date as the start.
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("yyyy-MM-dd"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initYear = calendar.get(Calendar.YEAR);
					initMonth = calendar.get(Calendar.MONTH);
					initDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("yyyy-MM-dd"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					// The maximum's year becomes the last item on the year wheel.
					END_YEAR = calendar.get(Calendar.YEAR);
					maxMonth = calendar.get(Calendar.MONTH);
					maxDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("yyyy-MM-dd"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					// The minimum's year becomes the first item on the year wheel, so index 0 is
					// the bound year.
					START_YEAR = calendar.get(Calendar.YEAR);
					minMonth = calendar.get(Calendar.MONTH);
					minDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 1;
		} else if ("yyyy-MM".equalsIgnoreCase(format)) {
			try {
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("yyyy-MM"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initYear = calendar.get(Calendar.YEAR);
					initMonth = calendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("yyyy-MM"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					END_YEAR = calendar.get(Calendar.YEAR);
					maxMonth = calendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("yyyy-MM"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					START_YEAR = calendar.get(Calendar.YEAR);
					minMonth = calendar.get(Calendar.MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			return 2;
		} else if ("MM-dd".equalsIgnoreCase(format)) {
			// This format has no year, so the year range stays at the current year ±50 and only
			// month and day are read.
			try {
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("MM-dd"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initMonth = calendar.get(Calendar.MONTH);
					initDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("MM-dd"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					maxMonth = calendar.get(Calendar.MONTH);
					maxDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("MM-dd"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					minMonth = calendar.get(Calendar.MONTH);
					minDay = calendar.get(Calendar.DAY_OF_MONTH);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			return 3;
		} else if ("HH-mm".equalsIgnoreCase(format)) {
			// Only hour and minute are read; the date fields keep their defaults.
			try {
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("HH-mm"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initHour = calendar.get(Calendar.HOUR_OF_DAY);
					initMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("HH-mm"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					maxHour = calendar.get(Calendar.HOUR_OF_DAY);
					maxMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("HH-mm"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					minHour = calendar.get(Calendar.HOUR_OF_DAY);
					minMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			return 4;
		} else if ("yyyy".equalsIgnoreCase(format)) {
			// Only years are read, so maxMonth, maxDay, minMonth and minDay stay 0.
			try {
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("yyyy"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initYear = calendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("yyyy"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					END_YEAR = calendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("yyyy"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					START_YEAR = calendar.get(Calendar.YEAR);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			return 5;
		}else{
			// Any other format, including null (equalsIgnoreCase(null) is false), is mode 0 and
			// parses all five fields with "yyyy-MM-dd HH-mm".
			try {
				if (!TextUtils.isEmpty(initValue)) {
					Date date = (new SimpleDateFormat("yyyy-MM-dd HH-mm"))
							.parse(initValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					initYear = calendar.get(Calendar.YEAR);
					initMonth = calendar.get(Calendar.MONTH);
					initDay = calendar.get(Calendar.DAY_OF_MONTH);
					initHour = calendar.get(Calendar.HOUR_OF_DAY);
					initMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(maxValue)) {
					maxDate = (new SimpleDateFormat("yyyy-MM-dd HH-mm"))
							.parse(maxValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(maxDate);
					// Every field of the maximum is kept, since mode 0 resets all of month, day,
					// hour and minute in the bound check.
					END_YEAR = calendar.get(Calendar.YEAR);
					maxMonth = calendar.get(Calendar.MONTH);
					maxDay = calendar.get(Calendar.DAY_OF_MONTH);
					maxHour = calendar.get(Calendar.HOUR_OF_DAY);
					maxMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}

			try {
				if (!TextUtils.isEmpty(minValue)) {
					minDate = (new SimpleDateFormat("yyyy-MM-dd HH-mm"))
							.parse(minValue);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(minDate);
					START_YEAR = calendar.get(Calendar.YEAR);
					minMonth = calendar.get(Calendar.MONTH);
					minDay = calendar.get(Calendar.DAY_OF_MONTH);
					minHour = calendar.get(Calendar.HOUR_OF_DAY);
					minMin = calendar.get(Calendar.MINUTE);
				}
			} catch (ParseException e) {
				LogUtil.e("error", e);
			}
			return 0;
		}
		
	}

}
