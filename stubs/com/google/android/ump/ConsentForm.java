// Stand-in for Google's UMP ConsentForm (not served here): Google's form is not rebuilt; show()
// opens a plain dialog and reports the dismissal (with no error) when it closes.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consentimiento")
                .setMessage("Formulario de consentimiento para anuncios.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
