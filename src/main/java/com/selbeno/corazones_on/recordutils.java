/*
 * Keeps a player's statistics for games against the CPU in static fields, saves them to the
 * "Corazones" SharedPreferences under a per-player key prefix, and reconciles them with Play Games
 * leaderboards and a records web server. After sign-in, Connected fetches the current player,
 * reloads that player's records and starts getSQL and getSQL2. If the server supplies no totals, a
 * chain of thirteen leaderboard steps runs, indexed by initcpu from 0 to 12. At each step a
 * processResult method merges one leaderboard value with the pending p-prefixed amount, submits
 * it, advances initcpu, calls actualizacpu and, except at the last step, starts the next step's
 * loader. Stalled steps are resumed later by a Timer. The sp-prefixed deltas meant for the server
 * are cleared only when the server answers "1".
 */
package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import android.os.Bundle;
import android.os.AsyncTask;
import android.util.Log;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * Records live in static fields. They are shared by every instance of this activity in the
 * process, survive the activity being recreated, and are written from the Timer thread as well as
 * from Task callbacks.
 */
// Loads and updates the CPU-match leaderboard and achievement records: it reads the player's
// scores, submits the new totals, and retries or falls back when a load fails.
public class recordutils extends Activity {
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Built in onCreate from the default games sign-in options; signOut does not use it and asks
     * GoogleSignIn for a fresh client instead.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Assigned in onCreate before Connected can run; Connected reads its scope array to decide
     * whether the current player may be fetched, so Connected must not be called before onCreate
     * has set this field.
     */
    GoogleSignInOptions signInOptions;
    static boolean isloading = false;
    static boolean isloading2 = false;
    static InterstitialAd interstitial2;

    static boolean isloading4 = false;
    static InterstitialAd interstitial4;

    static InterstitialAd interstitial;

    /**
     * When true, the null-result branches of the processResult methods keep retrying past maxreint
     * instead of handing over to the timer; the loaders' own failure listeners do not look at it.
     */
    boolean online = false;
    /**
     * Set by Connected and cleared in onPause; onResume and the silent sign-in callback call
     * Connected only while it is false, so a resume does not connect twice while the earlier
     * connection is still marked.
     */
    boolean conectado = false;
    /**
     * True once getSQL has parsed server totals for the player. guardrecords then updates the
     * server with actSQL instead of inserting with guardSQL, getSQL skips parsing again, and its
     * onPostExecute does not start the leaderboard chain. Connected and any getSQL exception clear
     * it.
     */
    boolean sqldat=false;
    /**
     * Three states for the per-mode server data: 0 means not read or failed and guardrecords sends
     * nothing, 1 means the server returned no line and guardrecords inserts with guardSQL2, 2
     * means the data were read and guardrecords updates with actSQL2.
     */
    int sqldat2=0;

    /**
     * Retry budget for every loader: reintentos starts at 0, so the third counted failure brings
     * it to 3 and ends direct retries; the step then either takes the no-data path or schedules
     * the timer.
     */
    public static int maxreint = 3;
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    /**
     * Counted failures for the step in progress. actualizacpu resets it after every step and
     * MyTimerTask3 resets it before resuming, so each step and each timer resume starts with a
     * full budget.
     */
    int reintentos;

    /**
     * Default for count keys in cargarecords and the value the sp counters return to after a
     * confirmed server write; the no-data paths compare totals with it to see whether anything was
     * stored locally.
     */
    int defrec = 0;

    /**
     * Starts as the friends collection. The first list failure whose message begins with 26703
     * switches it to the public collection, and because the field is static every later list load
     * in the process uses public.
     */
    static int collection = LeaderboardVariant.COLLECTION_FRIENDS;
    /**
     * Number of steps in the chain. initcpu equal to this value means either every step has
     * finished or getSQL replaced the chain with server totals.
     */
    static int numrec = 13;
    /**
     * Step at which actualizacpu lifts the played counts to won plus lost; initcpu holds this
     * value right after the step-5 result advances it.
     */
    static int minrec = 6;
    /**
     * Id of the signed-in player, used as the preference key prefix and as the server username. It
     * stays empty until getCurrentPlayer succeeds, and while it is empty guardrecords writes only
     * the unprefixed keys and starts no server task.
     */
    static String cplayer = "";
    /**
     * Display name sent as playername with every server request; Connected clears it together with
     * cplayer.
     */
    static String cplayern = "";
    /**
     * Step whose leaderboard result is awaited. Each processResult method acts only when initcpu
     * equals its own step, so a late or repeated callback for a step that already finished changes
     * nothing, apart from releasing its buffer.
     */
    static int initcpu = 0;


    /**
     * Running totals. Each one is submitted to its own leaderboard (npar to partidas_jugadas_cpu,
     * pargan to partidas_ganadas_cpu, and so on), saved under Records_ keys and sent to the server
     * as PJ, PG, PP, MJ, MG, MP and Lunas.
     */
    static int npar = 0;
    static int pargan = 0;
    static int parper = 0;
    static int nman = 0;
    static int mangan = 0;
    static int manper = 0;
    static int nlunas = 0;

    /**
     * Amounts not yet submitted to the leaderboards. actpend and the matching chain steps submit
     * the total while one of these is positive and then zero it.
     */
    static int pparper=0;
    static int ppargan=0;
    /**
     * Pending values of the higher-is-kept kind. -500 means nothing is pending, and actpend and
     * the PerP, PerP50 and PerM steps reset them to -500 after submitting.
     */
    static int pperpar100;
    static int pperpar50;
    static int pperman;

    /**
     * Per-mode deltas, suffix 0 to 3, that the server has not confirmed. actpendSQL2 adds them
     * onto the per-mode counters, and a "1" reply to actSQL2 or guardSQL2 resets them to defrec.
     */
    static int spnpar0=0;
    static int sppargan0=0;
    static int spparper0=0;
    static int spnman0=0;
    static int spmangan0=0;
    static int spmanper0=0;
    static int spnpar1=0;
    static int sppargan1=0;
    static int spparper1=0;
    static int spnman1=0;
    static int spmangan1=0;
    static int spmanper1=0;
    static int spnpar2=0;
    static int sppargan2=0;
    static int spparper2=0;
    static int spnman2=0;
    static int spmangan2=0;
    static int spmanper2=0;
    static int spnpar3=0;
    static int sppargan3=0;
    static int spparper3=0;
    static int spnman3=0;
    static int spmangan3=0;
    static int spmanper3=0;
    /**
     * Deltas for the overall totals that are still waiting for the server. actpendSQL folds them
     * into server-read totals, and a "1" reply to actSQL or guardSQL clears them.
     */
    static int spnpar=0;
    static int sppargan=0;
    static int spparper=0;
    static int spnman=0;
    static int spmangan=0;
    static int spmanper=0;
    static int spnlunas=0;

    /**
     * Saved under RecordsO_ keys by cguardrecords and restored by cargarecords, with the same 500
     * and -500 defaults as the other lower-kept and higher-kept values.
     */
    static int onpar=0;
    static int opargan=0;
    static int oparper=0;
    static int onman=0;
    static int omangan=0;
    static int omanper=0;
    static int omejman;
    static int omejpar;
    static int operman;
    static int operpar;

    /**
     * Pending leaderboard amounts, persisted under RecordsP_ keys so that a submission still owed
     * survives a restart of the app.
     */
    static int pnpar=0;
    static int pnman=0;
    static int pmangan=0;
    static int pmanper=0;
    static int pmejman;
    static int pmejpar50;
    static int pmejpar100;
    static int pnlunas=0;

    /**
     * Leaderboard values read for hands and games played, before the pending amount is added.
     * actualizacpu at minrec subtracts anpar and anman to rebuild pnpar and pnman.
     */
    static int anman=0;
    static int anpar=0;

    /**
     * Connected resets aomejman, aomejpar, aoperman and aoperpar to their 500 and -500 sentinels
     * whenever it prepares a fresh chain.
     */
    static int aonman=0;
    static int aonpar=0;
    static int aopargan=0;
    static int aoparper=0;
    static int aomanper=0;
    static int aomangan=0;
    static int aomejpar;
    static int aomejman;
    static int aoperpar;
    static int aoperman;

    /**
     * Pending games and hands, computed in Connected. The game steps 0 to 2 submit only while
     * ppcpu is positive, and the hand steps 3 to 5 only while pmcpu is positive.
     */
    static int ppcpu=0;
    static int pmcpu=0;

    /**
     * Period in milliseconds chosen by tim for the next timer resume.
     */
    int delay = 10000;
    /**
     * Step for which tim last scheduled a resume; a second schedule for the same step uses the
     * longer delay.
     */
    int antinit = -1;
    /**
     * -1 until a step reads a leaderboard value for this player, then the index of the step where
     * that first read happened. The end of the chain acts on it: 0 allows submitting, a positive
     * value reruns the chain, -1 reloads stored records.
     */
    static int leido = -1;

    /**
     * Saves in two steps and then syncs with the server when the conditions allow. The unprefixed
     * copy is written first, so the anonymous profile always mirrors the latest totals.
     */
    public void guardrecords(boolean forzar)
    {
        // Shared copy under unprefixed keys; cargarecords reads it back in onStart and in
        // Connected before the player id is known.
        cguardrecords("");
        // Player copy under keys prefixed with the player id, so each account keeps its own
        // records on this device.
        if (!cplayer.equals(""))
        {
            cguardrecords(cplayer);
            // The server is contacted only when the chain is finished, the caller forces it and an
            // account is signed in; the chain steps call with false, so a chain in progress never
            // pushes partial totals.
            if (initcpu==numrec && forzar && isSignedIn())
            {
                // sqldat true means the server already holds a row for the player, so the totals
                // are updated; otherwise they are inserted.
                if (sqldat)
                    new actSQL().execute(cplayer);
                else
                    new guardSQL().execute(cplayer);
                // Per-mode counters are updated (2), inserted (1), or not sent at all (0, unknown
                // or failed read).
                if (sqldat2==2)
                    new actSQL2().execute(cplayer);
                else if (sqldat2==1)
                    new guardSQL2().execute(cplayer);
            }
        }
    }

    /**
     * Writes every record set under keys formed as pl plus the record name; pl "" produces the
     * shared copy. commit writes synchronously, so the values are stored before the caller goes on
     * to the next step.
     */
    public void cguardrecords(String pl)
    {
        // The same "Corazones" preferences file is used by cargarecords, Connected and servidor.
        SharedPreferences settings = getSharedPreferences("Corazones", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pl+"Records_Npartidas", npar);
        editor.putInt(pl+"Records_Pganadas", pargan);
        editor.putInt(pl+"Records_Pperdidas", parper);
        editor.putInt(pl+"Records_Nmanos", nman);
        editor.putInt(pl+"Records_Mganadas", mangan);
        editor.putInt(pl+"Records_Mperdidas", manper);
        // Lower-kept and higher-kept values are stored as they are, including their 500 and -500
        // sentinels, which cargarecords also uses as its defaults.
        editor.putInt(pl+"Records_Mmano", mejman);
        editor.putInt(pl+"Records_Mpartida50", mejpar50);
        editor.putInt(pl+"Records_Mpartida100", mejpar100);
        editor.putInt(pl+"Records_pmano", perman);
        editor.putInt(pl+"Records_ppartida50", perpar50);
        editor.putInt(pl+"Records_ppartida100", perpar100);
        editor.putInt(pl+"Records_nlunas", nlunas);
        editor.putInt(pl+"Records_Npartidas0", npar0);
        editor.putInt(pl+"Records_Npartidas1", npar1);
        editor.putInt(pl+"Records_Npartidas2", npar2);
        editor.putInt(pl+"Records_Npartidas3", npar3);
        editor.putInt(pl+"Records_Pganadas0", pargan0);
        editor.putInt(pl+"Records_Pperdidas0", parper0);
        editor.putInt(pl+"Records_Pganadas1", pargan1);
        editor.putInt(pl+"Records_Pperdidas1", parper1);
        editor.putInt(pl+"Records_Pganadas2", pargan2);
        editor.putInt(pl+"Records_Pperdidas2", parper2);
        editor.putInt(pl+"Records_Pganadas3", pargan3);
        editor.putInt(pl+"Records_Pperdidas3", parper3);
        editor.putInt(pl+"Records_Nmanos0", nman0);
        editor.putInt(pl+"Records_Nmanos1", nman1);
        editor.putInt(pl+"Records_Nmanos2", nman2);
        editor.putInt(pl+"Records_Nmanos3", nman3);
        editor.putInt(pl+"Records_Mganadas0", mangan0);
        editor.putInt(pl+"Records_Mperdidas0", manper0);
        editor.putInt(pl+"Records_Mganadas1", mangan1);
        editor.putInt(pl+"Records_Mperdidas1", manper1);
        editor.putInt(pl+"Records_Mganadas2", mangan2);
        editor.putInt(pl+"Records_Mperdidas2", manper2);
        editor.putInt(pl+"Records_Mganadas3", mangan3);
        editor.putInt(pl+"Records_Mperdidas3", manper3);
        // The RecordsO_ set is saved alongside the main totals under its own key names.
        editor.putInt(pl+"RecordsO_Npartidas", onpar);
        editor.putInt(pl+"RecordsO_Pganadas", opargan);
        editor.putInt(pl+"RecordsO_Pperdidas", oparper);
        editor.putInt(pl+"RecordsO_Nmanos", onman);
        editor.putInt(pl+"RecordsO_Mganadas", omangan);
        editor.putInt(pl+"RecordsO_Mperdidas", omanper);
        editor.putInt(pl+"RecordsO_Mmano", omejman);
        editor.putInt(pl+"RecordsO_Mpartida", omejpar);
        editor.putInt(pl+"RecordsO_pmano", operman);
        editor.putInt(pl+"RecordsO_ppartida", operpar);
        // The P set holds amounts still owed to the leaderboards, so a submission that was not
        // made before the app closed is retried after the next load.
        editor.putInt(pl+"RecordsP_Npartidas", pnpar);
        editor.putInt(pl+"RecordsP_Pganadas", ppargan);
        editor.putInt(pl+"RecordsP_Pperdidas", pparper);
        editor.putInt(pl+"RecordsP_Nmanos", pnman);
        editor.putInt(pl+"RecordsP_Mganadas", pmangan);
        editor.putInt(pl+"RecordsP_Mperdidas", pmanper);
        editor.putInt(pl+"RecordsP_Mmano", pmejman);
        editor.putInt(pl+"RecordsP_Mpartida50", pmejpar50);
        editor.putInt(pl+"RecordsP_Mpartida100", pmejpar100);
        editor.putInt(pl+"RecordsP_pmano", pperman);
        editor.putInt(pl+"RecordsP_ppartida50", pperpar50);
        editor.putInt(pl+"RecordsP_ppartida100", pperpar100);
        editor.putInt(pl+"RecordsP_nlunas", pnlunas);
        // The S set holds server deltas, so a write that the server has not confirmed survives a
        // restart and is merged again on the next getSQL read.
        editor.putInt(pl+"RecordsS_Npartidas", spnpar);
        editor.putInt(pl+"RecordsS_Pganadas", sppargan);
        editor.putInt(pl+"RecordsS_Pperdidas", spparper);
        editor.putInt(pl+"RecordsS_Nmanos", spnman);
        editor.putInt(pl+"RecordsS_Mganadas", spmangan);
        editor.putInt(pl+"RecordsS_Mperdidas", spmanper);
        editor.putInt(pl+"RecordsS_Mmano", spmejman);
        editor.putInt(pl+"RecordsS_Mpartida50", spmejpar50);
        editor.putInt(pl+"RecordsS_Mpartida100", spmejpar100);
        editor.putInt(pl+"RecordsS_pmano", spperman);
        editor.putInt(pl+"RecordsS_ppartida50", spperpar50);
        editor.putInt(pl+"RecordsS_ppartida100", spperpar100);
        editor.putInt(pl+"RecordsS_nlunas", spnlunas);
        editor.putInt(pl+"RecordsS_Npartidas0", spnpar0);
        editor.putInt(pl+"RecordsS_Npartidas1", spnpar1);
        editor.putInt(pl+"RecordsS_Npartidas2", spnpar2);
        editor.putInt(pl+"RecordsS_Npartidas3", spnpar3);
        editor.putInt(pl+"RecordsS_Pganadas0", sppargan0);
        editor.putInt(pl+"RecordsS_Pperdidas0", spparper0);
        editor.putInt(pl+"RecordsS_Pganadas1", sppargan1);
        editor.putInt(pl+"RecordsS_Pperdidas1", spparper1);
        editor.putInt(pl+"RecordsS_Pganadas2", sppargan2);
        editor.putInt(pl+"RecordsS_Pperdidas2", spparper2);
        editor.putInt(pl+"RecordsS_Pganadas3", sppargan3);
        editor.putInt(pl+"RecordsS_Pperdidas3", spparper3);
        editor.putInt(pl+"RecordsS_Nmanos0", spnman0);
        editor.putInt(pl+"RecordsS_Nmanos1", spnman1);
        editor.putInt(pl+"RecordsS_Nmanos2", spnman2);
        editor.putInt(pl+"RecordsS_Nmanos3", spnman3);
        editor.putInt(pl+"RecordsS_Mganadas0", spmangan0);
        editor.putInt(pl+"RecordsS_Mperdidas0", spmanper0);
        editor.putInt(pl+"RecordsS_Mganadas1", spmangan1);
        editor.putInt(pl+"RecordsS_Mperdidas1", spmanper1);
        editor.putInt(pl+"RecordsS_Mganadas2", spmangan2);
        editor.putInt(pl+"RecordsS_Mperdidas2", spmanper2);
        editor.putInt(pl+"RecordsS_Mganadas3", spmangan3);
        editor.putInt(pl+"RecordsS_Mperdidas3", spmanper3);
        // commit rather than apply keeps the write synchronous.
        editor.commit();
    }

    /**
     * Static, so a timer scheduled by one activity instance can be seen and cancelled by another.
     * Non-null means a resume is pending, and tim will not start a second one.
     */
    static Timer timer3;

    /**
     * Task of the current timer, replaced each time tim schedules a new one.
     */
    MyTimerTask3 myTimerTask3;

    /**
     * Runs on the Timer's own thread. Its first run resumes the current step and cancels the
     * timer, so the repeating schedule fires once in practice.
     */
    class MyTimerTask3 extends TimerTask
    {
        @Override
        public void run()
        {
            // onPause cancels the timer and nulls the field, so a run already starting finds null
            // and does nothing.
            if (timer3!=null)
            {
                // A fresh retry budget for the resumed step; without it a step that stalled after
                // maxreint failures would fail straight back to tim.
                reintentos=0;
                recact();
                // Cancelling after recact means a failure inside recact's loaders can call tim
                // while timer3 is still set, in which case tim schedules nothing new.
                timer3.cancel();
                timer3 = null;
            }
        }
    }

    /**
     * Loads every record set for prefix pl. Counts default to defrec, lower-kept values to 500 and
     * higher-kept values to -500, matching the sentinels tested elsewhere. rpl false, used by
     * actualizacpu's reload path, stops this load from calling actualizacpu again.
     */
    public void cargarecords(SharedPreferences settings, String pl, boolean rpl)
    {
        // The main totals and the RecordsO_ set are always overwritten, even when the P and S sets
        // below keep their in-memory values.
        npar = settings.getInt(pl+"Records_Npartidas", defrec);
        nman = settings.getInt(pl+"Records_Nmanos", defrec);
        pargan = settings.getInt(pl+"Records_Pganadas", defrec);
        parper = settings.getInt(pl+"Records_Pperdidas", defrec);
        mangan = settings.getInt(pl+"Records_Mganadas", defrec);
        manper = settings.getInt(pl+"Records_Mperdidas", defrec);
        // 500 is the default for the lower-kept values, and the same value is treated as "nothing
        // stored" by the no-data paths and by actpendSQL.
        mejman = settings.getInt(pl+"Records_Mmano", 500);
        mejpar50 = settings.getInt(pl+"Records_Mpartida50", 500);
        mejpar100 = settings.getInt(pl+"Records_Mpartida100", 500);
        // -500 is the default for the higher-kept values.
        perman = settings.getInt(pl+"Records_pmano", -500);
        perpar50 = settings.getInt(pl+"Records_ppartida50", -500);
        perpar100 = settings.getInt(pl+"Records_ppartida100", -500);
        nlunas = settings.getInt(pl+"Records_nlunas", 0);
        npar0 = settings.getInt(pl+"Records_Npartidas0", defrec);
        npar1 = settings.getInt(pl+"Records_Npartidas1", defrec);
        npar2 = settings.getInt(pl+"Records_Npartidas2", defrec);
        npar3 = settings.getInt(pl+"Records_Npartidas3", defrec);
        pargan0 = settings.getInt(pl+"Records_Pganadas0", defrec);
        parper0 = settings.getInt(pl+"Records_Pperdidas0", defrec);
        pargan1 = settings.getInt(pl+"Records_Pganadas1", defrec);
        parper1 = settings.getInt(pl+"Records_Pperdidas1", defrec);
        pargan2 = settings.getInt(pl+"Records_Pganadas2", defrec);
        parper2 = settings.getInt(pl+"Records_Pperdidas2", defrec);
        pargan3 = settings.getInt(pl+"Records_Pganadas3", defrec);
        parper3 = settings.getInt(pl+"Records_Pperdidas3", defrec);
        nman0 = settings.getInt(pl+"Records_Nmanos0", defrec);
        nman1 = settings.getInt(pl+"Records_Nmanos1", defrec);
        nman2 = settings.getInt(pl+"Records_Nmanos2", defrec);
        nman3 = settings.getInt(pl+"Records_Nmanos3", defrec);
        mangan0 = settings.getInt(pl+"Records_Mganadas0", defrec);
        manper0 = settings.getInt(pl+"Records_Mperdidas0", defrec);
        mangan1 = settings.getInt(pl+"Records_Mganadas1", defrec);
        manper1 = settings.getInt(pl+"Records_Mperdidas1", defrec);
        mangan2 = settings.getInt(pl+"Records_Mganadas2", defrec);
        manper2 = settings.getInt(pl+"Records_Mperdidas2", defrec);
        mangan3 = settings.getInt(pl+"Records_Mganadas3", defrec);
        manper3 = settings.getInt(pl+"Records_Mperdidas3", defrec);
        onpar = settings.getInt(pl+"RecordsO_Npartidas", defrec);
        onman = settings.getInt(pl+"RecordsO_Nmanos", defrec);
        opargan = settings.getInt(pl+"RecordsO_Pganadas", defrec);
        oparper = settings.getInt(pl+"RecordsO_Pperdidas", defrec);
        omangan = settings.getInt(pl+"RecordsO_Mganadas", defrec);
        omanper = settings.getInt(pl+"RecordsO_Mperdidas", defrec);
        omejman = settings.getInt(pl+"RecordsO_Mmano", 500);
        omejpar = settings.getInt(pl+"RecordsO_Mpartida", 500);
        operman = settings.getInt(pl+"RecordsO_pmano", -500);
        operpar = settings.getInt(pl+"RecordsO_ppartida", -500);
        // Player id stored by the previous successful player lookup; it tells a reload of the same
        // player apart from a switch to another one.
        String oplayer = settings.getString("cplayer","");
        // Player-specific and summary records are only loaded for the anonymous
        // profile or when switching to a different stored player
        if (pl.equals("") || !pl.equals(oplayer) && !oplayer.equals(""))
        {
            Depuracion("CargaP:"+pl+"/"+oplayer+" "+pl.equals(""));
            // Each P default is the total just loaded. For npar 20 and no RecordsP_Npartidas key,
            // pnpar becomes 20, so the whole stored total counts as pending for the leaderboards.
            pnpar = settings.getInt(pl+"RecordsP_Npartidas", npar);
            pnman = settings.getInt(pl+"RecordsP_Nmanos", nman);
            ppargan = settings.getInt(pl+"RecordsP_Pganadas", pargan);
            pparper = settings.getInt(pl+"RecordsP_Pperdidas", parper);
            pmangan = settings.getInt(pl+"RecordsP_Mganadas", mangan);
            pmanper = settings.getInt(pl+"RecordsP_Mperdidas", manper);
            pmejman = settings.getInt(pl+"RecordsP_Mmano", mejman);
            pmejpar50 = settings.getInt(pl+"RecordsP_Mpartida50", mejpar50);
            pmejpar100 = settings.getInt(pl+"RecordsP_Mpartida100", mejpar100);
            pperman = settings.getInt(pl+"RecordsP_pmano", perman);
            pperpar50 = settings.getInt(pl+"RecordsP_ppartida50", perpar50);
            pperpar100 = settings.getInt(pl+"RecordsP_ppartida100", perpar100);
            pnlunas = settings.getInt(pl + "RecordsP_nlunas", nlunas);
            // S values default to nothing pending: counts to defrec, lower-kept values to 500,
            // higher-kept values to -500.
            spnpar = settings.getInt(pl + "RecordsS_Npartidas", defrec);
            spnman = settings.getInt(pl + "RecordsS_Nmanos", defrec);
            sppargan = settings.getInt(pl + "RecordsS_Pganadas", defrec);
            spparper = settings.getInt(pl + "RecordsS_Pperdidas", defrec);
            spmangan = settings.getInt(pl + "RecordsS_Mganadas", defrec);
            spmanper = settings.getInt(pl + "RecordsS_Mperdidas", defrec);
            spmejman = settings.getInt(pl + "RecordsS_Mmano", 500);
            spmejpar50 = settings.getInt(pl + "RecordsS_Mpartida50", 500);
            spmejpar100 = settings.getInt(pl + "RecordsS_Mpartida100", 500);
            spperman = settings.getInt(pl + "RecordsS_pmano", -500);
            spperpar50 = settings.getInt(pl + "RecordsS_ppartida50", -500);
            spperpar100 = settings.getInt(pl + "RecordsS_ppartida100", -500);
            // nlunas and spnlunas default to 0 rather than defrec, and the no-data path for moons
            // tests nlunas against 0 for the same reason.
            spnlunas = settings.getInt(pl + "RecordsS_nlunas", 0);
            spnpar0 = settings.getInt(pl + "RecordsS_Npartidas0", defrec);
            spnpar1 = settings.getInt(pl + "RecordsS_Npartidas1", defrec);
            spnpar2 = settings.getInt(pl + "RecordsS_Npartidas2", defrec);
            spnpar3 = settings.getInt(pl + "RecordsS_Npartidas3", defrec);
            sppargan0 = settings.getInt(pl + "RecordsS_Pganadas0", defrec);
            spparper0 = settings.getInt(pl + "RecordsS_Pperdidas0", defrec);
            sppargan1 = settings.getInt(pl + "RecordsS_Pganadas1", defrec);
            spparper1 = settings.getInt(pl + "RecordsS_Pperdidas1", defrec);
            sppargan2 = settings.getInt(pl + "RecordsS_Pganadas2", defrec);
            spparper2 = settings.getInt(pl + "RecordsS_Pperdidas2", defrec);
            sppargan3 = settings.getInt(pl + "RecordsS_Pganadas3", defrec);
            spparper3 = settings.getInt(pl + "RecordsS_Pperdidas3", defrec);
            spnman0 = settings.getInt(pl + "RecordsS_Nmanos0", defrec);
            spnman1 = settings.getInt(pl + "RecordsS_Nmanos1", defrec);
            spnman2 = settings.getInt(pl + "RecordsS_Nmanos2", defrec);
            spnman3 = settings.getInt(pl + "RecordsS_Nmanos3", defrec);
            spmangan0 = settings.getInt(pl + "RecordsS_Mganadas0", defrec);
            spmanper0 = settings.getInt(pl + "RecordsS_Mperdidas0", defrec);
            spmangan1 = settings.getInt(pl + "RecordsS_Mganadas1", defrec);
            spmanper1 = settings.getInt(pl + "RecordsS_Mperdidas1", defrec);
            spmangan2 = settings.getInt(pl + "RecordsS_Mganadas2", defrec);
            spmanper2 = settings.getInt(pl + "RecordsS_Mperdidas2", defrec);
            spmangan3 = settings.getInt(pl + "RecordsS_Mganadas3", defrec);
            spmanper3 = settings.getInt(pl + "RecordsS_Mperdidas3", defrec);
        }
        // Starts a chain pass only for a named player who differs from the stored one while the
        // chain is unfinished; rpl false suppresses this.
        if (!pl.equals("") && !pl.equals(oplayer) && initcpu != numrec && rpl)
            actualizacpu();
    }

    /**
     * Entry point once an account is signed in; onCreate, onResume and the silent sign-in callback
     * call it. It either prepares a fresh chain at step 0 or resumes the chain at the current
     * step.
     */
    public void Connected() {
        SharedPreferences settings = getSharedPreferences("Corazones", MODE_PRIVATE);
        // Loads the anonymous copy so totals exist before the asynchronous player lookup returns.
        if (initcpu == 0)
            cargarecords(settings,"", true);
        // Set before any asynchronous work, so an onResume arriving meanwhile does not call
        // Connected a second time.
        conectado = true;
        // Achievement and sign-in popups are drawn over the activity's content view at the top
        // centre.
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Cleared before the lookup. Until it succeeds, guardrecords writes only the anonymous
        // keys and starts no server request.
        cplayer = "";
        cplayern = "";
        // Server state is forgotten until getSQL and getSQL2 report again for the player found
        // below.
        sqldat = false;
        sqldat2 = 0;
        Depuracion("cplayer_vac");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Without the games scopes the player is never fetched, so cplayer stays empty and no
        // server task starts.
        if (GoogleSignIn.hasPermissions(
                account,
                signInOptions.getScopeArray())) {
            Games.getPlayersClient(this, account);
            Games.getPlayersClient(this, account).getCurrentPlayer()
                    .addOnSuccessListener(
                            new OnSuccessListener<Player>() {
                                @Override
                                public void onSuccess(Player player) {
                                    // Runs on the main thread once the lookup succeeds, which may
                                    // happen after the rest of Connected has already run.
                                    cplayer = player.getPlayerId();
                                    cplayern = player.getDisplayName();
                                    Depuracion("cplayer:"+initcpu);
                                    // Reloads and queries the server only before the chain has
                                    // started or after it has finished, so a lookup arriving in
                                    // the middle of the chain does not overwrite totals being
                                    // merged.
                                    if (initcpu==0 || initcpu==numrec)
                                    {
                                        // cargarecords runs before the new id is stored, so it
                                        // still compares pl with the previous player's id.
                                        cargarecords(settings,cplayer, true);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("cplayer", cplayer);
                                        editor.commit();
                                        // getSQL's completion decides whether the leaderboard
                                        // chain starts: only when it did not take server totals
                                        // and initcpu is still 0.
                                        new getSQL(recordutils.this).execute(cplayer);
                                        new getSQL2(recordutils.this).execute(cplayer);
                                    }
                                }
                            });
        }
        // Prepares a fresh chain at step 0; the chain itself is started by getSQL's onPostExecute.
        // When initcpu is above 0, recactl instead resumes the current step with its list loader.
        if (initcpu==0)
        {
            initcpu=0;
            leido = -1;
            // pnpar counts only when positive. With pnpar 3, ppargan 2 and pparper 1, ppcpu is 6;
            // with pnpar 0 it is 3.
            if (pnpar>0)
                ppcpu=pnpar+ppargan+pparper;
            else
                ppcpu=ppargan+pparper;
            // The hand amounts are added without that guard.
            pmcpu=pnman+pmangan+pmanper;
            // The lower-kept and higher-kept fields of the ao set start at their sentinels for the
            // new pass.
            aomejman = 500;
            aomejpar = 500;
            aoperman = -500;
            aoperpar = -500;
            // A fresh retry budget for step 0.
            reintentos=0;
        }
        else
            recactl();
    }
    /**
     * Per-mode counters for suffixes 0 to 3. They are filled from preferences or getSQL2 and sent
     * by actSQL2 and guardSQL2; the leaderboard chain does not touch them.
     */
    static int npar0=0, nman0=0, pargan0=0, parper0=0, mangan0=0,manper0=0,npar1=0, nman1=0, pargan1=0, parper1=0, mangan1=0,manper1=0;
    static int npar2=0, nman2=0, pargan2=0, parper2=0, mangan2=0,manper2=0,npar3=0, nman3=0, pargan3=0, parper3=0, mangan3=0,manper3=0;
    /**
     * Step 0 list loader: a one-entry page centred on the player from the current collection, with
     * a forced reload so a cached page is not reused.
     */
    private void lPJ_CPU() { //PARTIDAS JUGADAS CPU
        // The success listener is registered with the activity, which ties it to the activity's
        // lifecycle; the failure listener is not.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A message beginning with 26703 switches to the public collection and
                        // retries without counting an attempt.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) lPJ_CPU();
                        } else {
                            // Other failures are counted. A message beginning with 26504 on the
                            // maxreint-th failure is treated as "no data" only while npar still
                            // holds defrec.
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                // Passing (null, null, false, false) skips both read branches in
                                // processResultPJ_CPU. anpar stays 0, npar becomes pnpar, and the
                                // step can still submit and advance.
                                if (isSignedIn() && npar == defrec) processResultPJ_CPU(null, null, false, false);
                            } else if (isSignedIn() && reintentos < maxreint) lPJ_CPU();
                            else tim();
                        }
                    }
                });
    }

    /**
     * Step 0 single-player loader from the public collection. It is used when the centred page
     * starts with another player and by the timer resume; a null result or a failure is counted
     * like a list failure.
     */
    private void iPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A non-null wrapper may still hold no score; processResultPJ_CPU checks
                        // get() for that.
                        if (leaderboardScoreAnnotatedData != null)
                            processResultPJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        else {
                            // Only reintentos limits these retries; online is not consulted here.
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) iPJ_CPU();
                            else tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iPJ_CPU();
                        else tim();
                    }
                });

    }

    /**
     * Called after every step with initcpu already advanced, and from getSQL and getSQL2. At
     * numrec it finishes the pass according to leido; at minrec with leido 0 it corrects the
     * played counts; at other steps it only resets the retry count.
     */
    public void actualizacpu() {
        // Gives the step that follows a full retry budget.
        reintentos=0;
        // Skipped when sqldat is true, since server totals then replace the leaderboard pass.
        if (initcpu==numrec && !sqldat) {
            Depuracion("init10:" + leido);
            // The first read happened after step 0, so the whole chain runs again from step 0 with
            // leido 0, and every step then treats its values as already read.
            if (leido > 0) {
                initcpu = 0;
                reintentos = 0;
                leido = 0;
                try {
                    lPJ_CPU();
                } catch (SecurityException e) {
                    desconectabotones();
                }
            } else {
                // Every step since step 0 could rely on a read. Pending amounts are submitted, and
                // guardrecords(true) may push the totals to the server.
                if (leido==0){ // se sincroniza con google
                    actpend();
                    guardrecords(true);
                }
                else if (leido == -1) {
                    SharedPreferences prefe = getSharedPreferences("Corazones", Context.MODE_PRIVATE);
                    cargarecords(prefe, cplayer, false);
                }
            }
        }
        else
            if (initcpu == minrec && leido==0) // ajusta partidas y manos jugadas a ganadas + perdidas
            {
                // Played counts never fall below won plus lost. For example, pargan 40, parper 35,
                // npar 70 and anpar 70 give pnpar 5 and npar 75; hands are corrected the same way.
                if (npar<pargan+parper) {
                    pnpar=pargan+parper-anpar;
                    npar=pargan+parper;
                }
                if (nman<mangan+manper) {
                    pnman=mangan+manper-anman;
                    nman=mangan+manper;
                }
                // Needs more wins than losses over at least 100 games played.
                if (pargan>parper && npar>=100 && isSignedIn())
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                // Submits what became pending and saves without a server push, since the chain is
                // not finished.
                actpend();
                guardrecords(false);
            }
    }
    /**
     * Submits each total whose pending marker shows a change and then resets the marker. Counts
     * are pending when positive, lower-kept values when not 500, and higher-kept values when not
     * -500.
     */
    protected void actpend() {
        // With no signed-in account every marker stays set for a later call.
        if (isSignedIn()) {
            // For counts the merged total is sent, not the pending amount.
            if (pnpar > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }
            if (ppargan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }
            if (pparper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }

            if (pnman > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }
            if (pmangan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }
            if (pmanper > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }
            // For lower-kept and higher-kept values the pending value itself is sent, not the
            // merged field.
            if (pmejpar100 != 500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejpar100);
                pmejpar100 = 500;
            }
            if (pmejpar50 != 500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida50_cpu), pmejpar50);
                pmejpar50 = 500;
            }

            if (pmejman != 500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                pmejman = 500;
            }

            if (pperpar100 != -500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida_cpu), pperpar100);
                pperpar100 = -500;
            }

            if (pperpar50 != -500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida50_cpu), pperpar50);
                pperpar50 = -500;
            }

            if (pperman != -500) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                pperman = -500;
            }
            // nlunas follows the count rule: the total is sent while pnlunas is positive.
            if (pnlunas>0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lunas), nlunas);
                pnlunas=0;
            }
        }
    }

    /**
     * Merges server deltas into totals the server has just returned, and writes the result back
     * with actSQL if anything changed.
     */
    protected void actpendSQL() {
        boolean changed=false;
        // Counts add up. A server npar of 50 with spnpar 2 becomes 52.
        if (spnpar>0) {
            npar+=spnpar;
            changed=true;
        }
        if (sppargan>0) {
            pargan+=sppargan;
            changed=true;
        }
        if (spparper>0) {
            parper+=spparper;
            changed=true;
        }
        if (spnman>0) {
            nman+=spnman;
            changed=true;
        }
        if (spmangan>0) {
            mangan+=spmangan;
            changed=true;
        }
        if (spmanper>0) {
            manper+=spmanper;
            changed=true;
        }
        // A 500 delta means none pending and never replaces the total. Otherwise the smaller value
        // wins: server 12 with delta 8 gives 8, and with delta 15 it stays 12.
        if (spmejpar100!=500 && spmejpar100<mejpar100) {
            mejpar100=spmejpar100;
            changed=true;
        }
        if (spmejpar50!=500 && spmejpar50<mejpar50) {
            mejpar50=spmejpar50;
            changed=true;
        }
        if (spmejman!=500 && spmejman<mejman) {
            mejman=spmejman;
            changed=true;
        }
        // Higher-kept values take the larger one, with -500 meaning no delta.
        if (spperpar100!=-500 && spperpar100>perpar100) {
            perpar100=spperpar100;
            changed=true;
        }
        if (spperpar50!=-500 && spperpar50>perpar50) {
            perpar50=spperpar50;
            changed=true;
        }
        if (spperman!=-500 && spperman>perman) {
            perman=spperman;
            changed=true;
        }
        // Moons add up like the other counts.
        if (spnlunas>0) {
            nlunas+=spnlunas;
            changed=true;
        }
        // The sp deltas stay set until actSQL is answered "1", so after a failed write the next
        // server read gets the same deltas added again.
        if (changed) {
            actSQL tarea=new actSQL();
            tarea.execute(cplayer);
        }
    }

    /**
     * Same merge for the per-mode counters, done only while signed in. When getSQL2 found no
     * server row (sqldat2 1), the deltas are added onto the locally loaded counters instead.
     */
    protected void actpendSQL2() {
        boolean changed=false;
        // Signed out, no delta is applied and nothing is sent.
        if (isSignedIn()) {
            if (spnpar0 > 0) {
                npar0 += spnpar0;
                changed=true;
            }
            if (spnpar1 > 0) {
                npar1 += spnpar1;
                changed=true;
            }
            if (spnpar2 > 0) {
                npar2 += spnpar2;
                changed=true;
            }
            if (spnpar3 > 0) {
                npar3 += spnpar3;
                changed=true;
            }
            if (sppargan0 > 0) {
                pargan0 += sppargan0;
                changed=true;
            }
            if (spparper0 > 0) {
                parper0 += spparper0;
                changed=true;
            }
            if (sppargan1 > 0) {
                pargan1 += sppargan1;
                changed=true;
            }
            if (spparper1 > 0) {
                parper1 += spparper1;
                changed=true;
            }
            if (sppargan2 > 0) {
                pargan2 += sppargan2;
                changed=true;
            }
            if (spparper2 > 0) {
                parper2 += spparper2;
                changed=true;
            }
            if (sppargan3 > 0) {
                pargan3 += sppargan3;
                changed=true;
            }
            if (spparper3 > 0) {
                parper3 += spparper3;
                changed=true;
            }
            if (spnman0 > 0) {
                nman0 += spnman0;
                changed=true;
            }
            if (spnman1 > 0) {
                nman1 += spnman1;
                changed=true;
            }
            if (spnman2 > 0) {
                nman2 += spnman2;
                changed=true;
            }
            if (spnman3 > 0) {
                nman3 += spnman3;
                changed=true;
            }
            if (spmangan0 > 0) {
                mangan0 += spmangan0;
                changed=true;
            }
            if (spmanper0 > 0) {
                manper0 += spmanper0;
                changed=true;
            }
            if (spmangan1 > 0) {
                mangan1 += spmangan1;
                changed=true;
            }
            if (spmanper1 > 0) {
                manper1 += spmanper1;
                changed=true;
            }
            if (spmangan2 > 0) {
                mangan2 += spmangan2;
                changed=true;
            }
            if (spmanper2 > 0) {
                manper2 += spmanper2;
                changed=true;
            }
            if (spmangan3 > 0) {
                mangan3 += spmangan3;
                changed=true;
            }
            if (spmanper3 > 0) {
                manper3 += spmanper3;
                changed=true;
            }
            // Any change is sent with actSQL2, whose "1" reply clears these deltas.
            if (changed) {
                actSQL2 tarea=new actSQL2();
                tarea.execute(cplayer);
            }
        }
    }
    /**
     * Reaction to a SecurityException from the games clients: sign out if an account is signed in.
     */
    protected void desconectabotones() {
        if (isSignedIn())
            signOut();
    }

    /**
     * Signs out through a fresh client for the default games options; the completion listener does
     * nothing with the result.
     */
    protected void signOut() {
        GoogleSignInClient gc = GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        gc.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }
    /**
     * Step 4 list loader, with the same failure rules as step 0; its no-data path requires mangan
     * still at defrec.
     */
    private void lMG_CPU() { // MANOS GANADAS
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()    {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                processResultMG_CPU(leaderboardScoresAnnotatedData ,null, true,false);
            }
        }).    addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The collection switch is static, so it also affects every later step's list
                // load.
                if (e.getMessage().startsWith(Integer.toString(26703)))    {
                    Depuracion("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) lMG_CPU();
                } else {
                    // Only these counted failures end in the timer or the no-data path.
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        Depuracion("no_data:"+isSignedIn());
                        if (isSignedIn() && mangan==defrec ) processResultMG_CPU(null,null,false,false);
                    }
                    else
                        if (isSignedIn() && reintentos < maxreint)   lMG_CPU();
                        else tim();
                }
            }
        });
    }

    /**
     * Step 4 single-player loader, used after a page that starts with another player and by the
     * timer resume.
     */
    private void iMG_CPU()    {      // MANOS GANADAS
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()    {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // The null check covers only the wrapper; processResultMG_CPU checks get()
                        // for a missing score.
                        if (leaderboardScoreAnnotatedData != null)
                            processResultMG_CPU(null,leaderboardScoreAnnotatedData,false,true);
                        else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) iMG_CPU();
                            else tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener()    {
                    @Override
                    public void onFailure(Exception e)    {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) iMG_CPU();
                        else tim();
                    }
                });

    }
    /**
     * Step 3: hands played are rebuilt from the leaderboard value plus the pending hands.
     */
    private void processResultMJ_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> scores,
                                     final AnnotatedData<LeaderboardScore> playerScore,
                                     boolean esglobal,boolean escent) {
        try {
            // A result for another step only releases its buffer at the end of the method.
            if (initcpu==3) {
                // A null list from a list load counts as a failure, and escent chooses which
                // loader retries. Past maxreint the timer takes over unless online is set.
                if ((scores == null && esglobal)) {
                    if (escent) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) iMJ_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMJ_CPU();
                        else tim();
                    }
                } else {
                    // anman restarts at 0, so an empty page or a missing score leaves nman equal
                    // to pnman.
                    anman = 0;
                    if (esglobal) {
                        // An empty page leaves leido unchanged.
                        if (scores.get().getScores().getCount() > 0) {
                            // la primera puntuación no es del jugador actual
                            if (!scores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Falls back to the single-player load and returns before initcpu
                                // moves, so the same step is tried again.
                                if (isSignedIn()) iMJ_CPU();
                                scores.get().release();
                                return;
                            }
                            // The leaderboard value is taken as it is; the pending amount is added
                            // below.
                            anman = (int) scores.get().getScores().get(0).getRawScore();
                            // Only the first read in the pass records its step.
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else if (escent) {
                        // Here leido is set even when the player has no score.
                        if (playerScore.get() != null) {
                            anman = (int) playerScore.get().getRawScore();
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // A leaderboard value of 120 with pnman 4 gives nman 124.
                    nman = anman + pnman;
                    // Submits only with pending hands and either some earlier read or no
                    // leaderboard value, so an unread leaderboard is never overwritten with a
                    // stored total.
                    if (pmcpu>0 && (leido!=-1 || nman==pnman) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                        // anman is raised to the submitted total, so actualizacpu's later
                        // difference counts only hands added after this submit.
                        if (nman>anman) anman=nman;
                        if (pnman>0) {
                            pnman=0;
                            // The cleared pending amount is saved at once, so a restart does not
                            // submit it twice.
                            guardrecords(false);
                        }
                    }
                    // Advancing before actualizacpu lets it act on the finished step and reset the
                    // retry count for the next loader.
                    initcpu++;
                    actualizacpu();
                    // Next step: hands won.
                    if (isSignedIn()) lMG_CPU();
                }
            }
            // The list is released even when initcpu did not match.
            if (esglobal && scores != null) scores.get().release();
        } catch (SecurityException se) {
            desconectabotones();
        }
    }

    /**
     * Step 4: hands won become the pending hands plus the leaderboard value.
     */
    private void processResultMG_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


            // Results for other steps fall through to the release below.
            if (initcpu==4) {

                // A null list from a list load is retried, or handed to the timer once the retries
                // are used up.
                if (leaderboardScores == null && isLM) {
                    if (pers) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMG_CPU();
                        } else {
                            tim();
                        }

                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMG_CPU();
                        } else {
                            tim();
                        }

                    }

                } else {

                    // previo is restored if the page belongs to someone else, undoing the reset
                    // below.
                    int previo = mangan;

                    // After some step has read, mangan starts from the pending amount alone, so an
                    // empty page yields just the pending hands; before any read the stored total
                    // is kept.
                    if (leido != -1) {
                        mangan = pmangan;
                    }
                    // isLM marks a list result; pers marks a single-player result; both false is
                    // the no-data path.
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Restored before falling back, so the pending-only value set
                                // above does not survive.
                                mangan = previo;

                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                leaderboardScores.get().release();
                                return;
                            }
                            // pmangan 2 and a leaderboard value of 50 give 52.
                            mangan = pmangan + (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else {
                        if (pers) {
                            if (leaderboardScore.get() != null) {
                                mangan = pmangan + (int) leaderboardScore.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    }
                    // Same guard as the other hand steps: pending hands, plus a read or a value
                    // equal to the pending amount.
                    if (pmcpu > 0 && (leido != -1 || mangan == pmangan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);

                            // Clears and saves the pending amount only when something was pending.
                            if (pmangan > 0) {
                                pmangan = 0;
                                guardrecords(false);
                            }
                        }
                    }

                    // Advancing here is what lets a late duplicate callback for step 4 be ignored.
                    initcpu += 1;
                    actualizacpu();

                    // Waits for a confirmed read, so stored totals alone do not unlock the
                    // achievement.
                    if (mangan > 0) {
                        if (isSignedIn()&&leido!=-1) {
                            Games.getAchievementsClient(this,
                                    GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_mano));
                        }
                    }

                    // Next step: hands lost.
                    if (isSignedIn()) {
                        lMP_CPU();
                    }
                }
            }

            // The list buffer is released at the end whether or not the step acted.
            if (isLM && leaderboardScores != null) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Step 12, the last one. No loader follows; once initcpu reaches numrec, actualizacpu decides
     * how the pass ends.
     */
    private void processResultLunas_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                        AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


            // Nothing happens for a result that arrives at another step, apart from the release at
            // the end.
            if (initcpu == 12) {

                if (leaderboardScores == null && isLM) {
                    if (pers) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iLunas_CPU();
                        } else {
                            tim();
                        }
                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lLunas_CPU();
                        } else {
                            tim();
                        }


                    }
                } else {

                    // previo undoes the reset below if the page belongs to another player.
                    int previo = nlunas;

                    // After a read elsewhere, an empty page leaves just the pending moons.
                    if (leido != -1) {
                        nlunas = pnlunas;
                    }
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                nlunas = previo;

                                if (isSignedIn()) {
                                    iLunas_CPU();
                                }
                                leaderboardScores.get().release();
                                return;
                            }
                            // pnlunas 1 and a leaderboard value of 4 give 5.
                            nlunas = pnlunas + (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else {
                        if (pers) {
                            if (leaderboardScore.get() != null) {
                                nlunas = pnlunas + (int) leaderboardScore.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }

                        }
                    }
                    // Unlike the other count steps, submission depends on pnlunas itself rather
                    // than on ppcpu or pmcpu.
                    if (pnlunas > 0 && (leido != -1 || nlunas == pnlunas)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_lunas), nlunas);

                            // Cleared and saved right after submitting, with no extra check on its
                            // value.
                            pnlunas = 0;
                            guardrecords(false);
                        }
                    }

                    // initcpu becomes numrec here, and actualizacpu then finishes the pass.
                    initcpu += 1;
                    actualizacpu();

                    // Unlocked only after a confirmed read with at least one moon.
                    if (nlunas > 0) {
                        if (isSignedIn()&&leido!=-1) {
                            Games.getAchievementsClient(this,
                                    GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_luna));
                        }
                    }
                }
            }

            if (isLM && leaderboardScores != null) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Step 5 list loader; the no-data path requires manper still at defrec.
     */
    private void lMP_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            //En el caso de no tener amigos, vuelvo a buscar la información en la lista pública
                            Depuracion("no_friends:"+initcpu);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMP_CPU();
                            }
                        } else {

                            // Counted failures; the no-data path applies only on the maxreint-th
                            // one.
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // Runs processResultMP_CPU with both read branches skipped, so
                                // manper becomes what is pending or keeps its stored value.
                                if(isSignedIn() && manper==defrec) {
                                    processResultMP_CPU(null, null, false, false);
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lMP_CPU();
                                } else {
                                    tim();
                                }


                            }
                        }
                    }
                });

    }

    /**
     * Step 5 single-player loader, reached after a wrong-player page or from the timer.
     */
    private void iMP_CPU() {

        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A wrapper present but without a score still advances the step; only a
                        // null wrapper is retried.
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMP_CPU();
                            } else {
                                tim();
                            }


                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }


    /**
     * Step 6 list loader. The no-data path tests mejpar100 against the 500 sentinel, since this
     * value starts at 500 and not at defrec.
     */
    private void lMejP_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            //En el caso de no tener amigos, vuelvo a buscar la información en la lista pública
                            Depuracion("no_friends:"+initcpu);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMejP_CPU();
                            }
                        } else {

                            // Counting starts from the budget that actualizacpu reset when step 5
                            // ended.
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // Only a value still at 500 is treated as "nothing known"; a
                                // stored value stops the no-data path here.
                                if(isSignedIn() && mejpar100==500) {
                                    processResultMejP_CPU(null, null, false, false);
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lMejP_CPU();
                                } else {
                                    tim();
                                }


                            }
                        }
                    }
                });

    }

    /**
     * Step 6 single-player loader.
     */
    private void iMejP_CPU() {

        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejP_CPU();
                            } else {
                                tim();
                            }


                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }


    /**
     * Step 5: hands lost become the pending losses plus the leaderboard value.
     */
    private void processResultMP_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


            // Other steps only release the list.
            if (initcpu == 5) {

                if (leaderboardScores == null && isLM) {
                    if (pers) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMP_CPU();
                        } else {
                            tim();
                        }


                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lMP_CPU();
                        } else {
                            tim();
                        }

                    }
                } else {

                    // previo allows an undo if the page turns out to be another player's.
                    int previo = manper;
                    if (leido != -1) {
                        manper = pmanper;
                    }
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                manper = previo;

                                if (isSignedIn()) {
                                    iMP_CPU();
                                }
                                leaderboardScores.get().release();
                                return;
                            }
                            // pmanper 1 and a leaderboard value of 30 give 31.
                            manper = pmanper + (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else {
                        if (pers) {
                            if (leaderboardScore.get() != null) {
                                manper = pmanper + (int) leaderboardScore.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }

                        }
                    }
                    // Gated on pmcpu like the other hand steps.
                    if (pmcpu > 0 && (leido != -1 || manper == pmanper)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);

                            if (pmanper > 0) {
                                pmanper = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // After this increment initcpu equals minrec, so actualizacpu now corrects the
                    // played counts if leido is 0.
                    initcpu += 1;
                    actualizacpu();

                    // Next step: the lower-kept game value submitted to mejor_partida_cpu.
                    if (isSignedIn()) {
                        lMejP_CPU();
                    }

                }
            }

            if (isLM && leaderboardScores != null) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Step 1 list loader; the no-data path requires pargan still at defrec.
     */
    private void lPG_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            //En el caso de no tener amigos, vuelvo a buscar la información en la lista pública
                            Depuracion("no_friends:"+initcpu);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPG_CPU();
                            }
                        } else {

                            // Only counted failures can lead to the timer.
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // A stored pargan means the no-data path does not run.
                                if(isSignedIn() && pargan==defrec) {
                                    processResultPG_CPU(null, null, false, false);
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lPG_CPU();
                                } else {
                                    tim();
                                }


                            }
                        }
                    }
                });

    }

    /**
     * Step 1 single-player loader.
     */
    private void iPG_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPG_CPU();
                            } else {
                                tim();
                            }

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }


    /**
     * Step 2 list loader; the no-data path requires parper still at defrec.
     */
    private void lPP_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            //En el caso de no tener amigos, vuelvo a buscar la información en la lista pública
                            Depuracion("no_friends:"+initcpu);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPP_CPU();
                            }
                        } else {

                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // A stored parper stops the no-data path.
                                if(isSignedIn() && parper==defrec) {
                                    processResultPP_CPU(null, null, false, false);
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lPP_CPU();
                                } else {
                                    tim();
                                }


                            }
                        }
                    }
                });
    }

    /**
     * Step 2 single-player loader.
     */
    private void iPP_CPU() {
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPP_CPU();
                            } else {
                                tim();
                            }

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }


    /**
     * Step 0: games played are rebuilt as the leaderboard value plus pending games.
     */
    private void processResultPJ_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


            // Step 0 alone, so a late step-0 result arriving after the chain moved on does
            // nothing.
            if (initcpu == 0) {

                if (leaderboardScores == null && isLM) {
                    if (pers) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iPJ_CPU();
                        } else {
                            tim();
                        }

                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            lPJ_CPU();
                        } else {
                            tim();
                        }
                    }

                } else {

                    // anpar restarts at 0, so no read leaves npar equal to pnpar.
                    anpar = 0;
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                // No value needs restoring here, because npar is recomputed from
                                // anpar and pnpar every time.
                                if (isSignedIn()) {
                                    iPJ_CPU();
                                }

                                leaderboardScores.get().release();
                                return;
                            }
                            // The leaderboard value is taken as it is; pending games are added
                            // below.
                            anpar = (int) leaderboardScores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else {
                        if (pers) {
                            if (leaderboardScore.get() != null) {
                                anpar = (int) leaderboardScore.get().getRawScore();
                            }
                            if (leido == -1) {
                                leido = initcpu;
                            }

                        }
                    }
                    // A leaderboard value of 70 with pnpar 5 gives npar 75.
                    npar = anpar + pnpar;
                    // Submits while games are pending and there was a read, or there is no
                    // leaderboard value.
                    if (ppcpu > 0 && (leido != -1 || npar == pnpar)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);

                            // anpar is raised to the submitted total. With anpar 75 and later
                            // pargan + parper 78, actualizacpu then sets pnpar to 3 and npar to
                            // 78.
                            if (npar > anpar) {
                                anpar = npar;
                            }
                            // Clears and saves the pending games only once they are submitted.
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }

                    // Step 1 follows once actualizacpu has reset the retry count.
                    initcpu += 1;
                    actualizacpu();

                    // Next step: games won.
                    if (isSignedIn()) {
                        lPG_CPU();
                    }
                }
            }

            if (isLM && leaderboardScores != null) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    } // Actúa de pseudo-índice para la creación en cadena
    // Además determina para que récord se hace el cálculo en curso.

    private void lMJ_CPU(){ // Obtener MJ récord CPU
        // Step 3 list loader; its no-data path requires nman still at defrec.
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_manos_jugadas_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()) lMJ_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    // The no-data path runs only on the exact failure that uses up the budget.
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // Both flags false means processResultMJ_CPU reads nothing and nman
                        // becomes pnman.
                        if(isSignedIn()&&(nman==defrec)){
                            processResultMJ_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lMJ_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    /**
     * Step 3 single-player loader, reached after a wrong-player page or from the timer.
     */
    private void iMJ_CPU(){ // Obtener MJ récord CPU para el jugador
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_manos_jugadas_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                // A null wrapper is retried; a wrapper without a score is handled in
                // processResultMJ_CPU.
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMJ_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMJ_CPU(); // Algún error se puede haber producido aquí.
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMJ_CPU(); // Una situación inesperada
                else tim(); //Error inesperado
            }
        });
    }

//######################### PARTIDAS GANADAS  ##########################

    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        // Step 1: games won become the pending wins plus the leaderboard value. swl marks a list
        // result, swi a single-player one; both false is the no-data path.
        try{
            // Only step 1 acts.
            if(initcpu==1){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iPG_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lPG_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // ganc keeps the current value so it can be restored after a wrong-player
                    // page.
                    int ganc=pargan;
                    if(leido!=-1) pargan=ppargan; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                pargan=ganc;
                                if(isSignedIn()) iPG_CPU();//Obtenerlo en solitario
                                dataL.get().release();
                                return;
                            }else{ // Es el jugador correcto
                                // ppargan 1 and a leaderboard value of 30 give 31.
                                pargan=(int)(ppargan+dataL.get().getScores().get(0).getRawScore());
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            // With no stored score for the player, pargan keeps its value but the
                            // read still counts.
                            if(dataI.get()!=null) pargan=(int)(ppargan+dataI.get().getRawScore());
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    if((ppcpu>0)&&((leido!=-1)||(pargan==ppargan))){//Si se ha leído, o es correcto el cero
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu),pargan);
                            if(ppargan>0){
                                ppargan=0; //Reinicialización del contador tras el envío.
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // After a confirmed read, sets the incremental achievement's step count to the
                    // games-won total.
                    if(pargan>0&&isSignedIn()&&leido!=-1){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas), pargan);
                    }
                    // Next step: games lost.
                    if(isSignedIn()) lPP_CPU();
                }
            }
            // Every list that arrived is released, here or before the early return above, including
            // when initcpu did not match, because the score buffer holds its data until released.
            if(swl && dataL!=null) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

//############################# PARTIDAS PERDIDAS ########################

    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        // Step 2: games lost become the pending losses plus the leaderboard value, with the same
        // flag meanings as step 1.
        try{
            // Only step 2 acts.
            if(initcpu==2){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iPP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lPP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // per keeps the current value for the wrong-player undo.
                    int per=parper;
                    if(leido!=-1) parper=pparper; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                parper=per;
                                if(isSignedIn()) iPP_CPU();//Obtenerlo en solitario
                                dataL.get().release();
                                return;
                            }else{ // Es el jugador correcto
                                // pparper 2 and a leaderboard value of 18 give 20.
                                parper=(int)(pparper+dataL.get().getScores().get(0).getRawScore());
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            if(dataI.get()!=null) parper=(int)(pparper+dataI.get().getRawScore());
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    // Gated on ppcpu like the other game steps.
                    if((ppcpu>0)&&((leido!=-1)||(parper==pparper)) ){ //Si se ha leído, o es correcto el cero
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                            if(pparper>0){
                                pparper=0; //Reinicialización del contador tras el envío.
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: hands played.
                    if(isSignedIn()) lMJ_CPU();
                }
            }
            if(swl && dataL!=null) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

//#######################################################################

    private void lMejP50_CPU(){ // Obtener Mejor partida 50 CPU
        // Step 7 list loader. The no-data path tests mejpar50 against 500, its "nothing known"
        // sentinel.
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_partida50_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP50_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()) lMejP50_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    // Like the other loaders, a 26504 failure before the budget is used up is
                    // retried.
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // Both flags false then leaves mejpar50 as it is and submits the pending
                        // value if one exists.
                        if(isSignedIn()&&(mejpar50==500)){
                            processResultMejP50_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lMejP50_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    /**
     * Step 7 single-player loader.
     */
    private void iMejP50_CPU(){ // Obtener Mejor partida 50 para el jugador
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_partida50_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMejP50_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMejP50_CPU(); // Algún error se puede haber producido aquí.
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMejP50_CPU(); // Una situación inesperada
                else tim(); //Error inesperado
            }
        });
    }

    /**
     * Step 7: keeps the smaller of the leaderboard value and the pending value, then submits the
     * pending one.
     */
    private void processResultMejP50_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            // Only step 7 acts.
            if(initcpu==7){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iMejP50_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lMejP50_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // mp50 is restored if the page belongs to another player.
                    int mp50=mejpar50;
                    if(leido!=-1) mejpar50=pmejpar50; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                mejpar50=mp50;
                                if(isSignedIn()) iMejP50_CPU();//Obtenerlo en solitario
                                dataL.get().release();
                                return;
                            }else{ // Es el jugador correcto
                                // A read replaces the value only when it is below the pending one:
                                // pending 15 and read 9 give 9; pending 500 (none) and read 30
                                // give 30.
                                int ult=(int)dataL.get().getScores().get(0).getRawScore();
                                if(ult<pmejpar50) mejpar50=ult;
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            // A missing score still marks the read, so the thresholds and the
                            // submission below can apply.
                            if(dataI.get()!=null){
                                int ult=(int)dataI.get().getRawScore();
                                if(ult<pmejpar50) mejpar50=ult;
                            }
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    // Thresholds use the merged mejpar50, so a pending value alone can unlock them
                    // once any read has happened.
                    if(leido!=-1){//Si se ha leído
                        if(isSignedIn()){
                            // 0, 5 and 10 here pair with 0, 10 and 20 at step 6.
                            if(mejpar50<=0){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                            }
                            if(mejpar50<=5){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));
                            }
                            if(mejpar50<=10){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));
                            }
                        }
                    }
                    // Sends the pending value itself, not the merged field.
                    if((pmejpar50!=500)&&((leido!=-1)||(mejpar50==pmejpar50))){//Si se ha leído, o último valor=mejor valor
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida50_cpu),pmejpar50);
                            // The sentinel marks nothing pending, so actpend will not send it
                            // again.
                            pmejpar50=500; //Reinicialización del valor tras el envío.
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: the lower-kept hand value.
                    if(isSignedIn()) lMejM_CPU();
                }
            }
            if(swl && dataL!=null) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

    /**
     * Step 8 list loader; the no-data path tests mejman against 500.
     */
    private void lMejM_CPU(){ // Obtener Mejor mano CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_mano_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()) lMejM_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // Runs processResultMejM_CPU with proc left at 500, so no hand achievement
                        // unlocks from that path.
                        if(isSignedIn()&&(mejman==500)){
                            processResultMejM_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lMejM_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    /**
     * Step 8 single-player loader.
     */
    private void iMejM_CPU(){
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_mano_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMejM_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                else tim(); //Error inesperado
            }
        });
    }

    /**
     * Step 6: keeps the smaller of the leaderboard and pending values, then submits the pending
     * one.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            // Only step 6 acts.
            if(initcpu==6){
                if((dataL==null)&& swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iMejP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lMejP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // mj100 is restored if the page belongs to another player.
                    int mj100=mejpar100;
                    if(leido!=-1) mejpar100=pmejpar100; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                mejpar100=mj100;
                                if(isSignedIn()) iMejP_CPU();//Obtenerlo en solitario
                                dataL.get().release();
                                return;
                            }else{ // Es el jugador correcto
                                int ult=(int)dataL.get().getScores().get(0).getRawScore();
                                // Pending 500 (none) and read 14 give 14; pending 12 and read 14
                                // keep 12.
                                if(ult<pmejpar100) mejpar100=ult;
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            if(dataI.get()!=null){
                                int ult=(int)dataI.get().getRawScore();
                                if(ult<pmejpar100) mejpar100=ult;
                            }
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    // Thresholds 0, 10 and 20 apply to the merged value after a confirmed read.
                    if(leido!=-1){//Si se ha leído
                        if(isSignedIn()){
                            if(mejpar100<=0){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                            }
                            if(mejpar100<=10){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));
                            }
                            if(mejpar100<=20){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));
                            }
                        }
                    }
                    // A value still equal to pending is sent even without a read.
                    if((pmejpar100!=500)&&((leido!=-1)||(mejpar100==pmejpar100))){//Si se ha leído, o último valor=mejor valor
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida_cpu),pmejpar100);
                            pmejpar100=500; //Reinicialización del valor tras el envío.
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: step 7.
                    if(isSignedIn()) lMejP50_CPU();
                }
            }
            if(swl && dataL!=null) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

    /**
     * Step 9 list loader. The no-data path tests perpar100 against -500, the sentinel of
     * higher-kept values.
     */
    private void lPerP_CPU(){ // Obtener Peor partida CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_peor_partida_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()) lPerP_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // A stored value stops the no-data path.
                        if(isSignedIn()&&(perpar100==-500)){
                            processResultPerP_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lPerP_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    /**
     * Builds the sign-in options and client, then connects at once when an account is already
     * signed in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before Connected, which reads the scope array.
        signInOptions =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // Not signed in: nothing is loaded here beyond what onStart did.
        if (isSignedIn() == true) {
            Connected();
        }
        Depuracion("cplayer_onC" + cplayer);
    }

    /**
     * Tries a silent sign-in only when the last account lacks the games scopes; on success it
     * connects unless a connection is already marked.
     */
    protected void signInSilently() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // With the scopes already granted, nothing is done.
        if (!GoogleSignIn.hasPermissions(signedInAccount,
                signInOptions.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                    signInOptions);
            // The listener is registered with the activity, so the callback is tied to its
            // lifecycle.
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            // A failed silent sign-in is left as it is; the next onResume tries
                            // again while initcpu is above 0.
                            if (task.isSuccessful()) {
                                GoogleSignInAccount signedInAccount = task.getResult();
                                if (isSignedIn() == true) {
                                    if (conectado == false) Connected();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reconnects on each resume. Signed out, a silent sign-in is attempted only once a chain has
     * started.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Signed in but not marked connected, for example after onPause.
        if (isSignedIn() == true) {
            if (conectado == false) Connected();
        } else if (initcpu > 0)
            signInSilently();

    }

    /**
     * Step 8: keeps the smaller of the leaderboard and pending values, and unlocks hand
     * achievements from the value read.
     */
    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        // sc holds the current value for the wrong-player undo.
        int sc;
        // proc stays 500 when nothing was read, so the hand achievements need an actual
        // leaderboard or player value.
        int proc = 500;
        try {
            // Only step 8 acts.
            if (initcpu == 8) {
                if (resp_amigos == null && get_friends) {
                    if (get_player) {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            iMejM_CPU();
                        } else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            lMejM_CPU();
                        } else tim();
                    }
                } else {
                    // With some earlier read, mejman starts from the pending value.
                    sc = mejman;
                    if (leido != -1) mejman = pmejman;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            // The page's first entry must be this player.
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                if (proc < pmejman) mejman = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                // The undo keeps the stored value while the single-player load is
                                // retried.
                                mejman = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iMejM_CPU(); // lo consulto al sistema
                                resp_amigos.get().release();
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            // A missing score leaves proc at 500.
                            if (player_score.get() != null) {
                                proc = (int) player_score.get().getRawScore();
                                if (proc < pmejman) mejman = proc;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // Thresholds compare proc, the value read, not the merged mejman.
                    if (leido != -1) {
                        if (proc == 0 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_0_points_in_a_hand));
                        }
                        // A read of 3 unlocks the 3- and 5-point achievements but not the 0-point
                        // one.
                        if (proc <= 3 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_3_points_in_a_hand));
                        }
                        if (proc <= 5 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_5_points_in_a_hand));
                        }
                    }
                    // Sends the pending value, then resets it to its sentinel.
                    if (pmejman != 500 && (leido != -1 || mejman == pmejman)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                            pmejman = 500;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: step 9.
                    if (isSignedIn() == true) lPerP_CPU();
                }
            }
            if (get_friends && resp_amigos != null) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /////////////

    private void iPerP_CPU() {
        // Step 9 single-player loader.
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        // Only a null wrapper is retried.
                        if (annotatedData != null) {
                            processResultPerP_CPU(null, annotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() == true && reintentos < maxreint) {
                                iPerP_CPU();
                            } else tim();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() == true && reintentos < maxreint) {
                    iPerP_CPU();
                } else tim();
            }
        });
    }

    /**
     * Step 9: keeps the larger of the leaderboard and pending values, then submits the pending
     * one.
     */
    private void processResultPerP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
            // Only step 9 acts.
            if (initcpu == 9) {
                if (resp_amigos == null && get_friends) {
                    if (get_player) {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            iPerP_CPU();
                        } else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            lPerP_CPU();
                        } else tim();
                    }
                } else {
                    // sc keeps the current value for the wrong-player undo.
                    sc = perpar100;
                    if (leido != -1) perpar100 = pperpar100;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // A read replaces the value only when it is above the pending one:
                                // pending -500 (none) and read 40 give 40; pending 55 and read 40
                                // keep 55.
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                if (proc > pperpar100) perpar100 = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perpar100 = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerP_CPU(); // lo consulto al sistema
                                resp_amigos.get().release();
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            if (player_score.get() != null) {
                                int proc = (int) player_score.get().getRawScore();
                                // Same comparison for a single-player result.
                                if (proc > pperpar100) perpar100 = proc;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // The sentinel marks nothing pending; a value still equal to pending is sent
                    // even without a read.
                    if (pperpar100 != -500 && (leido != -1 || perpar100 == pperpar100)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_partida_cpu), pperpar100);
                            pperpar100 = -500;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: step 10.
                    if (isSignedIn() == true) lPerP50_CPU();
                }
            }
            if (get_friends && resp_amigos != null) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /////////////////

    private void iPerP50_CPU() {
        // Step 10 single-player loader.
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida50_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null) {
                            processResultPerP50_CPU(null, annotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() == true && reintentos < maxreint) {
                                iPerP50_CPU();
                            } else tim();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() == true && reintentos < maxreint) {
                    iPerP50_CPU();
                } else tim();
            }
        });
    }

    /**
     * Step 10 list loader. The no-data path tests perpar50 against -500.
     */
    private void lPerP50_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida50_cpu),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP50_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn() == true) {
                                lPerP50_CPU();
                            }
                        } else {
                            reintentos++;
                            // The 26504 case is reached only on the failure that uses up the
                            // budget.
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
                                    // A stored value stops the no-data path.
                                    if (perpar50 == -500) {
                                        processResultPerP50_CPU(null, null, false, false);
                                    }
                                }
                            } else {
                                if (isSignedIn() == true && reintentos < maxreint) {
                                    lPerP50_CPU();
                                } else tim();
                            }
                        }
                    }
                });
    }

    /**
     * Step 10: keeps the larger of the leaderboard and pending values, then submits the pending
     * one.
     */
    private void processResultPerP50_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
            // Only step 10 acts.
            if (initcpu == 10) {
                if (resp_amigos == null && get_friends) {
                    if (get_player) {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            iPerP50_CPU();
                        } else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            lPerP50_CPU();
                        } else tim();
                    }
                } else {
                    // sc allows the undo after a wrong-player page.
                    sc = perpar50;
                    if (leido != -1) perpar50 = pperpar50;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                // Pending -500 and read 60 give 60.
                                if (proc > pperpar50) perpar50 = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perpar50 = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerP50_CPU(); // lo consulto al sistema
                                resp_amigos.get().release();
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            if (player_score.get() != null) {
                                int proc = (int) player_score.get().getRawScore();
                                if (proc > pperpar50) perpar50 = proc;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // Sends the pending value and then resets it to -500.
                    if (pperpar50 != -500 && (leido != -1 || perpar50 == pperpar50)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_partida50_cpu), pperpar50);
                            pperpar50 = -500;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next step: step 11.
                    if (isSignedIn() == true) lPerM_CPU();
                }
            }
            if (get_friends && resp_amigos != null) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    //////////////////

    private void iPerM_CPU() {
        // Step 11 single-player loader.
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null) {
                            processResultPerM_CPU(null, annotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() == true && reintentos < maxreint) {
                                iPerM_CPU();
                            } else tim();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() == true && reintentos < maxreint) {
                    iPerM_CPU();
                } else tim();
            }
        });
    }

    /**
     * Step 11 list loader. The no-data path tests perman against -500.
     */
    private void lPerM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerM_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn() == true) {
                                lPerM_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
                                    // A stored value stops the no-data path.
                                    if (perman == -500) {
                                        processResultPerM_CPU(null, null, false, false);
                                    }
                                }
                            } else {
                                if (isSignedIn() == true && reintentos < maxreint) {
                                    lPerM_CPU();
                                } else tim();
                            }
                        }
                    }
                });
    }

    /**
     * Step 11: keeps the larger of the leaderboard and pending values, then submits the pending
     * one.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
            // Only step 11 acts.
            if (initcpu == 11) {
                if (resp_amigos == null && get_friends) {
                    if (get_player) {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            iPerM_CPU();
                        } else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && (reintentos < maxreint || online)) {
                            lPerM_CPU();
                        } else tim();
                    }
                } else {
                    // sc allows the undo after a wrong-player page.
                    sc = perman;
                    if (leido != -1) perman = pperman;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                // Pending -500 and read 26 give 26; pending 30 and read 26 keep
                                // 30.
                                if (proc > pperman) perman = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perman = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerM_CPU(); // lo consulto al sistema
                                resp_amigos.get().release();
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            if (player_score.get() != null) {
                                int proc = (int) player_score.get().getRawScore();
                                if (proc > pperman) perman = proc;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // Sends the pending value and then resets it to -500.
                    if (pperman != -500 && (leido != -1 || perman == pperman)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_mano_cpu), pperman);
                            pperman = -500;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Next and last step: moons.
                    if (isSignedIn() == true) lLunas_CPU();
                }
            }
            if (get_friends && resp_amigos != null) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    ///////////////

    private void iLunas_CPU() {
        // Step 12 single-player loader.
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_lunas), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null) {
                            processResultLunas_CPU(null, annotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() == true && reintentos < maxreint) {
                                iLunas_CPU();
                            } else tim();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() == true && reintentos < maxreint) {
                    iLunas_CPU();
                } else tim();
            }
        });
    }

    /**
     * Step 12 list loader. Its no-data path tests nlunas against 0, its load default.
     */
    private void lLunas_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_lunas),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultLunas_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn() == true) {
                                lLunas_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
                                    // A stored moon count stops the no-data path.
                                    if (nlunas == 0) {
                                        processResultLunas_CPU(null, null, false, false);
                                    }
                                }
                            } else {
                                if (isSignedIn() == true && reintentos < maxreint) {
                                    lLunas_CPU();
                                } else tim();
                            }
                        }
                    }
                });
    }

    /**
     * Cancels a pending resume, saves without a server push, and marks the activity disconnected
     * so the next onResume reconnects.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field as well lets a task run that is already starting see that it was
        // cancelled.
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        // forzar false: the server is not contacted from here.
        guardrecords(false);
        // The next onResume calls Connected again.
        conectado=false;
    }

    /**
     * Loads the anonymous copy before a chain has started; once a chain is under way the static
     * fields are kept as they are.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Initialize SharedPreferences
        SharedPreferences getPrefs = getSharedPreferences("Corazones", MODE_PRIVATE);
        // With initcpu above 0 the in-memory values may hold merges not yet saved, so they are not
        // reloaded.
        if (initcpu==0) {cargarecords(getPrefs, "", true);}
    }

    /**
     * The records server's URL. The "servidor" setting in "Corazones" (for example
     * "http://127.0.0.1:8080"), when present, takes the place of the URL's scheme and host; the
     * path stays.
     */
    String servidor(String url) throws java.net.MalformedURLException {
        // Read on each call, so a change to the setting takes effect on the next request.
        String servidor = getSharedPreferences("Corazones", MODE_PRIVATE).getString("servidor", null);
        // Only the path of url is kept when the setting is present, so any query or fragment in
        // url is left out.
        return servidor == null ? url : servidor + new URL(url).getPath();
    }

    /**
     * Debug log under the RecordsLog tag; separador is always empty, so the text is logged as
     * passed.
     */
    protected void Depuracion(String texto) {
        String separador;
        separador="";

        // Log.d output.
        Log.d("RecordsLog",separador + texto);

    }

    /**
     * Schedules one delayed resume of the current step, unless one is already pending.
     */
    private void tim() {

        // A pending timer means a resume is already on its way; another call does nothing.
        if (timer3 == null) {
            // Slower retry when the same record is still pending
            if (initcpu == antinit) {delay=61000;} else {delay=10000;}
            // A first stall at step 4 waits 10000 ms; a second stall at step 4 waits 61000 ms; a
            // stall at step 5 goes back to 10000.
            antinit=initcpu;
            Depuracion("itim:"+initcpu +" "+ antinit+" "+delay);
            // A new Timer each time, because a cancelled Timer cannot schedule again.
            timer3=new Timer();
            myTimerTask3 = new MyTimerTask3();
            // The period equals the delay, but the task cancels the timer on its first run.
            timer3.schedule(myTimerTask3, delay, delay);
        }
    }
    /**
     * Resumes the current step with its single-player loader. It does nothing when signed out or
     * when initcpu is numrec or above.
     */
    private void recact() {
        // Called from the Timer's thread; the loaders only start asynchronous requests.
        if(isSignedIn()) {
            if (initcpu == 0) {iPJ_CPU();}
            else if (initcpu == 1) {iPG_CPU();}
            else if (initcpu == 2) {iPP_CPU();}
            else if (initcpu == 3) {iMJ_CPU();}
            else if (initcpu == 4) {iMG_CPU();}
            else if (initcpu == 5) {iMP_CPU();}
            else if (initcpu == 6) { iMejP_CPU();}
            else if (initcpu == 7) {iMejP50_CPU();}
            else if (initcpu == 8) {iMejM_CPU();}
            else if (initcpu == 9) {iPerP_CPU();}
            else if (initcpu == 10) {iPerP50_CPU();}
            else if (initcpu == 11) {iPerM_CPU();}
            else if (initcpu == 12) {iLunas_CPU();}
        }
    }
    /**
     * Resumes the current step with its list loader; Connected uses it when the chain is already
     * past step 0.
     */
    private void recactl() {
        if(isSignedIn()) { {
            if (initcpu == 0) {lPJ_CPU();}
            else if (initcpu == 1) {lPG_CPU();}
            else if (initcpu == 2) {lPP_CPU();}
            else if (initcpu == 3) {lMJ_CPU();}
            else if (initcpu == 4) {lMG_CPU();}
            else if (initcpu == 5) {lMP_CPU();}
            else if (initcpu == 6) { lMejP_CPU();}
            else if (initcpu == 7) {lMejP50_CPU();}
            else if (initcpu == 8) {lMejM_CPU();}
            else if (initcpu == 9) {lPerP_CPU();}
            else if (initcpu == 10) {lPerP50_CPU();}
            else if (initcpu == 11) {lPerM_CPU();}
            else if (initcpu == 12) {lLunas_CPU();}
        }}
    }
    /**
     * Reads the player's overall totals from the records server on a background thread. On the
     * first successful parse, the totals replace the leaderboard chain.
     */
    class getSQL extends AsyncTask<String, Void, String> {

        /**
         * Used for the games clients inside doInBackground.
         */
        private Context context;

        public getSQL(Context context)
        {
            this.context = context;
        }

        protected void onPreExecute(){            }

        /**
         * Expects the player id as the only argument; playername comes from cplayern.
         */
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection connection = null;
            try {
                    // Connected passes the player id from the lookup.
                    String jugador = arg0[0];

                    // Form body with username and playername, both URL-encoded in UTF-8.
                    String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(jugador, "UTF-8");
                    data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                    URL url = new URL(servidor("https://records.example/php/CR_GET.php"));
                    connection =  (HttpURLConnection) url.openConnection();
                    // setDoOutput makes the request a POST with the form as body.
                    connection.setDoOutput(true);

                    // Only the first response line is used, and it is expected to hold a JSON
                    // object.
                    OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    boolean leerON = false;
                    // Read Server Response (first line only)
                    if((line = reader.readLine()) != null) {
                        // Append server response in string
                        sb.append(line);
                        leerON = true;
                    }
                    Depuracion("sql_get_0:"+leerON+" "+jugador);

                    // An empty reply leaves everything unchanged, so onPostExecute may then start
                    // the leaderboard chain.
                    if (leerON) {
                        // Parsed only once per Connected, which clears sqldat.
                        if (!sqldat) {
                            // A missing key or a line that is not JSON throws; the catch then sets
                            // sqldat false, and onPostExecute starts the chain if it has not
                            // begun.
                            JSONObject jsonObject = new JSONObject(sb.toString());

                            npar=jsonObject.getInt("PJ");
                            pargan=jsonObject.getInt("PG");
                            parper=jsonObject.getInt("PP");
                            nman=jsonObject.getInt("MJ");
                            mangan=jsonObject.getInt("MG");
                            manper=jsonObject.getInt("MP");
                            mejpar100=jsonObject.getInt("MejP");
                            mejpar50=jsonObject.getInt("MejP50");
                            mejman=jsonObject.getInt("MejM");
                            perpar100=jsonObject.getInt("PerP");
                            perpar50=jsonObject.getInt("PerP50");
                            perman=jsonObject.getInt("PerM");
                            nlunas=jsonObject.getInt("Lunas");
                            // sqldat true makes guardrecords update rather than insert from now
                            // on.
                            sqldat = true;
                            // initcpu at numrec marks the chain as done, so no leaderboard loader
                            // runs and guardrecords(true) is allowed to push.
                            initcpu=numrec;
                            Depuracion("sql_get_1:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                            // Folds the unconfirmed local deltas onto the server totals and sends
                            // the merged totals back.
                            actpendSQL();
                            Depuracion("sql_get_2:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                            // Unlocks achievements from the server totals with the same thresholds
                            // the chain steps use.
                            if (isSignedIn()) {
                                if (pargan > parper) {
                                    if (npar >= 100) {
                                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                                    }
                                }
                                if (mangan > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_mano));}
                                if (nlunas > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_luna));}
                                if (mejpar100<=0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));}
                                if (mejpar100<=10) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));}
                                if (mejpar100<=20) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));}
                                if (mejpar50<=0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));}
                                if (mejpar50<=5) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));}
                                if (mejpar50<=10) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));}
                                if (mejman==0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_0_points_in_a_hand));}
                                if (mejman<=3) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_3_points_in_a_hand));}
                                if (mejman<=5) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_5_points_in_a_hand));}
                                // Sets the incremental achievement's step count to the total games
                                // won.
                                if (pargan > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_ganar_100_partidas), pargan);
                                }}
                            // actualizacpu is posted to the main thread, where its other callers
                            // run.
                            recordutils.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {//Actualiza el dato nuevo
                                    actualizacpu();
                                }
                            });
                            // Returning the line marks a successful parse.
                            reader.close();
                            return sb.toString();
                        }
                    }
                    reader.close();
            } catch(Exception e) {
                // Any failure, from the network or from the parsing, counts as "no server totals".
                sqldat = false;
                Depuracion("Exception2(get): " + e.getMessage());
                return new String("Exception2(get): " + e.getMessage());
            } finally {
                if(connection != null)
                {
                    connection.disconnect();
                }
            }
            // null when the reply was empty or sqldat was already set.
            return null;
        }
        /**
         * Runs on the main thread. Without server totals and before the chain has started, it
         * starts step 0's list loader, catching a SecurityException from the games client.
         */
        @Override
        protected void onPostExecute(String result) {if (!sqldat) {if (initcpu==0) {
            recordutils.this.runOnUiThread(new Runnable() {
                @Override
            public void run() {//Actualiza el dato nuevo
                try {lPJ_CPU();} catch (SecurityException e) {desconectabotones();}
            }
            });}}        }
    }

    /**
     * Reads the per-mode counters from the records server on a background thread and records in
     * sqldat2 what was found.
     */
    class getSQL2 extends AsyncTask<String, Void, String> {

        private Context context;

        public getSQL2(Context context)
        {
            this.context = context;
        }

        protected void onPreExecute(){            }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection connection = null;
            try {
                String jugador = arg0[0];

                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(jugador, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                // Same form and server setting handling as getSQL, for the per-mode data.
                URL url = new URL(servidor("https://records.example/php/CR_GET2.php"));
                connection =  (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                boolean leerON = false;
                // Read Server Response (first line only)
                if((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                    leerON = true;
                }
                Depuracion("sql_get2_0:"+leerON+" "+jugador);

                if (leerON) {
                    // Parsed unless the data were already read (sqldat2 2).
                    if (sqldat2 != 2) {
                        // A missing key or a non-JSON line throws, and the catch sets sqldat2 to
                        // 0.
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        npar0=jsonObject.getInt("PJ0");
                        npar1=jsonObject.getInt("PJ1");
                        npar2=jsonObject.getInt("PJ2");
                        npar3=jsonObject.getInt("PJ3");
                        pargan0=jsonObject.getInt("PG0");
                        parper0=jsonObject.getInt("PP0");
                        pargan1=jsonObject.getInt("PG1");
                        parper1=jsonObject.getInt("PP1");
                        pargan2=jsonObject.getInt("PG2");
                        parper2=jsonObject.getInt("PP2");
                        pargan3=jsonObject.getInt("PG3");
                        parper3=jsonObject.getInt("PP3");
                        nman0=jsonObject.getInt("MJ0");
                        nman1=jsonObject.getInt("MJ1");
                        nman2=jsonObject.getInt("MJ2");
                        nman3=jsonObject.getInt("MJ3");
                        mangan0=jsonObject.getInt("MG0");
                        manper0=jsonObject.getInt("MP0");
                        mangan1=jsonObject.getInt("MG1");
                        manper1=jsonObject.getInt("MP1");
                        mangan2=jsonObject.getInt("MG2");
                        manper2=jsonObject.getInt("MP2");
                        mangan3=jsonObject.getInt("MG3");
                        manper3=jsonObject.getInt("MP3");
                        Depuracion("sql_get2_1:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                        // Set before actpendSQL2 so a guardrecords call afterwards updates rather
                        // than inserts.
                        sqldat2 = 2;
                        // Merges pending per-mode deltas onto the server counters and sends them
                        // back.
                        actpendSQL2();
                        Depuracion("sql_get2_2:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                        recordutils.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Actualiza el dato nuevo
                                actualizacpu();
                            }
                        });
                        reader.close();
                        return sb.toString();
                    }
                    reader.close();}
                else {
                    // An empty reply means the server has no per-mode row yet. sqldat2 1 makes
                    // guardrecords insert with guardSQL2, and the deltas are added to the local
                    // counters.
                    sqldat2 = 1;
                    Depuracion("actpendSQL2:"+leerON+" "+jugador);
                    actpendSQL2();
                    reader.close();}
            } catch(Exception e) {
                // 0 keeps guardrecords from sending per-mode data until getSQL2 succeeds.
                sqldat2 = 0;
                Depuracion("Exception2(get2): " + e.getMessage());
                return new String("Exception2(get2): " + e.getMessage());
            } finally {
                if(connection != null)
                {
                    connection.disconnect();
                }
            }
            return null;
        }
        /**
         * The result is not used.
         */
        @Override
        protected void onPostExecute(String result) {        }
    }


//--- records running

    class actSQL extends AsyncTask<String, Void, String> {
        /**
         * Sends all overall totals to the server as a form POST with a fixed VC field, and returns
         * the reply's first line or an error text.
         */
        public actSQL() {
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Every path returns a non-null string, which onPostExecute relies on when it calls
         * equals.
         */
        @Override
        protected String doInBackground(String... arg0) {

            HttpURLConnection conn = null;
            try {
                String username = arg0[0];
                // No request without a player id. The error text is not "1", so the deltas are
                // kept.
                if (username.equals("")) return("Error_cplayer_upd");
                String data="";
                data += URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                // VC is sent with the same fixed value by actSQL and guardSQL.
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(37), "UTF-8");

                data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper), "UTF-8");
                data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper), "UTF-8");
                data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar100), "UTF-8");
                data += "&" + URLEncoder.encode("MejP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar50), "UTF-8");
                data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejman), "UTF-8");
                data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar100), "UTF-8");
                data += "&" + URLEncoder.encode("PerP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar50), "UTF-8");
                data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perman), "UTF-8");
                data += "&" + URLEncoder.encode("Lunas", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nlunas), "UTF-8");

                // Send data
                URL url = new URL(servidor("https://www.records-server.example/php/CR_UPD.php"));
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response (first line only)
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = reader.readLine();
                if (line != null) sb.append(line);

                reader.close();
                // An empty reply gives "", which does not confirm.
                return sb.toString();

            } catch (Exception ex) {
                // Exception texts never equal "1", so a failed write keeps the deltas for the next
                // sync.
                return new String("Exception2: " + ex.getMessage());
            }
            finally {
                if (conn != null)
                    conn.disconnect();
            }
        }

        /**
         * Runs on the main thread with doInBackground's string.
         */
        @Override
        protected void onPostExecute(String result) {
            Depuracion("onP_actSQL:"+result);
            // Only the exact reply "1" confirms the write.
            if (result.equals("1")) { //cleaning at sync-ended
                // Deltas return to their "nothing pending" values: defrec for counts, 500 and -500
                // for the lower-kept and higher-kept values, 0 for moons.
                spnpar=defrec; spnman=defrec; sppargan=defrec; spparper=defrec; spmangan=defrec; spmanper=defrec;
                spmejman=500; spmejpar50=500; spmejpar100=500; spperman=-500; spperpar50=-500; spperpar100=-500;
                spnlunas=0;
                // actpend is called only after the chain has finished.
                if (initcpu == numrec) actpend(); //only if all cpu done delete pendings.
                // Saves the cleared deltas so a restart does not resend them.
                guardrecords(false);
            }
        }
    }


    /**
     * Sends the per-mode counters with a form POST; the reply's first line decides whether the
     * per-mode deltas are cleared.
     */
    class actSQL2 extends AsyncTask<String, Void, String> {
        public actSQL2() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            HttpURLConnection conn = null;
            try {
                String username = arg0[0];
                // No request without a player id; the deltas are kept.
                if (username.equals("")) return("Error_cplayer_upd2");
                String data="";
                data += URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                data += "&" + URLEncoder.encode("PJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar0), "UTF-8");
                data += "&" + URLEncoder.encode("PJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar1), "UTF-8");
                data += "&" + URLEncoder.encode("PJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar2), "UTF-8");
                data += "&" + URLEncoder.encode("PJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar3), "UTF-8");
                data += "&" + URLEncoder.encode("PG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan0), "UTF-8");
                data += "&" + URLEncoder.encode("PP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper0), "UTF-8");
                data += "&" + URLEncoder.encode("PG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan1), "UTF-8");
                data += "&" + URLEncoder.encode("PP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper1), "UTF-8");
                data += "&" + URLEncoder.encode("PG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan2), "UTF-8");
                data += "&" + URLEncoder.encode("PP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper2), "UTF-8");
                data += "&" + URLEncoder.encode("PG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan3), "UTF-8");
                data += "&" + URLEncoder.encode("PP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper3), "UTF-8");
                data += "&" + URLEncoder.encode("MJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman0), "UTF-8");
                data += "&" + URLEncoder.encode("MJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman1), "UTF-8");
                data += "&" + URLEncoder.encode("MJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman2), "UTF-8");
                data += "&" + URLEncoder.encode("MJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman3), "UTF-8");
                data += "&" + URLEncoder.encode("MG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan0), "UTF-8");
                data += "&" + URLEncoder.encode("MP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper0), "UTF-8");
                data += "&" + URLEncoder.encode("MG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan1), "UTF-8");
                data += "&" + URLEncoder.encode("MP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper1), "UTF-8");
                data += "&" + URLEncoder.encode("MG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan2), "UTF-8");
                data += "&" + URLEncoder.encode("MP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper2), "UTF-8");
                data += "&" + URLEncoder.encode("MG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan3), "UTF-8");
                data += "&" + URLEncoder.encode("MP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper3), "UTF-8");

                Depuracion("actUPD2");

                // Send data
                URL url = new URL(servidor("https://www.records-server.example/php/CR_UPD2.php"));
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response (first line only)
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = reader.readLine();
                if (line != null) sb.append(line);

                reader.close();
                // An empty reply gives "" and keeps the deltas.
                return sb.toString();

            } catch (Exception ex) {
                return new String("Exception2(upd2): " + ex.getMessage());
            }
            finally {
                if (conn != null)
                    conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Depuracion("onP_actSQL2:"+result);
            // Only "1" clears the per-mode deltas; other replies keep them for the next sync.
            if (result.equals("1")) { //cleaning at sync-ended
                spnpar0=defrec; spnpar1=defrec; spnpar2=defrec; spnpar3=defrec;
                spnman0=defrec; spnman1=defrec; spnman2=defrec; spnman3=defrec;
                sppargan0=defrec; spparper0=defrec; spmangan0=defrec; spmanper0=defrec;
                sppargan1=defrec; spparper1=defrec; spmangan1=defrec; spmanper1=defrec;
                sppargan2=defrec; spparper2=defrec; spmangan2=defrec; spmanper2=defrec;
                sppargan3=defrec; spparper3=defrec; spmangan3=defrec; spmanper3=defrec;
                // Saves without a server push.
                guardrecords(false);
            }
        }
    }
	/**
	 * Lower-kept values: 500 means none known, and actpendSQL and steps 6 to 8 keep a new value
	 * only when it is smaller. The initial 0 lasts only until cargarecords first runs.
	 */
	static int mejpar100=0;
	static int mejpar50=0;
	static int mejman=0;
	/**
	 * Higher-kept values: -500 means none known, and actpendSQL and steps 9 to 11 keep a new value
	 * only when it is larger.
	 */
	static int perpar100=0;
	static int perpar50=0;
	static int perman=0;
	/**
	 * Server deltas of the lower-kept kind; 500 means nothing pending once loaded or cleared.
	 */
	static int spmejpar100=0;
	static int spmejpar50=0;
	static int spmejman=0;
	/**
	 * Server deltas of the higher-kept kind; -500 means nothing pending.
	 */
	static int spperpar100=0;
	static int spperpar50=0;
	static int spperman=0;

	/**
	 * Insert counterpart of actSQL with the same fields, used by guardrecords while sqldat is
	 * false, that is, while the server has returned no totals for the player.
	 */
	class guardSQL extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}
		protected String doInBackground(String... arg0) {
			
			HttpURLConnection connection = null;        
			try {
				
				String usuario = arg0[0];
				URL url = null; String respstr = "";
				// No request without a player id; the error text keeps the deltas.
				if (usuario.equals("")) { respstr="Error_cplayer"; return respstr; } 
				String data  = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
		            
		            data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(37),"UTF-8");
		            data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar),"UTF-8");
		            data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan),"UTF-8");
		            data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper),"UTF-8");
		            data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman),"UTF-8");
		            data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan),"UTF-8");
		            data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper),"UTF-8");
		            data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar100),"UTF-8");
		            data += "&" + URLEncoder.encode("MejP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar50),"UTF-8");
		            data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejman),"UTF-8");
		            data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar100),"UTF-8");
		            data += "&" + URLEncoder.encode("PerP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar50),"UTF-8");
		            data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perman),"UTF-8");
		            data += "&" + URLEncoder.encode("Lunas", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nlunas),"UTF-8");
		
		            // The endpoint goes through servidor, like every other request here.
		            url = new URL(servidor("https://www.cards-server.example/php/CR_INS.php"));
		            
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
					wr.write( data );
				    wr.flush();
				  
				    // Only the first line of the server's answer is used
				    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				    StringBuilder sb = new StringBuilder();
				    String line = reader.readLine();
				    if (line != null)
				           {
				           sb.append(line);
				           }
					reader.close();
				    respstr = sb.toString();
				    
					// The reply's first line, or "" when the reply is empty.
					return (respstr);
				
			} catch (Exception e) {
				return new String("Exception2: " + e.getMessage());
			} finally {
				if (connection != null)	{ connection.disconnect(); }
			}
		}
		/**
		 * Runs on the main thread with the reply or an error text.
		 */
		protected void onPostExecute(String result) {
    		// A "1" clears the deltas but, unlike actSQL, does not call actpend.
    		if (result.equals("1")) { 
    			spnpar=defrec; spnman=defrec; sppargan=defrec; spparper=defrec; spmangan=defrec; 
				spmanper=defrec; spmejpar100=500; spmejpar50=500; 
				spmejman=500; 
				spperpar100=-500; spperpar50=-500; spperman=-500;
				spnlunas=0; 
    			// Saves without a server push.
    			guardrecords(false); 
    		}
    		 }
		}
		/**
		 * Insert counterpart of actSQL2, used while sqldat2 is 1 because the server returned no
		 * per-mode line.
		 */
		class guardSQL2 extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {
			}
			protected String doInBackground(String... arg0) {
				HttpURLConnection connection = null;        
				try {
					String usuario = arg0[0];
					URL url = null; String respstr = "";
					// No request without a player id.
					if (usuario.equals("")) { respstr="Error_cplayer"; return respstr; } 
					String data  = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
					data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
			            
			            data += "&" + URLEncoder.encode("PJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar0),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar1),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar2),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("PG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan0),"UTF-8");
			            data += "&" + URLEncoder.encode("PP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper0),"UTF-8");
			            data += "&" + URLEncoder.encode("PG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan1),"UTF-8");
			            data += "&" + URLEncoder.encode("PP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper1),"UTF-8");
			            data += "&" + URLEncoder.encode("PG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan2),"UTF-8");
			            data += "&" + URLEncoder.encode("PP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper2),"UTF-8");
			            data += "&" + URLEncoder.encode("PG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan3),"UTF-8");
			            data += "&" + URLEncoder.encode("PP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("MJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman0),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman1),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman2),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("MG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan0),"UTF-8");
			            data += "&" + URLEncoder.encode("MP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper0),"UTF-8");
			            data += "&" + URLEncoder.encode("MG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan1),"UTF-8");
			            data += "&" + URLEncoder.encode("MP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper1),"UTF-8");
			            data += "&" + URLEncoder.encode("MG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan2),"UTF-8");
			            data += "&" + URLEncoder.encode("MP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper2),"UTF-8");
			            data += "&" + URLEncoder.encode("MG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan3),"UTF-8");
			            data += "&" + URLEncoder.encode("MP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper3),"UTF-8");
			
			            Depuracion("gr2");
			             // Same server setting handling as the other requests.
			             url = new URL(servidor("https://www.cards-server.example/php/CR_INS2.php"));
			            
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoOutput(true);
						OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
						wr.write( data );
					    wr.flush();
					  
					    // Only the first line of the server's answer is used
					    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					    StringBuilder sb = new StringBuilder();
					    String line = reader.readLine();
					    if (line != null)
					           {
					           sb.append(line);
					           }
						reader.close();
					    respstr = sb.toString();
					    
						return (respstr);
					
				} catch (Exception e) {
					Depuracion("Exception2(gr2): " + e.getMessage());
					return new String("Exception2(gr2): " + e.getMessage());
				} finally {
					if (connection != null)	{ connection.disconnect(); }
				}
			}
			/**
			 * Logs the reply and clears the per-mode deltas only on "1".
			 */
			protected void onPostExecute(String result) {
				Depuracion("onP_grSQL2:"+result);
				// Any other reply, exception texts included, keeps the deltas for the next sync.
				if (result.equals("1")) { 
					spnpar0=defrec; spnpar1=defrec; spnpar2=defrec; spnpar3=defrec;
					spnman0=defrec; spnman1=defrec; spnman2=defrec; spnman3=defrec;
					sppargan0=defrec; spparper0=defrec; spmangan0=defrec; spmanper0=defrec;
					sppargan1=defrec; spparper1=defrec; spmangan1=defrec; spmanper1=defrec;
					sppargan2=defrec; spparper2=defrec; spmangan2=defrec; spmanper2=defrec;
					sppargan3=defrec; spparper3=defrec; spmangan3=defrec; spmanper3=defrec;
					guardrecords(false); 
				}
	    		}
		}
}
