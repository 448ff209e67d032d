/*
 * Checks demo mode two ways: started by the main menu's Demo button, and switched on mid-game
 * through the seventh item of the in-game menu. In both cases the demo plays the human's seat,
 * touching the human's cards neither plays nor reorders them, and the game runs on by itself until
 * the activity finishes. The demo started from the launcher must also finish with result code 100
 * and add no match to the records.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void laDemoDelLanzadorJuegaSolaIgnoraLosToquesYSaleAlTerminar() {
        Activity1 a = Lanzador.juego(R.id.bDemo).get();
        assertTrue(a.demostracion);

        // The demo passes its own three cards and plays on until the human's seat is to play.
        for (int i = 0; i < 1000 && (a.pausado || a.pasar); i++) Lanzador.avanzar(5);
        assertFalse(a.pasar);
        assertFalse(a.pausado);
        int cartas = a.ncj[0], enMesa = a.ncmes;
        Activity1.tcarta[] mano = a.cartasjug[0].clone();
        // assertSame compares identity, so the checks below prove that no card was played, moved
        // or replaced by these taps.
        for (int c = 0; c < cartas; c++) a.Icartas[0][c].performClick();
        assertEquals(cartas, a.ncj[0]);
        assertEquals(enMesa, a.ncmes);
        for (int c = 0; c < cartas; c++) assertSame(mano[c], a.cartasjug[0][c]);

        Lanzador.avanzar(100);
        // 100 ms later the demo has played the human's card on its own.
        assertTrue(a.ncj[0] < cartas);
        // 600 advances of 100 ms give the demo up to 60 s of looper time to finish the whole game.
        for (int i = 0; i < 600 && !a.isFinishing(); i++) Lanzador.avanzar(100);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        // Records_Npartidas stays 0, so a demo game is not counted in the records.
        assertEquals(0, a.getSharedPreferences("Corazones", 0).getInt("Records_Npartidas", 0));
    }

    @Test
    public void laDemoDelMenuSigueLaPartidaSinQueUnToqueEnLasCartasCambieNada() {
        Activity1 a = PartidaTest.nuevaPartida();
        Lanzador.pasarTres(a);
        PartidaTest.hastaMiTurno(a);
        a.findViewById(R.id.imenu).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 6 is the seventh entry of the menu list, the demo option.
        assertEquals(a.getString(R.string.me_demo), menu.getListView().getAdapter().getItem(6).toString());
        shadowOf(menu).clickOnItem(6);
        assertTrue(a.demostracion);

        // The demo has chosen the human's card; touching the cards on the table changes nothing.
        int cartas = a.ncj[0], pista = a.rcar;
        Activity1.tcarta[] mano = a.cartasjug[0].clone();
        for (int c = 0; c < cartas; c++) {
            View v = a.Icartas[0][c];
            assertEquals(View.VISIBLE, v.getVisibility());
            // Real down and up events 50 ms apart go through the touch path that performClick
            // would skip.
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // rcar keeps the value it had before the touches.
        assertEquals(pista, a.rcar);
        for (int c = 0; c < cartas; c++) assertSame(mano[c], a.cartasjug[0][c]);

        // After one VEL interval the demo has played exactly one card from the human's hand.
        Lanzador.avanzar(PartidaTest.VEL);
        assertEquals(cartas - 1, a.ncj[0]);
        // 2000 advances of 100 ms allow up to 200 s of looper time for the game to end.
        for (int i = 0; i < 2000 && !a.isFinishing(); i++) Lanzador.avanzar(100);
        assertTrue(a.isFinishing());
    }
}
