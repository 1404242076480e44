/*
 * Lists categories from a private copy of the Items that setItems replaces wholesale, redrawing
 * every row. Each row binds only the category name. The click handler lives in the holder and
 * reads the Item at the row's current adapter position at tap time, so after the list is replaced
 * a tap sends the Item now shown there, not the one the row was first bound with.
 */
package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.minecraft.CategorySubActivity;
import com.brilevan.minecraft.R;
import lib.common.core.model.Item;

import java.util.ArrayList;

/**
 * One row per category, showing its name. A tap opens CategorySubActivity with the category as
 * the "data" extra.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Filled only by setItems, which copies, so later changes to the caller's list don't show
     * here.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    private final Activity activity;

    public CategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        // Every row is redrawn, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // A category with no name, or a JSON null, shows an empty row rather than failing.
        holder.nameView.setText(items.get(position).getString("name", ""));
    }

    /**
     * Inner, not static, so the click handler can reach activity and items.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, CategorySubActivity.class);
                    // Item is Parcelable and is written into the Intent as its JSON text.
                    intent.putExtra("data", items.get(getAdapterPosition()));
                    activity.startActivity(intent);
                }
            });
        }
    }
}
