/*
 * Tests of record syncing with the ServidorRecords that RecordsTest.instalar starts on a loopback
 * port; the server is stopped and the recordutils statics are reset after each test. The first
 * test signs in, plays one hand, and waits until the server has a row for that player. The second
 * test posts a row over HTTP first, then signs in on a fresh install and expects the Records
 * screen to show those counts.
 */
package com.selbeno.corazones_on;

import static org.junit.Assert.assertEquals;

import com.selbeno.corazones_on.servidor.ServidorRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Records-server sync against the stand-in server on a loopback port ("servidor" setting). */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
    ServidorRecords servidor;

    @Before
    public void antes() throws Exception {
        servidor = RecordsTest.instalar();
    }

    @After
    public void despues() {
        servidor.parar();
        RecordsTest.reiniciar();
    }

    @Test
    public void unJugadorConectadoQueTerminaUnaManoTieneSusCuentasEnElServidor() throws Exception {
        // The Records screen is only needed for sign-in; cplayer keeps the account id afterwards.
        RecordsTest.entrar().finish();
        String jugador = recordutils.cplayer;
        Activity1 a = Lanzador.juego(R.id.bIntermedio).get();
        RecordsTest.jugar(a, () -> recordutils.nman == 1);
        // fila stays null until the upload reaches the server, so the test waits for it.
        RecordsTest.esperar(() -> servidor.fila(jugador) != null);
        Map<String, Integer> fila = servidor.fila(jugador);
        assertEquals(1, (int) fila.get("MJ"));
        // After one hand, exactly one of won (MG) or lost (MP) is 1.
        assertEquals(1, fila.get("MG") + fila.get("MP"));
        // Kept on the phone under the player's id as well as unprefixed.
        assertEquals(1, Lanzador.prefs().getInt(jugador + "Records_Nmanos", 0));
        assertEquals(1, Lanzador.prefs().getInt("Records_Nmanos", 0));
    }

    @Test
    public void unaInstalacionNuevaQueSeConectaComoElMismoJugadorLeeSusCuentas() throws Exception {
        // The row another install left for the stand-in's one local player, sent as guardSQL sends it.
        HttpURLConnection c = (HttpURLConnection) new URL(servidor.url() + "/php/CR_INS.php").openConnection();
        c.setDoOutput(true);
        try (OutputStreamWriter w = new OutputStreamWriter(c.getOutputStream())) {
            w.write("username=local_player&playername=Jugador&VC=37&PJ=3&PG=2&PP=1&MJ=30&MG=12&MP=18"
                    + "&MejP=40&MejP50=500&MejM=0&PerP=104&PerP50=-500&PerM=26&Lunas=1");
        }
        // The server answers "1" on the first line once it has stored the row.
        assertEquals("1", new BufferedReader(new InputStreamReader(c.getInputStream())).readLine());

        records1 r = RecordsTest.entrar();
        // The counts arrive after sign-in from other threads, so the test waits for the label to
        // change.
        RecordsTest.esperar(() -> RecordsTest.texto(r, R.id.TV_JugadasP).equals("3"));
        assertEquals("3", RecordsTest.texto(r, R.id.TV_JugadasP));
        // 2 won of 3 played is 66.7%, shown rounded as 67%.
        assertEquals("2 (67%)", RecordsTest.texto(r, R.id.TV_GanadasP));
        assertEquals("30", RecordsTest.texto(r, R.id.TV_JugadasM));
        assertEquals("40", RecordsTest.texto(r, R.id.TV_MejorP100));
        assertEquals("", RecordsTest.texto(r, R.id.TV_MejorP50));
        assertEquals("1", RecordsTest.texto(r, R.id.TV_Lunas));
    }
}
