/*
 * Opens MensajeRecibido with a message and a flag_respuesta extra. With "1" it offers a reply
 * dialog whose chosen answer must reach the message history; with "0" the reply button is hidden.
 * The reply is checked by reading driver 7's history back from the backend.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.util.Constantes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MensajeRecibidoTest extends BackendTestBase {

    private MensajeRecibido abrir(String flagRespuesta) {
        Intent intent = new Intent(app, MensajeRecibido.class).putExtra("mensaje", "Acuda a la base").putExtra("flag_respuesta", flagRespuesta);
        return Robolectric.buildActivity(MensajeRecibido.class, intent).setup().get();
    }

    @Test
    public void laRespuestaElegidaLlegaALaCentral() throws Exception {
        sesion("7");
        MensajeRecibido recibido = abrir("1");
        assertEquals("Acuda a la base", ((TextView) recibido.findViewById(R.id.tvMensaje)).getText().toString());
        recibido.findViewById(R.id.btnResponder).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Sending with no option selected shows a warning toast and keeps the dialog open for a
        // choice.
        dialogo.findViewById(R.id.btn_enviar).performClick();
        assertEquals("Seleccione una opcion", ShadowToast.getTextOfLatestToast());

        ((RadioButton) dialogo.findViewById(R.id.rbtn_en_camino)).setChecked(true);
        dialogo.findViewById(R.id.btn_enviar).performClick();
        esperar(recibido::isFinishing);
        // The rbtn_en_camino option is stored with remite "CO" and the text "Estoy en camino"; the
        // match depends on the exact JSON spacing the backend returns.
        assertTrue(llamar(Constantes.URL_HISTORIAL_MENSAJES, "idConductor", "7").contains("\"remite\": \"CO\", \"mensaje\": \"Estoy en camino\""));
    }

    @Test
    public void sinFlagDeRespuestaNoSeOfreceResponder() {
        // With flag "0" the button is GONE, taking no layout space, not merely invisible.
        assertEquals(View.GONE, abrir("0").findViewById(R.id.btnResponder).getVisibility());
    }
}
