/*
 * Measures a rating bar so its width fits one star tile bitmap per star; the tile comes from a
 * helper that reads the view's attributes when the bar is constructed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.easy.currency.pro.R;

/**
 * {@link RatingBar} whose measured width follows the star tile bitmap held by
 * its helper.
 *
 */
public final class BitmapRatingBar extends RatingBar {
    public final RatingBarHelper starHelper;

    public BitmapRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        ThemeChecker.verify(this, getContext());
        starHelper = new RatingBarHelper(this);
        starHelper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measurement supplies the height. When a tile is loaded, the width becomes
        // tile width times star count, resolved against the spec: a 24-pixel tile with 5 stars
        // asks for 120.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap drawable = (Bitmap) starHelper.sampleTile;
        if (drawable != null)
            setMeasuredDimension(View.resolveSizeAndState(drawable.getWidth() * getNumStars(),
                    widthMeasureSpec, 0), getMeasuredHeight());
    }
}
