/*
 * Gets a cloud-messaging registration id off the main thread and reports an integer status to an
 * IPush callback. ProcessIdPush starts an AsyncTask that first checks Play services. It then
 * reuses a token stored through SPPush if that token was saved under the current app version code.
 * Otherwise it registers with the sender id and stores the new token together with that version.
 * getRegId returns whatever the last run left in REGID.
 */
package com.galdato.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class Push
{
	
	public static final int RESP_WORKOK = 1;
	public static final int RESP_IOEXCEPTION = 0;
	/**
	 * Never sent to the callback; getAppVersion returns it as the version code when the package
	 * lookup fails.
	 */
	public static final int RESP_NAMENOTFOUNDEXCEPTIONS = -2;
	public static final int RESP_NOTSUPPORTED = -3;
	public static final int RESP_ERROPLAYSERVICE = -4;
	public static final int RESP_EMPTYTOKEN = -5;
	
	
	Context context;
	private  String SENDER_ID ="";	
	private String REGID;
	private IPush IPUSH;
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public Push (Context con,String senderid,IPush ipush)
	{
		this.context = con;
		this.SENDER_ID=senderid;
		this.IPUSH = ipush;
	}


	public void ProcessIdPush()
	{
		registerInBackground();
	}
	
	public String getRegId()
	{
		return this.REGID;
	}
	
	private void registerInBackground()
	{
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				int respuesta;
				Integer valorfinal;
				
				try
				{
					
					respuesta = checkPlayServices();
					
					if (respuesta == RESP_WORKOK)
					{
						// CERO ERROR GOOGLE PLAY SERVICE
    					
						REGID = getRegistrationId();
						
						// An empty value means nothing usable was stored, so a fresh registration
						// is needed.
						if (REGID.isEmpty())
						{    							
							//Se requiere token
							GoogleCloudMessaging gcm;
							gcm = GoogleCloudMessaging.getInstance(context);
							
							// register blocks on the network, which is why this runs in
							// doInBackground; an IOException here makes the result
							// RESP_IOEXCEPTION (0).
							REGID = gcm.register(SENDER_ID); 
							
							Log.v("____REGID",": " + (REGID.isEmpty() ? "empty" : "received"));
							Log.v("____SENDERID "," : " + SENDER_ID);
							
							if (REGID.isEmpty())
							{ 
								valorfinal =   Push.RESP_EMPTYTOKEN;//-5; 
							}
							else
							{
								//usar  el id     
								new SPPush(context).setPushToken(REGID).setAppVersion(getAppVersion());
								valorfinal = Push.RESP_WORKOK;//1; // esta ok
							}
   						
						}
						else
						{	
							//Caso cuando ya tenia token
							valorfinal = Push.RESP_WORKOK;//1; // esta ok // ya estoy registrado
						}
						
						
					}
					else 
					{
						// Passes -3 or -4 from checkPlayServices through unchanged.
						valorfinal = respuesta;
					}
					
					
				}
				catch(IOException ex)
				{
					valorfinal = Push.RESP_IOEXCEPTION;
				}
				return valorfinal;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				// onPostExecute runs on the main thread, so the callback may touch the UI.
				IPUSH.ReponseId(result);
			}

		}.execute(null,null,null);
	}

	
	private int checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		// SUCCESS gives 1; a user-recoverable error falls out of the empty branch and gives -4;
		// any other error gives -3.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{}
			else
			{
				return RESP_NOTSUPPORTED; //-3
			}
			return RESP_ERROPLAYSERVICE;  		//-4
		}
		return RESP_WORKOK;  		//1
	}
	
	
	
	private String getRegistrationId()
	{
		// SPPush reads a missing version as -1, while getAppVersion returns -2 on failure, so
		// neither matches a real version code. For example, stored -1 against current 7 clears the
		// token.
		String GcmRegId = new SPPush(context).getPushToken();
		
		// un token guardado por otra version de la app ya no sirve
		if (GcmRegId.isEmpty() || new SPPush(context).getAppVersion() != getAppVersion())
		{ 
			GcmRegId = "";
		}
		return GcmRegId;
	}	
	
	private int getAppVersion()
	{
		int version = RESP_NAMENOTFOUNDEXCEPTIONS; //-2; //Formato para denotar error no identificado
		
		try
		{
		    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    version = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{}
		
		return version;
	}
	
	
	
	
	
}
