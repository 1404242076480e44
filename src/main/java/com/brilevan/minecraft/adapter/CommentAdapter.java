/*
 * Holds comment Items for a list that can grow page by page: setComments replaces the contents,
 * addComments appends, and both redraw every row. Each row shows the comment text and its date
 * read under the CommentKeys keys, with empty text for either one when missing.
 */
package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.minecraft.R;
import com.brilevan.minecraft.keys.CommentKeys;
import lib.common.core.model.Item;

import java.util.ArrayList;

/**
 * Comment rows: the text and its date.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Changed only through the two setters, which copy the given Items in.
     */
    private final ArrayList<Item> comments = new ArrayList<>();
    private final LayoutInflater inflater;

    public CommentAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Clears first, then appends through addComments, so both paths redraw the same way; an empty
     * list leaves no rows.
     */
    public void setComments(ArrayList<Item> comments) {
        this.comments.clear();
        addComments(comments);
    }

    /**
     * Appends after the rows already there: 20 more after the first 20 gives 40 rows.
     */
    public void addComments(ArrayList<Item> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Item comment = comments.get(position);
        holder.textView.setText(comment.getString(CommentKeys.commentKey, ""));
        holder.dateView.setText(comment.getString(CommentKeys.commentDateKey, ""));
    }

    /**
     * Static since it needs nothing from the adapter; it caches the two text views found once per
     * inflated row.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        TextView dateView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvCommentText);
            dateView = itemView.findViewById(R.id.tvCommentDate);
        }
    }
}
