/*
 * An Activity base that looks up the system NotificationManager in onCreate and gives subclasses a
 * helper for making PendingIntents. notificationManager stays null until onCreate has run.
 */
package com.melrolix.anhuib2b.notifi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity
{
	public NotificationManager notificationManager;
	
	private void initNotificationManager()
	{
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Always uses request code 1 and an empty Intent, so every call refers to the same
	 * PendingIntent, and the flag decides whether an existing one is reused or updated.
	 */
	public PendingIntent createPendingIntent(int flag)
	{
		//使用PendingIntent，这样直到用户单击通知之前，以下intent不会执行
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flag);
		return pendingIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initNotificationManager();
	}
}
