/*
 * Shows a statistics screen of integer counters kept in inherited fields, then lets the user open
 * matching Google Play Games screens. On each resume, actualizacpu refreshes the counters into
 * text views and adds win percentages. onCreate sizes every button, text and margin from the real
 * display size, then wires each counter view to a leaderboard and each button to achievements, all
 * leaderboards, a detail screen, sign-in or sign-out. Connected and desconectabotones switch which
 * buttons are visible as the sign-in state changes. The mtoast and mT fields are shared across
 * lifecycle callbacks so hints only appear while the screen is in the foreground.
 */
package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class records1 extends recordutils {

    int defrec=0;
    /**
     * Set to true only when the user taps the sign-in button; onCreate shows the "connect" hint
     * and sign-in button only while this is still false and no account is signed in.
     */
    private boolean mSignInClicked = false;

    /**
     * True between onResume and onPause; Connected and onCreate only show a toast while it is
     * true, so no hint pops up over another screen.
     */
    boolean mtoast=true;
    /**
     * Holds the last toast shown so onPause can cancel it; onResume resets it to null, and onPause
     * checks for null before cancelling.
     */
    Toast mT=null;



    /**
     * Returns the full physical display width in pixels, including system bars, because
     * getRealMetrics is used rather than the app window size; a new DisplayMetrics is filled on
     * every call.
     */
    public int Width()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Same as Width but for the height; onCreate compares the two to tell portrait (width <
     * height) from landscape.
     */
    public int Height()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Refreshes every counter view after the superclass method has run, reading npar, pargan,
     * parper, nman, mangan, manper, nlunas and the best and worst values from inherited fields.
     */
    @Override
    public void actualizacpu()
    {
        String pctP;
        String pctM;
        super.actualizacpu();
        // The percentage is only added when the total is positive, so a zero total never divides
        // by zero and just shows the bare count. Example: pargan 7 of npar 9 gives 700.0/9 =
        // 77.78, rounded to 78, shown as "7 (78%)".
        if (npar > 0) {
            pctP=" ("+Math.round(pargan*100.0/npar)+"%)";
        } else {
            pctP="";
        }
        // Same rule for the second pair of counters: mangan 3 of nman 4 gives 75.0, shown as "3
        // (75%)"; nman 0 leaves the suffix empty.
        if (nman > 0) {
            pctM=" ("+Math.round(mangan*100.0/nman)+"%)";
        } else {
            pctM="";
        }

        ((TextView)findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView)findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan)+pctP);
        ((TextView)findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));
        ((TextView)findViewById(R.id.TV_JugadasM)).setText(Integer.toString(nman));
        ((TextView)findViewById(R.id.TV_GanadasM)).setText(Integer.toString(mangan)+pctM);
        ((TextView)findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(manper));

        ((TextView)findViewById(R.id.TV_Lunas)).setText(Integer.toString(nlunas));
        // Best values equal to 500 and worst values equal to -500 are shown as an empty string
        // instead of a number; any other value, including 0, is printed as is.
        if (mejpar100!=500) {((TextView)findViewById(R.id.TV_MejorP100)).setText(Integer.toString(mejpar100));} else {((TextView)findViewById(R.id.TV_MejorP100)).setText("");}
        if (perpar100!=-500) {((TextView)findViewById(R.id.TV_PeorP100)).setText(Integer.toString(perpar100));} else {((TextView)findViewById(R.id.TV_PeorP100)).setText("");}
        if (mejpar50!=500) {((TextView)findViewById(R.id.TV_MejorP50)).setText(Integer.toString(mejpar50));} else {((TextView)findViewById(R.id.TV_MejorP50)).setText("");}
        if (perpar50!=-500) {((TextView)findViewById(R.id.TV_PeorP50)).setText(Integer.toString(perpar50));} else {((TextView)findViewById(R.id.TV_PeorP50)).setText("");}
        if (mejman!=500) {((TextView)findViewById(R.id.TV_MejorM)).setText(Integer.toString(mejman));} else {((TextView)findViewById(R.id.TV_MejorM)).setText("");}
        if (perman!=-500) {((TextView)findViewById(R.id.TV_PeorM)).setText(Integer.toString(perman));} else {((TextView)findViewById(R.id.TV_PeorM)).setText("");}


    }




    /**
     * Runs once an account is connected: after the superclass method, it shows the R.string.pulsa
     * hint (only while the screen is in the foreground) and swaps the sign-in button for the
     * achievements, leaderboards and sign-out buttons.
     */
    @Override
    public void Connected()
    {
        super.Connected();
        if (mtoast) {
            mT=Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
            mT.show();
        }
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.logros).setVisibility(View.VISIBLE);
        findViewById(R.id.records).setVisibility(View.VISIBLE);
        findViewById(R.id.desconectar).setVisibility(View.VISIBLE);

    }


    /**
     * Builds the screen in three phases: sign-in prompt, size computation from the display, then
     * click listeners. The sizes are applied once here, so a later display change only takes
     * effect if the activity is recreated.
     */
    @Override
   public void onCreate(Bundle savedInstanceState) {

        double altogp;

            // The layout is set before super.onCreate, so any view lookup done during the
            // superclass setup already finds this layout's views.
            setContentView(R.layout.records);

        super.onCreate(savedInstanceState);

        // With no signed-in account and no sign-in attempt yet, shows the connect hint and makes
        // the sign-in button visible; otherwise that button keeps its layout visibility.
        if (!isSignedIn() && mSignInClicked == false)
        {

            if (mtoast) {
                mT = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
                mT.show();
            }


            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }


        double tamfuente, tamtit;
        int maxtam;
        int lastid;


        // Sizes scale with the shorter side of the screen
        if (Width() < Height())
        {
            // Portrait: sizes come from the width. Example 1080x2340: altogp 43.2, tamtit 40.0,
            // maxtam (int)490.9 = 490; ratio 2.17 is not below 1.45, so tamtit stays 40.
            altogp = Width() / 25.0;
            tamtit = Width() / 27.0;
            if (Height() * 1.0d / Width() < 1.45d) tamtit=tamtit*0.9d;
            maxtam = (int) (Width() / 2.2);
            // lastid is the highest TV_n label resized by the loop below; portrait stops at TV_15,
            // landscape also covers TV_16, so every TV_3 to TV_lastid must exist in the layout.
            lastid = 15;
        }
        else
        {
            // Landscape: sizes come from the height. Example 2340x1080: altogp 43.2, tamtit 41.54;
            // ratio 2.17 is at least 1.45, so altogp becomes 43.2*0.92 = 39.74; a screen closer to
            // square also shrinks tamtit by 5% and altogp by 18%.
            altogp = Height() / 25.0;
            tamtit = Height() / 26.0;
            if (Width() * 1.0d / Height() < 1.45d) {tamtit=tamtit*0.95d;altogp=altogp*0.82d;} else {altogp=altogp*0.92d;}
            maxtam = (int) (Height() / 2.2);
            lastid = 16;
        }

        (findViewById(R.id.vermas)).getLayoutParams().width = maxtam;
        (findViewById(R.id.records)).getLayoutParams().width = maxtam;
        (findViewById(R.id.logros)).getLayoutParams().width = maxtam;
        (findViewById(R.id.desconectar)).getLayoutParams().width = maxtam;



        // Landscape, and portrait screens with a height/width ratio below 1.85, get button heights
        // of 2.15×altogp; taller portrait screens get 2.4×. Example 1080x2340: ratio 2.17, so the
        // height is (int)(43.2*2.4) = 103.
        if (Width() > Height() || (Height() * 1.0d / Width() < 1.85d && Width() < Height()))
        {
            (findViewById(R.id.records)).getLayoutParams().height = (int) (altogp*2.15d);

            (findViewById(R.id.vermas)).getLayoutParams().height = (int) (altogp*2.15d);
            (findViewById(R.id.logros)).getLayoutParams().height = (int) (altogp*2.15d);
            (findViewById(R.id.desconectar)).getLayoutParams().height = (int) (altogp*2.15d);



        } else {
            (findViewById(R.id.records)).getLayoutParams().height = (int) (altogp*2.4d);

            (findViewById(R.id.vermas)).getLayoutParams().height = (int) (altogp*2.4d);
            (findViewById(R.id.logros)).getLayoutParams().height = (int) (altogp*2.4d);
            (findViewById(R.id.desconectar)).getLayoutParams().height = (int) (altogp*2.4d);

        }




        // Button text size is altogp truncated to whole pixels, 43 in the portrait example; this
        // value is also reused as a margin in portrait mode below.
        tamfuente=(int) altogp;

        ((Button)findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);
        ((Button)findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);


        ((Button)findViewById(R.id.vermas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);
        ((Button)findViewById(R.id.desconectar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);

        // Portrait puts a full text-size gap above vermas and below desconectar, while landscape
        // uses quarter or half altogp gaps to save vertical space.
        if (Width() < Height())
        {

            ((RelativeLayout.LayoutParams ) (findViewById(R.id.vermas).getLayoutParams())).setMargins(0,(int)(tamfuente), 0, (int)(altogp*0.25d));
            ((RelativeLayout.LayoutParams ) (findViewById(R.id.desconectar).getLayoutParams())).setMargins(0,(int)(altogp*0.25d), 0, (int)(tamfuente));

        } else {

            ((RelativeLayout.LayoutParams ) (findViewById(R.id.vermas).getLayoutParams())).setMargins(0,(int)(altogp*0.5d), 0, (int)(altogp*0.25d));
            ((RelativeLayout.LayoutParams ) (findViewById(R.id.desconectar).getLayoutParams())).setMargins(0,(int)(altogp*0.25d), 0, (int)(altogp*0.25d));

        }

        ((RelativeLayout.LayoutParams ) (findViewById(R.id.logros).getLayoutParams())).setMargins(0,(int)(altogp*0.25d), 0, (int)(altogp*0.25d));
        ((RelativeLayout.LayoutParams ) (findViewById(R.id.records).getLayoutParams())).setMargins(0,(int)(altogp*0.25d), 0, (int)(altogp*0.25d));



        // The two title labels TV_1 and TV_2 use 1.3×tamtit, truncated: 52 px in the portrait
        // example with tamtit 40.
        tamfuente = (int) (tamtit * 1.3d);


        ((TextView)findViewById(getResources().getIdentifier("TV_"+1, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);
        ((TextView)findViewById(getResources().getIdentifier("TV_"+2, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamfuente);

        // Portrait titles get top padding of tamtit (0.5×tamtit on screens with ratio below 1.45)
        // and 0.35×tamtit below; landscape titles get no top padding and only 0.1×tamtit below.
        if (Width() < Height())
        {
            if (Height() * 1.0d / Width() < 1.45d)
            {
                (findViewById(R.id.TV_1)).setPadding(0, (int) (tamtit*0.5d), 0, (int) (tamtit*0.35d));
                (findViewById(R.id.TV_2)).setPadding(0, (int) (tamtit*0.5d), 0, (int) (tamtit*0.35d));
            } else {
                (findViewById(R.id.TV_1)).setPadding(0, (int) tamtit, 0, (int) (tamtit*0.35d));
                (findViewById(R.id.TV_2)).setPadding(0, (int) tamtit, 0, (int) (tamtit*0.35d));
            }
        }
        else
        {
            (findViewById(R.id.TV_1)).setPadding(0, 0, 0, (int)(tamtit*0.1d));
            (findViewById(R.id.TV_2)).setPadding(0, 0, 0, (int)(tamtit*0.1d));

        }


        // Labels are resolved by name through getIdentifier ("TV_3", "TV_4", ...); a missing name
        // gives id 0, and findViewById then returns no view, so the cast and the setTextSize call
        // would fail.
        for (int i = 3; i <= lastid; i++)
        {

            ((TextView)findViewById(getResources().getIdentifier("TV_"+i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);



            (findViewById(getResources().getIdentifier("TV_"+i, "id", getPackageName()))).setPadding((int)(tamtit/1.5d), 0, (int)(tamtit/1.5d), 0);



        }



        ((TextView)findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_MejorP50)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_PeorP50)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_MejorP100)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_PeorP100)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);
        ((TextView)findViewById(R.id.TV_Lunas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tamtit);



        // Each counter view opens its own leaderboard. When signed in, it builds a leaderboards
        // client from the last signed-in account and starts the returned intent with request code
        // 0, which onActivityResult handles in its non-sign-in branch. With no account, or if a
        // SecurityException is thrown, the account buttons are hidden instead.
        findViewById(R.id.TV_JugadasP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_jugadas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        // Runs asynchronously after the intent task succeeds; a
                                        // failed task has no listener, so nothing happens in that
                                        // case.
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });








        // Same pattern as above, bound to the leaderboard id in
        // R.string.leaderboard_partidas_ganadas_cpu.
        findViewById(R.id.TV_GanadasP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_ganadas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });







        // Same pattern, bound to R.string.leaderboard_partidas_perdidas_cpu.
        findViewById(R.id.TV_PerdidasP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_partidas_perdidas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });











        // Same pattern for the second group of counters, starting with
        // R.string.leaderboard_manos_jugadas_cpu.
        findViewById(R.id.TV_JugadasM).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_manos_jugadas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });




        // Same pattern, bound to R.string.leaderboard_manos_ganadas_cpu.
        findViewById(R.id.TV_GanadasM).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_manos_ganadas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });






        // Same pattern, bound to R.string.leaderboard_manos_perdidas_cpu.
        findViewById(R.id.TV_PerdidasM).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_manos_perdidas_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });

                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });









        // The mejpar100 view opens R.string.leaderboard_mejor_partida_cpu; a tap still works when
        // the view shows an empty string for the 500 value.
        findViewById(R.id.TV_MejorP100).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try
                {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_mejor_partida_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });






        // The perpar100 view opens R.string.leaderboard_peor_partida_cpu.
        findViewById(R.id.TV_PeorP100).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_peor_partida_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }


            }
        });






        // The mejpar50 view opens its own leaderboard, R.string.leaderboard_mejor_partida50_cpu,
        // separate from the one for mejpar100.
        findViewById(R.id.TV_MejorP50).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_mejor_partida50_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }


            }
        });







        // The perpar50 view opens R.string.leaderboard_peor_partida50_cpu.
        findViewById(R.id.TV_PeorP50).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_peor_partida50_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }


            }
        });




        // The mejman view opens R.string.leaderboard_mejor_mano_cpu.
        findViewById(R.id.TV_MejorM).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_mejor_mano_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }


            }
        });





        // The perman view opens R.string.leaderboard_peor_mano_cpu.
        findViewById(R.id.TV_PeorM).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_peor_mano_cpu))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });








        // The nlunas view opens R.string.leaderboard_lunas, the only leaderboard here whose id has
        // no _cpu suffix.
        findViewById(R.id.TV_Lunas).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_lunas))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }

            }
        });




        // Set the click listener for the sign-in button
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resets the static recordutils.initcpu before starting sign-in, and records the
                // attempt so a recreated screen does not prompt again.
                recordutils.initcpu=0;
                mSignInClicked= true;
                startSignInIntent();
            }
        });


        // Opens the achievements screen with request code 1001. As with the leaderboards, a
        // missing account or a SecurityException hides the account buttons instead.
        findViewById(R.id.logros).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {


                    if (isSignedIn()) {
                        Games.getAchievementsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAchievementsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1001);
                                    }
                                });


                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });



        // Opens desglose1 with request code 100; it needs no account, so this button is never
        // hidden by desconectabotones.
        findViewById(R.id.vermas).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent = new Intent(records1.this,
                        desglose1.class);
                startActivityForResult(myIntent, 100);


            }
        });




        // Opens the list of all leaderboards with request code 1002, guarded the same way as the
        // single-leaderboard views.
        findViewById(R.id.records).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try
                {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),
                                        GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAllLeaderboardsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1002);
                                    }
                                });
                    } else {
                        desconectabotones();
                    }
                }
                catch (SecurityException e)
                {
                    desconectabotones();
                }
            }
        });



        // Signs out only if an account is present, but always hides the account buttons
        // afterwards, so the screen returns to the signed-out layout even when no sign-out was
        // needed.
        findViewById(R.id.desconectar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try
                {
                    if (isSignedIn()) signOut();
                    desconectabotones();
                }
                catch (SecurityException e) {desconectabotones();}
            }
        });








    }

    /**
     * Reverse of Connected: after the superclass method, hides achievements, leaderboards and
     * sign-out, and shows the sign-in button again.
     */
    @Override
    protected void desconectabotones()
    {

        super.desconectabotones();
        findViewById(R.id.logros).setVisibility(View.GONE);
        findViewById(R.id.records).setVisibility(View.GONE);
        findViewById(R.id.desconectar).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
    }





    /**
     * Request code 1999 is the sign-in flow started by startSignInIntent. Every other code (0,
     * 100, 1001, 1002) falls to the else branch, which hides the account buttons if the account
     * was lost while the other screen was open.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == 1999)
        {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // On success, Connected runs only if isSignedIn also confirms an account, so the
            // button swap and hint follow the same check the click handlers use.
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                result.getSignInAccount();
                if (isSignedIn()) Connected();
            } else {
                // On failure, the status message is shown in a dialog; a null or empty message is
                // replaced by R.string.signin_other_error so the dialog is never blank.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();




            }
        }
        else
        {
            if (!isSignedIn())
            {
            desconectabotones(); }}
    }




    /**
     * Launches the Google sign-in screen with the default games options; the result returns
     * through onActivityResult under request code 1999.
     */
    private void startSignInIntent() {
        startActivityForResult(GoogleSignIn.getClient(this,
        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(),
                1999);
    }


    /**
     * Re-enables toasts, forgets the old toast and refreshes all counters, so values changed on
     * another screen (for example desglose1) show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        mtoast=true;
        mT=null;

        actualizacpu();
    }

    @Override
    public void onPause() {
        super.onPause();
        mtoast=false;
        if (mT!=null) mT.cancel();


    }


}
