package com.selbeno.corazones_on;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,
		View.OnClickListener,
		View.OnTouchListener {

    int anchoc;
    int altoc;
    int rcar;
    boolean demostracion = false;
    int pungana=100;

    tcarta[][] cartasjug=new tcarta[4][13];
    int[][] puntuacionjug=new int[4][50];

    boolean pnuevo=false;
    int ordpri=0;
    int mordpri=0;
    boolean p2trebol=false;

    static int anuncioi=0;
    static boolean anunciof=false;


    Handler HandlerOrd;
    Handler HandlerI;

	int ncj[]=new int[4];

    int npartidas=0;
    boolean salir=false;

    public void nuevo(boolean rekt)
    {
     npartidas=0;
     nuevo3(!rekt);

     if(p2trebol)
     {
        // the player holding the 2 of clubs starts
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < ncj[i]; j++) {
                if (cartasjug[i][j].valor == 2 && cartasjug[i][j].palo == 4) {
                    ordpri = i;
                    mordpri = i;
                }
            }
        }
     }else
     {
         // Math.random() is below 1, so this gives 0 to 3.
         mordpri = (int) (Math.random() * 4);
         ordpri = mordpri;
     }
        pnuevo=true;
        // The flag makes the delayed start run once. Each call sets it again, and the first
        // runnable to fire clears it, so later ones within the 500 ms skip nuevo4.
        HandlerI.postDelayed(new Runnable() {
            public void run() {
                                    if (pnuevo == true) {
                                        pnuevo = false;
                                        nuevo4(rekt);
                                       findViewById(R.id.blackLayout).setVisibility(View.GONE);
                                    }
                            }
                        }, 500);

    }

private void JugDemo(int tiempo)
{
        recomienda();

        HandlerOrd.postDelayed(new Runnable() {
           public void run() {
               // The demo may have stopped during the delay, so the pending play is dropped.
               if (demostracion == false) return;

               Activity1.this.JugClick(rcar);
           }
       }, tiempo);
}

private void ocultamarc()
{
    findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
    boolean fin=false;
    // Row npartidas-1 holds the latest hand's totals. With no hands played there is no row to
    // check, which avoids index -1.
    if(npartidas>0){

            for (int j = 0; j < 4; j++)
                if (puntuacionjug[j][npartidas-1] >= pungana)
                    fin = true;
    }

    if(fin) {

                salir();
    }
    else {
        // A new hand is dealt only once every player's hand is empty.
        fin=true;
        for(int i=0;i<4;i++)
          if(ncj[i]>0)fin=false;

        if(fin)
        {
            siguientemano();
        }

     }
}



private void vermarcador(RelativeLayout rl)
{
    findViewById(R.id.ScrollMarc).setElevation(10);
    findViewById(R.id.ScrollMarc).setVisibility(View.VISIBLE);
    findViewById(R.id.ScrollMarc).bringToFront();
    rl.requestLayout();
    rl.invalidate();

    final ScrollView sv=(ScrollView)findViewById(R.id.ScrollMarc);
    // Posting waits until the scroll view has been laid out, so the scroll position applies to its
    // final size.
    sv.post(new Runnable() {
        public void run() {
            // Integer math. With pungana 100 the divisor is 20, so the offset grows by max(width,
            // height minus status bar) divided by 20 for each hand played. A negative result is
            // clamped to 0 below.
            int param=((npartidas+1)*(Math.max(Width(),Height()-getStatusBarHeight()))/(pungana/5))-Height()-getStatusBarHeight();
            if(param<0)param=0;
                sv.scrollTo(0,param);
            }});


}



    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // Each bitmap is scaled on its own to anchoc by altoc, and bmp2 is drawn on top. For
        // example, a 200x300 source into 100x150 scales by 0.5.
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint kk = new Paint();
        kk.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        float escalax=(float)(anchoc*1.0/(bmp1.getWidth()*1.0));
        float escalay=(float)(altoc*1.0/(bmp1.getHeight()*1.0));

        matrix.postScale(escalax, escalay);

        Matrix matrix1 = new Matrix();
        escalax=(float)(anchoc*1.0/(bmp2.getWidth()*1.0));
        escalay=(float)(altoc*1.0/(bmp2.getHeight()*1.0));
        matrix1.postScale(escalax, escalay);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix, kk);
        canvas.drawBitmap(bmp2, matrix1, kk);
        return bmOverlay;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putInt("anuncioi",anuncioi);
        savedInstanceState.putBoolean("anunciof",anunciof);
        RelativeLayout  relativeLayout=(RelativeLayout ) this.findViewById(R.id.blackLayout);
        savedInstanceState.putInt("Black",relativeLayout.getVisibility());
    }


}
