/*
 * Robolectric tests of the records screen, its per-level breakdown, sign-in, achievements and the
 * error on a failed sign-in. Before each test a new ServidorRecords is started and its url
 * committed under "servidor", and the recordutils statics are reset; after each test it is stopped
 * and the statics are reset again. esperar runs the main looper while sleeping, so work finished
 * on other threads can post back. entrar opens Records, taps sign-in, returns the sign-in result
 * and waits until initcpu reaches numrec. The other tests either play a match with jugar or write
 * record counts straight into the preferences.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.selbeno.corazones_on.servidor.ServidorRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    ServidorRecords servidor;

    /** A fresh install: the records' statics start as in a new process; the records server is the local stand-in. */
    static ServidorRecords instalar() throws Exception {
        reiniciar();
        // Built with 0; the url() of the running server is what the next line stores.
        ServidorRecords s = new ServidorRecords(0);
        Lanzador.prefs().edit().putString("servidor", s.url()).commit();
        return s;
    }

    /** The statics outlive a test's app, as they would an activity: reset as a new process has them. */
    static void reiniciar() {
        // entrar waits for initcpu to reach numrec, so a value left over from an earlier test
        // would end that wait at once.
        recordutils.initcpu = 0;
        recordutils.cplayer = "";
    }

    @Before
    public void antes() throws Exception {
        servidor = instalar();
    }

    @After
    public void despues() {
        servidor.parar();
        reiniciar();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until hecho holds, letting the records-server tasks' threads finish. */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        // Runs at most 1000 rounds of 20 ms (about 20 s), then returns without failing; callers
        // assert afterwards. idle() runs the queued main-looper tasks.
        for (int i = 0; i < 1000 && !hecho.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Plays as the user until hasta holds. */
    static void jugar(Activity1 a, BooleanSupplier hasta) {
        // Capped at 5000 steps, and it returns quietly if hasta never holds.
        for (int paso = 0; paso < 5000 && !hasta.getAsBoolean(); paso++) Lanzador.paso(a);
    }

    /** Opens Records from the main menu and taps the sign-in button. */
    static records1 records() {
        records1 r = Robolectric.buildActivity(records1.class, Lanzador.pulsar(R.id.bRecords)).setup().get();
        r.findViewById(R.id.sign_in_button).performClick();
        return r;
    }

    /** Signs in from Records; Google's sign-in screen plays its part by handing its Intent back. */
    static records1 entrar() throws InterruptedException {
        records1 r = records();
        IntentForResult s = shadowOf(r).getNextStartedActivityForResult();
        // Request code 1999 is the sign-in screen, whose result Records reads back.
        assertEquals(1999, s.requestCode);
        // The Intent the screen was started with comes back as its result data, so its extras
        // carry the account.
        shadowOf(r).receiveResult(s.intent, Activity.RESULT_OK, s.intent);
        esperar(() -> recordutils.initcpu == recordutils.numrec);
        return r;
    }

    @Test
    public void unaPartidaContraIntermedioSaleEnRecordsYEnLaColumnaIDelDesglose() {
        // The player's own choices: a match to 50, fast play without animation or sound.
        Lanzador.prefs().edit().putInt("PPungana", 50).putInt("vel", 100).putBoolean("animacion", false)
                .putBoolean("sonido", false).commit();
        Activity1 a = Lanzador.juego(R.id.bIntermedio).get();
        // Plays until one match is counted in npar.
        jugar(a, () -> recordutils.npar == 1);
        String manos = Integer.toString(a.npartidas);

        // A new Records screen reads the counts that the finished match saved.
        records1 r = Robolectric.buildActivity(records1.class, Lanzador.pulsar(R.id.bRecords)).setup().get();
        assertEquals("1", texto(r, R.id.TV_JugadasP));
        assertEquals(manos, texto(r, R.id.TV_JugadasM));
        r.findViewById(R.id.vermas).performClick();
        IntentForResult v = shadowOf(r).getNextStartedActivityForResult();
        // vermas opens the breakdown with request 100, and the test builds desglose1 from that
        // same Intent.
        assertEquals(100, v.requestCode);
        desglose1 d = Robolectric.buildActivity(desglose1.class, v.intent).setup().get();
        assertEquals("1", texto(d, R.id.TV_JugadasPI));
        assertEquals(manos, texto(d, R.id.TV_JugadasMI));
        assertEquals("0", texto(d, R.id.TV_JugadasPF));
        assertEquals("0", texto(d, R.id.TV_JugadasPD));
    }

    @Test
    public void laColumnaFMuestraComoPerdidaUnaPartidaPerdidaContraPrincipiante() {
        // Totals plus the suffix-0 keys are seeded directly, and they appear in column F while
        // column I's losses stay at 0.
        Lanzador.prefs().edit().putInt("Records_Npartidas", 1).putInt("Records_Pperdidas", 1)
                .putInt("Records_Npartidas0", 1).putInt("Records_Pperdidas0", 1).commit();
        desglose1 d = Robolectric.buildActivity(desglose1.class).setup().get();
        assertEquals("1", texto(d, R.id.TV_JugadasPF));
        assertEquals("1", texto(d, R.id.TV_PerdidasPF));
        assertEquals("0", texto(d, R.id.TV_PerdidasPI));
    }

    @Test
    public void conectarseRecorreLasClasificacionesYAbreLasPantallasDeJuegos() throws Exception {
        records1 r = entrar();
        // After sign-in, initcpu has reached 13 and cplayer holds the account id.
        assertEquals(13, recordutils.initcpu);
        assertEquals(GoogleSignIn.getLastSignedInAccount(r).getId(), recordutils.cplayer);
        assertEquals(View.GONE, r.findViewById(R.id.sign_in_button).getVisibility());
        for (int b : new int[] {R.id.logros, R.id.records, R.id.desconectar})
            assertEquals(View.VISIBLE, r.findViewById(b).getVisibility());

        r.findViewById(R.id.TV_JugadasP).performClick();
        Lanzador.avanzar(10);
        IntentForResult t = shadowOf(r).getNextStartedActivityForResult();
        // Tapping the matches-played count opens a leaderboard with request code 0 and that
        // leaderboard's id in its extras.
        assertEquals(0, t.requestCode);
        assertTrue(t.intent.getExtras().toString().contains(r.getString(R.string.leaderboard_partidas_jugadas_cpu)));
        r.findViewById(R.id.logros).performClick();
        Lanzador.avanzar(10);
        assertEquals(1001, shadowOf(r).getNextStartedActivityForResult().requestCode);
        r.findViewById(R.id.records).performClick();
        Lanzador.avanzar(10);
        assertEquals(1002, shadowOf(r).getNextStartedActivityForResult().requestCode);

        // Signing out clears the account and brings back the sign-in button in place of the
        // others.
        r.findViewById(R.id.desconectar).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.logros).getVisibility());
    }

    @Test
    public void ganarCadaManoConMenosPuntosQueCadaRivalDesbloqueaElLogroDeGanarTodas() throws Exception {
        entrar();
        Activity1 a = Lanzador.juego(R.id.bIntermedio).get();
        // Totals after two hands of 26 points: the user takes 1 and then 2, each rival more in both.
        int[][] totales = {{1, 3}, {10, 13}, {8, 20}, {7, 16}};
        for (int j = 0; j < 4; j++) System.arraycopy(totales[j], 0, a.puntuacionjug[j], 0, 2);
        // npartidas matches the two columns filled above.
        a.npartidas = 2;
        a.ganpar(true);
        String logro = "achievement." + a.getString(R.string.achievement_ganar_todas) + ".unlocked";
        // The unlock is read as "achievement.<id>.unlocked" in the "gms_standin" preferences.
        assertTrue(a.getSharedPreferences("gms_standin", 0).getBoolean(logro, false));
    }

    @Test
    public void unaConexionQueVuelveSinDatosMuestraElErrorYMantieneElBoton() {
        records1 r = records();
        // A cancelled result with null data carries no account, so an error dialog with a message
        // appears and sign-in stays offered.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).getMessage().toString().isEmpty());
        assertEquals(View.VISIBLE, r.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.logros).getVisibility());
    }
}
