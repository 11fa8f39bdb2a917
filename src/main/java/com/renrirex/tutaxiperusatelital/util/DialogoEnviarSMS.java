/*
 * Dialog with a group of four radio options that turns the checked option into a number and passes
 * it to Mapa_Cliente.enviarSMS. The button reads the selection only when pressed, and the dialog
 * closes only after a value has been passed on.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.renrirex.tutaxiperusatelital.taxista.Mapa_Cliente;
import com.renrirex.tutaxiperusatelital.taxista.R;

public class DialogoEnviarSMS extends Dialog{
	Button btnEnviarMensaje;
	Context _context;
	RadioGroup radioGroup;
	int checkRadioButton;
	Mapa_Cliente mactivty;
	/**
	 * Starts at the sentinel 100; the click handler sends only after one of the switch cases has
	 * replaced it.
	 */
	int tiempo=100;
	public DialogoEnviarSMS(Context context, Mapa_Cliente activity) {
		super(context);
		_context = context;
		mactivty = activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogo_mensaje_sms);
		btnEnviarMensaje = (Button)findViewById(R.id.btnEnviarMensaje);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		btnEnviarMensaje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkRadioButton = radioGroup.getCheckedRadioButtonId();
				// The cases map radio0 to 5, radio1 to 10, radio2 to 15 and radio3 to 0. With
				// nothing checked the id matches no case, tiempo stays 100, and the press does
				// nothing.
				switch (checkRadioButton) {
	            case R.id.radio1:
	            	tiempo = 10;
	                break;
	            case R.id.radio2:
	            	tiempo = 15;
	                break;
	            case R.id.radio3:
	            	tiempo = 0;
	                break;
	            case R.id.radio0:
	            	tiempo = 5;
	                break;
	            default:
					break;
	        }
				// 100 means no option has been chosen yet
				if(tiempo!=100){
					mactivty.enviarSMS(tiempo);
					dismiss();
				}
			}
		});
	}
}
