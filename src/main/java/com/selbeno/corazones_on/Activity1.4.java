package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils implements View.OnClickListener,View.OnTouchListener,
		MediaPlayer.OnPreparedListener {

   Handler HandlerOrd;
   int hjug =0;
   int pungana = 100;
   /**
    * One row per player of up to 13 cards. ncj holds how many are still in each row.
    */
   tcarta [][] cartasjug = new tcarta[4][13];
   tcarta [] cartasm = new tcarta[4];
   /**
    * Running totals per player for the last 50 hands at most. npartidas counts the filled columns.
    */
   int [][] puntuacionjug =new int[4][50];
   int [] ncj = new int [4];
   int [] sumjug= new int [4];
   int ordpri;
   int ncmes;
   int mordpri;
   int vel = 1000;
   int caro;
   int color;
   int [] nivel = new int [4];
   boolean pausado = true;
   boolean pfinbaza = false;
   boolean p2trebol;
   boolean mospar = true;
   boolean animacion = true;
   boolean demostracion = false;
   boolean finmano = false;
   boolean pasar = true;
   boolean pnopasar = true;
   int jpasa = 1;
   int npartidas;
    int ujgan = -1;
    int ojug;
    boolean oland;
    int TSize3;
    AlertDialog alertDialog;

   public class tcarta {
      int valor;
      int palo;
      
      public tcarta(int v,int p) {
         valor = v;
         palo  = p;
      }
      
      public String getbitmapname() {
   		String carta;
   		if (palo==1) carta = "dia";
   		else if (palo==2) carta = "hea";
   		else if (palo==3) carta = "spa";
   		else carta = "clu";
      	// With baraja4c, diamonds get suffix "b" and clubs get suffix "g". With baraja4c on, valor
      	// 12 and palo 1 give "dia12b". Any palo outside 1 to 3 is treated as clubs.
      	if (baraja4c && (palo != 2 && palo != 3)) {
      		if (palo == 1) return carta+Integer.toString(valor)+"b";
      		else return carta+Integer.toString(valor)+"g";
      	} else {
      		return carta+Integer.toString(valor);
      	}
      }
   }
   int [] ocartas;
   boolean [] cact;
   
   public String ganmano() {
      int mmax = 100;
	  int fplc = nivel[1];
	  // fplc keeps the shared level of players 1 to 3, or -1 when they differ. Any value other
	  // than 0, 1 or 17, including -1, is counted in the third bucket.
	  for (int i = 2; i < 4; i++) if (nivel[i] != fplc) fplc = -1;
	  String nomjug = "";
      String mensaje;
      boolean manel = false;
       int snopub = pnman+pmanper+pmangan;
       if (!demostracion) {
           if (online) {
               onman++;
           }
           else {
               nman++;
               spnman++;
               if (fplc == 0) {
                   nman0++;
                   spnman0++;
               } else if (fplc == 1) {
                   nman1++;
                   spnman1++;
               } else if (fplc == 17) {
                   nman2++;
                   spnman2++;
               } else {
                   nman3++;
                   spnman3++;
               }
               // Scores go to the leaderboard only when no earlier count is still pending.
               // Otherwise the matching pending counter grows instead.
               if (isSignedIn() && leido == 0 && initcpu >= minrec && snopub == 0) {
                   Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                           .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
               } else pnman++;
           }
       }

      for (int i = 0; i < 4; i++) {
         if (i != hjug) {
            // mmax starts at 100 and ends as the lowest total among the other three players.
            // Players tied at that lowest total are joined with "/" and use the plural message. A
            // new lower total resets the list.
            if (sumjug[i] < mmax) {
            	mmax = sumjug[i];
         		nomjug = nombre(i);
            	manel = false;
            } else if (sumjug[i] == mmax) {
            	manel = true;
            	nomjug += "/"+nombre(i);
            }
         }
      }
      if (sumjug[hjug]==mmax) {
      	 if (mmax == 1) mensaje = getString(R.string.empate)+" "+getString(R.string.enestamano)+": "+mmax+" "+getString(R.string.punto); 
         else mensaje = getString(R.string.empate)+" "+getString(R.string.enestamano)+": "+mmax+" "+getString(R.string.puntos); 
      } else if (sumjug[hjug] > mmax) {
      	if (mmax == 1) nomjug += ": "+mmax+" "+getString(R.string.punto); 
      	else nomjug += ": "+mmax+" "+getString(R.string.puntos);
      	if (manel) mensaje = getString(R.string.ganan)+" "+getString(R.string.lamano)+" "+nomjug;
      	else mensaje = getString(R.string.gana)+" "+getString(R.string.lamano)+" "+nomjug;
          if (!demostracion) {
              if (online) {
                  omanper++;
              }
              else {
                  manper++;
                  spmanper++;
                  if (fplc == 0) {
                      manper0++;
                      spmanper0++;
                  } else if (fplc == 1) {
                      manper1++;
                      spmanper1++;
                  } else if (fplc == 17) {
                      manper2++;
                      spmanper2++;
                  } else {
                      manper3++;
                      spmanper3++;
                  }
                  if (isSignedIn() && leido == 0 && initcpu >= minrec && snopub == 0) {
                      Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                              .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                      Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                              .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                  } else pmanper++;

              }
          }
      } else {
      	if (sumjug[hjug] == 1) mensaje = getString(R.string.ganasmano)+": "+sumjug[hjug]+" "+ getString(R.string.punto); 
      	else mensaje = getString(R.string.ganasmano)+": "+sumjug[hjug]+" "+getString(R.string.puntos);
          if (!demostracion) {
              if (online) {
                  omangan++;
                  isSignedIn();
              }
              else {
                  mangan++;
                  spmangan++;
                  if (fplc == 0) {
                      mangan0++;
                      spmangan0++;
                  } else if (fplc == 1) {
                      mangan1++;
                      spmangan1++;
                  } else if (fplc == 17) {
                      mangan2++;
                      spmangan2++;
                  } else {
                      mangan3++;
                      spmangan3++;
                  }
                  if (isSignedIn()) {
                      Games.getAchievementsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                              .unlockImmediate(getString(R.string.achievement_ganar_mano));
                  }
                  if (isSignedIn() && leido == 0 && initcpu >= minrec && snopub == 0) {
                      Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                              .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                      Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                              .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                  } else pmangan++;

              }
          }
      }
      if (online  || demostracion) showToast(mensaje,0);
      boolean luna = false;
      // Shooting the moon is detected either as the player holding -26 or as every other player
      // holding exactly 26.
      if (sumjug[hjug]==-26) luna = true;
      else {
         luna = true;
         for (int i = 0; i < 4; i++)
            if (sumjug[i] != 26 && i != hjug)
               luna=false;
      }
      if (online ) {
         if (!luna)        {
            if (sumjug[hjug] < omejman && !demostracion) omejman = sumjug[hjug];
            if (sumjug[hjug] > operman && !demostracion) operman = sumjug[hjug];
         }
      } else {
         if (luna) {
            if (!demostracion) {
                nlunas++;
                spnlunas++;
                if (isSignedIn()) {
                    Games.getAchievementsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .unlockImmediate(getString(R.string.achievement_luna));
                }
                if (isSignedIn() && initcpu >= minrec && pnlunas == 0)
                    Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .submitScore(getString(R.string.leaderboard_lunas), nlunas);
                else pnlunas++;
            }
         } else {
            if (isSignedIn() && !demostracion) {
                if (sumjug[hjug] == 0) {
                    Games.getAchievementsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .unlockImmediate(getString(R.string.achievement_0_points_in_a_hand));
                }
                // The thresholds nest, so a 0-point hand unlocks all three achievements.
                if (sumjug[hjug] <= 3) {
                    Games.getAchievementsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .unlockImmediate(getString(R.string.achievement_3_points_in_a_hand));
                }
                if (sumjug[hjug] <= 5) {
                    Games.getAchievementsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .unlockImmediate(getString(R.string.achievement_5_points_in_a_hand));
                }
            }
       	    if (sumjug[hjug] < mejman && !demostracion) mejman = sumjug[hjug];
       	    if (sumjug[hjug] > perman && !demostracion) perman = sumjug[hjug];
       	    if (sumjug[hjug] < spmejman && !demostracion) spmejman = sumjug[hjug];
       	    if (sumjug[hjug] > spperman && !demostracion) spperman = sumjug[hjug];
            if (sumjug[hjug] < pmejman && !demostracion) {
                // A score is submitted only while pmejman still holds 500. Otherwise the new best
                // is kept in pmejman.
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejman == 500) {
                    Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), sumjug[hjug]);
                } else pmejman = sumjug[hjug];

            }
            if (sumjug[hjug] > pperman && !demostracion) {
                // Same rule as the best hand, with -500 in pperman.
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pperman == -500) {
                    Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .submitScore(getString(R.string.leaderboard_peor_mano_cpu), sumjug[hjug]);
                } else pperman = sumjug[hjug];
            }
        }
      }
      if (!demostracion) guardrecords(true);
      return mensaje;
   }

         public void siguientemano() {
	     	// The passing direction cycles through 1, 3, 2, -1 and repeats every four hands.
	     	if (jpasa == 1) jpasa = 3;
	     	else if (jpasa == 3) jpasa = 2;
	     	else if (jpasa == 2) jpasa = -1;
	     	else if (jpasa == -1) jpasa = 1;
	         nuevo3(true);
           // With p2trebol, whoever holds the 2 of clubs (valor 2, palo 4) leads. Otherwise the
           // lead rotates 0 to 3 from the previous hand's leader.
           if (p2trebol) {
             for (int jugb = 0; jugb < 4; jugb++) for (int cb = 0; cb < ncj[jugb]; cb++)
               if (cartasjug[jugb][cb].valor == 2 && cartasjug[jugb][cb].palo == 4) ordpri=mordpri=jugb;
           } else {
             mordpri++;
             if (mordpri == 4) mordpri=0;
             ordpri = mordpri;
           }
           pausado=false;
           // Play starts here only when no passing step applies this hand.
           if (!pasar || jpasa == -1 || pnopasar) {
             if (ordpri != hjug) {
               pausa();
               ojug = ordpri;
               selactjug(ordpri,-1);
               // The computer's lead runs after vel/2 ms, and only if pausado is still true and
               // the game is not online when it fires.
               HandlerOrd.postDelayed(new Runnable() {
                 public void run() {
                   if (pausado && !online) ordenador(ordpri,vel);
                 }
               }, vel/2);
             } else {
               selactjug(hjug,-1);
               if (demostracion) { JugDemo(vel*2); }
             }
           }
         }

         protected void finalmano() {
          int mpartidas = 1000;
          pausado = true;
          if (npartidas < 50) npartidas++;
          else {
            // The history holds at most 50 hands. When full, every column shifts left, dropping
            // the oldest hand, and slot 49 is rewritten below.
            for (int g = 0; g < npartidas-1; g++) {
              for (int jg = 0; jg < 4; jg++) 
         	  puntuacionjug[jg][g] = puntuacionjug[jg][g+1];
            }
          }
          boolean terminada = false;
          for (int jg = 0; jg < 4; jg++) {
            if (npartidas == 1) puntuacionjug[jg][0] = 0;
            else puntuacionjug[jg][npartidas-1] = puntuacionjug[jg][npartidas-2];
            puntuacionjug[jg][npartidas-1] += sumjug[jg];
            // Any single player reaching pungana ends the game, even if others are far below.
            if (puntuacionjug[jg][npartidas-1] >= pungana) terminada = true;
          }
         
          partida(mospar);

          for (int g = 0; g < 4; g++) {
            if (puntuacionjug[g][npartidas-1] < mpartidas) mpartidas = puntuacionjug[g][npartidas-1];
          }
          final TableLayout tablemarc  = findViewById(R.id.tableMarc);
          tablemarc.setPadding(TSize3/8,TSize3/8,TSize3/8, TSize3/8);
          TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
          TableRow filap = new TableRow(this);
          TableRow filanp = new TableRow(this);
          // Each cell is inserted at index 0 while jp counts down, so columns end up in player
          // order 0 to 3.
          for (int jp = 3; jp >= 0; jp--) {
            TextView txtpartida = new TextView(this);
            txtpartida.setLayoutParams(params);
            txtpartida.setTextSize (TypedValue.COMPLEX_UNIT_PX, (float) (TSize3*0.705));
            txtpartida.setPadding((int)(TSize3/1.5),0,(int)(TSize3/1.5),0);
            txtpartida.setTypeface(Typeface.DEFAULT_BOLD);
            txtpartida.setGravity(Gravity.CENTER);
            txtpartida.setText(Integer.toString(puntuacionjug[jp][npartidas-1]));
            // Every player tied for the lowest total is highlighted.
            if (puntuacionjug[jp][npartidas-1] <= mpartidas) txtpartida.setTextColor(Color.argb(255,50,205,50)); //LIMEGREEN
            filap.addView(txtpartida,0);
            // The name row is built only on the first hand. Names are cut to 7 characters, or 11
            // when oland.
            if (npartidas == 1) {
              TextView txtnombre = new TextView(this);
              txtnombre.setLayoutParams(params);
              txtnombre.setTextSize (TypedValue.COMPLEX_UNIT_PX, (float) (TSize3*0.705));
              txtnombre.setPadding((int)(TSize3/1.5),0,(int)(TSize3/1.5),0);
              txtnombre.setTypeface(Typeface.DEFAULT_BOLD);
              txtnombre.setGravity(Gravity.CENTER);      		
              String ntex = nombre(jp);
              int corte = 7;
              if (oland) corte = 11;
              if (ntex.length() >= corte) ntex = ntex.substring(0,corte);
              txtnombre.setText(ntex);
              txtnombre.setTextColor(getResources().getColor(R.color.tmarcador));
              filanp.addView(txtnombre,0);
            }
          }
          filap.setPadding(TSize3/8,TSize3/8,TSize3/8, TSize3/8);
          tablemarc.addView(filap,0);
          if (npartidas == 1)  {
        	  filanp.setPadding(TSize3/8,TSize3/8,TSize3/8, TSize3/8);
        	  tablemarc.addView(filanp,0);
          }
          else {
        	  filap.bringToFront();
       		  RelativeLayout mLayout = findViewById(R.id.LayoutMarc);
       		  mLayout.requestLayout();
       		  mLayout.invalidate();
          }
         
          String mensaje;
    	  // finmano is set before ganmano records this hand.
    	  finmano = true;
          mensaje = ganmano();
          if (terminada) {
            if (online || demostracion) ;
            else showToast(mensaje,0);
            ganpar(true);
            if (online || demostracion) ;
            else mostrarmarc();
          } else {
            if (online || demostracion) siguientemano();
            else {
              AlertDialog.Builder alertaB = new AlertDialog.Builder(this);
              // The dialog is not cancelable, so the next hand starts only through the accept
              // button.
              alertaB.setMessage(mensaje).setCancelable(false).setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                  siguientemano();
                 }
              }).setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                  RelativeLayout mLayout = findViewById(R.id.LayoutP);
                  vermarcador(mLayout);
                 }
              });
              // Reviewing the last trick is offered only when ujgan holds a player.
              if (ujgan != -1) alertaB.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  vultbaza(true);
                }
              });
              alertDialog = alertaB.create();
              // Showing a dialog on a finishing activity would fail, so it is skipped then.
              if (!isFinishing()) alertDialog.show();
              mostrarmarc();
            }
          }
        }
         
         public int numgan(int jsola) {
           boolean [] pal = {true,true,true,true};
           boolean [] pal2 = {false,false,false,false};
           int nmgan = 0;
           for (int nm = 13; nm > 0; nm--) {
            for (int ccj = 0; ccj < 4; ccj++) pal2[ccj] = false;
            for (int ccj = 0; ccj < ncj[jsola]; ccj++) {
             // A card counts only while its suit had a counted card at every higher rank, so each
             // suit adds its unbroken run from the top rank. Holding ranks 13, 12 and 10 of one
             // suit adds 2, because missing rank 11 drops the suit.
             if (ocartas[cartasjug[jsola][ccj].valor] == nm && pal[cartasjug[jsola][ccj].palo-1]) {
            	 pal2[cartasjug[jsola][ccj].palo-1]=true;
                cact[ccj] = true;
                nmgan++;
             }
             else cact[ccj] = false;
            }
            // Only suits matched at this rank stay eligible for the next lower rank.
            for (int jj = 0; jj < 4; jj++) pal[jj] = pal2[jj];
           }
           return nmgan;
         }

         public void fin(int jpjug) {
          if (caro == -1) {
              pensar(jpjug,nivel[jpjug]);
          }
          psonido(R.raw.echar);
          // ncj is decremented first, so the shift below stops at the new count and c+1 never
          // passes the old last card.
          ncj[jpjug]--;
          cartasm[ncmes] = cartasjug[jpjug][caro];
          ncmes++;
          for (int c = caro; c < ncj[jpjug]; c++) cartasjug[jpjug][c] = cartasjug[jpjug][c+1];
          // Reset so the next call lets pensar choose unless a card is set first.
          caro = -1;
          dcarord(jpjug);
          dcarmes(cartasm,ncmes,false,-1);
          pausa();
          // pfinbaza stays true while closing the trick is pending, and is cleared before play
          // continues.
          pfinbaza = true;
          int delay = 0;
          // The else pairs with the inner if. Delay stays 0 until the fourth card is down. With
          // vel 1000 the pause is 500 ms with animation, 666 ms without.
          if (ncmes == 4) if (animacion) delay = vel/2; else delay = (int)(vel/1.5);
          if (delay == 0) {
            if (pausado) {
              if (ncmes == 4) finbaza(cartasm,false);
              else { pfinbaza = false; continua(); }
            }
          } else {
            HandlerOrd.postDelayed(new Runnable() {
             public void run() {
              // ncmes is read when the task fires, not when it was posted.
              if (pausado) {
                   if (ncmes == 4) finbaza(cartasm,false);
                   else { pfinbaza = false; continua(); }
               }
             }
            }, delay);
          }
         }

}
