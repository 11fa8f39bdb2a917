/*
 * Abstract base for screens that track location. Subclasses act as the location listener and
 * connection callbacks for a GoogleApiClient that is built lazily with the LocationServices API,
 * and they share one high-accuracy LocationRequest. It also keeps fields that subclasses can use
 * for a JSON alert response and a changing latitude and longitude, plus connectivity, screen-wake
 * and toast helpers.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.util.ConnectionUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.json.JSONObject;

public abstract class BaseActivityServicios extends FragmentActivity implements
    LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener
{
	protected GoogleApiClient mLocationClient;
	/**
	 * Asks for updates about every 10 s but accepts them as often as every 6 s; being static, all
	 * subclasses share this one request.
	 */
	protected static final LocationRequest REQUEST = LocationRequest
	        .create()
	        .setInterval( 10000 ) //10 Segundos 
	        .setFastestInterval( 6000 )
	        .setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY ); 
	protected JSONObject jsonObjectResponseAlerta = null;
	protected double latitudVaria = 0;
	protected double longitudVaria = 0; 
	//--------------Google Play Service----------------//
	protected void setUpLocationClientIfNeeded() 
	{
        // The null check keeps one client per activity instance; this method only builds the
        // client and does not connect it.
        if( mLocationClient == null ) {
            mLocationClient = new GoogleApiClient.Builder( 
                    this,
                    this,
                    this )
                    .addApi( LocationServices.API )
                    .build();
        }
    }
	//--------util-------//
	protected boolean hasInternetConnection()
	{
		return ConnectionUtil.isOnline((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE));
	}
	protected void unLockScreenCPU() {
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);      
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is
        // released at once, and the window flag above keeps the screen on afterwards.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My_App");
        wl.acquire();
        wl.release();               
    }
	protected void showToast(int strResourceMessage)
	{
		Toast.makeText(BaseActivityServicios.this, strResourceMessage, Toast.LENGTH_SHORT).show();
	}
	protected void showToastString(String message)
	{
		Toast.makeText(BaseActivityServicios.this, message,Toast.LENGTH_SHORT).show();
	}
}
