/*
 * Builds AlertDialog builders in the app's SosQrAlert dialog style, each with two buttons that
 * forward clicks to a DualDialogUtilListener. Every dialog overload creates a fresh Builder, sets
 * the message from a string or a resource id, and wires the positive and negative buttons to
 * onPostiveClicked and onNegativeClicked. The builder comes back unshown, so the caller can add
 * more settings and must still call create or show. One overload adds a custom gray title from
 * dialogTitle and another adds the app icon; none of them reads or writes fragment state.
 */
package com.valdanix.sosqr.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import com.valdanix.sosqr.R;

public class DialogUtil extends DialogFragment {


    /**
     * Padding is in pixels, 10 at the sides and 50 above and below, and setTextSize(18) is read as
     * scaled pixels; the text colour comes from the black_text color resource.
     */
    private TextView dialogTitle(Context context, String title) {
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setBackgroundColor(Color.LTGRAY);
        tvTitle.setPadding(10, 50, 10, 50);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(context.getResources().getColor(R.color.black_text));
        tvTitle.setTextSize(18);
        return tvTitle;
    }

    /**
     * String-message form with no title or icon; positiveButton and negativeButton are string
     * resource ids for the button labels.
     */
    public Builder dialog(Context context, String message, int positiveButton, int negativeButton, final DualDialogUtilListener listener) {
        Builder builder = new Builder(context, R.style.SosQrAlert_DialogStyle);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is only dereferenced here, when a button is pressed, so a null
                // listener goes unnoticed until the first click.
                listener.onPostiveClicked(dialog, which);
            }
        });

        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClicked(dialog, which);
            }
        });
        return builder;
    }

    /**
     * Resource-id overload with a title ahead of message, shown in the gray title view. The number
     * of int arguments tells it apart from the five-argument int overload below.
     */
    public Builder dialog(Context context, int title, int message, int positiveButton, int negativeButton, final DualDialogUtilListener listener) {
        Builder builder = new Builder(context, R.style.SosQrAlert_DialogStyle);
        // The title resource is resolved to text here because dialogTitle takes a String, and
        // setCustomTitle puts that view in place of the builder's own title area.
        builder.setCustomTitle(dialogTitle(context, context.getResources().getString(title)));
        builder.setMessage(message);

        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPostiveClicked(dialog, which);
            }
        });

        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClicked(dialog, which);
            }
        });
        return builder;
    }

    /**
     * Same buttons as the other overloads, with the message given as a resource id and the app
     * icon set instead of a title.
     */
    public Builder dialog(Context context, int message, int positiveButton, int negativeButton, final DualDialogUtilListener listener) {
        Builder builder = new Builder(context, R.style.SosQrAlert_DialogStyle);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPostiveClicked(dialog, which);
            }
        });

        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClicked(dialog, which);
            }
        });
        return builder;
    }

    public interface BaseDialogUtilListener {
        void onPostiveClicked(DialogInterface dialog, int which);
    }

    public interface DualDialogUtilListener extends BaseDialogUtilListener {
        void onNegativeClicked(DialogInterface dialog, int which);
    }
}
