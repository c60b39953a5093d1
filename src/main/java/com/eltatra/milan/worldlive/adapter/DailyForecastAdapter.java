/*
 * Binds a list of day forecasts into a RecyclerView, showing each day's title, a remote weather
 * icon and its high and low temperatures. onCreateViewHolder inflates each item and sets its width
 * from the list size. The holder looks up the four child views once. onBindViewHolder then fills
 * those views for each position, loading the icon through Picasso.
 */
package com.eltatra.milan.worldlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.model.weather.DayForecast;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.DayWeatherForecastViewHolder> {
    private List<DayForecast> dayForecasts;
    private Context context;

    public DailyForecastAdapter(List<DayForecast> forecasts, Context context) {
        this.dayForecasts = forecasts;
        this.context = context;
    }

    @Override
    public DayWeatherForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_forecast_day_item, parent, false);
        // Items split the parent's width evenly, with a cap of five per width. With 3 days in a
        // 900 px parent each item is 300 px wide; with 7 days each is 180 px and the rest scroll.
        // Holders are created only for existing items, so an empty list never reaches this
        // division.
        if (dayForecasts.size() <= 5) {
            itemView.getLayoutParams().width = parent.getWidth() / dayForecasts.size();
        } else {
            itemView.getLayoutParams().width = parent.getWidth() / 5;
        }
        return new DayWeatherForecastViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DayWeatherForecastViewHolder holder, int position) {
        DayForecast forecast = this.dayForecasts.get(position);
        holder.dayTitle.setText(forecast.getTitle());
        // The forecast supplies only the icon file name, which is appended to a fixed base URL.
        // The placeholder shows while Picasso downloads the image.
        String imageUrl = "http://webtv.feratel.com/webtv/" + forecast.getSymbol_icon();
        Picasso.with(context).load(imageUrl)
                .placeholder(R.drawable.noviewavailable)
                .into(holder.dayWeatherIcon);
        // The temperatures are written through toString with no unit sign; DayForecastElement adds
        // a degree sign instead.
        holder.highTemperature.setText(forecast.getTemphi().toString());
        holder.lowTemperature.setText(forecast.getTemplo().toString());
    }

    @Override
    public int getItemCount() {
        return dayForecasts.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Keeps the item's child views found once at creation, so binding a recycled item does not
     * search the view tree again.
     */
    class DayWeatherForecastViewHolder extends RecyclerView.ViewHolder {
        TextView dayTitle;
        ImageView dayWeatherIcon;
        TextView highTemperature;
        TextView lowTemperature;

        DayWeatherForecastViewHolder(View itemView) {
            super(itemView);
            dayTitle = itemView.findViewById(R.id.detail_weatherforecast_day_title);
            dayWeatherIcon = itemView.findViewById(R.id.detail_weatherforecast_day_icon);
            highTemperature = itemView.findViewById(R.id.detail_weatherforecast_day_high_temperature);
            lowTemperature = itemView.findViewById(R.id.detail_weatherforecast_day_low_temperature);
        }
    }
}
