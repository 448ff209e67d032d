/*
 * Robolectric tests that start a match on the game screen at the Intermedio level and play it
 * through taps, a drag and the in-game menu. nuevaPartida commits the speed and animation settings
 * before the game is built, so any rule settings must already be saved by then, which the third
 * test does by destroying the rules screen first. color, tiene and hastaMiTurno read card colours,
 * a player's hand and the pause flag. The tests cover passing three cards, how the first trick
 * rejects an illegal card and plays the hinted one, and a whole match to 50 points with its
 * per-hand totals and records.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A match on the game screen as the launcher starts it, played by taps, drags and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PartidaTest {
    /**
     * Written as the "vel" setting and reused as the clock advance after passing, after which the
     * test expects the cyan marks on received cards to be gone.
     */
    static final int VEL = 20;

    /** Intermedio from the launcher, fast and without animation as Options would set them. */
    static Activity1 nuevaPartida() {
        // commit() writes synchronously, so the values are stored before the game activity is
        // created.
        Lanzador.prefs().edit().putInt("vel", VEL).putBoolean("animacion", false).commit();
        Activity1 a = Lanzador.juego(R.id.bIntermedio).get();
        // Callers inspect the hand and the pass button right after this returns, so the 500
        // advance comes first.
        Lanzador.avanzar(500);
        return a;
    }

    static int color(View v) {
        // The cast only holds for views whose background is a GradientDrawable, and
        // getDefaultColor gives a single colour, so a per-state tint would not show here.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    static boolean tiene(Activity1 a, int jug, Activity1.tcarta c) {
        // Only the first ncj[jug] slots are searched, and cards are matched by identity (==), so
        // it finds that exact tcarta object, not an equal one.
        for (int i = 0; i < a.ncj[jug]; i++)
            if (a.cartasjug[jug][i] == c) return true;
        return false;
    }

    static void hastaMiTurno(Activity1 a) {
        // Stops after 500 advances of 10, then the assertion fails instead of the loop running on.
        for (int i = 0; i < 500 && a.pausado; i++) Lanzador.avanzar(10);
        assertFalse(a.pausado);
    }

    @Test
    public void pasarLlevaLasTresCartasElegidasAlJugadorDeJpasaYSaleElDosDeTreboles() {
        Activity1 a = nuevaPartida();
        Button pasar = a.findViewById(R.id.buttonPasar);
        assertEquals(View.VISIBLE, pasar.getVisibility());
        // The label names player 1, the same player whose hand is later checked for the three
        // passed cards.
        assertEquals(a.getString(R.string.pasar) + " " + a.nombre(1), pasar.getText().toString());

        Activity1.tcarta[] elegidas = new Activity1.tcarta[3];
        for (int c = 0; c < 3; c++) {
            elegidas[c] = a.cartasjug[0][c];
            a.Icartas[0][c].performClick();
            // Each tap on a card image paints the matching Bcartas background blue (0xFF0000FF).
            assertEquals(0xFF0000FF, color(a.Bcartas[c]));
        }
        pasar.performClick();

        assertEquals(View.GONE, pasar.getVisibility());
        for (Activity1.tcarta c : elegidas) {
            assertTrue(tiene(a, 1, c));
            assertFalse(tiene(a, 0, c));
        }
        int cian = 0;
        // The three cyan cards are the ones received, one for each card passed.
        for (int c = 0; c < 13; c++) if (color(a.Bcartas[c]) == Color.CYAN) cian++;
        assertEquals(3, cian);
        Lanzador.avanzar(VEL);
        for (int c = 0; c < 13; c++) assertFalse(color(a.Bcartas[c]) == Color.CYAN);

        // Passing keeps 13 cards in every hand, and whoever holds the 2 of clubs (palo 4, valor 2)
        // must be ordpri.
        for (int j = 0; j < 4; j++) {
            assertEquals(13, a.ncj[j]);
            for (int c = 0; c < 13; c++)
                if (a.cartasjug[j][c].palo == 4 && a.cartasjug[j][c].valor == 2) assertEquals(j, a.ordpri);
        }
    }

    @Test
    public void primeraBazaRechazaLaCartaContraLasReglasYLaPistaDaUnaQueSeJuegaArrastrando() {
        Activity1 a = nuevaPartida();
        Lanzador.pasarTres(a);
        hastaMiTurno(a);

        // First trick: lead the 2 of clubs, follow clubs, no points.
        boolean trebol = false;
        // Whether the user holds any club decides which rule a wrong card breaks below.
        for (int c = 0; c < 13; c++) trebol |= a.cartasjug[0][c].palo == 4;
        int mala = -1, mensaje = 0;
        // Keeps the last card breaking a rule. Leading (ncmes 0): any non-club gives n2trebol.
        // Following with clubs in hand: a non-club without points gives nvpalo. Following with no
        // clubs: a point card gives nvneg.
        for (int c = 0; c < 13; c++) {
            Activity1.tcarta k = a.cartasjug[0][c];
            // && binds tighter than ||, so this is any card of palo 2, or the 12 of palo 3.
            boolean puntos = k.palo == 2 || k.palo == 3 && k.valor == 12;
            if (a.ncmes == 0 && k.palo != 4) { mala = c; mensaje = R.string.n2trebol; }
            else if (a.ncmes > 0 && trebol && k.palo != 4 && !puntos) { mala = c; mensaje = R.string.nvpalo; }
            else if (a.ncmes > 0 && !trebol && puntos) { mala = c; mensaje = R.string.nvneg; }
        }
        // clone() copies only the array of references, which is enough for assertSame to prove no
        // card moved.
        Activity1.tcarta[] mano = a.cartasjug[0].clone();
        int enMesa = a.ncmes;
        a.Icartas[0][mala].performClick();
        assertEquals(13, a.ncj[0]);
        assertEquals(enMesa, a.ncmes);
        for (int c = 0; c < 13; c++) assertSame(mano[c], a.cartasjug[0][c]);
        assertEquals(a.getString(mensaje), ShadowToast.getTextOfLatestToast());

        // The hint from the in-game menu marks a card yellow; dragged to the table, it is played.
        a.findViewById(R.id.imenu).performClick();
        // Item 0 of the menu dialog gives the hint, whose card index is read from rcar.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        int pista = a.rcar;
        assertEquals(Color.YELLOW, color(a.Bcartas[pista]));
        Activity1.tcarta k = a.cartasjug[0][pista];
        View v = a.Icartas[0][pista];
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten MOVE events each rise 0.12 of a card height (altoc). With altoc 100 the card ends
        // 120 pixels up, and the UP event at 1.2 heights drops it on the table.
        for (int s = 1; s <= 10; s++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, 10, 10 - s * a.altoc * 0.12f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 10 - a.altoc * 1.2f, 0));
        assertEquals(12, a.ncj[0]);
        // The dragged card fills slot enMesa, the first free table slot.
        assertSame(k, a.cartasm[enMesa]);
    }

    @Test
    public void partidaA50PuntosDePersonalizarTerminaAlLlegarACincuentaYCuentaEnLosRecords() {
        ActivityController<personalizar> reglas =
                Robolectric.buildActivity(personalizar.class, Lanzador.pulsar(R.id.bPersonalizar)).setup();
        reglas.get().findViewById(R.id.pradio10).performClick();
        reglas.pause().stop().destroy();

        Activity1 a = nuevaPartida();
        assertEquals(50, a.pungana);
        // The 20000-step cap bounds the loop if the match never ends.
        for (int paso = 0; paso < 20000 && !a.isFinishing(); paso++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // An alert that is showing marks the end of a hand; its totals are checked before it
            // is dismissed.
            if (d != null && d.isShowing()) {
                // Every hand gives 26 points, or 26 to each of the others when one takes them all.
                int suma = 0, veintiseis = 0, maximo = 0;
                for (int j = 0; j < 4; j++) {
                    suma += a.sumjug[j];
                    if (a.sumjug[j] == 26) veintiseis++;
                    // puntuacionjug[j][npartidas - 1] is each player's running total after the
                    // latest hand; once the highest reaches 50, the match ends.
                    maximo = Math.max(maximo, a.puntuacionjug[j][a.npartidas - 1]);
                }
                // A hand gives 26 points in all, or 78 when three players each get 26, for example
                // 0, 26, 26, 26.
                assertTrue(suma == 26 || suma == 78 && veintiseis == 3);
                boolean fin = maximo >= 50;
                if (fin) {
                    // The records are already counted while the last dialog shows: one match, one
                    // under suffix 1, and Nmanos equals the hands played.
                    assertEquals(1, Lanzador.prefs().getInt("Records_Npartidas", 0));
                    assertEquals(1, Lanzador.prefs().getInt("Records_Npartidas1", 0));
                    assertEquals(a.npartidas, Lanzador.prefs().getInt("Records_Nmanos", 0));
                }
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Lanzador.avanzar(1);
                // Dismissing the dialog finishes the activity only after the final hand.
                assertEquals(fin, a.isFinishing());
                continue;
            }
            // When not paused, the user passes three cards if asked, or else taps cards in order
            // until one is played (ncj drops), so rejected taps move on to the next card.
            if (a.findViewById(R.id.buttonPasar).getVisibility() == View.VISIBLE && !a.pausado)
                Lanzador.pasarTres(a);
            else if (!a.pausado)
                for (int c = 0, n = a.ncj[0]; c < n && a.ncj[0] == n; c++) a.Icartas[0][c].performClick();
            Lanzador.avanzar(10);
        }
        assertTrue(a.isFinishing());
        // A finished match returns result code 100.
        assertEquals(100, shadowOf(a).getResultCode());
    }
}
