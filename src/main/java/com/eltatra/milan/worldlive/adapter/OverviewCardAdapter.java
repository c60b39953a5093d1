/*
 * RecyclerView adapter for webcam cards, each showing the live image and name. Tapping a card
 * opens DetailActivity, and a long press toggles the card's selection. onCreateViewHolder stores
 * the parent's context, which onBindViewHolder then uses for resources, the Activity's preferences
 * and starting activities. Cached images are evicted once the last eviction time stored in
 * preferences is at least five minutes old. Selected webcam ids are kept in a list: each bind
 * paints from it, each long press toggles it, and getSelected returns it sorted.
 */
package com.eltatra.milan.worldlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.activity.DetailActivity;
import com.eltatra.milan.worldlive.model.Webcam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OverviewCardAdapter extends RecyclerView.Adapter<OverviewCardAdapter.WebcamViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder. It must be an Activity because binding casts it
     * to get that Activity's preferences.
     */
    Context context;
    List<Webcam> webcams;

    /**
     * Holds webcam ids rather than positions. An id is added only when absent, so it never holds
     * duplicates.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();

    public static class WebcamViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView webcamName;
        ImageView currentWebcamImage;

        WebcamViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.overview_card);
            currentWebcamImage = itemView.findViewById(R.id.currentWebcamView);
            webcamName = itemView.findViewById(R.id.webcamTitle);
        }
    }

    public OverviewCardAdapter(List<Webcam> webcams) {
        this.webcams = webcams;
    }

    /**
     * Sorts the list in place and returns the adapter's own list, not a copy, so the caller sees
     * later toggles and any change made through it alters the selection.
     */
    public ArrayList<Integer> getSelected() {
        Collections.sort(this.selected);
        return this.selected;
    }

    @Override
    public WebcamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.overview_card, parent, false);
        return new WebcamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WebcamViewHolder holder, final int position) {
        // Both listeners below capture this position and the camera id as they are at bind time.
        final int currentPosition = holder.getAdapterPosition();
        final int camNumber = webcams.get(currentPosition).getId();
        final String imageUrl = context.getString(R.string.url_liveImage) + camNumber + ".jpeg";

        SharedPreferences sp = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        long time = sp.getLong(camNumber + context.getResources().getString(R.string.sp_image_time_postfix), 0);
        // minutes since the last invalidate
        Long webcamTimeInvalidate = (new Date().getTime() - time) / (1000 * 60);
        // A missing timestamp defaults to 0, so the first bind always evicts. For example, an
        // eviction 7 minutes ago triggers a new eviction and stores the current time; one 2
        // minutes ago reuses Picasso's cached image.
        if (webcamTimeInvalidate >= 5) {
            Picasso.with(context).invalidate(imageUrl);
            //save last invalidate time
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(camNumber + context.getResources().getString(R.string.sp_image_time_postfix), new Date().getTime());
            editor.apply();
        }

        Picasso.with(context).load(imageUrl)
                .placeholder(R.drawable.noviewavailable)
                .into(holder.currentWebcamImage);

        holder.webcamName.setText(webcams.get(currentPosition).getName());

        // The background is set on every bind because a recycled holder would otherwise keep the
        // previous card's selection color.
        if (selected.contains(camNumber)) {
            holder.itemView.setBackgroundColor((ContextCompat.getColor(holder.itemView.getContext(), R.color.selector_color)));
        } else {
            holder.itemView.setBackgroundColor((ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent)));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailActivityIntent = new Intent(context, DetailActivity.class);
                // The extra carries the list position captured at bind time.
                detailActivityIntent.putExtra("tabNumber", currentPosition);
                context.startActivity(detailActivityIntent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!selected.contains(camNumber)) {
                    selected.add(camNumber);
                    view.setBackgroundColor((ContextCompat.getColor(view.getContext(), R.color.selector_color)));
                } else {
                    // Because camNumber is an int, remove(int) would treat it as an index, so the
                    // index of the matching value is looked up first.
                    selected.remove(selected.indexOf(camNumber));
                    view.setBackgroundColor((ContextCompat.getColor(view.getContext(), android.R.color.transparent)));
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return webcams.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
