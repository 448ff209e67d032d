/*
 * Tests of the match rules screen and of a game started under the saved rules. A screen is opened
 * from the launcher, changed by taps and then taken through pause, stop and destroy, after which
 * the values are read from the "Corazones" preferences. A new screen must show them again, and a
 * new game must apply them. The second test turns off passing and checks that a hand starts
 * without the pass button and a single tap plays a card.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The match rules screen (personalizar) and a new game from the launcher played by them. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    static ActivityController<personalizar> reglas() {
        // The controller is returned so tests can end the lifecycle, after which the rules are
        // read back as saved.
        return Robolectric.buildActivity(personalizar.class, Lanzador.pulsar(R.id.bPersonalizar)).setup();
    }

    static boolean marcada(personalizar p, int id) {
        return ((CheckBox) p.findViewById(id)).isChecked();
    }

    @Test
    public void personalizarGuardaAlSalirYVuelveACargarLasReglas() {
        ActivityController<personalizar> c = reglas();
        personalizar p = c.get();
        // The defaults are pradio11, with p2trebol and pcartasneg checked and pnopasar unchecked.
        assertEquals(R.id.pradio11, ((RadioGroup) p.findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId());
        assertTrue(marcada(p, R.id.cB_p2trebol));
        assertTrue(marcada(p, R.id.cB_pcartasneg));
        assertFalse(marcada(p, R.id.cB_pnopasar));

        // Without the 2 of clubs there is no "no points in the first trick".
        p.findViewById(R.id.cB_p2trebol).performClick();
        assertFalse(marcada(p, R.id.cB_pcartasneg));
        assertFalse(p.findViewById(R.id.cB_pcartasneg).isEnabled());
        // pradio10 is saved as a PPungana of 50.
        p.findViewById(R.id.pradio10).performClick();
        p.findViewById(R.id.pradio21).performClick();
        p.findViewById(R.id.cB_pqrompe).performClick();
        p.findViewById(R.id.cB_pecharqcor).performClick();
        c.pause().stop().destroy();

        SharedPreferences prefs = p.getSharedPreferences("Corazones", 0);
        assertEquals(50, prefs.getInt("PPungana", 0));
        assertFalse(prefs.getBoolean("P2trebol", true));
        assertFalse(prefs.getBoolean("Pcartasneg", true));
        assertTrue(prefs.getBoolean("Pqrompe", false));
        assertTrue(prefs.getBoolean("Pecharqcor", false));
        assertFalse(prefs.getBoolean("Pnopasar", true));
        // Plunaresta is saved as true although the test never taps it.
        assertTrue(prefs.getBoolean("Plunaresta", false));

        p = reglas().get();
        assertEquals(R.id.pradio10, ((RadioGroup) p.findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId());
        assertEquals(R.id.pradio21, ((RadioGroup) p.findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId());
        assertFalse(marcada(p, R.id.cB_p2trebol));
        assertTrue(marcada(p, R.id.cB_pqrompe));
        assertTrue(marcada(p, R.id.cB_pecharqcor));

        // nuevaPartida writes only vel and animacion, so every rule here comes from the saved
        // screen.
        Activity1 a = PartidaTest.nuevaPartida();
        assertEquals(50, a.pungana);
        assertFalse(a.p2trebol);
        assertFalse(a.pcartasneg);
        assertTrue(a.pqrompe);
        assertTrue(a.pecharqcor);
        assertTrue(a.plunaresta);
    }

    @Test
    public void sinPasarLaManoEmpiezaSinBotonYUnToqueJuegaLaCarta() {
        ActivityController<personalizar> c = reglas();
        c.get().findViewById(R.id.cB_pnopasar).performClick();
        c.pause().stop().destroy();

        Activity1 a = PartidaTest.nuevaPartida();
        // With pnopasar checked, the pass button is hidden both at the start and on the user's
        // turn.
        assertEquals(View.GONE, a.findViewById(R.id.buttonPasar).getVisibility());
        PartidaTest.hastaMiTurno(a);
        assertEquals(View.GONE, a.findViewById(R.id.buttonPasar).getVisibility());
        // Taps cards in turn until one leaves the hand; the test then expects exactly 12 left.
        for (int k = 0; k < 13 && a.ncj[0] == 13; k++) a.Icartas[0][k].performClick();
        assertEquals(12, a.ncj[0]);
    }
}
