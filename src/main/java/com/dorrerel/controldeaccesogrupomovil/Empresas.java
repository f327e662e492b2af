/*
 * One company's code, name, account name and server host; MainActivity lists seven, picked by a
 * key's first digit.
 */
package com.dorrerel.controldeaccesogrupomovil;

public class Empresas  {
    //Declaracion de variables
    String codigo;
    String Empresa;
    String Usuario;
    String Servidor;

    public Empresas (String codigo, String Empresa, String Usuario, String Servidor) {
        this.codigo = codigo;
        this.Empresa = Empresa;
        this.Usuario = Usuario;
        this.Servidor = Servidor;
    }
}
