package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class recordutils extends Activity {
    /**
     * anpar and anman keep the last value read from the leaderboard. The reconciliation at minrec
     * measures pending counts from them.
     */
    static int anpar=0, anman=0;
    static int pnpar=0, pnman=0, ppargan=0, pparper=0, pmcpu=0, mangan=0,manper=0;
    /**
     * leido is -1 until a leaderboard value is read, and then holds the initcpu step where it was
     * first read. actualizacpu sets it to 0 when it restarts a pass.
     */
    static int pmangan=0, pmanper=0, leido=-1;
    public static int maxreint = 3;
    /**
     * initcpu counts the sync steps. processResultMJ_CPU acts only at step 3, totals are
     * reconciled at minrec (6), and a pass ends at numrec (13).
     */
    static int initcpu=0,numrec=13,minrec=6;
    /**
     * reintentos counts failed attempts against maxreint for all loaders of this instance, and
     * actualizacpu resets it. defrec is compared with npar or mangan before a no-data result is
     * processed.
     */
    int reintentos,defrec=0;
    /**
     * collection starts at 3 and stays 0 once a 26703 failure has been seen.
     */
    static int collection=3;
    static int spnpar=0, spnman=0, sppargan=0, spparper=0, spmangan=0,spmanper=0,spnlunas=0;
    static int spnpar0=0, spnman0=0, sppargan0=0, spparper0=0, spmangan0=0,spmanper0=0,spnpar1=0, spnman1=0, sppargan1=0, spparper1=0, spmangan1=0,spmanper1=0;
    static int spnpar2=0, spnman2=0, sppargan2=0, spparper2=0, spmangan2=0,spmanper2=0,spnpar3=0, spnman3=0, sppargan3=0, spparper3=0, spmangan3=0,spmanper3=0, nlunas=0, pnlunas=0;
    static int npar0=0, nman0=0, pargan0=0, parper0=0, mangan0=0,manper0=0,npar1=0, nman1=0, pargan1=0, parper1=0, mangan1=0,manper1=0;
    static int npar2=0, nman2=0, pargan2=0, parper2=0, mangan2=0,manper2=0,npar3=0, nman3=0, pargan3=0, parper3=0, mangan3=0,manper3=0;
    static int nman=0,npar=0,pargan=0,parper=0;

    static int mejpar100; //mejor partida 100 puntos
    static int perpar100; //peor partida 100 puntos
    static int mejpar50; //mejor partida 50 puntos
    static int perpar50; //peor partida 50 puntos
    static int mejman;    //mejor mano
    static int perman; //peor mano
    /**
     * For the sp* best and worst values, 500 and -500 mean no value, and actpendSQL skips them.
     */
    static int spmejpar100; //mejor partida 100 puntos
    static int spperpar100; //peor partida 100 puntos
    static int spmejpar50; //mejor partida 50 puntos
    static int spperpar50; //peor partida 50 puntos
    static int spmejman;    //mejor mano
    static int spperman; //peor mano
    static int pmejpar100; //mejor partida 100 puntos
    static int pperpar100; //peor partida 100 puntos
    static int pmejpar50; //mejor partida 50 puntos
    static int pperpar50; //peor partida 50 puntos
    static int pmejman;    //mejor mano
    static int pperman; //peor mano
    static String cplayer="";
    boolean online=false,sqldat=false;
    private void lPJ_CPU() { //PARTIDAS JUGADAS CPU
        // Loads one score centred on the current player, for all time, from the current
        // collection, forcing a reload.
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
                        // A message starting with 26703 sets collection to 0 and retries without
                        // counting toward reintentos. Since collection is static, every later load
                        // uses 0 as well.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) lPJ_CPU();
                        } else {
                            // reintentos is shared with the other loaders, so an earlier failure
                            // shortens the retries left here.
                            reintentos++;
                            // A message starting with 26504 on the last allowed attempt is
                            // processed with both results null, but only while npar still equals
                            // defrec. Otherwise this branch ends without calling tim().
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() && npar == defrec) processResultPJ_CPU(null, null, false, false);
                            } else if (isSignedIn() && reintentos < maxreint) lPJ_CPU();
                            else tim();
                        }
                    }
                });
    }

    private void iPJ_CPU() {
        // Loads only the current player's score from the public collection.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A null result counts as a failed attempt, the same as onFailure.
                        if (leaderboardScoreAnnotatedData != null)
                            processResultPJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        else {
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

    public void actualizacpu() {
        reintentos=0;
        // This is the end of a pass (initcpu reaches numrec), skipped while sqldat is set. leido
        // decides what follows. Above 0 means a server value was read, so the pass restarts from
        // step 0. A value of 0 pushes pending values and saves. A value of -1 means nothing was
        // read, so local records are loaded.
        if (initcpu==numrec && !sqldat) {
            Depuracion("init10:" + leido);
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
                // At step minrec with leido 0, played games are raised so they are never below won
                // plus lost. For example, pargan 7, parper 5, npar 10 and anpar 9 give npar 12 and
                // pnpar 3, which is the part above the last server value.
                if (npar<pargan+parper) {
                    pnpar=pargan+parper-anpar;
                    npar=pargan+parper;
                }
                // Same rule for hands, measured from anman.
                if (nman<mangan+manper) {
                    pnman=mangan+manper-anman;
                    nman=mangan+manper;
                }
                // This check runs after the adjustment above. It needs more games won than lost
                // and at least 100 games played.
                if (pargan>parper && npar>=100 && isSignedIn())
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                actpend();
                guardrecords(false);
            }
    }
    /**
     * Each pending marker triggers one submit of the full total, not the delta. The marker is
     * cleared right after the call, without waiting for its result. When signed out nothing is
     * sent or cleared, so the markers carry over.
     */
    protected void actpend() {
        if (isSignedIn()) {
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
            // For best values 500 means nothing pending, and for worst values -500 does. Any other
            // number is submitted as is.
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
            if (pnlunas>0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lunas), nlunas);
                pnlunas=0;
            }
        }
    }

    /**
     * Merges the sp* values into the totals. Counts are added when positive. A best value replaces
     * the current one only when lower, and a worst value only when higher; the 500 and -500
     * markers are skipped. The actSQL task starts only if something changed.
     */
    protected void actpendSQL() {
        boolean changed=false;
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
        if (spnlunas>0) {
            nlunas+=spnlunas;
            changed=true;
        }
        if (changed) {
            actSQL tarea=new actSQL();
            tarea.execute(cplayer);
        }
    }

    /**
     * Same merge for the counters with suffixes 0 to 3, but only while signed in; when signed out
     * nothing is merged.
     */
    protected void actpendSQL2() {
        boolean changed=false;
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
            if (changed) {
                actSQL2 tarea=new actSQL2();
                tarea.execute(cplayer);
            }
        }
    }
    /**
     * Called when a Games call throws SecurityException; it signs out only if a player is signed
     * in.
     */
    protected void desconectabotones() {
        if (isSignedIn())
            signOut();
    }

    protected void signOut() {
        GoogleSignInClient gc = GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        gc.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }
    private void lMG_CPU() { // MANOS GANADAS
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()    {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                processResultMG_CPU(leaderboardScoresAnnotatedData ,null, true,false);
            }
        }).    addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e.getMessage().startsWith(Integer.toString(26703)))    {
                    Depuracion("no_friends:"+initcpu);
                    collection=0;
                    if (isSignedIn()) lMG_CPU();
                } else {
                    reintentos++;
                    if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                        Depuracion("no_data:"+isSignedIn());
                        // Same handling as lPJ_CPU, except the no-data case checks mangan against
                        // defrec.
                        if (isSignedIn() && mangan==defrec ) processResultMG_CPU(null,null,false,false);
                    }
                    else
                        if (isSignedIn() && reintentos < maxreint)   lMG_CPU();
                        else tim();
                }
            }
        });
    }

    private void iMG_CPU()    {      // MANOS GANADAS
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()    {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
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
    private void processResultMJ_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> scores,
                                     final AnnotatedData<LeaderboardScore> playerScore,
                                     boolean esglobal,boolean escent) {
        try {
            // Only step 3 of the initcpu sequence is handled here; a result that arrives at any
            // other step changes no counters.
            if (initcpu==3) {
                if ((scores == null && esglobal)) {
                    if (escent) {
                        reintentos++;
                        // While online is set, retries continue past maxreint.
                        if (isSignedIn() && (reintentos < maxreint || online)) iMJ_CPU();
                        else tim();
                    } else {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) lMJ_CPU();
                        else tim();
                    }
                } else {
                    anman = 0;
                    if (esglobal) {
                        if (scores.get().getScores().getCount() > 0) {
                            // la primera puntuación no es del jugador actual
                            if (!scores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // If the first entry in the player-centred list belongs to someone
                                // else, this result is dropped and the current player's own score
                                // is fetched instead.
                                if (isSignedIn()) iMJ_CPU();
                                return;
                            }
                            anman = (int) scores.get().getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else if (escent) {
                        if (playerScore.get() != null) {
                            anman = (int) playerScore.get().getRawScore();
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // Total hands are the server value plus the hands not yet submitted. For
                    // example, anman 120 and pnman 5 give nman 125.
                    nman = anman + pnman;
                    // Submission needs pmcpu above 0 and a signed-in player. It also needs either
                    // a step recorded in leido or no server value at all, which is when nman
                    // equals pnman.
                    if (pmcpu>0 && (leido!=-1 || nman==pnman) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                        // anman is raised to the submitted total because the reconciliation at
                        // minrec measures pending hands from it.
                        if (nman>anman) anman=nman;
                        if (pnman>0) {
                            pnman=0;
                            // Pending hands are cleared and guardrecords is called only when
                            // something was pending.
                            guardrecords(false);
                        }
                    }
                    // initcpu must advance before actualizacpu, which compares it with minrec and
                    // numrec. After that the hands-won leaderboard is loaded next.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) lMG_CPU();
                }
            }
            if (esglobal) scores.get().release();
        } catch (SecurityException se) {
            desconectabotones();
        }
    }


}
