/*
 * Wraps one SharedPreferences file that holds the push token and the app version code it was saved
 * under. Setters commit synchronously and return this so calls can chain, as Push does when it
 * stores a new token.
 */
package com.galdato.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPPush
{
	private static final String SHARED_PREF_NAME = "gcmfile";
	private static final String PREF_PUSH_TOKEN = "pushToken";
    private static final String PREF_APP_VERSION = "appVersion";
    
	private Context context;
	private SharedPreferences SP;
		
	
	public SPPush(Context con)
	{
		this.context = con;
		// The two mode flags are distinct bits, so adding them equals OR-ing them.
		SP = this.context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS );
	}
	
	
	public int getAppVersion()
	{
        return SP.getInt(PREF_APP_VERSION, -1);  //Retorna -1 cuando el dato no existe en SharedPreferences
	}	
	
	
	public SPPush setAppVersion(int valorx)
	{
        SP.edit()
                .putInt(PREF_APP_VERSION, valorx)
                .commit();

        return this;
	}	
	
	//-------------------------------------------------------------------------------------

	

	public String getPushToken()
	{
		// A missing token reads as an empty string, which Push treats as not registered.
		return SP.getString(PREF_PUSH_TOKEN, "");
	}	
	
	
	public SPPush setPushToken(String valorx)
	{
        SP.edit()
                .putString(PREF_PUSH_TOKEN, valorx)
                .commit();        
        
        return this;
	}	
	
	
	
	
	//-------------------------------------------------------------------------------------

	
	public void deleteSharedPreferences()
	{
        // Removes both keys, so a later Push run finds no token and registers again.
        SP.edit().clear().commit();
	}	
}
