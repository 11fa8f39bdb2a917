/*
 * Callback that Push calls on the main thread with an integer status code.
 */
package com.galdato.tools;

public interface IPush
{
	public void ReponseId(int resp);
}
