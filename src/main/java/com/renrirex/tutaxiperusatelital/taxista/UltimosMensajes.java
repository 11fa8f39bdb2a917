/*
 * Shows the driver's message history in a list. onCreate binds a MensajesAdapter to the mensajes
 * list. onResume sends a GET request carrying the stored idConductor each time the screen comes to
 * the foreground. On a successful reply the adapter is cleared and refilled from the "mensajes"
 * array, with each entry routed by its "remite" value. An empty array, unparsable JSON or a failed
 * request shows a toast and closes the activity.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.bean.MensajesBean;
import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.MyHttpRequest;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UltimosMensajes extends Activity {
    private ListView lv_mensajes;
    private MensajesAdapter adapter;
    MyHttpRequest MHR;
    /**
     * Backing list handed to the adapter in onCreate, so the list view and the adapter share this
     * one instance.
     */
    private ArrayList<MensajesBean> mensajes = new ArrayList<MensajesBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ultimosmensajes);
        lv_mensajes = (ListView) findViewById(R.id.listView2);
        adapter = new MensajesAdapter(this, mensajes);
        lv_mensajes.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request object is built on every resume, so the history is fetched and rebuilt
        // each time the user returns to this screen, not only on first open.
        MHR = new MyHttpRequest(Constantes.URL_HISTORIAL_MENSAJES,
                MyHttpRequest.HttpRequestType.GET) {
            @Override
            public void onResponseSuccess(String responsebody, MyHttpRequest.ResponseWork responsework) {

                try {
                    JSONObject json = new JSONObject(responsebody);

                    boolean success = json.getBoolean("success");
                    // When success is false nothing changes: the list keeps its previous rows and
                    // the activity stays open with no message.
                    if (success) {
                        // Cleared before the length check, so an empty reply also empties the list
                        // just before finish() runs.
                        adapter.clear();
                        // This local JSONArray shadows the field of the same name inside this
                        // block; the value is read as text and then parsed as an array.
                        JSONArray mensajes = new JSONArray(json.getString("mensajes"));
                        if (mensajes.length() > 0) {
                            JSONObject jsonObject;
                            for (int i = 0; i < mensajes.length(); i++) {
                                jsonObject = mensajes.getJSONObject(i);
                                String remite = jsonObject.getString("remite");
                                MensajesBean bean = new MensajesBean();
                                bean.setMensaje(jsonObject.getString("mensaje"));
                                bean.setTiempo(jsonObject.getString("diahora"));
                                // An entry with remite "CP" becomes a separator row and one with
                                // "CO" becomes a normal row; any other value is skipped, so the
                                // list can end up with fewer rows than the array has entries.
                                if (remite.equals("CP")) {
                                    adapter.addSeparatorItem(bean);
                                } else if (remite.equals("CO")) {
                                    adapter.addItem(bean);
                                }
                            }
                            // Called once after the loop, so the list redraws a single time for
                            // the whole batch instead of once per row.
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getApplicationContext(), "No hay ninguna conversacion", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error en los datos reintentar", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onResponseFailed(MyHttpRequest.ResponseWork responsework) {
                Log.e("Error >", ">" + responsework.getResponseExceptionMessage());
                Toast.makeText(getApplicationContext(), "Error en los datos reintentar", Toast.LENGTH_LONG).show();
                finish();
            }
        };
        // Parameters must be set before sendRequest so that the driver id travels with this
        // request.
        Bundle B = new Bundle();
        B.putString("idConductor", SPTaxista.getIdConductor(getApplicationContext()));
        MHR.setParams(B);
        MHR.sendRequest();
    }
}
