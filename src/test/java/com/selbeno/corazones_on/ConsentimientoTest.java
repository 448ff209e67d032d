/*
 * Tests the privacy link in the options screen under the two consent paths chosen by cDiag in
 * preferences. With cDiag forced to 1, the app's own form opens and its negative button stores
 * cStatus 1. With the value the main menu leaves, a form titled "Consentimiento" opens. The
 * opciones helper taps the main-menu button first, so inicio1 has made its UMP request before
 * cDiag is overwritten and opciones1 is built.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentimientoTest {

    /** Opens Options from the main menu; cDiag, when given, replaces what the main menu stored. */
    static ActivityController<opciones1> opciones(Integer cDiag) {
        Intent i = Lanzador.pulsar(R.id.bOpciones);
        // Written after pulsar so that the main menu, which may store cDiag 2 once UMP answers,
        // does not get the last word.
        if (cDiag != null) Lanzador.prefs().edit().putInt("cDiag", cDiag).commit();
        ActivityController<opciones1> c = Robolectric.buildActivity(opciones1.class, i).setup();
        // Lets work that opciones1 posted during setup run before the link is checked.
        Lanzador.avanzar(100);
        return c;
    }

    /** Checks that the privacy link is enabled, taps it and returns the consent form it shows. */
    static AlertDialog formulario(opciones1 op) {
        assertTrue(op.findViewById(R.id.textGDPR).isEnabled());
        op.findViewById(R.id.textGDPR).performClick();
        // The form may be shown from posted work, so the looper runs before the latest dialog is
        // fetched.
        Lanzador.avanzar(100);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        return form;
    }

    @Test
    public void conElSdkAntiguoElFormularioGuardaLaEleccion() {
        ActivityController<opciones1> c = opciones(1);
        opciones1 op = c.get();
        AlertDialog form = formulario(op);
        String texto = shadowOf(form).getMessage().toString();
        assertTrue(texto, texto.contains("Tu privacidad") && texto.contains("https://example.com/privacy"));
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lanzador.avanzar(100);
        // cStatus is read only after pause, which is when the choice is expected to be in
        // preferences.
        c.pause();
        assertEquals(1, op.getSharedPreferences("Corazones", 0).getInt("cStatus", -1));
    }

    @Test
    public void elMenuPrincipalEligeUmpYElEnlaceMuestraSuFormulario() {
        // Passing null keeps whatever cDiag the main menu stored.
        opciones1 op = opciones(null).get();
        AlertDialog form = formulario(op);
        assertEquals("Consentimiento", shadowOf(form).getTitle().toString());
    }
}
