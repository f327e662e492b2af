/*
 * Gates the app behind a one-time activation code. On start, if the "activado" flag in the
 * "ControlAccesosTablet" preferences is true, it opens MainActivity at once. Otherwise the button
 * sends the typed code as a URL-encoded query parameter through the inner AsyncTask and waits for
 * the reply. The reply is parsed as JSON into a Mensaje, and the result either shows that
 * message's text in a dialog or stores "activado" and opens MainActivity. Exceptions raised while
 * waiting for the task show a generic retry dialog.
 */
package com.dorrerel.controldeaccesogrupomovil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Principal extends AppCompatActivity {
    EditText                ClaveActivar;
    Button                  Activar;
    SharedPreferences       prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        ClaveActivar    = (EditText) findViewById(R.id.claveActivar);
        Activar         = (Button) findViewById(R.id.activarBtn);

        // recuperamos los datos del shared
        prefs  = getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE);
        // A missing or false flag keeps the user on this screen to enter a code.
        if (prefs.contains("activado")){
            if(prefs.getBoolean("activado", false)){

                // finish() is not called here, so this activity stays below MainActivity in the
                // back stack.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        }

        Activar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes of zero or one character get an error dialog, and the return ends the
                // handler before any request is built.
                if (ClaveActivar.getText().length() < 2) {
                    AlertDialog alertDialog = new AlertDialog.Builder(Principal.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("¡Atención!, el código de activación no puede estar vacio.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    return;
                                }
                            });
                    alertDialog.show();
                    return;
                }

                // A new task is created on every click because an AsyncTask instance can be
                // executed only once.
                CargaDocumento task = new CargaDocumento();
                String respuesta = null;
                try {
                    // get() makes this click handler wait for doInBackground's result, so
                    // respuesta holds the reply text, or null when the task caught a failure.
                    // Uri.encode keeps characters such as "&" or spaces in the code from breaking
                    // the query string.
                    respuesta = task.execute("https://control-accesos.example/gprestaaccesosgps/index.php?task=send&file=codigoactivacion&u=<USER>&p=<PASSWORD>&db=<DATABASE>&codigo=" + Uri.encode(String.valueOf(ClaveActivar.getText()))).get();
                    List<Mensaje> tasks = new ArrayList<>();
                    JSONObject reader = null;
                    try {
                        // A reply that is not valid JSON leaves reader null.
                        reader = new JSONObject(respuesta);
                    } catch (JSONException e1) {}

                    try {
                        // The list holds at most one element, the parsed reply, and only index 0
                        // is read below.
                        tasks.add(new Mensaje(reader));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When the error field is false, the dialog shows the reply's mensaje text.
                    // Any other value is treated as a successful activation.
                    if(tasks.get(0).error == false){
                        AlertDialog alertDialog = new AlertDialog.Builder(Principal.this).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage(tasks.get(0).mensaje);
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        return;
                                    }
                                });
                        alertDialog.show();
                    }else {
                        // ponemos el activato en true para que la proxima vez nos vaya directo al menu principal
                        SharedPreferences.Editor editor = prefs.edit();
                        // The flag is saved synchronously, so the next onCreate finds it true and
                        // goes straight to MainActivity.
                        editor.putBoolean("activado", true);
                        editor.commit();
                        
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                } catch (InterruptedException e1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(Principal.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("¡Atención!, No se ha podido realizar la conexión, intentelo de nuevo más tarde.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    return;
                                }
                            });
                    alertDialog.show();e1.printStackTrace();
                } catch (ExecutionException e1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(Principal.this).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("¡Atención!, No se ha podido realizar la conexión, intentelo de nuevo más tarde.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    return;
                                }
                            });
                    alertDialog.show();
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs ConecServer.Enviar on the first URL off the main thread and returns the reply text.
     * IOException and KeyManagementException are caught and printed here, so those failures return
     * null instead of reaching the caller's get() as an ExecutionException.
     */
    class CargaDocumento extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = null;
            ConecServer serv = new ConecServer();

            try {
                try {
                    response = serv.Enviar(urls[0]);
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Nothing is done here because the caller reads the result directly through get().
         */
        @Override
        protected void onPostExecute(String result) {}
    }
}
