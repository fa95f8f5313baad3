/*
 * Shows a list of Condition items in a RecyclerView, one inflated row per item, with each row's
 * text produced by ProfileHelper.getConditionName. The list given to the constructor is read again
 * on every count and bind, so changes to it show once the adapter is notified. Tapping a row hands
 * the adapter and that row's Condition to a ConditionAddClickListener. Rows alternate between two
 * background colours by position.
 */
package com.valdanix.sosqr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.sosqr.model.Condition;

import java.util.ArrayList;
import java.util.List;

public final class ConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count and bind; may be null, in which case the adapter reports zero rows.
     */
    public List<Condition> conditions;
    public LayoutInflater inflater;
    public ConditionClickListener listener;

    public ProfileHelper formatter;

    public interface ConditionClickListener {

    }

    /**
     * Takes a raw ArrayList, so its items are cast to Condition only when onBindViewHolder reads
     * them; a list holding any other type fails there with a ClassCastException.
     */
    public ConditionAdapter(Context context, ConditionActivity.ConditionClickHandler listener, ArrayList list) {
        this.conditions = list;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.formatter = new ProfileHelper();
    }

    public final class ConditionViewHolder extends RecyclerView.ViewHolder {

        public TextView description;
        public View row;

        public ConditionViewHolder(View itemView) {
            super(itemView);

            description = itemView.findViewById(R.id.text_description);
            row = itemView.findViewById(R.id.row);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (conditions == null || conditions.size() == 0) return 0;
        return conditions.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.search_condition_recycler_view_row, parent, false);
        return new ConditionViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConditionViewHolder.
        ConditionViewHolder vh = (ConditionViewHolder) holder;
        Condition condition = conditions.get(position);
        vh.description.setText(formatter.getConditionName(condition));
        vh.row.setOnClickListener(new ConditionAddClickListener(ConditionAdapter.this, condition));
        // Odd positions (1, 3, 5) get the first colour and even positions, including 0, the
        // second, so adjacent rows always differ.
        if (position % 2 == 1) vh.row.setBackgroundColor(0xffc6e9ff);
        else vh.row.setBackgroundColor(0xffd5d0d4);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, which the one layout in onCreateViewHolder relies on.
        return 0;
    }
}
