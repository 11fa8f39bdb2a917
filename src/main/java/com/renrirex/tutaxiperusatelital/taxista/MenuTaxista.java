/*
 * Main menu for a logged-in driver: it shows the name from SPTaxista and routes four buttons.
 * History and messages just open their screens, while availability and logout go through enviar.
 * enviar POSTs the driver id, plus the session id on logout, with Volley. Only when the JSON
 * answer has success "true" does it open the next screen and finish this one. All requests share
 * one queue that is built on first use and stopped in onDestroy.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.Dialogs;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuTaxista extends BaseActivity
{
	// una sola cola de Volley por pantalla, detenida en onDestroy
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_taxista);
		((TextView)findViewById(R.id.tvNombre)).setText(SPTaxista.getNombres(this) + " " + SPTaxista.getApellidos(this));

		findViewById(R.id.btnDisponible).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mismo camino que Mapa_Espera.desactivarDisponibilidad, al reves
				enviar(Constantes.CONSULTA_ACTIVAR_TAXISTA, Mapa_Espera.class, false);
			}
		});
		findViewById(R.id.btnHistorial).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MenuTaxista.this, HistorialDeServicio.class));
			}
		});
		findViewById(R.id.btnMensajes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MenuTaxista.this, UltimosMensajes.class));
			}
		});
		findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Logout sends idSesion as well, and on success SPTaxista is cleared before Login
				// opens, so Login finds no saved session.
				enviar(Constantes.CERRAR_SESION_TAXISTA, Login.class, true);
			}
		});
	}

	// POST con la sesion del taxista; si el servidor responde success abre "siguiente"
	private void enviar(String url, final Class<?> siguiente, final boolean cerrarSesion)
	{
		// Without a network no request is queued and the exit dialog from Dialogs is shown
		// instead.
		if (!hasInternetConnection())
		{
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
			return;
		}
		// The map is final and captured by getParams, which Volley calls when it builds the form
		// body.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("idConductor", SPTaxista.getIdConductor(this));
		if (cerrarSesion)
		{
			params.put("idSesion", SPTaxista.getIdSesion(this));
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					JSONObject json = new JSONObject(response);
					// Any other value keeps the driver on this screen and shows the server's
					// mensaje text.
					if (json.getString("success").equals("true"))
					{
						if (cerrarSesion)
						{
							SPTaxista.deleteSharedPreferences(MenuTaxista.this);
						}
						startActivity(new Intent(MenuTaxista.this, siguiente));
						// Finishing removes the menu from the back stack, so Back from the next
						// screen does not return here.
						finish();
					}
					else
					{
						showToastString(json.getString("mensaje"));
					}
				}
				catch (JSONException e)
				{
					// Unparseable bodies, or answers without success or mensaje, get the same
					// toast as a network failure.
					showToast(R.string.msj_error_conexion);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showToast(R.string.msj_error_conexion);
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				return params;
			}
		};
		// TIMEOUT is in seconds. One retry with backoff multiplier 1.0 doubles the timeout for the
		// retry, so a TIMEOUT of 10 gives a 10000 ms attempt and then a 20000 ms one.
		request.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, 1, 1.0f));
		request.setShouldCache(false);
		// Built on first use, so a screen that never calls enviar has no queue, which is why
		// onDestroy checks for null.
		if (queue == null) queue = Volley.newRequestQueue(this);
		queue.add(request);
	}

	@Override
	protected void onDestroy()
	{
		// Stopping the queue before super.onDestroy halts its dispatchers for this closing screen.
		if (queue != null) queue.stop();
		super.onDestroy();
	}
}
