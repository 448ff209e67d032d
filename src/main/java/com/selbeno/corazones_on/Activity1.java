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

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener {

	public class tcarta {
		public tcarta(int v, int p) {
			valor = v;
			palo = p;
		}

		public String getbitmapname() {
			String n = "";
			// Any palo outside 1..3 maps to clubs.
			if (palo == 1)
				n = "dia";
			else if (palo == 2)
				n = "hea";
			else if (palo == 3)
				n = "spa";
			else
				n = "clu";
			// With baraja4c, diamonds get a "b" suffix and clubs a "g" suffix. For example, valor
			// 12 palo 1 gives "dia12b", while hearts and spades stay plain, as in "hea12".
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

	static boolean anunciof;
	static int anuncioi;

	/* Varables propias de corazones */
	int caro;
	int color;
	int ncartas;
	int rcar;
	int ncar;
	int nec;
	int sbaza;
	int ordpri;
	int scomb;
	int serror;
	int ncmes;
	int ojug;
	boolean cont;
	boolean oland;
	boolean p2trebol;

	int npartidas;
	boolean pcartasneg;
	boolean pqrompe;
	boolean pecharqcor;
	int mordpri;
	int uordpri;
	int sechar;

	/* Constantes */
	static final int maxpart = 50;
	static final int njugs = 4;
	static final int ncarjug = 13;

	/* Variables propias de la posición de los puntos de los jugadores */

	int oposy;
	double TEsc;
	int TSize;
	int TSize3;
	int anchoc;
	int altoc;

	/* Vectores de cartas */
	tcarta[] carta = new tcarta[52];
	tcarta[][] jugcar = new tcarta[njugs][52];
	tcarta[][] cartasjug = new tcarta[njugs][13];
	tcarta[] cartasm = new tcarta[njugs];
	tcarta[] ucartasm = new tcarta[njugs];

	/* Vectores de posiciones de a Imagenes de cartas */
	ImageView Imover;

	/* Vectores de Imagenes de jugadores */

	ImageView[] Icartasm = new ImageView[njugs];
	ImageView[][] Icartas = new ImageView[4][13];
	ImageView[] Bcartas = new ImageView[13];
	TextView[] Tjug = new TextView[njugs];
	TextView[] Tjmes = new TextView[njugs];

	int hjug = 0;

	/* Vectores de información de los jugadores */

	boolean rombo4jug = true;
	boolean sentidoreloj = true;

	int[][] puntuacionjug = new int[4][50];
	int cpad = 15;

	int[] ncj = new int[njugs];
	int[] sumjug = new int[njugs];
	int[] nj = new int[njugs];

	int vel = 1000;

	boolean ordenar = false;
	int ordrec = 0;
	int pungana = 100;

	String name = "";

	String msgonline = "";

	String[] nombres = new String[njugs];

	int[] nivel = new int[njugs];

	/* Variables para la selección de cartas */
	boolean[][] sels = new boolean[njugs][ncarjug];
	int ctapete = 0;
	int cdorso = 0;
	int cmarcador = 0;
	boolean nofiligrana = false;
	boolean baraja4c = true;

	/* Variables de estado de la partida */

	boolean pausado = true;
	int pausado2 = 0;
	boolean pfinbaza = false;
	boolean pfinanimacion = false;

	/* Opciones de la partida */

	boolean sonido = true;
	boolean mospar = true;
	boolean mospun = true;
	boolean marind = true;
	boolean animacion = true;
	boolean cargar = true;

	boolean salir = false;

	boolean demostracion = false;

	boolean finmano = false;
	boolean crotos = false;
	boolean pcambio = false;
	/* Variables para el formato de la partida */

	boolean pasar = true;
	boolean pnopasar = true;
	boolean plunaresta = false;
	int jpasa = 1;

	boolean vnombres = false;

	boolean pnuevo = false;
	boolean pmsg = false;
	boolean[] gtjug = new boolean[njugs];
	int ujgan = -1;
	boolean solapar = true;

	Handler HandlerI;
	Handler HandlerOrd;

	SoundPool soundPool;
	MediaPlayer mp;
	boolean soundLoaded;
	Bitmap rback;

	private Toast toast;

	/* Constantes propias de androide */
	final double oalto = 313;
	final double oancho = 225;
	int[] ocartas = new int[] { 0, 13, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	AlertDialog alertDialog = null;
	boolean[] cact = new boolean[13];
	final int vtriunfo = 4;
	int jgan = -1;
	float antx = 0.0F;
	float anty = 0.0F;
	int[] posivx = new int[14];
	int mov = -1;
	float posx = 0.0F;
	float posy = 0.0F;
	long antt = 0L;
	boolean movida = false;
	int IntTcarta = 0;
	Menu omenu = null;

	public void showToast(String msgtoast, int duration) {
		// Cancelling the previous toast makes a new message replace it instead of queueing behind
		// it.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(getApplicationContext(), msgtoast, duration);
		toast.show();
	};

	public void barajar() {

		int v = 0;
		int p = 0;
		// Zeroing valor marks every slot free for the placement loop. Every carta[i] must already
		// exist.
		for (int i = 0; i < 52; i++) {
			carta[i].valor = 0;
			carta[i].palo = 0;
		}

		// barajar cartas
		for (int nc = 1; nc <= 13; nc++) {
			for (int np = 1; np <= 4; np++) {
				// posición aleatoria entre los huecos libres que quedan
				v = (int) (1 + (53 - (nc - 1) * 4 - np) * Math.random());
				// Before each placement the free slots number 53 - (nc-1)*4 - np, since one slot
				// fills per card. The first card sees 52 free slots and the last (nc 13, np 4)
				// sees exactly 1. Math.random() is below 1, so v always falls in 1..free, and the
				// card lands in the v-th slot still holding valor 0.
				p = 0;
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

		// Player (ordpri + i) mod 4 gets the block carta[i*13 .. i*13+12]. For example, ordpri 2
		// gives blocks 0..3 to players 2, 3, 0, 1. The single subtraction assumes 0 <= ordpri <
		// njugs.
		for (int i = 0; i < njugs; i++) {
			int j = ordpri + i;
			if (j >= njugs)
				j = j - njugs;
			ncj[j] = ncarjug;
			for (int k = 0; k < ncj[j]; k++) {
				cartasjug[j][k] = carta[i * 13 + k];
			}
		}
		// ncmes was reset above, so ncartas is always 52 here.
		ncartas = 52 + ncmes;
		// The hand is only sorted offline.
		if (ordenar & !online)
			ordcars();

	}

	public int getStatusBarHeight() {
		// The launching intent must carry extras. A missing "StatusBar" key counts as 0.
		return getIntent().getExtras().getInt("StatusBar", 0);

	}

	public int Height() {
		int h = 0;
		boolean preal = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);

		// A taller-than-wide real display skips getSize and falls back to the intent extras.
		if (dm2.heightPixels > dm2.widthPixels && dm2.heightPixels != 0)
			preal = false;
		if (preal) {
			Point szreal = new Point();
			getWindowManager().getDefaultDisplay().getSize(szreal);
			h = szreal.y;
			// When the app metrics and real metrics disagree on orientation, the axes are swapped,
			// so x is the height.
			if (dm.widthPixels > dm.heightPixels
					&& dm2.widthPixels < dm2.heightPixels
					|| dm.widthPixels < dm.heightPixels
					&& dm2.widthPixels > dm2.heightPixels)
				h = szreal.x;

		}

		// The larger passed dimension is taken in portrait and the smaller in landscape. Any
		// excess of the current width over the passed Height is then removed.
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

	public int Width() {
		int w = 0;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm2);

		Point szreal = new Point();
		getWindowManager().getDefaultDisplay().getSize(szreal);
		w = szreal.x;
		// The axes are swapped when the app and real metrics disagree on orientation.
		if (dm.widthPixels > dm.heightPixels
				&& dm2.widthPixels < dm2.heightPixels
				|| dm.widthPixels < dm.heightPixels
				&& dm2.widthPixels > dm2.heightPixels)
			w = szreal.y;
		if (w == 0) {
			Bundle extras = getIntent().getExtras();
			int cambiarx = extras.getInt("Height", dm.heightPixels);
			int cambiaryas = extras.getInt("Width", dm.widthPixels);
			int cambiarxas = 0;

			// The larger passed dimension is taken in landscape and the smaller in portrait.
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

	public void dcarord(int j) {
		// Demonstration mode leaves the card views untouched.
		if (demostracion)
			return;

		double altolibre;
		double hr;
		int nh;
		double altomedio;
		double ver;

		if (oland) {
			// In oland, a full 13-card hand without solapar uses half the usual cpad gap between
			// cards.
			ver = ncj[j] == 13 && !solapar ? 0.5 : 1.0;
			altolibre = 1.0;
			hr = 1.0;
			nh = 2;
			altomedio = 0.0;
		} else {
			if (!marind && mospun) {
				altomedio = (Height() - getStatusBarHeight()) * 0.069;
				altolibre = 0.88;
			} else {
				altolibre = 0.9490000000000001;
				altomedio = 0.0;
			}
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
		if (!oland) {
			// In rombo4jug, player 2 uses row 1 and the others row 2. Otherwise the row is j, with
			// 1 and 3 swapped when not clockwise.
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
			// Each row is the free height * altolibre / (nh+1) tall, and the card box (altoc +
			// 2*cpad) is centred in its row. For example, a 1000 px free height with altolibre
			// 0.949 and nh 3 gives 237.25 px rows.
			yini = altomedio + (Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) * (popx - 1)
					+ ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;
		} else {
			yini = ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;
		}
		// yfin is the card top in the last row (nh). The side columns spread between yini and
		// yfin.
		double yfin = altomedio + (Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) * nh
				+ ((Height() - getStatusBarHeight()) * altolibre / (nh + 1.0) - (altoc + cpad * 2)) / 2.0;

		double xini;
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
		// This is the gap left per slot when ncj[j] cards sit side by side in Width()*hr. A
		// positive xh means they fit without overlapping. The divisor ncj[j]+1 is never zero.
		int xh = (int) ((Width() * hr - xinir - cpad * 2 - cpad * ver * (ncj[j] - 1)
				- ncj[j] * (anchoc + cpad * 2.0)) / (ncj[j] + 1));

		double yp = yini;
		int xant = 0;
		for (int i = 0; i < ncarjug; i++) {
			if (i < ncj[j]) {
				Icartas[j][i].setImageBitmap(rback);
				int xp;
				if (j != 0 && j != 2 && oland) {
					// Jugadores laterales en apaisado: cartas en columna
					if (sobra > 0.0)
						xp = (int) (((Width() - ((cpad * 2 + anchoc) * 13 + cpad * 0.5 * 12.0)) / 2.0 - anchoc
								- cpad * 2) / 2.0);
					else
						xp = (int) (cpad * (ver + 1.0));
					// The column's right edge may not pass max(anchoc + 3*cpad, 10% of the width).
					if (xp + anchoc + cpad * 2 > Math.max(anchoc + cpad * 3, Width() * 0.1))
						xp = (int) (Math.max(anchoc + cpad * 3, Width() * 0.1) - anchoc - cpad * 2);
					// This mirrors the column onto the right edge for the right-hand side player.
					if (j == 1 && !sentidoreloj || j == 3 && sentidoreloj)
						xp = Width() - xp - anchoc - cpad * 2;
					if (ncj[j] > 1) {
						// If the span gives each card more than its own height, the column is
						// centred with a fixed step. Otherwise the first card goes at yini and the
						// last at yfin. The ncj[j] > 1 guard keeps the step from dividing by zero.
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
				RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) Icartas[j][i]
						.getLayoutParams();
				layoutp.setMargins(xp, (int) yp, 0, 0);
				Icartas[j][i].setLayoutParams(layoutp);

				Icartas[j][i].setPadding(cpad, cpad, cpad, cpad);
				Icartas[j][i].setVisibility(View.VISIBLE);
				Icartas[j][i].bringToFront();
				// The first card's x anchors the name label below.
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
		// The name goes under the cards unless IntTcarta is 94 or more, or it would run past the
		// bottom. In that case it overlaps the card on a grey background, and gtjug records which
		// case applied.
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

		Tjug[j].bringToFront();
		// Imover is raised last so it stays above the cards and the name.
		Imover.bringToFront();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
		layout.requestLayout(); // Force a new layout pass
		layout.invalidate();
	}

	/**
	 * These helpers require GradientDrawable backgrounds, otherwise the cast fails.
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

}
