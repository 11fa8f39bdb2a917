/*
 * Shows a driver an incoming ride request and reports the driver's choice to the server. onCreate
 * reads reserva and idServicio from the launching Intent, clears any stored client data, plays a
 * sound and starts a 70-second countdown that reports state 3 if the driver has not acted.
 * Accepting posts to ACEPTAR_SOLICITUD; on success it chains into consultarDetallesServicio, which
 * stores the client details in SPCliente and opens Mapa_Cliente. Cancelling posts state 4 to
 * CAMBIAR_ESTADO_SOLICITUD. Meanwhile a Handler-driven Runnable, first posted in onResume, keeps
 * running an AsyncTask that asks whether the client cancelled, and closes the screen if so.
 * FLAG_ACEPTO_SERVICIO is the shared flag that stops the timer from reporting a timeout.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.renrirex.tutaxiperusatelital.util.SPCliente;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;
import com.renrirex.tutaxiperusatelital.webservices.WebServices;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location client, REQUEST, latitudVaria and longitudVaria, hasInternetConnection, unLockScreenCPU
 * and the toast helpers all come from BaseActivityServicios.
 */
public class Mapa_Entrante extends BaseActivityServicios {

	/**
	 * Taken from the runtime class, so log lines carry the simple name of whatever class is
	 * instantiated.
	 */
	private final String TAG = getClass().getSimpleName();

	// **************************************************************************************************************
	private final static String TAG_SUCCESS = "success";
	/**
	 * Key of the server's explanatory text, shown as a toast whenever the success value is
	 * anything other than "true".
	 */
	private final static String TAG_MENSAJE = "mensaje";
	// **************************************************************************************************************
	private final static String TAG_EMPRESA = "empresa";
	/**
	 * Keys read from the detail response in consultarDetallesServicio; if any one is absent,
	 * getString throws JSONException and the generic connection-error toast is shown instead.
	 */
	private final static String TAG_PASAJERO = "pasajero";
	private final static String TAG_TIPO = "tipo";
	private final static String TAG_COSTO = "costo";
	private final static String TAG_ORIGEN_NOMBRE = "origen";
	private final static String TAG_ORIGEN_REFERENCIA = "refOrigen";
	private final static String TAG_ORIGEN_LAT = "latOrigen";
	private final static String TAG_ORIGEN_LON = "lonOrigen";
	private final static String TAG_DESTINO_NOMBRE = "destino";
	private final static String TAG_DESTINO_REFERENCIA = "refDestino";
	private final static String TAG_CORREO = "clienteCorreo";
	private final static String TAG_NOMBRES = "clienteNombres";
	private final static String TAG_APELLIDOS = "clienteApellidos";
	private final static String TAG_CELULAR = "clienteCelular";
	private final static String TAG_TIPO_CLIENTE = "tipoCliente";
	private final static String TAG_ID_SERVICIO = "idServicio";

	// **************************************************************************************************************
	private JSONObject jsonObjectResponse = null;
	/**
	 * Kept apart from jsonObjectResponse so the detail lookup does not overwrite the accept
	 * response it was chained from.
	 */
	private JSONObject jsonObjectResponseDetalleServicio = null;
	/**
	 * Written only in onPostExecute, which runs on the main thread.
	 */
	private JSONObject jsonObjCancelServicio = null;
	// **************************************************************************************************************
	private ProgressDialog pDialog;
	/**
	 * Single 70000 ms timer; every path that closes the screen cancels it right after finish().
	 */
	private CountDownTimer CDT;
	// **************************************************************************************************************
	private Button btnAceptarSolicitud;
	private Button btnCancelarSolicitud;
	private TextView lblServicioEntrando;
	// **************************************************************************************************************
	private String idConductor;
	// **************************************************************************************************************
	private int reserva;
	/**
	 * Defaults to 0 when the Intent lacks the extra, and is then polled as "0" by
	 * consultarSiCanceloServicio.
	 */
	private int idServicio;
	// **************************************************************************************************************
	private Ringtone ringtone;
	private Uri notification;
	// **************************************************************************************************************
	private Handler mHandlerCancelaronElServicio;
	// una sola cola de Volley por pantalla, detenida en onDestroy
	private RequestQueue queue;
	// **************************************************************************************************************
	private boolean FLAG_ACEPTO_SERVICIO = false;

	/**
	 * Order matters: the layout must be set before the views are looked up, and the views before
	 * the data are loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicio_entrante);
		Log.d(TAG, "onCreate");
		// **************************************************************************************************************
		// se inicia el agente
		pDialog = new ProgressDialog(this);
		// colocamos el texto para el dialogo
		pDialog.setMessage("...");
		// no se podra cancelar el cuadro de dialogo con BACK o tocanto un lado
		// de la pantalla
		pDialog.setCancelable(false);
		// **************************************************************************************************************
		// se enlazan los widgets con variables
		btnAceptarSolicitud = (Button) findViewById(R.id.btnAceptarSolicitud);
		btnCancelarSolicitud = (Button) findViewById(R.id.btnCancelarSolicitud);
		// Must be bound before cargarDatosyBorrarSPCliente runs, because that method calls
		// cambiarTipoServicio, which sets this label's text.
		lblServicioEntrando = (TextView) findViewById(R.id.lblServicioEntrando);
		// **************************************************************************************************************
		// permite al cpu no ser apagado o suspendido
		unLockScreenCPU();
		// para cargar los datos necesarios
		cargarDatosyBorrarSPCliente();
		// se suena el ringtone del auto
		sonarRingtone();
		// **************************************************************************************************************
		// si se cumple este tiempo sin aceptar, la solicitud pasa a tiempo
		// agotado (estado 3)
		CDT = new CountDownTimer(70000, 1000) {

			// Ticks arrive every 1000 ms but are ignored; only the end of the 70 s matters.
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// The flag is set only by a successful cancel or a successful detail lookup, so
				// every other outcome leaves the timer free to report state 3.
				if (!FLAG_ACEPTO_SERVICIO) {
					cambiarEstadoSolicitud(3);
				}

			}
		}.start();
		// **************************************************************************************************************
		mHandlerCancelaronElServicio = new Handler();
		// **************************************************************************************************************
		btnAceptarSolicitud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting first contacts the server; the screen changes only after the chained
				// detail lookup succeeds.
				aceptarSolicitud();
			}
		});
		// **************************************************************************************************************
		btnCancelarSolicitud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelarSolicitud();
			}
		});
	}

	/**
	 * Runs after onCreate, so the Handler already exists. The zero delay runs the first cancel
	 * check at once. The post is not removed in onPause, so polling continues while paused until
	 * onDestroy or a success path removes it. Repeated resumes can queue extra posts, but each run
	 * removes the pending copies before reposting, leaving one.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
		// Fills in coordinates from the last known location only while they are still 0.0, so
		// requests sent before the first update have a position.
		localizar();
		mHandlerCancelaronElServicio.postDelayed(cancelaronElServicio, 0);
		super.onResume();
	}

	@Override
	public void onPause() {

		// ringtone is assigned in onCreate, so it is non-null here; stopping it means a paused
		// screen goes silent.
		if (ringtone.isPlaying()) {
			// para el ringtone del auto
			ringtone.stop();
		}

		// Disconnecting here and connecting in onResume limits location updates to the time the
		// screen is visible.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the repeating cancel check; without this the Runnable would keep reposting itself
		// after the activity is gone.
		mHandlerCancelaronElServicio.removeCallbacks(cancelaronElServicio);
		// The queue exists only if a request was ever made; stopping it halts Volley's dispatchers
		// for this screen.
		if (queue != null) queue.stop();
		super.onDestroy();
	}

	/**
	 * idConductor is read once here and reused by the accept, state-change and detail requests.
	 * Deleting SPCliente before any request is made means stored client data can only come from
	 * this request's detail response.
	 */
	private void cargarDatosyBorrarSPCliente() {
		// se saca el id del conductor para realizar las operaciones
		idConductor = SPTaxista.getIdConductor(this);

		// se obtiene el parametro del servicio por reserva, si "reserva == 1"
		// entoces el servicio es reserva sino es servicio normal
		reserva = getIntent().getIntExtra("reserva", 0);
		// reserva defaults to 0, which cambiarTipoServicio treats as a normal service.
		idServicio = getIntent().getIntExtra("idServicio", 0);
		// se carga el tipo de servicio, sicerva para cambiar el texto de un
		// TextView
		cambiarTipoServicio(reserva);
		// se borra el SharedPreferences de un cliente anterior
		SPCliente.deleteSharedPreferences(getApplicationContext());
	}

	/**
	 * metodo para cambiar el texto del TextView dependiendo del valor del
	 * parametro, si "reserva == 1" caso verdaero, "Reserva Entrante", sino
	 * "Servicio Entrante"
	 * 
	 * @param res
	 */
	private void cambiarTipoServicio(int res) {
		// Only the exact value 1 counts as a reservation; 0, the missing-extra default, and any
		// other value show the normal-service text.
		if (res == 1) {
			// cambiar texto del TextView por Reserva Entrante
			lblServicioEntrando.setText(R.string.lbl_reserva_entrante);
		} else {
			// cambiar texto del TextView por Servicio Entrante
			lblServicioEntrando.setText(R.string.lbl_servicio_entrante);
		}
	}

	private void sonarRingtone() {
		// Builds an android.resource URI from the package name and the raw resource id, so the
		// app's own sound is used instead of a system tone.
		ringtone = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.empieza));
		if (!ringtone.isPlaying()) {
			ringtone.play();
		}
	}

	// ************************************************************************************************************************************************************
	@Override
	public void onLocationChanged(Location location) {
		// The fields are read by each request's getParams when the body is built, so later fixes
		// reach requests that have not been sent yet.
		if (location != null) {
			// se guardan las coordenadas actuales
			latitudVaria = location.getLatitude();
			longitudVaria = location.getLongitude();

			Log.d("TOKEN", latitudVaria + " " + longitudVaria);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Updates start only once the client reports it is connected, using the inherited REQUEST
		// settings with this activity as listener.
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, REQUEST, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Failures are ignored; the coordinates from localizar or the last update remain in use.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	// ************************************************************************************************************************************************************
	private void showProgressDialog() {
		// mostramos el cuadro de dialogo
		pDialog.show();
	}

	/**
	 * Checking isShowing lets several response paths call this in turn without acting twice.
	 */
	private void hideProgressDialog() {
		// escondemos el progress dialog
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * ----------------------------------------(WEB SERVICE)--------------
	 * ----------------------------------------------
	 * 
	 * 
	 * metodo para cambiar el estado de la solicitud: 3 - tiempo agotado,
	 * 4 - cancelado por el taxista
	 * 
	 * @param estado
	 */
	public void cambiarEstadoSolicitud(final int estado) {
		// Called by the timer with 3. The dialog text is the timeout message whatever estado is.
		// On success it stops the cancel check, closes the screen and cancels the timer. On a
		// server refusal the screen stays open; the timer has already finished, so nothing resends
		// the state.
		if (hasInternetConnection()) {

			pDialog.setMessage(getResources().getString(R.string.msj_tiempo_agotado));
			showProgressDialog();

			// Created lazily by whichever of the four Volley methods runs first; later calls reuse
			// it.
			if (queue == null) queue = Volley.newRequestQueue(this);

			// getParams is called by Volley when it builds the body, so idConductor, coordinates
			// and estado are read at send time, not when the request object is made.
			StringRequest cambiarEstadoRequest = new StringRequest(Request.Method.POST, Constantes.CAMBIAR_ESTADO_SOLICITUD, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.d("TOKEN", "entro al timeout");
						jsonObjectResponse = new JSONObject(response);
						if (jsonObjectResponse.getString(TAG_SUCCESS).equals("true")) {

							// Removed before finish so a cancel response arriving later cannot try
							// to close the screen again.
							mHandlerCancelaronElServicio.removeCallbacks(cancelaronElServicio);
							finish();
							CDT.cancel();
							Log.d(TAG, "Solicitud rechazada");

						} else {
							String mensaje = jsonObjectResponse.getString(TAG_MENSAJE);
							showToastString(mensaje);
							Log.d(TAG, "Solicitud no rechazada");
						}
						Log.d(TAG, response);
					} catch (JSONException e) {
						// A body that is not valid JSON, or lacks success or mensaje, is reported
						// as a connection error.
						showToast(R.string.msj_error_conexion);
					}

					hideProgressDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					showToast(R.string.msj_error_conexion);
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("idConductor", idConductor);
					params.put("latitud", "" + latitudVaria);
					params.put("longitud", "" + longitudVaria);
					params.put("estadoSolicitud", "" + estado);
					return params;
				}

			};

			// TIMEOUT is given in seconds and converted to milliseconds, for example 10 becomes
			// 10000 ms, with one retry and the default backoff.
			cambiarEstadoRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Caching is turned off so each post gets a fresh server answer.
			cambiarEstadoRequest.setShouldCache(false);
			queue.add(cambiarEstadoRequest);
		} else {
			// Without a connection no request is sent; only the dialog from Dialogs.dialogoSalir
			// is shown.
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
		}
	}

	/**
	 * Back is swallowed, so this screen is closed only by the finish() calls in the response
	 * handlers.
	 */
	@Override
	public void onBackPressed() {

	}

	// ***********************************************************************************************************************************************************
	// ***************************************(OTROS)***********************************************************************************************************
	public void aceptarSolicitud() {
		// On success the progress dialog is left showing, because consultarDetallesServicio reuses
		// it with a new message and hides it when done.
		if (hasInternetConnection()) {

			pDialog.setMessage(getResources().getString(R.string.msj_aceptando_servicio));
			showProgressDialog();

			if (queue == null) queue = Volley.newRequestQueue(this);

			StringRequest aceptarSolicitudRequest = new StringRequest(Request.Method.POST, Constantes.ACEPTAR_SOLICITUD, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						jsonObjectResponse = new JSONObject(response);
						// The flag is not set here; it is set only when the chained detail lookup
						// succeeds.
						if (jsonObjectResponse.getString(TAG_SUCCESS).equals("true")) {

							consultarDetallesServicio();

							Log.d(TAG, "Solicitud aceptada");
						} else {
							// Each failure path hides the dialog itself, since the success path
							// leaves it open.
							hideProgressDialog();
							String mensaje = jsonObjectResponse.getString(TAG_MENSAJE);
							showToastString(mensaje);
							Log.d(TAG, "Solicitud no aceptada");
						}
						Log.d(TAG, response);
					} catch (JSONException e) {
						hideProgressDialog();
						showToast(R.string.msj_error_conexion);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					showToast(R.string.msj_error_conexion);
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("idConductor", idConductor);
					params.put("latitud", "" + latitudVaria);
					params.put("longitud", "" + longitudVaria);

					Log.d("TOKEN", "enviando lat " + latitudVaria + " long = " + longitudVaria);

					return params;
				}

			};

			aceptarSolicitudRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			aceptarSolicitudRequest.setShouldCache(false);
			queue.add(aceptarSolicitudRequest);
		} else {
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
		}
	}

	// ***********************************************************************************************************************************************************
	// estado 4: el taxista cancela la solicitud
	public void cancelarSolicitud() {
		// Sends state 4 with the driver id and current coordinates; on success the screen closes.
		if (hasInternetConnection()) {
			pDialog.setMessage(getResources().getString(R.string.msj_cancelando_servicio));

			showProgressDialog();

			if (queue == null) queue = Volley.newRequestQueue(this);

			StringRequest cancelarSolicitudRequest = new StringRequest(Request.Method.POST, Constantes.CAMBIAR_ESTADO_SOLICITUD, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					try {
						jsonObjectResponse = new JSONObject(response);
						if (jsonObjectResponse.getString(TAG_SUCCESS).equals("true")) {

							// evita que el temporizador marque la solicitud
							// como tiempo agotado
							FLAG_ACEPTO_SERVICIO = true;

							hideProgressDialog();
							// finish() is called before CDT.cancel(), as in the other success
							// paths; the flag set just above already blocks a timeout report.
							finish();
							CDT.cancel();
							Log.d("TOKEN", "Solicitud rechazada correctamente");

						} else {
							hideProgressDialog();
							String mensaje = jsonObjectResponse.getString(TAG_MENSAJE);
							showToastString(mensaje);
							Log.d("TOKEN", "Solicitud no rechazada");
						}
						Log.d(TAG, response);
					} catch (JSONException e) {
						hideProgressDialog();
						showToast(R.string.msj_error_conexion);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					showToast(R.string.msj_error_conexion);
				}
			}) {

				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					// Reads the driver id from SPTaxista again instead of using the idConductor
					// field, the same source cargarDatosyBorrarSPCliente used.
					params.put("idConductor", SPTaxista.getIdConductor(getApplicationContext()));
					// para cancelar el servicio el estado es 4
					params.put("estadoSolicitud", "" + 4);
					params.put("latitud", "" + latitudVaria);
					params.put("longitud", "" + longitudVaria);
					Log.d("TOKEN", "cancelando lat" + latitudVaria + " lon = " + longitudVaria + "id con = " + SPTaxista.getIdConductor(getApplicationContext()));

					return params;
				}

			};

			cancelarSolicitudRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			cancelarSolicitudRequest.setShouldCache(false);
			queue.add(cancelarSolicitudRequest);
		} else {
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);

			builder.show();
		}
	}

	// obtiene los detalles del servicio aceptado
	private void consultarDetallesServicio() {
		// No showProgressDialog call here: it relies on the dialog already shown by
		// aceptarSolicitud and only changes its message.
		if (hasInternetConnection()) {

			pDialog.setMessage(getResources().getString(R.string.msj_detalles_servicio));

			if (queue == null) queue = Volley.newRequestQueue(this);

			StringRequest detalleServicioRequest = new StringRequest(Request.Method.POST, Constantes.CONSULTAR_DETALLE_SERVICIO, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						jsonObjectResponseDetalleServicio = new JSONObject(response);

						String success = jsonObjectResponseDetalleServicio.getString(TAG_SUCCESS);

						// Only the exact string "true" counts as success; any other value shows
						// the server's mensaje and the screen stays open.
						if (success.equals("true")) {
							// esto es para asegurarnos de evitar un timeout en
							// la funcion cambiarEstadoSolicitud()
							FLAG_ACEPTO_SERVICIO = true;

							// se detiene la consulta de cancelacion del servicio
							mHandlerCancelaronElServicio.removeCallbacks(cancelaronElServicio);

							// ************************************************************
							String empresa = jsonObjectResponseDetalleServicio.getString(TAG_EMPRESA);
							String pasajero = jsonObjectResponseDetalleServicio.getString(TAG_PASAJERO);
							String origen = jsonObjectResponseDetalleServicio.getString(TAG_ORIGEN_NOMBRE);
							String origenLat = jsonObjectResponseDetalleServicio.getString(TAG_ORIGEN_LAT);
							String origenLon = jsonObjectResponseDetalleServicio.getString(TAG_ORIGEN_LON);
							String origenRef = jsonObjectResponseDetalleServicio.getString(TAG_ORIGEN_REFERENCIA);
							String destino = jsonObjectResponseDetalleServicio.getString(TAG_DESTINO_NOMBRE);
							String destinoRef = jsonObjectResponseDetalleServicio.getString(TAG_DESTINO_REFERENCIA);
							String tipo = jsonObjectResponseDetalleServicio.getString(TAG_TIPO);
							String costo = jsonObjectResponseDetalleServicio.getString(TAG_COSTO);
							String correo = jsonObjectResponseDetalleServicio.getString(TAG_CORREO);
							String nombres = jsonObjectResponseDetalleServicio.getString(TAG_NOMBRES);
							String apellidos = jsonObjectResponseDetalleServicio.getString(TAG_APELLIDOS);
							String celular = jsonObjectResponseDetalleServicio.getString(TAG_CELULAR);
							String tipoCliente = jsonObjectResponseDetalleServicio.getString(TAG_TIPO_CLIENTE);
							// This local String hides the int field of the same name, so the id
							// stored in SPCliente is the server's value, not the Intent extra.
							String idServicio = jsonObjectResponseDetalleServicio.getString(TAG_ID_SERVICIO);
							// ******************************************************************
							guardarDatosCliente(empresa, pasajero, origen, origenLat, origenLon, origenRef, destino, destinoRef, tipo, costo, correo, nombres, apellidos, celular, tipoCliente, idServicio);

							// guardarDatosCliente is called before this, so the client details
							// have been handed to SPCliente before Mapa_Cliente starts.
							startActivity(new Intent(getApplicationContext(), Mapa_Cliente.class));

							finish();
							CDT.cancel();

							Log.d(TAG, "Detalles consultados");
						} else {
							String mensaje = jsonObjectResponseDetalleServicio.getString(TAG_MENSAJE);
							showToastString(mensaje);
							Log.d(TAG, "Detalles no consultados");
						}
						// Reached after both branches, so the dialog shared with aceptarSolicitud
						// is hidden however the server answers.
						hideProgressDialog();

					} catch (JSONException e) {
						hideProgressDialog();
						showToast(R.string.msj_error_conexion);
					}
					Log.d(TAG, response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					showToast(R.string.msj_error_conexion);
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					// Only the driver id is sent; the server has to find the accepted service from
					// it.
					params.put("idConductor", idConductor);
					return params;
				}

			};

			detalleServicioRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			detalleServicioRequest.setShouldCache(false);
			queue.add(detalleServicioRequest);
		} else {
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
		}
	}

	/**
	 * doInBackground makes the blocking WebServices call off the main thread and stores the body
	 * in the response field instead of returning it. It returns null, so onPostExecute reads the
	 * field and its jsonString argument is always null.
	 */
	private class consultarCancelacionDelCliente extends AsyncTask<String, Void, String> {

		private String response;

		@Override
		protected String doInBackground(String... params) {
			response = consultarSiCanceloServicio();
			return null;
		}

		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);

			// response is null when consultarSiCanceloServicio caught an exception, for example
			// when there is no connection.
			if (response != null) {
				try {
					jsonObjCancelServicio = new JSONObject(response);
					Log.d(TAG, response);

					String success = jsonObjCancelServicio.getString(TAG_SUCCESS);

					// Three outcomes: "true" closes the screen, "false" keeps waiting, and any
					// other value is only logged.
					if (success.equals("true")) {
						Log.d("TOKEN", "Cancelaron el servicio");
						// The repeating check is not removed here; onDestroy removes it once the
						// finished activity is destroyed.
						finish();
						CDT.cancel();

					} else if (success.equals("false")) {
						Log.d("TOKEN", "No cancenlaron el servicio");
					} else {
						Log.d("TOKEN", "no se sabe si cancelaron o no");
					}

				} catch (JSONException e) {
					Log.d("TOKEN", "exeption en consultar cancelacion de servicio");
				}

			} else {

				Log.d("TOKEN", "Reponse null en consultar cancelacion de servicio");
			}

		}

	}

	// consulta cada 16 segundos si el cliente cancelo el servicio
	private Runnable cancelaronElServicio = new Runnable() {

		@Override
		public void run() {

			// A fresh task is created each time because an AsyncTask instance can be executed only
			// once.
			new consultarCancelacionDelCliente().execute("");

			// Removing before reposting keeps one pending check, which then repeats every
			// Constantes.TIMERUNNABLE milliseconds.
			mHandlerCancelaronElServicio.removeCallbacks(cancelaronElServicio);
			mHandlerCancelaronElServicio.postDelayed(cancelaronElServicio, Constantes.TIMERUNNABLE);
		}
	};

	private String consultarSiCanceloServicio() {

		List<NameValuePair> parametros = new ArrayList<NameValuePair>(1);
		// Sends the int id from the Intent as text, for example 0 becomes "0" when the extra was
		// missing.
		parametros.add(new BasicNameValuePair("idServicio", "" + idServicio));

		String resultado = null;
		try {
			Log.d("TOKEN", "idservicio es " + idServicio);
			// Runs on the AsyncTask's background thread, so this blocking call does not stall the
			// screen.
			resultado = WebServices.Servicio_http(Constantes.CONSULTA_CLIENTE_CANCELO_SERVICIO, parametros, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null on any caught exception; onPostExecute treats null as "no answer" and only logs it.
		return resultado;
	}

	/**
	 * Each of the sixteen response values goes to its own SPCliente setter; the value of tipo is
	 * stored through setTipoServicio and costo through setTarifa.
	 */
	private void guardarDatosCliente(String empresa, String pasajero, String origen, String origenLat, String origenLon, String origenRef, String destino, String destinoRef, String tipo, String costo,
			String correo, String nombres, String apellidos, String celular, String tipoCliente, String idServicio) {

		// colocar los datos a sharedPreferences para luego sacarlos en otras
		// clases
		SPCliente.setEmpresa(this, empresa);
		SPCliente.setPasajero(this, pasajero);

		SPCliente.setOrigen(this, origen);
		SPCliente.setOrigenLat(this, origenLat);
		SPCliente.setOrigenLon(this, origenLon);
		SPCliente.setOrigenRef(this, origenRef);

		SPCliente.setDestino(this, destino);
		SPCliente.setDestinoRef(this, destinoRef);

		SPCliente.setTipoServicio(this, tipo);
		SPCliente.setTarifa(this, costo);

		SPCliente.setCorreo(this, correo);
		SPCliente.setNombres(this, nombres);
		SPCliente.setApellidos(this, apellidos);
		SPCliente.setCelular(this, celular);
		SPCliente.setTipoCliente(this, tipoCliente);
		SPCliente.setIdServicio(this, idServicio);
	}

	/**
	 * Does nothing once both coordinates are non-zero. If either one is exactly 0.0, both are
	 * replaced.
	 */
	private void localizar() {
		// si la latitud y longitud son 0.0
		if ((latitudVaria == 0.0) || (longitudVaria == 0.0)) {
			// utilizaremos el localizador para encontrar latitud y long
			// LocationManager: Obtiene el acceso al servicios de localizacion y
			// ayuda en la ubicacion de un proveedor.
			LocationManager lm;
			// Codigo: getSystemService(): para obtener el acceso a los servicios
			// inalambricos
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Criteria: Permite seleccionar un proveedor basado en su criterio
			Criteria criteria = new Criteria();
			// avisar que va a requerir una alta precision
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// Solicitar la altitud
			criteria.setAltitudeRequired(true);
			// Sera un conjunto mejor coincidente con el criterio o un proveedor
			// que devuelve una latitud/longitud
			String proveedor = lm.getBestProvider(criteria, true);
			// se obtiene la ultima ubicacion conocida del proveedor, si lo hay
			Location location = proveedor != null ? lm.getLastKnownLocation(proveedor) : null;

			// si se encontro una ubicacion
			if (location != null) {
				// getBestProvider is asked only for enabled providers, and a null provider is
				// handled above, so a missing provider falls through to the fixed pair below.
				latitudVaria = location.getLatitude();
				longitudVaria = location.getLongitude();
				Log.d(TAG, "Posicion encontrada");
			} else {
				// Without any last known location a fixed coordinate pair is used, so requests
				// never send 0.0 from this path; onLocationChanged overwrites it with the first
				// real update.
				latitudVaria = -12.0123456789;
				longitudVaria = -77.0987654321;
				Log.d(TAG, "Posicion no encontrada");
			}
		}

	}
}
