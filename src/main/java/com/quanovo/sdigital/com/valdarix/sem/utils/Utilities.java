package com.quanovo.sdigital.com.valdarix.sem.utils;

public class Utilities {

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 * */
	public String milliSecondsToTimer(long milliseconds, long songDuration) {
		// Formats a position as [h:]m:ss, clamped to songDuration. For example, 65000 ms gives
		// "1:05" and 3725000 ms gives "1:2:05", because minutes are not padded.
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		// The int cast applies to the remainder, which is below one hour in ms and therefore fits
		// in an int.
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		int maxHours = (int) (songDuration / (1000 * 60 * 60));
		int maxMinutes = (int) (songDuration % (1000 * 60 * 60)) / (1000 * 60);
		int maxSeconds = (int) ((songDuration % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		// Clamp the current position to the duration
		if (hours > maxHours) {
			hours = maxHours;
		}
		// The clamp works field by field, from larger units to smaller. Minutes are limited only
		// in the last hour and seconds only in the last minute. For example, 200000 ms against
		// 190000 ms becomes 3:20 -> "3:10".
		if (hours >= maxHours && minutes > maxMinutes) {
			minutes = maxMinutes;
		}
		if (hours >= maxHours && minutes >= maxMinutes && seconds > maxSeconds) {
			seconds = maxSeconds;
		}
			
		// Add hours if there
		if (hours > 0) {
			finalTimerString = String.valueOf(hours) + ":";
		}
	
		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			// Negative seconds are also written as "00". Minutes and hours are printed as they
			// are.
			if (seconds <= 0)
				secondsString = "00";
			else
				secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}


}
