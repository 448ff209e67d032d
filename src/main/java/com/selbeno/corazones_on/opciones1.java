/*
 * Edits the game options: onCreate loads settings from the "Corazones" shared preferences into
 * fields and widgets, and onPause reads the widgets back into those fields and commits them. The
 * card back, table colour and watermark flag are only read here, never written. The persvis
 * helpers keep dependent widgets consistent and run both after loading and from click listeners. A
 * preview card, sized from the window, is drawn by dibcarta and redrawn when colores1 returns with
 * request code 900. The consent link uses the User Messaging Platform or the older consent SDK,
 * chosen by the stored cDiag value.
 */
package com.selbeno.corazones_on;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * Implementa la actividad que muestra las opciones de la aplicación.
 */
public class opciones1 extends Activity {
	
	/** Número máximo de jugadores */
	final static int maxjugs = 4;
	
	/** Velocidad de juego (ms) */
	int vel;
	/** Tipo de carta
	 * <p>
	 * <br>"Auto": se calcula el tamaño para ajustarse a la pantalla
	 * <br>"Original": tamaño original de la carta
	 * <br>resto de números: ese porcentaje de carta original
	 */
	String Tcarta;
	/** Tipo de baraja */
	boolean baraja4c;
	/** Mostrar nombres de los jugadores */
	boolean vnombres;
	/** Nombres de los jugadores */
	String[] nombres = new String[maxjugs];
	/** Mostrar panel informativo de partida */
	boolean mospar;
	/** Mostrar la puntuación de la mano en curso */
	boolean mospun;
	/** Mostrar marcador individual */
	boolean marind;
	/** Animación de las cartas */
	boolean animacion;
	/** Sonido activado */
	boolean sonido;
	/** Sentido de las agujas del reloj */
	boolean sentidoreloj;
	/** Solapar las cartas jugadas */
	boolean solapar;
	/** Ordenar automáticamente la mano */
	boolean ordenar;
	/** Modo de reordenación automática */
	int ordrec;
	/** Formato de rombo para 4 jugadores */
	boolean rombo4jug;
	/** Tamaño de carta */
	int altoc, anchoc;

	/**
	 * Indexes read from preferences: cdorso picks the card back image (1 to 6, anything else gives
	 * the default back) and ctapete the preview background colour (1 to 5, anything else gives
	 * rgb(0,128,128)).
	 */
	int cdorso, ctapete;
	/**
	 * When true, dibcarta draws the plain back scaled to card size instead of overlaying a
	 * watermark image.
	 */
	boolean nofiligrana;
	
	/** Tamaño original de la carta (alto y ancho), usado para la proporción */
	final double oalto = 313.0, oancho = 225.0;

	/** Indicador de juego pausado */
	boolean pausado = false;
	
 /**
  * Holds the last speed or size picker dialog created, so onPause can dismiss it if it is still
  * showing.
  */
 AlertDialog alertDialog = null;
	
	/** Ancho de la ventana */
	int Width() {
		// Returns the right edge of the visible display frame, which equals the usable width when
		// the frame starts at x 0; onCreate uses it only to find the larger screen side.
		Rect rectgle = new Rect();
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.right;
	}
	/** Alto de la ventana */
	int Height() {
		// Returns the bottom edge of the visible display frame, used together with Width() to size
		// the preview card.
		Rect rectgle = new Rect();
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.bottom;
	}

	/** Crea una imagen del tamaño de carta superponiendo los dos elementos
	 * @param mBackgroundImage Imagen de fondo
	 * @param mOverlayImage Imagen superpuesta
	 * @return Imagen combinación de las dos 
	 */
	public Bitmap overlay(Bitmap mBackgroundImage, Bitmap mOverlayImage) {

		// The result is always anchoc by altoc, so both fields must be set first; its pixel config
		// is copied from the background.
		Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc,
				mBackgroundImage.getConfig());
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		Matrix matrix = new Matrix();
		float sx = 1, sy = 1;
		// Each image gets its own scale factors, so backgrounds and overlays of any size are
		// stretched to fill the card exactly, even if their proportions differ.
		sx = (float) ((1.0 * anchoc) / mBackgroundImage.getWidth());
		sy = (float) ((1.0 * altoc) / mBackgroundImage.getHeight());
		matrix.postScale(sx, sy);

		Matrix matrix_overlay = new Matrix();

		float sx_overlay = 1, sy_overlay = 1;
		sx_overlay = (float) ((1.0 * anchoc) / mOverlayImage.getWidth());
		sy_overlay = (float) ((1.0 * altoc) / mOverlayImage.getHeight());
		matrix_overlay.postScale(sx_overlay, sy_overlay);
		Canvas canvas = new Canvas(bmOverlay);
		// The background is drawn first so the overlay, drawn second, appears on top of it.
		canvas.drawBitmap(mBackgroundImage, matrix, paint);
		canvas.drawBitmap(mOverlayImage, matrix_overlay, paint);
		return bmOverlay;
	}
	
	/**
	 * The UMP form and consent information; consentInformation is assigned only in the cDiag == 2
	 * branch of onCreate.
	 */
	private ConsentForm consentForm;
	private ConsentInformation consentInformation;
	
	/** Carga el formulario para la selección de tipo de consentimiento
	 * y lo muestra si el consentimiento es necesario.
	 */
	public void loadForm() {
		// Loads a consent form.
		UserMessagingPlatform.loadConsentForm(this, 
		    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
		        @Override
		        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
		        	opciones1.this.consentForm = consentForm;
		        	// The form is loaded on each tap but shown only when consent applies to this
		        	// user; otherwise it is kept and nothing appears.
		        	if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
		        		consentForm.show(
		        			opciones1.this,
		        			new ConsentForm.OnConsentFormDismissedListener() {
		        				@Override
		        				public void onConsentFormDismissed(FormError formError) {
		        				}
		        			}
		        		);
		        	}
			    }
		    },
		    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
		    	@Override
		        public void onConsentFormLoadFailure(FormError formError) {
		        }
		    }
		);
	}
	
	/**
	 * Legacy consent form kept in a field so its load listener can show it once loading has
	 * finished.
	 */
	com.google.ads.consent.ConsentForm form;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.opciones);
		
		SharedPreferences prefs =
				getSharedPreferences("Corazones", Context.MODE_PRIVATE);
		// Missing key defaults to 0, which takes the older consent SDK path below.
		int cDiag = prefs.getInt("cDiag", 0);
		// cDiag == 2: consentimiento con UMP; en otro caso se usa el SDK de consentimiento
		// anterior si aún no se ha alcanzado la fecha límite o si cDiag == 1
		if (cDiag == 2) {
            ConsentRequestParameters params = new ConsentRequestParameters
               .Builder()
               .setTagForUnderAgeOfConsent(false)
               .build();
			// The GDPR link is enabled only after the update reports that consent is required; on
			// failure it stays as laid out.
			consentInformation =
					UserMessagingPlatform.getConsentInformation(this);
				consentInformation.
				requestConsentInfoUpdate(
						this,
						params,
						new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
							@Override
							public void onConsentInfoUpdateSuccess() {
								// A status of NOT_REQUIRED leaves the link untouched, since there
								// is no form to offer.
								if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
									findViewById(R.id.textGDPR).setEnabled(true);
									((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
								}
							}
						},
						new ConsentInformation.OnConsentInfoUpdateFailureListener() {
							@Override
							public void onConsentInfoUpdateFailure(FormError formError) {

							}
						});
		} else {
			Calendar limite = Calendar.getInstance();
			limite.set(2024, 0, 16);
			// The older SDK is queried only before the fixed cut-off date, or always when cDiag is
			// 1; otherwise the link is never enabled by this code.
			if (Calendar.getInstance().before(limite) || cDiag == 1) {
				String[] publisherIds = {"pub-0000000000000000"};
				com.google.ads.consent.ConsentInformation.
				getInstance(getApplicationContext()).
				requestConsentInfoUpdate(
						publisherIds, 
						new ConsentInfoUpdateListener() {
							// In this path the link is enabled on both success and failure, so the
							// user can still open the form if the status update fails.
							@Override
							public void onConsentInfoUpdated(ConsentStatus consentStatus) { 
								// User's consent status successfully updated.
								findViewById(R.id.textGDPR).setEnabled(true);
								((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
							}
							@Override
							public void onFailedToUpdateConsentInfo(
								String errorDescription) {
								// User's consent status failed to update.
								findViewById(R.id.textGDPR).setEnabled(true);
								((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
							}
						});	
			}
		}
		
		// Speed in milliseconds, default 1000, matching the neutral button of the speed picker.
		vel=prefs.getInt("vel", 1000);
		((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
		
		// "Auto" selects radio0 and "Original" radio1; any other value is taken as a custom
		// percentage and selects radio2.
		Tcarta=prefs.getString("TCarta","Auto");
		if (Tcarta.equals("Auto"))
			((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
		else {
		if (Tcarta.equals("Original"))
			((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
		else ((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio2);
		}
		baraja4c=prefs.getBoolean("baraja4C", true);
		
		if (baraja4c)
			((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio20);
		else ((RadioGroup)findViewById(R.id.radioGroup2)).check(R.id.radio21);
		
		mospar=prefs.getBoolean("mospar", true);
		((CheckBox)findViewById(R.id.cB_Partida)).setChecked(mospar);
		mospun=prefs.getBoolean("mospun", true);
		((CheckBox)findViewById(R.id.cB_Mano)).setChecked(mospun);
		// The two reads differ only when "mospun" has never been saved, so marind defaults to true
		// on a first run and to false once options have been stored.
		if (prefs.getBoolean("mospun", true)!=prefs.getBoolean("mospun", false))
			marind=prefs.getBoolean("marind", true);
		else 
			marind=prefs.getBoolean("marind", false);
		((CheckBox)findViewById(R.id.cB_Individual)).setChecked(marind);
		animacion=prefs.getBoolean("animacion", true);
		((CheckBox)findViewById(R.id.cB_animacion)).setChecked(animacion);
		sonido=prefs.getBoolean("sonido", true);
		((CheckBox)findViewById(R.id.cB_Sonido)).setChecked(sonido);
		sentidoreloj=prefs.getBoolean("PSentidoreloj", true);
		((CheckBox)findViewById(R.id.cB_psentidoreloj)).setChecked(sentidoreloj);
		solapar=prefs.getBoolean("solapar", true);
		((CheckBox)findViewById(R.id.cB_Solapar)).setChecked(solapar);
		ordenar=prefs.getBoolean("ordenar", true);
		((CheckBox)findViewById(R.id.cB_Ordenar)).setChecked(ordenar);
		// Default 2; values 0 and 1 select radio30 and radio31, and any other value falls through
		// to radio32.
		ordrec=prefs.getInt("ordrec", 2);
		if (ordrec==0)
		((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio30);
		else if (ordrec==1)
		((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio31);
		else ((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio32);
		rombo4jug=prefs.getBoolean("rombo4jug", true);
		((CheckBox)findViewById(R.id.cB_rombo4jug)).setChecked(rombo4jug);
		
		for (int i=0;i<maxjugs;i++){
			// Reads the current key "opcnombres"+i and, if absent, the older "opcnombre" key with
			// the index one lower; for i = 2 it tries "opcnombres2", then "opcnombre1", then an
			// empty name.
			nombres[i] = prefs.getString("opcnombres"+i, prefs.getString("opcnombre"+(i-1), ""));
			((EditText)findViewById(getResources().getIdentifier("eT_n"+(i+1), "id",getPackageName()))).setText(nombres[i]);
		}

		vnombres=prefs.getBoolean("vnombres", false);
		((CheckBox)findViewById(R.id.cB_Vnombres)).setChecked(vnombres);
		ctapete=prefs.getInt("ctapete", 0);
		cdorso=prefs.getInt("cdorso", 0);
		nofiligrana=prefs.getBoolean("nofiligrana", false);
		
		
		// These run after every widget has been set, so the size label, the sort options and the
		// individual scoreboard reflect the loaded values.
		persvis();
		persvis2();
		persvis3();
		
		// The card height is one eighth of the larger window side and the width keeps the 225:313
		// proportion; a 1920 side gives altoc 240 and anchoc (int)(240/313*225) = 172.
		altoc = Math.max(Width(), Height())/8;
		anchoc = (int) (altoc/oalto*oancho);


		// The preview frame adds room around the card: for altoc 240 it is 288 high, 172+120 = 292
		// wide, with 24 pixels of padding on each side.
		findViewById(R.id.imagecarta).getLayoutParams().height=(int) (1.2*altoc);
		findViewById(R.id.imagecarta).getLayoutParams().width=(int) (anchoc+0.5*altoc);
		findViewById(R.id.imagecarta).setPadding((int) (0.1*altoc),(int) (0.1*altoc),(int) (0.1*altoc),(int) (0.1*altoc));
		// Must follow the size calculation, because dibcarta creates bitmaps of anchoc by altoc.
		dibcarta();
		
		findViewById(R.id.textVel).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 
				   // The picker is wrapped in a centred layout so it sits in the middle of the
				   // dialog.
				   RelativeLayout llayout = new RelativeLayout(opciones1.this);
				   final NumberPicker nP = new NumberPicker(opciones1.this);
				   // Range 0 to 10000 ms without wrap-around, starting at the current speed.
				   nP.setMaxValue(10000);
				   nP.setMinValue(0);
				   nP.setValue(vel);
				   nP.setWrapSelectorWheel(false);
				   llayout.setGravity(Gravity.CENTER);
				   llayout.addView(nP);
				   				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(opciones1.this);
				 alertDialog.setTitle(getString(R.string.pickervel));
      			   alertDialog.setView(llayout);

                 alertDialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clearing focus applies any value typed into the picker's text field
							// before it is read.
							nP.clearFocus(); vel=nP.getValue();
							((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
							}
                 });
                 // Quick reset to the 1000 ms default without moving the picker.
                 alertDialog.setNeutralButton("1000", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							vel=1000;
							((TextView)findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
							}
                });
                 // Cancel leaves vel and the label unchanged.
                 alertDialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						}
                });
                // Stored in the field so onPause can dismiss it.
                opciones1.this.alertDialog = alertDialog.create();
                opciones1.this.alertDialog.show();
			 }
		});
		
		findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 
				 // pausado blocks further taps from launching colores1 again until
				 // onActivityResult clears it.
				 if (!pausado) {
				   pausado=true;
				   Intent intentj2;
				   intentj2 = new Intent(opciones1.this,colores1.class);
				   // Request code 900 is checked in onActivityResult to reload the back and table
				   // settings.
				   startActivityForResult(intentj2, 900);
				 }
			 }
		});
		
		// Choosing Auto or Original only refreshes the custom-size label; Tcarta is set from the
		// checked radio in onPause.
		findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 persvis();
			 }
		});
		findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
					 persvis();
			 }
		});
		findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 
				   // Tapping the custom size opens a picker from 10 to 100 percent.
				   RelativeLayout llayout = new RelativeLayout(opciones1.this);
				   final NumberPicker nP = new NumberPicker(opciones1.this);
				   nP.setMaxValue(100);
				   nP.setMinValue(10);
				   nP.setWrapSelectorWheel(false);
				   // Starts at 100 when no percentage is stored yet, otherwise at the stored
				   // percentage.
				   if (Tcarta.equals("Auto") || Tcarta.equals("Original"))
				   nP.setValue(100);
				   else nP.setValue(Integer.parseInt(Tcarta));
				   llayout.setGravity(Gravity.CENTER);
				   llayout.addView(nP);
				   				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(opciones1.this);
				 alertDialog.setTitle(getString(R.string.pickertam));
     			   alertDialog.setView(llayout);

                alertDialog.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Accepting stores the percentage as text, e.g. "80", which onCreate
							// later treats as a custom size.
							nP.clearFocus(); Tcarta=Integer.toString(nP.getValue());
							 persvis();
						}
                });
                alertDialog.setNeutralButton("100%", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Tcarta=Integer.toString(100);
							persvis();
						}
                });
                // Cancel restores the radio matching Tcarta when it is still "Auto" or "Original";
                // if a percentage was already stored, radio2 stays checked with that value.
                alertDialog.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								if (Tcarta.equals("Auto"))
									((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
								if (Tcarta.equals("Original"))
									((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
							persvis();
						}
                });
                // Same restore as Cancel, for when the dialog is closed with back or by tapping
                // outside it.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (Tcarta.equals("Auto"))
									((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
							if (Tcarta.equals("Original"))
									((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
							persvis();
						}
                });
                opciones1.this.alertDialog = alertDialog.create();
                opciones1.this.alertDialog.show();
			 }
		});
		// Switching automatic sorting on or off changes which reorder modes are allowed.
		findViewById(R.id.cB_Ordenar).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 persvis2();
			 }
		});
		// The individual scoreboard option depends on both the game panel and the hand score
		// checkboxes, so each of them triggers the check.
		findViewById(R.id.cB_Partida).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 persvis3();
			 }
		});
		findViewById(R.id.cB_Mano).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 persvis3();
			 }
		});
		findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// cDiag has the value read at creation, so the link opens the UMP form or the
				// older form to match the path onCreate chose.
				if (cDiag == 2)
					loadForm();
				else {
					// If the privacy link string is not a valid URL, the exception is printed and
					// privacyUrl stays null when passed to the builder.
					URL privacyUrl = null;
					try {
						privacyUrl = new URL(getString(R.string.aypenlace));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					// The form content comes from an asset file whose name is a string resource;
					// it offers both personalized and non-personalized ads.
					form = new com.google.ads.consent.ConsentForm.Builder(opciones1.this, privacyUrl, "file:///android_asset/"+getString(R.string.cform))
							.withListener(new ConsentFormListener() {
								// Showing is skipped when the activity is already finishing, since
								// loading completes later.
								@Override
								public void onConsentFormLoaded() {
									// Consent form loaded successfully.
									if (!isFinishing())
										form.show();
								}

								@Override
								public void onConsentFormOpened() {
									// Consent form was displayed.
								}

								// Maps the closed form's status to cStatus: UNKNOWN 0,
								// NON_PERSONALIZED 1, PERSONALIZED 2; other values leave it
								// unchanged.
								public void onConsentFormClosed(
									ConsentStatus consentStatus, Boolean userPrefersAdFree) {
									// Consent form was closed.
									if (consentStatus == ConsentStatus.UNKNOWN)
										cStatus = 0;
									else if (consentStatus == ConsentStatus.PERSONALIZED)
										cStatus = 2;
									else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
										cStatus = 1;
								}
								public void onConsentFormError(String errorDescription) {
									// Consent form error.
								}
							})
							.withPersonalizedAdsOption()
							.withNonPersonalizedAdsOption()
							.build();
					form.load();
				}
			}
		});
	}
	
	/**
	 * The individual scoreboard can only be changed while the game panel or the hand score is
	 * shown; its checked state is kept when disabled.
	 */
	protected void persvis3() {
		findViewById(R.id.cB_Individual).setEnabled(((CheckBox)findViewById(R.id.cB_Partida)).isChecked() || ((CheckBox)findViewById(R.id.cB_Mano)).isChecked());
	}

	/**
	 * Reorder mode radio32 is allowed only with automatic sorting on; turning sorting off moves a
	 * radio32 selection to radio30 before disabling it.
	 */
	protected void persvis2() {
		if (!((CheckBox)findViewById(R.id.cB_Ordenar)).isChecked() && ((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32)
			((RadioGroup)findViewById(R.id.radioGroup3)).check(R.id.radio30);
		findViewById(R.id.radio32).setEnabled(((CheckBox)findViewById(R.id.cB_Ordenar)).isChecked());
		
	}


	
	/**
	 * Removes focus from the four name fields, then shows the stored percentage in the custom size
	 * label only when radio2 is checked, e.g. the label text plus ": 80 %".
	 */
	protected void persvis() {
		for (int i=0;i<maxjugs;i++)
			findViewById(getResources().getIdentifier("eT_n"+(i+1), "id",getPackageName())).clearFocus();
		if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio2)
			((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
		else 
				((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));
	}
	
	/**
	 * Saving on pause stores the options whenever the screen is left, including when colores1 is
	 * opened from the preview.
	 */
	public void onPause() { // Guarda las opciones al salir
		super.onPause();
		// The open picker is dismissed first so no dialog stays attached to a paused activity.
		if (alertDialog != null)
    	if (alertDialog.isShowing())
    		alertDialog.dismiss();
	
		SharedPreferences prefs =
				getSharedPreferences("Corazones", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("vel", vel);
		// If radio2 is checked but Tcarta is still "Auto" or "Original" (no percentage was
		// picked), the matching radio is checked again and Tcarta is saved unchanged.
		if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio0)
			Tcarta="Auto";
		else if (((RadioGroup)findViewById(R.id.radioGroup1)).getCheckedRadioButtonId()==R.id.radio1)
			Tcarta="Original";
		else if (Tcarta.equals("Auto"))
				((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio0);
		else if (Tcarta.equals("Original"))
				((RadioGroup)findViewById(R.id.radioGroup1)).check(R.id.radio1);
		editor.putString("TCarta", Tcarta);
		
		// With neither radio checked, baraja4c keeps its loaded value.
		if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio20)
			baraja4c=true;
		else if (((RadioGroup)findViewById(R.id.radioGroup2)).getCheckedRadioButtonId()==R.id.radio21)
			baraja4c=false;
		
		editor.putBoolean("baraja4C", baraja4c);
		
		mospar=((CheckBox)findViewById(R.id.cB_Partida)).isChecked();
		mospun=((CheckBox)findViewById(R.id.cB_Mano)).isChecked();
		// Saved as checked even if the checkbox is currently disabled by persvis3.
		marind=((CheckBox)findViewById(R.id.cB_Individual)).isChecked();
		animacion=((CheckBox)findViewById(R.id.cB_animacion)).isChecked();
		editor.putBoolean("mospar", mospar);
		editor.putBoolean("mospun", mospun);
		editor.putBoolean("marind", marind);
		editor.putBoolean("animacion", animacion);
		sonido=((CheckBox)findViewById(R.id.cB_Sonido)).isChecked();
		editor.putBoolean("sonido", sonido);
		sentidoreloj=((CheckBox)findViewById(R.id.cB_psentidoreloj)).isChecked();
		editor.putBoolean("PSentidoreloj", sentidoreloj);
		solapar=((CheckBox)findViewById(R.id.cB_Solapar)).isChecked();
		editor.putBoolean("solapar", solapar);
		ordenar=((CheckBox)findViewById(R.id.cB_Ordenar)).isChecked();
		editor.putBoolean("ordenar", ordenar);
		// Stored as 0, 1 or 2, the same values onCreate maps back to radio30, radio31 and radio32;
		// no selection gives 0.
		if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio30)
			ordrec=0;
		else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio31)
			ordrec=1;
		else if (((RadioGroup)findViewById(R.id.radioGroup3)).getCheckedRadioButtonId()==R.id.radio32)
			ordrec=2;
		else ordrec=0;
		editor.putInt("ordrec", ordrec);
		rombo4jug=((CheckBox)findViewById(R.id.cB_rombo4jug)).isChecked();
		editor.putBoolean("rombo4jug", rombo4jug);
		
		// Names are taken from eT_n1 to eT_n4, cut to at most 14 characters, and saved under the
		// "opcnombres" keys that onCreate reads first.
		for (int i=0;i<maxjugs;i++) {
			nombres[i]=((EditText)findViewById(getResources().getIdentifier("eT_n"+(i+1), "id",getPackageName()))).getText().toString();
			if (nombres[i].length()>14)
				nombres[i]=nombres[i].substring(0, 14);
			editor.putString("opcnombres"+(i), nombres[i]);
		}

		vnombres=((CheckBox)findViewById(R.id.cB_Vnombres)).isChecked();
		editor.putBoolean("vnombres", vnombres);
		// -1 means no legacy consent form was closed in this activity instance, so any stored
		// cStatus is kept.
		if (cStatus != -1)
			editor.putInt("cStatus", cStatus);

		// commit writes synchronously, so the values are stored before the pause finishes.
		editor.commit();		
	}
	/**
	 * Legacy consent choice: -1 unset, otherwise 0, 1 or 2 as set when the legacy form closes.
	 */
	int cStatus = -1;
	
	/**
	 * Draws the preview card back at anchoc by altoc, with or without a watermark, and sets the
	 * frame background to the table colour; needs altoc and anchoc set.
	 */
	private void dibcarta(){

		int cpalo;

		Bitmap carta, carta100, carta150, filigrana;
		if (cdorso == 1)
			cpalo = R.drawable.brojo;
		else if (cdorso == 2)
			cpalo = R.drawable.bazul;
		else if (cdorso == 3)
			cpalo = R.drawable.bverde;
		else if (cdorso == 4)
			cpalo = R.drawable.bverde2;
		else if (cdorso == 5)
			cpalo = R.drawable.bvioleta;
		else if (cdorso == 6)
			cpalo = R.drawable.bpistacho;
		else cpalo = R.drawable.borig;

		// Both watermark branches decode the same back image; only the watermark resource changes
		// with card height: 100 or less uses bdib100, under 150 bdib150, otherwise bdib (altoc 240
		// gives bdib).
		if (!nofiligrana) {
			carta100 = BitmapFactory.decodeResource(getResources(), cpalo);
			filigrana = BitmapFactory.decodeResource(getResources(), R.drawable.bdib100);
			if (altoc <= 100)
				carta = overlay(carta100, filigrana);
			else {
				carta150 = BitmapFactory.decodeResource(getResources(), cpalo);
				filigrana = BitmapFactory.decodeResource(getResources(), (altoc < 150) ? R.drawable.bdib150 : R.drawable.bdib);
				carta = overlay(carta150, filigrana);
			}
		}
		else {
			// Without watermark the back is scaled alone onto a new bitmap of card size, as
			// overlay does for two images.
			carta = BitmapFactory.decodeResource(getResources(), cpalo);
			Matrix matrix_fondo = new Matrix();

			float sx_fondo, sy_fondo;
			sx_fondo = (float) ((1.0 * anchoc) / carta.getWidth());
			sy_fondo = (float) ((1.0 * altoc) / carta.getHeight());
			matrix_fondo.postScale(sx_fondo, sy_fondo);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			Bitmap cartard = Bitmap.createBitmap(anchoc, altoc, carta.getConfig());
			Canvas canvas = new Canvas(cartard);
			canvas.drawBitmap(carta, matrix_fondo, paint);
			carta = cartard;
		}

		// Default table colour for ctapete 0 or any value outside 1 to 5.
		int color = Color.rgb(0, 128, 128);
		if (ctapete == 1) color = Color.rgb(190, 190, 190);
		else if (ctapete == 2) color = Color.rgb(35, 67, 118);
		else if (ctapete == 3) color = Color.rgb(55, 100, 67);
		else if (ctapete == 4) color = Color.rgb(90, 28, 49);
		else if (ctapete == 5) color = Color.rgb(92, 34, 33);

		((ImageView) findViewById(R.id.imagecarta)).setImageBitmap(carta);
		findViewById(R.id.imagecarta).setBackgroundColor(color);
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// pausado is cleared for any result so the preview can be tapped again.
		super.onActivityResult(requestCode, resultCode, intent);
		pausado=false;
		if (requestCode == 900) {
		   
		   SharedPreferences prefs =
					getSharedPreferences("Corazones", Context.MODE_PRIVATE);
				
			// colores1 may have changed these three values, so they are reread before redrawing
			// the preview.
			ctapete=prefs.getInt("ctapete", 0);
			cdorso=prefs.getInt("cdorso", 0);
			nofiligrana=prefs.getBoolean("nofiligrana", false);
			
		   dibcarta();
		}	    
	}

}
