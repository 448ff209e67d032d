/*
 * Lets the user pick the table, card-back and scoreboard colours and the no-filigree option, all
 * kept in the "Corazones" preferences file. onCreate checks, in each group, the button at the
 * position stored for it, and onPause writes back the positions of the checked buttons, so the
 * choice is saved whenever the screen leaves the foreground.
 */
package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Clase (actividad secundaria) para elegir los colores: tapete, dorso de las cartas, filigrana y
 * color del marcador.
 */
public class colores1 extends Activity {
    /**
     * The stored ints are child positions within these groups, so moving buttons in the layout
     * would make saved values select different colours.
     */
    RadioGroup rgTapete, rgDorso, rgMarcador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colores);
        rgTapete = findViewById(R.id.rgTapete);
        rgDorso = findViewById(R.id.rgDorso);
        rgMarcador = findViewById(R.id.rgMarcador);

        // With nothing saved, each default of 0 checks the first button of its group.
        SharedPreferences ajustes = getSharedPreferences("Corazones", MODE_PRIVATE);
        ((RadioButton) rgTapete.getChildAt(ajustes.getInt("ctapete", 0))).setChecked(true);
        ((RadioButton) rgDorso.getChildAt(ajustes.getInt("cdorso", 0))).setChecked(true);
        ((RadioButton) rgMarcador.getChildAt(ajustes.getInt("cmarcador", 0))).setChecked(true);
        ((CheckBox) findViewById(R.id.cB_nofiligrana)).setChecked(ajustes.getBoolean("nofiligrana", false));
    }

    // Position of the checked button in its group: the value that Activity1 reads.
    int elegido(RadioGroup rg) {
        return rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = getSharedPreferences("Corazones", MODE_PRIVATE).edit();
        editor.putInt("ctapete", elegido(rgTapete));
        editor.putInt("cdorso", elegido(rgDorso));
        editor.putInt("cmarcador", elegido(rgMarcador));
        editor.putBoolean("nofiligrana", ((CheckBox) findViewById(R.id.cB_nofiligrana)).isChecked());
        // commit writes synchronously, so a screen resumed right after this one reads the new
        // values.
        editor.commit();
    }
}
