/*
 * Turns a date into a today or yesterday label or yyyy-MM-dd text, and turns a count of seconds
 * into an hours-minutes-seconds string.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
	public static String getDateString(Date dt) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sourcestring = sdf.format(dt);
		String curstring = sdf.format(Calendar.getInstance().getTime());
		String result="";
		if (curstring.equals(sourcestring)) {
			result="今天";
		} else {
			Calendar cal1 = Calendar.getInstance();
			// Calendar is lenient by default, so on day 1 this rolls back into the previous month
			// and yesterday stays correct across month boundaries.
			cal1.set(Calendar.DATE, cal1.get(Calendar.DATE) - 1);
			String ztstring = sdf.format(cal1.getTime());
			if (ztstring.equals(sourcestring)) {
				result= "昨天";
			} else {
				result=sdf.format(dt);
			}

		}
		return result;
	}

	public static String formatTime(long seconds) {
		// Hours wrap at 24, and zero hours or minutes are dropped: 3725 gives 1时2分5秒, 3605 gives
		// 1时5秒 and 90000 gives 1时0秒.
		long h = seconds / 3600 % 24;
		long minutes = seconds / 60 % 60;
		long s = seconds % 60;
		String str = "";
		if (h != 0) {
			str += h + "时";
		}
		if (minutes != 0) {
			str += minutes + "分";
		}
		str += s + "秒";
		return str;
	}
}
