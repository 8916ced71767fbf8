/*
 * Builds, entirely in code, one converter row: a fixed-height panel with two currency buttons
 * showing a flag and a code, a swap arrow, a clear button, two amount fields, update, graph and
 * news buttons, an overflow menu icon and a status line. The constructor derives the row height
 * from the screen metrics in ActionBarHelper. It then sizes and places nearly every child as a
 * fraction of that height or of the given width, so the whole row scales together. Later steps
 * read the bounds recorded for the swap arrow and the clear button, so the order of the build
 * steps matters. After layout it applies the silver, dark or light theme colours, and the public
 * methods then change the built views: the update spinner, the highlighted field, the menu ripple
 * and the left code text.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;

/**
 * Exposes every built view as a public field so callers can attach behaviour and change content;
 * no listener is registered anywhere in this class.
 */
public final class CurrencyRowView {
    /**
     * Application context used to create most views; the AppCompatTextView children are created
     * with the activity instance itself instead.
     */
    public final Context context;

    public final int width;
    /**
     * Not final: the constructor reassigns it up to three times while choosing a height ratio, and
     * every later size depends on its final value.
     */
    public int rowHeight;

    public final RelativeLayout container;
    public final RelativeLayout converterContainer;
    public final RelativeLayout changeArrowWrapper;
    public final ImageView changeArrow;
    /**
     * Records the swap arrow's area: x is its left offset, but y is rowHeight minus top margin
     * minus height, i.e. the space below the arrow measured up from the row's bottom, not its top
     * offset.
     */
    public final LayoutBounds changeArrowBounds;
    public final RelativeLayout leftButtonWrapper;
    public final ImageView leftFlag;
    public final AppCompatTextView leftCodeText;
    public final RelativeLayout rightButtonWrapper;
    public final ImageView rightFlag;
    public final AppCompatTextView rightCodeText;
    public final RelativeLayout clearButtonWrapper;
    public final ImageView clearButtonImage;
    /**
     * Same convention as changeArrowBounds: y counts from the bottom of the row, and the
     * amount-field wrappers are placed from its x and width.
     */
    public final LayoutBounds clearButtonBounds;
    public final RelativeLayout leftEditWrapper;
    public final CurrencyEditText leftEditText;
    public final RelativeLayout rightEditWrapper;
    public final CurrencyEditText rightEditText;
    public final RelativeLayout updateButtonWrapper;
    public final ImageView updateButtonIcon;
    public final ProgressBar updateProgress;
    public final AppCompatTextView updateButtonText;
    public final RelativeLayout graphButtonWrapper;
    public final ImageView graphButtonIcon;
    public final AppCompatTextView graphButtonText;
    public final RelativeLayout newsButtonWrapper;
    /**
     * Only computed here, as 0.62 of rowHeight; for a 540 px row it is 334.
     */
    public final int textSizeHint;
    public final ImageView newsButtonIcon;
    public final AppCompatTextView newsButtonText;
    public final RelativeLayout menuButtonWrapper;
    public final ImageView menuButtonIcon;
    public final View favStar;
    public final ProgressBar textProgress;
    public final TextView updateText;

    /**
     * Set to true inside the constructor before any child view is created.
     */
    public boolean ready = false;

    public CurrencyRowView(CurrencyConverter mainInstance, int viewWidth) {

        // Amount text colour for the light theme only; the silver and dark branches use their own
        // colours.
        final int themeTextColor = Color.rgb(0x14, 0x46, 0x71);

        context = mainInstance.getApplicationContext();
        width = viewWidth;

        // Base ratio: with screenWidth 1080 and zero padding, 1080 / 2.34 gives a row of 461 px.
        final int screenWidth = ActionBarHelper.screenWidth;
        final int screenPadding = ActionBarHelper.paddingWidth + ActionBarHelper.paddingHeight;
        rowHeight = (int) ((screenWidth - screenPadding) / 2.34f);

        // Any width other than the screen height switches to a taller 1:2 row; with the same
        // numbers 1080 / 2.0 gives 540.
        if (viewWidth != ActionBarHelper.screenHeight) {
            rowHeight = (int) ((screenWidth - screenPadding) / 2.0f);
        }
        // Float division, so a 1080 x 2280 screen gives a ratio of about 0.47 and keeps the
        // earlier value; only a ratio above 1.9 on a non-tablet picks the flatter 2.58 divisor.
        if (!AppConfig.isTablet && (float) screenWidth / ActionBarHelper.screenHeight > 1.9) {
            rowHeight = (int) ((screenWidth - screenPadding) / 2.58f);
        }
        // Parsed as (480 and 320) or width below 400; being last, this check overrides both
        // earlier choices for very small screens.
        if (screenWidth == 480 && ActionBarHelper.screenHeight == 320 || screenWidth < 400) {
            rowHeight = (int) ((screenWidth - screenPadding) / 2.0f);
        }

        ready = true;

        container = new RelativeLayout(context);
        container.setId(R.id.my_id_wrapper);

        converterContainer = new RelativeLayout(context);
        converterContainer.setId(R.id.my_id_converter);

        // Forcing left-to-right keeps the start/end margins set below equal to left/right under
        // right-to-left locales, so the mirrored left/right layout does not flip.
        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // The inner container gets the exact row size; converterContainer itself receives no
        // layout params here, so its size is left to whoever adds it.
        converterContainer.addView(container, new RelativeLayout.LayoutParams(width, rowHeight));

        changeArrowWrapper = new RelativeLayout(context);
        changeArrowWrapper.setId(R.id.my_id_change_arrow_wrapper);

        // Worked example for a 540 px row on a 1080 px width: arrow wrapper 100 px high, 192 px
        // wide, top margin 71 (540 / 7.6), or 68 in the silver theme.
        final int changeArrowHeight = (int) (rowHeight / 5.4F);

        int changeArrowTopMargin = (int) (rowHeight / 7.6F);
        if (AppState.isSilverTheme()) {
            changeArrowTopMargin = (int) (rowHeight / 7.9F);
        }

        int changeArrowWidth = (int) (width / 5.6F);
        RelativeLayout.LayoutParams changeArrowWrapperParam = new RelativeLayout.LayoutParams(changeArrowWidth, changeArrowHeight);
        changeArrowWrapperParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        changeArrowWrapperParam.setMargins(0, changeArrowTopMargin, 0, 0);
        container.addView(changeArrowWrapper, changeArrowWrapperParam);

        changeArrow = new ImageView(context);
        changeArrow.setId(R.id.my_id_change_arrow);

        changeArrow.setImageResource(R.drawable.btn_change_arrow);
        int changeArrowIconHeight = (int) (rowHeight / 12.8F);
        // Keeps the arrow icon at a 140:61 width-to-height ratio: 540 / 12.8 = 42 high gives 96
        // wide, then capped at the wrapper width so it never overflows it.
        int changeArrowIconWidth = changeArrowIconHeight * 140 / 61;
        if (changeArrowIconWidth > changeArrowWidth) {
            changeArrowIconWidth = changeArrowWidth;
        }
        RelativeLayout.LayoutParams changeArrowParams = new RelativeLayout.LayoutParams(changeArrowIconWidth, changeArrowIconHeight);
        changeArrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        changeArrowWrapper.addView(changeArrow, changeArrowParams);

        // With the example numbers this gives x = (1080 - 192) / 2 = 444 and y = 540 - 71 - 100 =
        // 369.
        changeArrowBounds = new LayoutBounds((width - changeArrowWidth) / 2, rowHeight - changeArrowTopMargin - changeArrowHeight, changeArrowWidth, changeArrowHeight);

        int leftButtonTopMargin = (int) (rowHeight / 7.6F);
        if (AppState.isSilverTheme()) {
            leftButtonTopMargin = (int) (rowHeight / 7.9F);
        }

        final int MARGIN = 16;
        final int BTN_MARGIN = 32;

        // Outer margin is width / 16 and the gap kept before the arrow is width / 32: 67 and 33 px
        // at width 1080.
        int leftButtonMargin = width / MARGIN;
        int leftButtonBtnMargin = width / BTN_MARGIN;

        int leftButtonWidth = (int) (width / 3.1F);
        // Shrinks the button only when margin plus width would reach the arrow's left edge; at
        // width 1080, 67 + 348 = 415 stays under 444, so 348 is kept.
        if ((float) leftButtonMargin + (float) leftButtonWidth > changeArrowBounds.x) {
            leftButtonWidth = (int) (changeArrowBounds.x - leftButtonBtnMargin - leftButtonMargin);
        }

        RelativeLayout.LayoutParams leftButtonWrapperParam = new RelativeLayout.LayoutParams(leftButtonWidth, changeArrowHeight);
        leftButtonWrapperParam.setMargins(leftButtonMargin, leftButtonTopMargin, 0, 0);
        // Start equals left here because the container is forced left-to-right.
        leftButtonWrapperParam.setMarginStart(leftButtonMargin);

        leftButtonWrapper = new RelativeLayout(context);
        leftButtonWrapper.setId(R.id.my_id_left_button_wrapper);
        container.addView(leftButtonWrapper, leftButtonWrapperParam);

        final int LEFT_BTN_FLAG_MARGIN = 36;
        final int LEFT_BTN_TEXT_MARGIN = 44;

        // Flag size is kept even
        int leftButtonFlagWidth = (int) (rowHeight / 6.5F);
        // Example: 540 / 6.5 = 83, which is odd, so the flag becomes 84 px square.
        if (leftButtonFlagWidth % 2 == 1) {
            leftButtonFlagWidth += 1;
        }
        // At width 1080 the flag's inner margin is 30 px and the extra text offset is about 24.5
        // px.
        int leftButtonFlagWidthIn = width / LEFT_BTN_FLAG_MARGIN; // internal margin
        float leftButtonTextWidth = width / (float) LEFT_BTN_TEXT_MARGIN;

        leftFlag = new ImageView(context);
        leftFlag.setId(R.id.my_id_left_button_flag);

        RelativeLayout.LayoutParams imageViewFlagParams;

        imageViewFlagParams = new RelativeLayout.LayoutParams(leftButtonFlagWidth, leftButtonFlagWidth);
        imageViewFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewFlagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewFlagParams.setMargins(0, 0, leftButtonFlagWidthIn, 0);
        leftButtonWrapper.addView(leftFlag, imageViewFlagParams);

        // Integer division first, then pixels to an approximate sp value: 540 / 11 = 49 px, at
        // density 3 that is 16, used as the auto-size ceiling.
        int leftButtonTextSize = (int) ((float) (rowHeight / 11) / context.getResources().getDisplayMetrics().density);

        leftCodeText = new AppCompatTextView(mainInstance, null);
        leftCodeText.setId(R.id.my_id_left_button_text);
        leftCodeText.setText(R.string.text_init_left_curr_code);
        leftCodeText.setLines(1);
        leftCodeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        applyAutoSize(leftCodeText, 12, leftButtonTextSize);

        // Text box width is button width minus the flag and twice its margin (348 - 60 - 84 =
        // 204); its right margin, (int)(24.5 + 30 + 84) = 138, keeps the code clear of the
        // right-aligned flag.
        RelativeLayout.LayoutParams leftCodeTextParams = new RelativeLayout.LayoutParams(leftButtonWidth - leftButtonFlagWidthIn * 2 - leftButtonFlagWidth, changeArrowHeight);
        leftCodeTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftCodeTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftCodeTextParams.setMargins(0, 0, (int) (leftButtonTextWidth + (leftButtonFlagWidthIn + leftButtonFlagWidth)), 0);
        leftButtonWrapper.addView(leftCodeText, leftCodeTextParams);

        int rightButtonMargin = leftButtonMargin;
        int rightButtonBtnMargin = leftButtonBtnMargin;

        int rightButtonWidth = (int) (width / 3.1F);
        // Mirror of the left clamp: shrinks only if the button, its margin and the arrow's right
        // edge together pass the row width; 348 + 67 + 444 + 192 = 1051 fits in 1080.
        if ((float) (rightButtonWidth + rightButtonMargin) + changeArrowBounds.x + changeArrowBounds.width > width) {
            rightButtonWidth = (int) (width - changeArrowBounds.x - changeArrowBounds.width - rightButtonBtnMargin - rightButtonMargin);
        }

        int rightButtonTopMargin = (int) (rowHeight / 7.6F);

        if (AppState.isSilverTheme())
            rightButtonTopMargin = (int) (rowHeight / 7.9F);

        RelativeLayout.LayoutParams rightButtonWrapperParam = new RelativeLayout.LayoutParams(rightButtonWidth, changeArrowHeight);
        // Sets both an explicit left margin of width - button - margin and right alignment, so the
        // button lands at the same place whichever rule is honoured.
        rightButtonWrapperParam.setMargins(width - rightButtonWidth - rightButtonMargin, rightButtonTopMargin, rightButtonMargin, 0);
        rightButtonWrapperParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightButtonWrapperParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightButtonWrapperParam.setMarginEnd(rightButtonMargin);
        rightButtonWrapperParam.setMarginStart(width - rightButtonWidth - rightButtonMargin);

        rightButtonWrapper = new RelativeLayout(context);
        rightButtonWrapper.setId(R.id.my_id_right_button_wrapper);
        container.addView(rightButtonWrapper, rightButtonWrapperParam);

        if (leftButtonFlagWidth % 2 == 1) {
            leftButtonFlagWidth = leftButtonFlagWidth + 1;
        }
        leftButtonFlagWidthIn = width / LEFT_BTN_FLAG_MARGIN; // internal margin
        leftButtonTextWidth = width / (float) LEFT_BTN_TEXT_MARGIN;

        rightFlag = new ImageView(context);
        rightFlag.setId(R.id.my_id_right_button_flag);

        // The right flag reuses the left flag's size and inner margin, so both buttons show
        // identical flags, placed at the left edge instead.
        imageViewFlagParams = new RelativeLayout.LayoutParams(leftButtonFlagWidth, leftButtonFlagWidth);
        imageViewFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewFlagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageViewFlagParams.setMargins(leftButtonFlagWidthIn, 0, 0, 0);
        rightButtonWrapper.addView(rightFlag, imageViewFlagParams);

        leftButtonTextSize = (int) ((float) (rowHeight / 11) / context.getResources().getDisplayMetrics().density);

        rightCodeText = new AppCompatTextView(mainInstance, null);
        rightCodeText.setId(R.id.my_id_right_button_text);
        rightCodeText.setText(R.string.text_init_right_curr_code);
        rightCodeText.setLines(1);
        rightCodeText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        applyAutoSize(rightCodeText, 12, leftButtonTextSize);

        // Same width and offset formula as the left code text, mirrored to the left side and using
        // the right button's width.
        leftCodeTextParams = new RelativeLayout.LayoutParams(rightButtonWidth - leftButtonFlagWidthIn * 2 - leftButtonFlagWidth, changeArrowHeight);
        leftCodeTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftCodeTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftCodeTextParams.setMargins((int) (leftButtonTextWidth + (leftButtonFlagWidthIn + leftButtonFlagWidth)), 0, 0, 0);
        rightButtonWrapper.addView(rightCodeText, leftCodeTextParams);

        clearButtonWrapper = new RelativeLayout(context);
        clearButtonWrapper.setId(R.id.my_id_clear_button_wrapper);

        // Clear button is a rowHeight / 4.4 square, 122 px for a 540 px row, with its top margin
        // at rowHeight / 2.6 (207) or / 2.68 in silver.
        int clearButtonHeight = (int) (rowHeight / 4.4f);
        int clearButtonTopMargin = (int) (rowHeight / 2.6f);

        if (AppState.isSilverTheme())
            clearButtonTopMargin = (int) (rowHeight / 2.68f);

        RelativeLayout.LayoutParams clearButtonWrapperParam = new RelativeLayout.LayoutParams(clearButtonHeight, clearButtonHeight);
        clearButtonWrapperParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clearButtonWrapperParam.setMargins(0, clearButtonTopMargin, 0, 0);
        container.addView(clearButtonWrapper, clearButtonWrapperParam);

        clearButtonImage = new ImageView(context);
        clearButtonImage.setId(R.id.my_id_clear_button_image);
        clearButtonImage.setBackgroundResource(R.drawable.btn_clear);

        // Icon is about two thirds of the button: 122 / 1.46 gives an 83 px square centred in it.
        float clearIconWidth = clearButtonHeight / 1.46f;
        RelativeLayout.LayoutParams clearButtonImageParam = new RelativeLayout.LayoutParams((int) clearIconWidth, (int) clearIconWidth);
        clearButtonImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        clearButtonWrapper.addView(clearButtonImage, clearButtonImageParam);

        // For the example, x = (1080 - 122) / 2 = 479, which the amount fields below use as their
        // dividing line.
        clearButtonBounds = new LayoutBounds((width - clearButtonHeight) / 2, rowHeight - clearButtonTopMargin - clearButtonHeight, clearButtonHeight, clearButtonHeight);

        int editTextTopMargin = (int) (rowHeight / 2.6f);

        if (AppState.isSilverTheme())
            editTextTopMargin = (int) (rowHeight / 2.7f);

        // The left field's wrapper spans from the row's left edge to the clear button (479 px in
        // the example) and is as tall as the clear button.
        int editTextLeftWidth = (int) clearButtonBounds.x;
        RelativeLayout.LayoutParams editTextLeftWrapperParam = new RelativeLayout.LayoutParams(editTextLeftWidth, clearButtonHeight);
        editTextLeftWrapperParam.setMargins(0, editTextTopMargin, 0, 0);
        leftEditWrapper = new RelativeLayout(context);
        leftEditWrapper.setId(R.id.my_id_left_edit_text_wrapper);
        container.addView(leftEditWrapper, editTextLeftWrapperParam);

        leftEditText = new CurrencyEditText(context);
        leftEditText.setId(R.id.my_id_left_edit_text);
        // Horizontal padding of width / 30 (36 px at width 1080); updateEditBackgrounds restores
        // it after swapping backgrounds.
        int editTextPadding = width / 30;
        leftEditText.setPadding(editTextPadding, 0, editTextPadding, 0);

        // Field height is clearButtonHeight / 1.2, and its wrap-content width is held between
        // wrapper / 1.4 and wrapper / 1.1: 342 to 435 px for a 479 px wrapper.
        int editTextHeight = (int) (clearButtonHeight / 1.2f);
        leftEditText.setMaxWidth((int) ((float) editTextLeftWidth / 1.1f));
        leftEditText.setMinimumWidth((int) ((float) editTextLeftWidth / 1.4f));
        // Truncated to whole pixels and applied in px units, not sp: 540 / 14 gives 38 px.
        float moneyTextSize = (int) (rowHeight / 14.0f);
        leftEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, moneyTextSize);

        final RelativeLayout.LayoutParams editTextParamsLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, editTextHeight);
        // Reuses the currency buttons' outer margin so the field's left edge lines up with the
        // left button.
        editTextParamsLeft.setMargins(leftButtonMargin, 0, 0, 0);
        editTextParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        editTextParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftEditWrapper.addView(leftEditText, editTextParamsLeft);

        int editTextRightTopMargin = (int) (rowHeight / 2.6f);

        if (AppState.isSilverTheme())
            editTextRightTopMargin = (int) (rowHeight / 2.7f);

        // The right wrapper starts just past the clear button (479 + 122 = 601) and runs to the
        // row's right edge, 479 px wide in the example.
        int editTextRightWidth = (int) (width - (clearButtonBounds.x + clearButtonBounds.width));
        RelativeLayout.LayoutParams editTextRightWrapperParam = new RelativeLayout.LayoutParams(editTextRightWidth, clearButtonHeight);
        editTextRightWrapperParam.setMargins((int) (clearButtonBounds.x + clearButtonBounds.width), editTextRightTopMargin, 0, 0);
        editTextRightWrapperParam.setMarginStart((int) (clearButtonBounds.x + clearButtonBounds.width));
        rightEditWrapper = new RelativeLayout(context);
        rightEditWrapper.setId(R.id.my_id_right_edit_text_wrapper);
        container.addView(rightEditWrapper, editTextRightWrapperParam);

        rightEditText = new CurrencyEditText(context);
        rightEditText.setId(R.id.my_id_right_edit_text);
        rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, moneyTextSize);
        rightEditText.setMinimumWidth((int) ((float) editTextRightWidth / 1.4f));
        rightEditText.setMaxWidth((int) ((float) editTextRightWidth / 1.1f));
        rightEditText.setPadding(editTextPadding, 0, editTextPadding, 0);

        final RelativeLayout.LayoutParams editTextParamsRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, editTextHeight);
        // Right-aligned with the same outer margin, mirroring the left field.
        editTextParamsRight.setMargins(0, 0, leftButtonMargin, 0);
        editTextParamsRight.addRule(RelativeLayout.CENTER_VERTICAL);
        editTextParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightEditWrapper.addView(rightEditText, editTextParamsRight);

        // Update, graph and news buttons all share this width / 4 by rowHeight / 3.4 size: 270 by
        // 158 px in the example.
        final int updateButtonWidth = (int) (width / 4.0f);
        final int updateButtonHeight = (int) (rowHeight / 3.4f);

        final RelativeLayout.LayoutParams updateButtonWrapperParam = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonHeight);
        updateButtonWrapperParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The update button sits at two thirds of the row height (360 px in the example).
        updateButtonWrapperParam.setMargins(0, (int) (rowHeight / 1.5f), 0, 0);
        updateButtonWrapper = new RelativeLayout(context);
        updateButtonWrapper.setId(R.id.my_id_update_button_wrapper);
        container.addView(updateButtonWrapper, updateButtonWrapperParam);

        updateButtonIcon = new ImageView(context);
        updateButtonIcon.setId(R.id.my_id_update_button_icon);
        updateButtonIcon.setImageResource(R.drawable.btn_update);
        // Icon is rowHeight / 8.5 square, 63 px in the example, pushed down by a fifth of the
        // button height.
        final int updateButtonIconSize = (int) (rowHeight / 8.5f);
        final RelativeLayout.LayoutParams updateButtonIconParams = new RelativeLayout.LayoutParams(updateButtonIconSize, updateButtonIconSize);
        updateButtonIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        updateButtonIconParams.setMargins(0, (int) (updateButtonHeight / 5.0f), 0, 0);
        updateButtonWrapper.addView(updateButtonIcon, updateButtonIconParams);

        // Progress bar shown while updating
        updateProgress = new ProgressBar(context);
        updateProgress.setId(R.id.my_id_update_button_progress);
        updateProgress.setVisibility(View.GONE);
        // The spinner is added with the very same layout params as the icon, so it occupies the
        // icon's spot; setUpdating swaps which of the two is visible.
        updateButtonWrapper.addView(updateProgress, updateButtonIconParams);

        final int updateButtonTextSize = (int) ((float) (rowHeight / 17.4f) / context.getResources().getDisplayMetrics().density);
        // Label height is half of what the icon leaves: (158 - 63) / 2 = 47 px, bottom-aligned
        // with a 1/20 bottom margin.
        final int updateButtonTextHeight = (updateButtonHeight - updateButtonIconSize) / 2;

        updateButtonText = new AppCompatTextView(mainInstance, null);
        updateButtonText.setId(R.id.my_id_update_button_text);
        updateButtonText.setText(R.string.text_init_update_text);
        updateButtonText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        updateButtonText.setLines(1);
        applyAutoSize(updateButtonText, 10, updateButtonTextSize);

        final RelativeLayout.LayoutParams updateButtonTextParam = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonTextHeight);
        updateButtonTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        updateButtonTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        updateButtonTextParam.setMargins(0, 0, 0, updateButtonHeight / 20);
        updateButtonWrapper.addView(updateButtonText, updateButtonTextParam);

        graphButtonWrapper = new RelativeLayout(context);
        graphButtonWrapper.setId(R.id.my_id_graph_button_wrapper);

        // Slightly smaller divisor than the update button's 1.5, so graph and news sit a few
        // pixels lower: 355 versus 360 for a 540 px row.
        int graphButtonTopMargin = (int) (rowHeight / 1.52f);

        int graphButtonLeftMargin = width / 12;
        RelativeLayout.LayoutParams graphButtonWrapperParam = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonHeight);
        graphButtonWrapperParam.setMargins(graphButtonLeftMargin, graphButtonTopMargin, 0, 0);
        graphButtonWrapperParam.setMarginStart(graphButtonLeftMargin);
        container.addView(graphButtonWrapper, graphButtonWrapperParam);

        graphButtonIcon = new ImageView(context);
        graphButtonIcon.setId(R.id.my_id_graph_button_icon);
        graphButtonIcon.setImageResource(R.drawable.btn_graph);
        final RelativeLayout.LayoutParams graphButtonIconParams = new RelativeLayout.LayoutParams(updateButtonIconSize, updateButtonIconSize);
        graphButtonIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        graphButtonIconParams.setMargins(0, (int) (updateButtonHeight / 5.0f), 0, 0);
        graphButtonWrapper.addView(graphButtonIcon, graphButtonIconParams);

        final int graphButtonTextSize = (int) ((float) (rowHeight / 17.4f) / context.getResources().getDisplayMetrics().density);

        graphButtonText = new AppCompatTextView(mainInstance, null);
        graphButtonText.setId(R.id.my_id_graph_button_text);
        graphButtonText.setText(R.string.text_init_graph_text);
        graphButtonText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        graphButtonText.setLines(1);
        applyAutoSize(graphButtonText, 10, graphButtonTextSize);

        final RelativeLayout.LayoutParams graphButtonTextParams = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonTextHeight);
        // No horizontal centring rule is needed because the label is as wide as its wrapper and
        // its gravity already centres the text.
        graphButtonTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        graphButtonTextParams.setMargins(0, 0, 0, updateButtonHeight / 20);
        graphButtonWrapper.addView(graphButtonText, graphButtonTextParams);

        newsButtonWrapper = new RelativeLayout(context);
        newsButtonWrapper.setId(R.id.my_id_news_button_wrapper);

        textSizeHint = (int) (0.62f * rowHeight);

        RelativeLayout.LayoutParams newsButtonWrapperParam = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonHeight);
        // Mirror of the graph button: explicit left margin plus end/right alignment put it width /
        // 12 from the right edge.
        newsButtonWrapperParam.setMargins(width - updateButtonWidth - graphButtonLeftMargin, graphButtonTopMargin, graphButtonLeftMargin, 0);
        newsButtonWrapperParam.setMarginEnd(graphButtonLeftMargin);
        newsButtonWrapperParam.setMarginStart(width - updateButtonWidth - graphButtonLeftMargin);
        newsButtonWrapperParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        newsButtonWrapperParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(newsButtonWrapper, newsButtonWrapperParam);

        newsButtonIcon = new ImageView(context);
        newsButtonIcon.setId(R.id.my_id_news_button_icon);
        newsButtonIcon.setImageResource(R.drawable.btn_rss);
        final RelativeLayout.LayoutParams newsButtonIconParams = new RelativeLayout.LayoutParams(updateButtonIconSize, updateButtonIconSize);
        newsButtonIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newsButtonIconParams.setMargins(0, (int) (updateButtonHeight / 5.0f), 0, 0);
        newsButtonWrapper.addView(newsButtonIcon, newsButtonIconParams);

        final int newsButtonTextSize = (int) ((float) (rowHeight / 17.4f) / context.getResources().getDisplayMetrics().density);

        newsButtonText = new AppCompatTextView(mainInstance, null);
        newsButtonText.setId(R.id.my_id_news_button_text);
        newsButtonText.setText(R.string.text_init_rss_text);
        newsButtonText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        newsButtonText.setLines(1);
        applyAutoSize(newsButtonText, 10, newsButtonTextSize);

        final RelativeLayout.LayoutParams newsButtonTextParams = new RelativeLayout.LayoutParams(updateButtonWidth, updateButtonTextHeight);
        newsButtonTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newsButtonTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        newsButtonTextParams.setMargins(0, 0, 0, updateButtonHeight / 20);
        newsButtonWrapper.addView(newsButtonText, newsButtonTextParams);

        // Three-dot overflow menu button in the top-right corner
        menuButtonWrapper = new RelativeLayout(context);
        menuButtonWrapper.setId(R.id.my_id_menu_button_wrapper);

        // Fills the strip above the change arrow. Touch target is wider than the visible icon.
        final int menuTouchWidth = width / 4;
        // Because of how changeArrowBounds.y is defined, this equals the arrow's top margin, so
        // the touch strip spans from the row top to the arrow (71 px in the example).
        final int menuTouchHeight = (int) ((float) rowHeight - (changeArrowBounds.y + changeArrowBounds.height));
        final RelativeLayout.LayoutParams menuButtonWrapperParam = new RelativeLayout.LayoutParams(menuTouchWidth, menuTouchHeight);
        menuButtonWrapperParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(menuButtonWrapper, menuButtonWrapperParam);

        menuButtonIcon = new ImageView(context);
        menuButtonIcon.setId(R.id.my_id_menu_button_icon);
        menuButtonIcon.setImageResource(R.drawable.ic_baseline_more_vert_24px);
        menuButtonIcon.setContentDescription(context.getString(R.string.img_desc_menu_button));
        menuButtonIcon.setClickable(true);
        menuButtonIcon.setFocusable(true);
        // Example: 71 / 1.4 gives a 50 px icon; top margin 0.15 x 50 = 7 px.
        final int menuIconSize = (int) (menuTouchHeight / 1.4f);
        final RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(menuIconSize, menuIconSize);
        menuIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top offset relative to the icon size; right margin centres the icon in a width/15 column
        final float topRatio = AppState.isSilverTheme() ? 0.18f : 0.15f;
        // For width 1080, width / 15 is 72, so the right margin is (72 - 50) / 2 = 11; Math.max
        // keeps it at zero when the icon is wider than that column.
        menuIconParams.setMargins(0, (int) (menuIconSize * topRatio), Math.max((width / 15 - menuIconSize) / 2, 0), 0);
        menuButtonWrapper.addView(menuButtonIcon, menuIconParams);

        // Small gold dot on the menu button, hidden by default
        favStar = new View(context);
        // Not clickable, not focusable and hidden from accessibility, so it never intercepts taps
        // meant for the menu icon.
        favStar.setClickable(false);
        favStar.setFocusable(false);
        favStar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        favStar.setVisibility(View.GONE);
        GradientDrawable starDot = new GradientDrawable();
        starDot.setShape(GradientDrawable.OVAL);
        starDot.setColor(context.getColor(R.color.fav_star_gold));
        favStar.setBackground(starDot);
        // Unlike the rest of the row, the dot is sized in density-independent units: 6 dp wide, 3
        // dp in from the icon's left edge.
        final int starDotSize = ActionBarHelper.dpToPx(6);
        final RelativeLayout.LayoutParams favStarParams = new RelativeLayout.LayoutParams(starDotSize, starDotSize);
        favStarParams.addRule(RelativeLayout.ALIGN_TOP, menuButtonIcon.getId());
        favStarParams.addRule(RelativeLayout.ALIGN_LEFT, menuButtonIcon.getId());
        favStarParams.setMargins(ActionBarHelper.dpToPx(3), 0, 0, 0);
        menuButtonWrapper.addView(favStar, favStarParams);

        // Taps anywhere in the wrapper reach the menu icon
        menuButtonWrapper.setTouchDelegate(new TouchDelegate(
                new Rect(0, 0, menuTouchWidth, menuTouchHeight), menuButtonIcon));

        // Kept only as a local; callers reach its contents through textProgress and updateText.
        RelativeLayout updateTextWrapper = new RelativeLayout(context);
        updateTextWrapper.setId(R.id.my_id_update_text_wrapper);

        final RelativeLayout.LayoutParams updateTextWrapperParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateTextWrapperParam.setMargins(0, (int) (rowHeight / 30.0f), 0, 0);
        updateTextWrapperParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(updateTextWrapper, updateTextWrapperParam);

        textProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallTitle);
        textProgress.setId(R.id.my_id_update_text_progress);

        final int MIN_PROGRESS_BAR_WIDTH = 20;

        // Small spinner square of rowHeight / 20 (27 px in the example) with a width / 100 gap
        // before the text.
        final RelativeLayout.LayoutParams textProgressParam = new RelativeLayout.LayoutParams(rowHeight / MIN_PROGRESS_BAR_WIDTH, rowHeight / MIN_PROGRESS_BAR_WIDTH);
        textProgressParam.setMargins(0, 0, (int) (width / 100.0f), 0);
        textProgressParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textProgressParam.addRule(RelativeLayout.CENTER_VERTICAL);
        updateTextWrapper.addView(textProgress, textProgressParam);

        updateText = new TextView(context);
        updateText.setId(R.id.my_id_update_text);

        // Pixel size truncated to whole pixels: 540 / 21 gives 25 px.
        updateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rowHeight / 21.0f));

        final RelativeLayout.LayoutParams updateTextParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateTextParam.setMargins(0, 0, 0, 0);
        // The text follows the spinner to its right; both are centred vertically in a wrap-content
        // strip near the row top.
        updateTextParam.addRule(RelativeLayout.RIGHT_OF, textProgress.getId());
        updateTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        updateTextWrapper.addView(updateText, updateTextParam);

        // The silver theme tints all five icons and uses grey text; the other themes differ mainly
        // in background and amount colour.
        if (AppState.isSilverTheme()) {
            container.setBackground(new GradientBackground());
            leftEditText.setTextColor(Color.DKGRAY);
            rightEditText.setTextColor(Color.DKGRAY);
            updateText.setTextColor(Color.DKGRAY);
            leftCodeText.setTextColor(Color.DKGRAY);
            rightCodeText.setTextColor(Color.DKGRAY);
            int mainWidgetsTextColor = Color.rgb(0x56, 0x56, 0x56);
            graphButtonText.setTextColor(mainWidgetsTextColor);
            updateButtonText.setTextColor(mainWidgetsTextColor);
            newsButtonText.setTextColor(mainWidgetsTextColor);
            graphButtonIcon.setColorFilter(mainWidgetsTextColor);
            newsButtonIcon.setColorFilter(mainWidgetsTextColor);
            updateButtonIcon.setColorFilter(mainWidgetsTextColor);
            changeArrow.setColorFilter(mainWidgetsTextColor);
            clearButtonImage.setImageResource(R.drawable.btn_clear_silver);
            menuButtonIcon.setColorFilter(mainWidgetsTextColor);
            setRippleColor(mainWidgetsTextColor);
        } else {
            // The byte argument to ShadedSceneDrawable is 0 for the dark theme and 1 otherwise;
            // amounts are white on dark and the blue theme colour on light.
            if (AppState.isDarkTheme()) {
                container.setBackground(new ShadedSceneDrawable((byte) 0));
                leftEditText.setTextColor(Color.WHITE);
                rightEditText.setTextColor(Color.WHITE);
            } else {
                container.setBackground(new ShadedSceneDrawable((byte) 1));
                leftEditText.setTextColor(themeTextColor);
                rightEditText.setTextColor(themeTextColor);
            }
            updateText.setTextColor(Color.WHITE);
            leftCodeText.setTextColor(Color.WHITE);
            rightCodeText.setTextColor(Color.WHITE);
            // In the non-silver themes only the menu icon gets a colour filter; the update, graph,
            // news and arrow icons keep their drawable colours.
            int mainWidgetsTextColor = Color.rgb(0xC7, 0xC8, 0xCA);
            graphButtonText.setTextColor(mainWidgetsTextColor);
            updateButtonText.setTextColor(mainWidgetsTextColor);
            newsButtonText.setTextColor(mainWidgetsTextColor);
            clearButtonImage.setImageResource(R.drawable.btn_clear);
            menuButtonIcon.setColorFilter(mainWidgetsTextColor);
            setRippleColor(mainWidgetsTextColor);
        }

        // Tint for the progress indicators
        int progressForegroundColor;
        if (AppState.isSilverTheme())
            progressForegroundColor = Color.rgb(0x63, 0x65, 0x63);
        else
            progressForegroundColor = Color.rgb(0xC7, 0xC8, 0xCA);

        // Both indeterminate spinners get the same tint in SRC_IN mode, so the drawable keeps its
        // shape but takes this colour.
        if (updateProgress != null)
            updateProgress.getIndeterminateDrawable().setColorFilter(progressForegroundColor, android.graphics.PorterDuff.Mode.SRC_IN);
        textProgress.getIndeterminateDrawable().setColorFilter(progressForegroundColor, android.graphics.PorterDuff.Mode.SRC_IN);

        // Zero selects the default case, giving both fields the normal background and reapplying
        // their padding.
        updateEditBackgrounds(0);

    }

    /**
     * Builds a ripple from ColorHelper.withAlpha(color, 31), with no content layer and an oval
     * mask so the ripple stays circular, and replaces the menu icon's background with it.
     */
    public final void setRippleColor(int color) {
        int alpha = 31;

        color = ColorHelper.withAlpha(color, alpha);

        RippleDrawable drawable = new RippleDrawable(ColorStateList.valueOf(color), null,
                new ShapeDrawable(new OvalShape()));
        menuButtonIcon.setBackground(drawable);
    }

    /**
     * Clamps the range before use: max is raised to at least 2 and min kept strictly below max, so
     * (12, 1) becomes (1, 2) and (10, 8) becomes (7, 8); the platform's uniform auto-size call
     * rejects a max not above the min.
     */
    public static void applyAutoSize(TextView tv, int minSp, int maxSp) {
        if (maxSp < 2) maxSp = 2;
        if (minSp >= maxSp) minSp = maxSp - 1;
        if (Build.VERSION.SDK_INT >= 27) {
            AutoSizeHelper.setAutoSizeUniform(tv, minSp, maxSp);
        } else {
            // Below API 27 only AutoSizeTextView instances are configured, in 1 sp steps; any
            // other TextView keeps its fixed size.
            if (tv instanceof AutoSizeTextView)
                ((AutoSizeTextView) tv).setAutoSizeTextTypeUniformWithConfiguration(
                        minSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP
                );
        }
    }

    /**
     * Toggles between the update icon and the spinner that share one position, so exactly one of
     * them shows at a time.
     */
    public final void setUpdating(boolean updating) {
        if (updateProgress == null) return;
        if (updating) {
            updateButtonIcon.setVisibility(View.GONE);
            updateProgress.setVisibility(View.VISIBLE);
        } else {
            updateButtonIcon.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 1 highlights the left field, 2 the right one, and any other value, including 0, leaves both
     * normal; the dark theme picks the dark drawable pair.
     */
    public final void updateEditBackgrounds(int highlightedLeft) {
        // Read before the backgrounds change, since setting a background resource can replace a
        // view's padding with the drawable's own.
        final int padding = leftEditText.getPaddingLeft();
        int idNormal = AppState.isDarkTheme() ? R.drawable.btn_edit_text_dark : R.drawable.btn_edit_text;
        int idFocused = AppState.isDarkTheme() ? R.drawable.btn_edit_text_sel_dark : R.drawable.btn_edit_text_sel;
        switch (highlightedLeft) {
            case 1:
                leftEditText.setBackgroundResource(idFocused);
                rightEditText.setBackgroundResource(idNormal);
                break;
            case 2:
                leftEditText.setBackgroundResource(idNormal);
                rightEditText.setBackgroundResource(idFocused);
                break;
            default:
                leftEditText.setBackgroundResource(idNormal);
                rightEditText.setBackgroundResource(idNormal);
        }
        // Both fields get the left field's left padding on each side with zero vertical padding,
        // matching how the constructor set them.
        leftEditText.setPadding(padding, 0, padding, 0);
        rightEditText.setPadding(padding, 0, padding, 0);
    }

    /**
     * The code must not be null: equals is called on it after the text has been set.
     */
    public final void setLeftCurrencyCode(String code) {
        leftCodeText.setText(code);
        // These three specific codes get two lines in the left code text; every other code resets
        // it to one line.
        if (code.equals("VEF_DIPRO") || code.equals("VEF_DICOM") || code.equals("VEF_BLKMKT"))
            leftCodeText.setLines(2);
        else
            leftCodeText.setLines(1);
    }

}
