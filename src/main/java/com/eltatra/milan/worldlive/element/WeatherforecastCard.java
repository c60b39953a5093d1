/*
 * Custom LinearLayout that shows one weather card, built from a FeratelData object supplied from
 * outside. The attribute constructor inflates the card layout and reads title, height and
 * webcam/valley flag from XML; the context-only constructor neither inflates nor reads attributes,
 * so its fields keep Java defaults. Setters and setData only store values, so callers must call
 * redraw afterwards. redraw writes the header, shows the current-condition section only for webcam
 * cards, and, once data is present, fills every section through drawFeratelData and reveals the
 * card.
 */
package com.eltatra.milan.worldlive.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.model.weather.DayForecast;
import com.eltatra.milan.worldlive.model.weather.FeratelData;
import com.eltatra.milan.worldlive.model.weather.HourForecast;
import com.eltatra.milan.worldlive.model.weather.TodayWeather;
import com.eltatra.milan.worldlive.model.weather.WeatherMeasurement;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WeatherforecastCard extends LinearLayout {
    /**
     * Density rounded to a whole multiplier, set in onFinishInflate and used to turn the 64 dp
     * side margin into pixels.
     */
    private int dp;
    /**
     * Stays null until setData; while null, redraw fills only the header and leaves the card's
     * visibility untouched.
     */
    private FeratelData data;

    private String sTitle;
    /**
     * Shown as "<n>m" in the source-height text; 0 when the XML attribute is absent.
     */
    private int nHeight;
    /**
     * Defaults to true. It selects webcam or valley forecasts and decides whether the
     * current-condition section is shown.
     */
    private boolean bCardForWebcam;

    public WeatherforecastCard(Context context) {
        super(context);
    }

    /**
     * The layout is inflated into this view before the attributes are read. recycle sits in
     * finally so the TypedArray is released even if reading throws.
     */
    public WeatherforecastCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.weatherforecast_card, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherforecastCard);
        try {
            sTitle = typedArray.getString(R.styleable.WeatherforecastCard_sTitle);
            nHeight = typedArray.getInt(R.styleable.WeatherforecastCard_nHeight, 0);
            bCardForWebcam = typedArray.getBoolean(R.styleable.WeatherforecastCard_bCardForWebcam, true);
        } finally {
            typedArray.recycle();
        }
    }

    public String getsTitle() {
        return sTitle;
    }

    /**
     * Stores the value only; the text changes on the next redraw.
     */
    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public int getnHeight() {
        return nHeight;
    }

    /**
     * Stores the value only; the "m" label changes on the next redraw.
     */
    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public boolean isbCardForWebcam() {
        return bCardForWebcam;
    }

    /**
     * Stores the value only; which data set is used and the section visibility change on the next
     * redraw.
     */
    public void setbCardForWebcam(boolean bCardForWebcam) {
        this.bCardForWebcam = bCardForWebcam;
    }

    /**
     * No drawing happens here; call redraw afterwards to show the data.
     */
    public void setData(FeratelData data) {
        this.data = data;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The density is rounded, so a density of 1.5 becomes 2 and the 64 dp margin becomes 128
        // px rather than 96.
        dp = Math.round(getResources().getDisplayMetrics().density);
        // When no data has been set yet, this first pass applies only the title, height and
        // section visibility.
        redraw();
    }

    public void redraw() {
        // A null title leaves whatever text the layout already holds.
        if (sTitle != null) {
            ((TextView)this.findViewById(R.id.weatherforecastcard_title)).setText(sTitle);
        }
        ((TextView)this.findViewById(R.id.weatherforecastcard_source_height)).setText(nHeight + "m");
        // The current-condition block appears only on the webcam card and is removed from layout
        // (GONE) on the valley card.
        if (bCardForWebcam) {
            this.findViewById(R.id.weatherforecastcard_current_condition_layout).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.weatherforecastcard_current_condition_layout).setVisibility(View.GONE);
        }
        if (data != null) {
            drawFeratelData();
            // Visibility is recorded before it is forced to VISIBLE, so the slide-up plays only
            // when the card changes from hidden to shown, not on every redraw.
            boolean bWasVisible = getVisibility() == View.VISIBLE;
            this.setVisibility(View.VISIBLE);
            if (!bWasVisible) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
            }
        }
    }

    /**
     * Requires data to be set and getClosestHourForecast to return non-null, since the hour
     * forecast is dereferenced on every path.
     */
    private void drawFeratelData() {
        WeatherMeasurement measurement = data.getWeatherMeasurement();
        HourForecast currentHour = data.getClosestHourForecast();
        LinearLayout comingDaysPanel = this.findViewById(R.id.weatherforecastcard_coming_days_content);
        TodayWeather todayWeather;
        List<DayForecast> dayForecasts;
        if (bCardForWebcam) {
            todayWeather = data.getWebcamTodayWeather();
            dayForecasts = data.getWebcamDayForecasts();
        } else {
            todayWeather = data.getValleyTodayWeather();
            dayForecasts = data.getValleyDayForecasts();
        }
        TextView currentTemp = this.findViewById(R.id.weatherforecastcard_current_temperature);
        if (measurement != null && measurement.getTemperature() != null) {
            this.findViewById(R.id.weatherforecastcard_current_condition_based_on_forecast).setVisibility(View.GONE);
            // Spaces are removed from the measured value before the postfix is appended, so "5 °C"
            // becomes "5°C" followed by the postfix.
            currentTemp.setText(measurement.getTemperature().replace(" ", "") + " " + getContext().getString(R.string.temperature_at_webcam_postfix));
        } else {
            // Without a measurement the hourly forecast stands in. The trailing " *" pairs with
            // the note made visible here and hidden again beside a measurement.
            this.findViewById(R.id.weatherforecastcard_current_condition_based_on_forecast).setVisibility(View.VISIBLE);
            currentTemp.setText(currentHour.getTemp() + "°C " + getContext().getString(R.string.temperature_at_webcam_postfix) + " *");
        }
        ImageView currentConditionImage = this.findViewById(R.id.weatherforecastcard_current_condition_icon);
        // The icon URL is the base-link string resource followed by the hour's symbol icon name.
        Picasso.with(getContext()).load(getContext().getString(R.string.feratelImageLinkBase) + currentHour.getSymbol_icon()).into(currentConditionImage);
        if (currentHour.getSymbol_title() != null) {
            StringBuilder sb = new StringBuilder(currentHour.getSymbol_title());
            // Only the first letter is upper-cased, so "light rain" becomes "Light rain". An empty
            // title would make charAt(0) throw.
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition)).setText(sb.toString());
        }
        // Each measurement row is hidden when its value is null. Nothing in this method makes a
        // hidden row visible again, and with no measurement at all the rows keep their earlier
        // state.
        if (measurement != null) {
            if (measurement.getHumidity() != null) {
                ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition_value_humidity)).setText(measurement.getHumidity());
            } else {
                this.findViewById(R.id.weatherforecastcard_current_condition_row_humidity).setVisibility(View.GONE);
            }
            if (measurement.getWind() != null) {
                ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition_value_wind)).setText(measurement.getWind());
            } else {
                this.findViewById(R.id.weatherforecastcard_current_condition_row_wind).setVisibility(View.GONE);
            }
            if (measurement.getSnowMountain() != null) {
                ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition_value_snow_mountain)).setText(measurement.getSnowMountain());
            } else {
                this.findViewById(R.id.weatherforecastcard_current_condition_row_snow_mountain).setVisibility(View.GONE);
            }
            if (measurement.getSnowValley() != null) {
                ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition_value_snow_valley)).setText(measurement.getSnowValley());
            } else {
                this.findViewById(R.id.weatherforecastcard_current_condition_row_snow_valley).setVisibility(View.GONE);
            }
            if (measurement.getLastSnow() != null) {
                ((TextView)this.findViewById(R.id.weatherforecastcard_current_condition_value_last_snow)).setText(measurement.getLastSnow());
            } else {
                this.findViewById(R.id.weatherforecastcard_current_condition_row_last_snow).setVisibility(View.GONE);
            }
        }
        // With no today-weather object, that section keeps whatever it showed before.
        if (todayWeather != null) {
            Picasso.with(getContext()).load(getContext().getString(R.string.feratelImageLinkBase) + todayWeather.getWeatherSymbolIcon()).into((ImageView)this.findViewById(R.id.weatherforecastcard_today_weather_image));
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_weather_high)).setText(todayWeather.getMaxTemp() + "°");
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_weather_low)).setText(todayWeather.getMinTemp() + "°");
            Picasso.with(getContext()).load(getContext().getString(R.string.feratelImageLinkBase) + todayWeather.getWindSymbolIcon()).into((ImageView)this.findViewById(R.id.weatherforecastcard_today_wind_image));
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_wind_direction)).setText(todayWeather.getWindDirection());
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_wind_speed)).setText(todayWeather.getWindSpeedKms() + "km/h | " + todayWeather.getWindspeedKn() + "Kn");
            Picasso.with(getContext()).load(getContext().getString(R.string.feratelImageLinkBase) + todayWeather.getSunSymbolIcon()).into((ImageView)this.findViewById(R.id.weatherforecastcard_today_sun_image));
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_sun_sunrise)).setText(todayWeather.getSunrise());
            ((TextView)this.findViewById(R.id.weatherforecastcard_today_sun_sunset)).setText(todayWeather.getSunset());
        }
        // Old day elements are removed before the new ones are added.
        comingDaysPanel.removeAllViewsInLayout();
        // Days are added only for a non-empty list, which also keeps the division below from
        // dividing by zero.
        if (dayForecasts != null && dayForecasts.size() > 0) {
            for(DayForecast day: dayForecasts) {
                // For example, a parent 1080 px wide with dp 3 gives 1080 - 192 = 888 px for the
                // day panel.
                int panelWidth = ((View)this.getParent()).getWidth() - 64 * dp;
                // The panel is split into at most five equal columns using integer division. With
                // 888 px, four days get 222 px each, while seven days get 177 px each and together
                // exceed the panel.
                int dayWidth = dayForecasts.size() > 5 ? panelWidth / 5 : panelWidth / dayForecasts.size();
                DayForecastElement dayForecastElement = new DayForecastElement(getContext(), day, dayWidth);
                comingDaysPanel.addView(dayForecastElement);
            }
        }
    }

}
