package app.ui;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;

/**
 * The weekly start times and holiday dates of the application's settings. Start minutes are
 * stored in tens of minutes; years are stored as offsets from 2000.
 */
public final class ScheduleSettings
{
    /**
     * The settings object must be an ExtendedCaptionStyle. Otherwise every accessor here throws
     * ClassCastException.
     */
    private static ExtendedCaptionStyle settings()
    {
        return (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
    }


    // Weekly programme: period N starts at band Low, Mid, High, Top (hour) and its Sub.

    public static int getPeriod1StartHour()
    {
        // Start hours are passed through unchanged; no range check is made here.
        return settings().getBandLow();
    }

    public static void setPeriod1StartHour(int hour)
    {
        settings().setBandLow(hour);
    }

    public static int getPeriod1StartMinute()
    {
        // Minutes are stored in tens, so a stored 3 reads back as 30.
        return settings().getBandLowSub() * 10;
    }

    public static void setPeriod1StartMinute(int minute)
    {
        // Integer division drops the remainder. For example, 45 is stored as 4 and reads back as
        // 40. Negative values round toward zero.
        settings().setBandLowSub(minute / 10);
    }

    public static int getPeriod2StartHour()
    {
        return settings().getBandMid();
    }

    public static void setPeriod2StartHour(int hour)
    {
        settings().setBandMid(hour);
    }

    public static int getPeriod2StartMinute()
    {
        return settings().getBandMidSub() * 10;
    }

    public static void setPeriod2StartMinute(int minute)
    {
        settings().setBandMidSub(minute / 10);
    }

    public static int getPeriod3StartHour()
    {
        return settings().getBandHigh();
    }

    public static void setPeriod3StartHour(int hour)
    {
        settings().setBandHigh(hour);
    }

    public static int getPeriod3StartMinute()
    {
        return settings().getBandHighSub() * 10;
    }

    public static void setPeriod3StartMinute(int minute)
    {
        settings().setBandHighSub(minute / 10);
    }

    public static int getPeriod4StartHour()
    {
        return settings().getBandTop();
    }

    public static void setPeriod4StartHour(int hour)
    {
        settings().setBandTop(hour);
    }

    public static int getPeriod4StartMinute()
    {
        return settings().getBandTopSub() * 10;
    }

    public static void setPeriod4StartMinute(int minute)
    {
        settings().setBandTopSub(minute / 10);
    }


    // Holiday start date: day, month and year.

    /**
     * A start date is set when any of its fields is non-zero.
     */
    public static boolean isStartDateSet()
    {
        // This reports what the settings object decides; nothing is checked here.
        return settings().hasHolidayStartDate();
    }

    public static int getStartDay()
    {
        return settings().getHolidayStartDay();
    }

    public static void setStartDay(int day)
    {
        settings().setHolidayStartDay(day);
    }

    public static int getStartMonth()
    {
        return settings().getHolidayStartMonth();
    }

    public static void setStartMonth(int month)
    {
        settings().setHolidayStartMonth(month);
    }

    public static int getStartYear()
    {
        return settings().getHolidayStartYear();
    }

    public static void setStartYear(int year)
    {
        // The year goes to the settings unchanged, with no conversion made here.
        settings().setHolidayStartYear(year);
    }


    // Holiday end date: day, month and year.

    /**
     * An end date is set when any of its fields is non-zero.
     */
    public static boolean isEndDateSet()
    {
        return settings().hasHolidayEndDate();
    }

    public static int getEndDay()
    {
        return settings().getHolidayEndDay();
    }

    public static void setEndDay(int day)
    {
        settings().setHolidayEndDay(day);
    }

    public static int getEndMonth()
    {
        return settings().getHolidayEndMonth();
    }

    public static void setEndMonth(int month)
    {
        settings().setHolidayEndMonth(month);
    }

    public static int getEndYear()
    {
        return settings().getHolidayEndYear();
    }

    public static void setEndYear(int year)
    {
        // The end year is passed through unchanged, like the start year.
        settings().setHolidayEndYear(year);
    }
}
