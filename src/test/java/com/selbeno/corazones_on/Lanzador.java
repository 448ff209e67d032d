package com.selbeno.corazones_on;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Test helper: starts screens as the app's own launcher does and advances the clock. */
class Lanzador {
    /** Taps a main-menu button and returns the Intent it starts. */
    static Intent pulsar(int boton) {
        inicio1 menu = Robolectric.buildActivity(inicio1.class).setup().get();
        menu.findViewById(boton).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The game screen as the main-menu button starts it, created, started and resumed. */
    static ActivityController<Activity1> juego(int boton) {
        ActivityController<Activity1> c = Robolectric.buildActivity(Activity1.class, pulsar(boton)).setup();
        avanzar(100);
        return c;
    }

    /** Runs what the main looper has due in the next ms milliseconds. */
    static void avanzar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The app's one preferences file. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Corazones", 0);
    }

    /** Taps the first three cards and the pass button. */
    static void pasarTres(Activity1 a) {
        for (int c = 0; c < 3; c++) a.Icartas[0][c].performClick();
        a.findViewById(R.id.buttonPasar).performClick();
    }

    /** Plays as the user would for one step: closes the hand-end dialog, passes three cards or plays the first legal card. */
    static void paso(Activity1 a) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing())
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else if (!a.pausado) {
            if (a.pasar && a.jpasa != -1 && !a.pnopasar)
                pasarTres(a);
            else
                jugarCarta(a);
        }
        avanzar(200);
    }

    /** Taps the human's cards in turn until one is accepted. */
    static void jugarCarta(Activity1 a) {
        for (int k = 0, n = a.ncj[0]; k < n && a.ncj[0] == n; k++) a.Icartas[0][k].performClick();
    }
}
