/*
 * Keeps the current passenger and trip in the private SharedPreferences file clientefile, one
 * String per key. Setters go through setValor, and getters read with an empty-string default, so
 * readers such as Mapa_Cliente get "" rather than null for anything never stored. Several keys,
 * such as empresa, the coordinates, destinoRef and tipoServicio, are written here with no getter
 * in this class.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPCliente
{
	private static final String SHARED_PREF_NAME = "clientefile";

	/**
	 * Looks the file up on each call, and the same name and mode give the same shared instance
	 * within the process.
	 */
	private static SharedPreferences getSP(Context con)
	{
		return con.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes to disk before returning, so a value is stored before the caller moves on, at
	 * the cost of blocking the calling thread.
	 */
	private static void setValor(Context con, String clave, String valorx)
	{
		getSP(con).edit().putString(clave, valorx).commit();
	}

	//-------------------------------------------------------------------------------------

	public static void setEmpresa(Context con, String valorx)
	{
		setValor(con, "empresa", valorx);
	}

	public static void setPasajero(Context con, String valorx)
	{
		setValor(con, "pasajero", valorx);
	}

	public static String getOrigen(Context con)
	{
		return getSP(con).getString("origen", "");
	}

	public static void setOrigen(Context con, String valorx)
	{
		setValor(con, "origen", valorx);
	}

	/**
	 * Coordinates are kept as text, so callers format and parse them themselves.
	 */
	public static void setOrigenLat(Context con, String valorx)
	{
		setValor(con, "origenLat", valorx);
	}

	public static void setOrigenLon(Context con, String valorx)
	{
		setValor(con, "origenLon", valorx);
	}

	public static String getOrigenRef(Context con)
	{
		return getSP(con).getString("origenRef", "");
	}

	public static void setOrigenRef(Context con, String valorx)
	{
		setValor(con, "origenRef", valorx);
	}

	public static String getDestino(Context con)
	{
		return getSP(con).getString("destino", "");
	}

	public static void setDestino(Context con, String valorx)
	{
		setValor(con, "destino", valorx);
	}

	public static void setDestinoRef(Context con, String valorx)
	{
		setValor(con, "destinoRef", valorx);
	}

	public static void setTipoServicio(Context con, String valorx)
	{
		setValor(con, "tipoServicio", valorx);
	}

	public static String getTarifa(Context con)
	{
		return getSP(con).getString("tarifa", "");
	}

	public static void setTarifa(Context con, String valorx)
	{
		setValor(con, "tarifa", valorx);
	}

	public static void setCorreo(Context con, String valorx)
	{
		setValor(con, "correo", valorx);
	}

	public static String getNombres(Context con)
	{
		return getSP(con).getString("nombres", "");
	}

	public static void setNombres(Context con, String valorx)
	{
		setValor(con, "nombres", valorx);
	}

	public static String getApellidos(Context con)
	{
		return getSP(con).getString("apellidos", "");
	}

	public static void setApellidos(Context con, String valorx)
	{
		setValor(con, "apellidos", valorx);
	}

	public static String getCelular(Context con)
	{
		return getSP(con).getString("celular", "");
	}

	public static void setCelular(Context con, String valorx)
	{
		setValor(con, "celular", valorx);
	}

	public static void setTipoCliente(Context con, String valorx)
	{
		setValor(con, "tipoCliente", valorx);
	}

	public static void setIdServicio(Context con, String valorx)
	{
		setValor(con, "idServicio", valorx);
	}

	//-------------------------------------------------------------------------------------

	public static void deleteSharedPreferences(Context con)
	{
		// clear removes every key in clientefile, so every getter here falls back to "" until
		// values are saved again.
		getSP(con).edit().clear().commit();
	}
}
