/*
 * Tests that settings chosen in opciones1 and colores1 reach the game: classic deck and player
 * name, restarting a running game after options, the speed and card-size pickers, and colours.
 * Settings travel only through the shared preferences file, so each test pauses the options screen
 * (and usually stops and destroys it) before building Activity1. elegir drives a number-picker
 * dialog, and mano reduces a hand to names that can be compared.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

    @Test
    public void barajaClasicaYNombreElegidosEnOpcionesLosUsaLaSiguientePartida() {
        Intent i = Lanzador.pulsar(R.id.bOpciones);
        assertEquals(opciones1.class.getName(), i.getComponent().getClassName());
        ActivityController<opciones1> c = Robolectric.buildActivity(opciones1.class, i).setup();
        opciones1 op = c.get();
        // radio21 chooses the classic deck, which later shows up as baraja4c false.
        op.findViewById(R.id.radio21).performClick();
        ((EditText) op.findViewById(R.id.eT_n1)).setText("Ana");
        // Pausing and destroying the screen here makes sure its settings are stored before the
        // game starts.
        c.pause().stop().destroy();

        Activity1 juego = Lanzador.juego(R.id.bIntermedio).get();
        assertFalse(juego.baraja4c);
        for (int p = 0; p < 4; p++)
            for (int k = 0; k < 13; k++) {
                String n = juego.cartasjug[p][k].getbitmapname();
                // Four-colour bitmap names end in b or g, so no such name may appear with the
                // classic deck.
                assertFalse(n, n.endsWith("b") || n.endsWith("g"));
            }
        assertTrue(juego.Tjug[0].getText().toString().startsWith("Ana"));
    }

    @Test
    public void opcionesDesdeElMenuDeLaPartidaLaReiniciaConLosNuevosAjustes() {
        ActivityController<Activity1> cj = Lanzador.juego(R.id.bIntermedio);
        Activity1 juego = cj.get();
        // A set compares the hand regardless of card order.
        java.util.Set<String> mano = mano(juego);
        shadowOf(juego).clickMenuItem(R.id.opciones);
        Intent i = shadowOf(juego).getNextStartedActivity();
        assertEquals(opciones1.class.getName(), i.getComponent().getClassName());
        cj.pause().stop();
        ActivityController<opciones1> c = Robolectric.buildActivity(opciones1.class, i).setup();
        c.get().findViewById(R.id.radio21).performClick();
        // Pause alone is enough for options to store the deck choice.
        c.pause();

        // On its result the game starts a new Activity1 and finishes itself instead of carrying
        // on.
        shadowOf(juego).receiveResult(i, Activity.RESULT_CANCELED, null);
        Intent otra = shadowOf(juego).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), otra.getComponent().getClassName());
        assertTrue(juego.isFinishing());
        Activity1 nuevo = Robolectric.buildActivity(Activity1.class, otra).setup().get();
        Lanzador.avanzar(100);
        assertFalse(nuevo.baraja4c);
        // The restarted game deals the same hand; mano drops the suffix so the change of deck type
        // does not matter.
        assertEquals(mano, mano(nuevo));
    }

    @Test
    public void losSelectoresFijanLaVelocidadYElTamanoDeCartaQueUsaLaPartida() {
        ActivityController<opciones1> c = Robolectric.buildActivity(opciones1.class, Lanzador.pulsar(R.id.bOpciones)).setup();
        opciones1 op = c.get();
        op.findViewById(R.id.textVel).performClick();
        elegir(2500);
        // The label shows the chosen speed in milliseconds, 2500 here, and the game later reads
        // the same value as vel.
        assertEquals("2500 ms", ((TextView) op.findViewById(R.id.textVel)).getText().toString());
        op.findViewById(R.id.radio2).performClick();
        elegir(50);
        // The card-size label ends in ": 50 %", and the game's IntTcarta is then 50.
        assertTrue(((TextView) op.findViewById(R.id.radio2)).getText().toString().endsWith(": 50 %"));
        c.pause().stop().destroy();

        Activity1 juego = Lanzador.juego(R.id.bIntermedio).get();
        assertEquals(2500, juego.vel);
        assertEquals(50, juego.IntTcarta);
    }

    /** Sets the number picker of the open dialog and accepts it. */
    static void elegir(int valor) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setValue(valor);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing by 0 runs only what is already due, such as work posted by the button.
        Lanzador.avanzar(0);
    }

    @Test
    public void elColorElegidoEnColoresSeGuardaYRedibujaLaMuestra() {
        ActivityController<opciones1> c = Robolectric.buildActivity(opciones1.class, Lanzador.pulsar(R.id.bOpciones)).setup();
        opciones1 op = c.get();
        op.findViewById(R.id.imagecarta).performClick();
        Intent i = shadowOf(op).getNextStartedActivity();
        assertEquals(colores1.class.getName(), i.getComponent().getClassName());
        // A second tap before any result starts nothing, so only one colours screen is opened at a
        // time.
        op.findViewById(R.id.imagecarta).performClick();
        assertNull(shadowOf(op).getNextStartedActivity());

        ActivityController<colores1> cc = Robolectric.buildActivity(colores1.class, i).setup();
        cc.get().findViewById(R.id.rT2).performClick();
        cc.get().findViewById(R.id.rD3).performClick();
        cc.get().findViewById(R.id.cB_nofiligrana).performClick();
        cc.get().findViewById(R.id.rM1).performClick();
        cc.pause().stop().destroy();
        // rM1 being stored as 1 shows that colores1 saves the button's position in its group.
        assertEquals(1, op.getSharedPreferences("Corazones", 0).getInt("cmarcador", 0));

        // Once the result arrives, opciones1 reloads cdorso and nofiligrana, redraws the sample,
        // and accepts a new tap.
        shadowOf(op).receiveResult(i, Activity.RESULT_CANCELED, null);
        assertEquals(3, op.cdorso);
        assertTrue(op.nofiligrana);
        assertEquals(Color.rgb(35, 67, 118),
                ((ColorDrawable) op.findViewById(R.id.imagecarta).getBackground()).getColor());
        op.findViewById(R.id.imagecarta).performClick();
        assertNotNull(shadowOf(op).getNextStartedActivity());
        // A new colours screen checks rT2 again from the saved ctapete.
        colores1 otra = Robolectric.buildActivity(colores1.class).setup().get();
        assertTrue(((RadioButton) otra.findViewById(R.id.rT2)).isChecked());
    }

    /** The player's hand as face names without the four-colour suffix. */
    static java.util.Set<String> mano(Activity1 juego) {
        // A TreeSet sorts the names and collapses duplicates; replaceAll removes only one trailing
        // b or g, so a four-colour name matches its classic form.
        java.util.Set<String> m = new java.util.TreeSet<>();
        for (int k = 0; k < juego.ncj[0]; k++)
            m.add(juego.cartasjug[0][k].getbitmapname().replaceAll("[bg]$", ""));
        return m;
    }
}
