/*
 * Checks the path from the main menu's Intermedio button to a dealt game: with no saved game
 * Continue is hidden, the intent carries level 1 with load and demo off and a positive height, and
 * the game built from it deals 13 cards to each of the four players, with all 13 of the human's
 * card views visible.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void intermedioAbreActivity1QueReparteTreceCartasACadaJugador() {
        inicio1 menu = Robolectric.buildActivity(inicio1.class).setup().get();
        // Fresh preferences hold no ncartas, so Continue is GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.bContinuar).getVisibility());
        menu.findViewById(R.id.bIntermedio).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("Nivel", -1));
        assertFalse(i.getBooleanExtra("Cargar", true));
        assertFalse(i.getBooleanExtra("Demo", true));
        assertTrue(i.getIntExtra("Height", 0) > 0);

        Activity1 juego = Robolectric.buildActivity(Activity1.class, i).setup().get();
        // 100 ms lets the dealing work posted during setup run.
        Lanzador.avanzar(100);
        for (int j = 0; j < 4; j++)
            assertEquals(13, juego.ncj[j]);
        for (int c = 0; c < 13; c++)
            assertEquals(View.VISIBLE, juego.Icartas[0][c].getVisibility());
    }
}
