/*
 * Turns UTC timestamps in yyyy-MM-dd HH:mm:ss form into how long ago they were, either as a
 * compact unit string or as a localized resource phrase. It also reformats yyyy-MM-dd dates into a
 * weekday name or dd.MM.yyyy. Elapsed time is the current clock minus the parsed instant, split
 * into units with 365-day years and no leap handling. Parsing uses the current locale from
 * GNTBaseUtils, and a parse failure returns an empty string.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GNTTimeUtils {
    /**
     * Returns only the largest non-zero unit, checked from years down: 3 hours 5 minutes gives 3h,
     * 45 seconds gives 45s.
     */
    public static String getTimeString(Activity activity, String time_string) {
        try {
            Resources res = activity.getResources();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GNTBaseUtils.getCurrentLocale(res));
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date myDate = sdf.parse(time_string);
            long timeInMilliseconds = System.currentTimeMillis() - myDate.getTime();

            long sec = (int) (timeInMilliseconds / 1000L) % 60;
            long minutes = ((timeInMilliseconds / (1000L * 60L)) % 60L);
            long hours = ((timeInMilliseconds / (1000L * 60L * 60L)) % 24L);
            // Days are the remainder within a 365-day year; 400 days gives years 1 and days 35.
            long days = ((timeInMilliseconds / (1000L * 60L * 60L * 24L)) % 365L);
            long years = ((timeInMilliseconds / (1000L * 60L * 60L * 24L * 365L)));

            int sec_i = (int) sec;
            int minutes_i = (int) minutes;
            int hours_i = (int) hours;
            int days_i = (int) days;
            int years_i = (int) years;

            String return_string = "";
            if (years_i > 0) {
                return_string += String.valueOf(years_i) + "y";
            } else if (years_i == 0 && days_i > 0) {
                return_string += String.valueOf(days_i) + "d";
            } else if (years_i == 0 && hours_i > 0) {
                return_string += String.valueOf(hours_i) + "h";
            } else if (years_i == 0 && days_i == 0 && minutes_i > 0) {
                // Minutes and seconds get a leading zero, so 7 minutes is 07m; hours and days are
                // not padded.
                return_string += (minutes_i < 10 ? "0" : "") + String.valueOf(minutes_i) + "m";
            } else if (years_i == 0 && days_i == 0 && hours_i == 0 && sec_i >= 0) {
                // Reached for any elapsed time under a minute, so 0 seconds reads 00s.
                return_string += (sec_i < 10 ? "0" : "") + String.valueOf(sec_i) + "s";
            }

            // The string stays empty only when the elapsed time is negative, that is a timestamp
            // in the future, and then the now resource is used.
            if (return_string.equals("")) {
                return_string = res.getString(R.string.now);
            }

            return return_string;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same elapsed split as getTimeString, plus months and weeks, but each unit maps to a
     * singular or plural resource string with the count as a format argument.
     */
    public static String getTimeResolvedString(Activity activity, String time_string) {
        try {
            Resources res = activity.getResources();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GNTBaseUtils.getCurrentLocale(res));
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date myDate = sdf.parse(time_string);
            long timeInMilliseconds = System.currentTimeMillis() - myDate.getTime();

            // Example: 45 days elapsed places the instant in the second month of 1970, so MONTH is
            // 1 and the month resource is picked; 20 days stays in month 0 and falls through to
            // weeks.
            java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(timeInMilliseconds);
            long sec = (int) (timeInMilliseconds / 1000L) % 60;
            long minutes = ((timeInMilliseconds / (1000L * 60L)) % 60L);
            long hours = ((timeInMilliseconds / (1000L * 60L * 60L)) % 24L);
            long days = ((timeInMilliseconds / (1000L * 60L * 60L * 24L)) % 365L);
            // This is the month field of the instant that far after 1970 in UTC,
            // not a count of elapsed months.
            int months = c.get(java.util.Calendar.MONTH);
            long weeks = (long) (timeInMilliseconds / (1000L * 60L * 60L * 24L * 7L));
            long years = ((timeInMilliseconds / (1000L * 60L * 60L * 24L * 365L)));

            int sec_i = (int) sec;
            int minutes_i = (int) minutes;
            int hours_i = (int) hours;
            int days_i = (int) days;
            int months_i = months;
            int weeks_i = (int) weeks;
            int years_i = (int) years;

            String return_string = "";
            // Order matters: years, months, weeks 1 to 4, days, hours, minutes, seconds; 10 days
            // gives weeks 1, so the week phrase wins over days, while 5 hours gives the hours
            // phrase with 5.
            if (years_i > 1)
                return_string += res.getString(R.string.years_resolver, years_i);
            else if (years_i == 1) return_string += res.getString(R.string.year_resolver);
            else if (years_i == 0 && months_i == 1)
                return_string += res.getString(R.string.month_resolver, months_i);
            else if (years_i == 0 && months_i > 1)
                return_string += res.getString(R.string.months_resolver, months_i);
            else if (years_i == 0 && weeks_i == 1)
                return_string += res.getString(R.string.week_resolver);
            else if (years_i == 0 && weeks_i > 1 && weeks_i < 5)
                return_string += res.getString(R.string.weeks_resolver, weeks_i);
            else if (years_i == 0 && days_i > 1)
                return_string += res.getString(R.string.days_resolver, days_i);
            else if (years_i == 0 && days_i == 1) return_string += res.getString(R.string.day_resolver);
            else if (years_i == 0 && hours_i > 1)
                return_string += res.getString(R.string.hours_resolver, hours_i);
            else if (years_i == 0 && hours_i == 1)
                return_string += res.getString(R.string.hour_resolver);
            else if (years_i == 0 && days_i == 0 && minutes_i > 1)
                return_string += res.getString(R.string.minutes_resolver, minutes_i);
            else if (years_i == 0 && days_i == 0 && minutes_i == 1)
                return_string += res.getString(R.string.minute_resolver);
            else if (years_i == 0 && days_i == 0 && hours_i == 0 && sec_i > 1)
                return_string += res.getString(R.string.seconds_resolver, sec_i);
            else if (years_i == 0 && days_i == 0 && hours_i == 0 && sec_i == 1)
                return_string += res.getString(R.string.second_resolver);

            // Under one whole second matches no branch, so the now resource is used.
            if (return_string.equals("")) {
                return_string = res.getString(R.string.now);
            }

            return return_string;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses a yyyy-MM-dd date and returns its full weekday name in the current locale; both
     * formats use the default time zone, so the day does not shift.
     */
    public static String getDay(Activity activity, String date){

        String day = "";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", GNTBaseUtils.getCurrentLocale(activity.getResources()));
            Date date_to_change = inFormat.parse(date);
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEE", GNTBaseUtils.getCurrentLocale(activity.getResources()));
            day = outFormat.format(date_to_change);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Reorders a yyyy-MM-dd date into two-digit day, two-digit month and four-digit year separated
     * by dots; on a parse failure it returns an empty string.
     */
    public static String formatDate(Activity activity, String date){
        String formated_date = "";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", GNTBaseUtils.getCurrentLocale(activity.getResources()));
            Date date_to_change = inFormat.parse(date);
            SimpleDateFormat outFormat = new SimpleDateFormat("dd.MM.yyyy", GNTBaseUtils.getCurrentLocale(activity.getResources()));
            formated_date = outFormat.format(date_to_change);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formated_date;
    }
}
