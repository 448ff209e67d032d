package com.selbeno.corazones_on;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

    /**
     * A card by value and suit; palo 1 to 3 pick diamonds, hearts and spades, and any other palo
     * is treated as clubs.
     */
    public class tcarta{
        int palo;
        int valor;
        public tcarta(int valor, int palo)
        {
            this.valor=valor;
            this.palo=palo;
        }
        /**
         * Builds the drawable name from suit prefix and value, so palo 2 with valor 7 gives
         * "hea7".
         */
        public String getbitmapname()
        {
            String nompal;

            if (palo == 1) nompal= "dia";
            else if (palo == 2) nompal="hea";
            else if (palo == 3) nompal="spa";
            else nompal="clu";

            // With baraja4c, diamonds and clubs get their own suffixes, so palo 1 with valor 5
            // gives "dia5b" and palo 4 with valor 5 gives "clu5g".
            if (baraja4c && (palo!=2 && palo!=3))
                if  (palo==1) return nompal+Integer.toString(valor)+"b";
                else return nompal+Integer.toString(valor)+"g";
            return nompal+Integer.toString(valor);
        }
    }

    boolean oland;
    int altoc;
    int anchoc;
    int TSize;
    int TSize3;
    double TEsc;
    int rcar;
    int hjug=0;
    int ordpri;
    int uordpri;
    int npartidas;
    boolean rombo4jug=true;
    int pungana=100;
    tcarta[][]  jugcar = new tcarta[4][52];
    tcarta[][]  cartasjug= new tcarta[4][13];
    ImageView[] Icartasm = new ImageView[4];
    ImageView[][] Icartas = new ImageView[4][13];
    ImageView[] Bcartas = new ImageView[13];
    TextView[] Tjug = new TextView[4];
    TextView[] Tjmes = new TextView[4];
    ImageView Imover;
    int[][] puntuacionjug = new int[4][50];
    int cpad = 15;
    int[] ncj = new int[4];
    int[] sumjug = new int[4];
    int[] nj = new int[4];
    String[] nombres = new String[4];
    int cmarcador = 0;
    boolean mospar = true;
    boolean mospun = true;
    boolean marind=true;
    boolean demostracion = false;
    boolean crotos = false;
    boolean pasar = true;
    boolean plunaresta = false;
    boolean vnombres = false;
    boolean[] gtjug = new boolean[4];
    boolean solapar = true;

    int mov;
    boolean movida;
    int IntTcarta;


    public void dcarjug(boolean nombre)
    {
        double y1;
        double mlat = 0;
        double prsep;
        double sep = 0.5;
        int nmarg;

        if (demostracion) return;

        // A card left mid-drag is shown again in its slot and the floating copy hidden before the
        // hand is laid out anew.
        if (mov!=-1)
        {
            if (movida)
            {
                Icartas[hjug][mov].setVisibility(View.VISIBLE);
                Bcartas[mov].setVisibility(View.VISIBLE);
                Imover.setVisibility(View.GONE);
            }
            mov=-1;
        }


        if (oland) {
            if (ncj[hjug] != 13 || solapar) sep = 1;
            prsep = 1;
            nmarg=2;
            y1 = 0;
        } else{
            boolean vmes =!marind && mospun;
            if (vmes) y1 = (Height()-getStatusBarHeight()) * 0.069;
            else y1=0;
            if (vmes) prsep = 0.88; else prsep = 0.9490000000000001;

            if (rombo4jug) nmarg=3;
            else nmarg=4;

        }

            // The usable height is cut into nmarg+1 equal bands and the hand is centred in the
            // last one. With a height of 1000, prsep 0.949 and nmarg 3, a band is 237.25, so with
            // altoc 150 and cpad 15 the row starts at 711.75 + 28.6 = about 740.
            double scol = y1 + (((Height() - getStatusBarHeight()) * prsep / (nmarg + 1)) * nmarg) + (((Height() - getStatusBarHeight()) * prsep / (nmarg + 1)) - (altoc + cpad * 2)) / 2d;
            Depuracion("Selbeno_y1:" + scol);
            if (oland) {
                if (solapar) mlat = 2 * (anchoc + cpad * 2 * (1 + sep)); else   mlat = 2*(anchoc+cpad*(2+ sep));
            }
            // Space left over after laying every card side by side with its gap; if it is positive
            // the hand fits without overlap.
            int temp = (int) ((Width() - mlat - 2 * cpad - cpad * sep * (ncj[hjug] - 1) - ncj[hjug] * (anchoc + 2 * cpad)) / (ncj[hjug] + 1));
            int ini = 0;
            for (int c = 0; c < 13; c++) {
                if (c < ncj[hjug])
                {
                    Icartas[hjug][c].setImageResource(getResources().getIdentifier(cartasjug[hjug][c].getbitmapname(), "drawable", getPackageName()));
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) Icartas[hjug][c].getLayoutParams();
                    int nc;
                    if (temp > 0) {
                        // the cards fit: centered on the full width, without lateral margin
                        nc = (int)((Width() - ((anchoc + cpad * 2) * ncj[hjug] + cpad * sep * (ncj[hjug] - 1))) / 2d + (int) (anchoc + cpad * (sep + 2)) * c); //left margin
                        mlat = 0;
                    }
                    else nc = (int)((Width() - mlat - anchoc - cpad * 2) * c / (ncj[hjug] - 1)); //left margin
                    // The card image sits one cpad inside its frame, which keeps its padding of
                    // cpad on every side.
                    p.setMargins((int)(nc + cpad+0.5*mlat),(int) (scol + cpad), 0, 0);
                    Icartas[hjug][c].setPadding(0, 0, 0, 0);
                    p = (RelativeLayout.LayoutParams) Bcartas[c].getLayoutParams();
                    p.setMargins ((int)(nc+0.5*mlat), (int)scol, 0, 0);
                    Bcartas[c].setPadding(cpad,cpad,cpad,cpad);
                    Icartas[hjug][c].setVisibility(View.VISIBLE);
                    Bcartas[c].setVisibility(View.VISIBLE);
                    // The left edge of the first frame anchors the player's label.
                    if (c == 0) ini=(int)(nc+0.5*mlat);
                }
                else
                {
                    Icartas[hjug][c].setVisibility(View.GONE);
                    Bcartas[c].setVisibility(View.GONE);
                }

            }
            // With no cards left, the label is centred as if it were under one card.
            if (ncj[hjug]==0) ini=(int)(((double)Width() -anchoc-cpad*2)/2);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) Tjug[hjug].getLayoutParams();
            // The label goes below the cards only if it fits on screen and leaves room for the
            // text under the hand; otherwise it overlaps the bottom of the cards on a grey
            // background and gtjug records that.
            if (IntTcarta < 94 && !(scol + altoc + cpad * 1.5 + TSize3 > Height()-getStatusBarHeight())  &&
                (oland ||ncj[hjug]==0 || !mospar || marind || scol + altoc + cpad * 1.5 + TSize3 <=Height()-getStatusBarHeight()-TEsc*3-(TSize*0.55+TSize*0.8)/0.9 )) {

                if (nombre) setTextEmpty(Tjug[hjug]);
                p.setMargins(ini + cpad, (int) (scol + altoc + cpad * 1.5), 0, 0);
                gtjug[hjug]=false;

            } else {
                if (nombre)  {
                    if (ncj[hjug] == 0)
                        setTextEmpty(Tjug[hjug]);
                    else
                        ((GradientDrawable) Tjug[hjug].getBackground()).setColor(Color.rgb(153, 153, 153));

                }
                p.setMargins(ini + cpad * 2, (int) (scol + altoc + cpad - TSize3), 0, 0);
                gtjug[hjug]=true;
            }
            // Order matters: the dragged card is brought forward last so it stays above the label.
            Tjug[hjug].bringToFront();
            Imover.bringToFront();

            RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutP);
            layout.requestLayout();
            layout.invalidate();
    }


    public void dcarmes(tcarta[] cartas ,  int nj , boolean nombre ,  int nombr)
    {
        double y1;
        int nomj;
        double scol;
        int scol2;
        double prop;
        double sep;
        double temp;

        if (demostracion) return;

        if (oland)
        {
            nomj=2;
            y1 = 0;
            prop = 1;
            if (solapar) sep = 1; else sep=2d;

        }
        else
        {
            boolean vmes =!marind && mospun;
            if (vmes) y1 = (Height()-getStatusBarHeight()) * 0.069;
            else y1=0;

            if (vmes) prop = 0.88; else prop=0.9490000000000001;
            sep = 0.5;
            if (rombo4jug) nomj=3;
            else nomj=4;

        }
        // Cards on the table use the band just above the hand's band, centred in it the same way.
        scol= y1 +(((Height()-getStatusBarHeight())*prop/(nomj+1))*(nomj-1)) + (((Height()-getStatusBarHeight())*prop/(nomj+1)) - (altoc + cpad * 2)) / 2d;
        // Left offset that centres nj cards with their gaps; it is not positive when they do not
        // fit.
        temp = (Width() - ((anchoc + 2 * cpad) * nj + Math.round(cpad * sep * (nj - 1)))) / 2d;
        for (int c = 0; c < 4; c++) {
            if (c < nj)
            {
                if (temp > 0) scol2 = (int) Math.round(temp + c * Math.round(anchoc + cpad * (sep + 2))); else   scol2=Math.round((Width()-anchoc-cpad*2)*c/(nj-1));
                Icartasm[c].setImageResource(getResources().getIdentifier(cartas[c].getbitmapname(),"drawable", getPackageName()));
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) Icartasm[c].getLayoutParams();
                p.setMargins(scol2, (int) scol, 0, 0);
                Icartasm[c].setLayoutParams(p);
                Icartasm[c].setPadding(cpad, cpad, cpad, cpad);
                Icartasm[c].setVisibility(View.VISIBLE);
                if (vnombres || nombre) {
                    p = (RelativeLayout.LayoutParams) Tjmes[c].getLayoutParams();
                    if (IntTcarta < 94) {
                        setTextEmpty(Tjmes[c]);
                        p.setMargins(scol2 + cpad, (int) (scol + altoc + cpad), 0, 0);
                    } else {
                            ((GradientDrawable) Tjmes[c].getBackground()).setColor(Color.rgb(153, 153, 153));
                        p.setMargins(scol2 + cpad * 2, (int) (scol + altoc + cpad - TSize3), 0, 0);
                    }
                   // Turns the slot index into a seat by adding the starting seat. One subtraction
                   // wraps it, which holds only while the offset is 0 to 3.
                   int cnupj = c;
                    if (!nombre) cnupj+=ordpri; else cnupj+=uordpri;
                    if (cnupj>=4) cnupj-=4;
                    Tjmes[c].setText(nombre(cnupj));
                    int colf;
                    int colb;
                    if (cmarcador == 1) {
                        colf = Color.rgb(255, 255, 255);
                        colb = Color.rgb(0, 0, 0);
                    } else {
                        colf = Color.rgb(0, 0, 0);
                        colb = Color.rgb(255, 255, 255);
                    }
                                    // Only when nombre is set is the seat nombr drawn in the
                                    // highlight colour.
                                    if (cnupj== nombr && nombre) Tjmes[c].setTextColor(colf); else Tjmes[c].setTextColor(colb);
                                    Tjmes[c].setVisibility(View.VISIBLE);
                                    Tjmes[c].bringToFront();

                }
            }
            else {

                Icartasm[c].setVisibility(View.GONE);
                if (vnombres) Tjmes[c].setVisibility(View.GONE);
            }
        }
        if (vnombres || nombre){
                RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutP);
                layout.requestLayout();
                layout.invalidate();
              }
    }

    public void nuevo2(boolean dist)
    {
        if (dist) {
            barajar();
        }

        // Cards taken by each player are reset, so puntos counts nothing from the previous hand.
        for (int p = 0; p < 4; p++) {
            nj[p] = 0;
        }
        rcar = -1;
        crotos = false;
        pasar = true;
    }

    public void partida(boolean creset)
    {
        if (creset)
        {
            if (marind)
                dibmarind();
            else{
                    String txt="";
                    for (int p=0;p<4;p++)
                    {
                        if (p>0) txt+=" / ";
                        // Shows each player's score after the last finished game, or 0 before any
                        // game.
                        if (npartidas==0) txt+="0"; else txt+=puntuacionjug[p][npartidas-1];
                    }
                        ((TextView)findViewById(R.id.textViewPartida)).setText(txt);
            }
                ((TextView)findViewById(R.id.textPartida)).setText(getString(R.string.partida) + " " + getString (R.string.a)+" "+ pungana);
        }
        if (creset) findViewById(R.id.textPartida).setVisibility(View.VISIBLE); else findViewById(R.id.textPartida).setVisibility(View.GONE);
        if (!creset || marind) findViewById(R.id.textViewPartida).setVisibility(View.GONE); else findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);

    }

    protected void dibmarind(){
        String txt;
        for (int z=0;z<4;z++) {
            if (npartidas == 0) txt = "0"; else txt = Integer.toString(puntuacionjug[z][npartidas - 1]);
            if (mospun && mospar) Tjug[z].setText(nombre(z) + ": " + txt + " (" + sumjug[z] + ")");
            else if (mospun) Tjug[z].setText(nombre(z) + ": (" + sumjug[z] + ")");
            else if (mospar) Tjug[z].setText(nombre(z) + ": " + txt);
        }
    }

    /**
     * An empty name gives a default label, and other seats are numbered skipping the human seat,
     * so with hjug 1 seats 0, 2 and 3 become 0, 1 and 2.
     */
    protected String nombre(int i){
        String txtnom;
            if (nombres[i].equals("")){
                    int n;
                    if (i>hjug) n=i-1; else n=i;
                    if (i==hjug) txtnom=getString(R.string.jug).toUpperCase(Locale.getDefault());
                    else if (online) txtnom=getString(R.string.op).toUpperCase(Locale.getDefault())+n;
                    else txtnom=getString(R.string.ord).toUpperCase(Locale.getDefault())+n;
              } else txtnom=nombres[i];
        return txtnom;
        }

    /**
     * Scores the current hand from the cards each player has taken: one point per palo 2 card and
     * 13 for palo 3 valor 12, for 26 in all.
     */
    public void puntos(boolean imp) {
        String txtmarc="";
        String txtluna="";
        int p;
        int c;
//Desglose puntos
        int lunapj=-1;
        for(c=0;c<4;c++) {
            if (c>0) txtmarc+=" / ";
            sumjug[c] = 0;
            for(p=0;p<nj[c];p++)
            {
                if(jugcar[c][p].palo==2) sumjug[c]++;
                    else if(jugcar[c][p].palo==3 && (jugcar[c][p].valor==12)) sumjug[c]=sumjug[c]+13;
            }
            // Only one player can reach the full 26, so lunapj is never overwritten.
            if (sumjug[c]==26) lunapj=c;
            txtmarc+=sumjug[c];
            }
        if (lunapj!=-1) {
            for (c = 0; c <4; c++) {
                if (c>0) txtluna+=" / ";
                // With plunaresta the taker gets -26 and the others keep their 0. Otherwise the
                // taker gets 0 and every other player gets 26.
                if (plunaresta) {
                        if (c == lunapj) sumjug[c] = -26;
                }
                else {
                        if (c == lunapj) sumjug[c] = 0;
                            else sumjug[c] = 26;
                }
                txtluna+=sumjug[c];
            }
            if (lunapj==3) Depuracion("GANA_LUNA");
            txtmarc=txtluna;
        }

        if(imp) if (marind) dibmarind(); else ((TextView)findViewById(R.id.textViewMarc)).setText(txtmarc);

        if (imp && !marind){
                    findViewById(R.id.textViewMarc).setVisibility(View.VISIBLE);
                    findViewById(R.id.textMano).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.textViewMarc).setVisibility(View.GONE);
                    findViewById(R.id.textMano).setVisibility(View.GONE);
                }
    }

}
