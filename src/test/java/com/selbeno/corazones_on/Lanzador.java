package com.selbeno.corazones_on;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
}
