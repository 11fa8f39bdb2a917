/*
 * Shows the driver's past services in a list. onCreate binds a MyAdapter over serviciosList,
 * passing this activity, an IMyAdapter, which supplies each row through getView. Every onResume
 * sends a GET with the stored driver id. A non-empty JSON array response replaces the list
 * contents and refreshes the adapter. An empty array shows a toast and closes the screen.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.bean.ServicioBean;
import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.IMyAdapter;
import com.renrirex.tutaxiperusatelital.util.MyAdapter;
import com.renrirex.tutaxiperusatelital.util.MyHttpRequest;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialDeServicio extends Activity implements IMyAdapter 
{  
	  /**
	   * Changed in place and never reassigned, because the adapter was built with this same
	   * object.
	   */
	  private ArrayList<ServicioBean> serviciosList = new ArrayList<>();
	  ListView    LV;
	  MyAdapter<ServicioBean>  mAdapter;
	  MyHttpRequest MHR;
	  
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.historialdeservicio);
		LV = (ListView) findViewById(R.id.listView);
		mAdapter  = new MyAdapter<ServicioBean>(HistorialDeServicio.this, serviciosList);
		LV.setAdapter(mAdapter);
	  }
	  
	  
	  protected void onResume()
	  {
		  super.onResume();
	      // Rebuilt on every resume, so returning to the screen fetches fresh data.
	      MHR = new MyHttpRequest(Constantes.URL_HISTORIAL_SERVICIOS,MyHttpRequest.HttpRequestType.GET) 
		  {
	
				@Override
				public void onResponseSuccess(String responsebody, ResponseWork responsework) 
				{
		    		try 
		    		{
		    			JSONArray servicios = new JSONArray(responsebody);
		    			// An empty array counts as no history: the activity finishes instead of
		    			// showing an empty list. A body that is not a JSON array goes to the catch
		    			// and leaves the list unchanged.
		    			if(servicios.length()>0)
		    			{
		    				// each resume reloads the full history
		    				serviciosList.clear();
		    				for (int i = 0; i < servicios.length(); i++) 
		    				{
		    					// Each element needs all five string keys; a missing key throws
		    					// JSONException, which skips the rest of the loop, including the
		    					// notify call.
		    					JSONObject obj= servicios.getJSONObject(i);
		    					String fecha = obj.getString("fecha");
		    					String origen = obj.getString("origen");
		    					String referencia = obj.getString("referencia");
		    					String costo = obj.getString("costo");
		    					String cliente = obj.getString("cliente");
								ServicioBean bean = new ServicioBean();
								bean.setCliente(cliente);
								bean.setFecha(fecha);
								bean.setOrigen(origen);
								bean.setReferencia(referencia);
								bean.setCosto(costo);
								serviciosList.add(bean);
							}
		    				mAdapter.notifyDataSetChanged();
		    			}
		    			else
		    			{
		    				Toast.makeText(getApplicationContext(), "No hay ningun servicio realizado", Toast.LENGTH_LONG).show();
		    				finish();
		    			}
		    			
					} 
		    		catch (JSONException e) 
		    		{
						e.printStackTrace();
					}
				}
				
				@Override
				public void onResponseFailed(ResponseWork responsework) 
				{
				}
			};
			Bundle B = new Bundle();
			// The driver id is the one Login saved to SPTaxista after a successful login.
			B.putString("idConductor",SPTaxista.getIdConductor(getApplicationContext()) );
			MHR.setParams(B);
			MHR.sendRequest();
	
	  }
	  
	  
	//===========CLASE ADAPTER====================//
	  static class ViewHolder
	  {
		    /**
		     * Caches the row's five TextViews, so each inflated row runs its findViewById lookups
		     * only once rather than on every rebind.
		     */
		    private TextView tvCliente;
		    private TextView tvZona;
		    private TextView tvReferencia;
		    private TextView tvFechaHora;
		    private TextView tvCosto;
	  }
	  
	  @Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{	
		  
			ViewHolder holder;
			// A recycled convertView already carries its ViewHolder as its tag; only new rows are
			// inflated and looked up.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_historial_servicio, null);
				holder.tvCliente = (TextView) convertView.findViewById(R.id.tvCliente);
				holder.tvZona = (TextView) convertView.findViewById(R.id.tvZona);
				holder.tvReferencia = (TextView) convertView.findViewById(R.id.tvReferencia);
				holder.tvFechaHora = (TextView) convertView.findViewById(R.id.tvFechaHora);
				holder.tvCosto = (TextView) convertView.findViewById(R.id.tvCosto);
				convertView.setTag(holder);
			} 
			else 
			{
			    holder = (ViewHolder) convertView.getTag();
			}
			// position indexes serviciosList directly; four fields are trimmed, while costo is
			// shown as received.
			ServicioBean bean = serviciosList.get(position);
			holder.tvCliente.setText(bean.getCliente().trim());
			holder.tvZona.setText(bean.getOrigen().trim());
			holder.tvReferencia.setText(bean.getReferencia().trim());
			holder.tvFechaHora.setText(bean.getFecha().trim());
			holder.tvCosto.setText(bean.getCosto());
			return convertView;
		}

}
