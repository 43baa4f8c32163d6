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

		// Clamp the current position to the duration
		if (milliseconds > songDuration) {
			milliseconds = songDuration;
		}

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		// The int cast applies to the remainder, which is below one hour in ms and therefore fits
		// in an int.
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			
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
