/*
 * Abstract base for this app's screens that adds a connectivity check through ConnectionUtil and
 * short toast helpers, one taking a string resource id and one a literal message.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.util.ConnectionUtil;

public abstract class BaseActivity extends FragmentActivity
{
	//--------util-------//
	protected boolean hasInternetConnection()
	{
		return ConnectionUtil.isOnline((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE));
	}
	protected void showToast(int strResourceMessage)
	{
		Toast.makeText(BaseActivity.this, strResourceMessage, Toast.LENGTH_SHORT).show();
	}
	protected void showToastString(String message)
	{
		Toast.makeText(BaseActivity.this, message,Toast.LENGTH_SHORT).show();
	}
}
