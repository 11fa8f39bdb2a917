/*
 * Receives a broadcast and hands it, under a wake lock, to a service in this same package. The
 * service's class name is read from the app's manifest metadata under the key that getKetMetadata
 * returns.
 */
package com.galdato.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class Gcmbr extends WakefulBroadcastReceiver
{
	public final String TAG = "___GCMBR____";
	private final String mKeyMetadata = "intent_service_push"; 

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Log.v(TAG,"pakage name : " + context.getPackageName());
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String intentservice = ai.metaData.getString(getKetMetadata());
			
			ComponentName comp = new ComponentName(context.getPackageName(), intentservice);
			// setComponent retargets the received intent itself, so the service gets the original
			// extras, and startWakefulService holds a wake lock while that service starts.
			startWakefulService(context, (intent.setComponent(comp)));
			setResultCode(Activity.RESULT_OK);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.v(TAG,"NameNotFoundException : " + e.getMessage());	
		}
	}
	
	public String getKetMetadata()
	{
		return mKeyMetadata; 
	}
}
