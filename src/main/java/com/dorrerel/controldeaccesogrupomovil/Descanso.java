package com.dorrerel.controldeaccesogrupomovil;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para marcar el descanso
 */
public class Descanso extends AppCompatActivity {

    //Declaracion de variables
    EditText horas, minutos;
    Button guardar;
    TextView mensajePrincipal;
    public static String HorasRecibidas="00:00";
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descanso);

        horas = findViewById(R.id.horas);
        minutos = findViewById(R.id.minutos);
        guardar = findViewById(R.id.guardar);
        mensajePrincipal =findViewById(R.id.mensaje);

        mensajePrincipal.setText("Introduzca el descanso, total horas marcadas: " + HorasRecibidas);

        prefs =getSharedPreferences("ControlAccesosTablet", MODE_PRIVATE);

        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (horas.length() < 1){
                    Toast.makeText(getApplicationContext(), "Debe rellenar el formato de hora con 1 digito.", Toast.LENGTH_LONG).show();
                    return; //si no hay nada, sales
                }else if (minutos.length() <2 ){
                    Toast.makeText(getApplicationContext(), "Debe rellenar el formato de minutos con 2 digitos.", Toast.LENGTH_LONG).show();
                    return;
                }
                String horaParametro = "0" + horas.getText().toString();
                String minutosParametro = minutos.getText().toString();
                if (horas.getText().toString().startsWith("0")){ horaParametro = "00";}
                if (minutos.getText().toString().equals("0")){ minutosParametro = "00";}
                try {
                    Integer.parseInt(horas.getText().toString());
                    Integer.parseInt(minutos.getText().toString());
                }catch (Exception e){
                    horas.setText("0");
                    minutos.setText("00");
                    return;
                }

                //seleccion del servidor
                CargaDocumento obj = new CargaDocumento();

                String servidor, User, Pass, Data ,IDCENTRO, Local;


                servidor=prefs.getString("ipservidor", "servidor.example");
                Data=prefs.getString("usuario", null);
                User=prefs.getString("usuario", null);
                Pass=prefs.getString("usuario", null);
                IDCENTRO=prefs.getString("codigocentro", "1");
                Local=prefs.getString("centro", "PRINCIPAL");

                switch (MainActivity.PrimerDigito) {
                    case "1":
                        servidor = MainActivity.empresa.get(0).Servidor;
                        Data = MainActivity.empresa.get(0).Usuario;
                        User = MainActivity.empresa.get(0).Usuario;
                        Pass = MainActivity.empresa.get(0).Usuario;
                        break;
                    case "2":
                        servidor = MainActivity.empresa.get(1).Servidor;
                        Data = MainActivity.empresa.get(1).Usuario;
                        User = MainActivity.empresa.get(1).Usuario;
                        Pass = MainActivity.empresa.get(1).Usuario;
                        break;
                    case "3":
                        servidor = MainActivity.empresa.get(2).Servidor;
                        Data = MainActivity.empresa.get(2).Usuario;
                        User = MainActivity.empresa.get(2).Usuario;
                        Pass = MainActivity.empresa.get(2).Usuario;
                        break;
                    case "4":
                        servidor = MainActivity.empresa.get(3).Servidor;
                        Data = MainActivity.empresa.get(3).Usuario;
                        User = MainActivity.empresa.get(3).Usuario;
                        Pass = MainActivity.empresa.get(3).Usuario;
                        break;
                    case "5":
                        servidor = MainActivity.empresa.get(4).Servidor;
                        Data = MainActivity.empresa.get(4).Usuario;
                        User = MainActivity.empresa.get(4).Usuario;
                        Pass = MainActivity.empresa.get(4).Usuario;
                        break;
                    case "6":
                        servidor = MainActivity.empresa.get(5).Servidor;
                        Data = MainActivity.empresa.get(5).Usuario;
                        User = MainActivity.empresa.get(5).Usuario;
                        Pass = MainActivity.empresa.get(5).Usuario;
                        break;
                    case "7":
                        servidor = MainActivity.empresa.get(6).Servidor;
                        Data = MainActivity.empresa.get(6).Usuario;
                        User = MainActivity.empresa.get(6).Usuario;
                        Pass = MainActivity.empresa.get(6).Usuario;
                        break;

                    default:
                        servidor = MainActivity.empresa.get(0).Servidor;
                        Data = MainActivity.empresa.get(0).Usuario;
                        User = MainActivity.empresa.get(0).Usuario;
                        Pass = MainActivity.empresa.get(0).Usuario;
                        break;
                }

                //DATOS PARA EL SERVIDOR
                String Clave="0";

                String vurl;
                String http="http://";
                String https="https://";
                if (Character.isDigit(servidor.charAt(0))) vurl=http; else vurl=https;

                //conexion al servidor desde los parametros, la respuesta se lee en onPostExecute
                obj.execute(vurl + servidor + "/gprestaaccesosgps/index.php?task=send&file=descanso&id="+
                        MainActivity.CodigoFila +"&clave=" + Clave + "&u=" + User + "&p=" + Pass + "&db=" + Data +
                        "&hora="+horaParametro+"&minutos="+minutosParametro);
            }
        });
    }

    private boolean isNetDisponible() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();
        return (actNetInfo != null && actNetInfo.isConnected());
    }

    class CargaDocumento extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String cadena = null;

            ConecServer cs = new ConecServer();

            try {
                try {
                    cadena = cs.Enviar(params[0]);
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return cadena;
        }

        @Override
        protected void onPostExecute(String resultado) {
            List<Mensaje> mensaje = new ArrayList<>();

            JSONObject empleado=null;

            //Lectura del Json
            try {
                if (resultado != null) empleado = new JSONObject(resultado);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Lectura de cada objeto del Json
            try {
                if (empleado != null) mensaje.add(new Mensaje(empleado));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //SALIDAS PRINCIPALES
            if (resultado == null || mensaje.isEmpty()) {
                mensajePrincipal.setText("No se ha podido conectar con el servidor, por favor revise que está correctamente conectado.");
            } else {
                Toast.makeText(getApplicationContext(), mensaje.get(0).mensaje, Toast.LENGTH_LONG).show();

                if (mensaje.get(0).product_id.equals("DESCANSO")) {
                    horas. setText("0");
                    minutos.setText("00");
                    finish();
                }
            }
        }
    }
}
