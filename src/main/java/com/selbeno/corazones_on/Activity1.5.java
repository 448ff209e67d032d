package com.selbeno.corazones_on;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Game screen for four seats of up to 13 cards each, where computer seats choose their card in
 * pensar. palo 2 is hearts and palo 3 spades, and ocartas maps a card value to its rank for
 * comparisons.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,View.OnClickListener, View.OnTouchListener {

    tcarta[][] cartasjug = new tcarta[4][13];
    tcarta[] cartasm = new tcarta[4];
    ImageView[] Icartasm = new ImageView[4];
    ImageView[][] Icartas = new ImageView[4][13];
    TextView[] Tjug = new TextView[4];

    int[] ncj = new int[4],
            sumjug = new int[4],
            nivel = new int[4];

    int[] ocartas;
    int cmarcador = 0, hjug = 0;

    boolean pausado = true;
    int pausado2 = 0;
    boolean pfinanimacion = false;

    boolean demostracion = false;
    boolean pasar = true;
    boolean pnopasar = true;
    int jpasa = 1;
    boolean[] gtjug = new boolean[4];
    Handler HandlerOrd;
    ImageView Imover;

    /**
     * caro is the hand index chosen by pensar, ncmes the number of cards on the table, and ojug
     * the seat highlighted last.
     */
    int caro, ncmes, ojug;

    public void pensar(int jt,int c){
        int maxj = 0;
        boolean over13 = false;
        // For levels 5 and 9, over13 holds only when some score exceeds 13 and at most two players
        // have any points. With three or more scorers it is cleared.
        if(c==5||c==9){
            for(int i=0;i<4;i++){
                if(sumjug[i]!=0) maxj++;
                if(sumjug[i]>13) over13 = true;
            }
            if(maxj > 2)
                over13 = false;
        }

        boolean capar = false;
        // capar is considered only when no other player has points and numgan(jt) is at least 7 or
        // equals ncj[jt].
        if(c==3||c==8||c==9||c==10||c>11){
            boolean unjug= true;
            for(int i=0;i<4;i++){
                if(i!=jt&&sumjug[i]!=0){
                    Depuracion("LUNA_1:" + sumjug[i]+"/"+jt +" false");
                    unjug = false;
                }
            }
            Depuracion("LUNA_2:" + sumjug[0]+" "+sumjug[1]+" "+sumjug[2]+" "+sumjug[3]+"/"+jt +" " + unjug);
            if(unjug) {
                if (numgan(jt) >= 7||numgan(jt)==ncj[jt]) {
                    capar = true;
                    if(ncmes!=0) {
                        // La última carta válida decide si se puede capar.
                        for(int fcartas=0;fcartas<ncj[jt];fcartas++){
                            if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                                int n = 0;
                                for(int j = 0; j< ncmes; j++){
                                    // n settles on the highest card on the table whose suit
                                    // matches cartasm[0], because n only moves to a card of the
                                    // same suit as the current n. That is the card a play has to
                                    // beat.
                                    if(ocartas[cartasm[j].valor]> ocartas[cartasm[n].valor]&&cartasm[j].palo==cartasm[n].palo)n=j;
                                }
                                if(ocartas[cartasjug[jt][fcartas].valor]> ocartas[cartasm[n].valor]&&cartasjug[jt][fcartas].palo==cartasm[n].palo){
                                    capar = true;
                                }else {
                                    capar = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // vm starts at 0 for the capar search, where every score is at least 1, so the first valid
        // card always replaces it.
        double vm = 0;
        if(ncmes==0) {
            if (capar) {
                for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                    if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                        double valc = ocartas[cartasjug[jt][fcartas].valor];
                        int palo = 1;
                        if(c > 1) {
                            for (int i = 0; i < ncj[jt]; i++) {
                                if (cartasjug[jt][fcartas].palo == cartasjug[jt][i].palo) palo++;
                            }
                        }
                        // Rank dominates and suit length breaks ties. Rank 10 with three cards of
                        // that suit in hand (palo 4, counting itself) scores 204.
                        valc = valc * 20 + palo;
                        Depuracion("val:" + fcartas + " " + valc + " " + cartasjug[jt][fcartas].valor + " " + cartasjug[jt][fcartas].palo);
                        if (valc > vm) {
                            vm = valc;
                            caro = fcartas;
                        }
                        Depuracion("valmax:" + vm + " " + caro);
                    }
                }
            }else if(over13){
                // -1 lets the first valid card be taken whatever vm holds.
                caro = -1;

                for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                    if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                        double valc = ocartas[cartasjug[jt][fcartas].valor];
                        int palo = 1;
                        if(c > 1) {
                            for (int i = 0; i < ncj[jt]; i++) {
                                if (cartasjug[jt][fcartas].palo == cartasjug[jt][i].palo) palo++;
                            }
                        }
                        if(c >=6 && c <10||c==11){
                            valc += 20*palo;
                        }else if(c > 12 && c <15 ||c==18) {
                            valc += 20*(13-palo);
                        }else if(c > 1) {
                            // Short suits score higher. Rank 8 with palo 4 gives 8*13/4 = 26.
                            valc = valc*13/palo;
                        }
                        // Hearts and the queen of spades get large additions, so the lowest-score
                        // pick keeps them for last.
                        if(cartasjug[jt][fcartas].palo==2){//corazones
                            valc += 1000;
                        }else if(cartasjug[jt][fcartas].palo==3&&cartasjug[jt][fcartas].valor == 12){//picas
                            valc += 13000;
                        }
                        if (valc < vm || caro == -1) {
                            vm = valc;
                            caro = fcartas;
                        }
                    }
                }
            }else{
                // 100000 sits above every weighted score, hearts and the queen included, so any
                // valid card can be chosen.
                vm = 100000;
                // El de menor valor se juega.
                for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                    if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                        double valc = ocartas[cartasjug[jt][fcartas].valor];
                        int palo = 1;
                        boolean tpicas = false;
                        // Levels up to 10, and level 13, lead the plain lowest-ranked card. Only
                        // the other levels weight by suit length.
                        if (c > 10 && c!=13) {
                            for (int i = 0; i < ncj[jt]; i++) {//buscar cuantas del mismo palo tengo.
                                if (cartasjug[jt][fcartas].palo == cartasjug[jt][i].palo) {
                                    palo++;
                                }
                                if (cartasjug[jt][i].palo == 3 && cartasjug[jt][i].valor == 12) {
                                    tpicas = true;
                                }
                            }
                            if (c >= 14) {
                                valc = valc * 100 + palo;
                            } else if (c == 11) {
                                valc += 20 * palo;
                                valc = 273 - valc;
                            } else if (c > 1) {
                                valc = valc * 13 / palo;
                                // valc*13/palo is larger for high ranks in short suits, so after
                                // subtracting from 169 those are led first. Rank 6 with palo 3
                                // gives 26, then 143.
                                valc = 169 - valc;
                            }
                            // At level 16, while holding the queen of spades, the other spades get
                            // +5000 so they are not led.
                            if (c == 16 && tpicas) {
                                if(cartasjug[jt][fcartas].palo == 3 &&cartasjug[jt][fcartas].valor !=12){
                                    valc += 5000;
                                }
                            }
                            if(c < 14) {
                                if (cartasjug[jt][fcartas].palo == 2) {//corazones
                                    valc += 1000;
                                } else if (cartasjug[jt][fcartas].palo == 3 && cartasjug[jt][fcartas].valor == 12) {//picas
                                    valc += 13000;
                                }
                            }
                        }
                        if (valc < vm) {
                            vm = valc;
                            caro = fcartas;
                        }
                    }
                }
            }

        }else {
            // maxv collects a card that beats the table and maxc one that does not. At the end,
            // capar takes maxv first and otherwise maxc first, each falling back to the other.
            int maxc= -1;//carta elegida que no gana la baza
            int maxv = -1;//carta elegida que gana la baza
            double vmc = 0;//valor de la carta maxc
            //primero buscar la carta válida más alta para match y la más baja para capar.

            for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                    int n = 0;
                    for(int j = 0; j< ncmes; j++){
                        if(ocartas[cartasm[j].valor]> ocartas[cartasm[n].valor]&&cartasm[j].palo==cartasm[n].palo)n=j;
                    }
                    if (ocartas[cartasjug[jt][fcartas].valor] > ocartas[cartasm[n].valor]&&cartasjug[jt][fcartas].palo==cartasm[n].palo) {//match
                        if (capar) {//capar.
                            // With three cards on the table this player plays last, so the lowest
                            // winning card is enough. Earlier in the trick the highest winning
                            // card is kept.
                            if (ncmes == 3) {
                                if (maxv == -1 || ocartas[cartasjug[jt][fcartas].valor] < vm) {//menor
                                    vm = ocartas[cartasjug[jt][fcartas].valor];
                                } else {
                                    continue;//no actualizar maxv si no es menor.
                                }
                            } else {
                                if (maxv == -1 || ocartas[cartasjug[jt][fcartas].valor] > vm) {//mayor
                                    vm = ocartas[cartasjug[jt][fcartas].valor];
                                } else {
                                    continue;//no actualizar maxv si no es mayor.
                                }
                            }
                        } else {
                            boolean sincorazones = true;
                            if(c > 0) {
                                // sincorazones goes false when this card is the queen of spades
                                // and another spade is in hand, so the queen is then never picked
                                // as a winning card.
                                if (cartasjug[jt][fcartas].palo == 3 && cartasjug[jt][fcartas].valor == 12) {//temor a soltar picas, mirar si el resto tb lo son.
                                    for (int i = 0; i < ncj[jt]; i++) {
                                        if (cartasjug[jt][i].palo == 3 && cartasjug[jt][i].valor != 12) {
                                            sincorazones = false;
                                        }
                                    }
                                }
                            }
                            //jugar la carta más pequeña o la más grande según el nivel.
                            if ((c==4) ||(c>=7 && c < 17)||(c>=17 && (ncmes < 3 || capar))) {//carta más pequeña.
                                if ((maxv == -1 || ocartas[cartasjug[jt][fcartas].valor] < vm)&&sincorazones) {
                                    vm = ocartas[cartasjug[jt][fcartas].valor];
                                } else {
                                    continue;//no actualizar maxv si no es menor.
                                }
                            } else {//carta más grande
                                if ((maxv == -1 || ocartas[cartasjug[jt][fcartas].valor] > vm)&&sincorazones) {
                                    vm = ocartas[cartasjug[jt][fcartas].valor];
                                } else {
                                    continue;//no actualizar maxv si no es mayor.
                                }
                            }
                        }
                        maxv = fcartas;
                    }else {//envidar.
                        //Seleccionar carta según su valor ponderado.
                        int palo = 1;
                        boolean tpicas = false;
                        if(c>1) {
                            for (int i = 0; i < ncj[jt]; i++) {//buscar cuantas del mismo palo tengo.
                                if (cartasjug[jt][fcartas].palo == cartasjug[jt][i].palo) {
                                    palo++;
                                }
                                if (cartasjug[jt][i].palo == 3 && cartasjug[jt][i].valor == 12) {
                                    tpicas = true;
                                }

                            }
                        }
                        double valc = ocartas[cartasjug[jt][fcartas].valor];
                        if(c >=6 && c <10||c==11){
                            valc += 20*palo;
                        }else if(c > 12 && c <15 ||c==18) {
                            valc += 20*(13-palo);
                        }else if(c > 1) {
                            valc = valc*13/palo;
                        }
                        if(c == 16 && tpicas) {//tengo la reina de picas: bajar el valor de las otras picas.
                            if (cartasjug[jt][fcartas].palo == 3 &&cartasjug[jt][fcartas].valor !=12){
                                valc -= 5000;
                            }
                        }
                        if(cartasjug[jt][fcartas].palo==2){//corazones
                            valc += 1000;
                        }else if(cartasjug[jt][fcartas].palo==3&&cartasjug[jt][fcartas].valor == 12){//picas
                            valc += 13000;
                        }

                        // Without a winning card, the highest weighted card is discarded, or the
                        // lowest when over13 is set.
                        if(over13 ? valc < vmc || maxc == -1:valc > vmc || maxc == -1){
                            vmc = valc;
                            maxc = fcartas;
                        }
                    }
                }
            }

            if (capar) {
                if (maxv != -1) {
                    caro = maxv;
                } else {
                    caro = maxc;
                }
            } else {
                if (maxc != -1) {
                    caro = maxc;
                } else {
                    caro = maxv;
                }
            }
        }
        // Fallback when no branch chose a card: the last valid card, else index 0. Hand and table
        // are then redrawn with demostracion off.
        if(caro == -1){
            Depuracion("rec_nocarta:" + c+" "+jt+" "+ncj[jt]+" "+ncmes);
            for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                    caro = fcartas;
                }
            }
            Depuracion("rec_nocarta2:" + caro);
            if(caro == -1){
                caro = 0;
            }
            Depuracion("rec_nocarta3:" + caro);
            demostracion = false;
            dcarjug(true);
            dcarmes(cartasm, ncmes, false, -1);//dibujar la mesa.
        }

    }

    protected void selactjug(int n, int nn){//n->el que está jugando para marcarlo, nn-> el anterior.
        if(nn != -1) {
            // The previous player stays grey while it still holds cards and gtjug is set.
            // Otherwise its label is cleared.
            if(ncj[nn] != 0 && gtjug[nn]){
                ((GradientDrawable) Tjug[nn].getBackground()).setColor(0xff999999); // Gris
            }else{
                setTextEmpty(Tjug[nn]);
            }
        }
        GradientDrawable c = (GradientDrawable) Tjug[n].getBackground();
        // Yellow marks the human seat hjug only in marcador mode 1 while it still has cards.
        if(n==hjug && gtjug[hjug] && cmarcador == 1 && ncj[n] != 0) {//tu jugador tiene distinto marcador
            c.setColor(0xffffff00); // Amarillo
        }else if (cmarcador == 1) {
            c.setColor(0xffffffff);//White
        }else if (cmarcador == 0) {
            c.setColor(0xff000000);//Black
        }

    }

    public void ordenador(final int jt, int tp){
        findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
        pausa();
        selactjug(jt,ojug);
        ojug = jt;
        pensar(jt,nivel[jt]);
        Icartas[jt][caro].setImageResource(getResources().getIdentifier(cartasjug[jt][caro].getbitmapname(),
                "drawable", getPackageName()));
        // Each bringToFront raises the view above the others, so Imover ends on top, then the
        // label, then the card.
        Icartas[jt][caro].bringToFront();
        Tjug[jt].bringToFront();
        Imover.bringToFront();

        RelativeLayout l2 = findViewById(R.id.LayoutP);
        l2.requestLayout();
        l2.invalidate();
        // After tp ms, fin(jt) runs only if pausado is still true. If it was cleared meanwhile,
        // this turn does not finish from here.
        HandlerOrd.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pausado)
                fin(jt);
            }
        }, tp);
    }

    private void finanimacion(boolean finanim){
        // pfinanimacion is cleared before branching. finanim false hides the four table cards and
        // continues play, and true redraws the table.
        pfinanimacion = false;
        if(!finanim) {
            for (int i = 0; i < 4; i++) Icartasm[i].setVisibility(View.GONE);
            continua();
        }else {
            dcarmes(cartasm,ncmes,false,-1);
            // The pass button appears only when pasar is set, jpasa is not -1 and pnopasar is
            // clear.
            if(pasar&&jpasa != -1&&!pnopasar) {//si el análisis permite pasar.
                findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
            }

            // cargadialogs runs once per pending pausado2 request, and the flag is reset either
            // way.
            if(pausado2==1){
                cargadialogs();
            }
            pausado2 = 0;
        }
    }
}
