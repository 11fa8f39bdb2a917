package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UltimosMensajesTest extends BackendTestBase {

    private UltimosMensajes abrir() {
        return Robolectric.buildActivity(UltimosMensajes.class).setup().get();
    }

    @Test
    public void laCentralSeparaYElConductorSonItems() throws Exception {
        sesion("7");
        ListView lista = (ListView) abrir().findViewById(R.id.listView2);
        ListAdapter adapter = lista.getAdapter();
        esperar(() -> adapter.getCount() == 3);
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
        TextView mensaje = (TextView) adapter.getView(1, null, lista).findViewById(R.id.tvMensaje);
        assertEquals("Recibido, conforme", mensaje.getText().toString());
    }

    @Test
    public void sinMensajesOSinRespuestaAvisaYCierra() throws Exception {
        sesion("99");
        UltimosMensajes vacio = abrir();
        esperar(vacio::isFinishing);
        assertEquals("No hay ninguna conversacion", ShadowToast.getTextOfLatestToast());

        app.getSharedPreferences("taxistafile", 0).edit().clear().commit();
        UltimosMensajes fallido = abrir();
        esperar(fallido::isFinishing);
        assertEquals("Error en los datos reintentar", ShadowToast.getTextOfLatestToast());
    }
}
