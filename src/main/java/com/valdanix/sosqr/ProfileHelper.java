/*
 * Static helpers for showing profile data. Two helpers pick a localized name for a condition or
 * medication from its translation map, falling back from the full locale to the bare language to
 * "en". Others look up an immunization name by code, render the lock screen with a stored QR image
 * and a PIN into a bitmap, and read a file from app storage as Base64.
 */
package com.valdanix.sosqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.Medication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public final class ProfileHelper {
    @NonNull
    public static String concatStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Tries the full default locale string (such as "pt_BR") first, then the language alone
     * ("pt"), then the "en" entry.
     */
    public static String getConditionName(Condition condition) {
        String language = Locale.getDefault().getLanguage();
        String localestring = Locale.getDefault().toString();
        return condition.getTranslations().containsKey(localestring) ? condition.getTranslations().get(localestring) : condition.getTranslations().containsKey(language) ? condition.getTranslations().get(language) : condition.getTranslations().get("en");
    }

    /**
     * Inflates lock_screen without a parent. If <qrCode>.qr exists in the files directory, that
     * image goes into the qr view. The pin line reads then_enter + ": " + pin. The view is then
     * measured, laid out and drawn into an ARGB_8888 bitmap of its measured size.
     */
    public static Bitmap createPinLockBitmap(ManageProfile activity, String qrCode, String pin) throws Exception {
        View view = LayoutInflater.from(activity).inflate(R.layout.lock_screen, null, false);
        File file = new File(activity.getFilesDir(), qrCode + ".qr");
        if (file.exists()) {
            Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
            ((ImageView) view.findViewById(R.id.qr)).setImageBitmap(decodeFile);
        }
        TextView pinText = (TextView) view.findViewById(R.id.pin);
        String concat = concatStrings(activity.getResources().getString(R.string.then_enter), ": ", pin);
        pinText.setText(concat);
        // A view that was just inflated has not been measured yet, so it is measured here before
        // its size is used for the bitmap and the layout.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Drawable bgDrawable = view.getBackground();
        // The background is drawn first. Without one, the canvas is filled with opaque white.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * If the medication's source locale equals the full default locale, its source display text is
     * used. Otherwise the lookup falls back from full locale to language to "en", as for
     * conditions.
     */
    public static String getMedicationName(Medication med) {
        String localeString = Locale.getDefault().toString();
        String language = Locale.getDefault().getLanguage();
        return med.getSourceLocale().equals(localeString) ? med.getSourceLocaleDisplay() : med.getTranslations().containsKey(localeString) ? med.getTranslations().get(localeString) : med.getTranslations().containsKey(language) ? med.getTranslations().get(language) : med.getTranslations().get("en");
    }

    /**
     * imm_codes and imm_name_1 are parallel arrays matched by index, and codes are compared
     * ignoring case. Returns null when no code matches, and names must be at least as long as
     * codes.
     */
    public static String getImmunizationName(Context context, String code) {
        String[] codes = context.getResources().getStringArray(R.array.imm_codes);
        String[] names = context.getResources().getStringArray(R.array.imm_name_1);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(code)) {
                return names[i];
            }
        }
        return null;
    }

    /**
     * Returns the whole file as Base64 with the DEFAULT flag, which breaks lines. Returns null if
     * the file is missing or reading throws.
     */
    public static String readFileAsBase64(Context context, String fileName, String ext) {
        File file = new File(context.getFilesDir(), fileName + ext);
        if (file.exists()) {
            try {
                InputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads 2048 bytes at a time into the buffer stream until read returns -1 at end
                // of file.
                byte[] buf = new byte[2048];
                while (true) {
                    int nread = fis.read(buf);
                    if (-1 == nread) {
                        break;
                    }
                    bos.write(buf, 0, nread);
                }
                fis.close();
                bos.flush();
                return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
