package com.qualalia.rhealthpartner.utils;

import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.adapters.MaterialCalendarAdapter;
import com.qualalia.rhealthpartner.fragments.MaterialCalendarFragmentPage;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All calendar state is static and shared by every caller; mMonth is 0-based, -1 means not yet
 * initialised.
 */
public class MaterialCalendar {

	public static int mYear = -1;
	public static int mMonth = -1;
	public static int mCurrentDay = -1;
	public static int mNumDaysInMonth = -1;
    public static int mSelectedDay = -1;

    protected static int mCurrentYear = -1;
	protected static int mCurrentMonth = -1;
	public static int mFirstDay = -1;

	/**
	 * Loads today's month, year and day and the weekday of the 1st, showing the current month.
	 */
	public static void getInitialCalendarInfo() {
		Calendar cal = Calendar.getInstance();

		if (cal != null) {
			// Number of days in the current month
			mNumDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Current month
			mMonth = cal.get(Calendar.MONTH);
			// Current year
			mYear = cal.get(Calendar.YEAR);
			// Today's day
			mCurrentDay = cal.get(Calendar.DATE);
			mCurrentMonth = mMonth;
			mCurrentYear = mYear;
			getFirstDay(mCurrentMonth, mCurrentYear);
		}

	}

	/**
	 * Shows the month of a date in MM/dd/yyyy form; with null or unparsable input it shows today's
	 * month instead.
	 */
	public static void setCalendarInfo(String date) {

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		Date convertedDate = null;

		if (date != null) {
			try {
				convertedDate = format.parse(date);
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(convertedDate);
				System.out.println(convertedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		Calendar cal = Calendar.getInstance();
		// mCurrentMonth and mCurrentYear always come from today, so checkCurrentDay can tell
		// whether the shown month holds today.
		if (cal != null) {
			// Current month
			mCurrentMonth = cal.get(Calendar.MONTH);
			// Current year
			mCurrentYear = cal.get(Calendar.YEAR);

			if (convertedDate != null) {

				cal.setTime(convertedDate);
			}

			// Number of days in the shown month
			mNumDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Shown month
			mMonth = cal.get(Calendar.MONTH);
			// Shown year
			mYear = cal.get(Calendar.YEAR);
			// Day of the given date, or today if none
			mCurrentDay = cal.get(Calendar.DATE);
			// The given date, or today, becomes the selected day.
			mSelectedDay = mCurrentDay;
			getFirstDay(mMonth, mYear);
		}

	}

	/**
	 * Refresh the calendar display
	 */
	private static void refreshCalendar(TextView tvMonth, GridView grid, MaterialCalendarAdapter adapter, int month,
			int year) {
		// Update today's day for the shown month
		checkCurrentDay(month, year);

		// Get the number of days in the new month
		getNumDayInMonth(month, year);

		// Get the first day of the new month
		getFirstDay(month, year);

		// Set the name of the month and year
		if (tvMonth != null) {
			tvMonth.setText(getMonthName(month) + " " + String.valueOf(year));
		}

		// Clear any previous calendar grid data
		if (MaterialCalendarFragmentPage.mSavedAppointmentAdapter != null) {

			// Reset before events are reloaded so the old month's event count is not shown with
			// the new month.
			MaterialCalendarFragmentPage.mNumEventsOnDay = -1;
			MaterialCalendarFragmentPage.mSavedAppointmentAdapter.notifyDataSetChanged();

		}

		// Get the events for the new month
		MaterialCalendarFragmentPage.getSavedEventsForCurrentMonth();

		if (adapter != null) {

			if (grid != null) {
				// Reset the position in the gridview to invalid
				grid.setItemChecked(grid.getCheckedItemPosition(), false);
			}
			// Force adapter to refresh the view
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * getMonthName - Return the name of the current month
	 */
	private static String getMonthName(int month) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		// Expects a 0-based month, 0 to 11; any other value throws ArrayIndexOutOfBoundsException.
		return months[month];
	}

	/**
	 * checkCurrentDay - Void the current day if it's not the current month, but
	 * reset it to today's day if it is the current month
	 */
	private static void checkCurrentDay(int month, int year) {
		// Today is highlighted only when both month and year match; otherwise -1 marks no day.
		if (month == mCurrentMonth && year == mCurrentYear) {
			Calendar cal = Calendar.getInstance();
			mCurrentDay = cal.get(Calendar.DATE);
		} else {
			mCurrentDay = -1;
		}
	}

	/**
	 * GetNumDayInMonth - Find out how many days there are in a given month and
	 * year
	 */
	private static void getNumDayInMonth(int month, int year) {
		Calendar cal = Calendar.getInstance();

		if (cal != null) {
			// Use the 1st so a long current day does not roll into the next month
			cal.set(Calendar.DATE, 1);
			// Set the month
			cal.set(Calendar.MONTH, month);
			// Set the year
			cal.set(Calendar.YEAR, year);
			// Number of days in the new month
			mNumDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			Log.d("MONTH_NUMBER", String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * GetFirstDay - Find out what day of the week the first day of this month
	 * is
	 */
	private static void getFirstDay(int month, int year) {
		Calendar cal = Calendar.getInstance();

		if (cal != null) {
			// Set the month
			cal.set(Calendar.MONTH, month);
			// Set the year
			cal.set(Calendar.YEAR, year);
			// Always the 1st day of the month
			cal.set(Calendar.DATE, 1);

			// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); mFirstDay is that minus one,
			// the number of blank cells before the 1st.
			switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				mFirstDay = 0; // "Sun";
				break;
			case Calendar.MONDAY:
				mFirstDay = 1; // "Mon";
				break;
			case Calendar.TUESDAY:
				mFirstDay = 2; // "Tue";
				break;
			case Calendar.WEDNESDAY:
				mFirstDay = 3; // "Wed";
				break;
			case Calendar.THURSDAY:
				mFirstDay = 4; // "Thu";
				break;
			case Calendar.FRIDAY:
				mFirstDay = 5; // "Fri";
				break;
			case Calendar.SATURDAY:
				mFirstDay = 6; // "Sat";
				break;
			default:
				break;
			}
		}
	}

	public static void currentMonthClick(ImageView v, TextView cal_refresh_view, GridView grid,
			MaterialCalendarAdapter adapter) {

		// Redraws the month already held in mMonth and mYear without moving.
		refreshCalendar(cal_refresh_view, grid, adapter, mMonth, mYear);
	}

	public static void previousOnClick(ImageView v, TextView cal_refresh_view, GridView grid,
			MaterialCalendarAdapter adapter) {
		// Does nothing until one of the setup methods has set mMonth and mYear.
		if (v != null && mMonth != -1 && mYear != -1) {
			previousMonth(cal_refresh_view, grid, adapter);
		}
	}

	public static void nextOnClick(ImageView v, TextView cal_refresh_view, GridView grid,
			MaterialCalendarAdapter adapter) {
		if (v != null && mMonth != -1 && mYear != -1) {
			nextMonth(cal_refresh_view, grid, adapter);
		}
	}

	private static void previousMonth(TextView cal_refresh_view, GridView grid, MaterialCalendarAdapter adapter) {

		// January steps back to December of the previous year.
		if (mMonth == Calendar.JANUARY) {
			mMonth = Calendar.DECEMBER;
			mYear--;
		} else {
			mMonth--;
		}

		refreshCalendar(cal_refresh_view, grid, adapter, mMonth, mYear);
	}

	private static void nextMonth(TextView cal_refresh_view, GridView grid, MaterialCalendarAdapter adapter) {

		// December steps forward to January of the next year.
		if (mMonth == Calendar.DECEMBER) {
			mMonth = Calendar.JANUARY;
			mYear++;
		} else {
			mMonth++;
		}
		refreshCalendar(cal_refresh_view, grid, adapter, mMonth, mYear);
	}

	/**
	 * Returns the date at the given grid position, or an empty string for
	 * header and leading empty cells
	 */
	public static String selectCalendarDay(MaterialCalendarAdapter adapter, int position) {

		String checkedDate = "";

		// Positions 0 to 6 are the weekday header and the next mFirstDay cells are blank, so the
		// 1st sits at mFirstDay + 7.
		if (position > MaterialCalendar.mFirstDay + 6) {
            checkedDate = getSelectedDate(position, mMonth, mYear);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		return checkedDate;
	}

	/**
	 * Formats a grid position as MM/dd/yyyy, skipping the 7 weekday header
	 * cells and the leading empty cells
	 */
	private static String getSelectedDate(int position, int month, int year) {

		// With mFirstDay 3 (a Wednesday start), position 10 gives day 10 - 3 - 6 = 1.
		String formattedDay = String.format("%02d", position - MaterialCalendar.mFirstDay - 6);
		// Calendar months are 0-based, so one is added for the MM field.
		String formattedMonth = String.format("%02d", month + 1);
		return formattedMonth + "/" + formattedDay + "/" + String.valueOf(year);
	}
}
