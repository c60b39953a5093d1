/*
 * Adapter for a list-style view that shows each webcam's live image and name. getView reuses
 * recycled views through a holder stored in the view tag. It builds each image URL from the webcam
 * id and evicts Picasso's cached copy when needed, so a new frame is fetched. The last eviction
 * time is kept per webcam in the hosting Activity's preferences, and the set of webcams refreshed
 * since the last notifyDataSetChanged is kept in a list. Because of the cast to Activity for those
 * preferences, the context must be an Activity.
 */
package com.eltatra.milan.worldlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.model.Webcam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OverviewArrayAdapter extends ArrayAdapter {

    private String TAG = "OverviewArrayAdapter";

    private Context context;
    private int resource;
    /**
     * Ids of webcams whose cached image was evicted since the last notifyDataSetChanged;
     * notifyDataSetChanged resets it to empty.
     */
    private List<Integer> webcamsUpdatedOnNotify = new ArrayList<>();
    /**
     * This is the same list object handed to ArrayAdapter, so changing it here also changes the
     * items the adapter shows.
     */
    private List<Webcam> webcams = new ArrayList<>();

    public OverviewArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<Webcam> webcams) {
        super(context, resource, webcams);
        this.context = context;
        this.resource = resource;
        this.webcams = webcams;
    }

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

    /**
     * Clearing the field empties ArrayAdapter's own backing list, because both refer to one
     * object. The explicit notify also resets the refresh set, so each webcam's image is fetched
     * again.
     */
    public void setItems(ArrayList<Webcam> items) {
        this.webcams.clear();
        this.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        WebcamViewHolder viewHolder;
        View view = convertView;
        // Only a freshly inflated view gets a new holder, and storing it as the tag lets recycled
        // views skip the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resource, parent, false);

            viewHolder = new WebcamViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (WebcamViewHolder) convertView.getTag();
        }

        Webcam item = (Webcam) getItem(position);

        if (item != null && viewHolder != null) {
            final int id = item.getId();
            // The URL is the configured base, then the id, then ".jpeg"; for id 42 it ends in
            // "42.jpeg".
            final String imageUrl = context.getString(R.string.url_liveImage) + id + ".jpeg";

            SharedPreferences sp = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
            // The key is the id followed by a fixed postfix. A missing entry defaults to 0, which
            // gives a very large age, so a webcam's first display always evicts its cache.
            long time = sp.getLong(id + context.getResources().getString(R.string.sp_image_time_postfix), 0);
            // minutes since the last invalidate
            Long webcamTimeInvalidate = (new Date().getTime() - time) / (1000 * 60);
            // A webcam is refreshed if its last eviction was 5 or more minutes ago, or if it has
            // not been refreshed since the last notify. For example, a webcam evicted 3 minutes
            // ago and already in the list reuses its cached image; after a notify the list is
            // empty, so the same webcam is evicted again.
            if (webcamTimeInvalidate >= 5 || !webcamsUpdatedOnNotify.contains(id)) {
                Picasso.with(context).invalidate(imageUrl);
                //save last invalidate time
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(id + context.getResources().getString(R.string.sp_image_time_postfix), new Date().getTime());
                editor.apply();
                webcamsUpdatedOnNotify.add(id);
            }
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.noviewavailable)
                    .into(viewHolder.currentWebcamImage);

            viewHolder.webcamName.setText(item.getName());
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reset before calling super, so the getView calls that follow this notify see
        // an empty set.
        webcamsUpdatedOnNotify = new ArrayList<>();
        super.notifyDataSetChanged();
    }
}
