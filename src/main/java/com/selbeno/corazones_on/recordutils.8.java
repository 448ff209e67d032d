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
 * Activity whose static fields hold match and round counters; the two inner tasks post them to a
 * server and, once the server replies "1", reset the matching sp fields.
 */
public class recordutils extends Activity {

	static int npar0=0;
	static int npar1=0;
	static int npar2=0;
	static int npar3=0;
	static int pargan0=0;
	static int parper0=0;
	static int pargan1=0;
	static int parper1=0;
	static int pargan2=0;
	static int parper2=0;
	static int pargan3=0;
	static int parper3=0;
	static int nman0=0;
	static int mangan0=0;
	static int manper0=0;
	static int nman1=0;
	static int mangan1=0;
	static int manper1=0;
	static int nman2=0;
	static int mangan2=0;
	static int manper2=0;
	static int nman3=0;
	static int mangan3=0;
	static int manper3=0;
	
	/**
	 * Totals sent by guardSQL; the numbered fields above, with suffixes 0 to 3, are sent by
	 * guardSQL2.
	 */
	static int npar=0;
	static int pargan=0;
	static int parper=0;
	static int nman=0;
	static int mangan=0;
	static int manper=0;
	static int mejpar100=0;
	static int mejpar50=0;
	static int mejman=0;
	static int perpar100=0;
	static int perpar50=0;
	static int perman=0;
	static int nlunas=0;

	static String cplayern="";
	
	/**
	 * These sp fields are never sent by either task; they are only reset after an upload is
	 * accepted.
	 */
	static int spnpar0=0;
	static int spnpar1=0;
	static int spnpar2=0;
	static int spnpar3=0;
	static int spnman0=0;
	static int spnman1=0;
	static int spnman2=0;
	static int spnman3=0;
	static int sppargan0=0;
	static int spparper0=0;
	static int spmangan0=0;
	static int spmanper0=0;
	static int sppargan1=0;
	static int spparper1=0;
	static int spmangan1=0;
	static int spmanper1=0;
	static int sppargan2=0;
	static int spparper2=0;
	static int spmangan2=0;
	static int spmanper2=0;
	static int sppargan3=0;
	static int spparper3=0;
	static int spmangan3=0;
	static int spmanper3=0;
	

	static int spnpar=0;
	static int spnman=0;
	static int sppargan=0;
	static int spparper=0;
	static int spmangan=0;
	static int spmanper=0;
	static int spmejpar100=0;
	static int spmejpar50=0;
	static int spmejman=0;
	static int spperpar100=0;
	static int spperpar50=0;
	static int spperman=0;
	static int spnlunas=0;

	/**
	 * Instance field, so both tasks are inner (non-static) classes and need a recordutils
	 * instance; it is the value most sp counters are reset to.
	 */
	int defrec=0;

	/**
	 * Posts the total counters as a form-encoded body. The statics are read on the background
	 * thread when the body is built, so later changes are not sent.
	 */
	class guardSQL extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}
		protected String doInBackground(String... arg0) {
			
			HttpURLConnection connection = null;        
			try {
				
				// A null argument throws here, inside the try, and comes back as an "Exception2:
				// ..." string.
				String usuario = (String) arg0[0];
				URL url = null; String respstr = "";
				// An empty user name skips the network, and the result is not "1", so nothing is
				// reset.
				if (usuario.equals("")) { respstr="Error_cplayer"; return respstr; } 
				String data  = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
		            
		            // VC is always the fixed value 37, not taken from a field.
		            data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(37),"UTF-8");
		            data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar),"UTF-8");
		            data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan),"UTF-8");
		            data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper),"UTF-8");
		            data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman),"UTF-8");
		            data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan),"UTF-8");
		            data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper),"UTF-8");
		            data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar100),"UTF-8");
		            data += "&" + URLEncoder.encode("MejP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejpar50),"UTF-8");
		            data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mejman),"UTF-8");
		            data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar100),"UTF-8");
		            data += "&" + URLEncoder.encode("PerP50", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perpar50),"UTF-8");
		            data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perman),"UTF-8");
		            data += "&" + URLEncoder.encode("Lunas", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nlunas),"UTF-8");
		
		            url = new URL("https://www.cards-server.example/php/CR_INS.php");
		            
					connection = (HttpURLConnection) url.openConnection();
					// Writing to the output stream with doOutput set makes this a POST.
					connection.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
					wr.write( data );
				    wr.flush();
				  
				    // Only the first line of the server's answer is used
				    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				    StringBuilder sb = new StringBuilder();
				    String line = reader.readLine();
				    if (line != null)
				           {
				           sb.append(line);
				           }
					// The reader is closed before the finally block disconnects; an empty body
					// yields "".
					reader.close();
				    respstr = sb.toString();
				    
					return (respstr);
				
			} catch (Exception e) {
				// The error text is returned as the result; it can never equal "1", so the
				// counters are kept.
				return new String("Exception2: " + e.getMessage());
			} finally {
				// Connection stays null on the empty-user return, so only opened connections are
				// disconnected.
				if (connection != null)	{ connection.disconnect(); }
			}
		}
		protected void onPostExecute(String result) {
    		// Only an exact "1" counts as success; readLine has already removed the line
    		// terminator.
    		if (result.equals("1")) { 
    			spnpar=defrec; spnman=defrec; sppargan=defrec; spparper=defrec; spmangan=defrec; 
				// Best fields reset to 500 and worst fields to -500, not to defrec; spnlunas
				// always resets to 0.
				spmanper=defrec; spmejpar100=500; spmejpar50=500; 
				spmejman=500; 
				spperpar100=-500; spperpar50=-500; spperman=-500;
				spnlunas=0; 
    			// Called only after the reset above, so it runs with the reset values.
    			guardrecords(false); 
    		}
    		 }
		}
		/**
		 * Same protocol as guardSQL, but sends the per-index counters (0 to 3) to another endpoint
		 * and resets only the indexed sp fields.
		 */
		class guardSQL2 extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {
			}
			protected String doInBackground(String... arg0) {
				HttpURLConnection connection = null;        
				try {
					String usuario = (String) arg0[0];
					URL url = null; String respstr = "";
					if (usuario.equals("")) { respstr="Error_cplayer"; return respstr; } 
					// Body starts with username and playername, the same as guardSQL; the rest
					// uses index-suffixed keys.
					String data  = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
					data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
			            
			            data += "&" + URLEncoder.encode("PJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar0),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar1),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar2),"UTF-8");
			            data += "&" + URLEncoder.encode("PJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(npar3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("PG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan0),"UTF-8");
			            data += "&" + URLEncoder.encode("PP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper0),"UTF-8");
			            data += "&" + URLEncoder.encode("PG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan1),"UTF-8");
			            data += "&" + URLEncoder.encode("PP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper1),"UTF-8");
			            data += "&" + URLEncoder.encode("PG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan2),"UTF-8");
			            data += "&" + URLEncoder.encode("PP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper2),"UTF-8");
			            data += "&" + URLEncoder.encode("PG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(pargan3),"UTF-8");
			            data += "&" + URLEncoder.encode("PP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parper3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("MJ0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman0),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman1),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman2),"UTF-8");
			            data += "&" + URLEncoder.encode("MJ3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nman3),"UTF-8");
			            
			            data += "&" + URLEncoder.encode("MG0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan0),"UTF-8");
			            data += "&" + URLEncoder.encode("MP0", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper0),"UTF-8");
			            data += "&" + URLEncoder.encode("MG1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan1),"UTF-8");
			            data += "&" + URLEncoder.encode("MP1", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper1),"UTF-8");
			            data += "&" + URLEncoder.encode("MG2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan2),"UTF-8");
			            data += "&" + URLEncoder.encode("MP2", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper2),"UTF-8");
			            data += "&" + URLEncoder.encode("MG3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mangan3),"UTF-8");
			            data += "&" + URLEncoder.encode("MP3", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(manper3),"UTF-8");
			
			            Depuracion("gr2");
			             url = new URL("https://www.cards-server.example/php/CR_INS2.php");
			            
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoOutput(true);
						OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
						wr.write( data );
					    wr.flush();
					  
					    // Only the first line of the server's answer is used
					    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					    StringBuilder sb = new StringBuilder();
					    String line = reader.readLine();
					    if (line != null)
					           {
					           sb.append(line);
					           }
						reader.close();
					    respstr = sb.toString();
					    
						return (respstr);
					
				} catch (Exception e) {
					// Logged as well as returned, so the failure also reaches onPostExecute, which
					// logs it.
					Depuracion("Exception2(gr2): " + e.getMessage());
					return new String("Exception2(gr2): " + e.getMessage());
				} finally {
					if (connection != null)	{ connection.disconnect(); }
				}
			}
			protected void onPostExecute(String result) {
				Depuracion("onP_grSQL2:"+result);
				// Any other reply, including an exception string, leaves the indexed sp fields
				// unchanged.
				if (result.equals("1")) { 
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
