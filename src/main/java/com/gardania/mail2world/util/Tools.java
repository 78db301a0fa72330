package com.gardania.mail2world.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;

import com.gardania.infinitum.R;
import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.PreviewActivity;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.EmailContactsDO;
import com.gardania.mail2world.dao.Entry;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.handler.ContactsHandler;
import com.gardania.mail2world.webservices.ContactService;
import com.gardania.mail2world.webservices.HttpHelper;

import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * This class provides basic functionality.
 */

public class Tools {

	public static final int SCREEN_TRANSITION_TIME_INTERVAL = 300;
	/**
	 * Shared by getTimeZoneDateTime and getTimeZoneDateTime1. SS reads the fraction as
	 * milliseconds and Z reads an offset such as +0530.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ");

	public static void print(String s) {
		System.out.println(s);
	}

	
	public static void printException(Exception e) {
		// Logs only the class and message, without the stack trace.
		Tools.print(e.getClass() + " :: " + e.getMessage());
	}
	
	/*
	 * ======================================================================================= <b>Method Name: -</b> getStringFirstLetterInUpperCase</br>
	 * </br> <b>Description: -</b> This method will return the string with its first letter in upper case</br>
	 * </br> <b>Parameters - </b> string</br> </br> <b>Return:</b> String</br> ========================================================================
	 * ======================
	 */

	public static String getStringFirstLetterInUpperCase(String string) {
		// string must be non-null and non-empty. Only the first char changes.
		char[] stringArray = string.toCharArray();
		stringArray[0] = Character.toUpperCase(stringArray[0]);
		string = new String(stringArray);
		return string;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> splitStringWithSeparator</br> </br>
	 * <b>Description: -</b> This method will split a string on basis of a seprator and returns in a String array.</br> </br> <b>Parameters - </b> original pattern</br> </br>
	 * <b>Return:</b> String[]</br> ========================================================================= ======================
	 */
	public static String[] splitStringWithSeparator(String original, String sep) {

		if (original != null) {

			Vector stubs = new Vector();
			String separator = sep;
			// sep must be non-empty: indexOf of an empty string is 0, so the remainder would never
			// shrink. Example: "a,,b" with "," gives {"a", "", "b"}. A leading or trailing
			// separator yields an empty first or last element, and the result always has at least
			// one element.
			int index = original.indexOf(separator);
			while (index >= 0) {
				stubs.addElement(original.substring(0, index));
				original = original.substring(index + separator.length());
				index = original.indexOf(separator);
			}
			stubs.addElement(original);

			String[] result = new String[stubs.size()];
			if (stubs.size() > 0) {

				for (int loop = 0; loop < stubs.size(); loop++) {
					result[loop] = (String) stubs.elementAt(loop);
				}
			}

			stubs.removeAllElements();
			return result;
		}

		return null;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> splitStringWithSeparator</br> </br>
	 * <b>Description: -</b> This method will split a string on basis of a seprator and returns in a String array.</br> </br> <b>Parameters - </b> original pattern</br> </br>
	 * <b>Return:</b> String[]</br> ========================================================================= ======================
	 */
	public static String[] splitStringWithSeparator(String original, char sep) {

		if (original != null) {
			Vector stubs = new Vector();
			char separator = sep;
			// Splits the same way as the String overload, stepping past a single char.
			int index = original.indexOf(separator);
			while (index >= 0) {
				stubs.addElement(original.substring(0, index));
				original = original.substring(index + 1);
				index = original.indexOf(separator);
			}
			stubs.addElement(original);

			String[] result = new String[stubs.size()];
			if (stubs.size() > 0) {
				for (int loop = 0; loop < stubs.size(); loop++) {
					result[loop] = (String) stubs.elementAt(loop);
				}
			}

			stubs.removeAllElements();
			return result;
		}

		return null;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> joinStringArrayWithSeparator</br> </br>
	 * <b>Description: -</b> This method will join string array with a desired separator.</br> </br> <b>Parameters - </b> inputArray, seporator</br> </br> <b>Return:</b>
	 * String</br> ========================================================================= ======================
	 */
	public static String joinStringArrayWithSeparator(String[] array, String sep) {
		String StrReturnvalue = "";
		// A null or empty array gives "". {"a", "b"} with "-" gives "a-b", and null elements
		// appear as "null".
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length - 1; i++) {
				StrReturnvalue += array[i] + sep;
			}

			StrReturnvalue += array[array.length - 1];

		}
		return StrReturnvalue;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> replace</br> </br> <b>Description: -</b>
	 * This method will Replace every occurrence of a string with another string in the given string.</br> </br> <b>Parameters - </b> MainString, NewString, OldString</br> </br>
	 * <b>Return:</b> String</br> ========================================================================= ======================
	 */
	public static String Replace(String MainString, String NewString, String OldString) {

		String strReplacedString;

		if (MainString == null) {
			strReplacedString = null;
		} else {

			// Arguments are in the order text, replacement, target: Replace("a-b", "+", "-") gives
			// "a+b". A null OldString throws.
			if (MainString.indexOf(OldString) == -1) {
				strReplacedString = MainString;
			} else {

				String[] str = splitStringWithSeparator(MainString, OldString);

				strReplacedString = joinStringArrayWithSeparator(str, NewString);

			}
		}

		return strReplacedString;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> RgbToHex</br> </br> <b>Description: -</b>
	 * This method combines red, green and blue hex strings into one color value. </br> </br> <b>Parameters - </b> red, green, blue </br> </br> <b>Return:</b> int</br> ===
	 * ======================================================================= ======================
	 */
	public static int RgbToHex(String red, String green, String blue) {

		// Components are read as hex and combined as 0xRRGGBB with the top byte 0. Example: "FF",
		// "80", "00" gives 0xFF8000 (16744448). A value above FF spills into the neighbouring
		// byte.
		int r = Integer.parseInt(red, 16);
		int g = Integer.parseInt(green, 16);
		int b = Integer.parseInt(blue, 16);

		int color = 0;
		color |= b;
		color |= g << 8;
		color |= r << 16;

		return color;
	}

	public static int RgbToHex(String colorcode) {

		int color = 0;
		if (colorcode == null)
			colorcode = "000000";

		if (colorcode != null && colorcode.length() > 0) {
			// The split cuts at every occurrence, so only the piece after the prefix and before
			// any repeat is kept: "#12#34" parses "12". "#" or "0x00" alone leaves an empty
			// string, which fails to parse. Null input is treated as "000000" and gives 0.
			if (colorcode.startsWith("0x00")) {
				String codeArr[] = Tools.splitStringWithSeparator(colorcode, "0x00");
				colorcode = codeArr[1];
			} else if (colorcode.startsWith("#")) {
				String codeArr[] = Tools.splitStringWithSeparator(colorcode, "#");
				colorcode = codeArr[1];
			}
		}

		try {
			// Parse failures are reported, and 0 is returned.
			color = Integer.parseInt(colorcode, 16);
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "RgbToHex");
			Tools.print("XCO: Tools: RebToHex: Error " + e.toString() + "Color = " + color);
		}

		return color;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> deg2rad</br> </br> <b>Description: -</b>
	 * This method will convert degree in radian.</br> </br> <b>Parameters - </b> deg (degree amount)</br> </br> <b>Return:</b> double (radian value)</br> ========================================================================
	 * ======================
	 */
	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> rad2deg</br> </br> <b>Description: -</b>
	 * This method will convert radian in degree.</br> </br> <b>Parameters - </b> rad (rad value double)</br> </br> <b>Return:</b> double (degree amount)</br> =============
	 * ============================================================================================
	 */
	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> compress</br> </br> <b>Description: -</b>
	 * This method will compress the data.</br> </br> <b>Parameters - </b> data (byte[]).</br> </br> <b>Return:</b> byte[] (after compression)</br>
	 * ========================================================================= ======================
	 */
	public static byte[] compress(byte[] data) {

		byte[] compressedBytes = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The second argument is the buffer size in bytes, not a compression level.
			GZIPOutputStream gzipStream = new GZIPOutputStream(baos, 9);
			/* fill the buffer */
			gzipStream.write(data);
			/* finished writing */
			gzipStream.close();
			// toByteArray must follow close, which writes the remaining deflate data and the gzip
			// trailer. Null data throws, since only IOException is caught.
			compressedBytes = baos.toByteArray();
		} catch (IOException ioe) {
			errorReport(ioe, Constants.IN_APP_EXCEPTION, "Tools", "compress");
			Tools.print("XCO: Tools: Error While Compressing data: " + ioe.toString());
			compressedBytes = null;
		}

		return compressedBytes;
	}

	/**
	 * ======================================================================================= <b>Method Name: -</b> round</br> </br> <b>Description: -</b> This
	 * method will round a double value .</br> </br> <b>Parameters - </b> d: value double .decimal: number of decimal points</br> </br> <b>Return:</b> double</br>
	 * ======================================================================================
	 */
	public static double round(double d, int decimal) {
		// A decimal of zero or less keeps the factor at 1 and rounds to a whole number. Example:
		// round(1.25, 1) scales to 12.5, truncates to 12, and the 0.5 remainder rounds up to 1.3.
		double powerOfTen = 1;
		while (decimal-- > 0) {
			powerOfTen *= 10.0d;
		}

		d *= powerOfTen;
		int d1asint = (int) d;
		double diff = d - d1asint;

		if (diff >= 0.5) {
			return (d1asint + 1) / powerOfTen;
		} else {
			return d1asint / powerOfTen;
		}
	}

	/**
	 * ======================================================================================= <b>Method Name: -</b> getNumDaysOfMonth</br> </br> <b>Description:
	 * -</b> finds number of days of a particular month of the current year.</br> </br> <b>Parameters - </b> numofMonth : month number.</br> </br> <b>Return:</b> number of
	 * days.</br> ======================================================================================
	 */
	public static int getNumDaysOfMonth(int numofMonth) {
		// Months outside 1-12 return -1. February is judged by the current year, not a passed one.
		int numOfDays = -1;
		switch (numofMonth) {
		case 1:
			numOfDays = 31;
			break;
		case 2:
			if (Calendar.getInstance().get(Calendar.YEAR) % 4 == 0) {
				numOfDays = 29;
			} else
				numOfDays = 28;
			break;
		case 3:
			numOfDays = 31;
			break;
		case 4:
			numOfDays = 30;
			break;
		case 5:
			numOfDays = 31;
			break;
		case 6:
			numOfDays = 30;
			break;
		case 7:
			numOfDays = 31;
			break;
		case 8:
			numOfDays = 31;
			break;
		case 9:
			numOfDays = 30;
			break;
		case 10:
			numOfDays = 31;
			break;
		case 11:
			numOfDays = 30;
			break;
		case 12:
			numOfDays = 31;
			break;
		}

		return numOfDays;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> secToString</br> </br> <b>Description:
	 * -</b> converts seconds in String value of the form hh:mm:ss.</br> </br> <b>Parameters - </b> sec.</br> </br> <b>Return:</b> String</br>
	 * ========================================================================= ======================
	 */
	public static String secToString(int sec) {
		// Example: 3725 gives "01:02:05". Hours of 100 or more print all their digits, so 360000
		// gives "100:00:00".
		int noh = 0;
		int _sec = sec;
		String hours = "00";
		String min = "00";
		String seconds = "00";
		if (_sec >= 3600) {
			noh = _sec / 3600;
			_sec = _sec - (noh * 3600);
			if (noh <= 9) {
				hours = "0" + noh;
			} else {
				hours = "" + noh;
			}
		}
		if (_sec >= 60) {
			int nom = _sec / 60;
			_sec = _sec - (nom * 60);
			if (nom <= 9) {
				min = "0" + nom;
			} else {
				min = "" + nom;
			}

		}
		if (_sec < 60) {
			if (_sec <= 9) {
				seconds = "0" + _sec;
			} else {
				seconds = "" + _sec;
			}
		}

		return hours + ":" + min + ":" + seconds;
	}

	/*
	 * ======================================================================================= <b>Method Name: -</b> str2Int</br> </br> <b>Description: -</b>
	 * This method will converts an string to integer.</br> </br> <b>Parameters - </b> s (String).</br> </br> <b>Return:</b> int (integer value)</br>
	 * ========================================================================= ======================
	 */
	public static int str2Int(String s) {
		// Null or empty input returns 0 without a report. Other unparsable text, including text
		// with surrounding spaces, returns 0 and is reported.
		int i = 0;
		try {
			if (s != null) {
				if (!s.equalsIgnoreCase("")) {
					i = Integer.parseInt(s);
				}
			}
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "str2Int");
			i = 0;
		}

		return i;
	}

	/** ************************************************************************************** 
	 * Method Name : str2Boolean							
	 * Purpose :  Convert String to Boolean value
	 * Arguements : String 
	 * Return Value : boolean
	 ***************************************************************************************/
	public static boolean str2Boolean(String s) {
		boolean isFlag = false;
		try {
			// Only "true", in any case, yields true. Null and all other text give false.
			isFlag = Boolean.parseBoolean(s);
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "str2Boolean");
			isFlag = false;
		}

		return isFlag;
	}

	/** *************************************************************************************** 
	 * Method Name : covertDate							
	 * Purpose :  Conversion Date format Month/date.
	 * Arguements : String 
	 * Return Value : String
	 ****************************************************************************************/
	public static String covertDate(String strDate) {
		SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd");
		String s = "";
		try {
			// Parses yyyy-MM-dd from the start of the text and ignores what follows, such as a
			// time. A failure returns "".
			s = sdfNew.format(sdfOld.parse(strDate));
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "covertDate");
			e.printStackTrace();
		}
		return s;
	}
	
	/** *************************************************************************************** 
	 * Method Name : covertDateInEng							
	 * Purpose :  Conversion Date format "MMM dd, yyyy".
	 * Arguements : String 
	 * Return Value : String
	 ****************************************************************************************/
	public static String covertDateInEng(String strDate) {
		SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy");
		String s = "";
		try {
			// Month names come from the default locale. A failure returns "".
			s = sdfNew.format(sdfOld.parse(strDate));
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "covertDateInEng");
			e.printStackTrace();
		}
		return s;
	}

	/** ************************************************************************************** 
	 * Method Name : covertTime							
	 * Purpose :  Conversion Time format to hh:mm a.
	 * Arguements : String 
	 * Return Value : String
	 ***************************************************************************************/
	public static String covertTime(String strTime) {
		// Expects a two-digit hour at positions 0-1, minutes at 3-4 and seconds from 6. Input
		// shorter than 6 characters throws StringIndexOutOfBoundsException, which is not caught. A
		// non-numeric hour becomes 0 through str2Int. Example: "09:05:30" gives "09:05 AM".
		int hour = Tools.str2Int(strTime.substring(0, 2));
		strTime = hour + ":" + strTime.substring(3, 5) + ":" + strTime.substring(6, strTime.length());
		SimpleDateFormat sdfOld = new SimpleDateFormat("KK:mm:ss");
		SimpleDateFormat sdfNew = new SimpleDateFormat("hh:mm a");
		String s = "";
		try {
			s = sdfNew.format(sdfOld.parse(strTime));

		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "covertTime");
			e.printStackTrace();
		}

		return s;
	}

	/** ************************************************************************************** 
	 * Method Name : checkYesterdayDate							
	 * Purpose :  checkes yesterdays date with calendar day and month.
	 * Arguements : string date
	 * Return Value : boolean
	 ***************************************************************************************/
	public static boolean checkYesterdayDate(String strDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		// Builds yesterday as zero-padded yyyy-MM-dd. Calendar.add rolls over month and year, so
		// on the first of a month this is the last day of the previous month. strDate must be
		// non-null.
		String month = (calendar.get(Calendar.MONTH) + 1) < 10 ? "0" : "";
		month += (calendar.get(Calendar.MONTH) + 1);
		String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "";
		day += calendar.get(Calendar.DAY_OF_MONTH);
		String yesDate = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;
		return strDate.equalsIgnoreCase(yesDate);
	}

	/**
	 * @param date
	 *            should be date to be converted into time to return "MMM dd, yyyy hh:mm a"
	 * @return String representing converted time
	 */
	public static String getTime(Date date) {
		// hh is the 12-hour clock with an AM/PM marker, in the default locale and time zone.
		SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
		return sdfNew.format(date);
	}

	/**
	 * @param date
	 *            should be date to be converted into time to return " hh:mm a"
	 * @return String representing converted time
	 */
	public static String getTimeOfToday(Date date) {
		SimpleDateFormat sdfNew = new SimpleDateFormat("hh:mm a");
		return sdfNew.format(date);
	}

	public static String covertTime(String strTime, String fromFormat) {
		SimpleDateFormat sdfOld = new SimpleDateFormat(fromFormat);
		SimpleDateFormat sdfNew = new SimpleDateFormat("hh:mm a");
		String s = "";
		try {
			s = sdfNew.format(sdfOld.parse(strTime));

		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "strTime");
			e.printStackTrace();
		}

		return s;
	}

	public static String getTodaysDate() {
		Date date = new Date();
		LogUtils.errorLog("Time ", "" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date));
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}

	public static String getTimeZoneDateTime(String strDate) {

		// Drops the character at index 25. For a value shaped like yyyy-MM-ddTHH:mm:ss.SS+hh:mm
		// that is the colon of the offset, leaving +hhmm, which the Z field of sdf parses. The
		// input must be at least 26 characters long. On a parse failure the colon-stripped text is
		// returned, not the input.
		String s = strDate.substring(0, 25) + strDate.substring(26, strDate.length());

		try {
			Date date = sdf.parse(s);
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			s = sd.format(date);
		} catch (ParseException e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getTimeZoneDateTime");
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Method of converting string data in to Date
	 * 
	 * @param sDate
	 * @return
	 */
	public static Date getDate(String sDate) {
		Date date;
		try {
			// Drops the last character, such as a trailing Z, then parses yyyy-MM-ddTHH:mm:ss in
			// the device time zone. Unparsable text yields the current time. An empty string
			// throws, since only ParseException is caught.
			String s = sDate.substring(0, sDate.length() - 1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			date = sdf.parse(s);
		} catch (ParseException e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getDate");
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	public static String getTimeZoneDateTime1(String strDate) {
		try {
			// Unlike getTimeZoneDateTime, this expects an offset that already lacks its colon
			// (+hhmm). On failure the input is returned unchanged.
			Date date = sdf.parse(strDate);
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			strDate = sd.format(date);
		} catch (ParseException e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getTimeZoneDateTime1");
			e.printStackTrace();
		}
		return strDate;
	}

	public static String getCalendarUriBase(Context act) {
		String calendarUriBase = null;
		// act must be an Activity. The legacy calendar authority is tried first, and null is
		// returned when neither query gives a cursor.
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = ((Activity) act).managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getCalendarUriBase");
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/events";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = ((Activity) act).managedQuery(calendars, null, null, null, null);
			} catch (Exception e) {
				errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getCalendarUriParse");
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/events";
			}
		}
		return calendarUriBase;
	}

	public static String timeForSms(long timeMillis) {
		String s = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeMillis);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			s = sdf.format(calendar.getTime());
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "timeForSms");
			e.printStackTrace();
			// Falls back to the raw millisecond count as text.
			s = timeMillis + "";
		}

		return s;
	}

	/**
	 * Returns the first 18 characters of the given date string.
	 * 
	 * @param dateString
	 *            should be represent date
	 * @return String representing chage date
	 */
	public static String chageDate(String dateString) {
		// The input must have at least 18 characters, or substring throws.
		return dateString.substring(0, 18);
	}

	public static boolean checkSDCardIsMount() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (Environment.DIRECTORY_DOWNLOADS != null || Environment.getExternalStorageDirectory() != null);

	}

	public static String convertSpecialChar(String text) {
		// & is escaped first so the & of the new entities is not escaped again. replaceAll takes
		// regexes, and these three characters have no special meaning there.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;");
	}

	public static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		if (is != null) {

			try {
				try {
					br = new BufferedReader(new InputStreamReader(is));
					// readLine drops line terminators, so lines are joined with no separator.
					// Bytes are decoded with the platform default charset. A null stream gives "",
					// and closing the reader also closes is.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				} catch (IOException e) {
					errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getStringFromInputStream1");
					e.printStackTrace();
				}
			} finally {
				if (br != null) {

					try {
						br.close();
					} catch (IOException e) {
						errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getStringFromInputStream2");
						e.printStackTrace();
					}
				}
			}
		}

		return sb.toString();

	}

	public static void convertResponseToFile(InputStream is, String filename) {

		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			if (is != null) {

				bis = new BufferedInputStream(is);
				fos = new FileOutputStream(filename);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				// Shares fileCount with writeSdcard, so each saved response shifts the suffix of
				// the next log file. A null stream writes nothing.
				fileCount++;
				byte[] byt = new byte[1024];

				for (int noBytes = 0; (noBytes = bis.read(byt)) != -1;) {
					bos.write(byt, 0, noBytes);
				}

				bos.flush();
				bos.close();
				fos.close();
				bis.close();
			}
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "convertResponseToFile");
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(bis);
		}

	}

	public static void parseEmailContact(String fileName) {

		try {
			// A null, empty or missing file name leaves arrPersonDOs unchanged.
			if (fileName != null && !fileName.equalsIgnoreCase("")) {
				ContactsHandler contactServer = new ContactsHandler();

				File file = new File(fileName);
				if (file.exists()) {
					SAXParserFactory parserFactory = SAXParserFactory.newInstance();
					// external entities are not resolved while parsing contact files
					parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parserFactory.newSAXParser().parse(new File(fileName), contactServer);
					addPersonsToDevicePersons((EmailContactsDO) contactServer.getParseData());
				}

			}
		} catch (Exception e) {

			
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "parseEmailContact");
			e.printStackTrace();
		}
	}

	public static void parseEmailContact() {

		try {
			// Rebuilds arrPersonDOs in this order: the two server contact files, then device
			// contacts, then contacts saved under "new_contact_add". Any failure is reported and
			// skips the remaining steps.
			Vector<PersonDO> vecPersonDO = Mail2WorldPrefrences.getNewAddedContact(Mail2WorldApplication.mContext, "new_contact_add");
			ContactsHandler contactServer = new ContactsHandler();
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// external entities are not resolved while parsing contact files
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File file = new File(Constants.CONTACT_SERVER_1_FILE_NAME);
			
			if (file.exists()) {
				// Both files feed the same ContactsHandler. Each parse is merged into arrPersonDOs
				// before the next file is read.
				parserFactory.newSAXParser().parse(new File(Constants.CONTACT_SERVER_1_FILE_NAME), contactServer);
				addPersonsToDevicePersons((EmailContactsDO) contactServer.getParseData());
			}
			File file1 = new File(Constants.CONTACT_SERVER_2_FILE_NAME);
			if (file1.exists()) {
				parserFactory.newSAXParser().parse(new File(Constants.CONTACT_SERVER_2_FILE_NAME), contactServer);
				addPersonsToDevicePersons((EmailContactsDO) contactServer.getParseData());
			}

			// Device contacts and the locally saved new contacts are appended after the server
			// entries, without the duplicate check used for server contacts.
			Constants.arrPersonDOs.addAll(getPesronsFromDeviceContact());
			if (vecPersonDO != null)
				Constants.arrPersonDOs.addAll(vecPersonDO);
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "parseEmailContact");
			e.printStackTrace();
		}

	}

	public static Vector<PersonDO> getPesronsFromDeviceContact() {
		return ContactService.getPersonsFromDeviceContact(Mail2WorldApplication.mContext);
	}

	/**
	 * Synchronized on the Tools class, so two callers cannot interleave the duplicate scan and the
	 * add. The shared list is created on first use.
	 */
	private static synchronized void addPersonsToDevicePersons(EmailContactsDO contactsDO) {

		if (Constants.arrPersonDOs == null) {
			Constants.arrPersonDOs = new Vector<PersonDO>();
		}

		for (Entry contactFromServer : contactsDO.vecEntries) {
			String email1 = null, email2 = null, email3 = null;
			// These comparisons ignore case and use the untrimmed fields, so homeemail, homeemail2
			// and workemail must all be non-null. The branches keep one address when all three
			// match, two when exactly two match, and three when all differ. Example: "a@x", "A@X",
			// "b@y" gives email1 "a@x" and email2 "b@y".
			if (contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) && contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail)) {
				email1 = contactFromServer.homeemail.trim();
			}

			if (((contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2)) && (contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail) == false))) {
				email1 = contactFromServer.homeemail.trim();
				email2 = contactFromServer.workemail.trim();

			}
			if (((contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail)) && (contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.homeemail) == false))) {
				email1 = contactFromServer.homeemail2.trim();
				email2 = contactFromServer.homeemail.trim();

			}

			if (((contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.workemail)) && (contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) == false))) {
				email1 = contactFromServer.homeemail.trim();
				email2 = contactFromServer.homeemail2.trim();

			}

			if (((contactFromServer.homeemail.equalsIgnoreCase(contactFromServer.homeemail2) == false) && (contactFromServer.homeemail2.equalsIgnoreCase(contactFromServer.workemail) == false) && (contactFromServer.homeemail
					.equalsIgnoreCase(contactFromServer.workemail) == false))) {
				email1 = contactFromServer.homeemail.trim();
				email2 = contactFromServer.homeemail2.trim();
				email3 = contactFromServer.workemail.trim();

			}
			// A candidate is skipped when it is empty or when arrPersonDOs already holds the same
			// address, ignoring case. A person listed in both server files is therefore added once
			// per address.
			if (email1 != null && email1.length() > 0) {
				PersonDO personDO = new PersonDO(contactFromServer.first, contactFromServer.last, email1);
				boolean isThere = false;
				for (PersonDO personDO2 : Constants.arrPersonDOs) {
					if (personDO2.getEmail().equalsIgnoreCase(email1)) {
						isThere = true;
						break;
					}
				}
				if (!isThere) {
					Constants.arrPersonDOs.add(personDO);
				}

			}
			if (email2 != null && email2.length() > 0) {
				PersonDO personDO = new PersonDO(contactFromServer.first, contactFromServer.last, email2);
				boolean isThere = false;
				for (PersonDO personDO2 : Constants.arrPersonDOs) {
					if (personDO2.getEmail().equalsIgnoreCase(email2)) {
						isThere = true;
						break;
					}
				}
				if (!isThere) {
					Constants.arrPersonDOs.add(personDO);
				}

			}
			if (email3 != null && email3.length() > 0) {
				PersonDO personDO = new PersonDO(contactFromServer.first, contactFromServer.last, email3);
				boolean isThere = false;
				for (PersonDO personDO2 : Constants.arrPersonDOs) {
					if (personDO2.getEmail().equalsIgnoreCase(email3)) {
						isThere = true;
						break;
					}
				}
				if (!isThere) {
					Constants.arrPersonDOs.add(personDO);
				}

			}

		}

	}

	static int fileCount = 0;

	/**
	 * Helper method for Log file
	 * 
	 * @param content
	 *            content need to be stored in sdcard
	 */
	public static void writeSdcard(String content, String fileName) {
		FileOutputStream fos = null;
		try {
			// The name is fileName + counter + ".xml" under the external storage root, e.g.
			// "resp0.xml" and then "resp1.xml". The counter advances even when the file exists,
			// and an existing file is never overwritten.
			File f = new File(Environment.getExternalStorageDirectory() + "/" + fileName + (fileCount++) + ".xml");
			if (!f.exists()) {
				fos = new FileOutputStream(f, true);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				bos.write(content.getBytes());
				bos.flush();
				bos.close();
				fos.close();
			}
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "writeSdcard");
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Helper method for Write Mail to memory card
	 * 
	 * @param f
	 *            should be file path where we need to store
	 * @param detail
	 *            should be string data
	 * 
	 */
	public static void saveMailDetail(File f, String detail) {
		// Overwrites f. A null detail writes nothing. Write errors are printed but not reported.
		if (detail != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				bos.write(detail.getBytes());
				bos.flush();
				bos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
			}

		}
	}

	/**
	 * Helper method to get String from a File Object
	 * 
	 * @param f
	 * @return
	 */
	public static String getStringFromFile(File f) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			try {
				// A missing file is caught as an IOException and yields "", or whatever was read
				// before the failure.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getStringFromFile1");
				e.printStackTrace();
			}
		} finally {
			if (br != null) {

				try {
					br.close();
				} catch (IOException e) {
					errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "getStringFromFile2");
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

	/**
	 * This Method Replaces the special characters &, < and > with their HTML entities.
	 * 
	 * @param s
	 *            String Object
	 * @return String object
	 */
	public static String escapeSpecialChar(String s) {
		try {
			// Same ordering as convertSpecialChar. A null s is reported and returned as null.
			s = s.replace("&", "&amp;");
			s = s.replace("<", "&lt;");
			s = s.replace(">", "&gt;");
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "removeSpecialChar");
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * This Method remove special character from the string
	 * 
	 * @param s
	 *            Strig Object
	 * @return String
	 */
	public static String remover(String s) {

		try {
			// A null s is reported and returned as null.
			s = s.replace("&", "");
			s = s.replace("<", "");
			s = s.replace(">", "");
		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "remover");
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * Helper method for to check whether Application is Visible to the user or not.
	 * 
	 * @param context
	 *            should be applications context
	 * @return
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Only the top task is inspected. Returns true when it belongs to another package, and
		// false when the list is empty.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {

				return true;
			}
		}

		return false;

	}

	/**
	 * Method for Generate Notification Status bar.
	 * 
	 * @param context
	 *            should be Applications context
	 * @param title
	 *            should be title of notification item.
	 * @param message
	 *            should be message of notification.
	 */
	public static void genetateNotification(Context context, String title, String message) {

		int icon = R.drawable.launch_icon;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, title, when);
		notification.setLatestEventInfo(context, title, message, null);
		// Tapping dismisses it. No content intent is attached, so a tap opens nothing.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// A fixed id makes each call replace the previous notification instead of stacking a new
		// one.
		int id = 10000;
		notificationManager.notify(id, notification);

	}

	public static String convertSpeCharToHtml(String text) {

		String s = text.replace("'", "&apos;");
		s = s.replace("\"", "&quot;");
		s = s.replace("<", "&lt;");
		s = s.replace(">", "&gt;");
		StringBuffer finalStr = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char chr = s.charAt(i);
			// Printable ASCII and newline pass through unchanged. Tab, carriage return and every
			// other char, including each half of a surrogate pair, become a decimal reference.
			if ((chr >= 32 && chr <= 126) || chr == '\n') {
				finalStr.append(chr);
			} else {
				String s1 = "&#" + (int) chr + ";";
				finalStr.append(s1);
			}
		}

		// check if incomming string has & sign in it , then replace it with special character defination
		return finalStr.toString().replace("&", "&amp;");
	}

	public static String convertHtmlToString(String s) {
		// Null gives "". Otherwise markup is stripped and entities are decoded.
		return s != null ? Html.fromHtml(s).toString() : "";
	}
	
	public static void sendStoredErrorReport(){
		String errorDes = Mail2WorldPrefrences.getKeyValue(Mail2WorldApplication.mContext, "error_description", "");
		// Nothing is sent while no description is stored, and the category may be empty. Both keys
		// are cleared only after reportError returns.
		if(!(errorDes.equalsIgnoreCase(""))){
			String errorCat = Mail2WorldPrefrences.getKeyValue(Mail2WorldApplication.mContext, "error_category", "");
			LoginBL login = new LoginBL(Mail2WorldApplication.mContext);
			login.reportError(errorDes, errorCat, null);
			Mail2WorldPrefrences.clearValue(Mail2WorldApplication.mContext, "error_category");
			Mail2WorldPrefrences.clearValue(Mail2WorldApplication.mContext, "error_description");
		}
	}
	
	/** *************************************************************************************** 
	 * Method Name : errorReport							
	 * Purpose :  used for error monitoring.
	 * Arguements : Exception e, String errorCategory, String page, String pageDescription
	 * Return Value : void
	 ****************************************************************************************/
	public static void errorReport (Exception e, String errorCategory, String page, String pageDescription){
		// Prints the trace to the console and sends it, with the category and page names, through
		// LoginBL.reportError. A null or empty category is sent as "unknown exception".
		StringWriter  s = new StringWriter();
		e.printStackTrace(new PrintWriter(s));
		e.printStackTrace();
		String error = null;
		// The trace is cut to 900 characters before URL encoding, so the text sent can be longer
		// once escaped.
		if (s.toString().length()>900){
			error = s.toString().substring(0, 900);
		}else {
			error = s.toString();
		}
		
		if(error == null) {
			error = "unknown exception";
		}else if(error.equalsIgnoreCase("")){
			error = "unknown exception";
		}
		
		if(errorCategory == null) {
			errorCategory = "unknown exception";
		}else if(errorCategory.equalsIgnoreCase("")){
			errorCategory = "unknown exception";
		}
		// Every call, including those from the helpers in this class, builds a LoginBL from the
		// application context. Mail2WorldApplication.mContext must already be set.
		LoginBL login = new LoginBL(Mail2WorldApplication.mContext);
		login.reportError(URLEncoder.encode(error), URLEncoder.encode(errorCategory), page, pageDescription, null);
	}
	
	
	/**
	 * Method set application icon count when new mail comes
	 * @param mContext Context
	 * @param badgeCount Badge count
	 */
	public static void addBadgeCount (Context mContext , int badgeCount) {
		String deviceMan = Build.MANUFACTURER;
		String packageName = mContext.getPackageName();
		// Manufacturers other than Samsung and Sony get no badge.
		if(deviceMan != null && deviceMan.equalsIgnoreCase("samsung")){
			setBadge(mContext, badgeCount);
		} else if(deviceMan != null && (deviceMan.equalsIgnoreCase("sony") ||deviceMan.equalsIgnoreCase("sony ericsson"))){
			Intent intent = new Intent();
			intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "com.gardania.mail2world.InboxMail");
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeCount));
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
			if (badgeCount==0) {
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
			} else {
				intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
			}
			mContext.sendBroadcast(intent);
		}
	}
	
	public static int getColorCode(String colorCode){
		int color = Color.BLACK;
		try {
			// Accepts forms such as "#RRGGBB", "#AARRGGBB" and named colors. Null or invalid codes
			// give black.
			color = Color.parseColor(colorCode);
		} catch (Exception e) {
			// unparsable codes fall back to black
		}
		
		
		return color;
	}
	
	/**
	 * Method to break the string into diff part and return first part i.e. name form email id
	 * @param emailId Mail Id
	 * @return Name (first part of email id)
	 */
	public static String getNameFromEmailId (String emailId) {
		String sName = "";
		try {
			// "john@x" gives "john". Text without "@" is returned whole, and "@x" or null gives
			// "".
			String parts [] = emailId.split("@");
			sName = parts[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sName;
	}
	
	public static void copyFile (String souce , String destination) {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try{
			// Failures are reported and leave destination partly written or absent.
			bis = new BufferedInputStream(new FileInputStream(souce));
			fos = new FileOutputStream(destination);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			byte[] byt = new byte[1024];
			for (int noBytes = 0; (noBytes = bis.read(byt)) != -1;) {

				bos.write(byt, 0, noBytes);
			}

			bos.flush();
			bos.close();
			fos.close();
			bis.close();

		} catch (Exception e) {
			errorReport(e, Constants.IN_APP_EXCEPTION, "Tools", "copyFile");
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(bis);
		}
	}
	
	public static void copyFile (HttpHelper.StreamDao steamDO , String path , PreviewActivity.ProgressListner lisner) throws Exception {
		
		BufferedInputStream bis = new BufferedInputStream(steamDO.is);
		FileOutputStream fos = null;
		try {
		fos = new FileOutputStream(path);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		byte[] byt = new byte[1024];
		int downloadedByte =0;
		int percentage =0;
		// Progress is reported after every chunk of up to 1 KB, as bytes written over
		// steamDO.length. Read and write errors reach the caller.
		for (int noBytes = 0; (noBytes = bis.read(byt)) != -1;) {

			downloadedByte +=noBytes;
			bos.write(byt, 0, noBytes);
			percentage = (int) ((long) downloadedByte*100/steamDO.length);
			lisner.onProgress(percentage);
		}

		bos.flush();
		bos.close();
		fos.close();
		bis.close();
		} finally {
			closeQuietly(fos);
			closeQuietly(bis);
		}

	
	}
	
	/**
	 * Closes each stream that is not null, ignoring a failure to close.
	 */
	public static void closeQuietly(Closeable... streams) {
		for (Closeable c : streams) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					// nothing more can be done with this stream
				}
			}
		}
	}

	public static void isNetworkAvailable(final Handler handler, final int timeout) {
	    // sends message '0' (not connected) or '1' (connected) on 'handler'
	    // the answer is sent within the 'timeout' (in milliseconds)

	    new Thread() {
	        private volatile boolean responded = false;
	        @Override 
	        public void run() {
	        	
	            // set 'responded' to TRUE if is able to connect with google mobile (responds fast)
	           new Thread() {
	                @Override
	                public void run() {
	                    HttpHead request = new HttpHead("http://www.google.com"); 
	                    try {
	                        // The probe gives up after 150 ms to connect or 500 ms without data.
	                        // Any failure just leaves responded false.
	                        HttpConnectionParams.setConnectionTimeout(request.getParams(), 150);
	                        HttpConnectionParams.setSoTimeout(request.getParams(), 500);
	                        new DefaultHttpClient().execute(request);
	                        responded = true;
	                    } catch (Exception e) {
	                    }
	                }
	            }.start();

	            try {
	                int waited = 0;
	                // Polls every 100 ms, so the answer comes within about timeout plus one poll.
	                // A success after the deadline is ignored, and exactly one message is sent. An
	                // interrupt ends the wait and reports the state at that moment.
	                while(!responded && (waited < timeout)) {
	                    sleep(100);
	                    if(!responded ) {
	                        waited += 100;
	                    }
	                }
	            } catch(InterruptedException e) {} // do nothing 
	            finally { 
	                if (!responded) { handler.sendEmptyMessage(0); }
	                else { handler.sendEmptyMessage(1); }
	            }
	        }
	    }.start(); 
	}
	
	
	/**
	 * For Showing Badge Counts on Samsung Device.
	 * @param context
	 * @param count
	 */
	public static void setBadge(Context context, int count) {
	    String launcherClassName = getLauncherClassName(context);
	    // Without a launcher activity for this package, no broadcast is sent.
	    if (launcherClassName == null) {
	        return;
	    }
	    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	    intent.putExtra("badge_count", count);
	    intent.putExtra("badge_count_package_name", context.getPackageName());
	    intent.putExtra("badge_count_class_name", launcherClassName);
	    context.sendBroadcast(intent);
	}

	/**
	 * for getting Launcher class name from PackageManager.
	 * @param context
	 * @return String launchClassName value
	 */
	public static String getLauncherClassName(Context context) {

	    PackageManager pm = context.getPackageManager();

	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);

	    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
	    // Returns the first launcher activity whose package matches this app, ignoring case, or
	    // null.
	    for (ResolveInfo resolveInfo : resolveInfos) {
	        String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
	        if (pkgName.equalsIgnoreCase(context.getPackageName())) {
	            String className = resolveInfo.activityInfo.name;
	            return className;
	        }
	    }
	    return null;
	}
	
	
}
