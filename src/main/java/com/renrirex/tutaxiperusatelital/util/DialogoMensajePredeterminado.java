/*
 * Dialog that lists preset replies as radio buttons. Pressing send copies the checked button's
 * label into the static MensajeRecibido.mensaje_respuesta and then calls enviarRespuesta on the
 * activity that was passed in. With no selection it shows a toast and stays open. The dialog never
 * dismisses itself after sending.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.taxista.MensajeRecibido;
import com.renrirex.tutaxiperusatelital.taxista.R;

public class DialogoMensajePredeterminado extends Dialog {

    private RadioGroup rgrp_opc_pred;
    private Button btn_enviar;
    Context _context;
    MensajeRecibido mActivty;

    public DialogoMensajePredeterminado() {
        super(null);
    }

    /**
     * The context is used to build the dialog and show toasts; the activity receives the
     * enviarRespuesta call.
     */
    public DialogoMensajePredeterminado(Context context, MensajeRecibido activity) {
        super(context);
        _context = context;
        mActivty = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_mensaje_predeterminado);
        rgrp_opc_pred = (RadioGroup) findViewById(R.id.rgrp_opc_pred);
        btn_enviar = (Button) findViewById(R.id.btn_enviar);
        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ID = rgrp_opc_pred.getCheckedRadioButtonId();
                Log.d("debugg", "" + ID);
                // getCheckedRadioButtonId returns -1 when nothing is checked, so only a real view
                // id passes this test.
                if (ID > 0) {
                    RadioButton rbtn = (RadioButton) findViewById(ID);
                    String txt = (String) rbtn.getText();
                    // Written before enviarRespuesta runs, so the chosen text is already in the
                    // static field when that call starts.
                    MensajeRecibido.mensaje_respuesta = txt;
                    mActivty.enviarRespuesta();
                } else {
                    Toast.makeText(
                            _context,
                            "Seleccione una opcion",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
