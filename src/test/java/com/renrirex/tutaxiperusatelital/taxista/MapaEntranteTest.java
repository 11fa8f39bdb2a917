/*
 * Opens Mapa_Entrante for a driver and an incoming service, then checks the accept, reject,
 * timeout and client-cancel paths against the backend. solicitudOfrecida activates driver 7 and
 * asks which request is offered next. Each test ends by showing which service the backend still
 * hands out: 102 once 101 is gone, 101 once 102 is cancelled. Main-looper time is moved forward
 * with idleFor to fire the screen's timers without real waiting.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.SPCliente;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapaEntranteTest extends BackendTestBase {

    /**
     * The reserva extra (0 or 1) picks the incoming label and the timeout behaviour, and
     * idServicio names the request shown; sesion runs first so the activity starts with that
     * driver stored.
     */
    private ActivityController<Mapa_Entrante> abrir(String idConductor, int reserva, int idServicio) {
        sesion(idConductor);
        Intent intent = new Intent(app, Mapa_Entrante.class).putExtra("reserva", reserva).putExtra("idServicio", idServicio);
        return Robolectric.buildActivity(Mapa_Entrante.class, intent).setup();
    }

    /**
     * Reactivates driver 7 first because the lookup is made as that driver; returns 0 when success
     * is not "true", otherwise the offered idServicio.
     */
    private static int solicitudOfrecida() throws Exception {
        llamar(Constantes.CONSULTA_ACTIVAR_TAXISTA, "idConductor", "7");
        JSONObject respuesta = new JSONObject(llamar(Constantes.CONSULTA_SOLICITUD, "idConductor", "7", "latitud", "1", "longitud", "1", "ocupado", "0"));
        return respuesta.getString("success").equals("true") ? respuesta.getInt("idServicio") : 0;
    }

    @Test
    public void aceptarGuardaAlClienteYAbreMapaCliente() throws Exception {
        Mapa_Entrante entrante = abrir("7", 0, 101).get();
        assertEquals(app.getString(R.string.lbl_servicio_entrante), ((TextView) entrante.findViewById(R.id.lblServicioEntrando)).getText().toString());
        entrante.findViewById(R.id.btnAceptarSolicitud).performClick();
        esperarActividad(Mapa_Cliente.class);
        // Accepting must close this screen as well as open Mapa_Cliente.
        esperar(entrante::isFinishing);
        // The phone and origin stored in SPCliente come from the details of accepted service 101.
        assertEquals("987654321", SPCliente.getCelular(app));
        assertEquals("Av. Arequipa 1200", SPCliente.getOrigen(app));
        // Service 101 is taken, so the next offer is 102.
        assertEquals(102, solicitudOfrecida());
    }

    @Test
    public void rechazarCierraYLaSolicitudNoSeOfreceMas() throws Exception {
        ActivityController<Mapa_Entrante> entrante = abrir("7", 0, 101);
        entrante.get().findViewById(R.id.btnCancelarSolicitud).performClick();
        esperar(entrante.get()::isFinishing);
        assertEquals(102, solicitudOfrecida());
        // once closed it no longer asks every 16 s whether the client cancelled
        entrante.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A zero next-task time means no delayed task is left on the main looper after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void detallesIncompletosCierranElDialogoYAvisan() throws Exception {
        // Driver 8 with service 103 gets details the screen cannot use, so accepting shows the
        // connection-error toast and closes the dialog instead of opening Mapa_Cliente.
        Mapa_Entrante entrante = abrir("8", 0, 103).get();
        entrante.findViewById(R.id.btnAceptarSolicitud).performClick();
        esperar(() -> app.getString(R.string.msj_error_conexion).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reservaSinRespuestaEn70SegundosSeAgota() throws Exception {
        Mapa_Entrante entrante = abrir("7", 1, 101).get();
        assertEquals(app.getString(R.string.lbl_reserva_entrante), ((TextView) entrante.findViewById(R.id.lblServicioEntrando)).getText().toString());
        // At 69 s the reservation timer has not fired; one more second reaches 70 s and closes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(69));
        assertEquals(false, entrante.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        esperar(entrante::isFinishing);
        // The expired request 101 is no longer offered, so 102 comes next.
        assertEquals(102, solicitudOfrecida());
    }

    @Test
    public void elClienteCancelaYLaPantallaSeCierra() throws Exception {
        Mapa_Entrante entrante = abrir("7", 0, 102).get();
        llamar(Constantes.CANCELAR_SOLICITUD, "idServicio", "102");
        // Sixteen seconds is one polling interval, enough for the screen to notice the
        // cancellation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        esperar(entrante::isFinishing);
        // With 102 cancelled, 101 is offered again.
        assertEquals(101, solicitudOfrecida());
    }
}
