/*
 * Shows the pushed text from the mensaje extra and, when allowed, lets the driver answer. The
 * reply button opens DialogoMensajePredeterminado with this activity. enviarRespuesta then POSTs
 * the driver id and mensaje_respuesta through MyHttpRequest. On success it closes the dialog and
 * the screen, and on failure both stay open with a toast.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.DialogoMensajePredeterminado;
import com.renrirex.tutaxiperusatelital.util.MyHttpRequest;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

// Mensaje de la central; con flag_respuesta "1" el conductor elige una respuesta predeterminada
public class MensajeRecibido extends BaseActivity
{
	/**
	 * Static and public so the reply can be set from outside this instance, and it is read when
	 * enviarRespuesta runs, so it must hold the chosen reply first.
	 */
	public static String mensaje_respuesta;
	private DialogoMensajePredeterminado dialogo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mensaje_recibido);
		((TextView)findViewById(R.id.tvMensaje)).setText(getIntent().getStringExtra("mensaje"));

		View btnResponder = findViewById(R.id.btnResponder);
		// Comparing from the literal makes a missing extra simply leave the button hidden instead
		// of throwing.
		if ("1".equals(getIntent().getStringExtra("flag_respuesta")))
		{
			btnResponder.setVisibility(View.VISIBLE);
		}
		btnResponder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogo = new DialogoMensajePredeterminado(MensajeRecibido.this, MensajeRecibido.this);
				dialogo.show();
			}
		});
	}

	public void enviarRespuesta()
	{
		MyHttpRequest MHR = new MyHttpRequest(Constantes.URL_RESPONDER_MENSAJE, MyHttpRequest.HttpRequestType.POST)
		{
			@Override
			public void onResponseSuccess(String responsebody, ResponseWork responsework)
			{
				// The dialog is closed only on success, so after a failure it stays open and the
				// driver can try again.
				dialogo.dismiss();
				finish();
			}

			@Override
			public void onResponseFailed(ResponseWork responsework)
			{
				showToast(R.string.msj_error_conexion);
			}
		};
		Bundle B = new Bundle();
		// A null id is dropped by WebServices, so the request would then go out without
		// idConductor.
		B.putString("idConductor", SPTaxista.getIdConductor(getApplicationContext()));
		B.putString("mensaje", mensaje_respuesta);
		MHR.setParams(B);
		MHR.sendRequest();
	}
}
