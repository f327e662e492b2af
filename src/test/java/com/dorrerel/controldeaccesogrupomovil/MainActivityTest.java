/*
 * Tests the clock-in screen under Robolectric and supplies the helpers that DescansoTest reuses.
 * iniciar seeds the shared preferences, or leaves them empty, before the activity is created.
 * pulsar types a key and clicks, and esperarRespuesta drains the background request and the main
 * looper. siguiente advances looper time and returns the activity started next. A marking is
 * therefore pulsar followed by esperarRespuesta, which marcar bundles. Requests go out through the
 * proxy named by the https.proxyPort system property, which sinServidorLoDice points at a closed
 * port.
 */
package com.dorrerel.controldeaccesogrupomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * commit writes the four values synchronously, so they are in place when setup runs onCreate.
     * With false the preferences stay empty, which the no-configuration test relies on.
     */
    static MainActivity iniciar(boolean configurado) {
        if (configurado) {
            RuntimeEnvironment.getApplication().getSharedPreferences("ControlAccesosTablet", Context.MODE_PRIVATE).edit()
                    .putString("ipservidor", "servidor.example").putString("codigocentro", "1")
                    .putString("centro", "PRINCIPAL").putString("usuario", "usuario1").commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the notice straight after the click, before any reply arrives, so it returns what the
     * screen shows while it waits.
     */
    static String pulsar(MainActivity main, String clave) {
        ((EditText) main.findViewById(R.id.clave)).setText(clave);
        main.findViewById(R.id.button).performClick();
        return ((TextView) main.findViewById(R.id.aviso)).getText().toString();
    }

    // Espera a que el servidor conteste y a que la respuesta llegue a la pantalla.
    static void esperarRespuesta() {
        // An empty task on the serial executor can only run after every task queued before it, so
        // join returns once the request task is done. Idling the main looper then delivers that
        // task's result to the screen.
        CompletableFuture.runAsync(() -> { }, AsyncTask.SERIAL_EXECUTOR).join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String marcar(MainActivity main, String clave) {
        pulsar(main, clave);
        esperarRespuesta();
        return ((TextView) main.findViewById(R.id.aviso)).getText().toString();
    }

    static Intent siguiente(MainActivity main) {
        // Two seconds of looper time let delayed posts in that window run, such as starting
        // Descanso after an exit. getNextStartedActivity returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void aviso(String titulo) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(titulo, ((TextView) dialogo.findViewById(R.id.alertTitle)).getText().toString());
        // The neutral button carries the dialog's action. Idling lets the click and the dismissal
        // run before isShowing is checked.
        dialogo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void sinConexionElBotonCierraLaAplicacion() {
        // With no active network, the activity shows the Sin Conexión dialog on start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = iniciar(true);
        aviso("Sin Conexión");
        assertTrue(main.isFinishing());
    }

    @Test
    public void sinConfiguracionElBotonAbreOpciones() {
        MainActivity main = iniciar(false);
        aviso("Sin Configuración");
        assertEquals(Opciones.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laClaveDeAdministradorAbreOpciones() {
        MainActivity main = iniciar(true);
        marcar(main, "ADMIN_KEY_PLACEHOLDER");
        assertEquals(Opciones.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unaClaveMarcaEntradaYLuegoSalidaYAbreElDescanso() {
        MainActivity main = iniciar(true);
        assertEquals("Introduzca su clave de empleado.", pulsar(main, "11234"));
        esperarRespuesta();
        assertTrue(((TextView) main.findViewById(R.id.aviso)).getText().toString().startsWith("Hola Ana Garcia, entrada registrada"));
        // An entry starts no other screen.
        assertNull(siguiente(main));
        assertTrue(marcar(main, "11234").startsWith("Adios Ana Garcia, salida registrada"));
        Intent descanso = siguiente(main);
        assertEquals(Descanso.class.getName(), descanso.getComponent().getClassName());
        Descanso pantalla = Robolectric.buildActivity(Descanso.class, descanso).setup().get();
        // Entry and exit fall in the same minute, so the time worked is 0 h 0 min, shown as 00:00.
        assertEquals("Introduzca el descanso, total horas marcadas: 00:00",
                ((TextView) pantalla.findViewById(R.id.mensaje)).getText().toString());
        // Three more seconds of looper time bring the notice back to the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Introduzca su clave de empleado.", ((TextView) main.findViewById(R.id.aviso)).getText().toString());
    }

    @Test
    public void unaClaveQueEmpiezaPorSieteVaALaSeptimaEmpresa() {
        assertTrue(marcar(iniciar(true), "74321").startsWith("Hola Elena Diaz, entrada registrada"));
    }

    @Test
    public void unaClaveVaciaNoSeEnvia() {
        assertEquals("La clave no puede estar vacia, intentelo de nuevo.", marcar(iniciar(true), ""));
    }

    @Test
    public void unaClaveDesconocidaMuestraElErrorYNoAbreElDescanso() {
        MainActivity main = iniciar(true);
        assertEquals("Clave de empleado no valida, intentelo de nuevo.", marcar(main, "19999"));
        assertNull(siguiente(main));
    }

    @Test
    public void sinServidorLoDice() throws Exception {
        int cerrado;
        // Port 0 gets a free port. Closing the socket at once leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            cerrado = libre.getLocalPort();
        }
        String puerto = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(cerrado));
        try {
            assertEquals("No se ha podido conectar con el servidor, por favor revise que está correctamente conectado.",
                    marcar(iniciar(true), "11234"));
        } finally {
            // Restored so that the remaining tests reach the proxy again.
            System.setProperty("https.proxyPort", puerto);
        }
    }

    @Test
    public void laTeclaAtrasVaAlInicioYTerminaElProceso() {
        MainActivity main = iniciar(true);
        // Turns System.exit into a SecurityException that carries the exit status. checkPermission
        // allows everything, so other checks still pass, including the one for removing this
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permiso) {
            }

            @Override
            public void checkExit(int estado) {
                throw new SecurityException("exit " + estado);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("System.exit no se ha llamado");
        } catch (SecurityException salida) {
            assertEquals("exit 0", salida.getMessage());
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        // The home intent was started before the process would have exited.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
