/*
 * Stand-in for com.hedgehog.ratingbar.RatingBar (a star rating view), which is not served.
 * Hands on to android.widget.RatingBar in its read-only indicator style: setStar(float) shows that
 * many stars.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleIndicator);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
