/*
 * Edits game settings stored in the private "Corazones" SharedPreferences: the target score (50 or
 * 100) and the luna choice as radio groups, and five rule flags as checkboxes. onCreate reads the
 * stored values, with defaults, into the fields and widgets. persvis then ties cB_pcartasneg to
 * cB_p2trebol, running once at start and again on each click of that box. onPause reads the
 * widgets back and writes all seven keys.
 */
package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/**
 * Clase (actividad secundaria) para configurar las opciones de las partidas, como la puntuación
 * necesaria para ganar y ajustes de la variante.
 */
public class personalizar extends Activity {
    /**
     * These fields mirror the preference keys; between onCreate and onPause the widgets, not these
     * fields, hold the current choices.
     */
    int pungana;
    boolean p2trebol, pcartasneg, pqrompe, pecharqcor, pnopasar, plunaresta;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalizar);

        SharedPreferences ajustes = getSharedPreferences("Corazones", MODE_PRIVATE);

        //obtenemos la puntuación necesaria para ganar
        pungana = ajustes.getInt("PPungana", 100);
        // Only a stored 50 selects pradio10; any other value, including the default 100, selects
        // pradio11.
        if (pungana == 50)
            ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio10);
        else
            ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio11);
        //obtenemos los ajustes de la partida
        p2trebol = ajustes.getBoolean("P2trebol", true);
        pcartasneg = ajustes.getBoolean("Pcartasneg", true);
        pqrompe = ajustes.getBoolean("Pqrompe", false);
        pecharqcor = ajustes.getBoolean("Pecharqcor", false);
        pnopasar = ajustes.getBoolean("Pnopasar", false);
        plunaresta = ajustes.getBoolean("Plunaresta", false);
        if (!plunaresta)
            ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
        else
            ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio21);
        //activamos o desactivamos los ajustes en función de lo obtenido
        ((CheckBox)findViewById(R.id.cB_p2trebol)).setChecked(p2trebol);
        ((CheckBox)findViewById(R.id.cB_pcartasneg)).setChecked(pcartasneg);
        ((CheckBox)findViewById(R.id.cB_pqrompe)).setChecked(pqrompe);
        ((CheckBox)findViewById(R.id.cB_pecharqcor)).setChecked(pecharqcor);
        ((CheckBox)findViewById(R.id.cB_pnopasar)).setChecked(pnopasar);

        persvis();

        // Only the p2trebol box gets a listener, because it is the only control that persvis
        // depends on.
        findViewById(R.id.cB_p2trebol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View my_view) {
                persvis();
            }
        });

    }

    // CheckBox en p2trebol si está desactivado pone desmarcado
    // CheckBox habilitado o no dependiendo de lo anterior
    protected void persvis() {
        // Clearing cB_p2trebol also clears and disables cB_pcartasneg, so that flag can only be
        // saved as true while cB_p2trebol is set.
        if (!((CheckBox)findViewById(R.id.cB_p2trebol)).isChecked())
            ((CheckBox)findViewById(R.id.cB_pcartasneg)).setChecked(false);

        findViewById(R.id.cB_pcartasneg).setEnabled(((CheckBox)findViewById(R.id.cB_p2trebol)).isChecked());
    }


    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences ajustes = getSharedPreferences("Corazones", MODE_PRIVATE);
        SharedPreferences.Editor editor = ajustes.edit();

        // If neither radio button is checked, pungana keeps the value read in onCreate. The same
        // holds for plunaresta below.
        if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio10)
            pungana = 50;
        else if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio11)
            pungana = 100;
        p2trebol = ((CheckBox)findViewById(R.id.cB_p2trebol)).isChecked();
        pcartasneg = ((CheckBox)findViewById(R.id.cB_pcartasneg)).isChecked();
        pqrompe = ((CheckBox)findViewById(R.id.cB_pqrompe)).isChecked();
        pecharqcor = ((CheckBox)findViewById(R.id.cB_pecharqcor)).isChecked();
        pnopasar = ((CheckBox)findViewById(R.id.cB_pnopasar)).isChecked();
        if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio20)
            plunaresta = false;
        else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio21)
            plunaresta = true;


        editor.putInt("PPungana", pungana);
        editor.putBoolean("P2trebol", p2trebol);
        editor.putBoolean("Pcartasneg", pcartasneg);
        editor.putBoolean("Pqrompe", pqrompe);
        editor.putBoolean("Pecharqcor", pecharqcor);
        editor.putBoolean("Pnopasar", pnopasar);
        editor.putBoolean("Plunaresta", plunaresta);

        // commit writes synchronously before onPause returns, so the next screen that reads these
        // keys sees the new values.
        editor.commit();
    }

}
