package com.selbeno.corazones_on;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
    boolean oland;

    Handler HandlerOrd;
    int ncmes;
    int[] ncj = new int[4];
    int hjug = 0;
    int ordpri;    //jugador que empieza la mano
    int ojug;
    boolean rombo4jug = true;

    int []ocartas;
    boolean ordenar = false;

    tcarta[][] cartasjug = new tcarta[4][13];
    tcarta[] cartasm = new tcarta[4];

    ImageView[] Bcartas = new ImageView[13];
    TextView[] Tjmes = new TextView[4];

    int anchoc;
    int altoc;
    int vel = 1000;
    boolean[][] sels = new boolean[4][13];
    boolean baraja4c = true;
    boolean pausado = true;
    int pausado2 = 0;
    boolean pfinbaza = false;
    boolean pfinanimacion = false;
    boolean mospun = true;
    boolean marind = true;
    boolean animacion = true;
    boolean demostracion = false;
    boolean pasar = true;
    boolean pnopasar = true;
    int jpasa = 1;
    boolean vnombres = false;
    boolean pnuevo = false;
    boolean solapar = true;

    public class tcarta {
        int valor;
        int palo;               //1=diamantes, 2=corazones, 3=picas,4=treboles

        public tcarta(int val, int pal) {
            valor=val;
            palo=pal;
        }

        public String getbitmapname() {
            String bname;

            switch (palo) {
                case 1:
                    bname = "dia";
                    break;
                case 2:
                    bname = "hea";
                    break;
                case 3:
                    bname = "spa";
                    break;
                default:
                    bname = "clu";
            }
            if (!baraja4c || palo == 2 || palo == 3) {
                bname += Integer.toString(valor);
            } else if (palo == 1) {
                bname += Integer.toString(valor) + "b";
            } else {
                bname += Integer.toString(valor) + "g";
            }
            return bname;
        }
    }

    //              Drag & Drop
    int rcar;           //carta resaltada
    int []posivx;
    float antx, anty;
    int mov;
    int oposy;
    float posx, posy;
    ImageView Imover;
    int cpad = 15;      //padding
    long antt;      //tiempo del último toque
    boolean movida, pecharqcor;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1 || pnuevo) return true;

        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.LayoutP) {
            if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE) ocultamarc();
            // A second touch on the table within 300 ms of the previous one sorts the hand, then
            // redraws it and restores each card's selection colour.
            if (event.getEventTime() - antt < 300) { //ordena cartas al clikar muy rápido
                ordcars();
                dcarjug(false);
                for (int i=0; i<ncj[hjug]; ++i) {
                    if (sels[hjug][i]) setBackgroundColor(Bcartas[i],0xFF0000FF);
                    else setBackgroundEmpty(Bcartas[i]);
                }
            }
            antt = event.getEventTime();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && mov !=-1) {
            if (mov >= 0) {
                float radioa = getResources().getDisplayMetrics().xdpi;
                // The drag threshold scales with screen density: at an xdpi of 160 it is (int)(4.8
                // + 1) = 5 px, and it never drops below 3 px.
                int tolerancia = (int) (0.03 * radioa + 1);  //al menos 3 píxeles
                if (tolerancia<3) tolerancia=3;

                // The card only lifts into Imover once the finger passes the threshold, so small
                // jitters still count as a click on ACTION_UP.
                if (!movida && (Math.abs(event.getX() - antx) > tolerancia
                        || Math.abs(event.getY() - anty) > tolerancia)) {
                    Imover.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    Bcartas[mov].setVisibility(View.GONE);
                    movida=true;
                }
                posx = posx + event.getX() - antx;
                posy = posy + event.getY() - anty;

                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) Imover.getLayoutParams();
                rp.setMargins((int) posx, (int) posy + cpad, 0, 0);

                RelativeLayout Layoutp = findViewById(R.id.LayoutP);
                Layoutp.requestLayout();
                Layoutp.invalidate();
            }
            antx = event.getX();
            anty = event.getY();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && mov == -1) {
            antt = event.getEventTime();
            // Card views use their hand index as id, so only ids 0 to ncj[hjug]-1 start a drag.
            if(v.getId() >= 0 && v.getId() < ncj[hjug]) {
                findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
                Imover.setElevation(10f);
                movida=false;
                mov = v.getId();
                antx = event.getX();
                anty = event.getY();

                double coef,coef2=0;
                int ml=4;
                double alt;

                if (oland) {
                    ml=2;
                    coef=1;
                    alt=1;
                    if (ncj[hjug]==13 && !solapar) coef=0.5;
                } else {
                    if (!marind && mospun) {
                        alt=0.88;
                        coef2=(Height()-getStatusBarHeight())*0.069;
                    } else alt=0.9490000000000001;

                    if (rombo4jug) ml=3;
                    coef=0.5;
                }

                double marizq=0;
                if (oland) {
                    if (solapar) {
                        marizq=(anchoc+cpad*(coef+1)*2)*2;
                    } else {
                        marizq=(anchoc+cpad*(coef+2))*2;
                    }
                }

                // A positive espacio means the hand fits without overlap and is centred. Otherwise
                // the cards are spread evenly across the width left after marizq, overlapping.
                int espacio=(int)((Width()-marizq-2*cpad-cpad*coef*(ncj[hjug]-1)-(anchoc+2.0*cpad)*ncj[hjug])/(ncj[hjug]+1));

                for (int i=0; i<ncj[hjug]; ++i) {
                    if (espacio>0) posivx[i]=cpad+(int)((Width()-((anchoc+2*cpad)*ncj[hjug]+cpad*coef*(ncj[hjug]-1)))/2.0+(int)(anchoc+cpad*(coef+2))*i);
                    else  {
                        posivx[i]=cpad+(int)(marizq/2.0+i*(Width()-marizq-anchoc-2*cpad)/(ncj[hjug]-1));
                    }
                }
                // Sentinel right edge, so the drop search can read posivx[t+1] for the last card.
                // posivx needs at least ncj[hjug]+1 slots.
                posivx[ncj[hjug]]=Width();
                posy=oposy=(int)(coef2+(Height()-getStatusBarHeight())*alt/(ml+1)*ml+((Height()-getStatusBarHeight())*alt/(ml+1)-(altoc+cpad*2))/2.0);
                posx=posivx[mov];

                Bitmap image = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(cartasjug[hjug][mov].getbitmapname(), "drawable", getPackageName()));
                Paint paint = new Paint();
                int flags = Paint.FILTER_BITMAP_FLAG;
                paint.setFlags(flags);
                Matrix matrix = new Matrix();
                // The scale assumes the card drawables are 225x313 px, and maps them to the
                // on-screen anchoc x altoc size.
                matrix.postScale((float) (anchoc/225.0), (float) (altoc/313.0));
                Bitmap resizedBitmap = Bitmap.createBitmap(anchoc, altoc, image.getConfig());
                Canvas can = new Canvas(resizedBitmap);
                can.drawBitmap(image, matrix, paint);
                Imover.setImageBitmap(resizedBitmap);

                // Only one card is highlighted via rcar. Its background goes back to blue if it is
                // selected, or empty if not.
                if (rcar!=-1) {     //Desselecciona la anterior
                    if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],0xFF0000FF);
                    else setBackgroundEmpty(Bcartas[rcar]);
                    rcar=-1;
                }

                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) Imover.getLayoutParams();
                rp.setMargins((int)posx, (int)posy + cpad, 0, 0);
                return true;
            }
            mov=-1;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean intercambio=false;
            if (mov !=-1) {
                if (movida) {
                    v.setVisibility(View.VISIBLE);
                    Bcartas[mov].setVisibility(View.VISIBLE);
                    Imover.setVisibility(View.GONE);

                    // Dropping a card on the table counts as playing it, but only while the game
                    // is not paused.
                    if (!pausado) {
                        double alt;
                        int ml=3;
                        double coef2=0;
                        int ma=0;

                        if (oland) {
                            alt=1;
                            ml=2;
                            // In landscape, ma keeps a side margin clear, so the card must lie
                            // fully between the margins. In portrait (ma == 0), any overlap with
                            // the screen width is enough.
                            ma=(int)Math.max(anchoc+cpad*5,Width()*0.11);
                        } else {
                            if (!marind && mospun) {
                                alt=0.88;
                                coef2=(Height()-getStatusBarHeight())*0.069;
                            } else alt=0.9490000000000001;

                            if (!rombo4jug) ml=4;
                        }

                        //posición vertical de la mesa
                        double ymesa=coef2+(Height()-getStatusBarHeight())*alt/(ml+1.0)*(ml-1)+((Height()-getStatusBarHeight())*alt/(ml+1.0)-(altoc+cpad*2))/2.0;

                        //carta soltada sobre la mesa: se echa
                        if (posy+altoc<oposy && ((posx>ma && posx+anchoc<Width()-ma) || ((posx+anchoc)>0 && posx<Width() && ma==0)) && posy<ymesa+altoc && posy+altoc>ymesa) {
                            mov=-1;
                            v.performClick();
                            return true;
                        }
                    }

                    int lll=-1;
                    // Reordering only happens when the card is dropped near the hand row. t ==
                    // mov-1 is skipped, and a drop left of the first slot goes to position 0.
                    if (posy>oposy-altoc)
                        for(int t = 0; t<ncj[hjug]; ++t)
                            if ((posx>posivx[t] && posx<posivx[t+1] && t!=mov-1) || (t==0&&posx<posivx[t])) lll=t;   //nueva posición en la mano

                    if (lll!=-1 && lll!=mov) {
                        intercambio=true;

                        tcarta ac=cartasjug[hjug][mov];
                        boolean aset=sels[hjug][mov];

                        if (lll<mov) {
                            // Moving left, a drop past the slot's left edge goes after that card
                            // rather than before it.
                            if (!(posx<posivx[lll])) ++lll;
                            // Cards shift one place, with their selection flags, to open the
                            // target slot. cartasjug and sels must stay aligned by index.
                            for(int t=mov; t>lll; --t) {    //drcha a izq
                                cartasjug[hjug][t]=cartasjug[hjug][t-1];
                                sels[hjug][t]=sels[hjug][t-1];
                            }
                        } else if (lll>mov) {
                            for(int t=mov; t<lll; ++t) {     //izq a drcha
                                cartasjug[hjug][t]=cartasjug[hjug][t+1];
                                sels[hjug][t]=sels[hjug][t+1];
                            }
                        } else lll=-1;

                        if (lll!=-1) {
                            cartasjug[hjug][lll]=ac;
                            sels[hjug][lll]=aset;
                            dcarjug(false);

                            for (int t=0; t<ncj[hjug]; ++t) {
                                if (sels[hjug][t]) setBackgroundColor(Bcartas[t],0xFF0000FF);
                                else setBackgroundEmpty(Bcartas[t]);
                            }
                        }
                    }
                }
                mov=-1;
            }
            if (!intercambio && !movida) {
                // A press held longer than 700 ms without dragging counts as a long click.
                if (event.getEventTime() - antt > 700) v.performLongClick();
                else {
                    v.performClick();
                }
            }
            return true;
        }
        return true;
    }

    public void ordcars() {
        // Indexed by palo (1 to 4). A lower value sorts first, so the order is clubs, hearts,
        // spades, diamonds, alternating colours.
        int orden1[]={0,4,2,3,1};  //trébol, corazón, pica, diamante
        boolean h=false, s=false, d=false, c=false;

        if (!baraja4c) {
            for (int i=0; i<ncj[hjug]; ++i) {
                if (cartasjug[hjug][i].palo==1) d=true;
                if (cartasjug[hjug][i].palo==2) h=true;
                if (cartasjug[hjug][i].palo==3) s=true;
                if (cartasjug[hjug][i].palo==4) c=true;
            }

            int u=0;
            if (d) ++u;
            if (h) ++u;
            if (s) ++u;
            if (c) ++u;

            //ajusta orden
            if (!h && u>2) {orden1[1]=2; orden1[2]=4;}
            if (!s && u>2) {orden1[3]=1; orden1[4]=3;}
        }

        if (rcar!=-1) {
            if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],0xFF0000FF);
            else setBackgroundEmpty(Bcartas[rcar]);
            rcar=-1;
        }

        // Exchange sort by suit order, then by ocartas rank of the value. Selection flags are
        // swapped with their cards.
        for (int i=0; i<ncj[hjug]; ++i) {
            for (int t=i+1; t<ncj[hjug]; ++t) {
                if (orden1[cartasjug[hjug][t].palo]<orden1[cartasjug[hjug][i].palo] || (orden1[cartasjug[hjug][t].palo]==orden1[cartasjug[hjug][i].palo] && ocartas[cartasjug[hjug][t].valor]<ocartas[cartasjug[hjug][i].valor])) {
                    tcarta auxcart=cartasjug[hjug][t];
                    boolean aset=sels[hjug][t];
                    cartasjug[hjug][t]=cartasjug[hjug][i];
                    cartasjug[hjug][i]=auxcart;
                    sels[hjug][t]=sels[hjug][i];
                    sels[hjug][i]=aset;
                }
            }
        }
    }

    public boolean JugClick(int carta) {

        // While pausado2 is set, any click only cancels the pending timed steps and redraws the
        // table. Then it returns with no card played.
        if (pausado2!=0) {
            if (!pfinanimacion) {
                HandlerOrd.removeCallbacksAndMessages(null);

                if (!vnombres) for (int t=0; t<4; ++t) Tjmes[t].setVisibility(View.GONE);
                dcarmes(cartasm,ncmes,false,-1);

                if (pasar && jpasa!=-1 && !pnopasar) findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);

                if (pausado2==1) cargadialogs();
                pausado2=0;
            }
            return true;
        }

        if (!pausado && !pfinanimacion) {
            if (pasar && jpasa!=-1 && !pnopasar) {
                int spasar=0;
                for (int i=0; i<ncj[hjug]; ++i) if (sels[hjug][i]) ++spasar;
                // In the passing phase, a selected card can always be deselected. A new card is
                // only accepted while fewer than 3 are selected.
                if (sels[hjug][carta] || spasar!=3) {
                    sels[hjug][carta]=!sels[hjug][carta];
                    psonido(R.raw.comb);
                    if (sels[hjug][carta]) setBackgroundColor(Bcartas[carta],0xFF0000FF);
                    else setBackgroundEmpty(Bcartas[carta]);
                    return true;
                } else {
                    psonido(R.raw.error);
                    return false;
                }
            }

            // cartavalida returns 0 for a legal card. Codes 1 to 5 select the message shown below.
            int pint=cartavalida(hjug,carta);
            if (pint==0) {
                psonido(R.raw.echar);

                if (rcar!=-1) {
                    if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],0xFF0000FF);
                    else setBackgroundEmpty(Bcartas[rcar]);
                    rcar=-1;
                }

                // The count drops first, so the shift loop below stops at the new last index. It
                // reads t+1, which is at most the old last card. Backgrounds are only repainted
                // where the flag changed.
                --ncj[hjug];
                cartasm[ncmes]=cartasjug[hjug][carta];
                ++ncmes;
                for (int t=carta; t<ncj[hjug]; ++t) {
                    cartasjug[hjug][t]=cartasjug[hjug][t+1];
                    if (sels[hjug][t]!=sels[hjug][t+1]) {
                        sels[hjug][t]=sels[hjug][t+1];
                        if (sels[hjug][t]) setBackgroundColor(Bcartas[t],0xFF0000FF);
                        else setBackgroundEmpty(Bcartas[t]);
                    }
                }
                // The freed last slot must not keep a stale selection or highlight.
                sels[hjug][ncj[hjug]]=false;
                setBackgroundEmpty(Bcartas[ncj[hjug]]);
                if (ordenar && !online) ordcars();

                dcarjug(true);
                dcarmes(cartasm,ncmes,false,-1);

                pausa();
                pfinbaza=true;

                int pausa1=0;
                // The fourth card ends the trick, which is settled after a delay: vel/2 = 500 ms
                // with animation, else vel/1.5 = 666 ms at the default vel. Otherwise the next
                // player continues at once.
                if (ncmes==4) {
                    if (animacion) pausa1=vel/2;
                    else pausa1 = (int) (vel / 1.5);
                } else ojug=hjug;

                if (pausa1==0) {
                    if (pausado) {
                        if (ncmes==4) finbaza(cartasm,false);
                        else {
                            pfinbaza=false;
                            continua();
                        }
                    }
                } else {
                    HandlerOrd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pausado is checked again when the delayed step runs, since the state
                            // may have changed in the meantime.
                            if (pausado) {
                                if (ncmes==4) finbaza(cartasm,false);
                                else {
                                    pfinbaza=false;
                                    continua();
                                }
                            }
                        }
                    }, pausa1);
                }

                return true;
            } else {
                if (pint==1) showToast(getString(R.string.nvpalo), 0);
                else if (pint==2) showToast(getString(R.string.nvneg), 0);
                else if (pint==3) showToast(getString(R.string.nvcor), 0);
                else if (pint==4) showToast(getString(R.string.n2trebol), 0);
                else if (pint==5) showToast(getString(R.string.pecharqcor), 0);
                psonido(R.raw.error);
            }
        }
        return false;
    }

    public void nuevo4(boolean iniciar) {
        if (!iniciar) {
            pausado=false;
            // Play starts here only when there is no card passing for this hand. If the first
            // player is not hjug, the computer's turn is posted after vel/2.
            if (!pasar || pnopasar) {
               if (ordpri!=hjug) {
                    pausa();
                    selactjug(ojug=ordpri,-1);
                    HandlerOrd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pausado && !online) ordenador(ordpri,vel*2);
                        }
                    }, vel/2);
               }
               else {
                   selactjug(hjug,-1);
                   if (demostracion) JugDemo(vel*2);
                }
            }
        }
    }
}
