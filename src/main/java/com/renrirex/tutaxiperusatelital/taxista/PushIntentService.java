/*
 * Forwards the mensaje and flag_respuesta extras of each push intent as a MENSAJERE_RECIBIDO
 * broadcast.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.IntentService;
import android.content.Intent;

import com.galdato.tools.Gcmbr;

// Servicio que Gcmbr inicia (meta-data intent_service_push): reenvia el mensaje de la central a Mapa_Espera
public class PushIntentService extends IntentService {

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent mensaje = new Intent("MENSAJERE_RECIBIDO");
        // Limiting the broadcast to this package keeps other apps from receiving it.
        mensaje.setPackage(getPackageName());
        mensaje.putExtra("mensaje", intent.getStringExtra("mensaje"));
        mensaje.putExtra("flag_respuesta", intent.getStringExtra("flag_respuesta"));
        sendBroadcast(mensaje);
        // Runs only after the broadcast is sent, handing the intent back to Gcmbr.
        Gcmbr.completeWakefulIntent(intent);
    }
}
