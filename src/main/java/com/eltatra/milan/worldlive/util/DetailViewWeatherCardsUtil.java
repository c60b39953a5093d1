/*
 * Loads weather for one webcam off the UI thread and then fills the detail screen with it.
 * doInBackground builds a FeratelWeatherDataParser from the webcam's id and height and the
 * location's height, fetches a FeratelData, and attaches the hour forecast nearest to now.
 * onPostExecute runs on the UI thread: it shows the marquee text, fills or hides the webcam and
 * valley WeatherforecastCard views, and then stops the swipe-to-refresh spinner. Callers can poll
 * isFinished to learn whether onPostExecute has run.
 */
package com.eltatra.milan.worldlive.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.element.WeatherforecastCard;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.model.weather.FeratelData;
import com.eltatra.milan.worldlive.model.weather.HourForecast;
import com.eltatra.milan.worldlive.model.weather.TodayWeather;

import java.util.Calendar;
import java.util.List;

public class DetailViewWeatherCardsUtil extends AsyncTask<Object, Object, FeratelData> {

    private Context context;
    private View v;
    private int dp;
    private Location location;
    private Webcam webcam;
    private HourForecast closestForecast;
    /**
     * Set only at the end of onPostExecute, even when no data arrived, so it means the UI pass is
     * done, not that data was found.
     */
    private boolean finished = false;

    public DetailViewWeatherCardsUtil(View v, Location location, Webcam webcam) {
        this.context = v.getContext();
        this.v = v;
        this.dp = Math.round(v.getResources().getDisplayMetrics().density);
        this.location = location;
        this.webcam = webcam;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected FeratelData doInBackground(Object... webcamPageSwitch) {
        // This runs on the background thread because getFeratelData opens network connections; the
        // height difference passed here decides whether the valley page is fetched too.
        FeratelWeatherDataParser feratelWeatherDataParser = new FeratelWeatherDataParser(context, webcam.getId(), webcam.getCam_height(), location.getLoc_height());
        FeratelData feratelData = feratelWeatherDataParser.getFeratelData();

        if (feratelData != null) {
            if(feratelData.getWebcamHourForecasts()!=null&&feratelData.getWebcamHourForecasts().size()>0) {
                this.closestForecast = getClosestHourForecast(feratelData.getWebcamHourForecasts());
            }else {
                TodayWeather todayWeather = feratelData.getWebcamTodayWeather();
                HourForecast hourForecast = new HourForecast();
                if(todayWeather!=null){
                    hourForecast.setSymbol_icon(todayWeather.getWeatherSymbolIcon());
                    hourForecast.setSymbol_title(todayWeather.getWeatherSymbolText());
                    hourForecast.setTemp(todayWeather.getMaxTemp());
                }
                this.closestForecast = hourForecast;
            }

            feratelData.setClosestHourForecast(this.closestForecast);
        }

        return feratelData;
    }

    @Override
    protected void onPostExecute(FeratelData feratelData) {
        super.onPostExecute(feratelData);

        if (feratelData != null) {
            // Use marquee to show weather info
            createMarqueeText(feratelData.getMarqueeText());

            WeatherforecastCard webcamCard = v.findViewById(R.id.weatherforecastcard_webcam);

            // Each card needs both today's weather and the day forecasts of its page, or it is
            // hidden; the valley fields stay null when the parser skipped the valley page, so the
            // valley card is then hidden.
            if (feratelData.getWebcamTodayWeather()!=null && feratelData.getWebcamDayForecasts()!=null) {
                webcamCard.setnHeight(webcam.getCam_height());
                webcamCard.setData(feratelData);
                webcamCard.redraw();
            } else {
                webcamCard.setVisibility(View.GONE);
            }
            WeatherforecastCard valleyCard = v.findViewById(R.id.weatherforecastcard_valley);
            if (feratelData.getValleyTodayWeather()!=null && feratelData.getValleyDayForecasts()!=null) {
                valleyCard.setnHeight(location.getLoc_height());
                valleyCard.setData(feratelData);
                valleyCard.redraw();
            } else {
                valleyCard.setVisibility(View.GONE);
            }
        }

        this.finished = true;

        // Runs even when feratelData is null, so a failed load still stops the spinner; the null
        // check covers layouts without a SwipeRefreshLayout.
        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Joins the non-empty parts, each followed by a run of spaces, so ["A", "", "B"] gives "A",
     * spaces, "B", spaces; the view is left untouched when nothing remains. A TextView marquee
     * only scrolls while selected, hence setSelected(true).
     */
    private void createMarqueeText(List<String> marqueeText) {
        if (marqueeText != null) {
            if (marqueeText.size() > 0) {
                TextView detailLocationInfoMarquee = v.findViewById(R.id.detail_location_info_marquee);
                String detailLocationInfoMarqueeText = "";
                for (String part : marqueeText) {
                    if (!part.isEmpty()) {
                        detailLocationInfoMarqueeText += part + "          ";
                    }
                }
                if (!detailLocationInfoMarqueeText.isEmpty()) {
                    detailLocationInfoMarquee.setText(detailLocationInfoMarqueeText);
                    detailLocationInfoMarquee.setVisibility(View.VISIBLE);
                    detailLocationInfoMarquee.setSelected(true);
                }
            }
        }
    }

    /**
     * Walks the list in order, keeps the entry nearest to now and stops at the first entry farther
     * than the best so far, which relies on the list being chronological; entries at index 8 and
     * above are dated tomorrow. At 10:20 with 09:00, 10:00, 11:00 the distances are 80, 20 and 40
     * minutes, so 10:00 is kept and the loop breaks at 11:00. An equal distance neither replaces
     * the match nor stops the loop.
     */
    private HourForecast getClosestHourForecast(List<HourForecast> hourForecasts) {
        Calendar currentTime = Calendar.getInstance();
        if (hourForecasts != null) {
            HourForecast currentMatch = new HourForecast();
            // Start value in milliseconds, about 27.8 hours; if no entry is closer than this, the
            // empty HourForecast created above is returned.
            long previousDiff = 99999999;
            for (HourForecast hourForecast : hourForecasts) {
                String[] time = hourForecast.getTime().split(":");
                Calendar forecastTime = Calendar.getInstance();
                if (hourForecasts.indexOf(hourForecast) > 7) {
                    forecastTime.add(Calendar.DAY_OF_MONTH, 1);
                }
                forecastTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                forecastTime.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                long timeDiff = Math.abs(currentTime.getTimeInMillis() - forecastTime.getTimeInMillis());
                if (timeDiff < previousDiff) {
                    currentMatch = hourForecast;
                    previousDiff = timeDiff;
                } else if (timeDiff > previousDiff) {
                    break;
                }
            }
            return currentMatch;
        }
        return null;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
