/*
 * Login screen for drivers. onCreate starts push registration through Push, then jumps to
 * MenuTaxista if SPTaxista already holds a session id, and shows an exit dialog when offline. A
 * click checks that both fields are filled and that the user is an email address. It then POSTs
 * the user, the password and the stored push token with Volley. On a "true" success flag the
 * session fields go to SPTaxista and MenuTaxista opens; otherwise the server's message is shown as
 * a toast.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galdato.tools.IPush;
import com.galdato.tools.Push;
import com.galdato.tools.SPPush;
import com.renrirex.tutaxiperusatelital.util.Constantes;
import com.renrirex.tutaxiperusatelital.util.Dialogs;
import com.renrirex.tutaxiperusatelital.util.SPTaxista;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements IPush
{
	private final String TAG = getClass().getSimpleName();
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ID_SESION = "idSesion";
	private static final String TAG_ID_CONDUCTOR = "idConductor";
	private static final String TAG_NOMBRES = "nombres";
	private static final String TAG_APELLIDOS = "apellidos";
	private static final String TAG_TOKEN = "token";
	private static final String TAG_MENSAJE = "mensaje";
	private ProgressDialog pDialog;
	private Button btnLogin;
	/**
	 * Holds the last parsed login response; only read within the same onResponse call.
	 */
	private JSONObject jsonObjectResponse = null;
	// una sola cola de Volley por pantalla, detenida en onDestroy
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.login_activity );
		pDialog = new ProgressDialog( this );
		pDialog.setMessage(getResources().getString(R.string.msj_verificando_datos)); 
		pDialog.setCancelable( false );
		btnLogin = (Button)findViewById( R.id.btnLogin );	
		// Registration runs in the background and its status only reaches ReponseId for logging.
		// The token is read from SPPush at click time, so an early login may send an empty token
		// if none was stored before.
		new Push(getApplicationContext(), Constantes.ID_PROYECT_PUSH, this).ProcessIdPush();
		// Called after push registration starts. finish does not return from onCreate, so the
		// lines below still run for a returning driver.
		hayPersistenciaDatos();
		
		if(!hasInternetConnection())
		{
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
		}

		btnLogin.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				clickLoginButton();
			}
		} );
	}
	@Override
	protected void onDestroy()
	{
		// queue is null when no login was attempted; otherwise its dispatchers stop with the
		// screen.
		if( queue != null ) queue.stop();
		super.onDestroy();
	}
	@Override
	public void ReponseId(int resp)
	{
		Log.d(TAG, "ReponseId " + resp);
	}
	private void hayPersistenciaDatos()
	{									
		 // A non-null session id, written by setupTaxistaSharedPreferences after a successful
		 // login, counts as logged in.
		 if(SPTaxista.getIdSesion(this)!=null)
		 {	
			 startActivity( new Intent( this, MenuTaxista.class ) );
			 finish();
		 }		
	}
	private void clickLoginButton() 
  	{                 	  		
  		if (hasInternetConnection()) 
  		{
  			EditText idusuario = (EditText)findViewById(R.id.txtUsuario);
  	  		EditText idpass = (EditText)findViewById(R.id.txtClave);
  	  		
  	  		String usuario = idusuario.getText().toString().trim();
  	  		String password = idpass.getText().toString().trim();
  	  		String tok = new SPPush(getApplicationContext()).getPushToken();
  	  		
  	  		// Both values were trimmed, so input made only of spaces counts as empty.
  	  		boolean filledFields = usuario.length() > 0 && password.length() > 0;
  	  		
  	  		if (filledFields) 
  	  		{
  	  			boolean isEmailFormat = Patterns.EMAIL_ADDRESS.matcher(usuario).matches();
  	  			
  	  			if (isEmailFormat)
  	  			{
  	  				// llamada al web service android
  	  				jsonLogin(usuario, password,tok);
	  						
  	  			} 
  	  			else 
  	  			{
  	  				showToast(R.string.msg_email_incorrecto);
  	  			}
  	  		} 
  	  		else 
  	  		{
  	  			showToast(R.string.msg_credenciales);
  	  		}
  		}
  		else
		{
			AlertDialog.Builder builder = new Dialogs().dialogoSalir(this);
			builder.show();
		}
  	}
  	
  	
  	private void setupTaxistaSharedPreferences(String idSesion,String idConductor,String token,String nombres,String apellidos)
  	{
  		SPTaxista.setIdSesion(this, idSesion);
  		SPTaxista.setIdConductor(this, idConductor);
  		SPTaxista.setToken(this, token);
  		SPTaxista.setNombres(this, nombres);
  		SPTaxista.setApellidos(this, apellidos);
  	}
	private void jsonLogin(final String usuario, final String password,final String tok) 
  	{          
  		hideSoftKeyboard();
  		showProgressDialog();
  		
  		//----------------------VOLLEY-----------------------------//
  		if( queue == null ) queue = Volley.newRequestQueue( this );
		// The queue is created on the first attempt and reused by later clicks; the POST body
		// comes from getParams below.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				Constantes.INICIAR_SESION_TAXISTA,
				new Response.Listener<String>() 
				{
		@Override
		public void onResponse(String response)
		{
			try {
				Login.this.jsonObjectResponse = new JSONObject( response );
				if( Login.this.jsonObjectResponse.getString( TAG_SUCCESS ).equals( "true" ) )
				{ 	
					String idSesion = jsonObjectResponse.getString(TAG_ID_SESION);
					String idConductor = jsonObjectResponse.getString(TAG_ID_CONDUCTOR);
					String token = jsonObjectResponse.getString(TAG_TOKEN);
					String nombres = jsonObjectResponse.getString(TAG_NOMBRES);
					String apellidos = jsonObjectResponse.getString(TAG_APELLIDOS);
					// Saved before MenuTaxista starts, so the next launch finds the session in
					// hayPersistenciaDatos.
					setupTaxistaSharedPreferences(idSesion, idConductor, token, nombres, apellidos);
  					startActivity( new Intent( Login.this, MenuTaxista.class ) );
  					finish();
  					Log.d(TAG, "Acceso Correcto");
				} 
				else
				{
					// A failure response must carry mensaje; if it does not, the JSONException
					// path shows the connection-error toast instead.
					String mensaje = jsonObjectResponse.getString(TAG_MENSAJE);
					showToastString(mensaje);
					Log.d(TAG, "Acceso Fallido");
				}
			} catch( JSONException e ) {
				showToast(R.string.msj_error_conexion);
			}

			// Reached after success, after failure and after a parse error, because the catch does
			// not return.
			hideProgressDialog();
		}
	},
	new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Network errors and timeouts land here and never reach onResponse.
			hideProgressDialog();
			showToast(R.string.msj_error_conexion);
		}
	}) {
		@Override
		protected Map<String, String> getParams() 
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put( "usuario", usuario);
			params.put( "password", password );
			params.put("tokenpn", tok);
			Log.d("TOKEN","token login "+(tok.isEmpty() ? "empty" : "present"));			
			return params;
		}
	};
	// The timeout is Constantes.TIMEOUT seconds converted to ms, with one retry and a backoff
	// multiplier of 1.0. For example, TIMEOUT 10 gives 10000 ms for the first try and 20000 ms for
	// the retry.
	request.setRetryPolicy(new DefaultRetryPolicy( Constantes.TIMEOUT * 1000, 1, 1.0f ) );
	// Caching is off, so every attempt goes to the server.
	request.setShouldCache( false );
	queue.add( request );
	//--------------------------FIN-----------------------------------//
  }
	//-------------progress bar ------------------//
  private void showProgressDialog() 
  {
	  pDialog.show();
  }
  private void hideProgressDialog() 
  {
	  // The isShowing guard makes a second dismiss harmless.
	  if( pDialog.isShowing() ) 
		  pDialog.dismiss();
  }
  private void hideSoftKeyboard() 
  {
  	// getCurrentFocus is null when no view has focus, and then there is no window token to pass.
  	if( this.getCurrentFocus() != null ) 
  	{
  		InputMethodManager inputMethodManager = ( InputMethodManager )this.getSystemService(Context.INPUT_METHOD_SERVICE);
  		inputMethodManager.hideSoftInputFromWindow( this.getCurrentFocus().getWindowToken(), 0 );
  	}
  }
}
