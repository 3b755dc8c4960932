/*
 * Shows prizes in a RecyclerView, one row per Prize in the list given at construction. Each row
 * shows the prize name with its first letter capitalized, its points, and an icon chosen by
 * whether the prize has a special offer id. Tapping the row's claim view passes that prize's list
 * id and offer id to the callback. The list is kept as the same object that was passed in, so its
 * current size and contents drive getItemCount and binding.
 */
package com.mitevel.intensify.fragments.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.model.profile.Prize;

import java.util.List;

public class PrizesListAdapter extends RecyclerView.Adapter<PrizesListAdapter.ViewHolder> {
    public static final String TAG = PrizesListAdapter.class.getSimpleName();
    private Activity activity;
    private List<Prize> items;
    private onClickCallback onClickCallback;

    public interface onClickCallback {
        void onClaimClick(String item_list_id, String item_spec_offer_id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.points)
        TextView points;
        @BindView(R.id.imageView)
        ImageView star;
        @BindView(R.id.claim)
        TextView claim;

        ViewHolder(View v) {
            super(v);
            // Fills the @BindView fields through the matching _ViewBinding class, so every listed
            // id must exist in the inflated row layout.
            ButterKnife.bind(this, v);
        }
    }

    public PrizesListAdapter(List<Prize> results, final Activity mActivity, final onClickCallback onClickCallback) {
        items = results;
        activity = mActivity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_profile_prizes_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Capitalizes only the first character, so "gift card" becomes "Gift card". An empty name
        // makes substring(0, 1) throw, and a null name throws on the call.
        holder.title.setText(items.get(position).getLang_item_name().substring(0, 1).toUpperCase() +
                items.get(position).getLang_item_name().substring(1));
        holder.points.setText(items.get(position).getPoints());
        // A null special offer id shows the points icon, and any non-null id shows the orange
        // star.
        if (items.get(position).getItem_spec_offer_id() == null) {
            holder.star.setImageResource(R.drawable.points);
        } else {
            holder.star.setImageResource(R.drawable.star_orange_white);
        }
        holder.claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so it reads whatever item is
                // at that index in the list when the tap happens.
                onClickCallback.onClaimClick(items.get(position).getItem_list_id(), items.get(position).getItem_spec_offer_id());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so a holder is
        // only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
