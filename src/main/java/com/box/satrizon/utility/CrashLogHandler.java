/*
 * Writes each uncaught exception to a dated file on external storage, then passes it to the
 * handler that was the default when this object was built. The report holds the throwable's text
 * and stack trace, then its direct cause with that cause's stack trace; deeper causes are left
 * out.
 */
package com.box.satrizon.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
	
	String logTag = "";
	/**
	 * Captured when the object is built, so it is whatever handler was the default at that moment.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	public CrashLogHandler(String tag){
		logTag = tag;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String mesString = "" ;
		StackTraceElement[] stackTraceElement = throwable.getStackTrace();
		mesString += throwable.toString() + "\n\n";
		mesString += "--------- Stack trace ---------\n\n";
		for (int i=0 ; i<stackTraceElement.length ; i++) {
			mesString = mesString + "    " + stackTraceElement[i].toString() + "\n";
		}
		mesString += "-------------------------------\n\n";
		
		mesString += "--------- Cause ---------\n\n";
		Throwable cause = throwable.getCause();
		if(cause != null) {
			mesString += cause.toString() + "\n\n";
			stackTraceElement = cause.getStackTrace();
			for (int i=0 ; i<stackTraceElement.length ; i++) {
				mesString = mesString + "    " + stackTraceElement[i].toString() + "\n";
			}
		}
		mesString += "-------------------------------\n\n";
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1; month and day are zero-padded to two digits in
		// the file name, so month 3 becomes 03.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		String path = Environment.getExternalStorageDirectory().getPath()+File.separator+"Satrizon"+File.separator+"Log";

		File f = new File(path);
		f.mkdirs();
			
		String std_logfile_name = path + File.separator+"eLog_" + logTag + "_" + String.format(Locale.US, "%04d", year) + String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day) + ".log";
		
		try{
			// Opened without append, so a second crash with the same tag on the same day replaces
			// the earlier report; write errors are ignored so the default handler still runs.
			FileOutputStream stream = new FileOutputStream( std_logfile_name);
			stream.write(mesString.getBytes());
			stream.close();
		}catch(IOException e ){
			
		}
		defaultHandler.uncaughtException(thread, throwable);
	}

}
