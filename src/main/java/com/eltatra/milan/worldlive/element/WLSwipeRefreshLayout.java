/*
 * A SwipeRefreshLayout whose progress spinner cycles through the app's primary and accent colors.
 * Both constructors set the same colors, so views created in code and views inflated from XML look
 * the same.
 */
package com.eltatra.milan.worldlive.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltatra.milan.worldlive.R;

public class WLSwipeRefreshLayout extends SwipeRefreshLayout {
    public WLSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The resources are resolved to color ints first, because setColorSchemeColors takes
        // colors, not resource ids.
        this.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(this.getContext(), R.color.colorAccent));
    }

    public WLSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        this.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(this.getContext(), R.color.colorAccent));
    }
}
