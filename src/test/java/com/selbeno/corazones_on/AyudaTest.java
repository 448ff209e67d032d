/*
 * Checks that the help screen opened from the in-game menu shows the help text and that returning
 * from it leaves the game exactly as it was and still playable. It stores a short computer delay
 * and no animation, plays up to the human's turn with Lanzador, and takes a text snapshot with
 * GrabarTest.foto. It then moves both activities through their lifecycle in the order Android
 * would use.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The help screen opened from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    @Test
    public void laAyudaSeAbreDesdeLaPartidaYAlVolverLaPartidaSigue() {
        // A short delay and no animation let the fixed looper advances below cover the computers'
        // moves.
        RuntimeEnvironment.getApplication().getSharedPreferences("Corazones", 0).edit()
                .putInt("vel", 10).putBoolean("animacion", false).commit();
        ActivityController<Activity1> c = Lanzador.juego(R.id.bIntermedio);
        Activity1 a = c.get();
        Lanzador.avanzar(1000);
        Lanzador.paso(a); // the three cards are passed
        // The cap of 50 steps keeps the loop finite if the game never stops being paused.
        for (int i = 0; i < 50 && a.pausado; i++) Lanzador.paso(a);
        String enJuego = GrabarTest.foto(a);

        a.onOptionsItemSelected(new RoboMenuItem(R.id.ayuda));
        ShadowActivity.IntentForResult pedida = shadowOf(a).getNextStartedActivityForResult();
        // 101 is the request code the game uses for help; receiveResult below hands the result
        // back for the same intent.
        assertEquals(101, pedida.requestCode);
        Intent i = pedida.intent;
        assertEquals(Ayuda.class.getName(), i.getComponent().getClassName());
        // The game is paused and stopped before Ayuda is built, as happens when one activity opens
        // on top of another.
        c.pause().stop();
        ActivityController<Ayuda> ayuda = Robolectric.buildActivity(Ayuda.class, i).setup();
        TextView texto = ayuda.get().findViewById(R.id.textAyuda);
        assertEquals(a.getString(R.string.ayuda), texto.getText().toString());
        ayuda.get().onBackPressed();
        assertTrue(ayuda.get().isFinishing());

        // Restart, result, then resume is the order in which Android delivers a result to a
        // returning activity.
        c.restart();
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
        c.resume();
        Lanzador.avanzar(100);
        // An equal snapshot shows that the game neither dealt again nor moved while help was open.
        assertEquals(enJuego, GrabarTest.foto(a));
        assertFalse(a.isFinishing());
        // The human plays two cards and the computers answer.
        int n = a.ncj[0], ordenadores = a.ncj[1] + a.ncj[2] + a.ncj[3];
        // Each card is followed by 1000 ms so the computers have time to answer.
        for (int t = 0; t < 2; t++) {
            Lanzador.jugarCarta(a);
            Lanzador.avanzar(1000);
        }
        assertEquals(n - 2, a.ncj[0]);
        assertTrue(a.ncj[1] + a.ncj[2] + a.ncj[3] < ordenadores);
    }
}
