/*
 * Drives the break screen under Robolectric. The guardar helper builds Descanso from a given
 * intent, types the hours and minutes, and presses save. One test reaches the screen the way a
 * user would, by marking the same key twice on MainActivity so that the exit starts Descanso, and
 * then checks the reply toast. The other test checks the local validation, which leaves the screen
 * open.
 */
package com.dorrerel.controldeaccesogrupomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DescansoTest {

    /**
     * Returns the activity without waiting, so each caller decides whether to let the request
     * finish.
     */
    private static Descanso guardar(Intent intent, String horas, String minutos) {
        Descanso descanso = Robolectric.buildActivity(Descanso.class, intent).setup().get();
        ((EditText) descanso.findViewById(R.id.horas)).setText(horas);
        ((EditText) descanso.findViewById(R.id.minutos)).setText(minutos);
        descanso.findViewById(R.id.guardar).performClick();
        return descanso;
    }

    @Test
    public void elDescansoSeGuardaSobreLaSalidaYCierraLaPantalla() {
        MainActivity main = MainActivityTest.iniciar(true);
        MainActivityTest.marcar(main, "62345");
        MainActivityTest.marcar(main, "62345");
        Descanso descanso = guardar(MainActivityTest.siguiente(main), "1", "30");
        // The screen is still open straight after the click, because it closes only once the reply
        // has been handled.
        assertFalse(descanso.isFinishing());
        MainActivityTest.esperarRespuesta();
        assertEquals("Descanso de 01:30 registrado para Jorge Martin.", ShadowToast.getTextOfLatestToast());
        assertTrue(descanso.isFinishing());
    }

    @Test
    public void sinHorasOConMinutosDeUnDigitoNoSeEnvia() {
        assertFalse(guardar(null, "", "30").isFinishing());
        assertEquals("Debe rellenar el formato de hora con 1 digito.", ShadowToast.getTextOfLatestToast());
        assertFalse(guardar(null, "1", "5").isFinishing());
        assertEquals("Debe rellenar el formato de minutos con 2 digitos.", ShadowToast.getTextOfLatestToast());
    }
}
