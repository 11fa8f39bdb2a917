/*
 * Prints the title of Login, the server URL and the text of every visible TextView in view-tree
 * order.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: launches the launcher activity Login under Robolectric against the stand-in and prints its screen. */
public class LoginLauncher extends BackendTestBase {

    @Test
    public void iniciar() {
        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        System.out.println("== " + login.getTitle() + " (" + System.getProperty("tutaxi.dominio") + ") ==");
        imprimir(login.getWindow().getDecorView());
    }

    /**
     * EditText is a TextView, so empty inputs print their hint in brackets instead.
     */
    private static void imprimir(View vista) {
        if (vista instanceof TextView && vista.isShown()) {
            TextView texto = (TextView) vista;
            System.out.println(vista.getClass().getSimpleName() + ": " + (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
        }
        // The instanceof test in the loop condition makes leaf views skip the loop without a cast.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            imprimir(((ViewGroup) vista).getChildAt(i));
        }
    }
}
