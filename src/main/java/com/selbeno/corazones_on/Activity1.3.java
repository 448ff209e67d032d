package com.selbeno.corazones_on;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils implements
    MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

  double TEsc;
  int ncmes;

  // control partida
  int npartidas;
  boolean oland;
  /**
   * Seat of the human player in every 4-player array.
   */
  int hjug = 0;

  // Variables y definiciones para el juego
  int pungana = 100;
  tcarta[] cartasm = new tcarta[4]; // Cartas mesa
  ImageView[] Bcartas = new ImageView[13];
  /**
   * Indexed [player][hand], holding running totals, so column npartidas - 1 is the match score.
   * The 50 columns cap a match at 50 hands.
   */
  int[][] puntuacionjug = new int[4][50]; // gestión de puntuación
  int[] nivel = new int[4]; // nivel jugadores
  /**
   * Indexed [player][card slot], with 13 slots matching Bcartas.
   */
  boolean[][] sels = new boolean[4][13]; // jugador, carta
  boolean mospar = true;
  boolean mospun = true;
  boolean marind = true;
  boolean salir = false;
  boolean demostracion = false; // es una demostración de la aplicación
  boolean pasar = true; // Pasar cartas o no
  boolean pnopasar = true;
  int jpasa = 1;
  /**
   * -1 means there is no last round to show; see the dialog's negative button.
   */
  int ujgan = -1;
  AlertDialog alertDialog;

  /**
   * Ends a match. Unless it is a demo or puntuar is false, it updates counters and records and,
   * when signed in, submits leaderboards and unlocks achievements. It then picks the winner by
   * lowest total and shows the result dialog. npartidas must be between 1 and 50, because every
   * score is read at index npartidas - 1.
   */
  public void ganpar(boolean puntuar) {
    // Resultados pendientes de enviar a la clasificación
    int control = pparper + ppargan;
    // Nivel común de los rivales (-1 si no coinciden)
    int nivconexion = nivel[1];
    // Only players 1 to 3 are compared. A single mismatch leaves -1, which is counted in the last
    // bucket (npar3, parper3, pargan3).
    for (int i = 2; i < 4; i++) {
      if (nivel[i] != nivconexion) {
        nivconexion = -1;
      }
    }

    // Partidas CPU
    if (!demostracion && puntuar) {
      // Online games only bump onpar, with no level breakdown and no leaderboard.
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
          // The leaderboard is only sent while no win or loss is pending (control == 0). Otherwise
          // the game is counted in pnpar.
          pnpar++;
        }
      }      // Fin Partidas CPU
    }

    // Margins scale with TEsc. For example, TEsc 2.0 gives 30 px on the left and 16 px at the
    // bottom.
    if (oland && !marind) {
      ((RelativeLayout.LayoutParams) findViewById(R.id.textViewPartida).getLayoutParams()).setMargins(
          (int) (15.0d * TEsc), 0, 0, (int) (8.0d * TEsc));
    }

    // pungana picks the 100-point or 50-point record set. Lower totals are better, so "best" tests
    // use < and "worst" tests use >.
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
          // The score is sent directly only while pmejpar100 still holds 500. Otherwise the new
          // best is kept in pmejpar100 instead.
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
          // Same rule with -500 for the worst score.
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
          // Same rule as the 100-point set, using the 50-point fields.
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
    int a = puntuacionjug[0][npartidas - 1];
    String ganjug = "";
    boolean empate = false;
    boolean vjg = false;
    // a ends as the lowest total. With totals 40, 30, 30, 50 and hjug 0, i=1 sets a=30 and ganjug
    // to name 1. Then i=2 matches a but not the user's 40, so ganjug becomes "name1/name2" and vjg
    // turns true.
    for (int i = 1; i < 4; i++) {
      // Mirar si han empatado
      if (puntuacionjug[i][npartidas - 1] == puntuacionjug[0][npartidas - 1]
          && puntuacionjug[i][npartidas - 1] == a) {
        empate = true;
      } else {
        if (puntuacionjug[i][npartidas - 1] < a) {
          // Nueva puntuación más baja
          a = puntuacionjug[i][npartidas - 1];
          ganjug = nombre(i);
          empate = false;
          vjg = false;
        } else {
          if (puntuacionjug[i][npartidas - 1] == a) {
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
    // The singular is used only for exactly 1 point.
    if (a == 1) {
      pgan = getString(R.string.punto);
    } else {
      pgan = getString(R.string.puntos);
    }

    // The user shares the lowest total.
    if (puntuacionjug[hjug][npartidas - 1] == a && empate) {
      mensaje = getString(R.string.empataspartida) + ": " + a + " " + pgan;
    } else {
      // The user's total is above the lowest, so the match is lost.
      if (puntuacionjug[hjug][npartidas - 1] > a) {
        // El usuario pierde: se pone el gana o ganan
        if (vjg) {
          mensaje = getString(R.string.ganan) + " ";
        } else {
          mensaje = getString(R.string.gana) + " ";
        }

        mensaje = mensaje + ganjug + " " + getString(R.string.lapartida) + ": " + a + " " + pgan;

        // Partidas CPU
        if (!demostracion && puntuar) {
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
        mensaje = getString(R.string.ganaspartida) + ": " + a + " " + pgan;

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
              // Points per hand are differences of running totals. For example, 12 after hand 1
              // and 19 after hand 2 means 7 in hand 2. A rival scoring equal or lower in any hand
              // cancels the achievement.
              for (int p = 0; p < npartidas; p++) {
                for (int j = 0; j < 4; j++) {
                  if (j != hjug) {
                    if (p == 0) {
                      if (puntuacionjug[j][p] >= puntuacionjug[hjug][p]) {
                        ganartodas = false;
                      }
                    } else {
                      if (puntuacionjug[j][p] - puntuacionjug[j][p - 1]
                          >= puntuacionjug[hjug][p] - puntuacionjug[hjug][p - 1]) {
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
      // Needs more wins than losses over at least 100 offline games.
      if (isSignedIn() && !online && pargan > parper && npar >= 100 && leido == 0
          && initcpu >= minrec) {
        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
            .unlockImmediate(getString(R.string.achievement_ganar_en_partidas));
      }
    }
    // Fin Logros (ganar en X partidas).

    // Mostrar puntuación o capítulo final //

    if (demostracion) {
      // A demo leaves at once, with no saving and no dialog.
      salir();
    } else {
      // Comprobar logros
      if (isSignedIn()) {
        // Puntuación es 0 o menos.
        if (puntuacionjug[hjug][npartidas - 1] <= 0) {
          // Thresholds depend on pungana: 20 and 10 for 100-point matches, 10 and 5 for 50-point
          // ones.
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
      // Records are saved before the dialog, so they persist whatever button is pressed. Since the
      // dialog is not cancelable, only its buttons close it, and only Aceptar leads to salir.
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
              RelativeLayout changeMarcador = (RelativeLayout) findViewById(R.id.LayoutP);
              vermarcador(changeMarcador);
            }
          });
      // The last-round button appears only when ujgan holds a player.
      if (ujgan != -1) {
        builder.setNegativeButton(getString(R.string.vultbazad),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                //Show last round
                vultbaza(true);
              }
            });
      }
      // Showing a dialog for an activity that is finishing can fail with a window token error.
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
   * Always runs nuevo2(true). The pass button and the redraw happen only when cambiocartas is
   * true.
   */
  public void nuevo3(boolean cambiocartas) {
    // nuevo2
    nuevo2(true);

    if (cambiocartas) {
      // Configurar el botón pasar
      if (pasar && jpasa != -1 && !pnopasar) {
        ((Button) findViewById(R.id.buttonPasar)).setText(
            getString(R.string.pasar) + " " + nombre(jpasa));
        // The button is shown only when passing is on, jpasa is not -1 and pnopasar is false. Its
        // label names player jpasa.
        findViewById(R.id.buttonPasar).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.buttonPasar).setVisibility(View.GONE);
      }

      // Poner los fondos por defecto
      for (int c = 0; c < 13; c++) {
        // Selections are cleared for all four players in each of the 13 slots, not only for hjug.
        for (int j = 0; j < 4; j++) {
          sels[j][c] = false;
        }
        setBackgroundEmpty(Bcartas[c]);
      }

      // Dibujar las cartas de los demás
      for (int j = 0; j < 4; j++) {
        if (j != hjug) {
          // Other players' hands are drawn first, then the user's, then the table.
          dcarord(j);
        }
      }

      // Dibujar las cartas del jugador
      dcarjug(true);

      // Dibujar las cartas de la mesa
      dcarmes(cartasm, ncmes, false, -1);

      // The score and match panels follow the mospun and mospar flags.
      puntos(mospun);
      partida(mospar);
    }
  }
}
