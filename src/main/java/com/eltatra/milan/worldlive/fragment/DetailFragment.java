/*
 * Detail screen for one webcam. onCreateView reads the webcam ID, loads the webcam and its
 * location from FeratelDataSource and starts the refresh spinner. createView, run on every resume
 * and refresh, loads the live image, invalidating the cached copy once five minutes have passed,
 * fills the location texts, and starts a DetailViewWeatherCardsUtil when online. The share action
 * waits in a background thread until that util reports finished, then captures the detail layout
 * as a JPEG in the cache and offers it through a chooser. The util field is shared by createView,
 * setUserVisibleHint and sharing; while it is null, sharing is reported as unavailable.
 */
package com.eltatra.milan.worldlive.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.activity.VideoActivity;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.util.DetailViewWeatherCardsUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class DetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private int webcamId;
    private Webcam webcam;
    private Location location;
    private DetailViewWeatherCardsUtil detailViewWeatherCardsUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the "webcamID" key is absent.
        webcamId = getArguments().getInt("webcamID");
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        final SwipeRefreshLayout sRLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        sRLayout.setOnRefreshListener(this);
        sRLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary), ContextCompat.getColor(getContext(), R.color.colorAccent));
        // The spinner starts here; createView turns it off straight away when offline.
        sRLayout.setRefreshing(true);
        // Any failure, including an unknown ID, is only printed and leaves webcam or location
        // null. createView dereferences both, so they must have loaded.
        try {
            FeratelDataSource dataSource = new FeratelDataSource(getContext());
            dataSource.open();
            webcam = dataSource.getWebcamWithId(webcamId);
            location = dataSource.getLocationWithId(webcam.getLocation_id());
            dataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public View createView() {
        // The URL is the base string plus the ID plus ".jpeg", so ID 42 gives base + "42.jpeg".
        String urlImage = getString(R.string.url_liveImage) + webcamId + ".jpeg";
        SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        long longTimeNow = new Date().getTime();
        // The key is the webcam ID joined to the postfix. The default 0 makes a webcam that was
        // never stored count as long expired.
        long longTimeSet =  sharedPreferences.getLong(webcamId + getResources().getString(R.string.sp_image_time_postfix),0);
        // Integer division truncates, so 299,999 ms counts as 4 minutes and keeps the cache, while
        // 300,000 ms counts as 5.
        long minute = (longTimeNow - longTimeSet) / 60000;
        if (minute >= 5) {
            // Dropping Picasso's cached copy makes the load below fetch the image again. The new
            // timestamp restarts this webcam's five-minute window.
            Picasso.with(getContext()).invalidate(urlImage);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(webcamId + getResources().getString(R.string.sp_image_time_postfix), new Date().getTime());
            editor.apply();
        }
        Picasso.with(getContext()).load(urlImage).placeholder(R.drawable.noviewavailable).into((ImageView) rootView.findViewById(R.id.detailWebcamImage));
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runVideoAct();
            }
        });
        TextView nTextViewCountry = rootView.findViewById(R.id.detailLocationInfoCountry);
        TextView nTextViewVillage = rootView.findViewById(R.id.detailLocationInfoVillage);
        TextView nTextViewLocation = rootView.findViewById(R.id.detailLocationInfoLocation);
        TextView nTextViewWebcam = rootView.findViewById(R.id.detailLocationInfoWebcamName);
        nTextViewCountry.setText(location.getCountry());
        nTextViewVillage.setText(location.getVillage());
        nTextViewLocation.setText(location.getLocation());
        nTextViewWebcam.setText(webcam.getName());
        // The weather util is created only when online. Offline, the field keeps its previous
        // value (null on a first view), and a null field makes sharing report that it is
        // unavailable; the refresh spinner stops at once.
        if (isOnline()) {
            // A new util replaces any earlier one, so share waits on the latest weather load.
            detailViewWeatherCardsUtil = new DetailViewWeatherCardsUtil(rootView, location, webcam);
            detailViewWeatherCardsUtil.execute();
        } else {
            ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
        }
        return rootView;
    }

    /**
     * The single ID is wrapped in an ArrayList because the video activity reads a list under
     * "webcams_to_play".
     */
    private void runVideoAct() {
        final Intent videoActivityIntent = new Intent(getContext(), VideoActivity.class);
        ArrayList<Integer> gotoVideoList = new ArrayList<Integer>();
        gotoVideoList.add(webcamId);
        videoActivityIntent.putExtra("webcams_to_play", gotoVideoList);
        // The Handler is bound to the calling thread's looper, which is the main thread when
        // called from the FAB click, and the activity starts 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(videoActivityIntent);
            }
        }, 500);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network counts as offline; a network that is still connecting already
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, the util reference is dropped, so sharing reports unavailable until
        // createView runs again while online.
        if (!isVisibleToUser) {
            detailViewWeatherCardsUtil = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the visibility is changed, so the share item must already exist in the menu built
        // by the host.
        menu.findItem(R.id.menu_item_share).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_share) {
            if (detailViewWeatherCardsUtil != null) {
                // Passing 0 as the theme uses the context's default dialog theme.
                final ProgressDialog progressDialog = new ProgressDialog(getContext(), 0);
                progressDialog.setTitle(getString(R.string.rendering_detail_page_title));
                progressDialog.setMessage(getString(R.string.rendering_detail_page_info));
                progressDialog.show();

                // Polls every 500 ms until the weather cards report finished, then waits one more
                // second and captures on the main thread. Cancelling the dialog interrupts a
                // sleep, which ends the thread without sharing.
                final Thread checkThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (!detailViewWeatherCardsUtil.isFinished()) {
                                Thread.sleep(500);
                            }
                            Thread.sleep(1000);
                            // Posting to rootView runs the dismiss and the capture on the UI
                            // thread, where views may be drawn and dialogs closed.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    sendMessage();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                checkThread.start();
                // The cancel listener is attached after the thread starts. A cancel arriving
                // before the loop ends interrupts a sleep and skips sharing.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checkThread.interrupt();
                        progressDialog.dismiss();
                    }
                });
            } else {
                Snackbar.make(rootView.findViewById(R.id.fab), R.string.rendering_detail_page_unavailable, Snackbar.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND intent with the captured screen image and a descriptive text. If
     * capture returns null, it shows an error snackbar instead.
     */
    private void sendMessage() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Bitmap nScreen = getScreenImage();
        if (nScreen != null) {
            File cacheImagesDir = new File(getContext().getCacheDir(), "images");
            cacheImagesDir.mkdirs();
            // The file path is fixed, so each share overwrites the previous image. An IOException
            // is only printed, and the intent is still sent for whatever file exists.
            try (FileOutputStream nOut = new FileOutputStream(cacheImagesDir + "/" + "image.jpeg")) {
                nScreen.compress(Bitmap.CompressFormat.JPEG, 70, nOut);
                nOut.flush();
            } catch (IOException e) {
                System.out.println("error is:-" + e);
            }
            shareIntent.setType("image/jpeg");
            // The receiving app gets temporary read access to the content URI without needing
            // storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File newFile = new File(cacheImagesDir, "image.jpeg");
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the cache "images" directory; otherwise getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.eltatra.milan.worldlive.WorldLiveApplication", newFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Produces share_text_1 + " Name (Location, Village, Country)" + share_text_2.
            final String text = getString(R.string.share_text_1) + " " + webcam.getName() + " (" + location.getLocation() + ", " + location.getVillage() + ", " + location.getCountry() + ")" + getString(R.string.share_text_2);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share)));
            } catch (ActivityNotFoundException ex) {
                // When no app can handle the chooser, a dialog appears whose OK button only closes
                // it.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setMessage(getString(R.string.share_failed))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                dialogBuilder.create().show();
            }
        } else {
            Snackbar.make(rootView.findViewById(R.id.fab), R.string.rendering_detail_page_error, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Draws the detail layout into a new bitmap, or returns null while the view has no size yet.
     * ARGB_8888 takes 4 bytes per pixel, so a 1080 × 3000 view needs about 13 MB.
     */
    private Bitmap getScreenImage() {
        View v = rootView.findViewById(R.id.detailLayout);
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cn = new Canvas(b);
            v.draw(cn);
            v.setDrawingCacheEnabled(false);
            return b;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reruns the image-freshness check and, when online, reloads
        // the weather.
        createView();
    }

    @Override
    public void onRefresh() {
        String urlImage = getString(R.string.url_liveImage) + webcamId + ".jpeg";
        Picasso.with(getContext()).invalidate(urlImage);
        rootView.findViewById(R.id.weatherforecastcard_webcam).setVisibility(View.GONE);
        rootView.findViewById(R.id.weatherforecastcard_valley).setVisibility(View.GONE);
        createView();
    }

}
