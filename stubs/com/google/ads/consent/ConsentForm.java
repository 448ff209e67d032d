// Stand-in for the older Google consent SDK's ConsentForm (not served here): load() reads the
// app's own form from its assets ("file:///android_asset/" + name); show() opens a plain dialog
// with the form's text, the privacy URL and one button per offered option, and reports the choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ConsentForm {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final URL privacyUrl;
    private final String formUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private String formText;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.formUrl = builder.formUrl;
        this.listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        String error = null;
        if (formUrl == null || !formUrl.startsWith(ASSET_PREFIX)) {
            error = "Consent form URL is not an app asset: " + formUrl;
        } else {
            try (InputStream in = context.getAssets().open(formUrl.substring(ASSET_PREFIX.length()))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                formText = out.toString(StandardCharsets.UTF_8.name());
            } catch (IOException e) {
                error = "Consent form could not be read: " + e.getMessage();
            }
        }
        String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (message == null) {
                listener.onConsentFormLoaded();
            } else {
                listener.onConsentFormError(message);
            }
        });
    }

    public void show() {
        if (formText == null) {
            listener.onConsentFormError("Consent form is not loaded.");
            return;
        }
        // Scripts and styles are dropped; the rest of the HTML is shown as plain text.
        String html = formText.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", "");
        // The SDK shows its consent form in a WebView. This stub turns the HTML into plain text in
        // an AlertDialog with fixed button labels.
        String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
        if (privacyUrl != null) {
            text = text + "\n\n" + privacyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(false);
        if (personalizedOption) {
            // userPrefersAdFree is always false here, and the stub offers no ad-free option, which
            // the SDK can.
            dialog.setPositiveButton("Anuncios personalizados",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Anuncios no personalizados",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (!personalizedOption && !nonPersonalizedOption) {
            dialog.setNeutralButton(android.R.string.ok,
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    public static final class Builder {
        private final Context context;
        private final URL privacyUrl;
        private final String formUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl, String formUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
            this.formUrl = formUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
