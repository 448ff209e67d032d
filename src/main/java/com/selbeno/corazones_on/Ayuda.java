package com.selbeno.corazones_on;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla de ayuda: cómo se juega y qué ofrece el menú de la partida.
 */
public class Ayuda extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
    }
}
