/*
 * Holds static and instance helpers that build, parse, reformat and compare date strings, mostly
 * in "yyyy-MM-dd HH:mm:ss" and "dd-MM-yyyy" shapes. getCalendar is the central parser: isDate
 * first screens the string against a set of regexes, then a chain of SimpleDateFormat patterns is
 * tried, and getFormatedDate(String, ...) and the getDateDifferenceInDays family build on its
 * result. Sentinel dates in year 1 or 1900 stand for "no date"; isDefaultDate recognises them, and
 * getCalendar maps the year-1 strings to their 1900 forms. Two date-picker helpers write the
 * picked day into a TextView as dd-MM-yyyy text and store a Calendar in the view's tag. The only
 * shared state is the public static format strings and separators, which every method reads at
 * call time, so reassigning one changes them all.
 */
package coop.amul.orderapp.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

	/**
	 * Sentinel strings for an unset date. isDefaultDate(String) matches them ignoring case, and
	 * getCalendar rewrites the first two into the last two before parsing.
	 */
	public static final String DEFAULT_DATE_1 = "0001-01-01";
	public static final String DEFAULT_DATE_2 = "0001-01-01 00:00:00";
	public static final String DEFAULT_DATE_3 = "1900-01-01";
	public static final String DEFAULT_DATE_4 = "1900-01-01 00:00:00";

	/**
	 * The deprecated Date constructor adds 1900 to its year argument and takes a 0-based month, so
	 * -1900 asks for year 0 and 0 asks for 1900, January 1, in the default time zone. Each pair
	 * describes the same instant, because the extra arguments are all zero.
	 */
	public static final Date DATE1 = new Date(-1900, 0, 1);
	public static final Date DATE2 = new Date(-1900, 0, 1, 0, 0, 0);
	public static final Date DATE3 = new Date(0, 0, 1);
	public static final Date DATE4 = new Date(0, 0, 1, 0, 0, 0);

	/**
	 * Pattern shared by the comparison and validation methods. It is not final, so reassigning it
	 * changes how all of them parse.
	 */
	public static String VALIDATE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Printed by getDate and getDate_AM*. Its millisecond output matches isDate's first regex and
	 * getCalendar's ".SSS" pattern.
	 */
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Used both to build the dd-MM-yyyy text written by the date pickers and to split that text
	 * back when a picker reopens, so both sides must agree.
	 */
	public static char DATE_SEPRATOR = '-';
	public static char TIME_SEPRATOR = ':';
	public static String TIME_FORMAT = "HH:mm";

	/**
	 * Public so that callers can create an instance for the non-static validators, which read no
	 * instance state.
	 */
	public DateUtility() {

	}

	/**
	 * Formats the current moment, then reparses it through getFormatedDate(String, ...), which
	 * runs isDate and getCalendar. The result is today's local date as yyyy-MM-dd.
	 */
	public static String getDate() {
		Calendar calender = Calendar.getInstance();

		String gmtTime = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calender.getTime());
		String date = getFormatedDate(gmtTime, "yyyy-MM-dd");

		return date;
	}


	/**
	 * Calendar.add rolls the month and year over as needed, so the result is always the next
	 * calendar day as yyyy-MM-dd.
	 */
	public static String getPMDate() {
		Calendar calender = Calendar.getInstance();

		calender.add(Calendar.DAY_OF_MONTH, 1);
		String date = getFormatedDate(calender, "yyyy-MM-dd");

		return date;
	}


	/**
	 * Returns minutes as (hour-field difference × 60) plus the minutes part of the elapsed time
	 * within its hour. For example, with hour fields 10 and 8 and an elapsed 8,100,000 ms, 8100 s
	 * % 3600 / 60 gives 15, plus 2 × 60, for 135. When the hour fields are equal, only the
	 * minutes-within-hour part is returned.
	 */
	public static int getTimeDifference(String currentTime, String oldTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Date date1 = null;
		Date date2 = null;

		try {
			date1 = dateFormat.parse(currentTime);
			date2 = dateFormat.parse(oldTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long minusHours = Long.valueOf(date1.getHours()) - Long.valueOf(date2.getHours());

		int minutes = 0;
		if (minusHours == 0) {
			minutes = (int) ((date1.getTime() - date2.getTime()) / 1000 % 3600 / 60);
		} else {
			long second = ((date1.getTime() - date2.getTime()) / 1000) % 60;
			long minutesLong = ((date1.getTime() - date2.getTime()) / 1000) % 3600 / 60;
			long hours = minusHours * 60;
			minutes = (int) (minutesLong + hours);
		}
		return minutes;
	}

	/**
	 * Builds the date from today's fields, with day and month zero-padded. The requested shape is
	 * compared ignoring case against strings built with DATE_SEPRATOR, so "DD-MM-YYYY" also
	 * matches. The literal "ddmmyyy" gives day, month and year with no separators, and any other
	 * shape returns "".
	 */
	public static String getDateTime(String dateFormate) {

		Calendar cal = Calendar.getInstance();

		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String mnth = month < 10 ? "0" + month : month + "";
		String dt = (date < 10 ? "0" + date : date + "");
		String dateTime = "";
		if (dateFormate.equalsIgnoreCase("dd" + DATE_SEPRATOR + "mm" + DATE_SEPRATOR + "yyyy")) {

			dateTime = (dt + DATE_SEPRATOR + mnth + DATE_SEPRATOR + cal.get(Calendar.YEAR));
		} else if (dateFormate.equalsIgnoreCase("mm" + DATE_SEPRATOR + "dd" + DATE_SEPRATOR + "yyyy")) {

			dateTime = (mnth + DATE_SEPRATOR + dt + DATE_SEPRATOR + cal.get(Calendar.YEAR));
		} else if (dateFormate.equalsIgnoreCase("yyyy" + DATE_SEPRATOR + "mm" + DATE_SEPRATOR + "dd")) {
			dateTime = ("" + cal.get(Calendar.YEAR) + DATE_SEPRATOR + mnth + DATE_SEPRATOR + dt);
		} else if (dateFormate.equalsIgnoreCase("ddmmyyy")) {
			dateTime = dt + mnth + cal.get(Calendar.YEAR);
		}

		return dateTime;
	}

	/**
	 * The fields are 24-hour and not zero-padded, so 9:05:03 prints as "9:5:3".
	 */
	public static String getCurrentTime() {

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		return hour + "" + TIME_SEPRATOR + minute + "" + TIME_SEPRATOR + second;
	}

	/**
	 * Steps a clone one day at a time toward endDate and counts the steps, so the caller's
	 * Calendar is untouched. The result is non-negative in either order, and the cost grows with
	 * the span. Time of day is kept, so any partial day rounds up: 10:00 to 11:00 on the same day
	 * counts 1, and equal instants count 0.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0;
		if (date.before(endDate)) {

			while (date.before(endDate)) {
				date.add(Calendar.DAY_OF_MONTH, 1);
				daysBetween++;
			}
		} else if (date.after(endDate)) {

			while (date.after(endDate)) {
				date.add(Calendar.DAY_OF_MONTH, -1);
				daysBetween++;
			}
		}

		return daysBetween;
	}

	/**
	 * Method to check that given date is min.
	 *
	 * @param dateStr the date str
	 * @return true, if is date min
	 */
	public boolean isDateMin(String dateStr, int limitDay, int todayLimit) {
		// selectedDate is midnight of the parsed dd/MM/yyyy day, while calToday is the current
		// moment. That makes today's own date fall in the "before" branch with a count of 1, which
		// is why limitDay gets +1 there. With limitDay 3, a date three days back counts 4 and
		// passes, and four days back counts 5 and fails. Tomorrow counts 1 against todayLimit.
		String dateFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		Date selectedDate = null;
		try {
			selectedDate = sdf.parse(dateStr);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calToday = Calendar.getInstance();

		Calendar calSelected = Calendar.getInstance();
		calSelected.setTime(selectedDate);

		int daysBetween = (int) daysBetween(calToday, calSelected);

		// If selected date is greater than today
		if (calSelected.after(calToday)) {

			if (daysBetween > todayLimit) {
				return false;
			} else {
				return true;
			}

			// if Selected date is less than today
		} else if (calSelected.before(calToday)) {
			if (daysBetween > limitDay + 1) {
				return false;
			} else {
				return true;
			}
		}

		// If selected date is equal to today
		return true;
	}

	/**
	 * Maps a three-letter English month abbreviation, in any case, to its two-digit number.
	 * Anything else returns "".
	 */
	public static String get_Month(String month) {

		String monthNo = "";
		if (month.equalsIgnoreCase("jan"))
			monthNo = "01";
		else if (month.equalsIgnoreCase("feb"))
			monthNo = "02";
		else if (month.equalsIgnoreCase("mar"))
			monthNo = "03";
		else if (month.equalsIgnoreCase("apr"))
			monthNo = "04";
		else if (month.equalsIgnoreCase("may"))
			monthNo = "05";
		else if (month.equalsIgnoreCase("jun"))
			monthNo = "06";
		else if (month.equalsIgnoreCase("jul"))
			monthNo = "07";
		else if (month.equalsIgnoreCase("aug"))
			monthNo = "08";
		else if (month.equalsIgnoreCase("sep"))
			monthNo = "09";
		else if (month.equalsIgnoreCase("oct"))
			monthNo = "10";
		else if (month.equalsIgnoreCase("nov"))
			monthNo = "11";
		else if (month.equalsIgnoreCase("dec"))
			monthNo = "12";

		return monthNo;
	}

	/**
	 * Only hours and minutes come from the input. The remaining fields take SimpleDateFormat's
	 * defaults, so only the time part of the returned Date is meaningful. Both the input and the
	 * result are printed to standard output.
	 */
	public static Date convertStringToTime(String time) {

		System.out.println("Time to be converted:" + time + ".");
		DateFormat formatter = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("Time: " + formatter.format(date));
		return date;
	}

	/**
	 * Returns a 12-digit yyMMddHHmmss string for the current second, so two calls in the same
	 * second return the same value.
	 */
	public static String getRandomNoFromDate() {

		Date date = new Date(System.currentTimeMillis());
		String dateFormat = "yyMMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

		String dateString = sdf.format(date);

		return dateString;
	}

	public static String getddMMyyyy(String originalDate, String originalFormat, String requiredFondat) {

		// Strings shorter than 11 characters are returned unchanged, so a bare 10-character
		// yyyy-MM-dd passes through unconverted. A parse failure yields "".
		if (originalDate.length() < 11)
			return originalDate;

		SimpleDateFormat dbFormat = new SimpleDateFormat(originalFormat, Locale.US);
		SimpleDateFormat reqFormat = new SimpleDateFormat(requiredFondat, Locale.US);

		Date inputDate = null;
		String retDate = "";
		try {
			inputDate = dbFormat.parse(originalDate);
			retDate = reqFormat.format(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return retDate;

	}

	/**
	 * month is 0-based, as Calendar and DatePicker use it, hence the +1. Parsing accepts unpadded
	 * fields, and formatting pads them, so month 2, day 5 and time "9:07:00" come back as "-03-05
	 * 09:07:00". time must include seconds to fit the pattern.
	 */
	public static String getRequiredFormmatedDate(int year, int month, int day, String time) {

		String combined = year + "-" + ((month + 1)) + "-" + day + " " + time;

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		Date convertedDate = null;

		try {
			convertedDate = sourceFormat.parse(combined);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sourceFormat.format(convertedDate);
	}

	/**
	 * True only when the start is strictly later than the end; equal instants give false.
	 */
	public static boolean dateComparison(String startDate, String endDate) {

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		Date convertedDateStart = null;
		Date convertedDateEnd = null;

		try {
			convertedDateStart = sourceFormat.parse(startDate);
			convertedDateEnd = sourceFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDateStart.after(convertedDateEnd);
	}

	/**
	 * True when dob ≤ selectedDate ≤ today, inclusive at both ends, at one-second precision.
	 */
	public boolean calvingDateValidate(String selectedDate, String dob, String today) {

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		Date convertedDateStart = null;
		Date convertedDateEnd = null;
		Date convertedDateToday = null;

		try {
			convertedDateStart = sourceFormat.parse(selectedDate);
			convertedDateEnd = sourceFormat.parse(dob);
			convertedDateToday = sourceFormat.parse(today);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean notBeforeDob = !convertedDateStart.before(convertedDateEnd);
		return !convertedDateStart.after(convertedDateToday) && notBeforeDob;
	}

	/**
	 * Getting the difference b/w two dates in days.
	 * 
	 * @param currentDate
	 * @param selectedCalvingDate
	 * @param maxDaysAllowed
	 * @return true, if the difference is greater than maxDaysAllowed years
	 */
	public boolean getDateDifferenceInDays(String currentDate, String selectedCalvingDate, String maxDaysAllowed) {

		// maxDaysAllowed is a count of years, turned into days as years × 365 with no leap days,
		// so "2" gives 730. diff is whole days of current minus selected, truncated toward zero,
		// so 731 returns true. A selected date after the current one gives a negative diff and
		// false, and a parse failure leaves diff at 0.
		Calendar current = Calendar.getInstance();
		Calendar selectedDate = Calendar.getInstance();

		SimpleDateFormat dateFormatter = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);
		long diff = 0;
		try {

			Date sDate = dateFormatter.parse(currentDate);
			Date eDate = dateFormatter.parse(selectedCalvingDate);

			current.setTime(sDate);
			selectedDate.setTime(eDate);

			diff = current.getTimeInMillis() - selectedDate.getTimeInMillis();
			diff = diff / (24 * 60 * 60 * 1000);

			Log.v("DAYS DIFF ", "" + diff);
		} catch (ParseException exception) {
			exception.printStackTrace();
		}

		int maxDays = Integer.parseInt(maxDaysAllowed) * 365;

		BigDecimal bigDiff = new BigDecimal(diff);
		// intValueExact throws ArithmeticException if the value does not fit in an int. A day
		// count stays well within that range.
		int numberOfYearsDiff = bigDiff.intValueExact();
		Log.v("EXACT DAYS DIFF ", "" + numberOfYearsDiff);

		Log.v("TOTAL DAYS: ", "" + maxDays);

		return numberOfYearsDiff > maxDays;

	}

	/**
	 * Getting the difference b/w two dates in months.
	 * 
	 * @param calvingDate
	 * @param birthDate
	 * @return true, if the difference is more than 16 months
	 */
	public boolean isCalvDateisLessThanDOB(String calvingDate, String birthDate) {

		// Months are approximated as whole days divided by 30 with truncation, so 480 days gives
		// 16, which is not more than 16, and 510 gives 17, which returns true. A parse failure
		// leaves diff at 0, giving false.
		Calendar calving = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();

		SimpleDateFormat dateFormatter = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);
		long diff = 0;
		try {

			Date sDate = dateFormatter.parse(calvingDate);
			Date eDate = dateFormatter.parse(birthDate);

			calving.setTime(sDate);
			birth.setTime(eDate);

			diff = calving.getTimeInMillis() - birth.getTimeInMillis();
			diff = diff / (24 * 60 * 60 * 1000);
			diff = diff / 30;
			diff = Math.round((double) diff);

			Log.v("Number of months DIFF ", "" + Math.round(diff / 30));
		} catch (ParseException exception) {
			exception.printStackTrace();
		}

		BigDecimal bigDiff = new BigDecimal(diff);
		int monthDiff = bigDiff.intValueExact();
		return monthDiff > 16;
	}

	/**
	 * Getting the difference b/w two dates in months and years.
	 * 
	 * @param currentDate
	 * @param selectedCalvingDate
	 */
	public String[] getMonthAndYearDifference(String currentDate, String selectedCalvingDate) {

		// Returns {months, years} as strings. Years are whole days / 365, and months are the
		// remainder / 30, both truncated, so 800 days gives 2 years and 70 % 365 / 30 = 2 months.
		// After a parse failure, both elements stay null.
		Calendar current = Calendar.getInstance();
		Calendar selectedDate = Calendar.getInstance();

		SimpleDateFormat dateFormatter = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		String catte[] = new String[2];

		try {

			Date sDate = dateFormatter.parse(currentDate);
			Date eDate = dateFormatter.parse(selectedCalvingDate);

			current.setTime(sDate);
			selectedDate.setTime(eDate);

			long diff = current.getTimeInMillis() - selectedDate.getTimeInMillis();

			// Treats the millisecond difference as an instant only to log a month field. The
			// returned values come from the day arithmetic below.
			Date dat = new Date(diff);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(dat);
			Log.d("DIFFERENCE: ", "MONTH : " + c1.get(c1.MONTH));

			diff = diff / (24 * 60 * 60 * 1000);

			long years = Math.round(diff / 365);
			long months = Math.round((diff % 365) / 30);

			Log.v("DIFFERENCE: ", "month : " + months + " year: " + years);

			catte[0] = months + "";
			catte[1] = years + "";

		} catch (ParseException exception) {
			exception.printStackTrace();
		}

		return catte;
	}

	/**
	 * Same strict "start after end" test as dateComparison, exposed as an instance method.
	 */
	public boolean dateComparisonForTagSearch(String startDate, String endDate) {

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		Date convertedDateStart = null;
		Date convertedDateEnd = null;

		try {
			convertedDateStart = sourceFormat.parse(startDate);
			convertedDateEnd = sourceFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDateStart.after(convertedDateEnd);
	}

	/**
	 * Existing text is read as dd-MM-yyyy, split on DATE_SEPRATOR, to seed the dialog, and it must
	 * hold three numeric parts. The month is reduced by 1 because the picker is 0-based. Empty
	 * text seeds the dialog with today.
	 */
	public static void showDatePickerDialog(Context context, final TextView textView) {

		Calendar calendar;
		DatePickerDialog datePickerDialog;
		String showTime = textView.getText().toString();
		int year, monthOfYear, dayOfMonth;

		if (!Utility.isEmptyString(showTime)) {
			String arr[] = showTime.split(String.valueOf(DATE_SEPRATOR));
			dayOfMonth = Integer.parseInt(arr[0]);
			monthOfYear = Integer.parseInt(arr[1]) - 1;
			year = Integer.parseInt(arr[2]);
		} else {

			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		}

		// These parameters shadow the outer year, month and day. The stored Calendar keeps the
		// current time of day, and only the date fields are replaced.
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, day);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.YEAR, year);
				textView.setTag(cal);

				String formatedDate = String.format("%02d", day) + DateUtility.DATE_SEPRATOR + String.format("%02d", month + 1)
						+ DateUtility.DATE_SEPRATOR + year;
				textView.setText(formatedDate);
			}
		};

		datePickerDialog = new DatePickerDialog(context, dateListener, year, monthOfYear, dayOfMonth);
		datePickerDialog.show();
	}

	/**
	 * Differs from showDatePickerDialog only in that the tag Calendar is set to midnight of the
	 * picked day. Day differences taken from the tag are therefore whole days.
	 */
	public static void showDatePickerDialogMilkRecord(Context context, final TextView textView) {

		Calendar calendar = null;

		DatePickerDialog datePickerDialog;
		String dateTime = textView.getText().toString();
		int year, month, day;

		String arr[] = null;

		if (!Utility.isEmptyString(dateTime)) {
			arr = dateTime.split(String.valueOf(DATE_SEPRATOR));
			day = Integer.parseInt(arr[0]);
			month = Integer.parseInt(arr[1]) - 1;
			year = Integer.parseInt(arr[2]);
		} else {

			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

		}

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {

				String selcted = String.format("%02d", day) + DateUtility.DATE_SEPRATOR + String.format("%02d", month + 1) + DateUtility.DATE_SEPRATOR
						+ year;

				textView.setText(selcted);

				Calendar selectedDate = Calendar.getInstance();

				selectedDate.set(Calendar.DAY_OF_MONTH, day);
				selectedDate.set(Calendar.MONTH, month);
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.HOUR_OF_DAY, 0);
				selectedDate.set(Calendar.MINUTE, 0);
				selectedDate.set(Calendar.SECOND, 0);
				selectedDate.set(Calendar.MILLISECOND, 0);
				textView.setTag(selectedDate);

			}
		};

		datePickerDialog = new DatePickerDialog(context, dateListener, year, month, day);

		datePickerDialog.show();
	}

	/**
	 * Returns null for empty input or text that does not parse as yyyy-MM-dd HH:mm:ss.
	 */
	public static Date getDateFromString(String dateString) {
		Date date = null;
		if (!Utility.isEmptyString(dateString)) {
			try {
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				date = formatter.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * When the input is empty or unparsable, date stays null before it is passed to setTime.
	 */
	@Deprecated
	public static Calendar getCalendarFromString(String dateString) {
		Date date = null;
		if (!Utility.isEmptyString(dateString)) {
			try {
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				date = formatter.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Empty input counts as default. Only the four exact sentinel strings match, so a sentinel
	 * with extra characters, such as a millisecond suffix, does not.
	 */
	public static boolean isDefaultDate(String dateString) {
		if (Utility.isEmptyString(dateString))
			return true;
		else {
			return (dateString.equalsIgnoreCase(DEFAULT_DATE_1) || dateString.equalsIgnoreCase(DEFAULT_DATE_2)
					|| dateString.equalsIgnoreCase(DEFAULT_DATE_3) || dateString.equalsIgnoreCase(DEFAULT_DATE_4));
		}
	}

	/**
	 * Any Calendar on 1900-01-01 matches, whatever its time of day. A year-1 Calendar does not
	 * match.
	 */
	public static boolean isDefaultDate(Calendar calendar) {
		if (calendar == null)
			return true;
		else {
			return (calendar.get(Calendar.YEAR) == 1900) && (calendar.get(Calendar.MONTH) == Calendar.JANUARY)
					&& (calendar.get(Calendar.DAY_OF_MONTH) == 1);
		}
	}

	/**
	 * Compares exact instants, so only midnight of the sentinel days matches. Since the pairs are
	 * equal, this checks two instants.
	 */
	public static boolean isDefaultDate(Date date) {
		if (date == null) {
			return true;
		} else {
			return (date.compareTo(DATE1) == 0
					|| date.compareTo(DATE2) == 0
					|| date.compareTo(DATE3) == 0
					|| date.compareTo(DATE4) == 0
					);
		}
	}

	/**
	 * cal must not be null; the Date and String overloads handle their own empty cases.
	 */
	public static String getFormatedDate(Calendar cal, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		return sdf.format(new Date(cal.getTimeInMillis()));
	}

	public static String getFormatedDate(Date date, String dateFormat) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
		return sdf.format(date);
	}

	/**
	 * Returns "" for empty input, for "-", or for any shape isDate rejects. Otherwise it reparses
	 * through getCalendar, so any accepted shape can be reformatted into dateFormat.
	 */
	public static String getFormatedDate(String date, String dateFormat) {
		if (Utility.isEmptyString(date) || date.equalsIgnoreCase("-")) {
			return "";
		}
		if (!isDate(date))
			return "";
		date = getFormatedDate(getCalendar(date), dateFormat);
		return date;
	}

	/**
	 * Returns start minus end in whole 24-hour units, truncated toward zero, so it is positive
	 * when start is later; 36 hours later gives 1. If exactly one side is null, it is replaced by
	 * the 1900 sentinel, so the result is a large magnitude. Both sides null is not handled.
	 */
	public static long getDateDifferenceInDays(Calendar startDate, Calendar endDate) {
		if (startDate != null && endDate == null) {
			endDate = getCalendar(DEFAULT_DATE_4);
		} else if (startDate == null && endDate != null) {
			startDate = getCalendar(DEFAULT_DATE_4);
		}
		return (startDate.getTimeInMillis() - endDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
	}

	/**
	 * A null Date gives 0 rather than a sentinel-based difference.
	 */
	public static long getDateDifferenceInDays(Calendar calendar, Date date) {
		if(date == null) {
			return 0;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return  getDateDifferenceInDays(calendar, cal);
	}

	public static long getDateDifferenceInDays(Date date, Calendar calendar) {
		if(date == null) {
			return 0;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return  getDateDifferenceInDays(cal, calendar);
	}

	/**
	 * A null start returns Long.MAX_VALUE. A null end leaves endCal at the current moment with its
	 * time not cleared. Otherwise both sides are moved to midnight, so only calendar days count.
	 */
	public static long getDateDifferenceInDaysWithoutRespectOfTime(Date startDate, Calendar endDate) {
		if(startDate == null) {
			return Long.MAX_VALUE;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		startCal.setTimeInMillis(cal.getTimeInMillis());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);

		if(endDate != null) {
			endCal.setTimeInMillis(endDate.getTimeInMillis());
			endCal.set(Calendar.HOUR_OF_DAY, 0);
			endCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.SECOND, 0);
			endCal.set(Calendar.MILLISECOND, 0);
		}

		return  getDateDifferenceInDays(startCal, endCal);
	}

	/**
	 * Mirror of the overload above: a null end returns Long.MIN_VALUE, and a null start compares
	 * from the current moment.
	 */
	public static long getDateDifferenceInDaysWithoutRespectOfTime(Calendar startDate, Date endDate) {
		if(endDate == null) {
			return Long.MIN_VALUE;
		}

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		if(startDate != null) {
			startCal.setTimeInMillis(startDate.getTimeInMillis());
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MILLISECOND, 0);
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);

		endCal.setTimeInMillis(cal.getTimeInMillis());
		endCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MINUTE, 0);
		endCal.set(Calendar.SECOND, 0);
		endCal.set(Calendar.MILLISECOND, 0);

		return  getDateDifferenceInDays(startCal, endCal);
	}

	public static long getDateDifferenceInDaysWithoutRespectOfTime(String startDate, Calendar endDate) {
		// A start string that isDate rejects returns Long.MAX_VALUE, the same value a null start
		// gives in the Date overload.
		if(!isDate(startDate)) {
			return Long.MAX_VALUE;
		}
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		startCal.setTimeInMillis(getCalendar(startDate).getTimeInMillis());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);

		if(endDate != null) {
			endCal.setTimeInMillis(endDate.getTimeInMillis());
			endCal.set(Calendar.HOUR_OF_DAY, 0);
			endCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.SECOND, 0);
			endCal.set(Calendar.MILLISECOND, 0);
		}

		return  getDateDifferenceInDays(startCal, endCal);
	}

	/**
	 * Exactly one null side returns MAX_VALUE when the end is missing and MIN_VALUE when the start
	 * is missing; both null is not handled. Times are cleared first, so 22:00 on one day against
	 * 08:00 on the previous day gives 1.
	 */
	public static long getDateDifferenceInDaysWithoutRespectOfTime(Calendar startDate, Calendar endDate) {
		if(startDate != null && endDate == null) {
			return Long.MAX_VALUE;
		} else if(startDate == null && endDate != null) {
			return Long.MIN_VALUE;
		}

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate.getTimeInMillis());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		endCal.setTimeInMillis(endDate.getTimeInMillis());
		endCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MINUTE, 0);
		endCal.set(Calendar.SECOND, 0);
		endCal.set(Calendar.MILLISECOND, 0);

		return getDateDifferenceInDays(startCal, endCal);
	}

	public static long getDateDifferenceInDaysWithoutRespectOfTime(String startDate, String endDate) {
		// Unparsable strings become null Calendars here and so produce the MAX_VALUE or MIN_VALUE
		// results above.
		return getDateDifferenceInDaysWithoutRespectOfTime(getCalendar(startDate), getCalendar(endDate));
	}

	public static long getDateDifferenceInDays(String startDate, String endDate) {
		return getDateDifferenceInDays(getCalendar(startDate), getCalendar(endDate));
	}

	/**
	 * Returns null for empty input, for "-", or for a shape isDate rejects.
	 * SimpleDateFormat.parse(String) succeeds on a matching prefix and ignores trailing text, so
	 * the longer patterns are tried first. A shorter pattern tried earlier would drop the time or
	 * millisecond part.
	 */
	public static Calendar getCalendar(String date) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		if (Utility.isEmptyString(date) || date.equalsIgnoreCase("-") || !isDate(date)) {
			return null;
		}
		// Year-1 sentinels are rewritten to their 1900 forms, so the resulting Calendar satisfies
		// isDefaultDate(Calendar).
		if(date.equalsIgnoreCase(DEFAULT_DATE_1)) {
			date = DEFAULT_DATE_3;
		} else if(date.equalsIgnoreCase(DEFAULT_DATE_2)) {
			date = DEFAULT_DATE_4;
		}
		// Try each supported format in turn until one parses
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
		try {
			cal.setTime(sdf3.parse(date));
			return cal;
		} catch (ParseException e) {

		}
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		try {
			cal.setTime(sdf3.parse(date));
			return cal;
		} catch (ParseException e) {

		}
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			cal.setTime(sdf3.parse(date));
			return cal;
		} catch (ParseException e) {

		}
		sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		try {
			cal.setTime(sdf3.parse(date));
			return cal;
		} catch (ParseException e) {

		}
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// strict, so day-first text such as 18-12-2026 is left to the dd-MM-yyyy pattern below
		sdf.setLenient(false);
		try {
			cal.setTime(sdf.parse(date));
			return cal;
		} catch (ParseException e) {

		}

		sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		try {
			cal.setTime(sdf.parse(date));
			return cal;
		} catch (ParseException e) {

		}
		sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
		try {
			cal.setTime(sdf.parse(date));
			return cal;
		} catch (ParseException e2) {

		}
		// Reuses the last formatter once more. A failure here prints the trace and yields null.
		try {
			cal.setTime(sdf.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
			return null;
		}
		return cal;
	}

	/**
	 * True when the start day is earlier than the end day, ignoring time. An unparsable end gives
	 * MAX_VALUE and so false, while an unparsable start with a valid end gives MIN_VALUE and so
	 * true.
	 */
	public static boolean dateComparisonPT(String startDate, String endDate) {
		long days = getDateDifferenceInDaysWithoutRespectOfTime(startDate, endDate);
		return days < 0;
	}

	/**
	 * @Description : Return the month or year from date
	 */
	public static int getMonthYearFormDate(String strDate, String requiredFondat) {
		// requiredFondat selects the part to extract, for example "MM" or "yyyy", and its output
		// must be numeric. An empty string, or any exception while parsing or converting, returns
		// 0; a null strDate throws. Both formatters use the default locale.
		int monthYear = 0;
		if (strDate.equalsIgnoreCase("")) {
			return monthYear;
		}
		try {

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = (Date) df.parse(strDate);

			SimpleDateFormat sdf = new SimpleDateFormat(requiredFondat);
			monthYear = Integer.parseInt(sdf.format(date));

		} catch (Exception e) {

		}
		return monthYear;
	}

	public static int getDaysDiff(String oldTime) {
		int differenceDays = 0;
		// Any exception returns 0. differenceDays is set only when the whole-day count exceeds 1,
		// so a gap of one day or less returns 0.
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

			Date date1 = Calendar.getInstance().getTime();
			Date date2 = dateFormat.parse(oldTime);

			long diff = date1.getTime() - date2.getTime();

			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;// 60,000 = milliseconds in a minute
			long diffHours = diff / (60 * 60 * 1000);

			long minusDays = date1.getTime() - date2.getTime();
			int daysCount = (int) (minusDays / (24 * 60 * 60 * 1000));

			if (daysCount > 1) {
				differenceDays = daysCount;
			} else if (diffHours == 24) {
				int minuteState = diffMinutes < 1 ? -1 : diffMinutes == 1 ? 0 : 1;
			}
		} catch (Exception e) {
			return 0;
		}
		return differenceDays;
	}

	/**
	 * True only for the same instant at one-second precision.
	 */
	public static boolean dateEquals(String startDate, String endDate) {

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT, Locale.US);

		Date convertedDateStart = null;
		Date convertedDateEnd = null;

		try {
			convertedDateStart = sourceFormat.parse(startDate);
			convertedDateEnd = sourceFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDateStart.equals(convertedDateEnd);
	}

	/**
	 * Converts yyyy-MM-dd HH:mm:ss to dd-MM-yyyy in the default locale, returning "" when parsing
	 * fails.
	 */
	public static String getFormatedDateStrring(String date) {

		DateFormat sourceFormat = new SimpleDateFormat(VALIDATE_DATE_FORMAT);

		Date convertedDate;
		String dateNew = "";
		try {
			convertedDate = sourceFormat.parse(date);
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			dateNew = format.format(convertedDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateNew;
	}

	/**
	 * String.matches must cover the whole input, so trailing text rejects a value. The last regex
	 * accepts both dd-MM-yyyy and MM-dd-yyyy; getCalendar decides between them by parse order.
	 */
	public static boolean isDate(String date) {

		if (Utility.isEmptyString(date) || date.equalsIgnoreCase("-"))
			return false;
		if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]+")) {
			return true;
		} else if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}:[0-9]+")) {
			return true;
		} else if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}")) {
			return true;
		} else if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}")) {
			return true;
		} else if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
			return true;
		} else if (date.matches("[0-9]{2}-[0-9]{2}-[0-9]{4}")) {
			return true;
		}
		return false;
	}

	/**
	 * The input must be a shape getCalendar accepts, since its result is used without a null
	 * check. "MMMM" prints the full month name in the default locale.
	 */
	public static String getDateFromMonth(String date) {

		Calendar calendar = getCalendar(date);

		Date dates = calendar.getTime();

		SimpleDateFormat parser = new SimpleDateFormat("dd MMMM yyyy");
		return parser.format(dates);

	}

	/**
	 * Any time suffix after the date is ignored, because parsing stops once the pattern is
	 * matched. Any failure, including null input, returns null.
	 */
	public static final String getNewFormatedDate(String actualDate) {
		try {

			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
			Date actualDateObj = dateFormater.parse(actualDate);

			/* Converting actual Date to new Format */
			dateFormater = new SimpleDateFormat("dd-MM-yyyy");

			actualDate = dateFormater.format(actualDateObj);

			return actualDate;

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * An order of "PM", in any case, gives today's date; any other value gives tomorrow's date.
	 * Both are in yyyy-MM-dd form.
	 */
	public static String getAMPMDateByOrder(String order) {

		String currentDate = "";

		if (order.equalsIgnoreCase("PM")) {
			currentDate = getDate_AM_Retailer();
		} else {
			currentDate = getDate_PM_Retailer();
		}

		return currentDate;
	}

	/**
	 * Same result as getDate: today as yyyy-MM-dd, reached through a reparse of the
	 * millisecond-format string.
	 */
	public static String getDate_AM_Retailer() {

		Calendar calender = Calendar.getInstance();

		String gmtTime = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calender.getTime());
		String date = getFormatedDate(gmtTime, "yyyy-MM-dd");

		return date;
	}

	/**
	 * Same result as getPMDate: tomorrow as yyyy-MM-dd.
	 */
	public static String getDate_PM_Retailer() {

		Calendar calender = Calendar.getInstance();

		calender.add(Calendar.DAY_OF_MONTH, 1);
		String date = getFormatedDate(calender, "yyyy-MM-dd");

		return date;
	}

	/**
	 * Today in MM-dd-yyyy form, built through the same reparse path as getDate.
	 */
	public static String getDate_AM() {

		Calendar calender = Calendar.getInstance();

		String gmtTime = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calender.getTime());
		String date = getFormatedDate(gmtTime, "MM-dd-yyyy");

		return date;
	}

	/**
	 * Tomorrow in MM-dd-yyyy form, with month and year rollover handled by Calendar.add.
	 */
	public static String getDate_PM() {

		Calendar calender = Calendar.getInstance();

		calender.add(Calendar.DAY_OF_MONTH, 1);
		String date = getFormatedDate(calender, "MM-dd-yyyy");

		return date;
	}

}
