package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Activity1 extends recordutils implements View.OnClickListener, MediaPlayer.OnPreparedListener, View.OnTouchListener
{		
	boolean sonido=true;	
	boolean cargar = true;
	boolean salir = false;
	
	static int anuncioi;
	static boolean anunciof;	

	public class tcarta
	{
		public tcarta(int v, int p)
		{
			palo=p;
			valor=v;
		}
		
		/**
		 * Suit code 1 gives "dia", 2 "hea", 3 "spa" and any other value "clu".
		 */
		public String getbitmapname()
		{
			String n="";
			if (palo==1)
				n="dia";
			else
				if (palo==2)
					n="hea";
				else
					if (palo==3)
						n="spa";
					else
						n="clu";
			
			// With the four-colour deck, diamonds and clubs get a suffix: palo 1 valor 12 gives
			// "dia12b", palo 4 valor 12 gives "clu12g", palo 2 valor 12 stays "hea12".
			if (!baraja4c||palo==2||palo==3)
				n+=Integer.toString(valor);
			else
				if (palo==1)
					n+=Integer.toString(valor)+"b";
				else
					n+=Integer.toString(valor)+"g";
				
			return n;
		}
		
		int valor;
		int palo;
	}
	public class ttirada
	{
		public ttirada(int h, tcarta[] c, boolean mes)
		{
			caro=h;
			carm=c;
			estar=mes;
		}
		int caro;
		tcarta[] carm;
		boolean estar;
	}

	int hjug=0;
	int pungana=100;	
	tcarta[] carta=new tcarta[52];
	tcarta jugcar[][] = new tcarta[4][52];
	tcarta cartasjug[][]=new tcarta[4][13];//cartas de cada jugador		
	tcarta cartasm[]=new tcarta[4];//cartas en la mesa
	tcarta ucartasm[]=new tcarta[4];
	ImageView Icartasm[]=new ImageView[4];
	int ncartas;
	ImageView Icartas[][]=new ImageView[4][13];
	ImageView Bcartas[]=new ImageView[13];//botones para cada carta
	ImageView Imover;
	TextView Tjmes[]=new TextView[4];//textviews para cada jugador
	int ncmes;//cartas en la mesa
	int npartidas;
	int puntuacionjug[][]=new int[4][50];//puntos de cada partida
	int ncj[]=new int[4];//numero de cartas
	int nj[]=new int[4];//numero de cartas jugadas
	int ordpri;
	int ojug;
	int vel=1000;
	String nombres[]=new String[4];
	int nivel[]=new int[4];
	boolean pausado=true;
	int pausado2=0;
	boolean sels[][]=new boolean[4][13];
	boolean baraja4c=true;
	boolean demostracion=false;
	SoundPool soundPool;
	int sbaza;
	int scomb;
	int sechar;
	int serror;
	boolean soundLoaded;
	MediaPlayer mp;
	int rcar;//carta seleccionada para jugar	
	boolean movida;
	int mov;//carta en movimiento
	int uordpri;
	int mordpri;
	boolean pfinbaza=false;
	boolean pfinanimacion=false;
	boolean pcambio=false;
	boolean pecharqcor;
	boolean pcartasneg;
	boolean pqrompe;
	boolean p2trebol;
	int caro;//carta objetivo
	Handler HandlerOrd;
	Handler HandlerI;
	boolean crotos=false;
	boolean pasar=true;
	boolean pnopasar=true;	
	boolean plunaresta=false;
	int jpasa=1;
	Menu omenu;
	boolean vnombres=false;
	boolean pnuevo=false;
	boolean pmsg=false;
	int ujgan=-1;
	int jgan;
	AlertDialog alertDialog;
	
	public void demo()
	{
		demostracion=true;
		JugDemo(vel);
	}
	public void graba(String extra)
	{
		// Every field is stored under the key prefix "extra", so "Root" (used by onPause) and ""
		// (menu save) are separate slots in the same "Corazones" file.
		SharedPreferences sharedPref = getSharedPreferences("Corazones", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(extra+"online",online);
		editor.putInt(extra+"ordpri",ordpri);
		editor.putInt(extra+"uordpri",uordpri);
		editor.putInt(extra+"ujgan",ujgan);
		editor.putBoolean(extra+"pausado",pausado);
		editor.putInt(extra+"pausado2",pausado2);
		editor.putBoolean(extra+"pfinbaza",pfinbaza);
		editor.putBoolean(extra+"pfinanimacion",pfinanimacion);
		editor.putBoolean(extra+"pcambio",pcambio);
		editor.putBoolean(extra+"crotos",crotos);
		editor.putBoolean(extra+"demostracion",demostracion);
		editor.putInt(extra+"ncartas",ncartas);
		editor.putInt(extra+"ncmes",ncmes);
		editor.putInt(extra+"npartidas",npartidas);
		
		// All 52 entries of carta and all 4 of ucartasm are read unconditionally, so each must be
		// non-null before any save.
		for (int i=0;i<52;i++)
		{
			editor.putInt(extra+"cartavalor"+i, carta[i].valor);
			editor.putInt(extra+"cartapalo"+i, carta[i].palo);
		}
		
		for (int j=0;j<4;j++)
		{
			// Only the first npartidas scores are written; npartidas must not exceed 50, the size
			// of each puntuacionjug row.
			for (int i=0;i<npartidas;i++)
				editor.putInt(extra+j+"puntuacionjug"+i,puntuacionjug[j][i]);		
			editor.putInt(extra+"nivel"+j,nivel[j]);
		
			editor.putInt(extra+"ncj"+j,ncj[j]);
			// Per-seat keys are written only up to the current counts, so keys left from a longer
			// earlier save stay in the file.
			for (int i=0;i<ncj[j];i++)
			{
				editor.putBoolean(extra+j+"sels"+i,sels[j][i]);
				editor.putInt(extra+"carta"+j+"valor"+i, cartasjug[j][i].valor);
				editor.putInt(extra+"carta"+j+"palo"+i, cartasjug[j][i].palo);
			}
			editor.putInt(extra+"nj"+j,nj[j]);
			for (int i=0;i<nj[j];i++)
			{
				editor.putInt(extra+"jugcar"+j+"valor"+i, jugcar[j][i].valor);
				editor.putInt(extra+"jugcar"+j+"palo"+i, jugcar[j][i].palo);
			}
		}
		for (int i=0;i<ncmes;i++)
		{
			editor.putInt(extra+"cartasmvalor"+i, cartasm[i].valor);
			editor.putInt(extra+"cartasmpalo"+i, cartasm[i].palo);
		}
		for (int i=0;i<4;i++)
		{
			editor.putInt(extra+"ucartasmvalor"+i, ucartasm[i].valor);
			editor.putInt(extra+"ucartasmpalo"+i, ucartasm[i].palo);
		}
		
		editor.putInt(extra+"tirada",rcar);
		editor.putInt(extra+"ojug",ojug);
		editor.putInt(extra+"mordpri",mordpri);
		editor.putInt(extra+"jgan",jgan);
		editor.putInt(extra+"pungana",pungana);
		editor.putBoolean(extra+"pasar",pasar);
		editor.putInt(extra+"jpasa",jpasa);
		editor.putBoolean(extra+"p2trebol",p2trebol);
		editor.putBoolean(extra+"pcartasneg",pcartasneg);
		editor.putBoolean(extra+"pqrompe",pqrompe);
		editor.putBoolean(extra+"pecharqcor",pecharqcor);
		editor.putBoolean(extra+"pnopasar",pnopasar);
		editor.putBoolean(extra+"plunaresta",plunaresta);
		
		for (int j=0;j<4;j++)
			editor.putString(extra+"nombre"+j,nombres[j]);
		editor.putBoolean(extra+"pnuevo", pnuevo);
		editor.putBoolean(extra+"pmsg", pmsg);		
		// commit writes synchronously, so a save triggered from the exit dialog is complete before
		// salir runs.
		editor.commit();
	}
	public void recomienda()
	{
		if (pausado)
			return;
		// During the passing phase the hint selects the cards to pass instead of a card to play.
		if (pasar&&jpasa!=-1&&!pnopasar)
		{			
			//quitar seleccion
			for (int i=0;i<ncj[hjug];i++)
				sels[hjug][i]=false;
			//seleccionar pasar
			selpasar(hjug);
			//recolocar cartas
			for (int i=0;i<ncj[hjug];i++)
			{
				if (sels[hjug][i])
					setBackgroundColor(Bcartas[i], Color.BLUE);
				else
					setBackgroundEmpty(Bcartas[i]);
			}
		}
		else//no pasar o no puede
		{				
			if (ncj[hjug]==0)
				return;
			pensar(hjug,17);
			// The previous hint card gets its own colour back (blue if selected for passing)
			// unless it is the same card chosen again.
			if (rcar!=-1&&rcar!=caro)
			{
				if (sels[hjug][rcar])
					setBackgroundColor(Bcartas[rcar], Color.BLUE);
				else
					setBackgroundEmpty(Bcartas[rcar]);
			}
			// pensar leaves its choice in caro; it becomes the highlighted card.
			rcar=caro;
			setBackgroundColor(Bcartas[rcar], Color.YELLOW);//recolocamos la seleccionada			
		}
	}
	protected void salir()
	{
		this.getIntent().getExtras();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Anuncioi",anuncioi);
		// Result code 100 returns anuncioi to the calling activity.
		setResult(100,returnIntent);
		fsalir();
	}
	protected void fsalir()
	{	//borrar la partida grabada
		if (!online)
		{
		SharedPreferences sharedPref = getSharedPreferences("Corazones", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Overwrites the ncartas value that graba("Root") stores, so the autosave slot reads as
		// having no cards.
		editor.putInt("Rootncartas",0);
		editor.commit();
		}
		salir=true;
		finish();
	}
	/**
	 * Order matters: scoreboard first, then demo or online exit, then cancelling a trick replay,
	 * then the save prompt on the player's turn.
	 */
	public void onBackPressed()//ocultar marcador si visible o salir
	{
		if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE)
		{
			ocultamarc();
			return;
		}		
		if (demostracion||online)
		{
			salir();
			return;
		}
		if (pnuevo)
			return;
		if (pausado2!=0)
		{
			if (pfinanimacion)
				return;
			// Stops the pending replay so the table goes back to the current trick.
			HandlerOrd.removeCallbacksAndMessages(null);
			if (!vnombres)
			{
				for (int i=0;i<4;i++)
	        		Tjmes[i].setVisibility(View.GONE);	
			}				        			        			        		
      		dcarmes(cartasm,ncmes,false,-1);
      		
      		if (pasar&&jpasa!=-1&&!pnopasar)//recuperar boton para pasar cartas
      			findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
      			
      		if (pausado2==1)
      			cargadialogs();
      		pausado2=0;	      			
      		return;
		}
		if (!pausado)
		{
		    new AlertDialog.Builder(this).setMessage(getString(R.string.grabar))
			    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() 
			    {
			          @Override
				          public void onClick(DialogInterface dialog, int which) 
			          {
			        	    graba("");
			        	    salir();
			          }
				 }).setNeutralButton(getString(R.string.cancelar), null )
				    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
				    {
				          @Override
					          public void onClick(DialogInterface dialog, int which) 
				          	{
				        	  salir();				        	  
				          	}
				    }).show();			
			return;
		}
					
		boolean noc=true;//sin cartas		
		for (int i=0;i<4;i++)
		{
			if (ncj[i]!=0)
			{
				noc=false;
				break;
			}
		}
		// The wait message is shown only while a hand is still in play or a trick is still
		// animating.
		if (!noc||ncmes!=0||pfinanimacion&&pausado2==0)
			showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
	}	
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	protected void psonido(int sonido)
	{
		if (this.sonido&&((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
    	{
			if (soundLoaded)
			{
			AudioManager mgrAudio = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
			// Volume follows the music stream as a fraction of its maximum, e.g. level 7 of 15
			// plays at about 0.47.
			float maxVol = (float)mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
			
			if (sonido==R.raw.baza)
				soundPool.play(sbaza, maxVol, maxVol, 0, 0, 1f);		
			else
				if (sonido==R.raw.comb)
					soundPool.play(scomb, maxVol, maxVol, 0, 0, 1f);
				else
					if (sonido==R.raw.echar)
						soundPool.play(sechar, maxVol, maxVol, 0, 0, 1f);
					else
						if (sonido==R.raw.error)
							soundPool.play(serror, maxVol, maxVol, 0, 0, 1f);
			}
			else
			{
			// Fallback while the SoundPool samples are not loaded; create returns null on failure,
			// hence the repeated checks.
			mp = MediaPlayer.create(getApplicationContext(), sonido);
	        if (mp != null)            
	        	mp.setOnPreparedListener(this); 
	        if (mp != null)        	
	        	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        	{	
	        		@Override
	        		public void onCompletion(MediaPlayer player)
	        		{
						 // Each fallback player frees itself when its sound ends.
						 player.reset();
						 player.release();	
	        		}
				});
	        if (mp != null)        	
	        	mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
	        	{	
	        		@Override
	        		public boolean onError(MediaPlayer player, int what, int extra)
	        		{
					return true;
	        		}
				});
	        if (mp != null)
	        	mp.start();
			}
    	}
	}
	public void onPrepared(MediaPlayer player) 
	{
		if (mp!=null)
		mp.start();
	}
	//muestra de nuevo la ultima baza
	private void vultbaza(final boolean manual)
	{		
		findViewById(R.id.buttonPasar).setVisibility(View.GONE);
		dcarmes(ucartasm,4,true,ujgan);
		// 1 means the replay was opened by hand and cancelling it reopens the dialogs; 2 means it
		// came from the menu.
		if (manual)
			pausado2=1;
		else
			pausado2=2;
		HandlerOrd.postDelayed(new Runnable()
		{				
			public void run() 
			{
				// Cancelling the replay resets pausado2 to 0, so a run that still fires afterwards
				// does nothing.
				if (pausado2!=0)
					finbaza(ucartasm,true);
			}
		}, Math.max(vel,Math.min(2000, vel+vel)));	
	}
    
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        int id = item.getItemId();       
        if (id==R.id.recomienda) 
        {
        	if (pausado)
        	{
        		showToast(getString(R.string.noturno), Toast.LENGTH_SHORT);
        		psonido(R.raw.error);
        	}
        	else
        		if (!demostracion)
        			recomienda();
        }
        else 
        	if (id==R.id.vultbaza)
        	{
            	if (ujgan!=-1)
            		vultbaza(false);
            }
        	else
				if (id==R.id.grabar)
				{
					graba("");
				}
				else
					if (id==R.id.cargar)
					{
						carga("");					
					}
					else
			            if (id==R.id.opciones) 
			            {
			            	Intent intent=new Intent(this, opciones1.class);
			            	startActivityForResult(intent, 100);
			            }		            	
			            else
			            	if (id==R.id.demo)
					            demo();
					        else
					            if (id==R.id.ayuda)
					            {
					            	if (pausado&&!online)
					            	{
					            		showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
					            	}
					            	else
					            		if(!demostracion)
						            	{
						            		Intent intent=new Intent(this, Ayuda.class);
						            		startActivityForResult(intent, 101);
						            	}
					        	}
					            else
						            if (id==R.id.salir)
						            	onBackPressed();
						            else
						            	if (id==R.id.cancelar)
						    				onCancelar();
						            	else
						            		if (id==R.id.ordenar)
						            		{
						            			if (!pausado)
						            			{
						            				ordcars();
						            				dcarjug(false);
						            				for (int i=0;i<13;i++)
						            					if (sels[hjug][i])
						            						setBackgroundColor(Bcartas[i], Color.BLUE);
						            					else
						            						setBackgroundEmpty(Bcartas[i]);
						            			}            					
						            			else            			
						            				showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
						            		}
		
        return super.onOptionsItemSelected(item);
				            	        
	}
	
	public boolean onContextItemSelected(MenuItem item) 
	{		   
		// Context menu choices go through the same handler as the options menu.
		onOptionsItemSelected(item);
		return super.onContextItemSelected(item);
	}
	public void onCancelar()
	{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from options restarts this activity with the same screen size extras and
		// Cargar false; it relies on the starting intent having extras.
		if (requestCode==100&&!online)//opciones
		{
			Bundle extras=this.getIntent().getExtras();
			Intent intent=new Intent(this, Activity1.class);
    		intent.putExtra("Anuncioi", anuncioi);
			intent.putExtra("Anunciof", anunciof);    		
            intent.putExtra("Cargar", false);
            intent.putExtra("Demo",false);//no demo
            intent.putExtra("Height",extras.getInt("Height", 0));
            intent.putExtra("Width",extras.getInt("Width", 0));	               
            intent.putExtra("StatusBar",extras.getInt("StatusBar", 0));
            startActivity(intent);
            finish();	        	          		
		}
		else
			if (requestCode==101)//ayuda
			{
				if (data!=null)
				{
				data.getBooleanExtra("demo",false);
				}
			}
	}

	@Override
	public void onPause()
	{			
		super.onPause();
		// A card left mid-drag is put back in the hand as selected before the state is saved.
		if (mov!=-1)
		{
			if (movida)//vuelve a estar como seleccionada
			{
				Icartas[hjug][mov].setVisibility(View.VISIBLE);
        		Bcartas[mov].setVisibility(View.VISIBLE);
        		Imover.setVisibility(View.GONE);
			}
			mov=-1;
		}
		if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE)
			findViewById(R.id.ScrollMarc).setVisibility(View.GONE);

		if (alertDialog!=null)
		{
			if (alertDialog.isShowing())
			{
				alertDialog.dismiss();				
			}
		}
		// Clearing both handlers stops delayed plays and replays from running while paused.
		HandlerOrd.removeCallbacksAndMessages(null);//limpiar todas para parar las tiradas en pausado2
		HandlerI.removeCallbacksAndMessages(null);
		if (pausado2!=0)
		{			
			for (int i=0;i<4;i++)
        		Tjmes[i].setVisibility(View.GONE);
		}
		// Autosave only when not exiting and not online; cargar makes onResume reload it.
		if (!salir&&!online)
		{
			graba("Root");
			cargar=true;
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if (cargar)
		{
			for (int i=0;i<4;i++)
    			Icartasm[i].setAnimation(null);//quita animacion
			carga("Root");
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
				if (pnuevo)
					return;
				
				// Same replay cancellation as the back key, so a long press also ends a trick
				// replay.
				if (pausado2!=0)
				{
					if (pfinanimacion)
						return;
					HandlerOrd.removeCallbacksAndMessages(null);
					if (!vnombres)
					{
						for (int i=0;i<4;i++)
		        			Tjmes[i].setVisibility(View.GONE);	
					}				        			        			        		
		      		dcarmes(cartasm,ncmes,false,-1);
		      		
		      		if (pasar&&jpasa!=-1&&!pnopasar)//recuperar boton para pasar cartas
		      			findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
		      			
		      		if (pausado2==1)
		      			cargadialogs();
		      		pausado2=0;	      			
		      		return;
				}
				
	        	if (!pausado)
	        	{
	        		super.onCreateContextMenu(menu, v, menuInfo);		
	        		MenuInflater inflater = getMenuInflater();
					inflater.inflate(R.menu.menu_partida, menu);
					// Hint and options are hidden online and cancel is shown only online.
					menu.findItem(R.id.recomienda).setVisible(!online);
					menu.findItem(R.id.opciones).setVisible(!online);
					menu.findItem(R.id.cancelar).setVisible(online);

					omenu=menu;
	        	}
	        	else
	        	{
				boolean noc=true;//sin cartas
					for (int i=0;i<4;i++)
					{
						if (ncj[i]!=0)
						{
							noc=false;
							break;
						}
					}
					if (!noc||ncmes!=0||pfinanimacion&&pausado2==0)
						showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
	        	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_MENU)
		{
			RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.LayoutP);
		    // The menu key always returns true, so it is consumed even when the table layout is
		    // hidden.
		    if (layout1.getVisibility()==View.VISIBLE)
		    	openContextMenu(layout1);	
		    return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View cl)
	{
		if (demostracion)//para que no se pueda jugar durante una demo
			return;
		if (pnuevo)
			return;
		findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
		// Ids 0 to 12 are the card buttons of the hand; 1000 is the scoreboard.
		if (cl.getId()>=0&&cl.getId()<13)//coger o soltar carta
		{
			JugClick(cl.getId());
		}
		else
			if (cl.getId()==1000)//marcador
			{
				// The scoreboard opens only on the player's turn, after at least one finished game
				// and with no replay or animation running.
				if (npartidas>0&&!pausado&&pausado2==0&&!pfinanimacion)
					vermarcador((RelativeLayout)findViewById(R.id.LayoutP));
			}
	}
	
	protected void almacena(int score)
	{
				
	}
}
