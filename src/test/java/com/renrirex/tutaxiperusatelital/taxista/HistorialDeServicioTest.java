/*
 * Checks HistorialDeServicio against the local server. Driver 7 must get two rows with "Luis Vega"
 * as the second client, and driver 99, who has no services, gets a toast and a closed screen.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistorialDeServicioTest extends BackendTestBase {

    @Test
    public void listaLosServiciosDelConductor() throws Exception {
        sesion("7");
        HistorialDeServicio historial = Robolectric.buildActivity(HistorialDeServicio.class).setup().get();
        ListView lista = (ListView) historial.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits on the adapter count instead of reading
        // it right after setup.
        esperar(() -> lista.getAdapter().getCount() == 2);
        TextView cliente = (TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.tvCliente);
        assertEquals("Luis Vega", cliente.getText().toString());
    }

    @Test
    public void sinServiciosAvisaYCierra() throws Exception {
        sesion("99");
        HistorialDeServicio historial = Robolectric.buildActivity(HistorialDeServicio.class).setup().get();
        esperar(historial::isFinishing);
        assertEquals("No hay ningun servicio realizado", ShadowToast.getTextOfLatestToast());
    }
}
