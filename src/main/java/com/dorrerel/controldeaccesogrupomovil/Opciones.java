package com.dorrerel.controldeaccesogrupomovil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Opciones extends AppCompatActivity {
    Button                  Guardar;
    EditText                IpServidor;
    EditText                CodigoCentro;
    EditText                Centro;
    EditText                Usuario;
    SharedPreferences       prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Guardar         = findViewById(R.id.Guardar);
        IpServidor      = findViewById(R.id.ipservidor);
        CodigoCentro    = findViewById(R.id.codigocentro);
        Centro          = findViewById(R.id.centro);
        Usuario         = findViewById(R.id.usuario);

        // recuperamos los datos del shared
        prefs = getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE);
        if (prefs.contains("ipservidor")) {
            IpServidor.setText(prefs.getString("ipservidor",   "000.000.000.000"));
            CodigoCentro.setText(prefs.getString("codigocentro",  "1"));
            Centro.setText(prefs.getString("centro",  "PRINCIPAL"));
            Usuario.setText(prefs.getString("usuario", null));
        }

        Guardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                prefs = getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE);
                if (IpServidor.getText().length() > 0 && CodigoCentro.getText().length() > 0 && Centro.getText().length() > 0 && Usuario.getText().length() > 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ipservidor", String.valueOf(IpServidor.getText()));
                    editor.putString("codigocentro", String.valueOf(CodigoCentro.getText()));
                    editor.putString("centro", String.valueOf(Centro.getText()));
                    editor.putString("usuario", String.valueOf(Usuario.getText()));
                    editor.commit();

                    Toast.makeText(getApplicationContext(), "Cambios guardados.", Toast.LENGTH_LONG).show();

                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "No se pueden guardar campos vacios, es obligatorio rellenar todos los campos.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
