/*
 * Drives Login through its main paths against the local server. These are a successful login that
 * saves the driver and opens MenuTaxista, a rejected one that only shows the server's message, and
 * local validation of empty or non-email users. Two more are a saved session that skips the form
 * and a missing network at start.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.galdato.tools.Push;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTestBase {

    private Login abrir() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Sets both fields and then clicks, so each call validates the input and, if it is valid,
     * sends the credentials.
     */
    private static void ingresar(Login login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtClave)).setText(clave);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginSinPlayServicesGuardaLaSesionYAbreElMenu() throws Exception {
        Login login = abrir();
        // Waits for Login to log the Push.RESP_ERROPLAYSERVICE result, so the push registration
        // attempt has finished before the credentials are sent.
        esperar(() -> ShadowLog.getLogsForTag("Login").stream().anyMatch(l -> l.msg.equals("ReponseId " + Push.RESP_ERROPLAYSERVICE)));
        ingresar(login, "chofer@tutaxi.pe", "clave123");
        esperarActividad(MenuTaxista.class);
        assertTrue(login.isFinishing());
        assertEquals("7", SPTaxista.getIdConductor(app));
        assertEquals("Juan", SPTaxista.getNombres(app));
        assertNotNull(SPTaxista.getIdSesion(app));
    }

    @Test
    public void loginRechazadoMuestraElMensajeDelServidor() throws Exception {
        ingresar(abrir(), "chofer@tutaxi.pe", "otra");
        esperar(() -> "Usuario o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is saved on rejection, so idSesion keeps its null default.
        assertNull(SPTaxista.getIdSesion(app));
    }

    @Test
    public void camposVaciosOUsuarioQueNoEsCorreo() {
        Login login = abrir();
        ingresar(login, "", "clave123");
        assertEquals(app.getString(R.string.msg_credenciales), ShadowToast.getTextOfLatestToast());
        ingresar(login, "chofer", "clave123");
        assertEquals(app.getString(R.string.msg_email_incorrecto), ShadowToast.getTextOfLatestToast());
        // Validation fails synchronously, so the toasts are checked without waiting and no
        // activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sesionGuardadaAbreElMenuDeInmediato() throws Exception {
        sesion("7");
        // Login finishes during setup itself when a session is stored.
        assertTrue(abrir().isFinishing());
        esperarActividad(MenuTaxista.class);
    }

    @Test
    public void sinRedMuestraElDialogoSalir() {
        // A null active network makes Login treat the device as offline on opening.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        abrir();
        assertEquals(app.getString(R.string.dia_salir_titulo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
