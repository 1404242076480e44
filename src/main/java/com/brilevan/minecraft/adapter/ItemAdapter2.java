/*
 * Shows up to ten catalog items in a RecyclerView in random order, each with a thumbnail, name and
 * like, download and view counts, and opens the item's detail screen after an interstitial ad when
 * a row is tapped. setItems or replaceItems copy and shuffle the list. getItemViewType turns each
 * position into its own view type, so onCreateViewHolder can give positions 1 and 4 ad layouts.
 * onBindViewHolder fills the views, loads a banner into those ad rows and drives the shimmer
 * placeholder from the image loader callbacks. The liked, likeCount and lastPosition fields are
 * shared across every bind.
 */
package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.brilevan.minecraft.DetailItemActivity;
import com.brilevan.minecraft.MyApplication;
import com.brilevan.minecraft.R;
import com.brilevan.minecraft.ads.AdCallback;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.api.Preferences;
import com.brilevan.minecraft.keys.ItemKeys;
import com.brilevan.minecraft.keys.PostKeys;
import lib.common.core.model.Item;

import java.util.ArrayList;
import java.util.Collections;

public class ItemAdapter2 extends RecyclerView.Adapter<ItemAdapter2.ItemViewHolder> {

    /**
     * The adapter's own copy of the data, cleared and refilled by the setters, so shuffling it
     * never reorders the list the caller passed in.
     */
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * Scratch values overwritten by every onBindViewHolder call; they hold only the state of the
     * last bound row.
     */
    boolean liked;
    int likeCount = 0;

    Activity activity;
    LayoutInflater inflater;

    public ItemAdapter2(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at ten: 25 items show 10 rows and 3 items show 3. Items past the tenth in
        // the shuffled list are never shown.
        return items.size() > 10 ? 10 : items.size();
    }

    /**
     * Highest position bound so far. It starts at -1 so that position 0 counts as new, and it lets
     * ads load only when a row is first reached while scrolling forward.
     */
    int lastPosition = -1;

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // A banner loads only on the first forward bind of a position, only into an empty ad
        // container, and only at positions 1 and 4, which onCreateViewHolder gives ad layouts.
        // Binding again after scrolling back skips it.
        if (position > lastPosition) {
            if (holder.adView.getChildCount() == 0 && (position == 1 || position == 4)) {
                AdsManager.getInstance(activity).loadBanner(holder.adView);
            }
        }
        lastPosition = Math.max(lastPosition, position);

        Item item = getItem(position);
        holder.nameView.setText(item.getString(PostKeys.nameKey, ""));
        holder.likesView.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadsView.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewsView.setText(item.getString(PostKeys.viewsKey, ""));

        // The like state is read from preferences by post id. The count shown is the server count
        // plus one when this device liked the post, so a stored count of 7 shows as 8.
        liked = Preferences.isLiked(item.getString(PostKeys.postIdKey, ""), activity);
        likeCount = item.getInt(PostKeys.postLikeKey, 0);

        if (liked) {
            likeCount++;
            holder.likesView.setText("" + likeCount);
        }


        // The shimmer runs while the thumbnail loads and stops on completion, failure or
        // cancellation, so all four loader callbacks end it.
        ImageLoader.getInstance().displayImage(item.getString(PostKeys.thumbnailKey, ""), holder.image, MyApplication.createImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                holder.shimmerLayout.startShimmer();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                holder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.shimmerLayout.stopShimmer();
            }
        });
    }

    /**
     * Replaces the contents with a shuffled copy of the given list, then redraws every row; it has
     * the same effect as replaceItems.
     */
    public void setItems(ArrayList<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);

       notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameView;
        TextView likesView;
        TextView downloadsView;
        TextView viewsView;

        ShimmerFrameLayout shimmerLayout;
        PublisherAdView adView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.tvName);
            likesView = itemView.findViewById(R.id.tvLike);
            downloadsView = itemView.findViewById(R.id.tvDownload);
            viewsView = itemView.findViewById(R.id.tvView);


            shimmerLayout = itemView.findViewById(R.id.layoutShimmer);

            adView = itemView.findViewById(R.id.mPublisherAdView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the item at the holder's adapter position at click time, not the
                    // item it was bound with.
                    Item item = getItem(getAdapterPosition());
                    // Starts loading the full image early, with no listener, before the detail
                    // screen is opened.
                    ImageLoader.getInstance().loadImage(item.getString(ItemKeys.imageKey, ""), null);

                    final Intent intent = new Intent(activity, DetailItemActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "smalllisst");
                    intent.putExtra("category", item.getString(ItemKeys.nameKey, ""));


                    // The detail screen starts only after the interstitial fails or is closed.
                    // Both paths start it with request code 1 and then finish the current
                    // activity.
                    AdsManager.getInstance(activity).showInterstitial(new AdCallback() {
                        @Override
                        public void onFail(String error) {
                            activity.startActivityForResult(intent, 1);
                            activity.finish();
                        }

                        @Override
                        public void onClosed(String error) {
                            activity.startActivityForResult(intent, 1);
                            activity.finish();
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder receives the position, and
        // holders are recycled only for the same position.
        return position;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Positions 1 and 4 get the two ad layouts; every other position uses the plain item
        // layout.
        switch (type) {
            case 1:
                return new ItemViewHolder(inflater.inflate(R.layout.item_ads_two, parent, false));
            case 4:
                return new ItemViewHolder(inflater.inflate(R.layout.item_ads_thre, parent, false));
        }

        return new ItemViewHolder(inflater.inflate(R.layout.item, parent, false));
    }

    public void replaceItems(ArrayList<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        // Shuffe the array
        java.util.Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
     */
    public Item getItem(int i) {
        return items.get(i);
    }
}
