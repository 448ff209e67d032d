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

/**
 * Records live in static fields. They are shared by every instance of this activity in the
 * process, survive the activity being recreated, and are written from the Timer thread as well as
 * from Task callbacks.
 */
public class recordutils extends Activity {
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private GoogleSignInClient mGoogleSignInClient;
    GoogleSignInOptions signInOptions;
    static boolean isloading = false;
    static boolean isloading2 = false;
    static InterstitialAd interstitial2;

    static boolean isloading4 = false;
    static InterstitialAd interstitial4;

    static InterstitialAd interstitial;

    boolean online = false;
    boolean conectado = false;
    boolean sqldat=false;
    int sqldat2=0;

    public static int maxreint = 3;
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    int reintentos;

    int defrec = 0;

    static int collection = 3;
    static int numrec = 13;
    static int minrec = 6;
    /**
     * An empty cplayer means no player id is known. guardrecords then saves only the unprefixed
     * keys.
     */
    static String cplayer = "";
    static String cplayern = "";
    static int initcpu = 0;


    static int npar = 0;
    static int pargan = 0;
    static int parper = 0;
    static int nman = 0;
    static int mangan = 0;
    static int manper = 0;
    static int mejman;
    static int mejpar50;
    static int mejpar100;
    static int perman;
    static int perpar50;
    static int perpar100;
    static int nlunas = 0;

    static int npar0;
    static int npar1;
    static int npar2;
    static int npar3;
    static int pargan0;
    static int pargan1;
    static int pargan2;
    static int pargan3;
    static int parper0;
    static int parper1;
    static int parper2;
    static int parper3;
    static int nman0;
    static int nman1;
    static int nman2;
    static int nman3;
    static int mangan0;
    static int mangan1;
    static int mangan2;
    static int mangan3;
    static int manper0;
    static int manper1;
    static int manper2;
    static int manper3;

    static int pparper=0;
    static int ppargan=0;
    static int pperpar100;
    static int pperpar50;
    static int pperman;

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
    static int spnpar=0;
    static int sppargan=0;
    static int spparper=0;
    static int spnman=0;
    static int spmangan=0;
    static int spmanper=0;
    static int spmejman;
    static int spmejpar50;
    static int spmejpar100;
    static int spperman;
    static int spperpar50;
    static int spperpar100;
    static int spnlunas=0;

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

    static int pnpar=0;
    static int pnman=0;
    static int pmangan=0;
    static int pmanper=0;
    static int pmejman;
    static int pmejpar50;
    static int pmejpar100;
    static int pnlunas=0;

    static int anman=0;
    static int anpar=0;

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

    static int ppcpu=0;
    static int pmcpu=0;

    int delay = 10000;
    int antinit = -1;
    static int leido = -1;

    /**
     * The unprefixed copy is always saved, then the player's copy when a player id is known. A
     * remote save also needs forzar, a signed-in account and initcpu equal to numrec. sqldat
     * chooses actSQL over guardSQL. sqldat2 of 2 runs actSQL2, 1 runs guardSQL2, and any other
     * value runs neither.
     */
    public void guardrecords(boolean forzar)
    {
        cguardrecords("");
        if (!cplayer.equals(""))
        {
            cguardrecords(cplayer);
            if (initcpu==numrec && forzar && isSignedIn())
            {
                if (sqldat)
                    new actSQL().execute(cplayer);
                else
                    new guardSQL().execute(cplayer);
                if (sqldat2==2)
                    new actSQL2().execute(cplayer);
                else if (sqldat2==1)
                    new guardSQL2().execute(cplayer);
            }
        }
    }

    /**
     * pl prefixes every key, and an empty pl writes the unprefixed set. The key strings must match
     * those read in cargarecords exactly, or the values read back as defaults. commit() writes
     * synchronously and blocks the caller until the write is done.
     */
    public void cguardrecords(String pl)
    {
        SharedPreferences settings = getSharedPreferences("Corazones",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pl+"Records_Npartidas", npar);
        editor.putInt(pl+"Records_Pganadas", pargan);
        editor.putInt(pl+"Records_Pperdidas", parper);
        editor.putInt(pl+"Records_Nmanos", nman);
        editor.putInt(pl+"Records_Mganadas", mangan);
        editor.putInt(pl+"Records_Mperdidas", manper);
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
        editor.commit();
    }

    static Timer timer3;

    MyTimerTask3 myTimerTask3;

    /**
     * This runs on the Timer's background thread, not the UI thread. The null check makes a run
     * that fires after timer3 was cleared do nothing.
     */
    class MyTimerTask3 extends TimerTask
    {
        @Override
        public void run()
        {
            if (timer3!=null)
            {
                // Zeroed before recact, so recact always starts with reintentos at 0.
                reintentos=0;
                recact();
                // Cancelling from inside run() is allowed and stops further runs. timer3 is then
                // cleared, so the check above fails for any late run.
                timer3.cancel();
                timer3 = null;
            }
        }
    }

    public void cargarecords(SharedPreferences settings, String pl, boolean rpl)
    {
        npar = settings.getInt(pl+"Records_Npartidas", defrec);
        nman = settings.getInt(pl+"Records_Nmanos", defrec);
        pargan = settings.getInt(pl+"Records_Pganadas", defrec);
        parper = settings.getInt(pl+"Records_Pperdidas", defrec);
        mangan = settings.getInt(pl+"Records_Mganadas", defrec);
        manper = settings.getInt(pl+"Records_Mperdidas", defrec);
        // When a key is missing, best values start at 500 and "per" values at -500, while counters
        // start at defrec.
        mejman = settings.getInt(pl+"Records_Mmano", 500);
        mejpar50 = settings.getInt(pl+"Records_Mpartida50", 500);
        mejpar100 = settings.getInt(pl+"Records_Mpartida100", 500);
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
        // This holds the player saved by the last Connected lookup. It is still the previous
        // player here, because Connected stores the new id only after this call returns.
        String oplayer = settings.getString("cplayer","");
        // Player-specific and summary records are only loaded for the anonymous
        // profile or when switching to a different stored player
        if (pl.equals("") || !pl.equals(oplayer) && !oplayer.equals(""))
        {
            Depuracion("CargaP:"+pl+"/"+oplayer+" "+pl.equals(""));
            // These fall back to the base values just read above, so a player with no P keys
            // starts from a copy of the base records. Moving these reads ahead of the base block
            // would change those defaults.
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
            // Unlike its neighbours, this falls back to the value already in memory, not to
            // nlunas.
            pnlunas = settings.getInt(pl + "RecordsP_nlunas", pnlunas);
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
        // actualizacpu runs only on a switch to a different named player, only while initcpu has
        // not reached numrec, and only when the caller passes rpl.
        if (!pl.equals("") && !pl.equals(oplayer) && initcpu != numrec && rpl)
            actualizacpu();
    }

    public void Connected() {
        SharedPreferences settings = getSharedPreferences("Corazones",0);
        // Base records are loaded here only while initcpu is 0. Later connections keep the
        // in-memory values.
        if (initcpu == 0)
            cargarecords(settings,"", true);
        conectado = true;
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Cleared before the asynchronous lookup. Any guardrecords call made in the meantime
        // writes only the unprefixed copy and starts no remote save.
        cplayer = "";
        cplayern = "";
        // Reset for each connection, so guardrecords takes the guardSQL path and skips the second
        // remote save until something sets these again.
        sqldat = false;
        sqldat2 = 0;
        Depuracion("cplayer_vac");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // signInOptions must be set before Connected runs, since it is dereferenced here. Without
        // the requested scopes no player id is fetched, and cplayer stays empty.
        if (GoogleSignIn.hasPermissions(
                account,
                signInOptions.getScopeArray())) {
            Games.getPlayersClient(this, account);
            Games.getPlayersClient(this, account).getCurrentPlayer()
                    .addOnSuccessListener(
                            new OnSuccessListener<Player>() {
                                @Override
                                public void onSuccess(Player player) {
                                    cplayer = player.getPlayerId();
                                    cplayern = player.getDisplayName();
                                    Depuracion("cplayer:"+initcpu);
                                    // Player records are reloaded, and the remote reads started,
                                    // only when initcpu is 0 or equals numrec. At any other value
                                    // the in-memory records are kept.
                                    if (initcpu==0 || initcpu==numrec)
                                    {
                                        // This must run before "cplayer" is written below.
                                        // cargarecords compares the new player with the stored
                                        // one, and saving first would make them equal, so the P
                                        // and S records of a newly signed-in player would never be
                                        // loaded.
                                        cargarecords(settings,cplayer, true);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("cplayer", cplayer);
                                        editor.commit();
                                        new getSQL().execute(cplayer);
                                        new getSQL2().execute(cplayer);
                                    }
                                }
                            });
        }
        if (initcpu==0)
        {
            initcpu=0;
            leido = -1;
            // The branch matters only for a negative pnpar. With ppargan 4 and pparper 3, pnpar 10
            // gives ppcpu 17. pnpar -2 gives 7, not 5.
            if (pnpar>0)
                ppcpu=pnpar+ppargan+pparper;
            else
                ppcpu=ppargan+pparper;
            // There is no such guard here. pnman 20, pmangan 8 and pmanper 5 give 33, and a
            // negative pnman is added as it is.
            pmcpu=pnman+pmangan+pmanper;
            // These are the same 500 and -500 starting values that cargarecords uses for missing
            // best and "per" keys.
            aomejman = 500;
            aomejpar = 500;
            aoperman = -500;
            aoperpar = -500;
            reintentos=0;
        }
        else
            recactl();
    }
}
