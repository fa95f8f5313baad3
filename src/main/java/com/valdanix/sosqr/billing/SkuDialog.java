/*
 * Shows a monthly and a yearly subscription offer from two SkuDetails passed in the launching
 * Intent, and returns the user's pick to the caller. Tapping either offer builds a result Intent
 * whose "key_sky_type_chosen" extra depends on the stored referrer, sets RESULT_OK and finishes.
 * "Not now" finishes without setting a result. Part of the expiry-rules text is a link that opens
 * a help page in a Custom Tab.
 */
package com.valdanix.sosqr.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.R;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.util.SkuDetails;

import com.valdanix.sosqr.BaseActivity;

public class SkuDialog extends BaseActivity {
    /**
     * The application-wide Api; it is used here only to read the referrer from preferencesUtils
     * when an offer is tapped.
     */
    public Api api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sku_details);

        api = ((TheApplication) getApplication()).getApi();

        // The caller must supply both extras, since each one is dereferenced below without a null
        // check.
        SkuDetails skuMonthly = getIntent().getParcelableExtra("key_data");
        SkuDetails skuAnnually = getIntent().getParcelableExtra("key_data2");

        TextView titleMonthlyTV = findViewById(R.id.title_monthly_tv);
        TextView descriptionMonthlyTV = findViewById(R.id.description_monthly_tv);
        TextView priceMonthlyTV = findViewById(R.id.price_monthly_tv);
        TextView currencyMonthlyTV = findViewById(R.id.currency_monthly_tv);

        titleMonthlyTV.setText(skuMonthly.getTitle());
        descriptionMonthlyTV.setText(skuMonthly.getDescription());
        priceMonthlyTV.setText(skuMonthly.getPrice());
        currencyMonthlyTV.setText(skuMonthly.getPriceCurrencyCode());

        TextView titleYearlyTV = findViewById(R.id.title_yearly_tv);
        TextView descriptionYearlyTV = findViewById(R.id.description_yearly_tv);
        TextView priceYearlyTV = findViewById(R.id.price_yearly_tv);
        TextView currencyYearlyTV = findViewById(R.id.currency_yearly_tv);

        titleYearlyTV.setText(skuAnnually.getTitle());
        descriptionYearlyTV.setText(skuAnnually.getDescription());
        priceYearlyTV.setText(skuAnnually.getPrice());
        currencyYearlyTV.setText(skuAnnually.getPriceCurrencyCode());

        findViewById(R.id.monthly_purchase_container).setOnClickListener(v -> {
            Intent data = new Intent();

            // The referrer is read when the offer is tapped, not in onCreate, so a value stored
            // after the screen opened is still used.
            String referrerType = api.preferencesUtils.getReferrer();

            // With a referrer, the value is its lowercase form plus a suffix: "Partner" gives
            // "partner_1000". With a null or empty referrer, a fixed code is sent instead.
            if (!TextUtils.isEmpty(referrerType)) {
                data.putExtra("key_sky_type_chosen", referrerType.toLowerCase() + "_1000");
            } else {
                data.putExtra("key_sky_type_chosen", "10002");
            }

            setResult(Activity.RESULT_OK, data);
            finish();
        });

        findViewById(R.id.yearly_purchase_container).setOnClickListener(v -> {
            Intent data = new Intent();

            String referrerType = api.preferencesUtils.getReferrer();

            if (!TextUtils.isEmpty(referrerType)) {
                // Same rule as the monthly offer but with the suffix "_1001", so "Partner" gives
                // "partner_1001". With no referrer stored, "10000" is sent.
                data.putExtra("key_sky_type_chosen", referrerType.toLowerCase() + "_1001");
            } else {
                data.putExtra("key_sky_type_chosen", "10000");
            }

            setResult(Activity.RESULT_OK, data);
            finish();
        });

        SpannableString spannableString = new SpannableString(getString(R.string.skudialog_expiry_rules));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(SkuDialog.this, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link colour but drops the underline that the default
                // ClickableSpan drawing adds.
                ds.setUnderlineText(false);
            }
        };

        // The span covers character indices 69 to 91 of the localized string. Every translation of
        // skudialog_expiry_rules must hold its link text at that range and be at least 92
        // characters long, or setSpan throws.
        spannableString.setSpan(clickableSpan, 69, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView subscriptionRules = findViewById(R.id.subscription_instructions_tv);

        subscriptionRules.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        subscriptionRules.setMovementMethod(LinkMovementMethod.getInstance());
        subscriptionRules.setHighlightColor(Color.BLUE);

        Button not_now = findViewById(R.id.not_now);
        // Finishing without setResult leaves the caller's result as RESULT_CANCELED.
        not_now.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing zero for both animation resources turns off the transition animation when the
        // activity pauses.
        overridePendingTransition(0, 0);
    }

}
