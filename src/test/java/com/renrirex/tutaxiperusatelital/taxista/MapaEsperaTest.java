/*
 * Exercises the waiting screen Mapa_Espera: request polling every 16 s, the busy/free toggle, the
 * image carousel, deactivation, push messages and cleanup on close. Polls are counted through the
 * "Solicitud no existente" lines logged under tag Mapa_Espera. Volley's NetworkDispatcher threads
 * are counted to confirm that the request queue stops. Tests move main-looper time forward with
 * idleFor and then wait, because network answers arrive off the main thread.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.android.volley.NetworkDispatcher;
import com.renrirex.tutaxiperusatelital.util.Constantes;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MapaEsperaTest extends BackendTestBase {

    private Mapa_Espera abrir() {
        return Robolectric.buildActivity(Mapa_Espera.class).setup().get();
    }

    private void activar() throws Exception {
        llamar(Constantes.CONSULTA_ACTIVAR_TAXISTA, "idConductor", "7");
    }

    /**
     * Counts polls that came back with no request; the count only grows during a test.
     */
    private static long consultasSinSolicitud() {
        return ShadowLog.getLogsForTag("Mapa_Espera").stream().filter(l -> l.msg.equals("Solicitud no existente")).count();
    }

    /**
     * Counts live NetworkDispatcher threads across the whole JVM, so tests compare against a
     * baseline taken before opening the screen rather than against zero.
     */
    private static long hilosVolley() {
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher).count();
    }

    /**
     * Advances one 16 s poll interval and waits for a new empty-poll log line, so the caller knows
     * a full poll round trip has finished.
     */
    private static void siguienteConsulta() throws Exception {
        long antes = consultasSinSolicitud();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        esperar(() -> consultasSinSolicitud() > antes);
    }

    @Test
    public void unaSolicitudAbreMapaEntranteConReservaEIdServicio() throws Exception {
        sesion("7");
        // Driver 7 is activated before the screen opens so that its first poll finds request 101.
        activar();
        abrir();
        Intent entrante = esperarActividad(Mapa_Entrante.class);
        // The default of -1 makes a missing extra fail the assertion instead of passing as 0.
        assertEquals(0, entrante.getIntExtra("reserva", -1));
        assertEquals(101, entrante.getIntExtra("idServicio", -1));
    }

    @Test
    public void ocupadoNoRecibeSolicitudesYLibreSi() throws Exception {
        sesion("7");
        Mapa_Espera espera = abrir();
        // Waits for the first poll to come back empty, since the driver is not yet activated.
        esperar(() -> consultasSinSolicitud() == 1);
        Button btnOcupado = (Button) espera.findViewById(R.id.btnOcupado);
        btnOcupado.performClick();
        assertEquals("Ocupado", btnOcupado.getText().toString());
        assertEquals(R.drawable.btn_rojo4r, shadowOf(btnOcupado.getBackground()).getCreatedFromResId());
        // Activating now makes a request available, yet the busy driver's next poll must still
        // report none and start no activity.
        activar();
        siguienteConsulta();
        assertNull(shadowOf(app).getNextStartedActivity());

        btnOcupado.performClick();
        assertEquals("Libre", btnOcupado.getText().toString());
        assertEquals(R.drawable.btn_verde4r, shadowOf(btnOcupado.getBackground()).getCreatedFromResId());
        // Once the driver is free again, the next poll after 16 s picks up the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        esperarActividad(Mapa_Entrante.class);
    }

    @Test
    public void carruselMuestraLasImagenesYAvanzaCada7Segundos() throws Exception {
        sesion("7");
        Mapa_Espera espera = abrir();
        ViewPager pager = (ViewPager) espera.findViewById(R.id.pager);
        // onCreate and onResume both ask for the images: wait for both answers
        esperar(() -> ShadowLog.getLogsForTag("debugg").stream().filter(l -> l.msg.startsWith("RESPUESTA IMGEN")).count() == 2);
        // The backend serves two images, so the adapter holds two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Seven seconds move the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void desactivarVuelveAlMenuOMuestraElRechazo() throws Exception {
        // Driver 99 is unknown to the backend, so deactivation is refused with a toast and the
        // screen stays open.
        sesion("99");
        Mapa_Espera espera = abrir();
        espera.findViewById(R.id.btnDesactivar).performClick();
        esperar(() -> "Conductor no registrado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!espera.isFinishing());

        sesion("7");
        espera = abrir();
        espera.findViewById(R.id.btnDesactivar).performClick();
        esperarActividad(MenuTaxista.class);
        assertTrue(espera.isFinishing());
    }

    @Test
    public void unPushDeLaCentralAbreMensajeRecibido() throws Exception {
        sesion("7");
        abrir();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("mensaje", "Acuda a la base").putExtra("flag_respuesta", "1"));
        // Idling delivers the broadcast, and the receiver queues the service; the test then runs
        // PushIntentService.onHandleIntent directly with that same intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PushIntentService.class, servicio).create().get().onHandleIntent(servicio);
        Intent mensaje = esperarActividad(MensajeRecibido.class);
        assertEquals("Acuda a la base", mensaje.getStringExtra("mensaje"));
        assertEquals("1", mensaje.getStringExtra("flag_respuesta"));
    }

    @Test
    public void alCerrarseDejaDeConsultarYDetieneSuCola() throws Exception {
        sesion("7");
        long antes = hilosVolley();
        ActivityController<Mapa_Espera> espera = Robolectric.buildActivity(Mapa_Espera.class).setup();
        esperar(() -> consultasSinSolicitud() == 1);
        // Pause and resume trigger a second poll, which the count of 2 confirms.
        espera.pause().resume();
        esperar(() -> consultasSinSolicitud() == 2);
        espera.get().findViewById(R.id.btnDesactivar).performClick();
        esperarActividad(MenuTaxista.class);
        espera.pause().stop().destroy();
        // Waits until the thread count is back at the baseline, showing that the screen's queue
        // stopped.
        esperar(() -> hilosVolley() == antes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // After a minute of idle time nothing is left scheduled, so no repeating task of the
        // screen survives its destruction.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
