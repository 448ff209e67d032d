package com.selbeno.corazones_on;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

// Loads and updates the CPU-match leaderboard and achievement records: it reads the player's
// scores, submits the new totals, and retries or falls back when a load fails.
public class recordutils extends Activity {

    /**
     * Retry ceiling shared by every load here: a load is repeated only while reintentos is below
     * it. Reaching it exactly on a 26504 failure takes the no-data path instead.
     */
    public static int maxreint = 3;
    /**
     * Collection for the player-centered loads. A 26703 failure switches it to COLLECTION_PUBLIC,
     * and because the field is static, every later load uses the public list.
     */
    static int collection=3;

    /**
     * Player id that the first returned leaderboard entry must match before its score is used.
     */
    static String cplayer = "";

    /**
     * Stays -1 until a leaderboard score is read. It then holds the initcpu stage at which the
     * first read happened, and later stages treat totals as already based on server data.
     */
    static int leido=-1;
    /**
     * Stage counter for the chained loads. Each result handler acts only when initcpu equals its
     * own stage and adds one after handling, so a late or repeated callback for an earlier stage
     * is ignored.
     */
    static int initcpu=0;

    /**
     * The totals here are rebuilt as pending local increment plus the leaderboard raw score. The
     * p-prefixed fields in the next line hold those pending increments until they are submitted.
     */
    static int pargan, parper, npar, anpar=0, mangan, manper, nlunas;
    static int pmcpu=0, pmangan, pmanper, pnpar, pnlunas;
    static int ppcpu=0;
    static int mejpar100;

    /**
     * A single counter for every load and result handler in this class, so retries spent in one
     * stage count toward the ceiling in the stages that follow.
     */
    int reintentos;

    /**
     * Value compared with manper, pargan and parper to decide whether a load with no data should
     * still submit the pending total.
     */
    int defrec=0;
    /**
     * When true, result handlers keep retrying past maxreint. The load failure handlers ignore it.
     */
    boolean online=false;

    /**
     * Stage 4: merges the hands-won-against-CPU leaderboard score with pmangan, submits the total,
     * unlocks the hand achievement, then chains to the hands-lost load.
     */
    private void processResultMG_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


            if (initcpu==4) {

                // A success callback with no data counts as a failed attempt and is retried. pers
                // picks the current-player load or the player-centered load.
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

                    // Keeps the previous total so it can be restored if the returned entry belongs
                    // to another player.
                    int year = mangan;

                    // After a first read, restart from the pending value so that, if nothing is
                    // read below, the total is only the pending part and the old server score is
                    // not counted twice.
                    if (leido != -1) {
                        mangan = pmangan;
                    }
                    if (isLM) {
                        // With zero entries the total is left as set above.
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The entry is someone else's, so restore the total and ask for
                                // the current player's own score instead. This stage is not
                                // advanced.
                                mangan = year;

                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                return;
                            }
                            // The server total plus local hands not yet submitted, e.g. pmangan 2
                            // and raw score 15 give 17.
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
                    // Submit only when there is local play and either a score has been read or the
                    // total is exactly the pending value, so a stale total is never pushed when
                    // nothing was read.
                    if (pmcpu > 0 && (leido != -1 || mangan == pmangan)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);

                            // The pending part is now on the leaderboard. It is cleared and saved
                            // so it is not added again.
                            if (pmangan > 0) {
                                pmangan = 0;
                                guardrecords(false);
                            }
                        }
                    }

                    // Must advance before chaining: the next handler accepts only stage 5.
                    initcpu += 1;
                    actualizacpu();

                    // The achievement needs a positive total that came from a read, not from
                    // pending data alone.
                    if (mangan > 0) {
                        if (isSignedIn()&&leido!=-1) {
                            Games.getAchievementsClient(this,
                                    GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_mano));
                        }
                    }

                    if (isSignedIn()) {
                        lMP_CPU();
                    }
                }
            }

            // Releases the score buffer after processing.
            if (isLM) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Stage 12: merges the moons leaderboard with pnlunas, submits it and unlocks the moon
     * achievement. It is the last stage here and chains to no further load.
     */
    private void processResultLunas_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                        AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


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

                    // Keeps the previous total so it can be restored if the returned entry belongs
                    // to another player.
                    int year = nlunas;

                    if (leido != -1) {
                        nlunas = pnlunas;
                    }
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                nlunas = year;

                                if (isSignedIn()) {
                                    iLunas_CPU();
                                }
                                return;
                            }
                            // e.g. pnlunas 1 and raw score 6 give 7.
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
                    // Gated on pending moons rather than pmcpu. Since pnlunas is above zero here,
                    // it is always cleared and saved after submitting.
                    if (pnlunas > 0 && (leido != -1 || nlunas == pnlunas)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_lunas), nlunas);

                            pnlunas = 0;
                            guardrecords(false);
                        }
                    }

                    initcpu += 1;
                    actualizacpu();

                    if (nlunas > 0) {
                        if (isSignedIn()&&leido!=-1) {
                            Games.getAchievementsClient(this,
                                    GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_luna));
                        }
                    }
                }
            }

            if (isLM) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Loads one entry, forcing a reload, around the player on the hands-lost-against-CPU board.
     * The result goes to processResultMP_CPU as a list.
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
                        // Switching to the public list does not count as a retry.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            //En el caso de no tener amigos, vuelvo a buscar la información en la lista pública
                            Depuracion("no_friends:"+initcpu);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMP_CPU();
                            }
                        } else {

                            reintentos++;
                            // Only at exactly the ceiling does a 26504 failure submit without
                            // data. If the value differs from defrec, neither a submit nor tim()
                            // follows.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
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
     * Reads the current player's own hands-lost score from the public collection. It is used when
     * the player-centered entry is someone else's.
     */
    private void iMP_CPU() {

        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A null result counts as a failed attempt.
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
     * Same flow as lMP_CPU for the best-game-against-CPU board.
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

                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // Here the no-data fallback is keyed on mejpar100 being 500 rather
                                // than on defrec.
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
     * Reads the current player's own best-game score from the public collection.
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
     * Stage 5: merges the hands-lost-against-CPU score with pmanper, submits it, then chains to
     * the best-game load.
     */
    private void processResultMP_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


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

                    // Keeps the previous total so it can be restored if the returned entry belongs
                    // to another player.
                    int year = manper;
                    if (leido != -1) {
                        manper = pmanper;
                    }
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                manper = year;

                                if (isSignedIn()) {
                                    iMP_CPU();
                                }
                                return;
                            }
                            // e.g. pmanper 4 and raw score 20 give 24.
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
                    // Moves to stage 6 before chaining to the best-game load.
                    initcpu += 1;
                    actualizacpu();

                    if (isSignedIn()) {
                        lMejP_CPU();
                    }

                }
            }

            if (isLM) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }


    /**
     * Player-centered load, one entry with forced reload, for the games-won-against-CPU board.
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

                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
//Ni amigos ni público tiene nada, salvamos el dato
                                Depuracion("no_data:"+isSignedIn());
                                // Submits pending data without a read only if pargan still equals
                                // defrec.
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
     * Reads the current player's own games-won score from the public collection.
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
     * Player-centered load, one entry with forced reload, for the games-lost-against-CPU board.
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
                                // Submits pending data without a read only if parper still equals
                                // defrec.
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
     * Reads the current player's own games-lost score from the public collection.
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
     * Stage 0, the first in the chain: reads games played against the CPU, adds pnpar, submits,
     * then chains to the games-won load.
     */
    private void processResultPJ_CPU(final AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores,
                                     AnnotatedData<LeaderboardScore> leaderboardScore, boolean isLM, boolean pers) {
        try {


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

                    // The server part is rebuilt from zero on every pass, so with no entry read
                    // the total is only pnpar.
                    anpar = 0;
                    if (isLM) {
                        if (leaderboardScores.get().getScores().getCount() > 0) {
                            // Comprueba que la puntuación leída es la del jugador actual
                            if (!leaderboardScores.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                if (isSignedIn()) {
                                    iPJ_CPU();
                                }

                                return;
                            }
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
                    // e.g. anpar 40 and pnpar 3 give npar 43.
                    npar = anpar + pnpar;
                    // Gated on ppcpu. Without a read, it submits only when the total is exactly
                    // the pending count.
                    if (ppcpu > 0 && (leido != -1 || npar == pnpar)) {
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);

                            // anpar now follows the submitted total.
                            if (npar > anpar) {
                                anpar = npar;
                            }
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }

                    // Moves to stage 1 before chaining to the games-won load.
                    initcpu += 1;
                    actualizacpu();

                    if (isSignedIn()) {
                        lPG_CPU();
                    }
                }
            }

            if (isLM) {
                leaderboardScores.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

}
