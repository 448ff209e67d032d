package com.selbeno.corazones_on;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Holds the player's record counters as static fields, so every instance and both upload tasks
 * share one set of values. The numbered variants end in 0 to 3, and actSQL2 sends them as its own
 * group.
 */
public class recordutils extends Activity {

    static String cplayern="";

    static int initcpu = 0;
    static int mejman;
    static int mejpar50;
    static int mejpar100;
    static int manper = 0;
    static int perman;
    static int perpar50;
    static int perpar100;

    /**
     * Compared with initcpu after a successful upload; pending entries are cleared only when the
     * two are equal.
     */
    static int numrec = 13;

    static int mangan;
    static int mangan0;
    static int mangan1;
    static int mangan2;
    static int mangan3;
    static int manper0;
    static int manper1;
    static int manper2;
    static int manper3;
    static int nlunas;
    static int nman;
    static int nman0;
    static int nman1;
    static int nman2;
    static int nman3;
    static int npar;
    static int npar0;
    static int npar1;
    static int npar2;
    static int npar3;
    static int pargan;
    static int pargan0;
    static int pargan1;
    static int pargan2;
    static int pargan3;
    static int parper;
    static int parper0;
    static int parper1;
    static int parper2;
    static int parper3;

    static int spmangan;
    static int spmangan0;
    static int spmangan1;
    static int spmangan2;
    static int spmangan3;
    static int spmanper;
    static int spmanper0;
    static int spmanper1;
    static int spmanper2;
    static int spmanper3;
    static int spmejman;
    static int spmejpar100;
    static int spmejpar50;
    static int spnlunas;
    static int spnman;
    static int spnman0;
    static int spnman1;
    static int spnman2;
    static int spnman3;
    static int spnpar;
    static int spnpar0;
    static int spnpar1;
    static int spnpar2;
    static int spnpar3;
    static int sppargan;
    static int sppargan0;
    static int sppargan1;
    static int sppargan2;
    static int sppargan3;
    static int spparper;
    static int spparper0;
    static int spparper1;
    static int spparper2;
    static int spparper3;
    static int spperman;
    static int spperpar100;
    static int spperpar50;

    /**
     * Value that onPostExecute writes back into the pending sp* counters once an upload is
     * confirmed.
     */
    int defrec = 0;


//--- records running

    class actSQL extends AsyncTask<String, Void, String> {
        public actSQL() {
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * arg0[0] is the username. The static fields are read here on the background thread, so
         * whatever values they hold at that moment are what gets sent. Every failure returns a
         * string that is not "1", so onPostExecute keeps the pending counters for a later sync.
         */
        @Override
        protected String doInBackground(String... arg0) {

            HttpURLConnection conn = null;
            try {
                String username = (String) arg0[0];
                // An empty username returns before any connection is opened. conn stays null, so
                // finally does nothing.
                if (username.equals("")) return("Error_cplayer_upd");
                String data="";
                data += URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");

                // This value is a fixed 37 on every upload and does not come from any field.
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(37), "UTF-8");

                data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar), "UTF-8");
                data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan), "UTF-8");
                data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper), "UTF-8");
                data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman), "UTF-8");
                data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan), "UTF-8");
                data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper), "UTF-8");
                // The MejP key carries mejpar100; the 50 variant goes under MejP50. Keep the keys
                // and fields paired this way when editing.
                data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar100), "UTF-8");
                data += "&" + URLEncoder.encode("MejP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar50), "UTF-8");
                data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejman), "UTF-8");
                data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar100), "UTF-8");
                data += "&" + URLEncoder.encode("PerP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar50), "UTF-8");
                data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perman), "UTF-8");
                data += "&" + URLEncoder.encode("Lunas", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nlunas), "UTF-8");

                // Send data
                URL url = new URL("https://www.records-server.example/php/CR_UPD.php");
                conn = (HttpURLConnection) url.openConnection();
                // With doOutput set, HttpURLConnection sends the form body as a POST instead of a
                // GET.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                // The body must be flushed before getInputStream, or the request goes out without
                // it. The writer is never closed; disconnect in finally releases the connection.
                wr.flush();

                // Get the server response (first line only)
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Only the first line counts. readLine drops the line terminator, so a reply of
                // "1\n" still matches, but "1 " or any extra text on that line does not.
                String line = reader.readLine();
                if (line != null) sb.append(line);

                reader.close();
                return sb.toString();

            } catch (Exception ex) {
                // getMessage can be null, giving "Exception2: null". Either way the result is not
                // "1", so nothing is cleared.
                return new String("Exception2: " + ex.getMessage());
            }
            finally {
                if (conn != null)
                    conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Depuracion("onP_actSQL:"+result);
            // The exact match on "1" is the only path that resets pending data. Error and
            // exception strings fall through and leave it for the next attempt.
            if (result.equals("1")) { //cleaning at sync-ended
                spnpar=defrec; spnman=defrec; sppargan=defrec; spparper=defrec; spmangan=defrec; spmanper=defrec;
                // Best values reset to 500 and worst values to -500, not to defrec, so that any
                // real result recorded afterwards replaces them.
                spmejman=500; spmejpar50=500; spmejpar100=500; spperman=-500; spperpar50=-500; spperpar100=-500;
                spnlunas=0;
                // Pending entries are removed only after all numrec (13) entries have been counted
                // in initcpu. A partial count keeps them, even after a successful upload.
                if (initcpu == numrec) actpend(); //only if all cpu done delete pendings.
                // Saves the cleared counters, so a restart does not send the same totals again.
                guardrecords(false);
            }
        }
    }


    /**
     * Second upload, for the per-index counters 0 to 3. Its success resets only those counters;
     * the lunas counter, the best and worst values and the pending entries are left to actSQL.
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
                // A null username throws inside the try. The catch turns this into an
                // "Exception2(upd2)" result instead of a crash.
                String username = (String) arg0[0];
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
                URL url = new URL("https://www.records-server.example/php/CR_UPD2.php");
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
                return sb.toString();

            } catch (Exception ex) {
                // The "(upd2)" tag tells this task's failures apart from actSQL's in the debug
                // log.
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
            // As in actSQL, only an exact "1" clears and saves the counters. Any other reply keeps
            // them pending.
            if (result.equals("1")) { //cleaning at sync-ended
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
