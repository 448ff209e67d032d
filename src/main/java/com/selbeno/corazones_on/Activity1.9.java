package com.selbeno.corazones_on;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener{

    //variables miscelaneas
    int sbaza,scomb,sechar,serror;
    SoundPool soundPool;
    boolean soundLoaded;

    /**
     * hjug is the human's seat and indexes all per-player arrays.
     */
    int hjug=0;
    /**
     * These are static, so they outlive a recreated activity in the same process. They are still
     * restored from the saved bundle when one exists.
     */
    static int anuncioi;
    static boolean anunciof;
    Handler HandlerI;
    Handler HandlerOrd;

    public class tcarta{

        int valor,palo;

        public tcarta(int v, int p) {
            valor=v;
            palo=p;
        }

        /**
         * Suits map 1 diamonds, 2 hearts, 3 spades, and anything else clubs. In the four-colour
         * deck, diamonds and clubs take a suffix, so valor 12 of palo 1 gives "dia12b".
         */
        public String getbitmapname() {
            String p;
            if(palo==1) {
                p="dia";
            } else if(palo==2) {
                p="hea";
            } else if(palo==3) {
                p="spa";
            } else {
                p="clu";
            }

            // baraja de 4 colores: diamantes y treboles con imagen propia
            if (baraja4c && palo!=2 && palo!=3) {
                if(palo==1) {
                    return p+Integer.toString(valor)+"b";
                } else {
                    return p+Integer.toString(valor)+"g";
                }
            }
            return p+Integer.toString(valor);
        }
    }

    boolean rombo4jug=true;
    int npartidas,ordrec=0,pungana=100;
    boolean p2trebol,pcartasneg,pqrompe,pecharqcor;
    double TEsc;
    tcarta carta[] = new tcarta[52];
    tcarta cartasjug[][] = new tcarta[4][13];
    tcarta ucartasm[] = new tcarta[4];
    ImageView Icartasm[] = new ImageView[4];
    ImageView Icartas[][] = new ImageView[4][13];
    ImageView Bcartas[] = new ImageView[13];
    int ordpri,mordpri;
    boolean gtjug[] = new boolean[4];
    TextView Tjug[] = new TextView[4];
    TextView Tjmes[] = new TextView[4];
    ImageView Imover;
    int altoc,anchoc,cpad=15;
    int ncj[] = new int[4];
    int TSize,TSize3;

    int	vel=1000;

    String nombres[] = new String[4];
    int nivel[] = new int[4];
    boolean sels[][] = new boolean[4][13];
    int ojug;
    Bitmap rback;
    int rcar;
    int ctapete=0,cdorso=0,cmarcador=0;
    boolean oland,nofiligrana=false;

    //PAUSA
    boolean pausado=true;
    int pausado2=0;
    boolean pfinanimacion=false;
    boolean mospar=true,mospun=true,marind=true,cargar=true,salir=false,demostracion=false,pasar=true,pnopasar=true,plunaresta=false;//pnopasar: true para no pasar cartas
    int jpasa=1,IntTcarta;

    boolean pnuevo=false;
    boolean solapar=true;

//	onCreate

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        HandlerOrd=new Handler();
        HandlerI=new Handler();
        int i,j,n,ctm=0,Rootncartas;

        SharedPreferences prefs = getSharedPreferences("Corazones", 0);
        Bundle extra=getIntent().getExtras();

        soundLoaded=false;
        AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // At most three effects play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(aa).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
        sbaza = soundPool.load(this, R.raw.baza, 1);
        scomb = soundPool.load(this, R.raw.comb, 1);
        sechar = soundPool.load(this, R.raw.echar, 1);
        serror = soundPool.load(this, R.raw.error, 1);

        if(savedInstanceState!=null){
            anuncioi=savedInstanceState.getInt("anuncioi",0);
            anunciof=savedInstanceState.getBoolean("anunciof",false);
        } else {
            anuncioi=extra.getInt("Anuncioi",0);
            anunciof=extra.getBoolean("Anunciof",false);
        }
        Depuracion("mllad1:"+anuncioi+" "+anunciof);
        // Only the first available interstitial is shown: setting anuncioi to 2 skips the later
        // checks. If none exists, anuncioi becomes 1 and the black cover is removed at once.
        if(anuncioi==0 && !anunciof) {
            if(interstitial!=null){
                interstitial.show(this);
                anuncioi=2;
            }
            if(anuncioi==0 && interstitial4!=null){
                interstitial4.show(this);
                anuncioi=2;
            }
            if(anuncioi==0 && interstitial2!=null){
                interstitial2.show(this);
                anuncioi=2;
            }
            if(anuncioi==0){
                anuncioi=1;
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
        } else {
            if(anuncioi==0)anuncioi=1;
            if(savedInstanceState!=null){
                // After recreation, a cover that was visible is kept for 500 ms before it is
                // hidden. In every other path it is hidden immediately.
                if(savedInstanceState.getInt("Black",View.GONE)==View.VISIBLE) {
                    HandlerI.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.blackLayout).setVisibility(View.GONE);
                        }
                    }, 500);
                }
                else findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
            else findViewById(R.id.blackLayout).setVisibility(View.GONE);
        }
        solapar=prefs.getBoolean("solapar",true);
        String sTcarta=prefs.getString("TCarta","Auto");
        rombo4jug=prefs.getBoolean("rombo4jug",true);
        Rootncartas=prefs.getInt("Rootncartas",0);

        boolean Cargar=extra.getBoolean("Cargar",false);
        demostracion=extra.getBoolean("Demo",false);
        // A nonzero Rootncartas outside online play loads the stored names and leaves cargar true,
        // so nuevo is not run here.
        if(Rootncartas!=0 && !online){
            for(i=0;i<4;i++)
                nombres[i]=prefs.getString("Rootnombre"+i,"");
        }
        else if(Cargar){
            for(i=0;i<4;i++)
                nombres[i]=prefs.getString("nombre"+i,"");
        } else {
            for(i=0;i<4;i++)
                nombres[i]=prefs.getString("opcnombres"+i,prefs.getString("opcnombre"+(i-1),""));
            pungana=prefs.getInt("PPungana",100);
            p2trebol=prefs.getBoolean("P2trebol",true);
            pcartasneg=prefs.getBoolean("Pcartasneg",true);
            pqrompe=prefs.getBoolean("Pqrompe",false);
            pecharqcor=prefs.getBoolean("Pecharqcor",false);
            pnopasar=prefs.getBoolean("Pnopasar",false);
            plunaresta=prefs.getBoolean("Plunaresta",false);
            for(i=0;i<4;i++) {
                // Level 1 is kept, and 2 becomes 17. With 3, the human seat gets -1. Each other
                // seat gets 0 or 1 with two chances in three, or otherwise one of seven fixed
                // levels drawn uniformly.
                nivel[i] = extra.getInt("Nivel", 1);
                if(nivel[i]==2) nivel[i]=17;
                else if(nivel[i]==3){
                    if(i==hjug)
                        nivel[i]=-1;
                    else {
                        n = (int) (Math.random() * 3);
                        if(n==2) {
                            n = (int) (Math.random() * 7);
                            if (n == 0)
                                nivel[i] = 4;
                            else if (n == 1)
                                nivel[i] = 7;
                            else if (n == 2)
                                nivel[i] = 17;
                            else if (n == 3)
                                nivel[i] = 14;
                            else if (n == 4)
                                nivel[i] = 15;
                            else if (n == 5)
                                nivel[i] = 18;
                            else
                                nivel[i] = 10;
                        } else nivel[i]=n;
                    }
                }
            }
            Depuracion("NIV:"+nivel[0]+" "+nivel[1]+" "+nivel[2]+" "+nivel[3]);
        }

        cargaconf();

        //calculo Tamaño Cartas
        double nfilas,fact=1;
        if(Width()<Height()){
            oland=false;
            nfilas=(rombo4jug)?3:4;
            fact=(!marind && mospun)?0.88:0.949;
        }
        else {
            oland=true;
            nfilas=2;
        }


        if(!sTcarta.equals("Auto") && !sTcarta.equals("Original")) {
            //Comprobar si cabe
            IntTcarta=Integer.parseInt(sTcarta);
            if((double)Width() / 16.443749999999998*(double)IntTcarta/100.0 /225*313< ((double)Height()-(double)getStatusBarHeight())*(double)fact / ((nfilas+1.0)*1.1) *(double)IntTcarta/100.0 && oland && !solapar) {
                altoc = (int) ((double) Width() / 16.443749999999998*(double)IntTcarta/100.0 /225*313) ;
            }
            else {
                // This is the usable height split over nfilas+1 rows with 10% spacing, scaled by
                // the chosen percentage. In landscape without overlap, a width-based height is
                // used instead when it is smaller.
                altoc = (int)(((double)Height() - (double)getStatusBarHeight())*(double)fact / ((nfilas+1.0)*1.1)*(double)IntTcarta/100.0);
            }
        }
        else {
            if((double)Width() / 16.8046875 /225*313< ((double)Height()-(double)getStatusBarHeight())*(double)fact / ((nfilas+1.0)*1.2) && oland && !solapar) {
                // Width/16.8046875 is the card width, and *313/225 turns it into the matching
                // height.
                altoc = (int) ((double)Width() / 16.8046875 /225*313);
            }
            else {
                // For example, 1920 high with a 80 px status bar, portrait, rombo4jug and fact
                // 0.949 gives 1840*0.949/(4*1.2) = 363 px.
                altoc = (int) (((double)Height() - (double)getStatusBarHeight())*(double)fact/((nfilas + 1.0) *1.2));
            }
        }
        // The text unit is 1/36 of the larger of 90% of the width and the usable height.
        TSize=(int)Math.max(Width()*0.9, Height()-getStatusBarHeight())/36;
        TSize3=TSize;
        TEsc=(Height()-getStatusBarHeight())*0.0021;
        //Ajuste para pantallas apaisadas poco anchas
        if(oland) {
            // Landscape screens with an aspect ratio under 1.42 get text and cards scaled to 88%,
            // and those under 1.45 get 97%.
            if(Width() * 1.0 / Height() < 1.42) {
                TSize*=0.88;
                altoc=(int)Math.round((double)altoc*0.88);
            } else if(Width() * 1.0 / Height() < 1.45) {
                TSize*=0.97;
                altoc=(int)Math.round((double)altoc*0.97);
            }
        }

        // The Original size never exceeds 313 px in height.
        if(sTcarta.equals("Original") && altoc>313)altoc=313;
        anchoc=altoc*225/313;
        cpad=(int)((double)altoc*0.035);
        // Both sizes are re-derived so that the integer pair keeps the 225:313 card ratio after
        // rounding down. For example, altoc 200 gives anchoc 143 (45000/313) and then altoc 198
        // (44759/225). cpad was already taken from the unrounded height.
        altoc=anchoc*313/225;
        i=R.drawable.borig;
        // Values outside 1 to 6 keep the default back.
        if(cdorso==1) i=R.drawable.brojo;
        else if(cdorso==2) i=R.drawable.bazul;
        else if(cdorso==3) i=R.drawable.bverde;
        else if(cdorso==4) i=R.drawable.bverde2;
        else if(cdorso==5) i=R.drawable.bvioleta;
        else if(cdorso==6) i=R.drawable.bpistacho;
        if(!nofiligrana){
            // The watermark picked matches the card height: up to 100 px, under 150 px, or larger.
            if(altoc<=100) rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib100));
            else if(altoc<150) rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib150));
            else rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib));
        } else {
            // Without a watermark, the back is scaled with filtering to exactly anchoc by altoc.
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), i);
            Matrix matrix = new Matrix();
            matrix.postScale((float)((double)anchoc*1.0/(double)bitmapOrg.getWidth()), (float)((double)altoc*1.0/(double)bitmapOrg.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            rback = Bitmap.createBitmap(anchoc, altoc, bitmapOrg.getConfig());
            Canvas canvas = new Canvas(rback);
            canvas.drawBitmap(bitmapOrg, matrix, paint);
        }

        RelativeLayout rl=(RelativeLayout)findViewById(R.id.LayoutP);
        if(ctapete==1) color=Color.rgb(190, 190, 190);
        else if(ctapete==2) color=Color.rgb(35, 67, 118);
        else if(ctapete==3) color=Color.rgb(55, 100, 67);
        else if(ctapete==4) color=Color.rgb(90, 28, 49);
        else if(ctapete==5) color=Color.rgb(92, 34, 33);
        else color=Color.rgb(0, 128, 128);//Teal
        rl.setBackgroundColor(color);
        registerForContextMenu(rl);
        // From here n holds the scoreboard text colour, which the player name labels reuse below.
        // It is no longer a random draw.
        if(cmarcador==1) n=Color.rgb(0, 0, 0);
        else n=Color.rgb(255, 255, 255);
        ((TextView)findViewById(R.id.textViewMarc)).setTextColor(n);
        ((TextView)findViewById(R.id.textViewPartida)).setTextColor(n);
        ((TextView)findViewById(R.id.textPartida)).setTextColor(n);
        ((TextView)findViewById(R.id.textMano)).setTextColor(n);

        //tamaño texto si no cabe en anchura
        double textSize=1,textMargin=0;
        if(oland && solapar)textMargin=2.0*(anchoc+3*cpad);
        // When thirteen cards with padding and gaps do not fit the landscape width (minus side
        // panels when overlapping), all score texts shrink to 87%.
        if((((double)Width()-textMargin-2*cpad-0.5*cpad*12.0-(2.0*cpad+anchoc)*13.0))<=0 && oland)//Acortar Texto
            textSize=0.87;
        //marcadores laterales
        int altoLayP=Height()-getStatusBarHeight(),tmargin;
        // This centres four text rows of TSize*1.375 plus 15*TEsc within the usable height.
        tmargin=(int) ((altoLayP-TSize*1.375*4.0-TEsc*15.0)/2.0);

        double mlaterales=Math.max(anchoc+cpad*5,Width()*0.11);
        // This is half the space left over in a third of the height after one padded card row,
        // plus that row and 15*TEsc. The landscape score and game texts are offset by this value.
        int mHmas3=(int)((((double)Height() - (double)getStatusBarHeight())*(double)fact / 3.0-(altoc+cpad*2.0))/2.0+(altoc+cpad*2)+15.0*TEsc);

        i=(int)(15.0*TEsc);
        int tmargin4=(int)(TEsc*8.0);
        //marcador y numero partida arriba O abajo
        RelativeLayout.LayoutParams rllpm;
        rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.textViewMarc).getLayoutParams();
        if(oland && mospun)rllpm.setMargins(0,mHmas3,(int) mlaterales,0);
        else rllpm.setMargins(0,tmargin4,i,0);
        rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.textPartida).getLayoutParams();
        // Without marind, textPartida is stacked above textViewPartida, and rllpm is switched to
        // textViewPartida's params so the margins below move that view instead. With marind, the
        // margins apply to textPartida pinned to the bottom.
        if(!marind) {
            rllpm.addRule(RelativeLayout.ALIGN_LEFT,R.id.textViewPartida);
            rllpm.addRule(RelativeLayout.ABOVE,R.id.textViewPartida);
            rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida).getLayoutParams();
        } else {
            rllpm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        if(oland && mospar)rllpm.setMargins((int) mlaterales,0,0,mHmas3);
        else if(!marind)rllpm.setMargins(i,0,0,(int)(TEsc*3.0));
        else rllpm.setMargins(i,0,0,tmargin4);
        ((TextView)findViewById(R.id.textViewMarc)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.8*textSize));
        ((TextView)findViewById(R.id.textViewPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.8*textSize));
        ((TextView)findViewById(R.id.textMano)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.55*textSize));
        ((TextView)findViewById(R.id.textPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.55*textSize));
        //margen tabla
        rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.tableMarc).getLayoutParams();
        rllpm.setMargins(0,(int)((double)TSize3/1.5),TSize3*2,0);
        findViewById(R.id.tableMarc).setLayoutParams(rllpm);

        RelativeLayout.LayoutParams RLLP;
        if(!online) {
            if (oland) {
                BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getHeight();
                RLLP = (RelativeLayout.LayoutParams) findViewById(R.id.imenu).getLayoutParams();
                RLLP.setMargins(0, 0, (int) Math.max(anchoc + 2 * cpad, Width() * 0.085), (int) ((double) Height() - (double) getStatusBarHeight() - (((double) Height() - (double) getStatusBarHeight()) * fact /(nfilas + 1.0) * nfilas + (((double) Height() - (double) getStatusBarHeight()) * fact / (nfilas + 1.0) - (altoc + cpad*2.0)) / 2.0 - cpad*2.0)));
            }
            findViewById(R.id.imenu).setVisibility(View.VISIBLE);
        }
        for(i=0;i<4;i++){
            gtjug[i]=false;
            Tjug[i]=new TextView(this);
            rl.addView(Tjug[i]);
            Tjug[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjug[i].setTypeface(Typeface.DEFAULT_BOLD);
            Tjug[i].setTextColor(n);
            Tjug[i].setText(nombre(i));
            Tjug[i].setOnClickListener(this);
            // All four name labels share id 1000.
            Tjug[i].setId(1000);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((float)((double)TSize3/3.8));
            Tjug[i].setBackground(gd);
            Tjug[i].setPadding((int)(TSize3/7.0),0,(int)(TSize3/7),0);
            if(i!=hjug) {
                for (j = 0; j < 13; j++) {
                    Icartas[i][j] = new ImageView(this);
                    Icartas[i][j].setVisibility(View.GONE);
                    rl.addView(Icartas[i][j]);
                    // Computer cards and the played-card slots include padding on each side, while
                    // the human's cards are exactly card-sized.
                    Icartas[i][j].getLayoutParams().width = anchoc + 2 * cpad;
                    Icartas[i][j].getLayoutParams().height = altoc + 2 * cpad;
                }
                // ctm is the longest computer player name, and it widens the pass button by
                // 0.52*TSize per character.
                ctm=Math.max(ctm,nombre(i).length());
            }

            Tjmes[i]=new TextView(this);
            Tjmes[i].setVisibility(View.GONE);
            rl.addView(Tjmes[i]);
            Tjmes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjmes[i].setTypeface(Typeface.DEFAULT_BOLD);
            gd=new GradientDrawable();
            gd.setCornerRadius((float)((double)TSize3/3.8));
            Tjmes[i].setBackground(gd);
            Tjmes[i].setPadding((int)(TSize3/7.0),0,(int)(TSize3/7),0);
        }

        //borde linea final
        for(j = 0; j < 13 ; j++) {
            // These are border slots behind each of the human's thirteen positions, starting
            // empty.
            Bcartas[j]=new ImageView(this);
            rl.addView(Bcartas[j]);
            Bcartas[j].getLayoutParams().width=anchoc+2*cpad;
            Bcartas[j].getLayoutParams().height=altoc+2*cpad;
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((float)((double)altoc/18.0));
            Bcartas[j].setBackground(gd);
            setBackgroundEmpty(Bcartas[j]);

            Icartas[hjug][j]=new ImageView(this);
            Icartas[hjug][j].setVisibility(View.GONE);
            rl.addView(Icartas[hjug][j]);
            Icartas[hjug][j].getLayoutParams().width=anchoc;
            Icartas[hjug][j].getLayoutParams().height=altoc;
            Icartas[hjug][j].setOnTouchListener(this);
            Icartas[hjug][j].setOnClickListener(this);
            // The view id is the hand position 0 to 12 of the human's card.
            Icartas[hjug][j].setId(j);
        }
        findViewById(R.id.LayoutP).setOnTouchListener(this);

        for(i=0;i<52;i++){
            carta[i]=new tcarta(0, 0);
        }
        for(j=0;j<4;j++) {
            Icartasm[j]=new ImageView(this);
            Icartasm[j].setVisibility(View.GONE);
            rl.addView(Icartasm[j]);
            Icartasm[j].getLayoutParams().width=anchoc+2*cpad;
            Icartasm[j].getLayoutParams().height=altoc+2*cpad;
            ucartasm[j]=new tcarta(0, 0);
        }

        rl.addView(Imover=new ImageView(this));
        Imover.getLayoutParams().width=anchoc;
        Imover.getLayoutParams().height=altoc;
        Imover.setScaleType(ImageView.ScaleType.MATRIX);
        Imover.setVisibility(View.GONE);
        if(Rootncartas!=0 && !online)
            cargar=true;
        else{
            rcar=-1;
            nuevo(Cargar);
            if (Cargar) {
                carga("");
                SharedPreferences.Editor editorL = prefs.edit();
                // Once a saved game is loaded, the stored card count is reset and written
                // synchronously.
                editorL.putInt("ncartas", 0);
                editorL.commit();
            }

            cargar=false;
            // A demo whose first lead is the human seat starts playing by itself.
            if(demostracion && ordpri==hjug)
                JugDemo(vel*2);//Demostracion
        }
        salir=false;

        //boton pasar
        RelativeLayout.LayoutParams rllpb= (RelativeLayout.LayoutParams) findViewById(R.id.buttonPasar).getLayoutParams();
        if(!oland) rllpb.setMargins(0, 0, (int)(Width()*0.1), tmargin4);
        else rllpb.setMargins(0, 0, (int)mlaterales, (int)(Height()-getStatusBarHeight()-tmargin-TSize*1.3755*2.0-TEsc*10.0));
        ((Button)findViewById(R.id.buttonPasar)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.65));
        ((Button)findViewById(R.id.buttonPasar)).getLayoutParams().height=(int)(TSize*1.375);
        ((Button)findViewById(R.id.buttonPasar)).getLayoutParams().width=(int)(TSize*(7+ctm*0.52));
        ((ImageView)findViewById(R.id.imenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE)ocultamarc();
                else {
                    openContextMenu(findViewById(R.id.LayoutP));
                }
            }
        });
        findViewById(R.id.LayoutMarc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE)
                    ocultamarc();
            }
        });
        findViewById(R.id.tableMarc).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        findViewById(R.id.textPartida).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The scoreboard opens only after at least one game and while nothing is paused or
                // animating.
                if(npartidas>0 && !pausado && pausado2==0 && !pfinanimacion)vermarcador(rl);
            }
        });
        findViewById(R.id.textViewPartida).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(npartidas>0 && !pausado && pausado2==0 && !pfinanimacion)vermarcador(rl);
            }
        });

        findViewById(R.id.buttonPasar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!pnuevo){
                    findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
                    if(pasar && jpasa!=-1 && !pnopasar) {
                        int i,j,k,l,n;
                        // Passing needs exactly three of the human's cards selected; any other
                        // count only plays the error sound.
                        for(k=0,n=0;k<ncj[hjug];k++)
                            if(sels[hjug][k])n++;
                        if(n==3) {
                            for (i = 0; i < 4; i++)//NO USUARIO
                                if (i != hjug) selpasar(i);
                            // Each row of aux keeps a player's three selected cards in hand order
                            // before any hand is overwritten.
                            tcarta aux[][] = new tcarta[4][3];
                            for (i = 0; i < 4; i++)
                                for (j = 0, k = 0; k < ncj[i]; k++)
                                    if (sels[i][k]) {
                                        aux[i][j] = cartasjug[i][k];
                                        j++;
                                    }
                            for (j = 0; j < ncj[hjug]; j++) {
                                if(ordrec==0 || ordrec==2)
                                    setBackgroundEmpty(Bcartas[j]);
                                if(ordrec==0)
                                    for (k = j + 1; k < ncj[hjug]; k++) {
                                        if (!sels[hjug][k] && sels[hjug][j]) {
                                            tcarta taux = cartasjug[hjug][k];
                                            boolean sel = sels[hjug][k];
                                            cartasjug[hjug][k] = cartasjug[hjug][j];
                                            cartasjug[hjug][j] = taux;
                                            sels[hjug][k] = sels[hjug][j];
                                            sels[hjug][j] = sel;
                                        }
                                    }
                            }
                            for (i = 0; i < 4; i++) {
                                // Player i's three chosen cards go to seat (i + jpasa - hjug) mod
                                // 4. With hjug 0 and jpasa 1, seat 0 passes to 1 and seat 3 passes
                                // to 0. Only the upper wrap is applied, which is enough while hjug
                                // is 0 and jpasa is 0 to 3.
                                j = jpasa + i - hjug;
                                if (j >= 4) j -= 4;
                                for (k = 0, l = 0; k < ncj[i]; k++)
                                    if (sels[j][k]) {
                                        cartasjug[j][k] = aux[i][l];
                                        l++;
                                    }
                            }
                            // This runs after the exchange because the two of clubs (valor 2, palo
                            // 4) may have changed hands. Its holder leads, and is stored both as
                            // ordpri and as mordpri.
                            if (p2trebol)
                                for (i = 0; i < 4; i++)
                                    for (j = 0; j < ncj[i]; j++)
                                        if (cartasjug[i][j].valor == 2 && cartasjug[i][j].palo == 4) {
                                            ordpri = i;
                                            mordpri = i;
                                        }
                            if (ordrec == 2)
                                ordcars();
                            dcarjug(true);
                            for (j = 0; j < ncj[hjug]; j++) {
                                if (sels[hjug][j]) {

                                    sels[hjug][j] = false;
                                    setBackgroundColor(Bcartas[j], Color.CYAN);
                                    // This is a final copy so the delayed task clears the right
                                    // slot. The received cards stay cyan for vel ms.
                                    int auxi = j;

                                    HandlerOrd.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setBackgroundEmpty(Bcartas[auxi]);
                                        }
                                    }, vel);
                                }
                            }
                            findViewById(R.id.buttonPasar).setVisibility(View.GONE);
                            pasar = false;
                            // When a computer leads, play is paused and its move starts vel/2
                            // later, only if still paused and offline.
                            if (ordpri != hjug) {
                                pausa();
                                ojug = ordpri;
                                selactjug(ojug,-1);
                                HandlerOrd.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pausado)
                                            if (!online) ordenador(ordpri, vel * 2);

                                    }
                                }, vel / 2);
                            } else {
                                selactjug(hjug,-1);
                                // In a demo where the human leads, the demo move is scheduled
                                // after vel*2.
                                if(demostracion)JugDemo(vel*2);//Demostracion
                            }
                        } else psonido(R.raw.error);
                    }
                }
            }
        });

    }

    int color;
}
