/*
 * Splits a duration given in one unit into days, hours, minutes, seconds and milliseconds inside a
 * ConvertedTime. Each converter takes the largest unit first through TimeUnit, subtracts it and
 * converts the remainder into the next smaller unit. TimeUnit truncates toward zero, so a negative
 * input gives negative parts: -25 hours becomes -1 day and -1 hour.
 */
package com.torlezo.android.kuuklaparentalcontrol.util;

import com.torlezo.android.kuuklaparentalcontrol.objects.ConvertedTime;

import java.util.concurrent.TimeUnit;

public class TimeConvertUtil {

	private static final long MINUTES_IN_HOURS = 60;
    private static final long MINUTES_IN_DAYS = 24 * 60;
    
    private static final long SECONDS_IN_MINUTES = 60;
    private static final long SECONDS_IN_HOURS = 60 * 60;
    private static final long SECONDS_IN_DAYS = 60 * 60 * 24;
    
    private static final long HOURS_IN_DAYS = 24;
    
    private static final long MILISECONDS_IN_SECONDS = 1000;
    private static final long MILISECONDS_IN_MINUTES = 1000 * 60;
    private static final long MILISECONDS_IN_HOURS = 1000 * 60 * 60;
    private static final long MILISECONDS_IN_DAYS = 1000 * 60 * 60 * 24;
	
	/**
	 * There is no smaller unit to split out, so only days is set.
	 */
	public static ConvertedTime convertFromDays(long days){
		ConvertedTime convertedTime = new ConvertedTime();
		
		convertedTime.setDays(days);
		
		return convertedTime;
	}
	
	/**
	 * 50 hours gives 50 / 24 = 2 days, then 50 - 48 = 2 hours.
	 */
	public static ConvertedTime convertFromHours(long hours){
		ConvertedTime convertedTime = new ConvertedTime();
		long remain;
		long days;
		
		days = hoursToDays(hours);
		
		convertedTime.setDays(days);
		
		remain = hours - (days * HOURS_IN_DAYS); 
		
		convertedTime.setHours(remain);
		
		return convertedTime;
	}
	
	/**
	 * 1500 minutes gives 1 day, leaving 60; that gives 1 hour and 0 minutes.
	 */
	public static ConvertedTime convertFromMinutes(long minutes){
		ConvertedTime convertedTime = new ConvertedTime();
		long remain;
		long days;
		long hours;
		
		days = minutesToDays(minutes);
		
		convertedTime.setDays(days);
		
		remain = minutes - (days * MINUTES_IN_DAYS);
		
		hours = minutesToHours(remain);
		
		convertedTime.setHours(hours);
		
		remain = remain - (hours * MINUTES_IN_HOURS);
		
		convertedTime.setMinutes(remain);
		
		return convertedTime;
	}
	
	/**
	 * 90061 seconds gives 1 day, leaving 3661; then 1 hour, leaving 61; then 1 minute and 1
	 * second.
	 */
	public static ConvertedTime convertFromSeconds(long seconds){
		ConvertedTime convertedTime = new ConvertedTime();
		long remain;
		long days;
		long hours;
		long minutes;
		
		days = secondsToDays(seconds);
		
		convertedTime.setDays(days);
		
		remain = seconds - (days * SECONDS_IN_DAYS);
		
		hours = secondsToHours(remain);
		
		convertedTime.setHours(hours);
		
		remain = remain - (hours * SECONDS_IN_HOURS);
		
		minutes = secondsToMinutes(remain);
		
		convertedTime.setMinutes(minutes);
		
		remain = remain - (minutes * SECONDS_IN_MINUTES);
		
		convertedTime.setSeconds(remain);
		
		return convertedTime;
	}
	
	/**
	 * Same cascade down to seconds; whatever is left, 0 to 999 for a non-negative input, is stored
	 * as milliseconds.
	 */
	public static ConvertedTime convertFromMiliSeconds(long miliSeconds){
		ConvertedTime convertedTime = new ConvertedTime();
		long remain;
		long days;
		long hours;
		long minute;
		long second;
		
		days = milisecondsToDays(miliSeconds);
		
		remain = miliSeconds - (days * MILISECONDS_IN_DAYS);
		
		convertedTime.setDays(days);
		
		hours = milisecondsToHours(remain);
		
		remain = remain - (hours * MILISECONDS_IN_HOURS);
		
		convertedTime.setHours(hours);
		
		minute = milisecondsToMinutes(remain);
		
		remain = remain - (minute * MILISECONDS_IN_MINUTES);
		
		convertedTime.setMinutes(minute);
		
		second = milisecondsToSeconds(remain);
		
		convertedTime.setSeconds(second);
		
		remain = remain - (second * MILISECONDS_IN_SECONDS);
		
		convertedTime.setMiliseconds(remain);
		
		return convertedTime;
	}
	
	/**
	 * These helpers wrap TimeUnit, whose conversion to a coarser unit divides and truncates, so
	 * each one returns only whole units.
	 */
	private static long hoursToDays(long time){
		return TimeUnit.HOURS.toDays(time);
	}
	
	private static long minutesToDays(long time){
		return TimeUnit.MINUTES.toDays(time);
	}
	
	private static long minutesToHours(long time){
		return TimeUnit.MINUTES.toHours(time);
	}
	
	private static long secondsToDays(long time){
		return TimeUnit.SECONDS.toDays(time);
	}
	
	private static long secondsToHours(long time){
		return TimeUnit.SECONDS.toHours(time);
	}
	
	private static long secondsToMinutes(long time){
		return TimeUnit.SECONDS.toMinutes(time);
	}
	
	private static long milisecondsToDays(long time){
		return TimeUnit.MILLISECONDS.toDays(time);
	}
	
	private static long milisecondsToHours(long time){
		return TimeUnit.MILLISECONDS.toHours(time);
	}
	
	private static long milisecondsToMinutes(long time){
		return TimeUnit.MILLISECONDS.toMinutes(time);
	}
	
	private static long milisecondsToSeconds(long time){
		return TimeUnit.MILLISECONDS.toSeconds(time);
	}
	
}
