/*
 * Shows a table of played, won and lost counts for the npar/pargan/parper and nman/mangan/manper
 * counter groups, split into a column derived from the totals (F) and three numbered columns (I,
 * D, A), with each won cell followed by its rounded win percentage. onCreate loads the layout and
 * sizes every text cell from the real screen size. onResume then calls actualizacpu, which runs
 * the recordutils refresh first and then writes the inherited counters into the TextViews, so the
 * table is rebuilt each time the activity returns to the foreground.
 */
package com.selbeno.corazones_on;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Actividad que muestra un desglose de las estadísticas de las partidas.
 */
public class desglose1 extends recordutils {
    int defrec = 0;

    /**
     * Uses getRealMetrics, so the width covers the whole display, including any area taken by
     * system bars.
     */
    public int Width() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public int Height() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Fills every cell. The F column is the total minus columns I, D and A.
     */
    @Override
    public void actualizacpu() {
        // The superclass refresh runs before any cell is written, so these texts come from the
        // counters as they stand after that call.
        super.actualizacpu();

        // se evita dividir por 0
        String greenpf = (npar - npar1 - npar2 - npar3 > 0 ?
            " (" + Math.round((pargan - pargan1 - pargan2 - pargan3) * 100.0 / (npar - npar1 - npar2 - npar3)) + "%)" : "");
        // Each percentage is won * 100.0 / played, rounded to the nearest integer and wrapped as "
        // (N%)". For example, npar=10 with npar1=2, npar2=3 and npar3=1 gives an F played count of
        // 4; pargan=6 with 1 won in each numbered column gives 3 won, so 3 * 100.0 / 4 rounds to
        // 75. A column with 0 played gets an empty suffix, so its won cell shows only the count.
        String greenmf = (nman - nman1 - nman2 - nman3 > 0 ?
            " (" + Math.round((mangan - mangan1  - mangan2 - mangan3) * 100.0 / (nman - nman1 - nman2 - nman3)) + "%)" : "");
        String greenpi = (npar1 > 0 ?
            " (" + Math.round(pargan1 * 100.0 / npar1) + "%)" : "");
        String greenmi = (nman1 > 0 ?
            " (" + Math.round(mangan1 * 100.0 / nman1) + "%)" : "");
        String greenpd = (npar2 > 0 ?
            " (" + Math.round(pargan2 * 100.0 / npar2) + "%)" : "");
        String greenmd = (nman2 > 0 ?
            " (" + Math.round(mangan2 * 100.0 / nman2) + "%)" : "");
        String greenpa = (npar3 > 0 ?
            " (" + Math.round(pargan3 * 100.0 / npar3) + "%)" : "");
        String greenma = (nman3 > 0 ?
            " (" + Math.round(mangan3 * 100.0 / nman3) + "%)" : "");

        ((TextView)findViewById(R.id.TV_JugadasPF))
            .setText(Integer.toString(npar - npar1 - npar2 - npar3));
        ((TextView)findViewById(R.id.TV_GanadasPF))
            .setText(Integer.toString(pargan - pargan1 - pargan2 - pargan3) + greenpf);
        ((TextView)findViewById(R.id.TV_PerdidasPF))
            .setText(Integer.toString(parper - parper1 - parper2 - parper3));
        ((TextView)findViewById(R.id.TV_JugadasMF))
            .setText(Integer.toString(nman - nman1 - nman2 - nman3));
        ((TextView)findViewById(R.id.TV_GanadasMF))
            .setText(Integer.toString(mangan - mangan1  - mangan2 - mangan3) + greenmf);
        ((TextView)findViewById(R.id.TV_PerdidasMF))
            .setText(Integer.toString(manper - manper1 - manper2 - manper3));
        ((TextView)findViewById(R.id.TV_JugadasPI))
            .setText(Integer.toString(npar1));
        ((TextView)findViewById(R.id.TV_GanadasPI))
            .setText(Integer.toString(pargan1) + greenpi);
        ((TextView)findViewById(R.id.TV_PerdidasPI))
            .setText(Integer.toString(parper1));
        ((TextView)findViewById(R.id.TV_JugadasMI))
            .setText(Integer.toString(nman1));
        ((TextView)findViewById(R.id.TV_GanadasMI))
            .setText(Integer.toString(mangan1) + greenmi);
        ((TextView)findViewById(R.id.TV_PerdidasMI))
            .setText(Integer.toString(manper1));
        ((TextView)findViewById(R.id.TV_JugadasPD))
            .setText(Integer.toString(npar2));
        ((TextView)findViewById(R.id.TV_GanadasPD))
            .setText(Integer.toString(pargan2) + greenpd);
        ((TextView)findViewById(R.id.TV_PerdidasPD))
            .setText(Integer.toString(parper2));
        ((TextView)findViewById(R.id.TV_JugadasMD))
            .setText(Integer.toString(nman2));
        ((TextView)findViewById(R.id.TV_GanadasMD))
            .setText(Integer.toString(mangan2) + greenmd);
        ((TextView)findViewById(R.id.TV_PerdidasMD))
            .setText(Integer.toString(manper2));
        ((TextView)findViewById(R.id.TV_JugadasPA))
            .setText(Integer.toString(npar3));
        ((TextView)findViewById(R.id.TV_GanadasPA))
            .setText(Integer.toString(pargan3) + greenpa);
        ((TextView)findViewById(R.id.TV_PerdidasPA))
            .setText(Integer.toString(parper3));
        ((TextView)findViewById(R.id.TV_JugadasMA))
            .setText(Integer.toString(nman3));
        ((TextView)findViewById(R.id.TV_GanadasMA))
            .setText(Integer.toString(mangan3) + greenma);
        ((TextView)findViewById(R.id.TV_PerdidasMA))
            .setText(Integer.toString(manper3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // semi is the base text size in pixels; every size and padding below is a multiple of it,
        // truncated to int.
        double semi = 0.0;

        setContentView(R.layout.desglose);

        super.onCreate(savedInstanceState);

        // tamaño base del texto según el lado corto de la pantalla
        if (Width() < Height()) {
            // In portrait the width is the short side. A 1080x1920 screen gives 1080 / 27 = 40;
            // its ratio of 1.78 is not below 1.45, so semi stays 40.
            semi = Width() / 27.0;
            // Squarer portrait screens shrink the base size. A 1080x1440 screen has a ratio of
            // 1.33, so 40 becomes 36.
            if (Height()*1.0 / Width() < 1.45)
                semi = semi * 0.9; //se reducen en pantallas no muy largas sobre alto
            if (Width() > 720)
                semi = semi;
        }
        else {
            // In landscape the height is the short side and the divisor is 26. A 1920x1080 screen
            // gives 41.5, and ratios below 1.45 scale it by 0.95 instead of 0.9.
            semi = Height() / 26.0;
            if (Width()*1.0 / Height() < 1.45)
                semi = semi * 0.95; //se reducen en pantallas no muy ancha sobre largo
            if (Height() > 720)
                semi = semi;
        }

        ((TextView)findViewById(getResources().getIdentifier("TV_1", "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi*1.3));
        ((TextView)findViewById(getResources().getIdentifier("TV_2", "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi*1.3));
        // With semi=40, the two headings get 52 px text, 40 px of top padding and 20 px of bottom
        // padding.
        findViewById(R.id.TV_1).setPadding(0, (int)(semi), 0, (int)(semi*0.5));
        findViewById(R.id.TV_2).setPadding(0, (int)(semi), 0, (int)(semi*0.5));
        // The labels TV_3 to TV_18 are resolved by name at run time through getIdentifier. In
        // portrait, TV_9 onward drops to 0.9 * semi (36 px when semi is 40), and every label gets
        // semi / 1.5 of side padding (26 px).
        for (int i = 3; i <= 18; i++) {
            if (i > 8 && Width() < Height())
                ((TextView)findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi*0.9));
            else
                ((TextView)findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));

            findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName())).setPadding((int)(semi/1.5), 0, (int)(semi/1.5), 0);
        }
        ((TextView)findViewById(R.id.TV_JugadasPF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasPF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasPF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasMF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasMF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasMF)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasPI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasPI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasPI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasMI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasMI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasMI)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasPD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasPD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasPD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasMD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasMD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasMD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasPA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasPA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasPA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_JugadasMA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_GanadasMA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
        ((TextView)findViewById(R.id.TV_PerdidasMA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(semi));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the cells are first filled once the sizes
        // are set, and they are refilled whenever the activity resumes.
        actualizacpu();
    }
}
