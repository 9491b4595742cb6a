package com.evravan.jewelflowpro.common.common_adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * The rows of an option list (the selection bottom sheet): one text row per option, the selected
 * one bold in the highlight colour; a tap reports the option and its position.
 */
public class ItemOptionsAdapter extends RecyclerView.Adapter<ItemOptionsAdapter.ViewHolder> {

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    private final ArrayList<String> list;
    private final int selectedPos;
    private final ItemListener listener;

    public ItemOptionsAdapter(ArrayList<String> list, int selectedPos, ItemListener listener) {
        this.list = list;
        this.selectedPos = selectedPos;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOption;

        ViewHolder(TextView tvOption) {
            super(tvOption);
            this.tvOption = tvOption;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tvOption = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        tvOption.setPadding(padding, padding, padding, padding);
        tvOption.setGravity(Gravity.CENTER_VERTICAL);
        tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvOption.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tvOption);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean selected = position == selectedPos;
        holder.tvOption.setText(list.get(position));
        holder.tvOption.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.tvOption.setTextColor(selected ? JfColors.get("highlight_color") : JfColors.get("fullscreen_value_color"));
        holder.tvOption.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(list.get(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
