package com.selbeno.corazones_on;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class recordutils extends Activity {

    static Timer timer3;
    static int initcpu;
    MyTimerTask3 myTimerTask3;
    int delay = 10000;
    int antinit = -1;
    /**
     * Indices 0 to 12 select one record each; initcpu equal to numrec means none is pending.
     */
    static int numrec=13;
    static int spnman0;
    static int spmangan0;
    int reintentos;
    static String cplayern = "";
    static int nman,nman0,nman1,nman2,nman3;
    static int parper,parper0,parper1,parper2,parper3,pargan,pargan0,pargan1,pargan2,pargan3,npar,npar0,npar1,npar2,npar3,mangan,mangan0,mangan1,mangan2,mangan3,manper,manper0,manper1,manper2,manper3;
    static int mejpar100,mejpar50,mejman,perpar100,perpar50,perman,nlunas;
    boolean conectado = false;
    boolean sqldat = false;
    /**
     * Uses three states, unlike the boolean sqldat: see getSQL2.
     */
    int sqldat2 = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled before guardrecords so no queued attempt fires after the activity pauses.
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        guardrecords(false);
        conectado=false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialize SharedPreferences
        SharedPreferences getPrefs = getSharedPreferences("Corazones", MODE_PRIVATE);
        // Loads only while no record is pending past index 0.
        if (initcpu==0) {cargarecords(getPrefs, "", true);}
    }

    protected void Depuracion(String texto) {
        String separador;
        separador="";

        Log.d("RecordsLog",separador + texto);

    }

    private void tim() {

        // timer3 is static, so only one pending attempt exists across all instances.
        if (timer3 == null) {
            // Slower retry when the same record is still pending
            if (initcpu == antinit) {delay=61000;} else {delay=10000;}
            // antinit starts at -1, so the first call always differs and uses the 10 s delay;
            // after that, a retry on the same index waits 61 s.
            antinit=initcpu;
            Depuracion("itim:"+initcpu +" "+ antinit+" "+delay);
            timer3=new Timer();
            myTimerTask3 = new MyTimerTask3();
            // Scheduled with a period, but the task cancels the timer after its first run, so each
            // tim() call gives exactly one attempt.
            timer3.schedule(myTimerTask3, delay, delay);
        }
    }
    class MyTimerTask3 extends TimerTask {
        @Override
        public void run() {
            // The timer thread may fire just as onPause cancels and clears the timer on the main
            // thread; the check skips that stale tick.
            if (timer3 != null) {
                reintentos = 0;
                recact();
                timer3.cancel();
                timer3 = null;
            }
        }
    }
    /**
     * Dispatches the current record index to its i*_CPU method, and only when signed in; indices
     * outside 0 to 12 do nothing.
     */
    private void recact() {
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
     * Same dispatch as recact, but to the l*_CPU methods.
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
     * Posts username and playername as a form and applies the first response line as JSON totals.
     */
    class getSQL extends AsyncTask<String, Void, String> {

        private Context context;

        public getSQL(Context context)
        {
            this.context = context;
        }

        protected void onPreExecute(){            }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection connection = null;
            try {
                    // A missing argument or null name throws, and the exception handler below
                    // returns an error string.
                    String jugador = (String)arg0[0];

                    String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(jugador, "UTF-8");
                    // cplayern defaults to "", which is still sent as an empty field.
                    data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                    URL url = new URL("https://records.example/php/CR_GET.php");
                    connection =  (HttpURLConnection) url.openConnection();
                    // setDoOutput(true) makes HttpURLConnection send a POST.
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
                    Depuracion("sql_get_0:"+leerON+" "+jugador);

                    if (leerON) {
                        // Server totals are applied at most once while sqldat stays true; repeat
                        // calls only read the line and return null.
                        if (!sqldat) {
                            JSONObject jsonObject = new JSONObject(sb.toString());

                            // getInt throws JSONException on a missing or non-numeric key; fields
                            // assigned before that key keep their new values, while sqldat stays
                            // false.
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
                            sqldat = true;
                            // Setting the index to numrec (13) matches no branch in recact or
                            // recactl, so timer ticks stop dispatching, and onStart no longer
                            // calls cargarecords for as long as the process keeps these statics.
                            initcpu=numrec;
                            Depuracion("sql_get_1:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                            actpendSQL();
                            Depuracion("sql_get_2:"+nman0+" "+spnman0+" "+mangan0+" "+spmangan0+" "+manper0);
                            // Achievements are unlocked only while signed in; the response may
                            // arrive after sign-in is lost.
                            if (isSignedIn()) {
                                if (pargan > parper) {
                                    if (npar >= 100) {
                                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
                                    }
                                }
                                if (mangan > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_ganar_mano));}
                                if (nlunas > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_luna));}
                                // Lower best scores unlock more: 0 unlocks all three of these, and
                                // 15 unlocks only the "20" one. The 50-point thresholds below
                                // unlock the same three achievements.
                                if (mejpar100<=0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));}
                                if (mejpar100<=10) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));}
                                if (mejpar100<=20) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));}
                                if (mejpar50<=0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));}
                                if (mejpar50<=5) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));}
                                if (mejpar50<=10) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));}
                                if (mejman==0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_0_points_in_a_hand));}
                                if (mejman<=3) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_3_points_in_a_hand));}
                                if (mejman<=5) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_5_points_in_a_hand));}
                                // Sets the incremental achievement's steps to the total win count;
                                // it runs only when at least one game was won.
                                if (pargan > 0) {Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_ganar_100_partidas), pargan);
                                }}
                            // doInBackground runs off the main thread, so actualizacpu is posted
                            // to the UI thread.
                            recordutils.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {//Actualiza el dato nuevo
                                    actualizacpu();
                                }
                            });
                            reader.close();
                            return sb.toString();
                        }
                    }
                    reader.close();
            } catch(Exception e) {
                // Any failure, even one after sqldat was set true above, clears it, so
                // onPostExecute can fall back to lPJ_CPU.
                sqldat = false;
                Depuracion("Exception2(get): " + e.getMessage());
                return new String("Exception2(get): " + e.getMessage());
            } finally {
                if(connection != null)
                {
                    connection.disconnect();
                }
            }
            // Reached when the server sent no line or the totals were already loaded.
            return null;
        }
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
     * Same request as getSQL against a second endpoint; fills the per-index 0 to 3 counters.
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
                String jugador = (String)arg0[0];

                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(jugador, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                URL url = new URL("https://records.example/php/CR_GET2.php");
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
                    // sqldat2 is 0 for none or failed, 1 for an empty response and 2 for loaded;
                    // once it is 2, later responses are read but not parsed, and null is returned.
                    if (sqldat2 != 2) {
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
                        sqldat2 = 2;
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
                    // An empty response still calls actpendSQL2, unlike getSQL, which does nothing
                    // on an empty body.
                    sqldat2 = 1;
                    Depuracion("actpendSQL2:"+leerON+" "+jugador);
                    actpendSQL2();
                    reader.close();}
            } catch(Exception e) {
                // Resets to 0 even if it was already 2, so a failed later request lets the next
                // successful one parse again.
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
        @Override
        protected void onPostExecute(String result) {        }
    }
}
