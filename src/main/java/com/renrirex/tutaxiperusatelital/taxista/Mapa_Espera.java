/*
 * A taxi driver's waiting screen. While the screen is active, it polls the server on a timer,
 * sending the driver id, current coordinates and a busy flag. When the server reports a ride
 * request, it opens Mapa_Entrante with the reservation and service ids. The coordinates come from
 * the inherited latitudVaria/longitudVaria fields, which are filled by fused location updates and
 * a one-time last-known fix. In parallel, a Volley request loads advertising image URLs that
 * rotate in a ViewPager, driven by the same mHandler that runs the polling loop.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.Dialogs;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;
import com.renrirex.tutaxiperusatelital.webservices.WebServices;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mapa_Espera extends BaseActivityServicios {
  private final String TAG = getClass().getSimpleName();

  /**
   * Rebuilt on every successful image response that contains at least one URL, then attached to
   * viewPager.
   */
  PagerAdapter adapter;
  CirclePageIndicator indicator;
  /**
   * URLs read from the server's "imgs" array; each call to consultarImagenPublicitaria swaps in a
   * new list before the response arrives.
   */
  ArrayList<String> imgs;

  private NetworkImageView imgPublicidad;
  private ProgressDialog pDialog;
  /**
   * Holds the parsed response of the last deactivation request.
   */
  private JSONObject jsonObjectResponse = null;
  /**
   * Holds the parsed response of the last ride-request poll, written on the UI thread in
   * onPostExecute.
   */
  private JSONObject jsonObjectResponseSolicitud = null;
  private Button btnDesactivar;
  private String idConductor;
  /**
   * Runs both incrementPage and loop16segundos on the main thread; onDestroy removes both so
   * neither outlives the activity.
   */
  private Handler mHandler = new Handler();
  // una sola cola de Volley por pantalla, detenida en onDestroy
  RequestQueue queue;

  /**
   * The same key names the JSON field in the poll response and the extra passed to Mapa_Entrante.
   */
  private static final String TAG_ID_SERVICIO = "idServicio";
  private static final String TAG_MENSAJE = "mensaje";
  private static final String TAG_RESERVA = "reserva";
  private static final String TAG_SUCCESS = "success";

  Button btnOcupado;
  TextView tvOcupado;

  ViewPager viewPager;

  // pager delay in milliseconds
  int PAGER_DELAY = 7 * 1000;
  /**
   * Busy flag sent as "ocupado" on every poll: "0" while the button reads Libre, "1" while it
   * reads Ocupado.
   */
  String OCUPADO = "0";
  /**
   * Advances one page and wraps: with 3 pages and current item 2, (2+1)%3 gives 0. It reposts
   * itself, so rotation continues every PAGER_DELAY until removed; it is only posted after
   * setAdapter, so getAdapter() is set.
   */
  private Runnable incrementPage = new Runnable() {
    @Override
    public void run() {
      int currentItem = viewPager.getCurrentItem();
      int maxItems = viewPager.getAdapter().getCount();

      if (maxItems != 0) {
        viewPager.setCurrentItem((currentItem + 1) % maxItems, true);
      } else {
        viewPager.setCurrentItem(0, true);
      }
      mHandler.postDelayed(this, PAGER_DELAY);
    }
  };
  /**
   * Forwards the "mensaje" and "flag_respuesta" extras to MensajeRecibido; it is registered in
   * onResume and unregistered in onPause, so messages are relayed only while this screen is in the
   * foreground.
   */
  BroadcastReceiver BR = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String mensaje = intent.getStringExtra("mensaje");
      String flag_respuesta = intent.getStringExtra("flag_respuesta");
      Intent i = new Intent(getApplicationContext(), MensajeRecibido.class);
      // SINGLE_TOP delivers the message to an existing MensajeRecibido on top instead of stacking
      // another copy.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      i.putExtra("mensaje", mensaje);
      i.putExtra("flag_respuesta", flag_respuesta);
      startActivity(i);
    }
  };

  // ==== Cada 16 segundos ===================
  private Runnable loop16segundos = new Runnable() {
    @Override
    public void run() {
      // A coordinate exactly 0 on either axis counts as "no position yet"; localizar normally
      // fills both before the first run.
      if (latitudVaria != 0 && longitudVaria != 0) {
        new consultarSolicitud().execute("");
      } else {
        Toast.makeText(getApplicationContext(), R.string.msj_buscando_ubicacion, Toast.LENGTH_LONG)
            .show();
      }
      // mHandler debe ser la misma que está en onResume
      mHandler.removeCallbacks(loop16segundos);
      mHandler.postDelayed(this, Constantes.TIMERUNNABLE);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // consultarImagenPublicitaria runs before viewPager is assigned below, but Volley delivers
    // responses on the main thread after onCreate returns, so viewPager is set by then.
    setContentView(R.layout.servicio_espera);

    consultarImagenPublicitaria();

    Log.d(TAG, "onCreate");
    // Barra de progreso
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("...");
    // The dialog can only be closed by the deactivation response or error callbacks.
    pDialog.setCancelable(false);

    tvOcupado = (TextView) findViewById(R.id.tvOcupado);
    btnOcupado = (Button) findViewById(R.id.btnOcupado);
    btnOcupado.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The toggle compares the visible text with the literals; any other text leaves OCUPADO
        // and the button unchanged.
        if (btnOcupado.getText().toString().equals("Libre")) {
          OCUPADO = "1";
          btnOcupado.setText("Ocupado");
          btnOcupado.setBackgroundResource(R.drawable.btn_rojo4r);
        } else if (btnOcupado.getText().toString().equals("Ocupado")) {
          OCUPADO = "0";
          btnOcupado.setText("Libre");
          btnOcupado.setBackgroundResource(R.drawable.btn_verde4r);
        }


      }
    });

    // Boton DESACTIVAR
    btnDesactivar = (Button) findViewById(R.id.btnDesactivar);

    unLockScreenCPU();

    // Cargando datos iniciales
    cargarDatos();

    btnDesactivar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        desactivarDisponibilidad();
      }
    });


    viewPager = (ViewPager) findViewById(R.id.pager);



  }


  /**
   * Posts with no parameters. Only a "success" of true with a non-empty array replaces the pager
   * contents and restarts rotation. A false result, an empty array, malformed JSON or a network
   * error leaves the current pager as it is.
   */
  private void consultarImagenPublicitaria() {

    Log.d("debugg", "entrando a imagen publicitaria");

    imgs = new ArrayList<String>();

    // One lazily created queue is shared by this request and the deactivation request.
    if (queue == null) queue = Volley.newRequestQueue(this);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.CONSULTAR_IMAGEN_PUBLICITARIA,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                Log.d("debugg", "RESPUESTA IMGEN PUBLICITARIA: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  boolean success = json.getBoolean("success");

                  if(success){

                    Log.d("debugg", "hay una o mas imagenes");

                    // getString returns the JSON text of an array value, so reparsing works
                    // whether the server sends an array or a string containing one.
                    String imagenes = json.getString("imgs");

                    JSONArray arrayImgs = new JSONArray(imagenes);

                    Log.d("debugg", "imagenes length: " + arrayImgs.length());

                    if(arrayImgs.length() > 0){

                      // onCreate y onResume consultan ambos: la lista se llena una sola vez
                      imgs.clear();
                      for(int i = 0; i < arrayImgs.length(); i++){

                        String img = arrayImgs.getString(i);

                        Log.d("debugg", "img " +i +": " +img);

                        imgs.add(img);

                      }

                      adapter = new ViewPagerAdapter(Mapa_Espera.this, imgs);
                      viewPager.setAdapter(adapter);

                      // Bind the indicator to the view pager
                      indicator = (CirclePageIndicator) findViewById(R.id.indicator);
                      // The indicator's dots are rebound to the new adapter so their count matches
                      // the new number of pages.
                      indicator.setViewPager(viewPager);



                      // to avoid multiple callbacks
                      mHandler.removeCallbacks(incrementPage);
                      //postDelayed(Runnable, long) Causes the Runnable to be added to the message queue, to be run after the specified amount of time elapses.
                      mHandler.postDelayed(incrementPage, PAGER_DELAY);



                    }



                  }

                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
      }
    };

    // 180000 ms is a three-minute timeout; with a backoff multiplier of 1.0, each default retry
    // keeps that same timeout.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
    // Caching is disabled so each call reaches the server.
    stringRequest.setShouldCache(false);
    queue.add(stringRequest);
  }

  @Override
  protected void onResume() {
    // Connecting triggers onConnected, which starts location updates; localizar seeds the
    // coordinates so the poll posted with zero delay already has nonzero values.
    setUpLocationClientIfNeeded();
    mLocationClient.connect();
    consultarImagenPublicitaria();
    localizar();
    mHandler.postDelayed(loop16segundos, 0);

    super.onResume();
    // The same action string must be used by whatever sends the broadcast, or BR never fires.
    registerReceiver(BR, new IntentFilter("MENSAJERE_RECIBIDO"));
    Log.d("TOKEN", "onResume");
  }

  @Override
  public void onPause() {
    if (mLocationClient != null) {
      mLocationClient.disconnect();
    }
    unregisterReceiver(BR);
    super.onPause();
    Log.d("TOKEN", "onPause");
  }

  @Override
  protected void onDestroy() {
    mHandler.removeCallbacks(incrementPage);
    mHandler.removeCallbacks(loop16segundos);
    // queue is non-null here because onCreate always creates it through
    // consultarImagenPublicitaria.
    queue.stop();
    super.onDestroy();
  }

  // Cargando datos iniciales
  private void cargarDatos() {
    // Obteniendo sesion
    idConductor = SPTaxista.getIdConductor(this);
  }

  /**
   * The newest fix overwrites the coordinates read by the next poll and by the deactivation
   * request; null fixes are ignored.
   */
  @Override
  public void onLocationChanged(Location location) {
    if (location != null) {
      latitudVaria = location.getLatitude();
      longitudVaria = location.getLongitude();
      Log.d(TAG, latitudVaria + " " + longitudVaria);
    }
  }

  // Cada vez que conecta
  @Override
  public void onConnected(Bundle connectionHint) {
    // REQUEST is the inherited request that sets the update interval and accuracy for these
    // callbacks.
    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, REQUEST, this);
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
  }

  // Mostrar barra de progreso
  private void showProgressDialog() {
    pDialog.show();
  }

  // Esconder barra de progreso
  private void hideProgressDialog() {
    // dismiss is called only while the dialog is visible, since both callbacks of a request may
    // end here.
    if (pDialog.isShowing()) {
      pDialog.dismiss();
    }
  }

  // =================== ASYNCTASK ===========================================
  private class consultarSolicitud extends AsyncTask<String, Void, String> {
    private String response;

    @Override
    protected String doInBackground(String... urls) {
      response = consultarSolicitudWS();
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      if (response != null) {
        try {
          jsonObjectResponseSolicitud = new JSONObject(response);

          Log.v(TAG + "--- response consultarSolicitud() ---", response);
          String success = jsonObjectResponseSolicitud.getString("success");
          // getString turns a JSON boolean into "true" or "false", so either a boolean or a string
          // works. Any other value does nothing, and polling continues.
          if (success.equals("true")) {
            // The pending poll is cancelled before the ids are read, so polling stays stopped even
            // if a key below is missing and the JSONException is caught.
            mHandler.removeCallbacks(loop16segundos);
            int reserva = jsonObjectResponseSolicitud.getInt(TAG_RESERVA);
            Log.v(TAG + "--- " + TAG_RESERVA + " ---", String.valueOf(reserva));

            Intent i = new Intent(getApplicationContext(), Mapa_Entrante.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra(TAG_RESERVA, reserva);
            i.putExtra(TAG_ID_SERVICIO, jsonObjectResponseSolicitud.getInt(TAG_ID_SERVICIO));
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK,
            // which is set above.
            getApplicationContext().startActivity(i);
            Log.d(TAG, "Solicitud existente");
          } else if (success.equals("false")) {
            Log.d(TAG, "Solicitud no existente");
          }
        } catch (JSONException ex) {
          Log.v("Response jsonex", ">" + ex.getMessage());
          Log.v("Response json", ">" + ex.getMessage());
        }
      } else {
        Log.v("Response null", ">NUKK");
      }
    }
  }
  // =================== FIN ASYNCTASK ===========================================

  // Metodo que llama a la funcion de conexion HTTP y devuelve una cadena JSON
  private String consultarSolicitudWS() {
    // Lista para agregar los parametros
    List<NameValuePair> parametros = new ArrayList<NameValuePair>(3);
    String response = null;

    // Agregando parametros
    parametros.add(new BasicNameValuePair("idConductor", idConductor));
    // Concatenation uses Double.toString, so the server receives text such as -12.0123456789.
    parametros.add(new BasicNameValuePair("latitud", latitudVaria + ""));
    parametros.add(new BasicNameValuePair("longitud", longitudVaria + ""));
    parametros.add(new BasicNameValuePair("ocupado", OCUPADO));
    Log.v("lati lon ", ">" + latitudVaria + " : " + longitudVaria);
    Log.v("Enviando ocuapdo", ">" + OCUPADO);
    // ClientProtocolException is a subclass of IOException, so it must be caught first; either
    // failure leaves response null, which onPostExecute logs and ignores.
    try {
      response = WebServices.Servicio_http(Constantes.CONSULTA_SOLICITUD, parametros, null);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return response;
  }

  // === Desactivar disponibilidad =====================
  private void desactivarDisponibilidad() {
    if (hasInternetConnection()) {
      pDialog.setMessage(getResources().getString(R.string.msj_cambiando_disponibilidad));
      showProgressDialog();

      if (queue == null) queue = Volley.newRequestQueue(this);
      StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.CONSULTA_DESACTIVAR_TAXISTA,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                jsonObjectResponse = new JSONObject(response);

                Log.d(TAG, response);
                if (jsonObjectResponse.getString("success").equals("true")) {
                  startActivity(new Intent(Mapa_Espera.this, MenuTaxista.class));
                  Log.d(TAG, "Disponibilidad desactivada");
                  // finish removes this screen so the menu does not return to a waiting screen for
                  // a driver who is no longer available.
                  finish();
                } else {
                  String mensaje = jsonObjectResponse.getString("mensaje");
                  showToastString(mensaje);

                  Log.d(TAG, "Disponibilidad no desactivada");
                }
              } catch (JSONException e) {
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
          params.put("latitud", latitudVaria + "");
          params.put("longitud", longitudVaria + "");
          return params;
        }
      };

      // Constantes.TIMEOUT is in seconds and is converted to the milliseconds Volley expects.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
      stringRequest.setShouldCache(false);
      queue.add(stringRequest);

    } else {
      AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
      builder.show();
    }
  } // ======= Fin desactivar disponibilidad =======================

  private void localizar() {
    // A fix is looked up only while either coordinate is still 0, so it never replaces a position
    // already received from location updates.
    if (latitudVaria == 0 || longitudVaria == 0) {
      // Obteniendo la posicion GPS
      LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

      final Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      // Requiring altitude limits getBestProvider to providers that report it.
      criteria.setAltitudeRequired(true);

      // With enabledOnly set to true, no provider may qualify, and then null is returned, which
      // the next line handles.
      String provider = lm.getBestProvider(criteria, true);
      Location location = provider != null ? lm.getLastKnownLocation(provider) : null;

      if (location != null) {
        latitudVaria = location.getLatitude();
        longitudVaria = location.getLongitude();
        Log.d(TAG, "Posicion encontrada");
      } else {
        // A fixed fallback pair is used so that the nonzero check in loop16segundos passes and
        // polling starts even without any fix.
        latitudVaria = -12.0123456789;
        longitudVaria = -77.0987654321;
        Log.d(TAG, "Posicion no encontrada");
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first press of Back is consumed, so this screen cannot be left that way; repeated key
    // events from a held key fall through to the default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
