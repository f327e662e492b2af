/*
 * Tests the activation screen. activar types a code, presses the button, and checks that the
 * latest dialog is titled Error and that no activado flag was stored. The two tests differ only in
 * the dialog message: one comes from the activation server's refusal, the other from the
 * short-code check.
 */
package com.dorrerel.controldeaccesogrupomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    private Dialog activar(String codigo) {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        ((EditText) principal.findViewById(R.id.claveActivar)).setText(codigo);
        principal.findViewById(R.id.activarBtn).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialogo.findViewById(R.id.alertTitle)).getText().toString());
        // Checked with contains, so that any stored value, even false, would fail the test.
        assertFalse(principal.getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE).contains("activado"));
        return dialogo;
    }

    @Test
    public void elServidorDeLicenciasRechazaElCodigo() {
        Dialog dialogo = activar("ABC123");
        assertEquals("El codigo de activacion no es valido.",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unCodigoDeMenosDeDosCaracteresNoSeEnvia() {
        // One character is below the two-character minimum named by the test, and the message
        // shown is the empty-code one.
        Dialog dialogo = activar("A");
        assertEquals("¡Atención!, el código de activación no puede estar vacio.",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
    }
}
