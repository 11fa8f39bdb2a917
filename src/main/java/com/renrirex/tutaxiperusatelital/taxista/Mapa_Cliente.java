/*
 * Fills one label from the passenger and trip values in SPCliente and lets the driver text the
 * passenger. The button opens DialogoEnviarSMS with this activity, and enviarSMS builds the
 * arrival or time text and sends it to the stored phone.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.util.DialogoEnviarSMS;
import com.renrirex.tutaxiperusatelital.util.SPCliente;

// Servicio aceptado: datos del cliente guardados por Mapa_Entrante y aviso por SMS
public class Mapa_Cliente extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicio_cliente);
		((TextView)findViewById(R.id.tvServicio)).setText(getString(R.string.lbl_servicio_cliente,
				SPCliente.getNombres(this), SPCliente.getApellidos(this), SPCliente.getCelular(this),
				SPCliente.getOrigen(this), SPCliente.getOrigenRef(this), SPCliente.getDestino(this), SPCliente.getTarifa(this)));

		findViewById(R.id.btnEnviarSMS).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new DialogoEnviarSMS(Mapa_Cliente.this, Mapa_Cliente.this).show();
			}
		});
	}

	// tiempo 0: el taxi ya llego; si no, llega en "tiempo" minutos
	public void enviarSMS(int tiempo)
	{
		String texto = tiempo == 0 ? getString(R.string.sms_llegada) : getString(R.string.sms_tiempo, tiempo);
		// No sent or delivery intents are given, so the outcome of the send is never reported
		// back.
		SmsManager.getDefault().sendTextMessage(SPCliente.getCelular(this), null, texto, null, null);
	}
}
