package com.dorrerel.controldeaccesogrupomovil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: does a launcher's part under Robolectric, the Android host here.
 * It resolves the MAIN/LAUNCHER activity from the manifest, starts it and prints what its screen shows.
 * Run: mvn -B test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
        System.out.println("== " + clase.getSimpleName() + " ==");
        mostrar(pantalla.getWindow().getDecorView());
    }

    private static void mostrar(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof EditText) {
            System.out.println("[" + ((EditText) vista).getText() + "] " + ((EditText) vista).getHint());
        } else if (vista instanceof TextView && ((TextView) vista).length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) mostrar(((ViewGroup) vista).getChildAt(i));
        }
    }
}
