/*
 * Schedules a one-shot wake-up alarm that sends the caller's intent as a broadcast at a given
 * time, with the message added as the "alarm_message" extra, and can cancel that alarm.
 */
package de.alrera.andihelperclasses.no.permission.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;


public class MyNotificationManager {

	/**
	 * PendingIntents are matched by request code plus action, data, type, component and
	 * categories, but not extras. With this fixed code, a later registration with an equal intent
	 * replaces the pending alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
	 */
	private static int REQUEST_CODE = 48468;
	

	public void registerNewNotification(Context context, String message, int icon, Calendar cal, Intent iToOpen ) {
		
		// Alarm, der die Notification auslöst
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        iToOpen.putExtra("alarm_message", message);
        
        // In diesem Pending Intent wird der Boradcast Receiver enthalten sein, welcher die Notification auslösen wird.
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE, iToOpen, PendingIntent.FLAG_UPDATE_CURRENT);  
        
        // Zeitpunkt des auslösens setzen und Alarm Manager initialisieren/starten
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);  
             
	}
	
	public void registerNewNotificationInXDays(Context context, String message, int icon, int days, Intent iToOpen) {
		
		// Aktuelle Zeit holen und X tage dazuaddieren
        Calendar cal = Calendar.getInstance();
        // Whole days are added as hours; for example, days = 2 adds 48 hours to the current time.
        cal.add(Calendar.HOUR, 24*days);
        registerNewNotification(context, message, icon, cal, iToOpen);
        
	}
	
	public void cancelNotifications(Context context, Intent iToOpen) {
		
		// The intent must be equal in that matching sense to the one registered, or a different
		// PendingIntent is produced and the alarm stays set.
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE, iToOpen, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 		
		am.cancel(sender);
		
	}
	
}
