/*
 * Time helpers: they format timestamps and shift "H:M" times and weekdays between local time and
 * UTC using the default zone's raw and daylight offsets. They also compute month data and append
 * text to a log file. toUTCTime and toLOCALTime first normalise input through enSureFormat.
 * getWeekType(String) combines isBeforeCurrTime with toUTCWeekType to pick the weekday a time next
 * falls on. Weekdays use Calendar numbering, 1 for Sunday to 7 for Saturday.
 */
package com.branoro.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{

	/**
	 * 返回时间差(返回的单位是分钟)
	 * @param begin
	 * @param end
	 * @return 返回时间差的分钟数
	 */
	public static int getTimeSheetinMinutes(String begin, String end)
	{
		int ratio = 1000 * 60;
		int minutes = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date date1 = format.parse(begin);
			Date date2 = format.parse(end);
			// begin minus end, so the result is positive when begin is later; division truncates,
			// so 90 seconds gives 1, and unparsable input leaves 0.
			long delta = date1.getTime() - date2.getTime();
			minutes = (int) (delta / ratio);
		}
		catch (Exception e)
		{

		}
		return minutes;
	}

	/**
	 * 获取当前时间戳
	 * @return
	 */
	public static String getTimeStamp()
	{
		Date mDate = new Date(System.currentTimeMillis());
		String currTime = "";

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(mDate);
		int mYear = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based.
		int mMonth = mCalendar.get(Calendar.MONTH) + 1;
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);
		int secon = mCalendar.get(Calendar.SECOND);
		// The year followed by five zero-padded two-digit fields, in yyyyMMddHHmmss order.
		currTime = mYear + formatDate(mMonth) + formatDate(mDay)
				+ formatDate(hour) + formatDate(min) + formatDate(secon);

		return currTime;
	}

	private static String formatDate(int date)
	{
		if (date < 10)
		{
			return "0" + date;
		}
		else
		{
			return "" + date;
		}
	}

	// 创建文件夹
	public static void makeRootDirectory(String filePath)
	{
		File file = null;
		try
		{
			file = new File(filePath);
			if (!file.exists())
			{
				// mkdir creates only the last level, so the parent must already exist.
				file.mkdir();
			}
		}
		catch (Exception e)
		{
			Log.i("error:", e + "");
		}
	}

	// 创建文件
	public static File makeFilePath(String filePath, String fileName)
	{
		File file = null;
		makeRootDirectory(filePath);
		try
		{
			// No separator is inserted, so filePath must end with one; the File is returned even
			// when creation fails.
			file = new File(filePath + fileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return file;
	}

	public static void saveFile(String str)
	{
		String filePath = null;
		String fileName = "time_log.txt";
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Falls back to the download cache directory when external storage is not mounted; the log
		// sits in a fixed subfolder and is only appended to.
		if (hasSDCard)
		{ // 扩展卡存在
			filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "MideaOEM" + File.separator;
		}
		else
		{
			filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "MideaOEM" + File.separator;
		}
		makeRootDirectory(filePath);
		File file = makeFilePath(filePath, fileName);
		writeToSDFile(file, str);
	}

	public static void writeToSDFile(File file, String str)
	{
		OutputStream output = null;
		if (file != null)
		{
			try
			{
				// Writes only to a file that exists, in append mode and the platform charset;
				// finally closes the stream on either path.
				if (file.exists())
				{
					output = new FileOutputStream(file, true);
					output.write(str.getBytes());
					// 刷新此缓冲的输出流
					output.flush();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (output != null)
					{
						output.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 转化本地时区为0时区
	 * @param localTime
	 * @return
	 */
	public static String toUTCTime(String localTime)
	{
		String utcTime = "";
		localTime = enSureFormat(localTime);
		Calendar calendar = Calendar.getInstance();
		Date nDate = new Date(System.currentTimeMillis());
		SimpleDateFormat mfromat = new SimpleDateFormat("HH:mm");
		String strArray[] = localTime.split(":");
		try
		{
			// Today's date with the given hour and minute; if parsing fails the calendar keeps the
			// current time.
			nDate.setHours(Integer.valueOf(strArray[0]));
			nDate.setMinutes(Integer.valueOf(strArray[1]));
			calendar.setTime(nDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Subtracting raw plus daylight offset gives UTC: in UTC+8, "8:5" becomes "08:05" and then
		// "00:05", and any date change is lost in the HH:mm format.
		calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar
				.get(Calendar.DST_OFFSET)));
		utcTime = mfromat.format(calendar.getTime());
		return utcTime;

	}

	private static String enSureFormat(String localTime)
	{
		try
		{
			StringBuilder mStringBuilder = new StringBuilder();
			String strArray[] = localTime.split(":");
			// Pads each part to two digits, so "7:3" becomes "07:03"; input without a colon throws
			// and falls back to the current local time, whose string always has a colon, so the
			// recursion ends after one step.
			if (strArray[0].length() == 1)
			{
				mStringBuilder.append("0");
			}
			mStringBuilder.append(strArray[0] + ":");
			if (strArray[1].length() == 1)
			{
				mStringBuilder.append("0");
			}
			mStringBuilder.append(strArray[1]);
			return mStringBuilder.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Date nDate = new Date(System.currentTimeMillis());
			return enSureFormat(nDate.getHours() + ":" + nDate.getMinutes());
		}

	}

	/**
	 * 转化0时区为本地时区
	 * @param utcTime
	 * @return
	 */
	public static String toLOCALTime(String utcTime)
	{
		utcTime = enSureFormat(utcTime);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mfromat = new SimpleDateFormat("HH:mm");
		String localTime = "";
		Date nDate = new Date(System.currentTimeMillis());
		String strArray[] = utcTime.split(":");
		try
		{
			nDate.setHours(Integer.valueOf(strArray[0]));
			nDate.setMinutes(Integer.valueOf(strArray[1]));
			calendar.setTime(nDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Adds the offsets instead, so in UTC+8 "16:30" becomes "00:30"; the offsets are those in
		// force now.
		calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET)
				+ calendar.get(Calendar.DST_OFFSET));
		localTime = mfromat.format(calendar.getTime());
		return localTime;
	}

	/**
	 * 判断当前时间是否在指定时间之前
	 * @param beforetime
	 * @return
	 */
	public static boolean isBeforeCurrTime(String beforetime)
	{
		Date currdate = new Date(System.currentTimeMillis());
		// Created after currdate, so with the same hour and minute as now it is not earlier and
		// the result is false.
		Date beforedate = new Date(System.currentTimeMillis());
		try
		{
			beforedate.setHours(Integer.valueOf(beforetime.split(":")[0]));
			beforedate.setMinutes(Integer.valueOf(beforetime.split(":")[1]));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return beforedate.before(currdate);
	}

	/**
	 * 设置 开机时候自动转为UTC时间 当前星期几
	 * @return
	 */
	public static int getWeekType()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Moves the instant back by the offsets and reads the weekday, giving the UTC weekday: in
		// UTC+8 at Monday 03:00 it returns 1.
		calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 根据预约开机的时间切换到当地时区和当前日期进行比较,返回UTC时间和当前时间对应的日期
	 * @param localTime
	 * @return
	 */
	public static int getWeekType(String localTime)
	{
		Calendar calendar = Calendar.getInstance();// 依据系统时区，以本地时间为准
		calendar.setTime(new Date(System.currentTimeMillis()));
		// A time already passed today means tomorrow, so the weekday advances one before the UTC
		// shift.
		if (isBeforeCurrTime(localTime))
		{
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}
		return toUTCWeekType(localTime, calendar.get(Calendar.DAY_OF_WEEK));
	}
	
	/**
	 * @param currWeekType 当前选择的星期
	 * @return 转为UTC后的前一天对应的星期
	 */
	public static int getNextWeekType(int currWeekType)
	{
		Calendar calendar = Calendar.getInstance();// 依据系统时区，以本地时间为准
		calendar.setTime(new Date(System.currentTimeMillis()));
		int mZONE_OFFSET=calendar.get(Calendar.ZONE_OFFSET);
		int mDST_OFFSET=calendar.get(Calendar.DST_OFFSET);
		// set keeps the current time of day, which changes the result: in UTC+8 with weekday 3 at
		// 10:00 the shift stays on Tuesday and the day step gives 2, but before 08:00 it crosses
		// midnight and gives 1.
		calendar.set(Calendar.DAY_OF_WEEK, currWeekType);
		calendar.add(Calendar.MILLISECOND, -(mZONE_OFFSET+mDST_OFFSET));
		calendar.add(Calendar.DAY_OF_WEEK, -1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static int toUTCWeekType(String localTime, int weekType)
	{
		Calendar calendar = Calendar.getInstance();// 依据系统时区，以本地时间为准
		int mutcTime = 0;
		String strArray[] = localTime.split(":");
		int nZONE_OFFSET = calendar.get(Calendar.ZONE_OFFSET);
		int mDST_OFFSET = calendar.get(Calendar.DST_OFFSET);
		// Only the hour counts; in UTC+8, "05:30" gives 5h - 8h = -3h, so weekday 1 steps back and
		// wraps to 7.
		mutcTime = (Integer.valueOf(strArray[0]) * 60 * 60 * 1000) - nZONE_OFFSET- mDST_OFFSET;
		if (mutcTime<0)
		{
			weekType -=1;
		}
		else if(mutcTime>=24*60*60*1000)
		{
			weekType +=1;
		}
		if (weekType >7)
		{
			weekType=1;
		}
		else if(weekType < 1)
		{
			weekType=7;
		}
		return weekType;
	}
	
	public static int toLocalWeekType(String utcTime, int weekType)
	{
		Calendar calendar = Calendar.getInstance();// 依据系统时区，以本地时间为准
		int mutcTime = 0;
		String strArray[] = utcTime.split(":");
		int nZONE_OFFSET = calendar.get(Calendar.ZONE_OFFSET);
		int mDST_OFFSET = calendar.get(Calendar.DST_OFFSET);
		Log.i("JUNE", "zoneOffset"+ nZONE_OFFSET);
		// The same hour-minus-offset value as toUTCWeekType, but the weekday moves the other way:
		// in UTC+8, "02:00" gives -6h, so weekday 7 becomes 8 and wraps to 1.
		mutcTime = (Integer.valueOf(strArray[0]) * 60 * 60 * 1000) - nZONE_OFFSET- mDST_OFFSET;
		if (mutcTime<0)
		{
			weekType +=1;
		}
		else if(mutcTime>=24*60*60*1000)
		{
			weekType -=1;
		}
		if (weekType >7)
		{
			weekType=1;
		}
		else if(weekType < 1)
		{
			weekType=7;
		}
		return weekType;
	}

	/**
	 * 根据现在的日期,得到下一个月的日期
	 * 
	 * @param endDay
	 * @return
	 */
	public static String getNextMonth(String endDay)
	{
		String nextDate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try
		{
			// On a parse failure the calendar stays at the current time. The month printed is
			// one-based, taken after adding one month.
			calendar.setTime(sdf.parse(endDay));
			calendar.add(Calendar.MONTH, 1);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// The month is not zero-padded and the day is always 01; from a December date the add
		// rolls into January of the next year.
		nextDate = new StringBuffer().append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-01").toString();
		Log.d("DateUtil", "getNextMonth " + nextDate);
		return nextDate;
	}

	/**
	 * 根据日期获得该月的天数
	 * @param dateStr 日期字符串 格式为： 2012-09-02
	 * @return 该月最大天数
	 */
	public static int getDayOfMonth(String dateStr)
	{
		int num = 0;
		try
		{
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sFormat.parse(dateStr);
			Calendar aCalendar = Calendar.getInstance();
			aCalendar.setTime(date);
			// Gives 28 to 31 for the parsed month; unparsable input returns 0.
			num = aCalendar.getActualMaximum(Calendar.DATE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return num;
	}

	public static String getStandardDate(long systemcurrentTimeMillis)
	{
		StringBuffer sb = new StringBuffer();
		long t = System.currentTimeMillis() - systemcurrentTimeMillis;
		// Integer division already truncates, so temp is whole seconds; temp2, temp3 and temp4 are
		// minutes, hours and days rounded up.
		long temp = (long) Math.ceil(t / (1000L));
		long temp1 = t / 60L;
		long temp2 = (long) Math.ceil(temp1 / (1000.0f));
		long temp3 = (long) Math.ceil(temp1 / 60L / (1000.0f));
		long temp4 = (long) Math.ceil(t / 24L / 60L / 60L / (1000.0f));
		// Picks the largest unit whose rounded-up count exceeds one: for t = 90000, temp2 =
		// ceil(1.5) = 2 while hours and days round to 1, so the result is "2 minutes ago".
		if ((temp4 - 1) > 0)
			sb.append(temp4 + " days");
		else if ((temp3 - 1) > 0)
		{
			if (temp3 >= 24)
			{
				sb.append(" 1 day");
			}
			else
				sb.append(temp3 + " hours");
		}
		else if ((temp2 - 1) > 0)
		{
			if (temp2 == 60)
			{
				sb.append(" 1 hour");
			}
			else
			{
				sb.append(temp2 + " minutes");
			}
		}
		else if ((temp - 1) > 0)
		{
			if (temp == 60)
			{
				sb.append(" 1 minute");
			}
			else
				sb.append(temp + " seconds");
		}
		else
			sb.append(" now");
		// Only " now", reached when t is under 2000 ms or negative, skips the suffix; the one-unit
		// phrases keep a leading space.
		if (!sb.toString().equals(" now"))
		{
			sb.append(" ago");
		}
		return sb.toString();
	}

}
