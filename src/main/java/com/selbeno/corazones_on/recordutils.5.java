package com.selbeno.corazones_on;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Walks the CPU leaderboards one step at a time. Each load's callback compares the server value
 * with the locally kept record, uploads a pending record, then starts the next step's load. All
 * progress lives in static fields, so it outlives this Activity instance.
 */
public class recordutils extends Activity {

    private GoogleSignInClient mGoogleSignInClient;
    GoogleSignInOptions signInOptions;
    boolean online = false;
    /**
     * Number of counted failures tolerated per query before giving up. It is compared against
     * reintentos, which is shared by every step.
     */
    public static int maxreint = 3;
    int reintentos;
    /**
     * Current step of the leaderboard chain. 0 means the chain has not started, and onResume only
     * attempts a silent sign-in once it is above 0.
     */
    static int initcpu = 0;
    /**
     * -1 until some step has read a server score, then the step number where that happened.
     */
    static int leido = -1;
    /**
     * Leaderboard collection for player-centred queries: 3 is friends, and it drops to 0 (public)
     * after a 26703 failure.
     */
    static int collection = 3;
    static String cplayer = "";
    boolean conectado = false;

    /**
     * The p* fields hold records waiting to be uploaded. pmejman uses 500 as "none" because lower
     * is better; the worst-game and worst-hand ones use -500 because higher is kept.
     */
    static int nlunas, pmejman, pperman, pperpar50, pperpar100;
    static int mejman, perman;
    static int perpar50, perpar100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInOptions =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // Connected() runs at creation only when an account is already signed in.
        if (isSignedIn() == true) {
            Connected();
        }
        Depuracion("cplayer_onC" + cplayer);
    }

    protected void signInSilently() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // Silent sign-in is attempted only when the last account lacks the games scopes.
        if (!GoogleSignIn.hasPermissions(signedInAccount,
                signInOptions.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                    signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                GoogleSignInAccount signedInAccount = task.getResult();
                                if (isSignedIn() == true) {
                                    // The conectado check keeps Connected() from running twice
                                    // when sign-in and resume both report a signed-in account.
                                    if (conectado == false) Connected();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSignedIn() == true) {
            if (conectado == false) Connected();
        } else if (initcpu > 0)
            signInSilently();

    }

    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        int proc = 500;
        try {
            // Callbacks that arrive after the chain has moved past step 8 fall through without
            // changing any record.
            if (initcpu == 8) {
                // A friends load that delivered nothing is retried. get_player picks whether the
                // player-only query or the friends query is repeated. While online is true, the
                // maxreint cap does not apply.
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
                    sc = mejman;
                    // If a server score was already read at some step, the local record restarts
                    // from the pending value, so the comparison below keeps the better of pending
                    // and server.
                    if (leido != -1) mejman = pmejman;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            // Only the top friends entry counts. If it is the player (matched
                            // against cplayer), its raw score becomes the server record. Otherwise
                            // the saved value is put back and the player's own score is fetched,
                            // and initcpu is not advanced, so iMejM_CPU's callback re-enters this
                            // same step.
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                // Best hand keeps the lower score. With pending 7, a server proc
                                // of 4 gives mejman 4, while a proc of 9 leaves 7.
                                if (proc < pmejman) mejman = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                // Puts back the value saved before the reset above, so a friends
                                // entry belonging to someone else never changes the record.
                                mejman = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iMejM_CPU(); // lo consulto al sistema
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            // A null score means the player has no entry. proc then stays 500,
                            // which keeps the achievement checks from firing.
                            if (player_score.get() != null) {
                                proc = (int) player_score.get().getRawScore();
                                if (proc < pmejman) mejman = proc;
                            }
                            // leido is set even when the player has no entry, so a missing score
                            // still counts as "read" for the upload rule below.
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // proc stays at 500 unless a score was actually read, so achievements fire
                    // only on a real score. The thresholds nest, so a 0-point hand unlocks all
                    // three.
                    if (leido != -1) {
                        if (proc == 0 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_0_points_in_a_hand));
                        }
                        if (proc <= 3 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_3_points_in_a_hand));
                        }
                        if (proc <= 5 && isSignedIn() == true) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_5_points_in_a_hand));
                        }
                    }
                    // A pending best hand is sent only if some step has read a server score or the
                    // local record equals it. 500 means nothing is pending. When signed out,
                    // nothing is sent and the pending value waits for a later pass.
                    if (pmejman != 500 && (leido != -1 || mejman == pmejman)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejman);
                            // Restoring the 500 sentinel stops the same value being submitted
                            // again.
                            pmejman = 500;
                            guardrecords(false);
                        }
                    }
                    // Advancing initcpu is what opens the next step. Each processResult method
                    // ignores callbacks unless initcpu equals its own step: 8 best hand, 9 worst
                    // game, 10 worst game 50, 11 worst hand, then lunas.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true) lPerP_CPU();
                }
            }
            if (get_friends) resp_amigos.get().release();
        } catch (SecurityException e) {
            // A SecurityException from any step goes to desconectabotones instead of propagating.
            // If it is thrown before initcpu++, the chain stays on this step.
            desconectabotones();
        }
    }

    /////////////

    private void iPerP_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // Loads the player's own all-time (span 2) score from the public collection (0). A null
        // result counts as a failed attempt just like a failure. Starting from reintentos 0 with
        // maxreint 3, the first two failures retry and the third calls tim().
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null) {
                            processResultPerP_CPU(null, annotatedData, false, true);
                        } else {
                            reintentos++;
                            // Unlike the processResult retry paths, these handlers stop at
                            // maxreint even when online is true.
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

    private void processResultPerP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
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
                    sc = perpar100;
                    if (leido != -1) perpar100 = pperpar100;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                // Worst game keeps the higher score. With pending 95, a server
                                // proc of 120 gives perpar100 120, while a proc of 80 leaves 95.
                                if (proc > pperpar100) perpar100 = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perpar100 = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerP_CPU(); // lo consulto al sistema
                                return;
                            }
                        }
                    } else { // consulto a jugador
                        if (get_player) {
                            if (player_score.get() != null) {
                                int proc = (int) player_score.get().getRawScore();
                                if (proc > pperpar100) perpar100 = proc;
                            }
                            if (leido == -1) leido = initcpu;
                        }
                    }
                    // Same upload rule as the best hand, except that -500 marks nothing pending.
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
                    if (isSignedIn() == true) lPerP50_CPU();
                }
            }
            if (get_friends) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /////////////////

    private void iPerP50_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida50_cpu), 2, 0)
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

    private void lPerP50_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        // Asks for a single player-centred entry, all-time, in the current collection (3 is
        // friends), forcing a reload so a fresh score is compared.
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida50_cpu),
                2, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP50_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure whose message starts with 26703 sets collection to 0 and
                        // retries at once without counting a retry. collection is static, so every
                        // later player-centred query uses 0 as well.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn() == true) {
                                lPerP50_CPU();
                            }
                        } else {
                            reintentos++;
                            // On the failure that brings reintentos to exactly maxreint with a
                            // 26504 message, tim() is not called. If perpar50 is still -500, the
                            // step is processed with no data, which skips both read branches but
                            // still runs the upload check and advances initcpu. If perpar50 is not
                            // -500, nothing further runs from this failure.
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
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

    private void processResultPerP50_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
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
                    sc = perpar50;
                    if (leido != -1) perpar50 = pperpar50;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                if (proc > pperpar50) perpar50 = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perpar50 = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerP50_CPU(); // lo consulto al sistema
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
                    if (pperpar50 != -500 && (leido != -1 || perpar50 == pperpar50)) {
                        if (isSignedIn() == true) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_partida50_cpu), pperpar50);
                            // Restoring -500 marks nothing pending so the same worst game 50 is
                            // not sent twice.
                            pperpar50 = -500;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // The worst-hand step runs only when signed in; otherwise the chain stops at
                    // step 11 until it is started again.
                    if (isSignedIn() == true) lPerM_CPU();
                }
            }
            if (get_friends) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    //////////////////

    private void iPerM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu), 2, 0)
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

    private void lPerM_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu),
                2, collection, 1, true)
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
                            collection = 0;
                            if (isSignedIn() == true) {
                                lPerM_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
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

    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> resp_amigos,
                                       AnnotatedData<LeaderboardScore> player_score, boolean get_friends,
                                       boolean get_player) {
        int sc;
        try {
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
                    sc = perman;
                    if (leido != -1) perman = pperman;
                    if (get_friends) {
                        if (resp_amigos.get().getScores().getCount() > 0) {
                            if (resp_amigos.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                int proc = (int) resp_amigos.get().getScores().get(0).getRawScore();
                                if (proc > pperman) perman = proc;
                                if (leido == -1) leido = initcpu;
                            } else {
                                perman = sc; // si el mejor NO es el player
                                if (isSignedIn() == true) iPerM_CPU(); // lo consulto al sistema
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
                    // Hands over to the lunas step, which is the last one in this chain.
                    if (isSignedIn() == true) lLunas_CPU();
                }
            }
            if (get_friends) resp_amigos.get().release();
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    ///////////////

    private void iLunas_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_lunas), 2, 0)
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

    private void lLunas_CPU() {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadPlayerCenteredScores(getString(R.string.leaderboard_lunas),
                2, collection, 1, true)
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
                            collection = 0;
                            if (isSignedIn() == true) {
                                lLunas_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))
                                    && reintentos == maxreint) {
                                Depuracion("no_data:" + isSignedIn());
                                if (isSignedIn() == true) {
                                    // The lunas step treats nlunas == 0 as "no local value" rather
                                    // than -500.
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
}
