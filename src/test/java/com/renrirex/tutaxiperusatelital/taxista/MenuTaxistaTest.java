/*
 * Checks the driver menu: going available, logging out, and opening the history and message
 * screens. CONSULTA holds the request lookup for driver 7 as alternating names and values, the
 * same form the other llamar calls pass.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenuTaxistaTest extends BackendTestBase {

    private static final String[] CONSULTA = {"idConductor", "7", "latitud", "-12.1", "longitud", "-77.0", "ocupado", "0"};

    @Test
    public void ponerseDisponibleAbreMapaEspera() throws Exception {
        sesion("7");
        MenuTaxista menu = Robolectric.buildActivity(MenuTaxista.class).setup().get();
        // Before pressing the button the lookup reports success "false", so the later 101 can only
        // come from the activation that the button triggers.
        assertTrue(new JSONObject(llamar(Constantes.CONSULTA_SOLICITUD, CONSULTA)).getString("success").equals("false"));
        menu.findViewById(R.id.btnDisponible).performClick();
        esperarActividad(Mapa_Espera.class);
        assertTrue(menu.isFinishing());
        assertEquals(101, new JSONObject(llamar(Constantes.CONSULTA_SOLICITUD, CONSULTA)).getInt("idServicio"));
    }

    @Test
    public void cerrarSesionLimpiaSPTaxistaYVuelveALogin() throws Exception {
        sesion("7");
        MenuTaxista menu = Robolectric.buildActivity(MenuTaxista.class).setup().get();
        menu.findViewById(R.id.btnCerrarSesion).performClick();
        // The stored test session is rejected: the toast appears and the session id stays
        // unchanged.
        esperar(() -> "Sesión no válida".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sesion-de-prueba", SPTaxista.getIdSesion(app));

        // A real login returns a session the backend accepts, so the second logout succeeds.
        JSONObject login = new JSONObject(llamar(Constantes.INICIAR_SESION_TAXISTA, "usuario", "chofer@tutaxi.pe", "password", "clave123", "tokenpn", ""));
        SPTaxista.setIdSesion(app, login.getString("idSesion"));
        menu.findViewById(R.id.btnCerrarSesion).performClick();
        esperarActividad(Login.class);
        // A successful logout clears both the session id and the driver id in SPTaxista.
        assertNull(SPTaxista.getIdSesion(app));
        assertNull(SPTaxista.getIdConductor(app));
    }

    @Test
    public void abreHistorialYUltimosMensajes() throws Exception {
        sesion("7");
        MenuTaxista menu = Robolectric.buildActivity(MenuTaxista.class).setup().get();
        menu.findViewById(R.id.btnHistorial).performClick();
        esperarActividad(HistorialDeServicio.class);
        // Both clicks are made on the same menu instance, one after the other.
        menu.findViewById(R.id.btnMensajes).performClick();
        esperarActividad(UltimosMensajes.class);
    }
}
