package com.dorrerel.controldeaccesogrupomovil;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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

public class MainActivity extends AppCompatActivity {

    //Declaracion de variables
    EditText Clave;
    Button Marcar;
    public static TextView aviso;
    String ClaveAdmin="ADMIN_KEY_PLACEHOLDER";
    public static String CodigoFila ="0";
    SharedPreferences prefs;

    public static String PrimerDigito ="0";
    public static List<Empresas> empresa;


    private Handler mHandlerAviso = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            aviso.setText("Introduzca su clave de empleado.");

        }
    };
    private Handler mHandlerDescanso = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent prx = new Intent(getApplicationContext(), Descanso.class);
            startActivity(prx);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Clave = findViewById(R.id.clave);
        Marcar = findViewById(R.id.button);
        aviso =findViewById(R.id.aviso);

        //persistencia de datos
        prefs = getSharedPreferences("ControlAccesosTablet", MODE_PRIVATE);

        empresa = new ArrayList<Empresas>();
        empresa.add(new Empresas("1", "Empresa Uno", "usuario1", "servidor.example"));
        empresa.add(new Empresas("2", "Empresa Dos", "usuario2", "servidor.example"));
        empresa.add(new Empresas("3", "Empresa Tres", "usuario3", "servidor.example"));
        empresa.add(new Empresas("4", "Empresa Cuatro", "usuario4", "servidor.example"));
        empresa.add(new Empresas("5", "Empresa Cinco", "usuario5", "servidor.example"));
        empresa.add(new Empresas("6", "Empresa Seis", "usuario6", "172.16.1.188"));
        empresa.add(new Empresas("7", "Empresa Siete S.L.", "usuario7", "servidor.example"));



        //Mensaje de aviso si no existe conexion
        if (!isNetDisponible()){
            AlertDialog alerta = new AlertDialog.Builder(MainActivity.this).create();
            alerta.setTitle("Sin Conexión");
            alerta.setMessage("¡Atención!, no se encuentra una conexión a internet, antes de continuar compruebe que tiene el dispositivo conectado.");

            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Siguente",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alerta.show();
        }

        //Mensaje de aviso si no existe configuracion
        if (!prefs.contains("usuario")) {
            AlertDialog alerta = new AlertDialog.Builder(MainActivity.this).create();
            alerta.setTitle("Sin Configuración");
            alerta.setMessage("¡Atención!, el dispositivo no se encuentra configurado, vaya a las opciones de configuración y rellene la información necesaria.");

            alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Siguente",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent prx = new Intent(getApplicationContext(), Opciones.class);
                            startActivity(prx);
                        }
                    });
            alerta.show();
        }


        //Funcion para el boton de registro
        Marcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Clave.getText().toString().equals(ClaveAdmin)) {
                    Intent prx = new Intent(getApplicationContext(), Opciones.class);
                    startActivity(prx);
                } else {
                    if (!isNetDisponible()) {
                        AlertDialog alerta = new AlertDialog.Builder(MainActivity.this).create();
                        alerta.setTitle("Sin Conexión");
                        alerta.setMessage("¡Atención!, no se encuentra una conexión a internet, antes de continuar compruebe que tiene el dispositivo conectado.");

                        alerta.setButton(AlertDialog.BUTTON_NEUTRAL, "Siguente",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        alerta.show();
                    } else {

                        if (Clave.length() < 1) {
                            aviso.setText("La clave no puede estar vacia, intentelo de nuevo.");
                            return; //si no hay nada, sales
                        }

                        //Primer caracter de la clave
                        PrimerDigito = Clave.getText().toString().substring(0, 1);
                        //Clave sin el primer caracter
                        String textoC = Clave.getText().toString().substring(1, Clave.length());

                        String User, Pass, Data, IDCENTRO, Local;
                        String servidor;
                        //seleccion del servidor a traves del primer caracter de la clave
                        servidor = prefs.getString("ipservidor", "servidor.example");
                        Data = prefs.getString("usuario", null);
                        User = prefs.getString("usuario", null);
                        Pass = prefs.getString("usuario", null);
                        IDCENTRO = prefs.getString("codigocentro", "1");
                        Local = prefs.getString("centro", "PRINCIPAL");

                        switch (PrimerDigito) {
                            case "1":
                                servidor = empresa.get(0).Servidor;
                                Data = empresa.get(0).Usuario;
                                User = empresa.get(0).Usuario;
                                Pass = empresa.get(0).Usuario;
                                break;
                            case "2":
                                servidor = empresa.get(1).Servidor;
                                Data = empresa.get(1).Usuario;
                                User = empresa.get(1).Usuario;
                                Pass = empresa.get(1).Usuario;
                                break;
                            case "3":
                                servidor = empresa.get(2).Servidor;
                                Data = empresa.get(2).Usuario;
                                User = empresa.get(2).Usuario;
                                Pass = empresa.get(2).Usuario;
                                break;
                            case "4":
                                servidor = empresa.get(3).Servidor;
                                Data = empresa.get(3).Usuario;
                                User = empresa.get(3).Usuario;
                                Pass = empresa.get(3).Usuario;
                                break;
                            case "5":
                                servidor = empresa.get(4).Servidor;
                                Data = empresa.get(4).Usuario;
                                User = empresa.get(4).Usuario;
                                Pass = empresa.get(4).Usuario;
                                break;
                            case "6":
                                servidor = empresa.get(5).Servidor;
                                Data = empresa.get(5).Usuario;
                                User = empresa.get(5).Usuario;
                                Pass = empresa.get(5).Usuario;
                                break;
                            case "7":
                                servidor = empresa.get(6).Servidor;
                                Data = empresa.get(6).Usuario;
                                User = empresa.get(6).Usuario;
                                Pass = empresa.get(6).Usuario;
                                break;

                            default:
                                servidor = empresa.get(0).Servidor;
                                Data = empresa.get(0).Usuario;
                                User = empresa.get(0).Usuario;
                                Pass = empresa.get(0).Usuario;
                                break;
                        }


                        //DATOS PARA EL SERVIDOR
                        String vurl;
                        String http = "http://";
                        String https = "https://";
                        if (Character.isDigit(servidor.charAt(0))) vurl = http; else vurl = https;
                        String LAT = "0";
                        String LON = "0";
                        String ClaveServidor = "0";

                        MainActivity.CargaDocumento obj = new CargaDocumento();
                        //conexion al servidor desde los parametros, la respuesta se lee en onPostExecute
                        obj.execute(vurl + servidor + "/gprestaaccesosgps/index.php?task=send&file=receiveclave&ca=0&id="+
                                "0" +"&clave=" + ClaveServidor + "&pass=" + textoC + "&u=" + User + "&p=" + Pass + "&db=" + Data +
                                "&idcentro=" + IDCENTRO + "&centro=" + Local + "&lat="+ LAT +"&lon=" + LON);
                    }
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Con la tecla atras se va a la pantalla de inicio y se cierra la aplicacion
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "eSTAS EN EL EVENTO KEY", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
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

            JSONObject empleado = null;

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
                aviso.setText("No se ha podido conectar con el servidor, por favor revise que está correctamente conectado.");
                return;
            } else {
                aviso.setText(mensaje.get(0).mensaje);

                if (mensaje.get(0).product_id.equals("SALIDA")) {
                    CodigoFila = mensaje.get(0).codigo;
                    Descanso.HorasRecibidas = mensaje.get(0).hora;
                    mHandlerDescanso.sendEmptyMessageDelayed(1, 2000);
                }
            }

            Clave.setText(null);
            mHandlerAviso.sendEmptyMessageDelayed(1, 5000);
        }
    }
}
