/*
 * A vertical LinearLayout that shows one day's forecast at a width set by the caller, built
 * entirely in the constructor. init inflates the day layout into this element and finds the title,
 * icon and temperature views. It fills them only when the title and icon name are non-empty and
 * both temperatures are present; otherwise the views keep their layout defaults.
 */
package com.eltatra.milan.worldlive.element;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.model.weather.DayForecast;
import com.squareup.picasso.Picasso;

public class DayForecastElement extends LinearLayout {
    private View rootView;

    private DayForecast dayForecast;
    private int width;

    private TextView tvTitle;
    private ImageView ivDayIcon;
    private TextView tvHighTemp;
    private TextView tvLowTemp;

    public DayForecastElement(Context context, DayForecast dayForecast, int width) {
        super(context);
        this.dayForecast = dayForecast;
        this.width = width;
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The caller's width is used as given, while the height wraps the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(this.width, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating with this as the root attaches the layout as a child and returns this element,
        // so the lookups below search inside it.
        rootView = inflate(context, R.layout.weather_forecast_day_item_layout, this);

        tvTitle = rootView.findViewById(R.id.detail_weatherforecast_day_title);
        ivDayIcon = rootView.findViewById(R.id.detail_weatherforecast_day_icon);
        tvHighTemp = rootView.findViewById(R.id.detail_weatherforecast_day_high_temperature);
        tvLowTemp = rootView.findViewById(R.id.detail_weatherforecast_day_low_temperature);

        // All four values must be present; a day missing any of them shows only the unfilled
        // layout.
        if (!this.dayForecast.getTitle().isEmpty() && !this.dayForecast.getSymbol_icon().isEmpty()
                && this.dayForecast.getTemphi() != null && this.dayForecast.getTemplo() != null) {

            this.tvTitle.setText(this.dayForecast.getTitle());
            Picasso.with(context).load(context.getString(R.string.feratelImageLinkBase) + this.dayForecast.getSymbol_icon())
                    .into(this.ivDayIcon);
            // The degree sign is appended directly to each temperature's string form.
            this.tvHighTemp.setText(this.dayForecast.getTemphi() + "°");
            this.tvLowTemp.setText(this.dayForecast.getTemplo() + "°");
        }
    }
}
