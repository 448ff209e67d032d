// Stand-in for Google Play services' GoogleSignIn (not served here): one local player whose
// account, once signed in, is kept in the stand-in's own SharedPreferences file "gms_standin" so
// that it outlives activities.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    static final String PREFS = "gms_standin";
    static final String ACTION_SIGN_IN = "gms_standin.SIGN_IN";
    static final String EXTRA_ACCOUNT_ID = "gms_standin.account_id";
    static final String EXTRA_ACCOUNT_NAME = "gms_standin.account_name";
    static final String LOCAL_PLAYER_ID = "local_player";
    static final String LOCAL_PLAYER_NAME = "Jugador";
    private static final String KEY_ID = "account_id";
    private static final String KEY_NAME = "account_name";

    // The last application context seen, for reading a sign-in result that comes without one.
    private static Context lastContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, prefs.getString(KEY_NAME, id));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return getClient((Context) activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        prefs(context); // remembers the application for results read without a context
        return new GoogleSignInClient(context);
    }

    static GoogleSignInAccount accountFrom(Intent data) {
        String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null || id.isEmpty()) {
            return null;
        }
        String name = data.getStringExtra(EXTRA_ACCOUNT_NAME);
        return new GoogleSignInAccount(id, name != null ? name : id);
    }

    static void keep(GoogleSignInAccount account) {
        prefs(null).edit()
                .putString(KEY_ID, account.getId())
                .putString(KEY_NAME, account.getDisplayName())
                .commit();
    }

    static void forget(Context context) {
        prefs(context).edit().remove(KEY_ID).remove(KEY_NAME).commit();
    }

    private static SharedPreferences prefs(Context context) {
        Context app = null;
        if (context != null) {
            app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (app == null) {
            app = currentApplication();
        }
        if (app == null) {
            app = lastContext;
        }
        if (app == null) {
            throw new IllegalStateException("No context known to keep the signed-in account in");
        }
        lastContext = app;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The running application, so that a result read without a context lands in the same file.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
