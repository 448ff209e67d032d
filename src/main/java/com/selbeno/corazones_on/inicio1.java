/*
 * Main menu: each button either opens a secondary screen (options, customising, records) or starts
 * Activity1 with extras for screen size, level, whether to load the saved game or run a demo, and
 * an ad counter carried from game to game. onResume shows Continue only when preferences hold a
 * saved game, and onActivityResult takes back the counter the game returns. On creation it also
 * asks UMP to update consent information and, on success, stores cDiag 2.
 */
package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Menú principal: nueva partida por nivel, continuar la partida grabada, demostración, opciones,
 * reglas de la partida y récords.
 */
public class inicio1 extends Activity implements View.OnClickListener {
    /**
     * Sent to each game as "Anuncioi" and replaced by the value the game hands back; it starts at
     * 0 for each new instance of this screen.
     */
    int anuncioi = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        int[] botones = {R.id.bPrincipiante, R.id.bIntermedio, R.id.bAvanzado, R.id.bAleatorio,
                R.id.bContinuar, R.id.bDemo, R.id.bOpciones, R.id.bPersonalizar, R.id.bRecords};
        // All these buttons share one listener, and onClick tells them apart by view id.
        for (int b : botones)
            findViewById(b).setOnClickListener(this);
        // Consent goes through UMP (cDiag 2 in opciones1) once its information is updated.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false).build();
        UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // apply writes in the background; the failure listener stores nothing, so
                        // cDiag then keeps whatever value it had.
                        getSharedPreferences("Corazones", MODE_PRIVATE).edit().putInt("cDiag", 2).apply();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a saved game can be continued.
        boolean grabada = getSharedPreferences("Corazones", MODE_PRIVATE).getInt("ncartas", 0) != 0;
        // A manual save leaves ncartas at 52 and continuing it resets the key to 0. Because this
        // runs again when the game returns, the button follows each save.
        findViewById(R.id.bContinuar).setVisibility(grabada ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bOpciones)
            startActivity(new Intent(this, opciones1.class));
        else if (id == R.id.bPersonalizar)
            startActivity(new Intent(this, personalizar.class));
        else if (id == R.id.bRecords)
            startActivity(new Intent(this, records1.class));
        else {
            // Principiante, Continuar and Demo all leave nivel at 0; the game receives the extra
            // in every case.
            int nivel = 0;
            if (id == R.id.bIntermedio) nivel = 1;
            else if (id == R.id.bAvanzado) nivel = 2;
            else if (id == R.id.bAleatorio) nivel = 3;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Intent i = new Intent(this, Activity1.class);
            i.putExtra("Height", dm.heightPixels);
            i.putExtra("Width", dm.widthPixels);
            // Activity1 is fullscreen.
            i.putExtra("StatusBar", 0);
            i.putExtra("Nivel", nivel);
            i.putExtra("Cargar", id == R.id.bContinuar);
            i.putExtra("Demo", id == R.id.bDemo);
            i.putExtra("Anuncioi", anuncioi);
            i.putExtra("Anunciof", false);
            // Request code 1 ties the game's result to onActivityResult below.
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity1 restarts itself after Options without setting a result.
        if (data != null)
            anuncioi = data.getIntExtra("Anuncioi", anuncioi);
    }
}
