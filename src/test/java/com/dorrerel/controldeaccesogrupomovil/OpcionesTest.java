/*
 * Tests the settings screen. guardar fills its four fields with fixed values, taking only the
 * server address from the caller, and presses Guardar. A full form is written to shared
 * preferences, a toast announces it, and the screen finishes; a new Opciones then shows the saved
 * values. One empty field keeps the screen open and writes nothing.
 */
package com.dorrerel.controldeaccesogrupomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

    private Opciones guardar(String ipservidor) {
        Opciones opciones = Robolectric.buildActivity(Opciones.class).setup().get();
        ((EditText) opciones.findViewById(R.id.ipservidor)).setText(ipservidor);
        ((EditText) opciones.findViewById(R.id.codigocentro)).setText("7");
        ((EditText) opciones.findViewById(R.id.centro)).setText("Almacen Norte");
        ((EditText) opciones.findViewById(R.id.usuario)).setText("usuario1");
        // Returns without waiting, since the outcome is decided within the click and the callers
        // assert straight away.
        opciones.findViewById(R.id.Guardar).performClick();
        return opciones;
    }

    @Test
    public void guardaLosCuatroValoresYLosMuestraAlVolver() {
        Opciones opciones = guardar("10.0.0.1");
        assertEquals("Cambios guardados.", ShadowToast.getTextOfLatestToast());
        assertTrue(opciones.isFinishing());
        SharedPreferences prefs = opciones.getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE);
        assertEquals("10.0.0.1", prefs.getString("ipservidor", null));
        assertEquals("7", prefs.getString("codigocentro", null));
        assertEquals("Almacen Norte", prefs.getString("centro", null));
        assertEquals("usuario1", prefs.getString("usuario", null));

        // A second instance reads the preferences when it is created, which shows the values were
        // persisted and not just held by the first activity.
        Opciones otra = Robolectric.buildActivity(Opciones.class).setup().get();
        assertEquals("10.0.0.1", ((EditText) otra.findViewById(R.id.ipservidor)).getText().toString());
        assertEquals("Almacen Norte", ((EditText) otra.findViewById(R.id.centro)).getText().toString());
    }

    @Test
    public void unCampoVacioNoSeGuarda() {
        Opciones opciones = guardar("");
        assertEquals("No se pueden guardar campos vacios, es obligatorio rellenar todos los campos.", ShadowToast.getTextOfLatestToast());
        assertFalse(opciones.isFinishing());
        // The whole map is empty, not just the address, so none of the three filled fields is
        // saved either.
        assertTrue(opciones.getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
