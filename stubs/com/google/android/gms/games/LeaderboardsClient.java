// Stand-in for Play Games' LeaderboardsClient (not served here): keeps, per leaderboard id, the
// last score the player submitted in the stand-in's preferences file, and loads it back as the
// player's own score and as the one entry of a player-centred page. The leaderboard screens are
// not rebuilt: their intents only name what would be shown.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public final class LeaderboardsClient {
    static final String ACTION_SHOW_LEADERBOARD = "gms_standin.SHOW_LEADERBOARD";
    static final String ACTION_SHOW_ALL_LEADERBOARDS = "gms_standin.SHOW_ALL_LEADERBOARDS";
    static final String EXTRA_LEADERBOARD_ID = "gms_standin.leaderboard_id";

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        if (account == null) {
            return;
        }
        prefs().edit().putLong(key(leaderboardId), score).apply();
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String leaderboardId, int span, int leaderboardCollection) {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        return Task.forResult(new AnnotatedData<>(keptScore(leaderboardId)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        List<LeaderboardScore> scores = new ArrayList<>();
        LeaderboardScore score = keptScore(leaderboardId);
        if (score != null && maxResults > 0) {
            scores.add(score);
        }
        return Task.forResult(new AnnotatedData<>(
                new LeaderboardScores(new LeaderboardScoreBuffer(scores))));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        return Task.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }

    private LeaderboardScore keptScore(String leaderboardId) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key(leaderboardId))) {
            return null;
        }
        return new LeaderboardScore(Games.playerOf(account), prefs.getLong(key(leaderboardId), 0L));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(Games.PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String leaderboardId) {
        return "leaderboard." + leaderboardId;
    }

    /** A page of scores; here the player's own kept score, or none. */
    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        /** Frees nothing: the stand-in holds no native buffers. */
        public void release() {
        }
    }
}
