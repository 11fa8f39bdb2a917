/*
 * Loads a driver's last conversation into listView2 and checks its rows as well as the empty and
 * failing cases. tresMensajes fixes the expected shape: three items whose view types run 1, 0, 1.
 * A reload on resume is detected with a DataSetObserver, because the count stays at 3 and cannot
 * show the refresh.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UltimosMensajesTest extends BackendTestBase {

    private UltimosMensajes abrir() {
        return Robolectric.buildActivity(UltimosMensajes.class).setup().get();
    }

    /**
     * Rows 0 and 2 share view type 1 and row 1 has type 0, so the adapter must serve two layouts.
     */
    private static void tresMensajes(ListAdapter adapter) {
        assertEquals(3, adapter.getCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
    }

    @Test
    public void laCentralSeparaYElConductorSonItems() throws Exception {
        sesion("7");
        ActivityController<UltimosMensajes> pantalla = Robolectric.buildActivity(UltimosMensajes.class).setup();
        ListView lista = (ListView) pantalla.get().findViewById(R.id.listView2);
        ListAdapter adapter = lista.getAdapter();
        // The first answer arrives asynchronously, so the test waits for the count to reach 3.
        esperar(() -> adapter.getCount() == 3);
        tresMensajes(adapter);

        // the screen comes back: the new answer replaces the rows
        AtomicBoolean respondio = new AtomicBoolean();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                respondio.set(true);
            }
        });
        // Pause and resume request the conversation again; the observer is registered beforehand
        // so that the notification is not missed.
        pantalla.pause().resume();
        esperar(respondio::get);
        tresMensajes(adapter);
        // Row 1, the type-0 row, must show the text "Recibido, conforme" after the reload.
        TextView mensaje = (TextView) adapter.getView(1, null, lista).findViewById(R.id.tvMensaje);
        assertEquals("Recibido, conforme", mensaje.getText().toString());
    }

    @Test
    public void sinMensajesOSinRespuestaAvisaYCierra() throws Exception {
        // Driver 99 has no conversation, so the screen shows a toast and closes.
        sesion("99");
        UltimosMensajes vacio = abrir();
        esperar(vacio::isFinishing);
        assertEquals("No hay ninguna conversacion", ShadowToast.getTextOfLatestToast());

        // Wipes the taxistafile preferences before reopening, and the load then ends with the
        // data-error toast instead.
        app.getSharedPreferences("taxistafile", 0).edit().clear().commit();
        UltimosMensajes fallido = abrir();
        esperar(fallido::isFinishing);
        assertEquals("Error en los datos reintentar", ShadowToast.getTextOfLatestToast());
    }
}
