package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

// Clase principal de la app con la logica del juego de Corazones

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnTouchListener {

    
    int hjug=0; //(numero de jugador humano, suele ser cero)
    
    Handler HandlerI; //(para los delay)
    

    int ncartas; //(numero de cartas)
    
    /**
     * Indexed by valor; selpasar compares these heights against 1..13.
     */
    int[] ocartas; //altura de la carta en vez del valor 


    boolean sentidoreloj=true; //orden de los jugadores
    boolean ordenar=false; //(ordenar la baraja del jugador)
    int ordrec=0; //(numero de tipo de orden)
    int pungana=100; //puntuacion total para ganar

    boolean p2trebol;
    boolean pcartasneg;
    boolean pqrompe;
    boolean pecharqcor;

    double TEsc;

    //Datos del juego, se guardan en preferencias
    tcarta carta[]=new tcarta[52];
    tcarta jugcar[][]=new tcarta[4][52];
    tcarta cartasjug[][]=new tcarta[4][13];

    tcarta cartasm[]=new tcarta[4];
    int ncmes; //(numero de cartas en la mesa)

    boolean cact[]; //(cartas activas)

    tcarta ucartasm[]=new tcarta[4]; //(ultimas cartas jugadas)
    boolean oland;
    int npartidas;
    ImageView Bcartas[] = new ImageView[13]; //tabla imageview de las cartas
    /**
     * Indexed [player][game]; only games below npartidas hold valid scores.
     */
    int puntuacionjug[][]=new int[4][50];
    int rcar;  //(carta anteriormente seleccionada o en juego)
    

    //(tablas y variables para guardar el juego)
    int ojug, mordpri, ordpri, uordpri;
    int ncj[]=new int[4];
    int sumjug[]=new int[4];
    int nj[]=new int[4];

    int vel=1000;
    
    int jgan; //"Gana la mano"
    int color;
    String nombres[]=new String[4];
  
    int[] nivel= {0,0,0,0}; //niveles del juego (0-principiante,1-intermedio,2-avanzado)
    boolean[][] sels=new boolean[4][13];
  
  	int ctapete=0;
  	int cdorso=0;
    int cmarcador=0;
  
  	//(opciones de configuracion)
  	boolean nofiligrana=false;
  	boolean baraja4c=true;
  	boolean pausado=true, pfinbaza=false, pfinanimacion=false, pcambio=false;
  	int pausado2=0;
  	boolean sonido=true, mospar=true, mospun=true, marind=true,animacion= true;
  	boolean demostracion=false;
  	boolean crotos=false;    
    boolean pasar=true, pnopasar=true, plunaresta=false;
    int jpasa=1;
    boolean vnombres=false, pnuevo=false, pmsg=false;
    int ujgan=-1;
  
  	int TSize3;
  
  	AlertDialog alertDialog;
  

  	// Selecciona las tres cartas que pasa el jugador jug segun su nivel
    protected void selpasar(int jug) {
        int i, b;
        int ncart = 0;
        
        // Players at the listed levels with numgan of 7 or more take this branch instead: they
        // pass their lowest-height free cards first, then fill up by lowest valor. ncart < 3 caps
        // the pass at three cards.
        if ((numgan(jug) >= 7) && ((nivel[jug] == 3) || (nivel[jug] == 8) || (nivel[jug] == 9) || (nivel[jug]==10) || (nivel[jug] >= 12))) {
            //pasa las cartas de menor altura que no esten activas
            for (i = 1; i <= 13; i++) {
                for (b = 0; b < ncj[jug]; b++) {
                    // Heights come from ocartas, indexed by valor. cact is indexed by hand slot b
                    // here.
                    if ((ocartas[cartasjug[jug][b].valor] == i) && !sels[jug][b] && !cact[b] && (ncart < 3)) {
	                    ncart++;
	                    sels[jug][b] = true;
	                }
	            }
            }
            //si no hubiese suficientes, completa por valor
            if (ncart < 3) {
	            for (i = 1; i <= 13; i++) {
	                for (b = 0; b < ncj[jug]; b++) {
	                    if ((cartasjug[jug][b].valor == i) && !sels[jug][b] && (ncart < 3)) {
	                        ncart++;
	                        sels[jug][b] = true;
	                    }
	                }
	            }
            }
            return;
        }
        // This counter carries across all the stages below. Each later stage adds a card only
        // while the count is below 3 and skips cards that are already selected.
        int picasinnovacion = 0;
        if (nivel[jug] > 1) {
            for (b = 0; b < ncj[jug]; b++) {
                if ((ocartas[cartasjug[jug][b].valor] >= 11) && (cartasjug[jug][b].palo == 3)) {
                    picasinnovacion++;
                    sels[jug][b] = true;
                }
            }
            for (b = 0; b < ncj[jug]; b++) {
                if ((cartasjug[jug][b].valor == 1) && (cartasjug[jug][b].palo == 2) && (picasinnovacion < 3)) {
                    picasinnovacion++;
                    sels[jug][b] = true;
                }
            }
        } else {
            for (b = 0; b < ncj[jug]; b++) {
                if (((cartasjug[jug][b].valor == 12) && (cartasjug[jug][b].palo == 3)) || ((cartasjug[jug][b].valor == 1) && (cartasjug[jug][b].palo == 2))) {
                    picasinnovacion++;
                    sels[jug][b] = true;
                }
            }
        }
        //primero los ases
        for (b = 0; b < ncj[jug]; b++) {
            if ((cartasjug[jug][b].valor == 1) && (picasinnovacion < 3)){
                if (!sels[jug][b]) {
                    picasinnovacion++;
                    sels[jug][b] = true;
                }
            }
        }
        // Next come palo 2 cards, from valor 13 down to 2.
        for (i = 13; i > 1; i--)
        {
            for (b = 0; b < ncj[jug]; b++) {
                if ((cartasjug[jug][b].valor == i) && (cartasjug[jug][b].palo == 2) && (picasinnovacion < 3)) {
                    if (!sels[jug][b]) {
                        picasinnovacion++;
                        sels[jug][b] = true;
                    }
                }
            }
        }
        //a continuacion, todas las cartas grandes
        i = 13;
        // Finally any card, from valor 13 down to 2, until three are chosen.
        while (i > 1) {
            for (b = 0; b < ncj[jug]; b++) {
                if ((cartasjug[jug][b].valor == i) && (picasinnovacion < 3)) {
                    if (!sels[jug][b]) {
                        picasinnovacion++;
                        sels[jug][b] = true;
                    }
                }
            }
            i--;
        }
    }


   //(esta funcion carga la configuración guardada)
    public void cargaconf() {
        SharedPreferences settings = getSharedPreferences("Corazones", 0);
        baraja4c=settings.getBoolean("baraja4C", true);
        sentidoreloj=settings.getBoolean("PSentidoreloj", true);
        
        sonido=settings.getBoolean("sonido", true);
        mospar=settings.getBoolean("mospar", true);
        mospun=settings.getBoolean("mospun", true);
        // Detects whether "mospun" was ever saved: if the key is absent, the two reads give true
        // and false, so marind defaults to true; once the key exists, both reads agree and marind
        // defaults to false.
        if (mospun!=settings.getBoolean("mospun", false)) //Si mospun es distinto con valor por defecto false
        {
            marind=settings.getBoolean("marind", true);
        }
        else
        {
            marind=settings.getBoolean("marind", false);
        }
        
        animacion=settings.getBoolean("animacion", true);
        vel=settings.getInt("vel", 1000);

        if (demostracion) {
            vel = 10;
            animacion=false;
            sonido=false;
        }
        ordenar=settings.getBoolean("ordenar", true);
        ordrec=settings.getInt("ordrec", 2);
        ctapete=settings.getInt("ctapete", 0);
        cdorso=settings.getInt("cdorso", 0);
        nofiligrana=settings.getBoolean("nofiligrana", false);
        // Runs after the demo override above, so in demo mode vel always ends as 15 (10 * 1.5),
        // whatever speed was stored.
        if (demostracion) {
            vel = (int) (vel * 1.5);
        }

        cmarcador=settings.getInt("cmarcador", 0);
        vnombres=settings.getBoolean("vnombres", false);
      
  }
    
    public void mostrarmarc(){
  	puntos(true);
  	partida(true);
  }


  // Funcion que carga la partida guardada para una key en concreto
    public void carga(String sjug) {

        int c, i, b, n, m;
        SharedPreferences settings = getSharedPreferences("Corazones", 0);
        // A stored ncartas of 0 counts as "nothing saved under this key"; every other key is then
        // skipped and only the nocarga toast is shown.
        if (settings.getInt(sjug + "ncartas", 0) != 0) {
            ncartas = settings.getInt(sjug + "ncartas", 0);
            online = settings.getBoolean(sjug + "online", false);
            ordpri = settings.getInt(sjug + "ordpri", 0);
            uordpri = settings.getInt(sjug + "uordpri", 0);
            ujgan=settings.getInt(sjug + "ujgan", 0);
            pausado=settings.getBoolean(sjug + "pausado", false);
            pausado2=settings.getInt(sjug + "pausado2", 0);
            pfinbaza=settings.getBoolean(sjug + "pfinbaza", false);
            pfinanimacion=settings.getBoolean(sjug + "pfinanimacion", false);
            pcambio=settings.getBoolean(sjug + "pcambio", false);
            crotos=settings.getBoolean(sjug + "crotos", false);
            demostracion=settings.getBoolean(sjug + "demostracion", false);
            ncmes = settings.getInt(sjug + "ncmes", 0);
            npartidas = settings.getInt(sjug + "npartidas", 0);

            c = 0;
            // carta[0..51] must already hold objects, because only their fields are overwritten
            // here. The hand, played-card and table arrays below are relinked to these same
            // objects.
            do {
                carta[c].valor = settings.getInt(sjug + "cartavalor" + c, 0);
                carta[c].palo = settings.getInt(sjug + "cartapalo" + c, 0);
                c++;
            } while (c < 52);
            for (i = 0; i < 4; i++) {
                // Only the first npartidas scores are read, and the array holds 50, so npartidas
                // must stay at 50 or below.
                for (b = 0; b < npartidas; b++) {
                    puntuacionjug[i][b] = settings.getInt(sjug + i + "puntuacionjug" + b, 0);
                }
                nivel[i] = settings.getInt(sjug + "nivel" + i, 0);

                ncj[i] = settings.getInt(sjug + "ncj" + i, 0);
                for (c = 0; c < ncj[i]; c++) {
                    sels[i][c] = settings.getBoolean(sjug + i + "sels" + c, false);
                    int cvalor = settings.getInt(sjug + "carta" + i + "valor" + c, 0);
                    int cpalo = settings.getInt(sjug + "carta" + i + "palo" + c, 0);
                    // Cards are matched by palo and valor against the deck. If nothing matches,
                    // the slot keeps whatever it pointed to before. If the deck holds duplicates,
                    // the last match wins.
                    for (n = 0; n < 52; n++) {
                        if ((cpalo == carta[n].palo) && (cvalor == carta[n].valor)) {
                            cartasjug[i][c] = carta[n];
                        }
                    }
                }
                nj[i] = settings.getInt(sjug + "nj" + i, 0);
                for (c = 0; c < nj[i]; c++) {
                    int cvalor = settings.getInt(sjug + "jugcar" + i + "valor" + c, 0);
                    int cpalo = settings.getInt(sjug + "jugcar" + i + "palo" + c, 0);
                    for (n = 0; n < 52; n++) {
                        if ((cpalo == carta[n].palo) && (cvalor == carta[n].valor)) {
                            jugcar[i][c] = carta[n];
                        }
                    }
                }
            }
            // cartasm holds four cards, so a stored ncmes above 4 would run past its end.
            for (m = 0; m < ncmes; m++) {
                int cvalor = settings.getInt(sjug + "cartasmvalor" + m, 0);
                int cpalo = settings.getInt(sjug + "cartasmpalo" + m, 0);
                for (n = 0; n < 52; n++) {
                    if ((cpalo == carta[n].palo) && (cvalor == carta[n].valor)) {
                        cartasm[m] = carta[n];
                    }
                }
            }
            // Unlike the arrays above, ucartasm entries are overwritten in place rather than
            // pointed at deck cards.
            for (m = 0; m < 4; m++) {
                ucartasm[m].valor = settings.getInt(sjug + "ucartasmvalor" + m, 0);
                ucartasm[m].palo = settings.getInt(sjug + "ucartasmpalo" + m, 0);
            }

            // The current card index is stored under "tirada"; -1 means no card is in play.
            rcar = settings.getInt(sjug + "tirada", -1);
            ojug = settings.getInt(sjug + "ojug", 0);
            mordpri = settings.getInt(sjug + "mordpri", 0);

            jgan = settings.getInt(sjug + "jgan", -1);
            pasar = settings.getBoolean(sjug + "pasar", false);
            jpasa = settings.getInt(sjug + "jpasa", -1);
            pungana = settings.getInt(sjug + "pungana", 100);
            p2trebol = settings.getBoolean(sjug + "p2trebol", false);
            pcartasneg = settings.getBoolean(sjug + "pcartasneg", false);
            pqrompe = settings.getBoolean(sjug + "pqrompe", false);
            pecharqcor = settings.getBoolean(sjug + "pecharqcor", false);
            pnopasar = settings.getBoolean(sjug + "pnopasar", false);
            plunaresta = settings.getBoolean(sjug + "plunaresta", false);
            for (i = 0; i < 4; i++) {
                nombres[i] = settings.getString(sjug + "nombre" + i, "");
            }
            pnuevo = settings.getBoolean(sjug + "pnuevo", false);
            pmsg = settings.getBoolean(sjug + "pmsg", false);
            if ((pasar) && (jpasa != -1) && (!pnopasar)) {
                ((Button) findViewById(R.id.buttonPasar)).setText(getString(R.string.pasar) + " " + nombre(jpasa));
                findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.buttonPasar).setVisibility(View.GONE);
            }
            for (i = 0; i < ncj[hjug]; i++) {
                if (sels[hjug][i]) {
                    setBackgroundColor(Bcartas[i], 0xff0000ff); //(azul para las seleccionadas)
                }else{
                	setBackgroundEmpty(Bcartas[i]);
            	}
			}
			// Applied after the blue pass, so the card in play shows yellow even when it is also
			// selected.
			if ((rcar != -1) && (!pausado)) {
					setBackgroundColor(Bcartas[rcar], 0xffffff00); //(amarillo para la carta en juego)
			}
		  	for (i = 0; i <  4; i++) {
				if (i != hjug) {
					dcarord(i);
				}
        	}
        	RelativeLayout LayoutP=(RelativeLayout)findViewById(R.id.LayoutP);
		    LayoutP.requestLayout();
		    LayoutP.invalidate();

				// Hand sorting is skipped for online games.
				if (ordenar && !online) {
					ordcars();
				}
                dcarjug(true);
                dcarmes(cartasm, ncmes, false, -1);

            //Obtener las puntuaciones:
            puntos(mospun);
            partida(mospar);
            
            //Carga el panel con las puntuaciones de cada partida
            if (npartidas > 0) {
                int puntminpart;
		      TableLayout table=(TableLayout)findViewById(R.id.tableMarc);
            table.removeAllViews();
            table.setPadding(TSize3 / 8, TSize3 / 8, TSize3 / 8, TSize3 / 8);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            // Each row is inserted at index 0 while p counts down, so the names row (p == 0) ends
            // on top, followed by games 1 to npartidas.
            for (int p = npartidas; p >= 0; p--) {
                TableRow row = new TableRow(this);
                // 1000 is assumed to be above any single-game score, so the first player always
                // lowers it.
                puntminpart = 1000;
                if (p > 0) {
                    for (int b2 = 0; b2 < 4; b2++) {
                        if (puntuacionjug[b2][p - 1] < puntminpart) {   //se colorea en verde la menor puntuacion de esa partida
                            puntminpart = puntuacionjug[b2][p - 1];
                        }
                    }
                }
                int b2 = 3;
                // Cells are inserted at index 0 while b2 counts down from 3, so player 0 ends up
                // leftmost.
                do {
                    TextView txtView = new TextView(this);
                    txtView.setLayoutParams(params);
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (TSize3 * 0.705));
                    txtView.setPadding((int) (TSize3 / 1.5), 0, (int) (TSize3 / 1.5), 0);
                    txtView.setTypeface(Typeface.DEFAULT_BOLD);
                    txtView.setGravity(Gravity.CENTER);
                    if (p == 0) {
                        String s = nombre(b2);
                        // Names are cut to 11 characters in landscape and 7 in portrait; for
                        // example, a 9-letter name shows only its first 7 letters in portrait.
                        if ((oland && (s.length() >= 11)) || (!oland && (s.length() >= 7))) {
                            if (oland) {
                                s = s.substring(0, 11);
                            } else {
                                s = s.substring(0, 7);
                            }
                        }
                        txtView.setText(s);

                        txtView.setTextColor(getResources().getColor(R.color.tmarcador));
                    } else {
                        txtView.setText(Integer.toString(puntuacionjug[b2][p - 1]));
                        // Uses <= so that every player tied for the lowest score is coloured
                        // green.
                        if (puntuacionjug[b2][p - 1] <= puntminpart) {
                            txtView.setTextColor(Color.argb(0xff, 0x32, 0xcd, 0x32));
                        }
                    }
                    row.addView(txtView, 0);
                    b2--;
                } while (b2 != -1);
                row.setPadding(TSize3 / 8, TSize3 / 8, TSize3 / 8, TSize3 / 8);
                table.addView(row, 0);
            }
        }

        //Si es nuevo juego
        if (pnuevo) {
            // pnuevo is checked again after the 500 ms delay so that anything clearing it in
            // between cancels the new deal. The return below skips the rest of the restore.
            HandlerI.postDelayed(new Runnable() {
                public void run() {
                    if (pnuevo) {
                        findViewById(R.id.blackLayout).setVisibility(View.GONE);
                        pnuevo = false;
                        // Passes true for every key except "Root".
                        nuevo4(sjug.equals("Root") != true);
                    }
                }
            }, 500);
            return;
        } else {
            HandlerI.postDelayed(new Runnable() {
                public void run() {
                    findViewById(R.id.blackLayout).setVisibility(View.GONE);
                }
            }, 500);
        }
        
            // The level toast is always shown for keys other than "Root"; for "Root" it is shown
            // only if it was still pending when the game was saved.
            if(!sjug.equals("Root") || pmsg) 
            {
            	pmsg = true; 
            	HandlerI.postDelayed(new Runnable() {
    	 	        public void run() {
    		            if (pmsg) {
    		                pmsg=false;
    		                // Compares the levels of players 1 to 3. If they all match, that level
    		                // is shown; otherwise nivelT becomes -1 and the toast text is empty.
    		                // Any level of 2 or more is shown as advanced.
    		                int b2 = 1;
    		                int nivelT = nivel[b2];
    		                for (b2 = 2; b2 < 4; b2++) {
    		                    if (nivel[b2] != nivelT) {
    		                        nivelT = -1;
    		                    }
    		                }
    		                String Tmonjug;
    		                if (nivel[hjug] == -1) {
    		                    Tmonjug = getString(R.string.nivel) + " " + getString(R.string.naleatorio);
    		                } else {
    		                    if (nivelT == 0) {
    		                        Tmonjug = getString(R.string.nivel) + " " + getString(R.string.nprincipiante);
    		                    } else {
    		                        if (nivelT == 1) {
    		                            Tmonjug = getString(R.string.nivel) + " " + getString(R.string.nintermedio);
    		                        } else {
    		                            if (nivelT >= 2) {
    		                                Tmonjug = getString(R.string.nivel) + " " + getString(R.string.navanzado);
    		                            } else {
    		                                Tmonjug = "";
    		                            }
    		                        }
    		                    }
    		                }
                            showToast(Tmonjug,1);
    		           }
    		        }
    	        }, 500);
            }
            
            // cargadialogs reads the score of game npartidas - 1, so it must only run once at
            // least one game exists.
            if (npartidas > 0) {
                cargadialogs();

            }

            // Resume order: a full trick on the table is finished first, then the paused phase
            // flags pcambio, pfinbaza and pfinanimacion are checked in that order. Online games
            // never resume here.
            if ((ncmes == 4) && !online) {
                //baza completa en la mesa
                finbaza(cartasm, false);
            } else {
                if ((pausado) && !online) {
                    if (pcambio) {
                        pcambio = false;
                        continua();
                    } else {
                        if (pfinbaza) {
                            pfinbaza = false;
                            continua();
                        } else {
                            if (pfinanimacion) {
                                finanimacion(pausado2 != 0);
                            } else {
                                int noc = 1;
                                // While cards are still to be passed (pasar set and pnopasar
                                // clear), noc stays 1 and the computer does not move.
                                if (!(pasar) || (pnopasar)) {
                                    for (b = 0; b < 4; b++) {
                                        if (ncj[b] > 0) {
                                            noc = 0;
                                        }
                                    }
                                }
                                if (noc == 0) {
                                    ordenador(ojug, vel * 2);
                                }
                            }
                        }
                    }
                } else {
                    // Human card selection is enabled only when no pass is pending and no
                    // animation was interrupted.
                    if (!(pasar) || (jpasa == -1) || (pnopasar)) {
                        if (!(pfinanimacion)) {
                            selactjug(hjug, -1);
                        }
                    }
                    if (demostracion) {
                        JugDemo(vel * 2);
                    } else {
                        pfinanimacion = false;
                    }
                }
            }
        } else {
            showToast(getString(R.string.nocarga),0);
        }
    }

    private void cargadialogs(){
        boolean dialogvisible=false;
        boolean fin=false;
        int b;

        if ((alertDialog != null) && (alertDialog.isShowing())) { //si el cuadro de dialogo de fin de mano estaba abierto/visible
            dialogvisible=true;
        }
        for (b = 0; b < 4; b++) {
            // The match is over as soon as any player reaches pungana in the last game.
            if (puntuacionjug[b][npartidas - 1] >= pungana) {
                fin = true;
            }
        }
        if (fin) {
            if (!dialogvisible) {
                ganpar(false);
            } else {
                if (oland && !marind) 
                {
                    (((RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida)
                            .getLayoutParams())).setMargins((int) (15 * TEsc), 0, 0, (int) (8 * TEsc));
                }
            }
            
            if (!online && !demostracion) {
                mostrarmarc();
            }
        } else {
            if (!dialogvisible) {
                // t stays 1 only when every hand is empty, meaning the hand just ended.
                int t =1;
                for (b = 0; b < 4; b++) {
                    if (ncj[b] > 0) {
                        t = 0;
                    }
                }
                if ((t != 0) && !online && !demostracion && !(pfinanimacion) && !pfinbaza) {
                    // Starts at 100 and ends as the lowest sum among the non-human players. A tie
                    // is added to the title with "/" only when the tied sum differs from the
                    // human's.
                    int t2 = 100;
                    String Titulo = "";
                    boolean ciguales = false;
                    String TG0;
                    for (b = 0; b < 4; b++) {
                        if (b != hjug) {
                            if (sumjug[b] < t2) {
                                t2 = sumjug[b];
                                Titulo = nombre(b);
                                ciguales = false;
                            } else {
                                if ((sumjug[b] == t2) && (sumjug[b] != sumjug[hjug])) {
                                    Titulo = Titulo + "/" + nombre(b);
                                    ciguales = true;
                                }
                            }
                        }
                    }
                    // If the human equals the best rival the hand is a tie; if the human has more,
                    // the rivals win; otherwise the human wins with their own sum.
                    if (sumjug[hjug] == t2) {
                        TG0 = getString(R.string.empate) + " " + getString(R.string.enestamano) + ": " + t2 + " " + ((t2 == 1) ? getString(R.string.punto) : getString(R.string.puntos));
                    } else {
                        if (sumjug[hjug] > t2) {
                            TG0 = (ciguales ? (getString(R.string.ganan) + " " + getString(R.string.lamano) + " " + Titulo + ": " + t2 + " " + ((t2 == 1) ? getString(R.string.punto) : getString(R.string.puntos))) : (getString(R.string.gana) + " " + getString(R.string.lamano) + " " + Titulo + ": " + t2 + " " + ((t2 == 1) ? getString(R.string.punto) : getString(R.string.puntos))));
                        } else {
                            TG0 = getString(R.string.ganasmano) + ": " + sumjug[hjug] + " " + ((sumjug[hjug] == 1) ? getString(R.string.punto) : getString(R.string.puntos));
                        }
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(TG0)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.aceptar),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            siguientemano();
                                        }
                                    })
                            .setNeutralButton(getString(R.string.marcador),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            RelativeLayout LayoutP = (RelativeLayout) findViewById(R.id.LayoutP);
                                            vermarcador(LayoutP);
                                        }
                                    });
                      // The last-trick button is offered only when a last trick was recorded
                      // (ujgan != -1).
                      if (ujgan!=-1) {
                     alert.setNegativeButton(getString(R.string.vultbazad),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        vultbaza(true);
                                    }
                                });
                    }
                    
                    alertDialog = alert.create(); 

                     // Showing a dialog on a finishing activity can throw, so the dialog is shown
                     // only while the activity is alive.
                     if(!isFinishing()) 
                     {
                        alertDialog.show();
                     }

                    mostrarmarc();
                }
            }
        }
    }

}
