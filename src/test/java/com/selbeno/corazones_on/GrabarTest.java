/*
 * Tests saving and loading: a manual save continued from the main menu, the autosave written when
 * the screen leaves, the save prompt on Back, and loading with nothing saved. foto turns a game
 * into a text snapshot, so two games, or one game before and after, compare with a single
 * assertEquals. The @Before method stores a fast speed and no animation. The tests read ncartas
 * and Rootncartas, whose non-zero values mark the manual save and the autosave.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Save, load, autosave and continue a game. */
@RunWith(RobolectricTestRunner.class)
public class GrabarTest {
    /**
     * The same file the app uses, so tests can inspect the save keys directly.
     */
    SharedPreferences prefs;

    @Before
    public void rapido() {
        // As Options would: fast computers, no trick animation.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Corazones", 0);
        prefs.edit().putInt("vel", 10).putBoolean("animacion", false).commit();
    }

    /** Hands, table, scores of every match, turn, rules and levels of a game. */
    static String foto(Activity1 a) {
        // The seven rule flags are joined without separators; that is enough for equality because
        // they are always written in the same order.
        StringBuilder s = new StringBuilder("turno " + a.ojug + " pausado " + a.pausado + " partidas " + a.npartidas
                + " reglas " + a.pungana + a.p2trebol + a.pcartasneg + a.pqrompe + a.pecharqcor + a.pnopasar + a.plunaresta + "\n");
        for (int j = 0; j < 4; j++) {
            s.append("mano").append(j).append(":");
            for (int c = 0; c < a.ncj[j]; c++) s.append(" ").append(a.cartasjug[j][c].valor).append("/").append(a.cartasjug[j][c].palo);
            s.append(" puntos:");
            // Only the first npartidas score slots are listed, one per match played so far.
            for (int p = 0; p < a.npartidas; p++) s.append(" ").append(a.puntuacionjug[j][p]);
            s.append(" nivel ").append(a.nivel[j]).append("\n");
        }
        s.append("mesa:");
        for (int m = 0; m < a.ncmes; m++) s.append(" ").append(a.cartasm[m].valor).append("/").append(a.cartasm[m].palo);
        return s.toString();
    }

    @Test
    public void partidaGrabadaAMitadDeManoSeContinuaDesdeElMenuPrincipal() {
        Activity1 a = Lanzador.juego(R.id.bIntermedio).get();
        Lanzador.avanzar(1000);
        // Second hand under way, cards on the table, the human to play.
        for (int i = 0; i < 500 && !(a.npartidas == 1 && a.ncmes > 0 && !a.pausado); i++) Lanzador.paso(a);
        assertTrue(a.npartidas == 1 && a.ncmes > 0);
        // Saving through the options menu sets the manual slot that Continue later reads.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.grabar));
        String grabada = foto(a);
        a.onBackPressed(); // leaves without saving again
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lanzador.avanzar(10);
        assertTrue(a.isFinishing());

        // A new menu reads preferences in onResume, so Continue now shows.
        inicio1 menu = Robolectric.buildActivity(inicio1.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bContinuar).getVisibility());
        menu.findViewById(R.id.bContinuar).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertTrue(i.getBooleanExtra("Cargar", false));
        Activity1 b = Robolectric.buildActivity(Activity1.class, i).setup().get();
        Lanzador.avanzar(1000);
        assertEquals(grabada, foto(b));
        // Only the first ncj[0] card slots are visible; for example, with 9 cards slots 0 to 8
        // show and 9 to 12 are GONE.
        for (int c = 0; c < 13; c++)
            assertEquals(c < b.ncj[0] ? View.VISIBLE : View.GONE, b.Icartas[0][c].getVisibility());
        // The manual slot is used up: the launcher no longer offers it.
        assertEquals(0, prefs.getInt("ncartas", -1));
        assertEquals(View.GONE, Robolectric.buildActivity(inicio1.class).setup().get()
                .findViewById(R.id.bContinuar).getVisibility());
    }

    @Test
    public void alSalirDeLaPantallaSeAutograbaYAlVolverSigueDondeEstaba() {
        ActivityController<Activity1> c = Lanzador.juego(R.id.bIntermedio);
        Lanzador.avanzar(1000);
        Activity1 a = c.get();
        Lanzador.paso(a);
        // Human's turn with a computer still to play after the human.
        for (int i = 0; i < 50 && (a.pausado || a.ncmes == 3); i++) Lanzador.paso(a);
        // The human plays a card and leaves the screen while the computers are to play.
        Lanzador.jugarCarta(a);
        // Pausing and stopping is what writes the autosave.
        c.pause().stop();
        // As Android does on leaving, the screen's views keep their own state too.
        Bundle estado = new Bundle();
        c.saveInstanceState(estado);
        assertTrue(estado.containsKey("android:viewHierarchyState"));
        // Two seconds pass while stopped, yet the game must stay paused, so the computers do not
        // play while the screen is away.
        Lanzador.avanzar(2000);
        String dejada = foto(a);
        assertTrue(a.pausado);
        assertNotEquals(0, prefs.getInt("Rootncartas", 0));
        c.restart().resume();
        // Right after returning the game is unchanged; only the further 1000 ms lets the computers
        // move.
        assertEquals(dejada, foto(a));
        Lanzador.avanzar(1000);
        assertNotEquals(dejada, foto(a)); // the computers went on

        // Starting the app again restores that game, not the new one the launcher asks for.
        c.pause().stop();
        dejada = foto(a);
        // The launcher asks for Principiante, yet the autosaved game is what appears, so the
        // autosave wins over the Nivel extra.
        ActivityController<Activity1> c2 = Robolectric.buildActivity(Activity1.class, Lanzador.pulsar(R.id.bPrincipiante)).setup();
        assertEquals(dejada, foto(c2.get()));

        // Leaving by Back without saving clears the autosave and saves nothing.
        c2.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lanzador.avanzar(10);
        assertTrue(c2.get().isFinishing());
        c2.pause().stop().destroy();
        // Both keys are 0, so after Back and no save there is neither an autosave nor a manual
        // save to continue.
        assertEquals(0, prefs.getInt("Rootncartas", -1));
        assertEquals(0, prefs.getInt("ncartas", 0));
    }

    @Test
    public void atrasPreguntaSiGrabarCancelarSigueYSiGrabaYSale() {
        Activity1 a = Lanzador.juego(R.id.bAvanzado).get();
        Lanzador.avanzar(1000);
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.grabar), shadowOf(d).getMessage());
        // The neutral button cancels: the game keeps running and ncartas stays 0.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Lanzador.avanzar(10);
        assertFalse(a.isFinishing());
        assertEquals(0, prefs.getInt("ncartas", 0));

        a.onBackPressed();
        // The positive button saves and finishes; 52 is the whole deck, still in the hands this
        // early, and the result code is 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lanzador.avanzar(10);
        assertTrue(a.isFinishing());
        assertEquals(52, prefs.getInt("ncartas", 0));
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void cargarSinPartidaGrabadaAvisaYNoCambiaNada() {
        Activity1 a = Lanzador.juego(R.id.bPrincipiante).get();
        Lanzador.avanzar(1000);
        String antes = foto(a);
        // Loading with no saved game only shows the nocarga toast, and the snapshot stays the
        // same.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.cargar));
        Lanzador.avanzar(1000);
        assertEquals(a.getString(R.string.nocarga), ShadowToast.getTextOfLatestToast());
        assertEquals(antes, foto(a));
    }
}
