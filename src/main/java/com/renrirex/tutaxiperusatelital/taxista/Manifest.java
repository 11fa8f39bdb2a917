/*
 * Declares the package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.renrirex.tutaxiperusatelital.taxista;

public final class Manifest 
{
    public static final class permission 
    {
		public static final String C2D_MESSAGE = "com.renrirex.tutaxiperusatelital.taxista.permission.C2D_MESSAGE";
	}
}
