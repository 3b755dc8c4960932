/*
 * Turns a list of Repertoire entries into RecyclerView rows, each with an image and a localized
 * title. onCreateViewHolder inflates fragment_repertoire_item and ButterKnife fills the
 * ViewHolder. onBindViewHolder looks up the title in LocalCacheData for the current language,
 * loads the image with Glide and wires a tap to FragmentSetter with the show's id. The list is
 * read live on each bind and count.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * Lists shows with their image and their title in the app's language. A tap opens the show's
 * details.
 */
public class RepertoireListAdapter extends RecyclerView.Adapter<RepertoireListAdapter.ViewHolder> {
    public static final String TAG = RepertoireListAdapter.class.getSimpleName();
    private Activity activity;
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private List<Repertoire> items;

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.repertoire_image)
        ImageView repertoire_image;
        @BindView(R.id.repertoire_title)
        TextView repertoire_title;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The adapter shows the given list itself, so the caller changes it and then notifies.
     */
    public RepertoireListAdapter(List<Repertoire> results, final Activity mActivity) {
        items = results;
        activity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_repertoire_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Repertoire repertoire = items.get(position);
        RepertoireLang repertoireLang = LocalCacheData.getInstance().getRepertoireLang(repertoire.getRepertoire_lang(),
                LanguageManager.getInstance().getLanguage());
        // An empty string when no language entry exists, so a recycled row does not keep the
        // previous show's title.
        holder.repertoire_title.setText(repertoireLang != null ? repertoireLang.getEvent_title() : "");
        // The image path is URL_ROOT, then URL_ROOT_IMAGES, then the show's image name, joined as
        // plain strings.
        Glide.with(activity).load(AppData.URL_ROOT + AppData.URL_ROOT_IMAGES + repertoire.getImage()).into(holder.repertoire_image);
        // Set on every bind so a recycled row opens the show it now displays, reached through the
        // final repertoire.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // repertoire_id is a String. A non-numeric id throws NumberFormatException,
                    // which the catch logs, and the tap then opens nothing.
                    FragmentSetter.getInstance(activity).setRepertoirePreviewFragment(Integer.parseInt(repertoire.getRepertoire_id()));
                } catch (Exception e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onClick ", e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
