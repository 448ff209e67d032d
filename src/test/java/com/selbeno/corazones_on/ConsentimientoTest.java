package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentimientoTest {

    static ActivityController<opciones1> opciones(int cDiag) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Corazones", Context.MODE_PRIVATE)
                .edit().putInt("cDiag", cDiag).commit();
        ActivityController<opciones1> c =
                Robolectric.buildActivity(opciones1.class, Lanzador.pulsar(R.id.bOpciones)).setup();
        Lanzador.avanzar(100);
        return c;
    }

    @Test
    public void sinCDiagElEnlaceEstaDesactivadoYConUnoElFormularioAntiguoGuardaLaEleccion() {
        assertFalse(opciones(0).get().findViewById(R.id.textGDPR).isEnabled());
        ActivityController<opciones1> c = opciones(1);
        opciones1 op = c.get();
        assertTrue(op.findViewById(R.id.textGDPR).isEnabled());
        op.findViewById(R.id.textGDPR).performClick();
        Lanzador.avanzar(100);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        String texto = shadowOf(form).getMessage().toString();
        assertTrue(texto, texto.contains("Tu privacidad") && texto.contains("https://example.com/privacy"));
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lanzador.avanzar(100);
        c.pause();
        assertEquals(1, op.getSharedPreferences("Corazones", 0).getInt("cStatus", -1));
    }

    @Test
    public void conUmpElEnlaceSeActivaYUnToqueMuestraElFormulario() {
        opciones1 op = opciones(2).get();
        assertTrue(op.findViewById(R.id.textGDPR).isEnabled());
        op.findViewById(R.id.textGDPR).performClick();
        Lanzador.avanzar(100);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        assertEquals("Consentimiento", shadowOf(form).getTitle().toString());
    }
}
