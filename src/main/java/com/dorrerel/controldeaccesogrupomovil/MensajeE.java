/*
 * Reads the same reply as Mensaje without hora; the constructor throws JSONException if a key is
 * missing or error is not boolean.
 */
package com.dorrerel.controldeaccesogrupomovil;

import org.json.JSONException;
import org.json.JSONObject;

public class MensajeE {

	//Declaracion de variables
    public String  codigo;
    public boolean error;
    public String  mensaje;
    public String  product_id;

    public MensajeE(JSONObject codigo) throws JSONException {

    	this.codigo = codigo.getString("codigo");
        this.error = codigo.getBoolean("error");
        this.mensaje = codigo.getString("mensaje");
        this.product_id = codigo.getString("product_id");        
       
    }
}
