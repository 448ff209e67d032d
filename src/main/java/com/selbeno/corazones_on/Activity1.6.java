package com.selbeno.corazones_on;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Array;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
    ImageView Imover;
    int altoc;
    int anchoc;
    int ncmes;
    int ojug;
    boolean oland;
    int ordpri;
    boolean p2trebol;
    boolean pcartasneg;
    boolean pecharqcor;
    boolean pqrompe;
    int uordpri;
    int hjug = 0;
    boolean rombo4jug = true;
    boolean sentidoreloj = true;
    tcarta[][] jugcar = (tcarta[][]) Array.newInstance(tcarta.class, new int[]{4, 52});
    tcarta[][] cartasjug = (tcarta[][]) Array.newInstance(tcarta.class, new int[]{4, 13});
    tcarta[] cartasm = new tcarta[4];
    tcarta[] ucartasm = new tcarta[4];
    ImageView[] Icartasm = new ImageView[4];
    TextView[] Tjmes = new TextView[4];
    int cpad = 15;
    int[] ncj = new int[4];
    int[] nj = new int[4];
    int vel = 1000;
    boolean pausado = true;
    boolean pfinbaza = false;
    boolean pfinanimacion = false;
    boolean mospun = true;
    boolean marind = true;
    boolean animacion = true;
    boolean demostracion = false;
    boolean crotos = false;
    boolean vnombres = false;
    int ujgan = -1;
    boolean solapar = true;
    int[] ocartas;
    int jgan;

    public class tcarta {
        int palo;
        int valor;

        public tcarta(int n, int p) {
            this.valor = n;
            this.palo = p;
        }

        public String getbitmapname() {
            String sinicial;
            String sdevolver;
            if (this.palo == 1) {
                sinicial = "dia";
            } else if (this.palo == 2) {
                sinicial = "hea";
            } else if (this.palo == 3) {
                sinicial = "spa";
            } else {
                sinicial = "clu";
            }
            if (!Activity1.this.baraja4c) {
                sdevolver = sinicial + Integer.toString(this.valor);
            } else if (this.palo == 2 || this.palo == 3) {
                sdevolver = sinicial + Integer.toString(this.valor);
            } else if (this.palo == 1) {
                sdevolver = sinicial + Integer.toString(this.valor) + "b";
            } else {
                sdevolver = sinicial + Integer.toString(this.valor) + "g";
            }
            return sdevolver;
        }
    }

    /**
     * Closes a trick. With verant false it scores the trick and hands the four cards to the
     * winner; with true it only replays the previous trick's animation and changes no game state.
     */
    public void finbaza(tcarta[] cartas, boolean verant) {
        if (!verant) {
            this.ncmes = 0;
        }
        // cartas is in play order, so index 0 is the lead card and jgan starts as a position in
        // that order, not a player.
        this.jgan = 0;
        if (!verant) {
            this.uordpri = this.ordpri;
        }
        for (int i4 = 0; i4 < 4; i4++) {
            if (!verant) {
                // The values are copied into the existing ucartasm objects, so the copy of the
                // last trick survives later changes to the cartas references.
                this.ucartasm[i4].valor = cartas[i4].valor;
                this.ucartasm[i4].palo = cartas[i4].palo;
            }
            // Only a card of the same suit as the current best card can beat it, so an off-suit
            // card never takes the trick. ocartas ranks cards by valor.
            if (this.ocartas[cartas[i4].valor] > this.ocartas[cartas[this.jgan].valor] && cartas[i4].palo == cartas[this.jgan].palo) {
                this.jgan = i4;
            }
            // A heart, or the queen of spades when pqrompe is set, marks hearts as broken for
            // later leads.
            if ((cartas[i4].palo == 2 || (this.pqrompe && cartas[i4].palo == 3 && cartas[i4].valor == 12)) && !verant) {
                this.crotos = true;
            }
            if (this.vnombres || verant) {
                this.Tjmes[i4].setVisibility(8);
            }
        }
        if (!verant) {
            // Turns the play-order position into a player number. For example, with ordpri 2 and
            // the winner third after the leader (index 3), 2 + 3 = 5 wraps to player 1.
            this.jgan += this.ordpri;
            if (this.jgan >= 4) {
                this.jgan -= 4;
            }
        } else {
            this.jgan = this.ujgan;
        }
        if (!verant) {
            this.ujgan = this.jgan;
            for (int i6 = 0; i6 < 4; i6++) {
                // Each player's pile holds 52 cards, enough for all thirteen tricks of a hand.
                this.jugcar[this.jgan][this.nj[this.jgan]] = cartas[i6];
                this.nj[this.jgan] = this.nj[this.jgan] + 1;
            }
            // The trick winner leads the next trick.
            this.ordpri = this.jgan;
        }
        this.pfinbaza = false;
        psonido(R.raw.baza);
        // Without animation the trick ends straight away, and the return keeps any animation from
        // starting.
        if (!this.animacion) {
            finanimacion(verant);
            return;
        }
        double ajust;
        double dv;
        double vf;
        int numc;
        if (this.oland) {
            dv = this.solapar ? 1.0d : 2.0d;
            vf = 1.0d;
            numc = 2;
            ajust = 0.0d;
        } else {
            if (!this.marind && this.mospun) {
                ajust = ((double) (Height() - getStatusBarHeight())) * 0.069d;
                vf = 0.88d;
            } else {
                vf = 0.9490000000000001d;
                ajust = 0.0d;
            }
            dv = 0.5d;
            if (this.rombo4jug) {
                numc = 3;
            } else {
                numc = 4;
            }
        }
        // Height of one row of the table and current vertical position of the played cards
        double dc = ((double) (Height() - getStatusBarHeight())) * vf / (1.0d + numc);
        // For example, with 1000 px of usable height, vf 0.949 and numc 3, dc is 237.25 and the
        // played cards sit centered in the third row.
        double vai = dc * (numc - 1) + ajust + (dc - (this.altoc + this.cpad * 2)) / 2.0d;
        int[] doff = new int[4];
        this.pfinanimacion = true;
        TranslateAnimation[] manim = new TranslateAnimation[4];
        // Destination of the trick: towards the winning player's position
        double vaf;
        double vafy;
        if (this.oland) {
            if (this.jgan != 0 && this.jgan != 2) {
                vafy = ((double) ((Height() - getStatusBarHeight() - this.altoc) - (this.cpad * 2))) * 0.75d;
                if ((this.jgan == 1 && this.sentidoreloj) || (this.jgan == 3 && !this.sentidoreloj)) {
                    vaf = (double) (0 - this.anchoc - (this.cpad * 2));
                } else {
                    vaf = (double) Width();
                }
            } else {
                if (this.jgan == 0) {
                    vaf = (((double) ((Width() - this.anchoc) - (this.cpad * 2))) * 0.67d) + ((double) (this.anchoc + (this.cpad * 2)));
                } else {
                    vaf = ((((double) ((Width() - this.anchoc) - (this.cpad * 2))) * 0.33d) - ((double) this.anchoc)) - ((double) (this.cpad * 2));
                }
                if (this.jgan == 0) {
                    vafy = (double) (Height() - getStatusBarHeight());
                } else {
                    vafy = (double) (0 - this.altoc - (this.cpad * 2));
                }
            }
        } else {
            vaf = (double) (0 - this.anchoc - (this.cpad * 2));
            if (this.rombo4jug) {
                if (this.jgan == 2) {
                    vaf = ((double) (Width() - this.anchoc)) * 0.85d;
                } else if ((this.jgan == 1 && !this.sentidoreloj) || (this.jgan == 3 && this.sentidoreloj)) {
                    vaf = (double) Width();
                } else if (this.jgan == this.hjug) {
                    vaf = (double) Width();
                }
            }
            if (this.jgan == this.hjug) {
                if (!this.rombo4jug) {
                    vafy = ajust + dc * numc + (dc - (this.altoc + this.cpad * 2)) / 2.0d;
                } else {
                    vafy = (double) (Height() - getStatusBarHeight());
                }
            } else {
                // Turns the winner into the row index used for the vertical target, because row
                // order depends on the layout and the direction of play.
                int ojugp = this.jgan;
                if (this.rombo4jug) {
                    if (this.jgan == 2) {
                        ojugp = 1;
                    } else {
                        ojugp = 2;
                    }
                } else if (!this.sentidoreloj) {
                    if (this.jgan == 1) {
                        ojugp = 3;
                    } else if (this.jgan == 3) {
                        ojugp = 1;
                    }
                }
                if (ojugp != 1 || !this.rombo4jug) {
                    vafy = ajust + dc * (ojugp - 1) + (dc - (this.altoc + this.cpad * 2)) / 2.0d;
                } else {
                    vafy = (double) (0 - this.altoc - (this.cpad * 2));
                }
            }
        }
        // Left margin of the row of played cards, negative when they do not fit
        double inicx = (Width() - ((this.anchoc + (this.cpad * 2)) * 4 + Math.round(this.cpad * dv * 3.0d))) / 2.0d;
        // When the row is wider than the screen, the cards are spread evenly instead, with steps
        // of a third of the free width.
        for (int i11 = 0; i11 < 4; i11++) {
            if (inicx > 0.0d) {
                doff[i11] = (int) Math.round(inicx + i11 * Math.round(this.anchoc + this.cpad * (dv + 2.0d)));
            } else {
                doff[i11] = Math.round((Width() - this.anchoc - this.cpad * 2) * i11 / 3);
            }
            manim[i11] = new TranslateAnimation(0.0f, (float) (vaf - doff[i11]), 0.0f, (float) (vafy - vai));
            manim[i11].setInterpolator(new LinearInterpolator());
            manim[i11].setRepeatCount(0);
            // The trick slides away in a third of the play speed, so 333 ms at the default vel of
            // 1000.
            manim[i11].setDuration((long) (this.vel / 3));
        }
        // All four animations have the same duration, so a listener on the last one alone ends the
        // trick once.
        manim[3].setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                for (int xx = 0; xx < 4; xx++) {
                    // The animation is cleared before the view is hidden so the card does not stay
                    // drawn at its start position.
                    Activity1.this.Icartasm[xx].setAnimation((Animation) null);
                    Activity1.this.Icartasm[xx].setVisibility(8);
                }
                Activity1.this.finanimacion(verant);
            }
        });
        // The moving cards are raised above the other views, and Imover above them.
        for (int i13 = 0; i13 < 4; i13++) {
            this.Icartasm[i13].bringToFront();
        }
        this.Imover.bringToFront();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
        layout.requestLayout();
        layout.invalidate();
        for (int g = 0; g < 4; g++) {
            this.Icartasm[g].startAnimation(manim[g]);
        }
    }

    protected void pausa() {
        this.pausado = true;
    }

    protected void continua() {
        this.pausado = false;
        puntos(this.mospun);
        int jbplace;
        // With no cards on the table the trick leader plays; otherwise the turn passes to the
        // player after ojug, wrapping from 3 to 0.
        if (this.ncmes == 0) {
            jbplace = this.ordpri;
        } else {
            jbplace = this.ojug + 1;
            if (jbplace == 4) {
                jbplace = 0;
            }
        }
        boolean sincartas = true;
        for (int i = 0; i < 4; i++) {
            if (this.ncj[i] != 0) {
                sincartas = false;
            }
        }
        if (sincartas) {
            finalmano();
        } else if (this.online || jbplace == this.hjug) {
            selactjug(this.hjug, this.ojug);
            if (this.demostracion) {
                JugDemo(this.vel * 2);
            }
        } else {
            ordenador(jbplace, this.vel);
        }
    }

    // Returns 0 when the card may be played, otherwise the code of the rule it breaks
    public int cartavalida(int pjugador, int pnum) {
        // First lead of the hand must be the two of clubs
        if (this.p2trebol && this.ncj[pjugador] == 13 && this.ordpri == pjugador && (this.cartasjug[pjugador][pnum].palo != 4 || this.cartasjug[pjugador][pnum].valor != 2)) {
            return 4;
        }
        // No point cards on the first trick while other cards are held
        if (this.ncj[pjugador] == 13 && this.pcartasneg) {
            // The error is returned only when the player also holds a card that is neither a heart
            // nor the queen of spades.
            boolean z2 = false;
            for (int i = 0; i < this.ncj[pjugador]; i++) {
                if (this.cartasjug[pjugador][i].palo != 2 && (this.cartasjug[pjugador][i].palo != 3 || this.cartasjug[pjugador][i].valor != 12)) {
                    z2 = true;
                }
            }
            if (z2 && (this.cartasjug[pjugador][pnum].palo == 2 || (this.cartasjug[pjugador][pnum].palo == 3 && this.cartasjug[pjugador][pnum].valor == 12))) {
                return 2;
            }
        }
        // ncmes 0 means the player leads. Once hearts are broken, any card may lead.
        if (this.ncmes == 0) {
            if (this.crotos) {
                return 0;
            }
            boolean z4 = false;
            for (int i2 = 0; i2 < this.ncj[pjugador]; i2++) {
                // With pecharqcor set, the queen of spades does not count as a card that could be
                // led instead of a heart.
                if (this.cartasjug[pjugador][i2].palo != 2 && (this.cartasjug[pjugador][i2].palo != 3 || this.cartasjug[pjugador][i2].valor != 12 || !this.pecharqcor)) {
                    z4 = true;
                }
            }
            if (z4 && this.cartasjug[pjugador][pnum].palo == 2) {
                return 3;
            }
            if (z4 && this.pecharqcor && this.cartasjug[pjugador][pnum].palo == 3 && this.cartasjug[pjugador][pnum].valor == 12) {
                return 5;
            }
            return 0;
        }
        // Must follow the suit led when possible
        boolean mispadr = false;
        for (int i3 = 0; i3 < this.ncj[pjugador]; i3++) {
            if (this.cartasjug[pjugador][i3].palo == this.cartasm[0].palo) {
                mispadr = true;
            }
        }
        if (mispadr && this.cartasjug[pjugador][pnum].palo != this.cartasm[0].palo) {
            return 1;
        }
        return 0;
    }
}
