package com.dorrerel.controldeaccesogrupomovil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;

/**
 * Clase para la conexion con al servidor
 */
public class ConecServer {

    //Declaracion de variables
    public String contenido = null;

    public String Enviar (String servidor) throws IOException, KeyManagementException {
        URL url;
        url = new URL(servidor);
        HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
        //Configuraciones de la conexion
        conexion.setRequestMethod("GET");
        conexion.setReadTimeout(10000);
        conexion.setConnectTimeout(15000);
        conexion.setDoInput(true);
        InputStream is;
        try {
            //Conexion
            conexion.connect();
            is = new BufferedInputStream(conexion.getInputStream());
        } catch (IOException e) {
            conexion.disconnect();
            throw e;
        }
        //Lectura del Json
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            conexion.disconnect();
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        contenido = total.toString();
        conexion.disconnect();
        return contenido;
    }
}
