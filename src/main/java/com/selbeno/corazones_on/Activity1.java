package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Locale;
import android.content.DialogInterface;
import android.widget.Button;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import java.lang.reflect.Array;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Game screen for four seats of up to 13 cards each, where computer seats choose their card in
 * pensar. palo 2 is hearts and palo 3 spades, and ocartas maps a card value to its rank for
 * comparisons.
 */
// Clase principal de la app con la logica del juego de Corazones
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Holds one card as valor and palo. The objects in carta are created once in onCreate and
	 * afterwards only rewritten in place, so cartasjug, jugcar and cartasm hold references to
	 * those same objects rather than copies. ucartasm keeps its own four objects, and finbaza
	 * copies fields into them.
	 */
	public class tcarta {
		public tcarta(int v, int p) {
			valor = v;
			palo = p;
		}

		/**
		 * Builds the drawable name that the draw methods pass to getIdentifier: a palo prefix
		 * followed by the valor, so palo 2 valor 12 gives "hea12". Any palo other than 1, 2 or 3,
		 * including 0, takes the fourth prefix.
		 */
		public String getbitmapname() {
			String n = "";
			if (palo == 1)
				n = "dia";
			else if (palo == 2)
				n = "hea";
			else if (palo == 3)
				n = "spa";
			else
				n = "clu";
			// With baraja4c on, palo 1 and the fallback palo get an extra letter: palo 1 valor 5
			// becomes "dia5b" and palo 4 valor 10 becomes "clu10g". The names for palo 2 and 3 are
			// the same whether or not baraja4c is set.
			if (baraja4c && !(palo == 2 || palo == 3))
				if (palo == 1)
					n = n + Integer.toString(valor) + "b";
				else
					n = n + Integer.toString(valor) + "g";
			else
				n = n + Integer.toString(valor);
			return n;
		};

		int valor; // 1-13
		int palo; // 1-4
	}

	/* Varables propias de corazones */
	int caro;
	/**
	 * Background colour of LayoutP, chosen from ctapete in onCreate.
	 */
	int color;
	/**
	 * Set to 52 by barajar and stored by graba under the prefix plus "ncartas". carga treats a
	 * stored 0 as no saved game, and fsalir and onCreate write 0 to discard a save.
	 */
	int ncartas;
	/**
	 * Slot in the user's hand that recomienda marked in yellow, or -1. JugDemo plays this slot.
	 * Touching a card or playing one first repaints this slot's frame and resets the value to -1.
	 */
	int rcar;
	int ncar;
	int nec;
	/**
	 * Sample ids returned by soundPool.load in onCreate; psonido maps each raw resource to its id.
	 */
	int sbaza;
	int scomb;
	int serror;
	/**
	 * Number of cards on the table, 0 to 4, held in cartasm[0..ncmes-1]; slot c was played by seat
	 * ordpri + c, wrapped to 0-3. When it reaches 4, fin or JugClick calls finbaza, which resets
	 * it to 0.
	 */
	int ncmes;
	/**
	 * Seat that played most recently. While a trick is in progress, continua gives the turn to
	 * ojug + 1, and selactjug uses this value to clear the previous highlight.
	 */
	int ojug;
	boolean cont;
	/**
	 * True when Width() is not smaller than Height(); set once in onCreate. Each layout method
	 * switches between a landscape formula, with the side seats drawn as vertical columns, and a
	 * portrait one with stacked rows.
	 */
	boolean oland;
	/**
	 * Rule flag read by cartavalida: while a hand still has 13 cards, its point cards (palo 2, and
	 * palo 3 valor 12) are refused with code 2 if the hand holds anything else.
	 */
	boolean pcartasneg;
	/**
	 * When set, finbaza also sets crotos once the palo 3 valor 12 card reaches the table, and not
	 * only for palo 2 cards.
	 */
	boolean pqrompe;
	/**
	 * Rule flag read by cartavalida: until crotos is set, leading the palo 3 valor 12 card is
	 * refused with code 5 while another lead is possible.
	 */
	boolean pecharqcor;
	/**
	 * Seat that led the last finished trick, saved by finbaza. dcarmes uses it instead of ordpri
	 * to name the cards when that trick is shown again.
	 */
	int uordpri;
	int sechar;

	/* Constantes */
	static final int maxpart = 50;
	/**
	 * Seats per game and cards per full hand. Many loops below hard-code 4 and 13, which are the
	 * same values.
	 */
	static final int njugs = 4;
	static final int ncarjug = 13;

	/* Variables propias de la posición de los puntos de los jugadores */

	int oposy;
	/**
	 * Scale unit for text margins: 0.0021 of the usable height (Height() minus the status bar).
	 */
	double TEsc;
	/**
	 * Base text size in pixels: the larger of 90% of the width and the usable height, divided by
	 * 36. TSize3 keeps this value, while TSize alone is shrunk on narrow landscape screens.
	 */
	int TSize;
	int TSize3;
	/**
	 * Card width and height in pixels, derived in onCreate with a 225:313 ratio. Every layout and
	 * animation formula adds cpad on each side, which gives a box of anchoc + 2*cpad by altoc +
	 * 2*cpad.
	 */
	int anchoc;
	int altoc;

	/* Vectores de cartas */
	tcarta[] carta = new tcarta[52];
	/**
	 * Cards won by each seat, appended four at a time by finbaza. nj holds each seat's count, and
	 * puntos scores from these arrays.
	 */
	tcarta[][] jugcar = new tcarta[njugs][52];
	/**
	 * Each seat's remaining cards in slots 0..ncj-1. Playing a card shifts the later slots left,
	 * so the slot indices of the user's hand match the ids of the views in Icartas[hjug].
	 */
	tcarta[][] cartasjug = new tcarta[njugs][ncarjug];
	/**
	 * Cards on the table for the current trick, in playing order starting from the leader.
	 */
	tcarta[] cartasm = new tcarta[njugs];
	/**
	 * Copy of the last finished trick's four cards, kept by value so that vultbaza can show it
	 * after cartasm has been reused.
	 */
	tcarta[] ucartasm = new tcarta[njugs];

	/* Vectores de posiciones de a Imagenes de cartas */
	ImageView Imover;

	/* Vectores de Imagenes de jugadores */

	ImageView[] Icartasm = new ImageView[njugs];
	/**
	 * Card views per seat and slot. The user's row carries ids 0-12 and the touch and click
	 * listeners. The other seats' views show the back bitmap until ordenador turns the chosen card
	 * face up.
	 */
	ImageView[][] Icartas = new ImageView[njugs][ncarjug];
	/**
	 * Frames drawn behind the user's card slots with cpad padding. The colour of their
	 * GradientDrawable marks a state: blue for a selected card, yellow for the recommended one,
	 * and cyan briefly for cards just received.
	 */
	ImageView[] Bcartas = new ImageView[ncarjug];
	/**
	 * Name labels per seat, placed by dcarord and dcarjug under the cards, or over them when there
	 * is no room. All of them share id 1000, which onClick treats as a request for the scoreboard.
	 */
	TextView[] Tjug = new TextView[njugs];
	/**
	 * Labels drawn under the table cards by dcarmes when vnombres is set or the last trick is
	 * replayed.
	 */
	TextView[] Tjmes = new TextView[njugs];

	/**
	 * Seat of the local user; nombre, dcarjug, the pass handler and the scoring messages treat
	 * this seat differently from the rest.
	 */
	int hjug = 0;

	/* Vectores de información de los jugadores */

	boolean rombo4jug = true;
	/**
	 * Decides which screen side seats 1 and 3 use in dcarord and in the trick animation; in
	 * portrait without rombo4jug it also swaps their rows.
	 */
	boolean sentidoreloj = true;

	/**
	 * Running match total of each seat after each recorded hand, with column npartidas - 1 as the
	 * latest. finalmano shifts the columns left once maxpart hands are stored.
	 */
	int[][] puntuacionjug = new int[njugs][maxpart];
	/**
	 * Padding in pixels around each card; onCreate replaces the 15 with 3.5% of the card height.
	 */
	int cpad = 15;

	/**
	 * Cards left in each hand. When all four reach 0, continua ends the hand.
	 */
	int[] ncj = new int[njugs];
	/**
	 * Points each seat took in the current hand, recomputed by puntos from jugcar.
	 */
	int[] sumjug = new int[njugs];
	int[] nj = new int[njugs];

	/**
	 * Base delay in milliseconds for computer moves, pauses and animations; each trick animation
	 * lasts vel/3. cargaconf reads it from settings, and demo mode sets it to 15.
	 */
	int vel = 1000;

	/**
	 * When set and not online, barajar and JugClick keep the user's hand sorted with ordcars.
	 */
	boolean ordenar = false;
	/**
	 * How the pass button treats the user's hand. With 0 it first moves the selected cards to the
	 * right end, and with 2 it sorts the hand after the exchange; 0 and 2 also clear the frame
	 * colours first.
	 */
	int ordrec = 0;
	/**
	 * A match ends when any total reaches this value. ganpar files its records under the 100
	 * fields when this equals 100, and under the 50 fields for any other value.
	 */
	int pungana = 100;

	String name = "";

	String msgonline = "";

	/**
	 * Custom player names; an empty string makes nombre build a default label.
	 */
	String[] nombres = new String[njugs];

	/**
	 * Playing level per seat, passed to pensar as its level argument and read by selpasar.
	 * onCreate maps the chosen option to 0, 1, 17 or a random value, and gives the user -1 when
	 * levels are random.
	 */
	int[] nivel = new int[njugs];

	/* Variables para la selección de cartas */
	boolean[][] sels = new boolean[njugs][ncarjug];
	/**
	 * Colour choices from settings: ctapete picks the table colour and cdorso the card back.
	 * cmarcador 1 gives black label text with white highlights, and 0 gives white text with black
	 * highlights.
	 */
	int ctapete = 0;
	int cdorso = 0;
	int cmarcador = 0;
	/**
	 * nofiligrana skips the overlay drawn on the card back. baraja4c switches getbitmapname to the
	 * alternate names for palo 1 and 4, and stops ordcars from changing the palo order.
	 */
	boolean nofiligrana = false;
	boolean baraja4c = true;

	/* Variables de estado de la partida */

	boolean pausado = true;
	/**
	 * Non-zero while the last trick is being replayed: 1 when the replay started from an
	 * end-of-hand dialog, which cargadialogs must reopen afterwards, and 2 when it started from
	 * the menu. A tap, Back or the context menu ends the replay early.
	 */
	int pausado2 = 0;
	/**
	 * Set while a played card waits for the delayed step that either closes the trick or calls
	 * continua. It is saved so that carga can resume that step after a restart.
	 */
	boolean pfinbaza = false;
	/**
	 * True while the trick animation runs, from finbaza until finanimacion. Input and scoreboard
	 * requests are ignored meanwhile.
	 */
	boolean pfinanimacion = false;

	/* Opciones de la partida */

	boolean sonido = true;
	/**
	 * Display options. mospar shows match totals and mospun the hand points; marind puts both into
	 * the seat name labels instead of the separate text views; animacion turns on the trick
	 * animation.
	 */
	boolean mospar = true;
	boolean mospun = true;
	boolean marind = true;
	boolean animacion = true;
	/**
	 * When true, onResume reloads the "Root" autosave. onCreate sets it when such a save exists
	 * offline, and onPause sets it after writing one.
	 */
	boolean cargar = true;

	/**
	 * Set by fsalir so that the onPause following finish() does not autosave a game that is being
	 * left.
	 */
	boolean salir = false;

	/**
	 * Demo mode: the user's seat plays itself through JugDemo, the draw methods return early, and
	 * touches and clicks are ignored.
	 */
	boolean demostracion = false;

	boolean finmano = false;
	/**
	 * Once set within a hand, cartavalida accepts any lead. finbaza sets it when a palo 2 card, or
	 * with pqrompe the palo 3 valor 12 card, was part of the trick; nuevo2 clears it.
	 */
	boolean crotos = false;
	boolean pcambio = false;
	/* Variables para el formato de la partida */

	boolean pasar = true;
	/**
	 * pnopasar disables passing for the whole game. plunaresta chooses how puntos rewrites a hand
	 * in which one seat took all 26 points.
	 */
	boolean pnopasar = true;
	boolean plunaresta = false;
	/**
	 * Offset of the seat that receives the passed cards, cycled 1, 3, 2, -1 by siguientemano; -1
	 * means no passing in that hand.
	 */
	int jpasa = 1;

	/**
	 * Shows the player's name under each table card for every trick, not only during a replay.
	 */
	boolean vnombres = false;

	/**
	 * True from nuevo, or from loading a game saved just after it started, until its 500 ms start
	 * callback runs. Touches, clicks, Back and the context menu are ignored meanwhile.
	 */
	boolean pnuevo = false;
	/**
	 * Set while the level toast after a load is pending; that toast's callback clears it.
	 */
	boolean pmsg = false;
	/**
	 * Per seat, true when the name label sits on top of the cards with a grey background, so that
	 * selactjug restores grey rather than transparent.
	 */
	boolean[] gtjug = new boolean[njugs];
	/**
	 * Winner of the last finished trick, or -1 before the first one. The replay button and menu
	 * entry act only when it is not -1.
	 */
	int ujgan = -1;
	/**
	 * Setting that, in landscape, changes the gaps between cards and the side margins, and with
	 * them the spacing factors in every layout method.
	 */
	boolean solapar = true;

	/**
	 * HandlerI runs the 500 ms start-up and overlay steps. HandlerOrd runs every game step, so
	 * calling removeCallbacksAndMessages on it cancels pending computer moves.
	 */
	Handler HandlerI;
	Handler HandlerOrd;

	SoundPool soundPool;
	MediaPlayer mp;
	/**
	 * Becomes true when any SoundPool sample finishes loading; until then psonido falls back to a
	 * one-off MediaPlayer.
	 */
	boolean soundLoaded;
	/**
	 * Card back bitmap, scaled to anchoc by altoc in onCreate and reused for every face-down card.
	 */
	Bitmap rback;

	/**
	 * Last toast shown, kept so that showToast can cancel it and a new message replaces it at
	 * once.
	 */
	private Toast toast;

	/* Constantes propias de androide */
	final double oalto = 313;
	final double oancho = 225;
	/**
	 * Rank of each valor for comparisons, indexed by valor 1-13. valor 2 has rank 1, valor 13 rank
	 * 12 and valor 1 rank 13, so valor 1 beats every other value of its palo.
	 */
	int[] ocartas = new int[] { 0, 13, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	AlertDialog alertDialog = null;
	/**
	 * Per-slot flags written by numgan and read by selpasar when it skips cards.
	 */
	boolean[] cact = new boolean[ncarjug];
	final int vtriunfo = 4;
	/**
	 * Seat that won the trick being closed by finbaza; also the target of its animation.
	 */
	int jgan = -1;
	/**
	 * Touch position of the previous event, used to move the dragged card by deltas.
	 */
	float antx = 0.0F;
	float anty = 0.0F;
	/**
	 * Left x of each slot of the user's hand at touch-down, followed by Width() after the last
	 * slot so that every slot has an upper bound during reordering.
	 */
	int[] posivx = new int[14];
	/**
	 * Slot of the user's hand under the current touch, or -1 when no card touch is in progress.
	 */
	int mov = -1;
	float posx = 0.0F;
	float posy = 0.0F;
	/**
	 * Event time of the last touch-down. A second background tap within 300 ms sorts the hand, and
	 * a card held longer than 700 ms triggers a long click.
	 */
	long antt = 0L;
	/**
	 * True once the current touch has moved beyond the tolerance, turning it into a drag that
	 * shows Imover instead of the card.
	 */
	boolean movida = false;
	/**
	 * Card size percentage from the TCarta setting, 0 for Auto and Original. At 94 or more, every
	 * name label is drawn over the cards instead of beneath them.
	 */
	int IntTcarta = 0;
	Menu omenu = null;

	/**
	 * Cancels the previous toast first, so rapid messages replace each other instead of queueing.
	 */
	public void showToast(String msgtoast, int duration) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(getApplicationContext(), msgtoast, duration);
		toast.show();
	};

	/**
	 * Clears all 52 card objects, then puts each valor/palo pair into a random empty slot. Each
	 * seat then receives a block of 13 consecutive slots.
	 */
	public void barajar() {

		int v = 0;
		int p = 0;
		for (int i = 0; i < 52; i++) {
			carta[i].valor = 0;
			carta[i].palo = 0;
		}

		// barajar cartas
		for (int nc = 1; nc <= 13; nc++) {
			for (int np = 1; np <= 4; np++) {
				// posición aleatoria entre los huecos libres que quedan
				v = (int) (1 + (53 - (nc - 1) * 4 - np) * Math.random());
				p = 0;
				// Counts empty slots up to v and fills that one. Later slots in the same pass no
				// longer match, because p has already passed v.
				for (int i = 0; i < 52; i++) {
					if (carta[i].valor == 0) {
						p = p + 1;
						if (p == v) {
							carta[i].valor = nc;
							carta[i].palo = np;
						}

					}
				}
			}
		}

		ncmes = 0;

		// Seat ordpri gets slots 0-12 and each following seat the next block. With ordpri 2, seats
		// 2, 3, 0 and 1 receive slots 0-12, 13-25, 26-38 and 39-51.
		for (int i = 0; i < njugs; i++) {
			int j = ordpri + i;
			if (j >= njugs)
				j = j - njugs;
			ncj[j] = ncarjug;
			for (int k = 0; k < ncj[j]; k++) {
				cartasjug[j][k] = carta[i * 13 + k];
			}
		}
		// ncmes is 0 at this point, so ncartas becomes 52, the non-zero marker that carga looks
		// for.
		ncartas = 52 + ncmes;
		// Sorting is skipped online. The non-short-circuit & gives the same result on booleans.
		if (ordenar & !online)
			ordcars();

	}

	/**
	 * Status bar height passed in by the launching intent, 0 when absent. It is subtracted from
	 * Height() throughout to get the usable height.
	 */
	public int getStatusBarHeight() {
		return getIntent().getExtras().getInt("StatusBar", 0);

	}

	/**
	 * Returns the height available to the layout. It trusts Display.getSize only when the real
	 * metrics are not portrait. Otherwise, or when getSize gives 0, it falls back to the Height
	 * and Width extras of the launching intent.
	 */
	public int Height() {
		int h = 0;
		boolean preal = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);

		// A portrait real display clears preal, so a portrait device always takes the
		// intent-extras branch below.
		if (dm2.heightPixels > dm2.widthPixels && dm2.heightPixels != 0)
			preal = false;
		if (preal) {
			Point szreal = new Point();
			getWindowManager().getDefaultDisplay().getSize(szreal);
			h = szreal.y;
			// When getMetrics and getRealMetrics disagree about orientation, the other axis of
			// getSize is used.
			if (dm.widthPixels > dm.heightPixels
					&& dm2.widthPixels < dm2.heightPixels
					|| dm.widthPixels < dm.heightPixels
					&& dm2.widthPixels > dm2.heightPixels)
				h = szreal.x;

		}

		// Takes the larger extra in portrait and the smaller in landscape, then subtracts the
		// width shortfall when the chosen value is not the Height extra. Example: portrait metrics
		// of 1080 x 2000 with extras Height 2200 and Width 1080 give max 2200, which equals the
		// Height extra, so 2200 is returned.
		if (h == 0) {
			Bundle extras = getIntent().getExtras();
			int cambiarx = extras.getInt("Height", dm.heightPixels);
			int cambiaryas = extras.getInt("Width", dm.widthPixels);
			int cambiarxas = 0;
			if (dm.heightPixels > dm.widthPixels)
				cambiarxas = Math.max(cambiarx, cambiaryas);
			else
				cambiarxas = Math.min(cambiarx, cambiaryas);
			if (cambiarxas != cambiarx && dm.widthPixels - cambiarx > 0)
				cambiarxas = cambiarxas - (dm.widthPixels - cambiarx);
			return cambiarxas;
		} else {
			return h;
		}
	}

	/**
	 * Returns the usable width from Display.getSize, with the same orientation swap as Height().
	 * It falls back to the intent extras only when getSize gives 0.
	 */
	public int Width() {
		int w = 0;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);

		Point szreal = new Point();
		getWindowManager().getDefaultDisplay().getSize(szreal);
		w = szreal.x;
		if (dm.widthPixels > dm.heightPixels
				&& dm2.widthPixels < dm2.heightPixels
				|| dm.widthPixels < dm.heightPixels
				&& dm2.widthPixels > dm2.heightPixels)
			w = szreal.y;
		// The fallback mirrors Height(): the larger extra in landscape and the smaller in
		// portrait, plus the width difference when the result is not the Width extra.
		if (w == 0) {
			Bundle extras = getIntent().getExtras();
			int cambiarx = extras.getInt("Height", dm.heightPixels);
			int cambiaryas = extras.getInt("Width", dm.widthPixels);
			int cambiarxas = 0;

			if (dm.widthPixels > dm.heightPixels)
				cambiarxas = Math.max(cambiarx, cambiaryas);
			else
				cambiarxas = Math.min(cambiarx, cambiaryas);
			if (cambiarxas != cambiaryas && dm.widthPixels - cambiarx > 0)
				cambiarxas = cambiarxas + (dm.widthPixels - cambiarx);
			return cambiarxas;
		} else
			return w;
	}

	/**
	 * Lays out seat j's face-down cards and its name label. The usable height is split into nh + 1
	 * equal bands: other seats use the upper bands, the table sits in band nh - 1 and the user's
	 * hand in band nh. Cards are spaced by a fixed step when they fit, and otherwise spread so
	 * they overlap across the available width.
	 */
	public void dcarord(int j) {
		if (demostracion)
			return;

		double altolibre;
		double hr;
		int nh;
		double altomedio;
		double ver;

		if (oland) {
			// ver is the gap between neighbouring cards as a multiple of cpad; hr below scales the
			// width used by the portrait diamond layout.
			ver = ncj[j] == 13 && !solapar ? 0.5 : 1.0;
			altolibre = 1.0;
			hr = 1.0;
			nh = 2;
			altomedio = 0.0;
		} else {
			// When match scores are shown as separate text, a 6.9% strip at the top is reserved
			// and the bands share 88% of the height.
			if (!marind && mospun) {
				altomedio = (Height() - getStatusBarHeight()) * 0.069;
				altolibre = 0.88;
			} else {
				altolibre = 0.9490000000000001;
				altomedio = 0.0;
			}
			// With rombo4jug, seat 2 takes the top band, and seats 1 and 3 share the second band
			// as its left and right halves; otherwise each seat gets a band of its own.
			if (rombo4jug) {
				hr = 0.96;
				nh = 3;
			} else {
				nh = 4;
				hr = 1.0;
			}
			ver = 0.5;
		}

		// Altura de la fila del jugador dentro de la zona libre
		double yini;
		// popx is the 1-based band of seat j. Example: a usable height of 2000 with altolibre
		// 0.949 and nh 3 gives bands of 474.5. Seat 2 (popx 1) then starts at half of 474.5 minus
		// the card box, which centres it in the first band.
		if (!oland) {
			int popx;
			if (!rombo4jug) {
				if (!sentidoreloj) {
					if (j == 1)
						popx = 3;
					else if (j == 3)
						popx = 1;
					else
						popx = j;
				} else
					popx = j;
			} else if (j != 2)
				popx = 2;
			else
				popx = 1;
			yini = altomedio + (Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) * (popx - 1)
					+ ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;
		} else {
			yini = ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;
		}
		// yfin is the top of the user's band; the landscape side columns spread their cards
		// between yini and yfin.
		double yfin = altomedio + (Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) * nh
				+ ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;

		double xini;
		// Left edge reserved before the cards: half the width for the diamond layout, two side
		// columns in landscape, and nothing otherwise.
		if (!oland && rombo4jug)
			xini = Width() / 2.0;
		else if (oland) {
			if (solapar)
				xini = (anchoc + cpad * 2 * (ver + 1.0)) * 2.0;
			else
				xini = (anchoc + cpad * (ver + 2.0)) * 2.0;
		} else
			xini = 0.0;

		// Espacio que sobra con 13 cartas en horizontal
		double sobra = (int) (Width() - xini - cpad * 2 - cpad * ver * 12.0 - (anchoc + cpad * 2.0) * 13.0);
		double xinir = xini * hr;
		// Even gap left between ncj[j] cards after the fixed gaps; a positive value means the
		// cards fit without overlapping.
		int xh = (int) ((Width() * hr - xinir - cpad * 2 - cpad * ver * (ncj[j] - 1)
				- ncj[j] * (anchoc + cpad * 2.0)) / (ncj[j] + 1));

		double yp = yini;
		int xant = 0;
		for (int i = 0; i < ncarjug; i++) {
			if (i < ncj[j]) {
				Icartas[j][i].setImageBitmap(rback);
				int xp;
				// In landscape, seats 1 and 3 are drawn as a vertical column at a screen edge, no
				// wider than max(anchoc + 3*cpad, 10% of the width). One of them is mirrored to
				// the right side.
				if (j != 0 && j != 2 && oland) {
					// Jugadores laterales en apaisado: cartas en columna
					if (sobra > 0.0)
						xp = (int) (((Width() - ((cpad * 2 + anchoc) * 13 + cpad * 0.5 * 12.0)) / 2.0 - anchoc
								- cpad * 2) / 2.0);
					else
						xp = (int) (cpad * (ver + 1.0));
					if (xp + anchoc + cpad * 2 > Math.max(anchoc + cpad * 3, Width() * 0.1))
						xp = (int) (Math.max(anchoc + cpad * 3, Width() * 0.1) - anchoc - cpad * 2);
					if (j == 1 && !sentidoreloj || j == 3 && sentidoreloj)
						xp = Width() - xp - anchoc - cpad * 2;
					if (ncj[j] > 1) {
						// If the spread step between yini and yfin is larger than a card box, the
						// column is centred with the fixed step; otherwise the cards overlap
						// evenly between yini and yfin. A single card is centred vertically.
						if ((yfin - yini) / (ncj[j] - 1) > altoc + cpad * 2)
							yp = ((Height() - getStatusBarHeight())
									- ((cpad * 2 + altoc) * ncj[j] + cpad * ver * (ncj[j] - 1))) / 2.0
									+ (int) (altoc + cpad * (ver + 2.0)) * i;
						else
							yp = yini + (yfin - yini) / (ncj[j] - 1) * i;
					} else
						yp = (Height() - getStatusBarHeight() - altoc - cpad * 2) / 2;
				} else {
					if (xh > 0) {
						// Las cartas caben sin solaparse
						if (!oland && rombo4jug) {
							if (j == 2)// alto central
								xp = (int) (Width() * ((1.0 - hr) / 4.0 + 0.25)
										+ (Width() / 2 * hr
												- ((anchoc + cpad * 2) * ncj[j] + cpad * ver * (ncj[j] - 1))) / 2.0
										+ (int) (anchoc + cpad * (ver + 2.0)) * i);
							else if (j == 3 && !sentidoreloj || j == 1 && sentidoreloj)
								xp = (int) ((Width() / 2 * hr
										- ((cpad * 2 + anchoc) * ncj[j] + cpad * ver * (ncj[j] - 1))) / 2.0
										+ (int) (anchoc + cpad * (ver + 2.0)) * i);
							else
								xp = (int) (Width() * ((1.0 - hr) / 2.0 + 0.5)
										+ (Width() / 2 * hr
												- ((cpad * 2 + anchoc) * ncj[j] + cpad * ver * (ncj[j] - 1))) / 2.0
										+ (int) (anchoc + cpad * (ver + 2.0)) * i);
						} else// Normal inferior
							xp = (int) ((Width() - ((cpad * 2 + anchoc) * ncj[j] + cpad * ver * (ncj[j] - 1))) / 2.0
									+ (int) (anchoc + cpad * (ver + 2.0)) * i);
					} else {
						// Las cartas se solapan repartidas en el ancho disponible
						if (!oland && rombo4jug) {
							// When the cards overlap, the first card starts at the area's left
							// edge and the last ends at its right edge, so the step is the free
							// width divided by ncj[j] - 1.
							if (j == 2)
								xp = (int) (Width() * ((1.0 - hr) / 4.0 + 0.25)
										+ i * (Width() / 2 * hr - anchoc - cpad * 2) / (ncj[j] - 1));
							else if (j == 3 && !sentidoreloj || j == 1 && sentidoreloj)
								xp = (int) (i * (Width() * hr - xinir - anchoc - cpad * 2) / (ncj[j] - 1));
							else
								xp = (int) ((2.0 - hr) * xini
										+ i * (Width() * hr - xinir - anchoc - cpad * 2) / (ncj[j] - 1));
						} else
							xp = (int) (xini / 2.0 + i * (Width() - xini - anchoc - cpad * 2) / (ncj[j] - 1));
					}
				}
				// The margins are written into the view's existing RelativeLayout params; the
				// requestLayout at the end applies them.
				RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) Icartas[j][i]
						.getLayoutParams();
				layoutp.setMargins(xp, (int) yp, 0, 0);
				Icartas[j][i].setLayoutParams(layoutp);

				Icartas[j][i].setPadding(cpad, cpad, cpad, cpad);
				Icartas[j][i].setVisibility(View.VISIBLE);
				Icartas[j][i].bringToFront();
				// xant keeps the x of the first card so that the label lines up with it.
				if (i == 0)
					xant = xp;
			} else {
				Icartas[j][i].setVisibility(View.GONE);
			}
		}

		// Sin cartas: posición del nombre como si hubiera una carta
		if (ncj[j] == 0) {
			if (j != 0 && j != 2 && oland) {
				double xd;
				if (sobra > 0.0)
					xd = ((Width() - ((cpad * 2 + anchoc) * 13 + cpad * 0.5 * 12.0)) / 2.0 - anchoc - cpad * 2) / 2.0;
				else
					xd = cpad * (ver + 1.0);
				xant = (int) xd;
				if (xant + anchoc + cpad * 2 > Math.max(anchoc + cpad * 3, Width() * 0.1))
					xant = (int) (Math.max(anchoc + cpad * 3, Width() * 0.1) - anchoc - cpad * 2);
				if (j == 1 && !sentidoreloj || j == 3 && sentidoreloj)
					xant = Width() - xant - anchoc - cpad * 2;
				yp = (Height() - getStatusBarHeight() - altoc - cpad * 2) / 2;
			} else {
				if (!oland && rombo4jug) {
					if (j == 2)
						xant = (int) (Width() * ((1.0 - hr) / 4.0 + 0.25)
								+ (Width() / 2 * hr - (anchoc + cpad * 2)) / 2.0);
					else if (j == 3 && !sentidoreloj || j == 1 && sentidoreloj)
						xant = (int) ((Width() / 2 * hr - (anchoc + cpad * 2)) / 2.0);
					else
						xant = (int) (Width() * ((1.0 - hr) / 2.0 + 0.5)
								+ (Width() / 2 * hr - (anchoc + cpad * 2)) / 2.0);
				} else
					xant = (int) ((Width() - (anchoc + cpad * 2)) / 2.0);
			}
		}

		RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) Tjug[j]
				.getLayoutParams();
		// The label goes under the first card when cards are below 94% size and the label fits
		// above the bottom. Otherwise it overlaps the card's lower edge with a grey background, or
		// a transparent one when no cards are left, and gtjug records the choice for selactjug.
		if (IntTcarta < 94
				&& !(altoc + yp + cpad * 1.5 + TSize3 > Height() - getStatusBarHeight())) {
			setTextEmpty(Tjug[j]);
			layoutp.setMargins(xant + cpad, (int) (yp + altoc + cpad * 1.5), 0, 0);
			gtjug[j] = false;
		} else {
			// El nombre no cabe debajo: se pone encima de la carta
			if (ncj[j] == 0)
				setTextEmpty(Tjug[j]);
			else
				((GradientDrawable) Tjug[j].getBackground())
						.setColor(Color.rgb(153, 153, 153));
			layoutp.setMargins(xant + 2 * cpad, (int) (yp + altoc + cpad - TSize3), 0, 0);
			gtjug[j] = true;
		}

		// Raising the label and then Imover keeps a dragged card above everything drawn here.
		Tjug[j].bringToFront();
		Imover.bringToFront();
		RelativeLayout layout = findViewById(R.id.LayoutP);
		layout.requestLayout(); // Force a new layout pass
		layout.invalidate();
	}

	/**
	 * These three helpers require a GradientDrawable background, which onCreate installs on the
	 * frames and labels; they change only its colour.
	 */
	public void setBackgroundEmpty(ImageView imageview) {
		((GradientDrawable) imageview.getBackground()).setColor(Color.TRANSPARENT);
	}

	public void setBackgroundColor(ImageView imageview, int color) {
		((GradientDrawable) imageview.getBackground()).setColor(color);
	}

	public void setTextEmpty(TextView textview) {
		((GradientDrawable) textview.getBackground()).setColor(Color.TRANSPARENT);
	}


    /**
     * Lays out the user's face-up hand in the bottom band, together with the Bcartas frames and
     * the user's label. With nombre false the label keeps its current background, as when only the
     * order of the cards changed.
     */
    public void dcarjug(boolean nombre)
    {
        double y1;
        double mlat = 0;
        double prsep;
        double sep = 0.5;
        int nmarg;

        if (demostracion) return;

        // A drag in progress is dropped first, restoring the hidden card and frame, because the
        // slot positions are about to change.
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


        // In landscape the card gap is one cpad; it stays at half a cpad only for a full 13-card
        // hand when solapar is off.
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

            // Top of the user's row: band nmarg of nmarg + 1, centred within it. Example: a usable
            // height of 2000 with prsep 0.949 and nmarg 3 gives bands of 474.5, so the row starts
            // at 1423.5 plus half the band's spare height.
            double scol = y1 + (((Height() - getStatusBarHeight()) * prsep / (nmarg + 1)) * nmarg) + (((Height() - getStatusBarHeight()) * prsep / (nmarg + 1)) - (altoc + cpad * 2)) / 2d;
            Depuracion("Selbeno_y1:" + scol);
            if (oland) {
                if (solapar) mlat = 2 * (anchoc + cpad * 2 * (1 + sep)); else   mlat = 2*(anchoc+cpad*(2+ sep));
            }
            // Even gap when the hand is laid out with fixed steps beside the side margins mlat; a
            // positive value means no overlap.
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
                        // mlat is cleared so that the 0.5*mlat shift below does not move a centred
                        // row.
                        mlat = 0;
                    }
                    else nc = (int)((Width() - mlat - anchoc - cpad * 2) * c / (ncj[hjug] - 1)); //left margin
                    // When cards overlap, card c sits at (Width() - mlat - card box) * c / (ncj -
                    // 1) from a left margin of 0.5*mlat. With width 1000, no margin, a 100-pixel
                    // box and 13 cards, the step is 75. The card image is inset by cpad inside its
                    // frame, which carries the padding instead.
                    p.setMargins((int)(nc + cpad+0.5*mlat),(int) (scol + cpad), 0, 0);
                    Icartas[hjug][c].setPadding(0, 0, 0, 0);
                    p = (RelativeLayout.LayoutParams) Bcartas[c].getLayoutParams();
                    p.setMargins ((int)(nc+0.5*mlat), (int)scol, 0, 0);
                    Bcartas[c].setPadding(cpad,cpad,cpad,cpad);
                    Icartas[hjug][c].setVisibility(View.VISIBLE);
                    Bcartas[c].setVisibility(View.VISIBLE);
                    if (c == 0) ini=(int)(nc+0.5*mlat);
                }
                else
                {
                    Icartas[hjug][c].setVisibility(View.GONE);
                    Bcartas[c].setVisibility(View.GONE);
                }

            }
            // An empty hand centres the label as if one card were left.
            if (ncj[hjug]==0) ini=(int)(((double)Width() -anchoc-cpad*2)/2);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) Tjug[hjug].getLayoutParams();
            // In portrait with separate text scores, the label must also clear the text block at
            // the bottom (3*TEsc plus two text lines); otherwise it is drawn over the cards.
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
            Tjug[hjug].bringToFront();
            Imover.bringToFront();

            RelativeLayout layout = findViewById(R.id.LayoutP);
            layout.requestLayout();
            layout.invalidate();
    }


    /**
     * Draws the first nj cards of cartas as the table row and, when vnombres or nombre is set, a
     * name under each. nombre marks a replay: names are counted from uordpri instead of ordpri,
     * and seat nombr is highlighted.
     */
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
        // The table uses band nomj - 1, the band directly above the user's hand in both
        // orientations.
        scol= y1 +(((Height()-getStatusBarHeight())*prop/(nomj+1))*(nomj-1)) + (((Height()-getStatusBarHeight())*prop/(nomj+1)) - (altoc + cpad * 2)) / 2d;
        // temp is the left margin of a centred row. When it is not positive, the cards spread from
        // x 0 to the right edge instead.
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
                   // Slot c holds the card of the c-th player after the leader. Example: leader 3
                   // and c 2 give seat 1.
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
                                    // Only a replay colours one seat differently: the winner gets
                                    // colf and the rest colb. During normal play every name uses
                                    // colb.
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
        // requestLayout runs only when labels changed, because the card margins were already
        // applied with setLayoutParams.
        if (vnombres || nombre){
                RelativeLayout layout = findViewById(R.id.LayoutP);
                layout.requestLayout();
                layout.invalidate();
              }
    }

    /**
     * Starts the bookkeeping for a hand: optionally shuffles and deals, empties the won-card
     * piles, clears the recommendation and crotos, and reopens the passing phase.
     */
    public void nuevo2(boolean dist)
    {
        if (dist) {
            barajar();
        }

        for (int p = 0; p < 4; p++) {
            nj[p] = 0;
        }
        rcar = -1;
        crotos = false;
        pasar = true;
    }

    /**
     * With creset, refreshes the match heading and, when scores are not shown in the labels, the
     * last row of totals as "a / b / c / d". Without creset, both views are hidden.
     */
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
                        // Before any hand is recorded the totals read 0, which avoids reading
                        // index -1.
                        if (npartidas==0) txt+="0"; else txt+=puntuacionjug[p][npartidas-1];
                    }
                        ((TextView)findViewById(R.id.textViewPartida)).setText(txt);
            }
                ((TextView)findViewById(R.id.textPartida)).setText(getString(R.string.partida) + " " + getString (R.string.a)+" "+ pungana);
        }
        if (creset) findViewById(R.id.textPartida).setVisibility(View.VISIBLE); else findViewById(R.id.textPartida).setVisibility(View.GONE);
        if (!creset || marind) findViewById(R.id.textViewPartida).setVisibility(View.GONE); else findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);

    }

    /**
     * Writes "name: total (hand)" into each seat label, dropping the parts hidden by mospun or
     * mospar. With both off, the labels are left as they are.
     */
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
     * Returns the custom name, or for an empty one a default: the jug string for the user,
     * otherwise the op string (online) or the ord string followed by a number. The number counts
     * the other seats from 0, so with hjug 0, seats 1, 2 and 3 get 0, 1 and 2.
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
     * Recomputes sumjug from the won cards: 1 for each palo 2 card and 13 for palo 3 valor 12, 26
     * in total. A seat holding all 26 has the hand rewritten for everyone; with imp, the result is
     * shown in the labels or in the text views.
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
            if (sumjug[c]==26) lunapj=c;
            txtmarc+=sumjug[c];
            }
        // Example: sums of 0, 26, 0, 0 become 26, 0, 26, 26 without plunaresta, or 0, -26, 0, 0
        // with it, since the other seats already hold 0.
        if (lunapj!=-1) {
            for (c = 0; c <4; c++) {
                if (c>0) txtluna+=" / ";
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

        // The else belongs to the inner if. With imp, marind writes the labels and otherwise the
        // text view gets txtmarc; without imp nothing is written.
        if(imp) if (marind) dibmarind(); else ((TextView)findViewById(R.id.textViewMarc)).setText(txtmarc);

        // The hand text views appear only when printing and when scores are not shown in the
        // labels.
        if (imp && !marind){
                    findViewById(R.id.textViewMarc).setVisibility(View.VISIBLE);
                    findViewById(R.id.textMano).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.textViewMarc).setVisibility(View.GONE);
                    findViewById(R.id.textMano).setVisibility(View.GONE);
                }
    }

  /**
   * Closes a match. It updates counters and best/worst records when puntuar is set and the game is
   * not a demo, submits leaderboards and unlocks achievements when signed in, finds the lowest
   * total and shows the result dialog; in demo mode it exits at once instead. cargadialogs calls
   * it with puntuar false to show the dialog again without counting the match twice.
   */
  public void ganpar(boolean puntuar) {
    // Resultados pendientes de enviar a la clasificación
    int control = pparper + ppargan;
    // Nivel común de los rivales (-1 si no coinciden)
    int nivconexion = nivel[1];
    // Seats 1 to 3 are compared as the rivals whatever hjug is. Their shared level chooses which
    // counter bucket is incremented: 0, 1, 17, or any other value.
    for (int i = 2; i < 4; i++) {
      if (nivel[i] != nivconexion) {
        nivconexion = -1;
      }
    }

    // Partidas CPU
    if (!demostracion && puntuar) {
      // Online matches only increment onpar. Offline, each counter has a plain and an sp copy. The
      // leaderboard gets npar only when signed in, leido is 0, initcpu has reached minrec and no
      // results are pending; otherwise pnpar counts one more pending result.
      if (online) {
        onpar++;
      } else {
        // Números
        npar++;
        spnpar++;

        // Según el nivel de los rivales
        if (nivconexion == 0) {
          npar0++;
          spnpar0++;
        } else if (nivconexion == 1) {
          npar1++;
          spnpar1++;
        } else if (nivconexion == 17) {
          npar2++;
          spnpar2++;
        } else {
          npar3++;
          spnpar3++;
        }

        // Clasificación.
        if (isSignedIn() && leido == 0 && initcpu >= minrec && control == 0) {
          Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
              .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
        } else {
          pnpar++;
        }
      }      // Fin Partidas CPU
    }

    // In landscape, when the totals are not in the labels, the match text moves to the lower left
    // corner.
    if (oland && !marind) {
      ((RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida).getLayoutParams()).setMargins(
          (int) (15.0d * TEsc), 0, 0, (int) (8.0d * TEsc));
    }

    // Lower totals are better: a total below the stored best replaces it, and one above the stored
    // worst replaces that. Online results update only omejpar and operpar.
    if (pungana == 100) {
      // Mejor y peor partida
      if (online) {
        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < mejpar100 && !demostracion && puntuar) {
          omejpar = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > perpar100 && !demostracion && puntuar) {
          operpar = puntuacionjug[hjug][npartidas - 1];
        }
        // Fin Mejor y peor partida
      } else {
        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < mejpar100 && !demostracion && puntuar) {
          mejpar100 = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > perpar100 && !demostracion && puntuar) {
          perpar100 = puntuacionjug[hjug][npartidas - 1];
        }

        // Mejor y peor partida simultáneas

        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < spmejpar100 && !demostracion && puntuar) {
          spmejpar100 = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > spperpar100 && !demostracion && puntuar) {
          spperpar100 = puntuacionjug[hjug][npartidas - 1];
        }
        // Fin Mejor y peor partida simultáneas

        // Clasificación.

        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < pmejpar100 && !demostracion && puntuar) {
          // When signed in and the stored value is still 500, the total is submitted to the
          // leaderboard instead of stored; in every other case it is kept in pmejpar100. The
          // worst-match path does the same with -500.
          if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejpar100 == 500) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_mejor_partida_cpu),
                    puntuacionjug[hjug][npartidas - 1]);
          } else {
            pmejpar100 = puntuacionjug[hjug][npartidas - 1];
          }
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > pperpar100 && !demostracion && puntuar) {
          if (isSignedIn() && leido == 0 && initcpu >= minrec && pperpar100 == -500) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_peor_partida_cpu),
                    puntuacionjug[hjug][npartidas - 1]);
          } else {
            pperpar100 = puntuacionjug[hjug][npartidas - 1];
          }
        }
        // Fin Clasificación.
      }
      // Fin Mejor y peor partida
    } else {
      // Mejor y peor partida

      if (online) {
        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < mejpar50 && !demostracion && puntuar) {
          omejpar = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > perpar50 && !demostracion && puntuar) {
          operpar = puntuacionjug[hjug][npartidas - 1];
        }
        // Fin Mejor y peor partida
      } else {
        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < mejpar50 && !demostracion && puntuar) {
          // The same records as above, for any target other than 100, kept in the 50 fields.
          mejpar50 = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > perpar50 && !demostracion && puntuar) {
          perpar50 = puntuacionjug[hjug][npartidas - 1];
        }

        // Mejor y peor partida simultáneas

        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < spmejpar50 && !demostracion && puntuar) {
          spmejpar50 = puntuacionjug[hjug][npartidas - 1];
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > spperpar50 && !demostracion && puntuar) {
          spperpar50 = puntuacionjug[hjug][npartidas - 1];
        }
        // Fin Mejor y peor partida simultáneas

        // Clasificación.

        // Mejor partida
        if (puntuacionjug[hjug][npartidas - 1] < pmejpar50 && !demostracion && puntuar) {
          if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejpar50 == 500) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_mejor_partida50_cpu),
                    puntuacionjug[hjug][npartidas - 1]);
          } else {
            pmejpar50 = puntuacionjug[hjug][npartidas - 1];
          }
        }

        // Peor partida
        if (puntuacionjug[hjug][npartidas - 1] > pperpar50 && !demostracion && puntuar) {
          if (isSignedIn() && leido == 0 && initcpu >= minrec && pperpar50 == -500) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_peor_partida50_cpu),
                    puntuacionjug[hjug][npartidas - 1]);
          } else {
            pperpar50 = puntuacionjug[hjug][npartidas - 1];
          }
        }
        // Fin Clasificación.
      }

      // Fin Mejor y peor partida
    }

    // Buscar la puntuación más baja y quién la tiene
    int minpun = puntuacionjug[0][npartidas - 1];
    // empate records a tie between seat i and seat 0 at the current minimum; a new lower total
    // clears it again.
    String ganjug = "";
    boolean empate = false;
    boolean vjg = false;
    // minpun ends as the lowest total. With totals 40, 30, 30, 50 and hjug 0, i=1 sets minpun=30
    // and ganjug to name 1. Then i=2 matches minpun but not the user's 40, so ganjug becomes
    // "name1/name2" and vjg turns true.
    for (int i = 1; i < 4; i++) {
      // Mirar si han empatado
      if (puntuacionjug[i][npartidas - 1] == puntuacionjug[0][npartidas - 1]
          && puntuacionjug[i][npartidas - 1] == minpun) {
        empate = true;
      } else {
        if (puntuacionjug[i][npartidas - 1] < minpun) {
          // Nueva puntuación más baja
          minpun = puntuacionjug[i][npartidas - 1];
          ganjug = nombre(i);
          empate = false;
          vjg = false;
        } else {
          if (puntuacionjug[i][npartidas - 1] == minpun) {
            if (puntuacionjug[i][npartidas - 1] != puntuacionjug[hjug][npartidas - 1]) {
              ganjug = ganjug + "/" + nombre(i);
              vjg = true;
            }
          }
        }
      }
    }

    String mensaje;
    String pgan;
    // The singular unit is used only for exactly 1 point.
    if (minpun == 1) {
      pgan = getString(R.string.punto);
    } else {
      pgan = getString(R.string.puntos);
    }

    // If the user shares the lowest total and a tie was flagged, the tie message is shown. A
    // higher total is a loss that names the winner or winners, and any other case is a win.
    if (puntuacionjug[hjug][npartidas - 1] == minpun && empate) {
      mensaje = getString(R.string.empataspartida) + ": " + minpun + " " + pgan;
    } else {
      if (puntuacionjug[hjug][npartidas - 1] > minpun) {
        // El usuario pierde: se pone el gana o ganan
        if (vjg) {
          mensaje = getString(R.string.ganan) + " ";
        } else {
          mensaje = getString(R.string.gana) + " ";
        }

        mensaje = mensaje + ganjug + " " + getString(R.string.lapartida) + ": " + minpun + " " + pgan;

        // Partidas CPU
        if (!demostracion && puntuar) {
          // A loss increments the loss counters and bucket. Offline, the loss and win counts are
          // both submitted when nothing is pending; otherwise pparper counts the result as
          // pending.
          if (online) {
            oparper++;
          } else {
            // Números
            parper++;
            spparper++;

            // Según el nivel de los rivales
            if (nivconexion == 0) {
              parper0++;
              spparper0++;
            } else if (nivconexion == 1) {
              parper1++;
              spparper1++;
            } else if (nivconexion == 17) {
              parper2++;
              spparper2++;
            } else {
              parper3++;
              spparper3++;
            }

            // Clasificación.
            if (isSignedIn() && leido == 0 && initcpu >= minrec && control == 0) {
              Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                  .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
              Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                  .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
            } else {
              pparper++;
            }
          }
          // Fin Partidas CPU
        }

      } else {
        // El usuario gana
        mensaje = getString(R.string.ganaspartida) + ": " + minpun + " " + pgan;

        // Partidas CPU
        if (!demostracion && puntuar) {
          if (online) {
            opargan++;
            isSignedIn();
          } else {
            // Números
            pargan++;
            sppargan++;

            // Según el nivel de los rivales
            if (nivconexion == 0) {
              pargan0++;
              sppargan0++;
            } else if (nivconexion == 1) {
              pargan1++;
              sppargan1++;
            } else if (nivconexion == 17) {
              pargan2++;
              sppargan2++;
            } else {
              pargan3++;
              sppargan3++;
            }

            // Clasificación.
            if (isSignedIn() && leido == 0 && initcpu >= minrec && control == 0) {
              Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                  .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
              Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                  .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
            } else {
              ppargan++;
            }

            // Logros (conseguir X victorias).
            if (isSignedIn()) {
              // Winning unlocks the match achievement for the current target and sets the step
              // count of the wins achievement to pargan.
              if (pungana == 50) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlockImmediate(getString(R.string.achievement_ganar_partida_50));
              } else {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlockImmediate(getString(R.string.achievement_ganar_partida_100));
              }
              if (leido == 0 && initcpu >= minrec) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas), pargan);
              }

              // Ganar todas las manos: menos puntos que cada rival en cada una
              boolean ganartodas = true;
              // Hand 0 compares totals directly, and later hands compare each hand's increase.
              // Example: user 3 and a rival 5 in hand one, then both +0 in hand two: the equal
              // hand clears ganartodas.
              for (int p = 0; p < npartidas; p++) {
                for (int j = 0; j < 4; j++) {
                  if (j != hjug) {
                    if (p == 0) {
                      if (puntuacionjug[j][p] <= puntuacionjug[hjug][p]) {
                        ganartodas = false;
                      }
                    } else {
                      if (puntuacionjug[j][p] - puntuacionjug[j][p - 1]
                          <= puntuacionjug[hjug][p] - puntuacionjug[hjug][p - 1]) {
                        ganartodas = false;
                      }
                    }
                  }
                }
              }
              if (ganartodas) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlockImmediate(getString(R.string.achievement_ganar_todas));
              }
            }
            // Fin Logros (conseguir X victorias).
          }
          // Fin Partidas CPU
        }
      }
    }

    // Logros (ganar en X partidas).
    if (!demostracion && puntuar) {
      // Requires more wins than losses over at least 100 offline matches.
      if (isSignedIn() && !online && pargan > parper && npar >= 100 && leido == 0
          && initcpu >= minrec) {
        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
            .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
      }
    }
    // Fin Logros (ganar en X partidas).

    // Mostrar puntuación o capítulo final //

    if (demostracion) {
      // A demo leaves the screen without a dialog.
      salir();
    } else {
      // Comprobar logros
      if (isSignedIn()) {
        // Puntuación es 0 o menos.
        if (puntuacionjug[hjug][npartidas - 1] <= 0) {
          // These thresholds scale with the target: 20 and 10 points for 100, and 10 and 5 for 50.
          // A total of 0 or less unlocks all three.
          Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
              .unlockImmediate(getString(R.string.achievement_0_points_in_a_match));
        }

        // Puntuación es 20 o menos, o 10 o menos.
        if ((puntuacionjug[hjug][npartidas - 1] <= 20 && pungana == 100) || (
            puntuacionjug[hjug][npartidas - 1] <= 10 && pungana == 50)) {
          Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
              .unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));
        }

        // Puntuación es 10 o menos, o 5 o menos.
        if ((puntuacionjug[hjug][npartidas - 1] <= 10 && pungana == 100) || (
            puntuacionjug[hjug][npartidas - 1] <= 5 && pungana == 50)) {
          Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
              .unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));
        }
      }
      // Fin Comprobar logros

      if (puntuar) {
        // Guardar
        guardrecords(true);
      }
      // The result dialog cannot be cancelled. Accept leaves through salir, the scoreboard button
      // opens vermarcador, and the last-trick button is added only after a trick has been won.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Configure the alert dialog
      builder.setMessage(mensaje)
          .setCancelable(false)
          .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              salir();
            }
          })
          .setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              //Show the board
              vermarcador(findViewById(R.id.LayoutP));
            }
          });
      if (ujgan != -1) {
        builder.setNegativeButton(getString(R.string.vultbazad),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                //Show last round
                vultbaza(true);
              }
            });
      }
      // The dialog is kept in alertDialog so that cargadialogs can tell it is showing and onPause
      // can dismiss it.
      alertDialog = builder.create();

      // Add this to ensure that the Activity is not in a state of finishing
      //  before showing the dialog
      if (!isFinishing()) {
        // Open the dialog
        alertDialog.show();
      }
    }
    // Fin Mostrar puntuación o capítulo final //
  }

  /**
   * Deals a new hand through nuevo2. With cambiocartas it also redraws everything: the pass
   * button, cleared selections, the other seats, the user's hand, the empty table and the score
   * texts.
   */
  public void nuevo3(boolean cambiocartas) {
    // nuevo2
    nuevo2(true);

    if (cambiocartas) {
      // Configurar el botón pasar
      if (pasar && jpasa != -1 && !pnopasar) {
        ((Button) findViewById(R.id.buttonPasar)).setText(
            getString(R.string.pasar) + " " + nombre(jpasa));
        // The button names the receiving seat via nombre(jpasa); with hjug 0, this is the seat
        // that receives the user's cards.
        findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.buttonPasar).setVisibility(View.GONE);
      }

      // Poner los fondos por defecto
      for (int c = 0; c < 13; c++) {
        for (int j = 0; j < 4; j++) {
          sels[j][c] = false;
        }
        setBackgroundEmpty(Bcartas[c]);
      }

      // Dibujar las cartas de los demás
      for (int j = 0; j < 4; j++) {
        if (j != hjug) {
          dcarord(j);
        }
      }

      // Dibujar las cartas del jugador
      dcarjug(true);

      // Dibujar las cartas de la mesa
      dcarmes(cartasm, ncmes, false, -1);

      // puntos and partida show the score texts only when the matching option is on.
      puntos(mospun);
      partida(mospar);
    }
  }
   
   /**
    * Records a hand's statistics and returns its message. It updates the hand counters, names the
    * seats with the fewest points, detects a hand where all 26 points went to one seat, and
    * updates best/worst hand records, leaderboards and achievements.
    */
   public String ganmano() {
      int mmin = 100;
	  int nivconexion = nivel[1];
	  // nivconexion keeps the shared level of players 1 to 3, or -1 when they differ. Any value
	  // other than 0, 1 or 17, including -1, is counted in the third bucket.
	  for (int i = 2; i < 4; i++) if (nivel[i] != nivconexion) nivconexion = -1;
	  String nomjug = "";
      String mensaje;
      boolean manel = false;
       // snopub counts results not yet submitted; leaderboards receive new values only while it is
       // 0.
       int snopub = pnman+pmanper+pmangan;
       if (!demostracion) {
           if (online) {
               onman++;
           }
           else {
               nman++;
               spnman++;
               if (nivconexion == 0) {
                   nman0++;
                   spnman0++;
               } else if (nivconexion == 1) {
                   nman1++;
                   spnman1++;
               } else if (nivconexion == 17) {
                   nman2++;
                   spnman2++;
               } else {
                   nman3++;
                   spnman3++;
               }
               if (isSignedIn() && leido == 0 && initcpu >= minrec && snopub == 0) {
                   Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                           .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
               } else pnman++;
           }
       }

      for (int i = 0; i < 4; i++) {
         if (i != hjug) {
            // mmin starts at 100 and ends as the lowest total among the other three players.
            // Players tied at that lowest total are joined with "/" and use the plural message. A
            // new lower total resets the list.
            if (sumjug[i] < mmin) {
            	mmin = sumjug[i];
         		nomjug = nombre(i);
            	manel = false;
            } else if (sumjug[i] == mmin) {
            	manel = true;
            	nomjug += "/"+nombre(i);
            }
         }
      }
      // Equal to the best rival is a tie, higher is a loss naming the best rival or rivals, and
      // lower means the user won the hand. Example: user 5 and rivals 3, 3 and 15 give mmin 3 with
      // two names, so the plural ganan text is used.
      if (sumjug[hjug]==mmin) {
      	 if (mmin == 1) mensaje = getString(R.string.empate)+" "+getString(R.string.enestamano)+": "+mmin+" "+getString(R.string.punto); 
         else mensaje = getString(R.string.empate)+" "+getString(R.string.enestamano)+": "+mmin+" "+getString(R.string.puntos); 
      } else if (sumjug[hjug] > mmin) {
      	if (mmin == 1) nomjug += ": "+mmin+" "+getString(R.string.punto); 
      	else nomjug += ": "+mmin+" "+getString(R.string.puntos);
      	if (manel) mensaje = getString(R.string.ganan)+" "+getString(R.string.lamano)+" "+nomjug;
      	else mensaje = getString(R.string.gana)+" "+getString(R.string.lamano)+" "+nomjug;
          if (!demostracion) {
              if (online) {
                  omanper++;
              }
              else {
                  manper++;
                  spmanper++;
                  if (nivconexion == 0) {
                      manper0++;
                      spmanper0++;
                  } else if (nivconexion == 1) {
                      manper1++;
                      spmanper1++;
                  } else if (nivconexion == 17) {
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
                  if (nivconexion == 0) {
                      mangan0++;
                      spmangan0++;
                  } else if (nivconexion == 1) {
                      mangan1++;
                      spmangan1++;
                  } else if (nivconexion == 17) {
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
      // Online and demo hands show the message as a toast; otherwise finalmano shows it in a
      // dialog.
      if (online  || demostracion) showToast(mensaje, Toast.LENGTH_SHORT);
      // All 26 points went to the user when the user's points are -26 or every other seat has
      // exactly 26.
      boolean luna = false;
      if (sumjug[hjug]==-26) luna = true;
      else {
         luna = true;
         for (int i = 0; i < 4; i++)
            if (sumjug[i] != 26 && i != hjug)
               luna=false;
      }
      // Online records skip hands where all points went to one seat.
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
                // A 0-point hand unlocks all three thresholds at once.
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
            // Same pattern as the match records: while the stored value is still 500 (or -500), a
            // new value is submitted when possible; in any other case it is kept locally.
            if (sumjug[hjug] < pmejman && !demostracion) {
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pmejman == 500) {
                    Games.getLeaderboardsClient(Activity1.this, GoogleSignIn.getLastSignedInAccount(Activity1.this))
                            .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), sumjug[hjug]);
                } else pmejman = sumjug[hjug];

            }
            if (sumjug[hjug] > pperman && !demostracion) {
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

         /**
          * Starts the next hand: rotates the pass target, deals and redraws, picks the leader and,
          * when there is no passing, gives the first turn to the leader.
          */
         public void siguientemano() {
	     	// jpasa cycles 1 → 3 → 2 → -1 → 1, so every fourth hand has no passing.
	     	if (jpasa == 1) jpasa = 3;
	     	else if (jpasa == 3) jpasa = 2;
	     	else if (jpasa == 2) jpasa = -1;
	     	else if (jpasa == -1) jpasa = 1;
	         nuevo3(true);
           // The leader is chosen after the deal because, with p2trebol, it is whoever received
           // palo 4 valor 2; otherwise mordpri advances one seat per hand.
           if (p2trebol) {
             for (int jugb = 0; jugb < 4; jugb++) for (int cb = 0; cb < ncj[jugb]; cb++)
               if (cartasjug[jugb][cb].valor == 2 && cartasjug[jugb][cb].palo == 4) ordpri=mordpri=jugb;
           } else {
             mordpri++;
             if (mordpri == 4) mordpri=0;
             ordpri = mordpri;
           }
           pausado=false;
           // With a passing phase the hand waits for the pass button, whose handler starts play;
           // in demo mode JugDemo presses it.
           if (!pasar || jpasa == -1 || pnopasar) {
             if (ordpri != hjug) {
               pausa();
               ojug = ordpri;
               selactjug(ordpri,-1);
               // The computer's first move runs after vel/2 only if nothing has cleared pausado
               // meanwhile.
               HandlerOrd.postDelayed(new Runnable() {
                 public void run() {
                   if (pausado && !online) ordenador(ordpri,vel);
                 }
               }, vel/2);
             } else {
               selactjug(hjug,-1);
               if (demostracion) { JugDemo(vel*2); }
             }
           } else if (demostracion) JugDemo(vel*2);
         }

         /**
          * Records the finished hand and decides what follows. It adds sumjug to the running
          * totals, marks the match as over when any total reaches pungana, and adds a row to the
          * scoreboard table. Then it either ends the match or moves on to the next hand.
          */
         protected void finalmano() {
          int mpartidas = 1000;
          pausado = true;
          // Only maxpart hands are kept. When the history is full, every row shifts one column
          // left and the newest hand overwrites column 49, so npartidas stays at 50.
          if (npartidas < maxpart) npartidas++;
          else {
            for (int g = 0; g < npartidas-1; g++) {
              for (int jg = 0; jg < 4; jg++) 
         	  puntuacionjug[jg][g] = puntuacionjug[jg][g+1];
            }
          }
          boolean terminada = false;
          for (int jg = 0; jg < 4; jg++) {
            // Each new column starts from the previous total, or from 0 for the first hand.
            // Example: a previous total of 40 and 6 points this hand give 46.
            if (npartidas == 1) puntuacionjug[jg][0] = 0;
            else puntuacionjug[jg][npartidas-1] = puntuacionjug[jg][npartidas-2];
            puntuacionjug[jg][npartidas-1] += sumjug[jg];
            if (puntuacionjug[jg][npartidas-1] >= pungana) terminada = true;
          }
         
          partida(mospar);

          // mpartidas ends as the lowest total, which is drawn in green.
          for (int g = 0; g < 4; g++) {
            if (puntuacionjug[g][npartidas-1] < mpartidas) mpartidas = puntuacionjug[g][npartidas-1];
          }
          final TableLayout tablemarc  = findViewById(R.id.tableMarc);
          tablemarc.setPadding(TSize3/8,TSize3/8,TSize3/8, TSize3/8);
          TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
          TableRow filap = new TableRow(this);
          TableRow filanp = new TableRow(this);
          // On the first hand a names row is built next to the totals row, with each name cut to 7
          // characters, or 11 in landscape.
          for (int jp = 3; jp >= 0; jp--) {
            TextView txtpartida = new TextView(this);
            txtpartida.setLayoutParams(params);
            txtpartida.setTextSize (TypedValue.COMPLEX_UNIT_PX, (float) (TSize3*0.705));
            txtpartida.setPadding((int)(TSize3/1.5),0,(int)(TSize3/1.5),0);
            txtpartida.setTypeface(Typeface.DEFAULT_BOLD);
            txtpartida.setGravity(Gravity.CENTER);
            txtpartida.setText(Integer.toString(puntuacionjug[jp][npartidas-1]));
            if (puntuacionjug[jp][npartidas-1] <= mpartidas) txtpartida.setTextColor(Color.argb(255,50,205,50)); //LIMEGREEN
            filap.addView(txtpartida,0);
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
          // New rows are inserted at index 0, which on the first hand puts the names row above the
          // totals. Later rows are moved to the end with bringToFront, so the hands read from top
          // to bottom in order.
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
    	  // finmano is set before ganmano updates the statistics and builds the message.
    	  finmano = true;
          mensaje = ganmano();
          // A finished match shows the hand result as a toast offline and then runs ganpar.
          // Otherwise online and demo games continue at once, while offline play waits for the
          // dialog, whose accept button calls siguientemano.
          if (terminada) {
            if (online || demostracion) ;
            else showToast(mensaje, Toast.LENGTH_SHORT);
            ganpar(true);
            if (online || demostracion) ;
            else mostrarmarc();
          } else {
            if (online || demostracion) siguientemano();
            else {
              AlertDialog.Builder alertaB = new AlertDialog.Builder(this);
              alertaB.setMessage(mensaje).setCancelable(false).setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                  siguientemano();
                 }
              }).setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                  vermarcador(findViewById(R.id.LayoutP));
                 }
              });
              if (ujgan != -1) alertaB.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  vultbaza(true);
                }
              });
              alertDialog = alertaB.create();
              if (!isFinishing()) alertDialog.show();
              mostrarmarc();
            }
          }
        }
         
         /**
          * Counts the cards of seat jsola that form unbroken runs from rank 13 downward in each
          * palo. Ranks are visited from 13 to 1, and a palo keeps counting only while every higher
          * rank of it was counted. Example: ranks 13, 12 and 10 in one palo count 2, because the
          * missing rank 11 ends the run.
          */
         public int numgan(int jsola) {
           boolean [] pal = {true,true,true,true};
           boolean [] pal2 = {false,false,false,false};
           int nmgan = 0;
           for (int nm = 13; nm > 0; nm--) {
            for (int ccj = 0; ccj < 4; ccj++) pal2[ccj] = false;
            for (int ccj = 0; ccj < ncj[jsola]; ccj++) {
             // palo - 1 indexes pal, so palo must be 1-4 here.
             if (ocartas[cartasjug[jsola][ccj].valor] == nm && pal[cartasjug[jsola][ccj].palo-1]) {
            	 pal2[cartasjug[jsola][ccj].palo-1]=true;
                cact[ccj] = true;
                nmgan++;
             }
             else cact[ccj] = false;
            }
            for (int jj = 0; jj < 4; jj++) pal[jj] = pal2[jj];
           }
           return nmgan;
         }

         /**
          * Plays card caro of computer seat jpjug: removes it from the hand, appends it to the
          * table and redraws. Then, either at once or after a delay when the trick is complete, it
          * closes the trick or passes the turn.
          */
         public void fin(int jpjug) {
          // caro is -1 when fin runs without ordenador having chosen a card, so pensar chooses one
          // first.
          if (caro == -1) {
              pensar(jpjug,nivel[jpjug]);
          }
          psonido(R.raw.echar);
          ncj[jpjug]--;
          cartasm[ncmes] = cartasjug[jpjug][caro];
          ncmes++;
          // Later slots shift left; the old last slot keeps a reference that ncj no longer covers.
          for (int c = caro; c < ncj[jpjug]; c++) cartasjug[jpjug][c] = cartasjug[jpjug][c+1];
          // Resetting caro makes the next call of fin choose a fresh card.
          caro = -1;
          dcarord(jpjug);
          dcarmes(cartasm,ncmes,false,-1);
          pausa();
          pfinbaza = true;
          int delay = 0;
          // Example: vel 1000 gives 500 ms before closing a full trick with animation and 666 ms
          // without it; a trick that is not yet full continues at once.
          if (ncmes == 4) if (animacion) delay = vel/2; else delay = (int)(vel/1.5);
          if (delay == 0) {
            // Runs only while paused, so if another path unpaused the game meanwhile, the step is
            // dropped.
            if (pausado) {
              if (ncmes == 4) finbaza(cartasm,false);
              else { pfinbaza = false; continua(); }
            }
          } else {
            HandlerOrd.postDelayed(new Runnable() {
             public void run() {
              if (pausado) {
                   if (ncmes == 4) finbaza(cartasm,false);
                   else { pfinbaza = false; continua(); }
               }
             }
            }, delay);
          }
         }

    /**
     * Chooses the card for seat jt at level c and stores its slot in caro. It first sets the
     * over13 and capar flags. A lead is then chosen by a weighted value over the valid cards,
     * while a follow separates the cards that would win the trick from the rest before picking
     * from one group.
     */
    public void pensar(int jt,int c){
        int maxj = 0;
        boolean over13 = false;
        // Levels 5 and 9 set over13 when some seat has more than 13 points and no more than two
        // seats have any points.
        if(c==5||c==9){
            for(int i=0;i<4;i++){
                if(sumjug[i]!=0) maxj++;
                if(sumjug[i]>13) over13 = true;
            }
            if(maxj > 2)
                over13 = false;
        }

        boolean capar = false;
        // capar can be set at levels 3, 8, 9, 10 and above 11, and only while no other seat has
        // points. The hand must also hold at least 7 run cards as counted by numgan, or consist
        // only of them.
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
                                    // n ends at the highest card of the led palo so far, because
                                    // it only moves to a higher card of the same palo as
                                    // cartasm[n].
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

        double vm = 0;
        // Leading with capar takes the valid card with the largest ocartas rank * 20 + (count of
        // its palo + 1). Example: rank 13 with four cards in its palo gives 265. The count is used
        // only above level 1.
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
                // Leading with over13 takes the valid card with the smallest weighted value. Palo
                // 2 cards add 1000 and palo 3 valor 12 adds 13000, so those are kept for last.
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
                        // Levels 6-9 and 11 add 20 per card of the same palo; 13, 14 and 18 add 20
                        // for each card missing from 13; other levels above 1 divide rank*13 by
                        // the palo count.
                        if(c >=6 && c <10||c==11){
                            valc += 20*palo;
                        }else if(c > 12 && c <15 ||c==18) {
                            valc += 20*(13-palo);
                        }else if(c > 1) {
                            valc = valc*13/palo;
                        }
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
                // Normal lead: the smallest value wins. Up to level 10, and at level 13, the value
                // is the bare ocartas rank, so the lowest valid card is led.
                vm = 100000;
                // El de menor valor se juega.
                for (int fcartas = 0; fcartas < ncj[jt]; fcartas++) {
                    if (cartavalida(jt, fcartas) == 0) {//cartas válidas
                        double valc = ocartas[cartasjug[jt][fcartas].valor];
                        int palo = 1;
                        boolean tpicas = false;
                        if (c > 10 && c!=13) {
                            for (int i = 0; i < ncj[jt]; i++) {//buscar cuantas del mismo palo tengo.
                                if (cartasjug[jt][fcartas].palo == cartasjug[jt][i].palo) {
                                    palo++;
                                }
                                if (cartasjug[jt][i].palo == 3 && cartasjug[jt][i].valor == 12) {
                                    tpicas = true;
                                }
                            }
                            // From level 14 the value is rank * 100 + palo count: the lowest rank
                            // first, with ties going to the shorter palo. Level 11 uses 273 minus
                            // (rank + 20*count), so rank 2 with three cards of its palo (count 4)
                            // gives 191. Level 12 uses 169 minus rank*13/count.
                            if (c >= 14) {
                                valc = valc * 100 + palo;
                            } else if (c == 11) {
                                valc += 20 * palo;
                                valc = 273 - valc;
                            } else if (c > 1) {
                                valc = valc * 13 / palo;
                                valc = 169 - valc;
                            }
                            // At level 16, holding palo 3 valor 12 makes the other palo 3 cards
                            // 5000 dearer to lead.
                            if (c == 16 && tpicas) {
                                if(cartasjug[jt][fcartas].palo == 3 &&cartasjug[jt][fcartas].valor !=12){
                                    valc += 5000;
                                }
                            }
                            // Below level 14, the point cards get the same 1000 and 13000
                            // penalties as above.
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
                    // A card wins the trick only when it has the same palo as the current highest
                    // card and a higher ocartas rank. Such cards go to maxv and all the others to
                    // maxc.
                    if (ocartas[cartasjug[jt][fcartas].valor] > ocartas[cartasm[n].valor]&&cartasjug[jt][fcartas].palo==cartasm[n].palo) {//match
                        if (capar) {//capar.
                            // With capar, the last player to a trick takes it with its lowest
                            // winning card, and earlier players use their highest.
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
                            // Above level 0, sincorazones turns false for palo 3 valor 12 when
                            // another palo 3 card is held, which keeps that card out of the
                            // winning candidates.
                            boolean sincorazones = true;
                            if(c > 0) {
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
                                // Levels 4, 7-16, and 17 and above when fewer than three cards lie
                                // on the table, take the smallest winning card; the others take
                                // the largest.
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
                        // Reached only when the candidate improved vm; the continue statements
                        // above skip it otherwise.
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
                        // Cards that do not win are weighted as for a lead, and the largest value
                        // is played, so palo 2 cards and palo 3 valor 12 go first. With over13,
                        // the smallest value is chosen instead.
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

                        if(over13 ? valc < vmc || maxc == -1:valc > vmc || maxc == -1){
                            vmc = valc;
                            maxc = fcartas;
                        }
                    }
                }
            }

            // capar prefers a winning card and falls back to a losing one; otherwise a losing card
            // is preferred.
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
        // If no card was chosen, the last valid slot is taken, or slot 0 if none is valid. This
        // path also turns demo mode off and redraws the user's hand and the table.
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
        // The previous seat's label goes back to grey when it is drawn over remaining cards, and
        // to transparent otherwise.
        if(nn != -1) {
            if(ncj[nn] != 0 && gtjug[nn]){
                ((GradientDrawable) Tjug[nn].getBackground()).setColor(0xff999999); // Gris
            }else{
                setTextEmpty(Tjug[nn]);
            }
        }
        // Seat n is highlighted in yellow when it is the user, its label lies over its cards and
        // cmarcador is 1. Otherwise it is white for cmarcador 1 and black for 0, and other
        // cmarcador values leave the colour unchanged.
        GradientDrawable c = (GradientDrawable) Tjug[n].getBackground();
        if(n==hjug && gtjug[hjug] && cmarcador == 1 && ncj[n] != 0) {//tu jugador tiene distinto marcador
            c.setColor(Color.YELLOW);
        }else if (cmarcador == 1) {
            c.setColor(Color.WHITE);
        }else if (cmarcador == 0) {
            c.setColor(Color.BLACK);
        }

    }

    /**
     * Starts computer seat jt's move. It hides the scoreboard, pauses, moves the highlight from
     * ojug, lets pensar pick caro and shows that card face up in its slot. After tp ms it calls
     * fin, if the game is still paused.
     */
    public void ordenador(final int jt, int tp){
        findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
        pausa();
        selactjug(jt,ojug);
        ojug = jt;
        pensar(jt,nivel[jt]);
        Icartas[jt][caro].setImageResource(getResources().getIdentifier(cartasjug[jt][caro].getbitmapname(),
                "drawable", getPackageName()));
        Icartas[jt][caro].bringToFront();
        Tjug[jt].bringToFront();
        Imover.bringToFront();

        RelativeLayout l2 = findViewById(R.id.LayoutP);
        l2.requestLayout();
        l2.invalidate();
        HandlerOrd.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pausado)
                fin(jt);
            }
        }, tp);
    }

    /**
     * finanim false is the normal end of a trick: the table views are hidden and play continues.
     * True ends a replay: the current table comes back, the pass button returns if passing is
     * open, and a replay started from a dialog reopens it through cargadialogs.
     */
    private void finanimacion(boolean finanim){
        pfinanimacion = false;
        if(!finanim) {
            for (int i = 0; i < 4; i++) Icartasm[i].setVisibility(View.GONE);
            continua();
        }else {
            dcarmes(cartasm,ncmes,false,-1);
            if(pasar&&jpasa != -1&&!pnopasar) {//si el análisis permite pasar.
                findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
            }

            if(pausado2==1){
                cargadialogs();
            }
            pausado2 = 0;
        }
    }

    /**
     * Closes a trick. With verant false it takes the cards from the table: ncmes resets, the trick
     * is copied into ucartasm, and the winner collects the four cards in jugcar and leads next.
     * With verant true it only replays ucartasm with ujgan as the winner and changes no game
     * state. Both then play the sound and animate the cards toward the winner, ending in
     * finanimacion.
     */
    public void finbaza(tcarta[] cartas, boolean verant) {
        if (!verant) {
            ncmes = 0;
        }
        jgan = 0;
        if (!verant) {
            uordpri = ordpri;
        }
        for (int i = 0; i < 4; i++) {
            if (!verant) {
                ucartasm[i].valor = cartas[i].valor;
                ucartasm[i].palo = cartas[i].palo;
            }
            // jgan starts as a slot index: the highest ocartas rank in the palo led from slot 0
            // wins.
            if (ocartas[cartas[i].valor] > ocartas[cartas[jgan].valor] && cartas[i].palo == cartas[jgan].palo) {
                jgan = i;
            }
            if ((cartas[i].palo == 2 || (pqrompe && cartas[i].palo == 3 && cartas[i].valor == 12)) && !verant) {
                crotos = true;
            }
            if (vnombres || verant) {
                Tjmes[i].setVisibility(View.GONE);
            }
        }
        if (!verant) {
            // Converts the slot to a seat by adding the leader and wrapping. Example: leader 2 and
            // winning slot 3 give seat 1.
            jgan += ordpri;
            if (jgan >= 4) {
                jgan -= 4;
            }
        } else {
            jgan = ujgan;
        }
        if (!verant) {
            ujgan = jgan;
            for (int i = 0; i < 4; i++) {
                // nj grows by 4 per trick, up to 52 over a hand.
                jugcar[jgan][nj[jgan]] = cartas[i];
                nj[jgan] = nj[jgan] + 1;
            }
            ordpri = jgan;
        }
        pfinbaza = false;
        psonido(R.raw.baza);
        // Without animation the trick ends at once through finanimacion.
        if (!animacion) {
            finanimacion(verant);
            return;
        }
        double ajust;
        double dv;
        double vf;
        int numc;
        if (oland) {
            dv = solapar ? 1.0d : 2.0d;
            vf = 1.0d;
            numc = 2;
            ajust = 0.0d;
        } else {
            if (!marind && mospun) {
                ajust = (Height() - getStatusBarHeight()) * 0.069d;
                vf = 0.88d;
            } else {
                vf = 0.9490000000000001d;
                ajust = 0.0d;
            }
            dv = 0.5d;
            if (rombo4jug) {
                numc = 3;
            } else {
                numc = 4;
            }
        }
        // Height of one row of the table and current vertical position of the played cards
        double dc = (Height() - getStatusBarHeight()) * vf / (1.0d + numc);
        // vai is the top of the table row, matching dcarmes, so each card starts moving from where
        // it is drawn.
        double vai = dc * (numc - 1) + ajust + (dc - (altoc + cpad * 2)) / 2.0d;
        int[] doff = new int[4];
        pfinanimacion = true;
        TranslateAnimation[] manim = new TranslateAnimation[4];
        // Destination of the trick: towards the winning player's position
        double vaf;
        double vafy;
        if (oland) {
            // In landscape, the side seats send the trick off the left or right edge at 75%
            // height; seat 0 sends it below the bottom edge, right of centre, and seat 2 above the
            // top, left of centre.
            if (jgan != 0 && jgan != 2) {
                vafy = (Height() - getStatusBarHeight() - altoc - cpad * 2) * 0.75d;
                if ((jgan == 1 && sentidoreloj) || (jgan == 3 && !sentidoreloj)) {
                    vaf = 0 - anchoc - cpad * 2;
                } else {
                    vaf = Width();
                }
            } else {
                if (jgan == 0) {
                    vaf = (Width() - anchoc - cpad * 2) * 0.67d + (anchoc + cpad * 2);
                } else {
                    vaf = (Width() - anchoc - cpad * 2) * 0.33d - anchoc - cpad * 2;
                }
                if (jgan == 0) {
                    vafy = Height() - getStatusBarHeight();
                } else {
                    vafy = 0 - altoc - cpad * 2;
                }
            }
        } else {
            // In portrait, cards leave to the left by default. In the diamond layout, seat 2 moves
            // to 85% of the width, and the right-hand seat and the user's seat go off the right
            // edge.
            vaf = 0 - anchoc - cpad * 2;
            if (rombo4jug) {
                if (jgan == 2) {
                    vaf = (Width() - anchoc) * 0.85d;
                } else if ((jgan == 1 && !sentidoreloj) || (jgan == 3 && sentidoreloj)) {
                    vaf = Width();
                } else if (jgan == hjug) {
                    vaf = Width();
                }
            }
            // Vertically, the trick goes to the winner's band. For the user it goes to the user's
            // band, or off the bottom in the diamond layout, and seat 2 in the diamond layout
            // sends it off the top.
            if (jgan == hjug) {
                if (!rombo4jug) {
                    vafy = ajust + dc * numc + (dc - (altoc + cpad * 2)) / 2.0d;
                } else {
                    vafy = Height() - getStatusBarHeight();
                }
            } else {
                int ojugp = jgan;
                if (rombo4jug) {
                    if (jgan == 2) {
                        ojugp = 1;
                    } else {
                        ojugp = 2;
                    }
                } else if (!sentidoreloj) {
                    if (jgan == 1) {
                        ojugp = 3;
                    } else if (jgan == 3) {
                        ojugp = 1;
                    }
                }
                if (ojugp != 1 || !rombo4jug) {
                    vafy = ajust + dc * (ojugp - 1) + (dc - (altoc + cpad * 2)) / 2.0d;
                } else {
                    vafy = 0 - altoc - cpad * 2;
                }
            }
        }
        // Left margin of the row of played cards, negative when they do not fit
        double inicx = (Width() - ((anchoc + (cpad * 2)) * 4 + Math.round(cpad * dv * 3.0d))) / 2.0d;
        // doff repeats dcarmes' x positions for four cards: fixed steps when inicx is positive,
        // and an even spread over the width otherwise.
        for (int i = 0; i < 4; i++) {
            if (inicx > 0.0d) {
                doff[i] = (int) Math.round(inicx + i * Math.round(anchoc + cpad * (dv + 2.0d)));
            } else {
                doff[i] = Math.round((Width() - anchoc - cpad * 2) * i / 3);
            }
            // Each translation runs from the card's own slot to the shared target over vel/3 ms,
            // for example 333 ms at vel 1000.
            manim[i] = new TranslateAnimation(0.0f, (float) (vaf - doff[i]), 0.0f, (float) (vafy - vai));
            manim[i].setInterpolator(new LinearInterpolator());
            manim[i].setRepeatCount(0);
            manim[i].setDuration(vel / 3);
        }
        // All four animations have the same duration, so the listener on the last one hides every
        // table view once and calls finanimacion.
        manim[3].setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                for (int xx = 0; xx < 4; xx++) {
                    Icartasm[xx].setAnimation(null);
                    Icartasm[xx].setVisibility(View.GONE);
                }
                finanimacion(verant);
            }
        });
        for (int i = 0; i < 4; i++) {
            Icartasm[i].bringToFront();
        }
        Imover.bringToFront();
        RelativeLayout layout = findViewById(R.id.LayoutP);
        layout.requestLayout();
        layout.invalidate();
        for (int g = 0; g < 4; g++) {
            Icartasm[g].startAnimation(manim[g]);
        }
    }

    /**
     * Marks that an automatic step is pending; most Runnables posted on HandlerOrd run only while
     * this holds.
     */
    protected void pausa() {
        pausado = true;
    }

    /**
     * Resumes play. It refreshes the hand score, then picks the next seat: the leader for an empty
     * table, or the seat after ojug. If every hand is empty the hand ends; on the user's turn, or
     * any turn online, it only highlights the user and waits; a computer seat plays through
     * ordenador.
     */
    protected void continua() {
        pausado = false;
        puntos(mospun);
        int sigjug;
        if (ncmes == 0) {
            sigjug = ordpri;
        } else {
            sigjug = ojug + 1;
            if (sigjug == 4) {
                sigjug = 0;
            }
        }
        boolean sincartas = true;
        for (int i = 0; i < 4; i++) {
            if (ncj[i] != 0) {
                sincartas = false;
            }
        }
        if (sincartas) {
            finalmano();
        } else if (online || sigjug == hjug) {
            selactjug(hjug, ojug);
            if (demostracion) {
                JugDemo(vel * 2);
            }
        } else {
            ordenador(sigjug, vel);
        }
    }

    // Returns 0 when the card may be played, otherwise the code of the rule it breaks
    public int cartavalida(int pjugador, int pnum) {
        // First lead of the hand must be the two of clubs
        if (p2trebol && ncj[pjugador] == 13 && ordpri == pjugador && (cartasjug[pjugador][pnum].palo != 4 || cartasjug[pjugador][pnum].valor != 2)) {
            return 4;
        }
        // No point cards on the first trick while other cards are held
        if (ncj[pjugador] == 13 && pcartasneg) {
            // Code 2 applies only while the hand still has 13 cards and holds something other than
            // point cards. A hand made only of palo 2 cards and palo 3 valor 12 may play them.
            boolean tieneotras = false;
            for (int i = 0; i < ncj[pjugador]; i++) {
                if (cartasjug[pjugador][i].palo != 2 && (cartasjug[pjugador][i].palo != 3 || cartasjug[pjugador][i].valor != 12)) {
                    tieneotras = true;
                }
            }
            if (tieneotras && (cartasjug[pjugador][pnum].palo == 2 || (cartasjug[pjugador][pnum].palo == 3 && cartasjug[pjugador][pnum].valor == 12))) {
                return 2;
            }
        }
        // For a lead, any card is accepted once crotos is set. Otherwise palo 2 is refused (3)
        // while another lead exists, and with pecharqcor so is palo 3 valor 12 (5); in that mode
        // that card no longer counts as another lead.
        if (ncmes == 0) {
            if (crotos) {
                return 0;
            }
            boolean puedeotra = false;
            for (int i = 0; i < ncj[pjugador]; i++) {
                if (cartasjug[pjugador][i].palo != 2 && (cartasjug[pjugador][i].palo != 3 || cartasjug[pjugador][i].valor != 12 || !pecharqcor)) {
                    puedeotra = true;
                }
            }
            if (puedeotra && cartasjug[pjugador][pnum].palo == 2) {
                return 3;
            }
            if (puedeotra && pecharqcor && cartasjug[pjugador][pnum].palo == 3 && cartasjug[pjugador][pnum].valor == 12) {
                return 5;
            }
            return 0;
        }
        // Must follow the suit led when possible
        boolean mispadr = false;
        // When following, a hand holding the led palo (cartasm[0]) must play it, and refusal is
        // code 1; otherwise any card is accepted.
        for (int i = 0; i < ncj[pjugador]; i++) {
            if (cartasjug[pjugador][i].palo == cartasm[0].palo) {
                mispadr = true;
            }
        }
        if (mispadr && cartasjug[pjugador][pnum].palo != cartasm[0].palo) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed. Input is ignored for multi-touch, during the start-up delay and
        // in demo mode.
        if (event.getPointerCount() > 1 || pnuevo || demostracion) return true;

        // A background touch-down closes the scoreboard; the double-tap sort below also repaints
        // the selection frames.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.LayoutP) {
            if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE) ocultamarc();
            if (event.getEventTime() - antt < 300) { //ordena cartas al clikar muy rápido
                ordcars();
                dcarjug(false);
                for (int i=0; i<ncj[hjug]; ++i) {
                    if (sels[hjug][i]) setBackgroundColor(Bcartas[i],Color.BLUE);
                    else setBackgroundEmpty(Bcartas[i]);
                }
            }
            antt = event.getEventTime();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && mov !=-1) {
            if (mov >= 0) {
                // Drag threshold: 3% of the x dpi, at least 3 pixels. Example: xdpi 420 gives 13
                // pixels.
                float radioa = getResources().getDisplayMetrics().xdpi;
                int tolerancia = (int) (0.03 * radioa + 1);  //al menos 3 píxeles
                if (tolerancia<3) tolerancia=3;

                if (!movida && (Math.abs(event.getX() - antx) > tolerancia
                        || Math.abs(event.getY() - anty) > tolerancia)) {
                    // Once the threshold is crossed, the card and its frame are hidden and Imover
                    // takes their place and follows the finger.
                    Imover.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    Bcartas[mov].setVisibility(View.GONE);
                    movida=true;
                }
                // The dragged position moves by the change since the previous event, so the
                // starting offset between finger and card is kept.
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
            // Only views whose id is a slot of the user's hand start a card touch; any other
            // touch-down resets mov.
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

                // Repeats dcarjug's geometry so that posivx holds each slot's left edge as it is
                // when the touch starts.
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

                int espacio=(int)((Width()-marizq-2*cpad-cpad*coef*(ncj[hjug]-1)-(anchoc+2.0*cpad)*ncj[hjug])/(ncj[hjug]+1));

                for (int i=0; i<ncj[hjug]; ++i) {
                    if (espacio>0) posivx[i]=cpad+(int)((Width()-((anchoc+2*cpad)*ncj[hjug]+cpad*coef*(ncj[hjug]-1)))/2.0+(int)(anchoc+cpad*(coef+2))*i);
                    else  {
                        posivx[i]=cpad+(int)(marizq/2.0+i*(Width()-marizq-anchoc-2*cpad)/(ncj[hjug]-1));
                    }
                }
                // The sentinel closes the interval of the last slot during reordering.
                posivx[ncj[hjug]]=Width();
                // posy starts at the top of the row, and oposy keeps that value to judge where the
                // card is dropped.
                posy=oposy=(int)(coef2+(Height()-getStatusBarHeight())*alt/(ml+1)*ml+((Height()-getStatusBarHeight())*alt/(ml+1)-(altoc+cpad*2))/2.0);
                posx=posivx[mov];

                // Imover uses MATRIX scaling, so the card image is scaled here by anchoc/225 and
                // altoc/313 before being shown.
                Bitmap image = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(cartasjug[hjug][mov].getbitmapname(), "drawable", getPackageName()));
                Paint paint = new Paint();
                int flags = Paint.FILTER_BITMAP_FLAG;
                paint.setFlags(flags);
                Matrix matrix = new Matrix();
                matrix.postScale((float) (anchoc/225.0), (float) (altoc/313.0));
                Bitmap resizedBitmap = Bitmap.createBitmap(anchoc, altoc, image.getConfig());
                Canvas can = new Canvas(resizedBitmap);
                can.drawBitmap(image, matrix, paint);
                Imover.setImageBitmap(resizedBitmap);

                // A new touch removes the recommendation highlight.
                if (rcar!=-1) {     //Desselecciona la anterior
                    if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],Color.BLUE);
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

                    // A drop can play the card only on the user's turn. In landscape, ma keeps the
                    // side columns out of the target area.
                    if (!pausado) {
                        double alt;
                        int ml=3;
                        double coef2=0;
                        int ma=0;

                        if (oland) {
                            alt=1;
                            ml=2;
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
                            // The card is played through the normal click path, so JugClick still
                            // validates it.
                            v.performClick();
                            return true;
                        }
                    }

                    int npos=-1;
                    // Reordering needs the card to be released no higher than one card height
                    // above the row. npos is the slot whose interval contains posx, or 0 when the
                    // card is left of the first slot.
                    if (posy>oposy-altoc)
                        for(int t = 0; t<ncj[hjug]; ++t)
                            if ((posx>posivx[t] && posx<posivx[t+1] && t!=mov-1) || (t==0&&posx<posivx[t])) npos=t;   //nueva posición en la mano

                    if (npos!=-1 && npos!=mov) {
                        intercambio=true;

                        tcarta ac=cartasjug[hjug][mov];
                        boolean aset=sels[hjug][mov];

                        // Example: card 5 dropped between the left edges of slots 2 and 3 gives
                        // npos 2, which is raised to 3. Cards 3 and 4 shift right, and the dragged
                        // card lands in slot 3.
                        if (npos<mov) {
                            if (!(posx<posivx[npos])) ++npos;
                            for(int t=mov; t>npos; --t) {    //drcha a izq
                                cartasjug[hjug][t]=cartasjug[hjug][t-1];
                                sels[hjug][t]=sels[hjug][t-1];
                            }
                        } else if (npos>mov) {
                            // Moving a card right shifts the cards in between one slot left.
                            for(int t=mov; t<npos; ++t) {     //izq a drcha
                                cartasjug[hjug][t]=cartasjug[hjug][t+1];
                                sels[hjug][t]=sels[hjug][t+1];
                            }
                        } else npos=-1;

                        if (npos!=-1) {
                            cartasjug[hjug][npos]=ac;
                            sels[hjug][npos]=aset;
                            dcarjug(false);

                            // Frames are repainted because the selections moved with their cards.
                            for (int t=0; t<ncj[hjug]; ++t) {
                                if (sels[hjug][t]) setBackgroundColor(Bcartas[t],Color.BLUE);
                                else setBackgroundEmpty(Bcartas[t]);
                            }
                        }
                    }
                }
                mov=-1;
            }
            // With no drag and no reorder, a hold longer than 700 ms is a long click and anything
            // shorter a normal click.
            if (!intercambio && !movida) {
                if (event.getEventTime() - antt > 700) v.performLongClick();
                else {
                    v.performClick();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Sorts the user's hand by palo order, then by ocartas rank, moving the selection flags with
     * their cards.
     */
    public void ordcars() {
        int orden1[]={0,4,2,3,1};  //trébol, corazón, pica, diamante
        boolean h=false, s=false, d=false, c=false;

        // Without baraja4c the palo order changes when palos are missing. Example: a hand without
        // palo 2 but with palos 1, 3 and 4 sorts palo 4 first, then palo 1, then palo 3.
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
            if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],Color.BLUE);
            else setBackgroundEmpty(Bcartas[rcar]);
            rcar=-1;
        }

        // Exchange sort over slots: each slot i ends up with the lowest remaining card by (orden1
        // of its palo, rank).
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

    /**
     * Handles a click on the user's slot carta and returns whether it did something. During a
     * replay any click ends the replay. In the passing phase it toggles the card's selection;
     * otherwise a valid card is played, and an invalid one shows the reason for the refusal.
     */
    public boolean JugClick(int carta) {

        // A click during a replay cancels the pending replay callback and restores the current
        // table, unless the animation is still running.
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

        // Acts only on the user's turn with no animation running.
        if (!pausado && !pfinanimacion) {
            if (pasar && jpasa!=-1 && !pnopasar) {
                int spasar=0;
                for (int i=0; i<ncj[hjug]; ++i) if (sels[hjug][i]) ++spasar;
                // A selected card can always be released; a new one can be selected only while
                // fewer than three are selected.
                if (sels[hjug][carta] || spasar!=3) {
                    sels[hjug][carta]=!sels[hjug][carta];
                    psonido(R.raw.comb);
                    if (sels[hjug][carta]) setBackgroundColor(Bcartas[carta],Color.BLUE);
                    else setBackgroundEmpty(Bcartas[carta]);
                    return true;
                } else {
                    psonido(R.raw.error);
                    return false;
                }
            }

            // The code from cartavalida decides: 0 plays the card, and any other value shows a
            // message.
            int pint=cartavalida(hjug,carta);
            if (pint==0) {
                psonido(R.raw.echar);

                if (rcar!=-1) {
                    if (sels[hjug][rcar]) setBackgroundColor(Bcartas[rcar],Color.BLUE);
                    else setBackgroundEmpty(Bcartas[rcar]);
                    rcar=-1;
                }

                --ncj[hjug];
                cartasm[ncmes]=cartasjug[hjug][carta];
                ++ncmes;
                // Later cards shift left with their selection flags, and only the frames whose
                // state changed are repainted.
                for (int t=carta; t<ncj[hjug]; ++t) {
                    cartasjug[hjug][t]=cartasjug[hjug][t+1];
                    if (sels[hjug][t]!=sels[hjug][t+1]) {
                        sels[hjug][t]=sels[hjug][t+1];
                        if (sels[hjug][t]) setBackgroundColor(Bcartas[t],Color.BLUE);
                        else setBackgroundEmpty(Bcartas[t]);
                    }
                }
                // The freed last slot is cleared so that no leftover flag or frame remains.
                sels[hjug][ncj[hjug]]=false;
                setBackgroundEmpty(Bcartas[ncj[hjug]]);
                if (ordenar && !online) ordcars();

                dcarjug(true);
                dcarmes(cartasm,ncmes,false,-1);

                pausa();
                pfinbaza=true;

                int pausa1=0;
                // For an unfinished trick, ojug becomes the user; for a full trick, finbaza sets
                // the next leader instead.
                if (ncmes==4) {
                    if (animacion) pausa1=vel/2;
                    else pausa1 = (int) (vel / 1.5);
                } else ojug=hjug;

                // Same timing as fin: a partial trick continues at once, and a full one waits
                // before finbaza.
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
                if (pint==1) showToast(getString(R.string.nvpalo), Toast.LENGTH_SHORT);
                else if (pint==2) showToast(getString(R.string.nvneg), Toast.LENGTH_SHORT);
                else if (pint==3) showToast(getString(R.string.nvcor), Toast.LENGTH_SHORT);
                else if (pint==4) showToast(getString(R.string.n2trebol), Toast.LENGTH_SHORT);
                else if (pint==5) showToast(getString(R.string.pecharqcor), Toast.LENGTH_SHORT);
                psonido(R.raw.error);
            }
        }
        return false;
    }

    /**
     * Starts play after a new game unless iniciar is set, as it is for a loaded game. The branches
     * are the same as in siguientemano, but the first computer move waits vel*2.
     */
    public void nuevo4(boolean iniciar) {
        if (!iniciar) {
            pausado=false;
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
            } else if (demostracion) JugDemo(vel*2);
        }
    }
    /**
     * Seat leading the current trick; finbaza makes each trick's winner lead the next.
     */
    int ordpri=0;
    /**
     * Seat that led the first trick of the hand; without p2trebol it advances one seat each hand.
     */
    int mordpri=0;
    /**
     * Rule: the seat holding palo 4 valor 2 leads first, and cartavalida forces that card with
     * code 4.
     */
    boolean p2trebol=false;

    /**
     * Static, so the values survive re-creating the activity. onCreate sets anuncioi to 2 after
     * showing an interstitial or to 1 when none is available, and salir returns it to the caller.
     */
    static int anuncioi=0;
    static boolean anunciof=false;

    /**
     * Number of hands recorded in puntuacionjug, at most maxpart.
     */
    int npartidas=0;

    /**
     * New game: clears the history, deals (drawing only when not loading a save) and picks the
     * first leader. After 500 ms it hides the black overlay and starts play through nuevo4, and
     * pnuevo blocks input until then.
     */
    public void nuevo(boolean cargarpartida)
    {
     npartidas=0;
     nuevo3(!cargarpartida);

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
         // Without p2trebol, the first leader is a random seat, 0-3.
         mordpri = (int) (Math.random() * 4);
         ordpri = mordpri;
     }
        pnuevo=true;
        HandlerI.postDelayed(new Runnable() {
            public void run() {
                                    // The flag check skips the start when pnuevo was cleared
                                    // meanwhile.
                                    if (pnuevo == true) {
                                        pnuevo = false;
                                        nuevo4(cargarpartida);
                                       findViewById(R.id.blackLayout).setVisibility(View.GONE);
                                    }
                            }
                        }, 500);

    }

/**
 * Demo move: recomienda marks a card, or three cards to pass. After tiempo ms the demo presses the
 * pass button or plays the marked card.
 */
private void JugDemo(int tiempo)
{
        recomienda();

        HandlerOrd.postDelayed(new Runnable() {
           public void run() {
               // Stops if demo mode ended meanwhile.
               if (demostracion == false) return;

               // While cards are to be passed, recomienda has chosen three and the demo passes them.
               if (pasar&&jpasa!=-1&&!pnopasar) findViewById(R.id.buttonPasar).performClick();
               else Activity1.this.JugClick(rcar);
           }
       }, tiempo);
}

/**
 * Closing the scoreboard also moves the game on: a finished match leaves the screen, and when
 * every hand is empty the next hand starts.
 */
private void ocultamarc()
{
    findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
    boolean fin=false;
    if(npartidas>0){

            for (int j = 0; j < 4; j++)
                if (puntuacionjug[j][npartidas-1] >= pungana)
                    fin = true;
    }

    if(fin) {

                salir();
    }
    else {
        fin=true;
        for(int i=0;i<4;i++)
          if(ncj[i]>0)fin=false;

        if(fin)
        {
            siguientemano();
        }

     }
}



/**
 * Shows the scoreboard above everything and, after layout, scrolls toward the latest rows.
 */
private void vermarcador(RelativeLayout rl)
{
    findViewById(R.id.ScrollMarc).setElevation(10);
    findViewById(R.id.ScrollMarc).setVisibility(View.VISIBLE);
    findViewById(R.id.ScrollMarc).bringToFront();
    rl.requestLayout();
    rl.invalidate();

    final ScrollView sv=findViewById(R.id.ScrollMarc);
    sv.post(new Runnable() {
        public void run() {
            // Example: 10 hands, max(width, usable height) 2000 and target 100 (pungana/5 = 20)
            // give 11*2000/20 = 1100, minus the height and the status bar height. A negative
            // result scrolls to the top.
            int param=((npartidas+1)*(Math.max(Width(),Height()-getStatusBarHeight()))/(pungana/5))-Height()-getStatusBarHeight();
            if(param<0)param=0;
                sv.scrollTo(0,param);
            }});


}



    /**
     * Draws bmp2 over bmp1, each scaled to fill anchoc x altoc; onCreate uses it to put the
     * pattern on the card back.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        float escalax=(float)(anchoc*1.0/(bmp1.getWidth()*1.0));
        float escalay=(float)(altoc*1.0/(bmp1.getHeight()*1.0));

        matrix.postScale(escalax, escalay);

        Matrix matrix1 = new Matrix();
        escalax=(float)(anchoc*1.0/(bmp2.getWidth()*1.0));
        escalay=(float)(altoc*1.0/(bmp2.getHeight()*1.0));
        matrix1.postScale(escalax, escalay);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix, paint);
        canvas.drawBitmap(bmp2, matrix1, paint);
        return bmOverlay;
    }

    /**
     * Keeps the interstitial state and whether the black overlay is visible across re-creation;
     * onCreate reads these values back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putInt("anuncioi",anuncioi);
        savedInstanceState.putBoolean("anunciof",anunciof);
        RelativeLayout  relativeLayout=(RelativeLayout ) this.findViewById(R.id.blackLayout);
        savedInstanceState.putInt("Black",relativeLayout.getVisibility());
    }

//	onCreate

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen: sounds, interstitial handling, rule and name settings, card size from
        // the screen size, table colour, text sizes and margins, and every card and label view. It
        // then starts a new game, loads a save, or leaves the loading to onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        HandlerOrd=new Handler();
        HandlerI=new Handler();
        int i,j,n,ctm=0,Rootncartas;

        SharedPreferences prefs = getSharedPreferences("Corazones", MODE_PRIVATE);
        Bundle extra=getIntent().getExtras();

        soundLoaded=false;
        AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // At most three sounds play at once.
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

        // Saved instance state takes priority over the intent extras.
        if(savedInstanceState!=null){
            anuncioi=savedInstanceState.getInt("anuncioi",0);
            anunciof=savedInstanceState.getBoolean("anunciof",false);
        } else {
            anuncioi=extra.getInt("Anuncioi",0);
            anunciof=extra.getBoolean("Anunciof",false);
        }
        Depuracion("mllad1:"+anuncioi+" "+anunciof);
        // On a first open, the first available of interstitial, interstitial4 and interstitial2 is
        // shown and anuncioi becomes 2. If none is available, anuncioi becomes 1 and the black
        // overlay is removed at once.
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
                // After re-creation, a black overlay that was visible is removed 500 ms later.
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
        // solapar, the card size and rombo4jug come from settings. Rootncartas is the ncartas
        // value that graba stores under the "Root" prefix, so a non-zero value means an autosave
        // exists.
        solapar=prefs.getBoolean("solapar",true);
        String sTcarta=prefs.getString("TCarta","Auto");
        rombo4jug=prefs.getBoolean("rombo4jug",true);
        Rootncartas=prefs.getInt("Rootncartas",0);

        boolean Cargar=extra.getBoolean("Cargar",false);
        demostracion=extra.getBoolean("Demo",false);
        // Names come from the autosave, from the manual save when loading, or otherwise from the
        // options. Only a new game reads the rule settings here, since carga overwrites them for
        // loaded games.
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
            // Level option 2 becomes 17. Option 3 gives the user -1 and each other seat a random
            // level: 0 or 1 with 2/3 probability in total, and otherwise one of 4, 7, 17, 14, 15,
            // 18 or 10.
            for(i=0;i<4;i++) {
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

        // Settings must be loaded before sizing, because marind and mospun change the share of the
        // height that the bands get.
        cargaconf();

        //calculo Tamaño Cartas
        double nfilas,fact=1;
        // Portrait uses 3 or 4 seat bands and 88% or 94.9% of the height; landscape uses 2 bands
        // and the full height.
        if(Width()<Height()){
            oland=false;
            nfilas=(rombo4jug)?3:4;
            fact=(!marind && mospun)?0.88:0.949;
        }
        else {
            oland=true;
            nfilas=2;
        }


        // An explicit percentage scales the card height obtained from the band height divided by
        // 1.1. In landscape without solapar, a width-based height is used instead when it is
        // smaller.
        if(!sTcarta.equals("Auto") && !sTcarta.equals("Original")) {
            //Comprobar si cabe
            IntTcarta=Integer.parseInt(sTcarta);
            if(Width() / 16.443749999999998*IntTcarta/100.0 /225*313< (Height()-getStatusBarHeight())*fact / ((nfilas+1.0)*1.1) *IntTcarta/100.0 && oland && !solapar) {
                altoc = (int) (Width() / 16.443749999999998*IntTcarta/100.0 /225*313) ;
            }
            else {
                altoc = (int)((Height() - getStatusBarHeight())*fact / ((nfilas+1.0)*1.1)*IntTcarta/100.0);
            }
        }
        else {
            if(Width() / 16.8046875 /225*313< (Height()-getStatusBarHeight())*fact / ((nfilas+1.0)*1.2) && oland && !solapar) {
                altoc = (int) (Width() / 16.8046875 /225*313);
            }
            else {
                // Auto and Original use the band height divided by 1.2. Example: a usable height
                // of 2000 in portrait with the diamond layout and fact 0.949 gives
                // 2000*0.949/(4*1.2) = 395.
                altoc = (int) ((Height() - getStatusBarHeight())*fact/((nfilas + 1.0) *1.2));
            }
        }
        // Example: width 1080 and usable height 1950 give max(972, 1950)/36 = 54.
        TSize=(int)Math.max(Width()*0.9, Height()-getStatusBarHeight())/36;
        TSize3=TSize;
        TEsc=(Height()-getStatusBarHeight())*0.0021;
        //Ajuste para pantallas apaisadas poco anchas
        if(oland) {
            // Narrow landscape screens shrink text and cards: an aspect ratio below 1.42 to 88%,
            // and below 1.45 to 97%.
            if(Width() * 1.0 / Height() < 1.42) {
                TSize*=0.88;
                altoc=(int)Math.round(altoc*0.88);
            } else if(Width() * 1.0 / Height() < 1.45) {
                TSize*=0.97;
                altoc=(int)Math.round(altoc*0.97);
            }
        }

        // Original never exceeds a card height of 313 pixels.
        if(sTcarta.equals("Original") && altoc>313)altoc=313;
        // The width follows the 225:313 ratio and cpad is 3.5% of the height; the height is then
        // recomputed from the integer width so both keep the ratio. Example: 395 gives anchoc 283,
        // cpad 13 and altoc 393.
        anchoc=altoc*225/313;
        cpad=(int)(altoc*0.035);
        altoc=anchoc*313/225;
        // Card back chosen by cdorso; 0 or any other value gives the default.
        i=R.drawable.borig;
        if(cdorso==1) i=R.drawable.brojo;
        else if(cdorso==2) i=R.drawable.bazul;
        else if(cdorso==3) i=R.drawable.bverde;
        else if(cdorso==4) i=R.drawable.bverde2;
        else if(cdorso==5) i=R.drawable.bvioleta;
        else if(cdorso==6) i=R.drawable.bpistacho;
        // Unless disabled, a pattern chosen by card height (up to 100, below 150, or larger) is
        // drawn over the back; otherwise the plain back is only scaled.
        if(!nofiligrana){
            if(altoc<=100) rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib100));
            else if(altoc<150) rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib150));
            else rback=overlay(BitmapFactory.decodeResource(getResources(), i),BitmapFactory.decodeResource(getResources(), R.drawable.bdib));
        } else {
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), i);
            Matrix matrix = new Matrix();
            matrix.postScale((float)(anchoc*1.0/bitmapOrg.getWidth()), (float)(altoc*1.0/bitmapOrg.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            rback = Bitmap.createBitmap(anchoc, altoc, bitmapOrg.getConfig());
            Canvas canvas = new Canvas(rback);
            canvas.drawBitmap(bitmapOrg, matrix, paint);
        }

        RelativeLayout rl=findViewById(R.id.LayoutP);
        // Table colour chosen by ctapete, teal for 0 or any unknown value.
        if(ctapete==1) color=Color.rgb(190, 190, 190);
        else if(ctapete==2) color=Color.rgb(35, 67, 118);
        else if(ctapete==3) color=Color.rgb(55, 100, 67);
        else if(ctapete==4) color=Color.rgb(90, 28, 49);
        else if(ctapete==5) color=Color.rgb(92, 34, 33);
        else color=Color.rgb(0, 128, 128);//Teal
        rl.setBackgroundColor(color);
        registerForContextMenu(rl);
        // n is reused as the text colour: black with cmarcador 1 and white otherwise.
        if(cmarcador==1) n=Color.rgb(0, 0, 0);
        else n=Color.rgb(255, 255, 255);
        ((TextView)findViewById(R.id.textViewMarc)).setTextColor(n);
        ((TextView)findViewById(R.id.textViewPartida)).setTextColor(n);
        ((TextView)findViewById(R.id.textPartida)).setTextColor(n);
        ((TextView)findViewById(R.id.textMano)).setTextColor(n);

        //tamaño texto si no cabe en anchura
        double textSize=1,textMargin=0;
        // In landscape, the score texts shrink to 87% when a 13-card row with gaps does not fit
        // beside the side margins.
        if(oland && solapar)textMargin=2.0*(anchoc+3*cpad);
        if(((Width()-textMargin-2*cpad-0.5*cpad*12.0-(2.0*cpad+anchoc)*13.0))<=0 && oland)//Acortar Texto
            textSize=0.87;
        //marcadores laterales
        int altoLayP=Height()-getStatusBarHeight(),tmargin;
        // tmargin centres a block of four text lines in the usable height; the landscape pass
        // button is placed from it.
        tmargin=(int) ((altoLayP-TSize*1.375*4.0-TEsc*15.0)/2.0);

        // Side margin in landscape: the wider of a card plus 5 cpad and 11% of the width.
        double mlaterales=Math.max(anchoc+cpad*5,Width()*0.11);
        int mHmas3=(int)(((Height() - getStatusBarHeight())*fact / 3.0-(altoc+cpad*2.0))/2.0+(altoc+cpad*2)+15.0*TEsc);

        i=(int)(15.0*TEsc);
        int tmargin4=(int)(TEsc*8.0);
        //marcador y numero partida arriba O abajo
        RelativeLayout.LayoutParams rllpm;
        rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.textViewMarc).getLayoutParams();
        // The hand points sit at the top right, or in landscape at mHmas3 from the top beside the
        // right margin.
        if(oland && mospun)rllpm.setMargins(0,mHmas3,(int) mlaterales,0);
        else rllpm.setMargins(0,tmargin4,i,0);
        rllpm =(RelativeLayout.LayoutParams) findViewById(R.id.textPartida).getLayoutParams();
        // Without marind the heading sits above the totals text; with it, the heading sits alone
        // at the bottom.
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
        rllpm.setMargins(0,(int)(TSize3/1.5),TSize3*2,0);
        findViewById(R.id.tableMarc).setLayoutParams(rllpm);

        RelativeLayout.LayoutParams RLLP;
        // Offline, the menu button is shown; in landscape it is placed beside the right column,
        // level with the user's row.
        if(!online) {
            if (oland) {
                BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getHeight();
                RLLP = (RelativeLayout.LayoutParams) findViewById(R.id.imenu).getLayoutParams();
                RLLP.setMargins(0, 0, (int) Math.max(anchoc + 2 * cpad, Width() * 0.085), (int) (Height() - getStatusBarHeight() - ((Height() - getStatusBarHeight()) * fact /(nfilas + 1.0) * nfilas + ((Height() - getStatusBarHeight()) * fact / (nfilas + 1.0) - (altoc + cpad*2.0)) / 2.0 - cpad*2.0)));
            }
            findViewById(R.id.imenu).setVisibility(View.VISIBLE);
        }
        // Each seat gets a name label, whose id 1000 opens the scoreboard on click, and each other
        // seat also gets 13 face-down card views. ctm keeps the longest of the other seats' names
        // to size the pass button.
        for(i=0;i<4;i++){
            gtjug[i]=false;
            Tjug[i]=new TextView(this);
            rl.addView(Tjug[i]);
            Tjug[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjug[i].setTypeface(Typeface.DEFAULT_BOLD);
            Tjug[i].setTextColor(n);
            Tjug[i].setText(nombre(i));
            Tjug[i].setOnClickListener(this);
            Tjug[i].setId(1000);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((float)(TSize3/3.8));
            Tjug[i].setBackground(gd);
            Tjug[i].setPadding((int)(TSize3/7.0),0,TSize3/7,0);
            if(i!=hjug) {
                for (j = 0; j < 13; j++) {
                    Icartas[i][j] = new ImageView(this);
                    Icartas[i][j].setVisibility(View.GONE);
                    rl.addView(Icartas[i][j]);
                    Icartas[i][j].getLayoutParams().width = anchoc + 2 * cpad;
                    Icartas[i][j].getLayoutParams().height = altoc + 2 * cpad;
                }
                ctm=Math.max(ctm,nombre(i).length());
            }

            Tjmes[i]=new TextView(this);
            Tjmes[i].setVisibility(View.GONE);
            rl.addView(Tjmes[i]);
            Tjmes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize3*0.6));
            Tjmes[i].setTypeface(Typeface.DEFAULT_BOLD);
            gd=new GradientDrawable();
            gd.setCornerRadius((float)(TSize3/3.8));
            Tjmes[i].setBackground(gd);
            Tjmes[i].setPadding((int)(TSize3/7.0),0,TSize3/7,0);
        }

        //borde linea final
        for(j = 0; j < 13 ; j++) {
            Bcartas[j]=new ImageView(this);
            rl.addView(Bcartas[j]);
            Bcartas[j].getLayoutParams().width=anchoc+2*cpad;
            Bcartas[j].getLayoutParams().height=altoc+2*cpad;
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((float)(altoc/18.0));
            Bcartas[j].setBackground(gd);
            setBackgroundEmpty(Bcartas[j]);

            Icartas[hjug][j]=new ImageView(this);
            Icartas[hjug][j].setVisibility(View.GONE);
            rl.addView(Icartas[hjug][j]);
            Icartas[hjug][j].getLayoutParams().width=anchoc;
            Icartas[hjug][j].getLayoutParams().height=altoc;
            Icartas[hjug][j].setOnTouchListener(this);
            Icartas[hjug][j].setOnClickListener(this);
            Icartas[hjug][j].setId(j);
        }
        // Background touches drive the double-tap sort and close the scoreboard.
        findViewById(R.id.LayoutP).setOnTouchListener(this);

        // The card objects are created once here; barajar and carga only change their fields.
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

        // Imover is added last, so it starts above every other view.
        rl.addView(Imover=new ImageView(this));
        Imover.getLayoutParams().width=anchoc;
        Imover.getLayoutParams().height=altoc;
        Imover.setScaleType(ImageView.ScaleType.MATRIX);
        Imover.setVisibility(View.GONE);
        // With an offline autosave, loading waits for onResume. Otherwise a new game starts now,
        // and a requested manual load restores on top of it and clears its marker so it is loaded
        // only once.
        if(Rootncartas!=0 && !online)
            cargar=true;
        else{
            rcar=-1;
            nuevo(Cargar);
            if (Cargar) {
                carga("");
                SharedPreferences.Editor editorL = prefs.edit();
                editorL.putInt("ncartas", 0);
                editorL.commit();
            }

            cargar=false;
            if(demostracion && ordpri==hjug)
                JugDemo(vel*2);//Demostracion
        }
        salir=false;

        //boton pasar
        RelativeLayout.LayoutParams rllpb= (RelativeLayout.LayoutParams) findViewById(R.id.buttonPasar).getLayoutParams();
        // Pass button: bottom right in portrait and beside the right column in landscape. Its
        // width grows with the longest name.
        if(!oland) rllpb.setMargins(0, 0, (int)(Width()*0.1), tmargin4);
        else rllpb.setMargins(0, 0, (int)mlaterales, (int)(Height()-getStatusBarHeight()-tmargin-TSize*1.3755*2.0-TEsc*10.0));
        ((Button)findViewById(R.id.buttonPasar)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.65));
        findViewById(R.id.buttonPasar).getLayoutParams().height=(int)(TSize*1.375);
        findViewById(R.id.buttonPasar).getLayoutParams().width=(int)(TSize*(7+ctm*0.52));
        // The menu button closes the scoreboard if it is shown, and otherwise opens the context
        // menu.
        findViewById(R.id.imenu).setOnClickListener(new View.OnClickListener() {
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
        // Tapping the score texts opens the scoreboard only on the user's turn, with no replay or
        // animation running.
        findViewById(R.id.textPartida).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(npartidas>0 && !pausado && pausado2==0 && !pfinanimacion)vermarcador(rl);
            }
        });
        findViewById(R.id.textViewPartida).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(npartidas>0 && !pausado && pausado2==0 && !pfinanimacion)vermarcador(rl);
            }
        });

        // Pass button: requires exactly three selected cards. The computer seats pick theirs with
        // selpasar, each seat's three cards are collected, and then they are written into the
        // selected slots of the receiving seat.
        findViewById(R.id.buttonPasar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!pnuevo){
                    findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
                    if(pasar && jpasa!=-1 && !pnopasar) {
                        int i,j,k,l,n;
                        for(k=0,n=0;k<ncj[hjug];k++)
                            if(sels[hjug][k])n++;
                        if(n==3) {
                            for (i = 0; i < 4; i++)//NO USUARIO
                                if (i != hjug) selpasar(i);
                            // aux[i] holds seat i's three cards in slot order, taken before any
                            // hand is changed.
                            tcarta aux[][] = new tcarta[4][3];
                            for (i = 0; i < 4; i++)
                                for (j = 0, k = 0; k < ncj[i]; k++)
                                    if (sels[i][k]) {
                                        aux[i][j] = cartasjug[i][k];
                                        j++;
                                    }
                            for (j = 0; j < ncj[hjug]; j++) {
                                // ordrec 0 first moves the user's selected cards to the right end,
                                // so the cards received appear there.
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
                                // Seat i's cards go to seat jpasa + i - hjug, wrapped. With hjug 0
                                // and jpasa 1 that is 0→1, 1→2, 2→3 and 3→0; jpasa 3 sends each
                                // hand to the previous seat.
                                j = jpasa + i - hjug;
                                if (j >= 4) j -= 4;
                                for (k = 0, l = 0; k < ncj[i]; k++)
                                    if (sels[j][k]) {
                                        cartasjug[j][k] = aux[i][l];
                                        l++;
                                    }
                            }
                            // The leader is recomputed because passing may have moved palo 4 valor
                            // 2.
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
                            // The slots still flagged hold the received cards: they flash cyan for
                            // vel ms, and their flags are cleared.
                            for (j = 0; j < ncj[hjug]; j++) {
                                if (sels[hjug][j]) {

                                    sels[hjug][j] = false;
                                    setBackgroundColor(Bcartas[j], Color.CYAN);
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
                            // Ends the passing phase and gives the first turn to the leader.
                            pasar = false;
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
                                if(demostracion)JugDemo(vel*2);//Demostracion
                            }
                        } else psonido(R.raw.error);
                    }
                }
            }
        });

    }
  

  	// Selecciona las tres cartas que pasa el jugador jug segun su nivel
    protected void selpasar(int jug) {
        int i, b;
        int ncart = 0;
        
        // A strong hand (7 or more run cards per numgan) at levels 3, 8, 9, 10 or 12 and above
        // passes its lowest cards by ocartas rank that are not flagged in cact, topping up by
        // valor if needed.
        if ((numgan(jug) >= 7) && ((nivel[jug] == 3) || (nivel[jug] == 8) || (nivel[jug] == 9) || (nivel[jug]==10) || (nivel[jug] >= 12))) {
            //pasa las cartas de menor altura que no esten activas
            for (i = 1; i <= 13; i++) {
                for (b = 0; b < ncj[jug]; b++) {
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
        int picasinnovacion = 0;
        // Above level 1, palo 3 cards of rank 11 or more are picked, then palo 2 valor 1 while
        // fewer than three are picked. Levels 0 and 1 pick palo 3 valor 12 and palo 2 valor 1.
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
            // Then any valor 1, then palo 2 from valor 13 down, then any card from valor 13 down,
            // each only while fewer than three are picked.
            if ((cartasjug[jug][b].valor == 1) && (picasinnovacion < 3)){
                if (!sels[jug][b]) {
                    picasinnovacion++;
                    sels[jug][b] = true;
                }
            }
        }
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
        // Reads the display, sound, speed and sorting settings; demo mode then overrides speed,
        // animation and sound.
        SharedPreferences settings = getSharedPreferences("Corazones", MODE_PRIVATE);
        baraja4c=settings.getBoolean("baraja4C", true);
        sentidoreloj=settings.getBoolean("PSentidoreloj", true);
        
        sonido=settings.getBoolean("sonido", true);
        mospar=settings.getBoolean("mospar", true);
        mospun=settings.getBoolean("mospun", true);
        // The two reads differ only when no mospun value is stored. So marind defaults to true
        // when mospun was never saved, and to false once it has been.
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

        // Demo speed: vel 10 here, multiplied by 1.5 below to 15 ms.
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
        if (demostracion) {
            vel = (int) (vel * 1.5);
        }

        cmarcador=settings.getInt("cmarcador", 0);
        vnombres=settings.getBoolean("vnombres", false);
      
  }
    
    /**
     * Shows both the hand and the match score texts.
     */
    public void mostrarmarc(){
  	puntos(true);
  	partida(true);
  }


  // Funcion que carga la partida guardada para una key en concreto
    public void carga(String sjug) {

        // Restores a game saved by graba under the key prefix sjug ("" for the manual save, "Root"
        // for the autosave). It then redraws everything, rebuilds the scoreboard and restarts
        // whatever step was pending.
        int c, i, b, n, m;
        SharedPreferences settings = getSharedPreferences("Corazones", MODE_PRIVATE);
        // A stored ncartas of 0 means there is no save, and only a toast is shown.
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

            // The deck is restored first, so that hands, won cards and the table can point at the
            // same card objects by matching valor and palo.
            c = 0;
            do {
                carta[c].valor = settings.getInt(sjug + "cartavalor" + c, 0);
                carta[c].palo = settings.getInt(sjug + "cartapalo" + c, 0);
                c++;
            } while (c < 52);
            for (i = 0; i < 4; i++) {
                for (b = 0; b < npartidas; b++) {
                    puntuacionjug[i][b] = settings.getInt(sjug + i + "puntuacionjug" + b, 0);
                }
                nivel[i] = settings.getInt(sjug + "nivel" + i, 0);

                ncj[i] = settings.getInt(sjug + "ncj" + i, 0);
                for (c = 0; c < ncj[i]; c++) {
                    sels[i][c] = settings.getBoolean(sjug + i + "sels" + c, false);
                    int cvalor = settings.getInt(sjug + "carta" + i + "valor" + c, 0);
                    int cpalo = settings.getInt(sjug + "carta" + i + "palo" + c, 0);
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
            for (m = 0; m < ncmes; m++) {
                int cvalor = settings.getInt(sjug + "cartasmvalor" + m, 0);
                int cpalo = settings.getInt(sjug + "cartasmpalo" + m, 0);
                for (n = 0; n < 52; n++) {
                    if ((cpalo == carta[n].palo) && (cvalor == carta[n].valor)) {
                        cartasm[m] = carta[n];
                    }
                }
            }
            for (m = 0; m < 4; m++) {
                ucartasm[m].valor = settings.getInt(sjug + "ucartasmvalor" + m, 0);
                ucartasm[m].palo = settings.getInt(sjug + "ucartasmpalo" + m, 0);
            }

            // rcar was stored under "tirada".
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
                    setBackgroundColor(Bcartas[i], Color.BLUE); //(azul para las seleccionadas)
                }else{
                	setBackgroundEmpty(Bcartas[i]);
            	}
			}
			// The recommended card is highlighted again only on the user's turn.
			if ((rcar != -1) && (!pausado)) {
					setBackgroundColor(Bcartas[rcar], Color.YELLOW); //(amarillo para la carta en juego)
			}
		  	// Other seats are drawn first, then the user's hand after an optional sort, then the
		  	// table.
		  	for (i = 0; i <  4; i++) {
				if (i != hjug) {
					dcarord(i);
				}
        	}
        	RelativeLayout LayoutP=findViewById(R.id.LayoutP);
		    LayoutP.requestLayout();
		    LayoutP.invalidate();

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
		      TableLayout table=findViewById(R.id.tableMarc);
            table.removeAllViews();
            table.setPadding(TSize3 / 8, TSize3 / 8, TSize3 / 8, TSize3 / 8);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            // Rebuilds the whole scoreboard: a names row for p 0 and one row per hand, with the
            // lowest total of each row in green.
            for (int p = npartidas; p >= 0; p--) {
                TableRow row = new TableRow(this);
                puntminpart = 1000;
                if (p > 0) {
                    for (int jg = 0; jg < 4; jg++) {
                        if (puntuacionjug[jg][p - 1] < puntminpart) {   //se colorea en verde la menor puntuacion de esa partida
                            puntminpart = puntuacionjug[jg][p - 1];
                        }
                    }
                }
                int jg = 3;
                // Cells are inserted at index 0 while jg counts down from 3, so player 0 ends up
                // leftmost.
                do {
                    TextView txtView = new TextView(this);
                    txtView.setLayoutParams(params);
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (TSize3 * 0.705));
                    txtView.setPadding((int) (TSize3 / 1.5), 0, (int) (TSize3 / 1.5), 0);
                    txtView.setTypeface(Typeface.DEFAULT_BOLD);
                    txtView.setGravity(Gravity.CENTER);
                    if (p == 0) {
                        String s = nombre(jg);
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
                        txtView.setText(Integer.toString(puntuacionjug[jg][p - 1]));
                        if (puntuacionjug[jg][p - 1] <= puntminpart) {
                            txtView.setTextColor(Color.argb(0xff, 0x32, 0xcd, 0x32));
                        }
                    }
                    row.addView(txtView, 0);
                    jg--;
                } while (jg != -1);
                row.setPadding(TSize3 / 8, TSize3 / 8, TSize3 / 8, TSize3 / 8);
                table.addView(row, 0);
            }
        }

        //Si es nuevo juego
        if (pnuevo) {
            // A save made during the start-up delay restarts it: the autosave starts play through
            // nuevo4(false), while a manual save calls nuevo4(true), which starts nothing.
            HandlerI.postDelayed(new Runnable() {
                public void run() {
                    if (pnuevo) {
                        findViewById(R.id.blackLayout).setVisibility(View.GONE);
                        pnuevo = false;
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
        
            // For manual loads, or when the message was still pending, a toast shows the rivals'
            // level: random when the user's level is -1, otherwise based on the shared level of
            // seats 1-3 (0, 1, or 2 and above). Mixed levels give an empty text.
            if(!sjug.equals("Root") || pmsg) 
            {
            	pmsg = true; 
            	HandlerI.postDelayed(new Runnable() {
    	 	        public void run() {
    		            if (pmsg) {
    		                pmsg=false;
    		                int jg = 1;
    		                int nivelT = nivel[jg];
    		                for (jg = 2; jg < 4; jg++) {
    		                    if (nivel[jg] != nivelT) {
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
                            showToast(Tmonjug, Toast.LENGTH_LONG);
    		           }
    		        }
    	        }, 500);
            }
            
            // Reopens the end-of-hand or end-of-match dialog if one was due.
            if (npartidas > 0) {
                cargadialogs();

            }

            // Resumes the interrupted step offline. A full table closes the trick. While paused, a
            // pending exchange, a pending trick step or an animation is finished; otherwise
            // computer seat ojug moves, except during an open passing phase. On the user's turn
            // the highlight returns, and demo mode keeps playing.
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
            showToast(getString(R.string.nocarga), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Re-creates the dialogs after a load or a replay. A finished match reruns ganpar without
     * counting, and a finished hand rebuilds the hand message and dialog from sumjug. Nothing new
     * is shown while the dialog is still open.
     */
    private void cargadialogs(){
        boolean dialogvisible=false;
        boolean fin=false;
        int b;

        if ((alertDialog != null) && (alertDialog.isShowing())) { //si el cuadro de dialogo de fin de mano estaba abierto/visible
            dialogvisible=true;
        }
        for (b = 0; b < 4; b++) {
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
                int t =1;
                for (b = 0; b < 4; b++) {
                    if (ncj[b] > 0) {
                        t = 0;
                    }
                }
                if ((t != 0) && !online && !demostracion && !(pfinanimacion) && !pfinbaza) {
                    // Same message rules as ganmano, without touching the statistics.
                    int minrival = 100;
                    String Titulo = "";
                    boolean ciguales = false;
                    String TG0;
                    for (b = 0; b < 4; b++) {
                        if (b != hjug) {
                            if (sumjug[b] < minrival) {
                                minrival = sumjug[b];
                                Titulo = nombre(b);
                                ciguales = false;
                            } else {
                                if ((sumjug[b] == minrival) && (sumjug[b] != sumjug[hjug])) {
                                    Titulo = Titulo + "/" + nombre(b);
                                    ciguales = true;
                                }
                            }
                        }
                    }
                    if (sumjug[hjug] == minrival) {
                        TG0 = getString(R.string.empate) + " " + getString(R.string.enestamano) + ": " + minrival + " " + ((minrival == 1) ? getString(R.string.punto) : getString(R.string.puntos));
                    } else {
                        if (sumjug[hjug] > minrival) {
                            TG0 = (ciguales ? (getString(R.string.ganan) + " " + getString(R.string.lamano) + " " + Titulo + ": " + minrival + " " + ((minrival == 1) ? getString(R.string.punto) : getString(R.string.puntos))) : (getString(R.string.gana) + " " + getString(R.string.lamano) + " " + Titulo + ": " + minrival + " " + ((minrival == 1) ? getString(R.string.punto) : getString(R.string.puntos))));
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
                                            RelativeLayout LayoutP = findViewById(R.id.LayoutP);
                                            vermarcador(LayoutP);
                                        }
                                    });
                      if (ujgan!=-1) {
                     alert.setNegativeButton(getString(R.string.vultbazad),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        vultbaza(true);
                                    }
                                });
                    }
                    
                    alertDialog = alert.create(); 

                     if(!isFinishing()) 
                     {
                        alertDialog.show();
                     }

                    mostrarmarc();
                }
            }
        }
    }
	/**
	 * Groups a slot index, an array of table cards and a flag; its caro field is separate from the
	 * activity's caro.
	 */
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
	
	/**
	 * Switches demo mode on and lets JugDemo play the user's first move after vel ms.
	 */
	public void demo()
	{
		demostracion=true;
		JugDemo(vel);
	}
	/**
	 * Writes the full game state under the prefix extra; the keys must match carga's. commit
	 * writes synchronously before returning.
	 */
	public void graba(String extra)
	{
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
		
		for (int i=0;i<52;i++)
		{
			editor.putInt(extra+"cartavalor"+i, carta[i].valor);
			editor.putInt(extra+"cartapalo"+i, carta[i].palo);
		}
		
		// Per seat: the total for every recorded hand, the level, the hand with its selection
		// flags, and the won cards. Counts are stored alongside so carga knows how many entries to
		// read.
		for (int j=0;j<4;j++)
		{
			for (int i=0;i<npartidas;i++)
				editor.putInt(extra+j+"puntuacionjug"+i,puntuacionjug[j][i]);		
			editor.putInt(extra+"nivel"+j,nivel[j]);
		
			editor.putInt(extra+"ncj"+j,ncj[j]);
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
		editor.commit();
	}
	/**
	 * Hint for the user's turn. During passing it marks the three cards selpasar picks at the
	 * user's level. Otherwise it asks pensar at level 17 and marks that card in yellow, storing
	 * its slot in rcar. It does nothing when paused or when the hand is empty.
	 */
	public void recomienda()
	{
		if (pausado)
			return;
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
			if (rcar!=-1&&rcar!=caro)
			{
				if (sels[hjug][rcar])
					setBackgroundColor(Bcartas[rcar], Color.BLUE);
				else
					setBackgroundEmpty(Bcartas[rcar]);
			}
			rcar=caro;
			setBackgroundColor(Bcartas[rcar], Color.YELLOW);//recolocamos la seleccionada			
		}
	}
	/**
	 * Returns result code 100 with anuncioi to the caller, then leaves through fsalir.
	 */
	protected void salir()
	{
		this.getIntent().getExtras();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Anuncioi",anuncioi);
		setResult(100,returnIntent);
		fsalir();
	}
	/**
	 * Offline, the autosave marker is zeroed so the next start does not resume, and salir stops
	 * onPause from saving again.
	 */
	protected void fsalir()
	{	//borrar la partida grabada
		if (!online)
		{
		SharedPreferences sharedPref = getSharedPreferences("Corazones", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Rootncartas",0);
		editor.commit();
		}
		salir=true;
		finish();
	}
	/**
	 * Back closes the scoreboard first. Demo and online games then leave, nothing happens during
	 * the start-up delay, and a replay ends early. On the user's turn a dialog offers to save
	 * before leaving; otherwise a wait message is shown.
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
		    // Yes saves to the manual slot and leaves, No leaves without saving, and Cancel stays.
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
		// The wait message shows while cards remain, while the table is not empty, or while an
		// animation runs outside a replay.
		if (!noc||ncmes!=0||pfinanimacion&&pausado2==0)
			showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
	}	
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Plays one of the four game sounds when sound is on and the ringer is normal, at the music
	 * stream's current volume fraction (6 of 15 gives 0.4). Before SoundPool has loaded, a one-off
	 * MediaPlayer plays the raw resource and releases itself on completion.
	 */
	protected void psonido(int sonido)
	{
		if (this.sonido&&((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
    	{
			if (soundLoaded)
			{
			AudioManager mgrAudio = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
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
			mp = MediaPlayer.create(getApplicationContext(), sonido);
	        if (mp != null)            
	        	mp.setOnPreparedListener(this); 
	        if (mp != null)        	
	        	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        	{	
	        		@Override
	        		public void onCompletion(MediaPlayer player)
	        		{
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
					// Unhandled, so the completion listener frees the player.
					return false;
	        		}
				});
	        if (mp != null)
	        	mp.start();
			}
    	}
	}
	/**
	 * Starts the player once it is prepared.
	 */
	public void onPrepared(MediaPlayer player) 
	{
		if (mp!=null)
		mp.start();
	}
	//muestra de nuevo la ultima baza
	private void vultbaza(final boolean manual)
	{		
		// Shows the last trick from ucartasm with its winner highlighted, then replays the
		// collecting animation. pausado2 is 1 when called from a dialog and 2 when called from the
		// menu.
		findViewById(R.id.buttonPasar).setVisibility(View.GONE);
		dcarmes(ucartasm,4,true,ujgan);
		if (manual)
			pausado2=1;
		else
			pausado2=2;
		// The delay is max(vel, min(2000, 2*vel)): vel 1000 gives 2000 ms, vel 300 gives 600, and
		// vel 3000 gives 3000.
		HandlerOrd.postDelayed(new Runnable()
		{				
			public void run() 
			{
				if (pausado2!=0)
					finbaza(ucartasm,true);
			}
		}, Math.max(vel,Math.min(2000, vel+vel)));	
	}
    
	/**
	 * Dispatches the menu items: hint, last trick, save, load, options, demo, help, exit, cancel
	 * and sort. Hint and sort need the user's turn.
	 */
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
	
	/**
	 * Context menu items reuse the options handler.
	 */
	public boolean onContextItemSelected(MenuItem item) 
	{		   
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
		// When the options screen closes offline, the activity restarts itself with the same
		// screen extras. The new instance then loads the autosave that onPause wrote.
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

	/**
	 * Leaving the screen undoes a drag, closes the scoreboard and the dialog, and cancels every
	 * pending callback, including computer moves. Offline, unless the user is exiting, the state
	 * goes to the "Root" autosave, and cargar makes onResume reload it, which restarts the
	 * interrupted step.
	 */
	@Override
	public void onPause()
	{			
		super.onPause();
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
		HandlerOrd.removeCallbacksAndMessages(null);//limpiar todas para parar las tiradas en pausado2
		HandlerI.removeCallbacksAndMessages(null);
		if (pausado2!=0)
		{			
			for (int i=0;i<4;i++)
        		Tjmes[i].setVisibility(View.GONE);
		}
		if (!salir&&!online)
		{
			graba("Root");
			cargar=true;
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Frees the sound samples.
		soundPool.release();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Animations are cleared before reloading, so a cancelled trick animation does not
		// continue on the table views.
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
				// Same early exits as Back: during the start-up delay, and while a replay is
				// running.
				if (pnuevo)
					return;
				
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
				
	        	// The menu opens only on the user's turn. Hint and options are hidden online, and
	        	// cancel is shown only online.
	        	if (!pausado)
	        	{
	        		super.onCreateContextMenu(menu, v, menuInfo);		
	        		MenuInflater inflater = getMenuInflater();
					inflater.inflate(R.menu.menu_partida, menu);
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
		// The hardware menu key opens the same context menu.
		if (keyCode==KeyEvent.KEYCODE_MENU)
		{
			RelativeLayout layout1 = findViewById(R.id.LayoutP);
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
		// Clicks are ignored in demo mode and during the start-up delay. Ids 0-12 are the user's
		// slots, and 1000 is any name label.
		if (demostracion)//para que no se pueda jugar durante una demo
			return;
		if (pnuevo)
			return;
		findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
		if (cl.getId()>=0&&cl.getId()<13)//coger o soltar carta
		{
			JugClick(cl.getId());
		}
		else
			if (cl.getId()==1000)//marcador
			{
				if (npartidas>0&&!pausado&&pausado2==0&&!pfinanimacion)
					vermarcador(findViewById(R.id.LayoutP));
			}
	}
	
	protected void almacena(int score)
	{
				
	}
}
