/*
 * Drives the Mapa_Cliente screen with a stored client and checks the SMS it sends through the
 * shadowed SmsManager. The helper enviar opens the send dialog, can tick one radio option, presses
 * send and returns the last recorded SMS. Because only the last message is reported, each call
 * shows just what the latest send did.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.util.SPCliente;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

public class MapaClienteTest extends BackendTestBase {

    /**
     * Returns null when nothing has been sent yet, since getLastSentTextMessageParams reports only
     * the most recent message; passing 0 skips choosing any option.
     */
    private static ShadowSmsManager.TextSmsParams enviar(Mapa_Cliente cliente, int radio) {
        cliente.findViewById(R.id.btnEnviarSMS).performClick();
        // Relies on the click having just shown the dialog, because getLatestDialog returns the
        // newest one.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (radio != 0) {
            ((RadioButton) dialogo.findViewById(radio)).setChecked(true);
        }
        dialogo.findViewById(R.id.btnEnviarMensaje).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void muestraElServicioYAvisaAlClientePorSms() {
        SPCliente.setNombres(app, "Maria");
        SPCliente.setCelular(app, "987654321");
        SPCliente.setOrigen(app, "Av. Arequipa 1200");
        Mapa_Cliente cliente = Robolectric.buildActivity(Mapa_Cliente.class).setup().get();
        String servicio = ((TextView) cliente.findViewById(R.id.tvServicio)).getText().toString();
        assertTrue(servicio, servicio.contains("Maria") && servicio.contains("Av. Arequipa 1200"));

        // Pressing send with no option chosen must send nothing, so the last message is still
        // null.
        assertNull(enviar(cliente, 0));
        ShadowSmsManager.TextSmsParams sms = enviar(cliente, R.id.radio1);
        assertEquals("987654321", sms.getDestinationAddress());
        // radio1 gives the waiting-time message, formatted into sms_tiempo with the value 10.
        assertEquals(app.getString(R.string.sms_tiempo, 10), sms.getText());
        assertEquals(app.getString(R.string.sms_llegada), enviar(cliente, R.id.radio3).getText());
    }
}
