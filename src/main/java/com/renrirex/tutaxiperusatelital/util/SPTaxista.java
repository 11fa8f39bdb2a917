/*
 * Stores the logged-in driver's session in the private SharedPreferences file taxistafile,
 * separate from the passenger data. Setters commit synchronously through setValor. The session and
 * driver ids default to null, while the names default to "". A null idSesion marks a logged-out
 * driver, and deleteSharedPreferences restores that state by clearing every key.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPTaxista
{
	private static final String SHARED_PREF_NAME = "taxistafile";
	private static final String PREF_ID_SESION = "idSesion";
	private static final String PREF_ID_CONDUCTOR = "idConductor";
	private static final String PREF_TOKEN = "token";
	private static final String PREF_NOMBRES = "nombres";
	private static final String PREF_APELLIDOS = "apellidos";

	private static SharedPreferences getSP(Context con)
	{
		return con.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void setValor(Context con, String clave, String valorx)
	{
		getSP(con).edit().putString(clave, valorx).commit();
	}

	//-------------------------------------------------------------------------------------

	public static String getIdSesion(Context con)
	{
		return getSP(con).getString(PREF_ID_SESION, null); //Retorna null cuando no hay sesion
	}

	public static void setIdSesion(Context con, String valorx)
	{
		setValor(con, PREF_ID_SESION, valorx);
	}

	public static String getIdConductor(Context con)
	{
		// Null when no driver is stored, and WebServices drops null parameters, so MyHttpRequest
		// calls then go out without idConductor.
		return getSP(con).getString(PREF_ID_CONDUCTOR, null);
	}

	public static void setIdConductor(Context con, String valorx)
	{
		setValor(con, PREF_ID_CONDUCTOR, valorx);
	}

	public static void setToken(Context con, String valorx)
	{
		setValor(con, PREF_TOKEN, valorx);
	}

	public static String getNombres(Context con)
	{
		// Empty by default, so the name label in MenuTaxista never shows "null".
		return getSP(con).getString(PREF_NOMBRES, "");
	}

	public static void setNombres(Context con, String valorx)
	{
		setValor(con, PREF_NOMBRES, valorx);
	}

	public static String getApellidos(Context con)
	{
		return getSP(con).getString(PREF_APELLIDOS, "");
	}

	public static void setApellidos(Context con, String valorx)
	{
		setValor(con, PREF_APELLIDOS, valorx);
	}

	//-------------------------------------------------------------------------------------

	public static void deleteSharedPreferences(Context con)
	{
		// Also removes the token and the names, not just the session.
		getSP(con).edit().clear().commit();
	}
}
