// Stand-in for Play Games' AchievementsClient (not served here): keeps what the app unlocks and
// the steps it sets in the stand-in's preferences file; the achievements screen is not rebuilt,
// its intent only names it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public final class AchievementsClient {
    static final String ACTION_SHOW_ACHIEVEMENTS = "gms_standin.SHOW_ACHIEVEMENTS";

    private final Context context;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Void> unlockImmediate(String id) {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        prefs().edit().putBoolean("achievement." + id + ".unlocked", true).apply();
        return Task.forResult(null);
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        prefs().edit().putInt("achievement." + id + ".steps", steps).apply();
        return Task.forResult(Boolean.TRUE);
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Task.forException(Games.signInRequired());
        }
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(Games.PREFS, Context.MODE_PRIVATE);
    }
}
