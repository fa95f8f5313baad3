/*
 * Shows a list of Medication items in a RecyclerView, one inflated row per item, with each row's
 * text taken from the medication's own display name or from a translation matching the device
 * locale. Binding also writes an English source locale into medications that have none, so it
 * changes the items it shows. Tapping a row hands the adapter and the row's Medication to a
 * MedicationAddClickListener, and rows alternate between two background colours by position.
 */
package com.valdanix.sosqr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.sosqr.model.Medication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MedicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Replaced wholesale by MedicationListUpdater with search results, followed by
	 * notifyDataSetChanged; null counts as empty.
	 */
	public List<Medication> medications;
	public LayoutInflater inflater;
	public MedicationClickListener listener;

    public interface MedicationClickListener {

	}

	/**
	 * Raw ArrayList; its items are cast to Medication only when bound.
	 */
	public MedicationAdapter(Context context, MedicationActivity.MedicationClickHandler listener, ArrayList list) {
		this.medications = list;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		Locale.getDefault();
	}

	public final class MedicationViewHolder extends RecyclerView.ViewHolder {

		public TextView text;
		public View row;

		public MedicationViewHolder(View itemView) {
			super(itemView);

			text = itemView.findViewById(R.id.text_description);
			row = itemView.findViewById(R.id.row);
		}
	}

	@Override
	public int getItemCount() {
		if (medications == null || medications.size() == 0) return 0;
		return medications.size();
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view = inflater.inflate(R.layout.search_drug_recycler_view_row, parent, false);
		return new MedicationViewHolder(view);
	}

	@Override
	@SuppressLint("SetTextI18n")
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// The cast holds because onCreateViewHolder only creates MedicationViewHolder.
		MedicationViewHolder vh = (MedicationViewHolder) holder;
		Medication medication = medications.get(position);

		// A missing or empty source locale becomes "en", so the equals call below never runs on
		// null.
		if (TextUtils.isEmpty(medication.getSourceLocale())) {
			medication.setSourceLocale(Locale.ENGLISH.toString());
		}

		if (TextUtils.isEmpty(medication.getSourceLocale())) {
			medication.setSourceLocale(Locale.ENGLISH.toString());
		}

		// The full locale string, e.g. "en_US", against the bare language "en" on the next line;
		// translations are tried by the full form first, then by the language alone.
		final String systemLanguage = Locale.getDefault().toString();
		final String defaultLanguage = Locale.getDefault().getLanguage();

		// Example: a source locale "de_DE" on a de_DE device shows the source display name; on an
		// en_US device the translations are tried for "en_US", then "en", and when neither matches
		// the last branch reads the "en" entry.
		if (medication.getSourceLocale().equals(systemLanguage)) {

			vh.text.setText(medication.getSourceLocaleDisplay());
		} else if (medication.getTranslations().containsKey(systemLanguage)) {

			vh.text.setText(medication.getTranslations().get(systemLanguage));
		} else if (medication.getTranslations().containsKey(defaultLanguage)) {

			vh.text.setText(medication.getTranslations().get(defaultLanguage));
		} else {

			vh.text.setText(medication.getTranslations().get("en"));
		}

		vh.row.setOnClickListener(new MedicationAddClickListener(MedicationAdapter.this, medication));

		// Odd positions get the first colour and even positions the second, so adjacent rows
		// always differ.
		if (position % 2 == 1) vh.row.setBackgroundColor(0xffc6e9ff);
		else vh.row.setBackgroundColor(0xffd5d0d4);
	}

	@Override
	public int getItemViewType(int position) {
		// A single view type, matching the one layout used in onCreateViewHolder.
		return 0;
	}
}
