/*
 * Builds the converter panel entirely in code. The constructor first derives rowHeight from the
 * ScreenMetrics screen size and then sizes and places every view from rowHeight and the given
 * width: the currency buttons, the swap arrow, the clear button, two amount fields, the update,
 * graph, news and menu buttons and a status line. It adds them all to container, which sits inside
 * rootLayout, and colours them from the ThemeUtils theme checks. Each view is a public field so
 * callers can wire it up. The later methods only change state: the loading spinner, the
 * highlighted amount field, the line count of the left code and the stale-warning touch area,
 * which needs positions from a finished layout.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.TextViewCompat;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;

// holds converter construction
public final class ConverterLayout {
	/**
	 * Set from the application context of the CurrencyConverter passed in, not from the activity
	 * itself.
	 */
	public final Context context;
	/**
	 * Tint for the stale-rates warning icon, used only under the silver theme.
	 */
	public static final int ORANGE_TINT = Color.rgb(184, 98, 0);
	
	public final int width;
	/**
	 * Height in pixels of the whole converter row. It is assigned once in the constructor, and
	 * almost every size and margin below is a fraction of it.
	 */
	public int rowHeight;
	public final RelativeLayout container;

	public final RelativeLayout rootLayout;
	
	public final RelativeLayout changeArrowWrapper;
	public final ImageView changeArrow;
	/**
	 * Box of the swap-arrow button. x is the centred left edge. The second value is rowHeight
	 * minus the arrow's top margin and height. The menu wrapper height and the right currency
	 * wrapper's clamp are both derived from it.
	 */
	public final ViewMargins arrowBounds;
	public final RelativeLayout leftButtonWrapper, rightButtonWrapper;
	public final ImageView leftFlag, rightFlag;
	public final AppCompatTextView leftCodeText;
	public final AppCompatTextView rightCodeText;
	public final RelativeLayout clearButtonWrapper;
	public final ImageView clearImage;
	/**
	 * Box of the clear button, built the same way as arrowBounds. Its x and width split the row
	 * into the left and right amount-field areas.
	 */
	public final ViewMargins clearBounds;
	public final RelativeLayout leftEditWrapper, rightEditWrapper;
	public final AppCompatEditText leftEdit, rightEdit;
	public final RelativeLayout updateButtonWrapper;
	public final ImageView updateIcon;
	public final ProgressBar updateProgress;
	public final AppCompatTextView updateText;
	public final RelativeLayout graphButtonWrapper;
	public final ImageView graphIcon;
	public final AppCompatTextView graphText;
	public final RelativeLayout newsButtonWrapper;
	public final AppCompatTextView newsText;
	public final ImageView newsIcon;
	public final RelativeLayout menuButtonWrapper;
	public final ImageView menuIcon;
	public final View favStarDot;
	public final RelativeLayout updateTextWrapper;
	public final TextView updateMessage;
	public final RelativeLayout staleWarningWrapper;
	public final ImageView staleWarningIcon;
	public final ProgressBar textProgress;
	
	/**
	 * Set to true in the constructor before any view is created.
	 */
	public boolean ready = false;

	/**
	 * 62% of rowHeight, computed in the constructor but not read anywhere in this class; for
	 * rowHeight 820 it is (int)(508.4) = 508.
	 */
	public final int minorHeight;
	
	public ConverterLayout(CurrencyConverter app, int width)
	{
		final int BLUE = Color.rgb(20, 70, 113);
		
		context = app.getApplicationContext();
		this.width = width;
		// All three candidate heights divide the usable height (screen minus top and bottom
		// insets); a smaller divisor gives a taller row. For a 1920 px screen with no insets,
		// 1920/2.34 gives 820, 1920/2.00 gives 960 and 1920/2.58 gives 744.
		final int main_ratio = (int)((ScreenMetrics.screenHeight - (ScreenMetrics.topInset + ScreenMetrics.bottomInset)) / 2.34f);
		final int lite_ratio = (int)((ScreenMetrics.screenHeight - (ScreenMetrics.topInset + ScreenMetrics.bottomInset)) / 2.00f);
		final int pro_ratio = (int)((ScreenMetrics.screenHeight - (ScreenMetrics.topInset + ScreenMetrics.bottomInset)) / 2.58f);
		int res_ratio = main_ratio;
		// Any width other than the full screen width switches to the taller /2.00 row.
		if (width != ScreenMetrics.screenWidth)
		{
			res_ratio = lite_ratio;
		}
		// A screen taller than 1.9 times its width, such as 2400x1080 (ratio about 2.22),
		// overrides both choices above with the shorter /2.58 row unless
		// AppSettings.disableTallRatio is set. With 100 px of insets that is 2300/2.58, which
		// gives 891.
		if (!AppSettings.disableTallRatio && (float)ScreenMetrics.screenHeight / ScreenMetrics.screenWidth > 1.9)
		{
			res_ratio = pro_ratio;
		} // if tall screen
		
		// A 480x320 screen, or any screen under 400 px tall, always gets the /2.00 row, whatever
		// was chosen above.
		if ((ScreenMetrics.screenHeight == 480 && ScreenMetrics.screenWidth == 320) || ScreenMetrics.screenHeight < 400)
			rowHeight = lite_ratio;
		else
			rowHeight = res_ratio;
		
		ready = true;
		
		// wrapper
		container = new RelativeLayout(context);
		container.setId(R.id.my_id_wrapper);

		// converter area
		rootLayout = new RelativeLayout(context);
		rootLayout.setId(R.id.my_id_converter);
		container.setLayoutDirection(LayoutDirection.LTR);
		// container is forced left-to-right so that the absolute left/right margins below keep
		// their meaning under right-to-left locales; it fills exactly width by rowHeight inside
		// rootLayout.
		rootLayout.addView(container, new RelativeLayout.LayoutParams(width, rowHeight));
		
		changeArrowWrapper = new RelativeLayout(context);
		changeArrowWrapper.setId(R.id.my_id_change_arrow_wrapper);
		final int changeArrowBtnW = (int)(width / 5.6f);
		final int changeArrowBtnH = (int)(rowHeight / 5.4f);
		final int changeArrowMar = (int)(rowHeight / 7.6f);
		// The silver theme uses a slightly smaller top margin (rowHeight/7.9 instead of /7.6); the
		// currency buttons reuse the same choice so they stay level with the arrow.
		final int changeArrowMarF = ThemeUtils.isSilverTheme() ? (int)(rowHeight / 7.9f) : changeArrowMar;
		final LayoutParams changeArrowWrapperRP = new LayoutParams(changeArrowBtnW, changeArrowBtnH);
		changeArrowWrapperRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changeArrowWrapperRP.setMargins(0, changeArrowMarF, 0, 0);
		container.addView(changeArrowWrapper, changeArrowWrapperRP);

		changeArrow = new ImageView(context);
		changeArrow.setId(R.id.my_id_change_arrow);
		changeArrow.setImageResource(R.drawable.btn_change_arrow);

		// CENTER the arrow
		final int changeArrowW = ((int)(rowHeight / 12.8f)) * 140 / 61;
		final int changeArrowE = (int)(rowHeight / 12.8f);
		final LayoutParams changeArrowRP = new LayoutParams(changeArrowW > changeArrowBtnW ? changeArrowBtnW : changeArrowW, changeArrowE);
		changeArrowRP.addRule(RelativeLayout.CENTER_IN_PARENT);
		changeArrowWrapper.addView(changeArrow, changeArrowRP);
		
		// For width 1080 and rowHeight 820, the wrapper is 192x151 with a top margin of 107, so x
		// = (1080-192)/2 = 444.
		arrowBounds = new ViewMargins((width - changeArrowBtnW) / 2, rowHeight - changeArrowMarF - changeArrowBtnH, changeArrowBtnW, changeArrowBtnH);
		
		final int changeCurrMar = ThemeUtils.isSilverTheme() ? (int)(rowHeight / 7.9f) : changeArrowMar;
		final int leftCurrencyButtonWrapperMargin = width / 16;
		final int leftCurrencyButtonWrapperPadding = width / 32;
		int leftCurrencyButtonWrapperWidth = (int)(width / 3.1f);
		// This shrinks the left currency button if it would reach the arrow. With width 1080 it is
		// 348 wide plus a 67 margin, which is 415 and fits before x = 444, so no clamp happens.
		// When the clamp does apply, the button ends one padding (width/32) short of the arrow.
		if (leftCurrencyButtonWrapperWidth + leftCurrencyButtonWrapperMargin > arrowBounds.x)
		{
			leftCurrencyButtonWrapperWidth = (int)(arrowBounds.x - leftCurrencyButtonWrapperPadding - leftCurrencyButtonWrapperMargin);
		}
		final RelativeLayout.LayoutParams leftCurrencyButtonWrapperRP = new LayoutParams(leftCurrencyButtonWrapperWidth, changeArrowBtnH);
		leftCurrencyButtonWrapperRP.setMargins(leftCurrencyButtonWrapperMargin, changeCurrMar, 0, 0);
		leftCurrencyButtonWrapperRP.setMarginStart(leftCurrencyButtonWrapperMargin);

		leftButtonWrapper = new RelativeLayout(context);
		leftButtonWrapper.setId(R.id.my_id_left_button_wrapper);
		container.addView(leftButtonWrapper, leftCurrencyButtonWrapperRP);

		int leftCurrencyButtonFlagSize = (int)(rowHeight / 6.5f);
		// An odd flag size is rounded up to even: 125 becomes 126, while 820/6.5 = 126 stays as it
		// is.
		leftCurrencyButtonFlagSize += (leftCurrencyButtonFlagSize % 2);
		final int leftCurrencyButtonFlagMargin = width / 36;
		leftFlag = new ImageView(context);
		leftFlag.setId(R.id.my_id_left_button_flag);
		final RelativeLayout.LayoutParams leftFlagRP = new RelativeLayout.LayoutParams(leftCurrencyButtonFlagSize, leftCurrencyButtonFlagSize);
		leftFlagRP.addRule(RelativeLayout.CENTER_VERTICAL);
		leftFlagRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftFlagRP.setMargins(0, 0, leftCurrencyButtonFlagMargin, 0);
		leftButtonWrapper.addView(leftFlag, leftFlagRP);
		
		{
			final int fontSizeTemp = (int)(rowHeight / 11.0f);
			// The pixel size is divided by the screen density because applyAutoSize works in SP
			// units. For example, 820/11 = 74 px at density 2.625 gives 28.
			final int fontSize = (int) (((float) fontSizeTemp) / context.getResources().getDisplayMetrics().density);

			final int leftCurrencyButtonTextMargin = (int)(width / 44.0f);
			leftCodeText = new AppCompatTextView(app, null);
			leftCodeText.setId(R.id.my_id_left_button_text);
			leftCodeText.setText(R.string.text_init_left_curr_code);
			leftCodeText.setLines(1);
			leftCodeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			applyAutoSize(leftCodeText, 12, fontSize);
			// The text fills the wrapper width minus the flag and two flag margins. Its right
			// margin pushes it left past the flag plus a small gap, so the code ends just before
			// the flag.
			final RelativeLayout.LayoutParams leftCodeRP = new RelativeLayout.LayoutParams(
			 leftCurrencyButtonWrapperWidth - leftCurrencyButtonFlagMargin * 2 - leftCurrencyButtonFlagSize,
			 changeArrowBtnH);
			leftCodeRP.addRule(RelativeLayout.CENTER_VERTICAL);
			leftCodeRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			leftCodeRP.setMargins(0, 0,
			 leftCurrencyButtonFlagMargin + leftCurrencyButtonFlagSize + leftCurrencyButtonTextMargin, 0);
			leftButtonWrapper.addView(leftCodeText, leftCodeRP);
		}

		// set two layouts to share the remainder of width
		int rightCurrencyButtonWrapperW = (int)(width / 3.1f);
		// This mirrors the left clamp on the space to the right of the arrow. With width 1080: 348
		// + 67 + 444 + 192 = 1051, which is at most 1080, so the width stays 348.
		if (rightCurrencyButtonWrapperW + leftCurrencyButtonWrapperMargin + arrowBounds.x + arrowBounds.width > width)
		{
			rightCurrencyButtonWrapperW = (int) (width - arrowBounds.x - arrowBounds.width - leftCurrencyButtonWrapperPadding - leftCurrencyButtonWrapperMargin);
		}

		final RelativeLayout.LayoutParams rightCurrencyButtonWrapperRP = new LayoutParams(rightCurrencyButtonWrapperW, changeArrowBtnH);
		// The left margin is chosen so that width - w - margin places the wrapper at the same spot
		// as right-aligning it with a right margin. Absolute, relative and start/end rules
		// therefore all agree.
		rightCurrencyButtonWrapperRP.setMargins(width - rightCurrencyButtonWrapperW - leftCurrencyButtonWrapperMargin, changeCurrMar, leftCurrencyButtonWrapperMargin, 0);
		rightCurrencyButtonWrapperRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightCurrencyButtonWrapperRP.addRule(RelativeLayout.ALIGN_PARENT_END);
		rightCurrencyButtonWrapperRP.setMarginEnd(leftCurrencyButtonWrapperMargin);
		rightCurrencyButtonWrapperRP.setMarginStart(width - rightCurrencyButtonWrapperW - leftCurrencyButtonWrapperMargin);
		
		rightButtonWrapper = new RelativeLayout(context);
		rightButtonWrapper.setId(R.id.my_id_right_button_wrapper);

		container.addView(rightButtonWrapper, rightCurrencyButtonWrapperRP);

		// leftCurrencyButtonFlagSize is already even here, so the right flag gets the same size as
		// the left one.
		leftCurrencyButtonFlagSize += (leftCurrencyButtonFlagSize % 2);
		rightFlag = new ImageView(context);
		rightFlag.setId(R.id.my_id_right_button_flag);
		LayoutParams rightFlagRP = new LayoutParams(leftCurrencyButtonFlagSize, leftCurrencyButtonFlagSize);
		rightFlagRP.addRule(RelativeLayout.CENTER_VERTICAL);
		rightFlagRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightFlagRP.setMargins(leftCurrencyButtonFlagMargin, 0, 0, 0);
		rightButtonWrapper.addView(rightFlag, rightFlagRP);

		{
			final int fontSizeTemp = (int)(rowHeight / 11.0f);
			final int fontSize = (int) (((float) fontSizeTemp) / context.getResources().getDisplayMetrics().density);
			final int rightCurrencyButtonTextMargin = (int)(width / 44.0f);
			rightCodeText = new AppCompatTextView(app, null);
			rightCodeText.setId(R.id.my_id_right_button_text);
			rightCodeText.setText(R.string.text_init_right_curr_code);
			rightCodeText.setLines(1);
			// The right code text sits to the right of its flag and is start-aligned, mirroring
			// the end-aligned left text.
			rightCodeText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			applyAutoSize(rightCodeText, 12, fontSize);
			RelativeLayout.LayoutParams rightCodeRP = new RelativeLayout.LayoutParams(
			 rightCurrencyButtonWrapperW - leftCurrencyButtonFlagMargin * 2 - leftCurrencyButtonFlagSize,
			 changeArrowBtnH);
			rightCodeRP.addRule(RelativeLayout.CENTER_VERTICAL);
			rightCodeRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rightCodeRP.setMargins(leftCurrencyButtonFlagMargin + leftCurrencyButtonFlagSize + rightCurrencyButtonTextMargin,
				0,
				0,
				0);
			rightButtonWrapper.addView(rightCodeText, rightCodeRP);
		}

		// The clear button is a square of rowHeight/4.4, for example 186 px for rowHeight 820. The
		// icon inside it is the side divided by 1.46, which is 127.
		final int clearBtnWrapperW = (int)(rowHeight / 4.4f);
		final int clearBtnTopMar = (int)(rowHeight / 2.6f);
		final int clearBtnTopMarF = ThemeUtils.isSilverTheme() ? (int)(rowHeight / 2.68f) : clearBtnTopMar;
		final LayoutParams clearBtnWrapperRP = new LayoutParams(clearBtnWrapperW, clearBtnWrapperW);
		clearBtnWrapperRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		clearBtnWrapperRP.setMargins(0, clearBtnTopMarF, 0, 0);
		clearButtonWrapper = new RelativeLayout(context);
		clearButtonWrapper.setId(R.id.my_id_clear_button_wrapper);
		container.addView(clearButtonWrapper, clearBtnWrapperRP);

		clearImage = new ImageView(context);
		clearImage.setId(R.id.my_id_clear_button_image);
		clearImage.setBackgroundResource(R.drawable.btn_clear);
		final int clrIconSize = (int)(clearBtnWrapperW / 1.46f);
		final LayoutParams clrIconRP = new LayoutParams(clrIconSize, clrIconSize);
		clrIconRP.addRule(RelativeLayout.CENTER_IN_PARENT);
		clearButtonWrapper.addView(clearImage, clrIconRP);
		
		// For width 1080, the clear box has x = (1080-186)/2 = 447. The left edit area is
		// therefore 447 px wide, and the right one starts at 633 and is also 447 px wide.
		clearBounds = new ViewMargins((width - clearBtnWrapperW) / 2, rowHeight - clearBtnTopMarF - clearBtnWrapperW, clearBtnWrapperW, clearBtnWrapperW);

		// The edit rows share their top margin with the clear button unless the silver theme is
		// on, which uses rowHeight/2.7 instead.
		final int editBoxBottomMar = ThemeUtils.isSilverTheme() ? (int)(rowHeight / 2.7f) : clearBtnTopMar;

		final int leftTextW = (int)clearBounds.x;
		final RelativeLayout.LayoutParams leftTextRP = new RelativeLayout.LayoutParams(leftTextW, clearBtnWrapperW);
		leftTextRP.setMargins(0, editBoxBottomMar, 0, 0);
		leftEditWrapper = new RelativeLayout(context);
		leftEditWrapper.setId(R.id.my_id_left_edit_text_wrapper);

		container.addView(leftEditWrapper, leftTextRP);

		leftEdit = new AppCompatEditText(app);
		leftEdit.setId(R.id.my_id_left_edit_text);
		final int txtPadSide = width / 30;
		leftEdit.setPadding(txtPadSide, 0, txtPadSide, 0);
		final int leftEditTextH = (int)(clearBtnWrapperW / 1.2f);
		// The field wraps its content but is held between 1/1.4 and 1/1.1 of its area, 319 to 406
		// px for a 447 px area.
		leftEdit.setMaxWidth((int)((float) leftTextW / 1.1f));
		leftEdit.setMinimumWidth((int)((float) leftTextW / 1.4f));
		// The amount text is given in raw pixels (rowHeight/14), not SP, so it follows the row
		// height directly. The right field reuses this size.
		final int txtWLeft = (int)(rowHeight / 14.0f);
		leftEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtWLeft);
		final RelativeLayout.LayoutParams leftEditTextRP = new LayoutParams(LayoutParams.WRAP_CONTENT,leftEditTextH);
		leftEditTextRP.setMargins(leftCurrencyButtonWrapperMargin, 0, 0, 0);
		leftEditTextRP.addRule(RelativeLayout.CENTER_VERTICAL);
		leftEditTextRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftEditWrapper.addView(leftEdit, leftEditTextRP);

		final int rightEditBoxBottomMargin = ThemeUtils.isSilverTheme() ? (int)(rowHeight / 2.7f) : clearBtnTopMar;

		final int rightTextW = (int)(width - (clearBounds.x + clearBounds.width));
		final int rightLeftM = (int)(clearBounds.x + clearBounds.width);
		final RelativeLayout.LayoutParams rightTextRP = new RelativeLayout.LayoutParams(rightTextW, clearBtnWrapperW);
		rightTextRP.setMargins(rightLeftM, rightEditBoxBottomMargin, 0, 0);
		rightTextRP.setMarginStart(rightLeftM);
		
		rightEditWrapper = new RelativeLayout(context);
		rightEditWrapper.setId(R.id.my_id_right_edit_text_wrapper);
		
		container.addView(rightEditWrapper, rightTextRP);

		rightEdit = new AppCompatEditText(app);
		rightEdit.setId(R.id.my_id_right_edit_text);
		rightEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtWLeft);
		rightEdit.setMinimumWidth((int)((float) rightTextW / 1.4f));
		rightEdit.setMaxWidth((int)((float) rightTextW / 1.1f));
		rightEdit.setPadding(txtPadSide, 0, txtPadSide, 0);

		final RelativeLayout.LayoutParams rightEditTextRP = new LayoutParams(LayoutParams.WRAP_CONTENT, leftEditTextH);
		// The right field is pinned to the right edge with the same margin the left field keeps
		// from the left edge.
		rightEditTextRP.setMargins(0, 0, leftCurrencyButtonWrapperMargin, 0);
		rightEditTextRP.addRule(RelativeLayout.CENTER_VERTICAL);
		rightEditTextRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		rightEditWrapper.addView(rightEdit, rightEditTextRP);

		final int updateButtonWrapperW = (int)(width / 4.0f);
		final int updateButtonWrapperH = (int)(rowHeight / 3.4f);
		final int updateButtonIconS = (int)(rowHeight / 8.5f);
		
		final LayoutParams updateButtonWrapperRP = new LayoutParams(updateButtonWrapperW, updateButtonWrapperH);
		updateButtonWrapperRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The update button starts 2/3 of the way down the row (546 for 820). The graph and news
		// buttons use /1.52 (539), which places them slightly higher.
		updateButtonWrapperRP.setMargins(0, (int)(rowHeight / 1.5f), 0, 0);
		
		updateButtonWrapper = new RelativeLayout(context);
		updateButtonWrapper.setId(R.id.my_id_update_button_wrapper);

		container.addView(updateButtonWrapper, updateButtonWrapperRP);

		updateIcon = new ImageView(context);
		updateIcon.setId(R.id.my_id_update_button_icon);
		updateIcon.setImageResource(R.drawable.btn_update);
		
		final RelativeLayout.LayoutParams updateIconRP = new LayoutParams(updateButtonIconS, updateButtonIconS);
		updateIconRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		updateIconRP.setMargins(0, (int)(updateButtonWrapperH / 5.0f), 0, 0);
		updateButtonWrapper.addView(updateIcon, updateIconRP);

		updateProgress = new ProgressBar(context);
		updateProgress.setId(R.id.my_id_update_button_progress);
		updateProgress.setVisibility(View.GONE);
		// The spinner takes the same layout params as the icon, so both occupy one spot;
		// setLoading shows one and hides the other.
		updateButtonWrapper.addView(updateProgress, updateIconRP);

		// The caption height is half of what is left below the icon; for wrapper 241 and icon 96
		// that is (241-96)/2 = 72.
		final int updateButtonTextH = (updateButtonWrapperH - updateButtonIconS)/2;

		final float fontSizeTemp = rowHeight / 17.4f;
		// unify relative sizes
		final int fontSize = (int) (fontSizeTemp / context.getResources().getDisplayMetrics().density);

		updateText = new AppCompatTextView(app, null);
		updateText.setId(R.id.my_id_update_button_text);
		updateText.setText(R.string.text_init_update_text);
		updateText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		updateText.setLines(1);
		applyAutoSize(updateText, 10, fontSize);
		final RelativeLayout.LayoutParams updateTextRP = new LayoutParams(updateButtonWrapperW, updateButtonTextH);
		updateTextRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		updateTextRP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		updateTextRP.setMargins(0, 0, 0, updateButtonWrapperH / 20);

		updateButtonWrapper.addView(updateText, updateTextRP);
		
		final int graphButtonWrapperW = updateButtonWrapperW;
		final int graphButtonWrapperH = updateButtonWrapperH;
		final int graphButtonWrapperMar = width / 12;
		
		final LayoutParams graphButtonWrapperRP = new LayoutParams(graphButtonWrapperW, graphButtonWrapperH);
		graphButtonWrapperRP.setMargins(graphButtonWrapperMar, (int)(rowHeight / 1.52f), 0, 0);
		graphButtonWrapperRP.setMarginStart(graphButtonWrapperMar);
		
		graphButtonWrapper = new RelativeLayout(context);
		graphButtonWrapper.setId(R.id.my_id_graph_button_wrapper);

		container.addView(graphButtonWrapper, graphButtonWrapperRP);

		graphIcon = new ImageView(context);
		graphIcon.setId(R.id.my_id_graph_button_icon);
		graphIcon.setImageResource(R.drawable.btn_graph);
		
		final RelativeLayout.LayoutParams graphIconRP = new LayoutParams(updateButtonIconS, updateButtonIconS);
		graphIconRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		graphIconRP.setMargins(0, (int)(updateButtonWrapperH / 5.0f), 0, 0);
		graphButtonWrapper.addView(graphIcon, graphIconRP);

		final float fontSizeTemp1 = rowHeight / 17.4f;
		final int fontSize1 = (int) (fontSizeTemp1 / context.getResources().getDisplayMetrics().density);

		graphText = new AppCompatTextView(app, null);
		graphText.setId(R.id.my_id_graph_button_text);
		graphText.setText(R.string.text_init_graph_text);
		graphText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		graphText.setLines(1);
		applyAutoSize(graphText, 10, fontSize1);
		final RelativeLayout.LayoutParams graphTextRP = new LayoutParams(updateButtonWrapperW, updateButtonTextH);
		// Unlike the update and news captions, this one has no CENTER_HORIZONTAL rule. Its width
		// equals the wrapper, so it still spans it fully.
		graphTextRP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		graphTextRP.setMargins(0, 0, 0, updateButtonWrapperH / 20);
		graphButtonWrapper.addView(graphText, graphTextRP);

		newsButtonWrapper = new RelativeLayout(context);
		newsButtonWrapper.setId(R.id.my_id_news_button_wrapper);

		minorHeight = (int)(rowHeight * 0.62f);
		
		final int newsButtonWrapperW = updateButtonWrapperW;
		final int newsButtonWrapperH = updateButtonWrapperH;
		final int newsButtonWrapperMar = width / 12;
		final RelativeLayout.LayoutParams newsButtonWrapperRP = new LayoutParams(newsButtonWrapperW, newsButtonWrapperH);
		// This is the mirror of the graph button: pinned to the right edge with the same width/12
		// margin. The left margin is again computed to land in the same place.
		newsButtonWrapperRP.setMargins(width - newsButtonWrapperW - newsButtonWrapperMar, (int)(rowHeight / 1.52f), newsButtonWrapperMar, 0);
		newsButtonWrapperRP.setMarginEnd(newsButtonWrapperMar);
		newsButtonWrapperRP.setMarginStart(width - newsButtonWrapperW - newsButtonWrapperMar);
		newsButtonWrapperRP.addRule(RelativeLayout.ALIGN_PARENT_END);
		newsButtonWrapperRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		container.addView(newsButtonWrapper, newsButtonWrapperRP);

		newsIcon = new ImageView(context);
		newsIcon.setId(R.id.my_id_news_button_icon);
		newsIcon.setImageResource(R.drawable.btn_rss);
		final RelativeLayout.LayoutParams newsIconRP = new LayoutParams(updateButtonIconS, updateButtonIconS);
		newsIconRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newsIconRP.setMargins(0, (int)(updateButtonWrapperH / 5.0f), 0, 0);
		newsButtonWrapper.addView(newsIcon, newsIconRP);

		final float fontSizeTemp2 = rowHeight / 17.4f;
		final int fontSize2 = (int) (fontSizeTemp2 / context.getResources().getDisplayMetrics().density);

		newsText = new AppCompatTextView(app, null);
		newsText.setId(R.id.my_id_news_button_text);
		newsText.setText(R.string.text_init_rss_text);
		newsText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		newsText.setLines(1);
		applyAutoSize(newsText, 10, fontSize2);
		final RelativeLayout.LayoutParams newsTextRP = new LayoutParams(updateButtonWrapperW, updateButtonTextH);
		newsTextRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newsTextRP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		newsTextRP.setMargins(0, 0, 0, updateButtonWrapperH / 20);
		newsButtonWrapper.addView(newsText, newsTextRP);

		menuButtonWrapper = new RelativeLayout(context);
		menuButtonWrapper.setId(R.id.my_id_menu_button_wrapper);
		
		final int menuBtnWrapperW = width / 4;
		// The height is rowHeight minus (y + height) of arrowBounds. With the values passed above
		// this reduces to changeArrowMarF, which is the space above the arrow button.
		final int menuBtnWrapperH = (int)(rowHeight - (arrowBounds.y + arrowBounds.height));
		final LayoutParams menuBtnWrapperRP = new LayoutParams(menuBtnWrapperW, menuBtnWrapperH);
		menuBtnWrapperRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(menuButtonWrapper, menuBtnWrapperRP);

		menuIcon = new ImageView(context);
		menuIcon.setId(R.id.my_id_menu_button_icon);
		menuIcon.setImageResource(R.drawable.ic_baseline_more_vert_24px);
		menuIcon.setContentDescription(context.getString(R.string.img_desc_menu_button));
		menuIcon.setClickable(true);
		menuIcon.setFocusable(true);
		
		final int menuIconS = (int)(menuBtnWrapperH / 1.4f);
		final RelativeLayout.LayoutParams menuIconRP = new LayoutParams(menuIconS, menuIconS);
		menuIconRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		final int menuIconMH = ThemeUtils.isSilverTheme() ? (int)(menuIconS * 0.18f) : (int)(menuIconS * 0.15f);
		// The horizontal inset centres the icon in a width/15 strip and never goes negative. With
		// width 1080 and rowHeight 820, the wrapper is 107 tall and the icon is 76, so (72-76)/2 =
		// -2, which becomes 0.
		final int menuIconMW = Math.max((width / 15 - menuIconS) / 2, 0);
		menuIconRP.setMargins(0, menuIconMH, menuIconMW, 0);
		menuButtonWrapper.addView(menuIcon, menuIconRP);

		// Indicator dot on the menu button
		favStarDot = new View(context);
		favStarDot.setClickable(false);
		favStarDot.setFocusable(false);
		favStarDot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		favStarDot.setVisibility(View.GONE);
		GradientDrawable dotBg = new GradientDrawable();
		dotBg.setShape(GradientDrawable.OVAL);
		dotBg.setColor(context.getColor(R.color.fav_star_gold));
		favStarDot.setBackground(dotBg);
		final int dotSize = ScreenMetrics.dpToPx(6);
		final RelativeLayout.LayoutParams favStarDotRP = new LayoutParams(dotSize, dotSize);
		// The dot is tied to the icon's top-left corner and shifted 3 dp right, so it moves with
		// the icon rather than the wrapper.
		favStarDotRP.addRule(RelativeLayout.ALIGN_TOP, menuIcon.getId());
		favStarDotRP.addRule(RelativeLayout.ALIGN_LEFT, menuIcon.getId());
		favStarDotRP.setMargins(ScreenMetrics.dpToPx(3), 0, 0, 0);
		menuButtonWrapper.addView(favStarDot, favStarDotRP);

		// Touches anywhere in the wrapper's full width and height are forwarded to the smaller
		// icon, enlarging its hit area.
		menuButtonWrapper.setTouchDelegate(new TouchDelegate(new Rect(0, 0, menuBtnWrapperW, menuBtnWrapperH), menuIcon));
		
		updateTextWrapper = new RelativeLayout(context);
		updateTextWrapper.setId(R.id.my_id_update_text_wrapper);
		
		final LayoutParams updateTextWrapperRP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		updateTextWrapperRP.setMargins(0, (int)(rowHeight / 30.0f), 0, 0);
		updateTextWrapperRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		container.addView(updateTextWrapper, updateTextWrapperRP);
		
		updateMessage = new TextView(context);
		updateMessage.setId(R.id.my_id_update_text);

		int updWsize = (int)(rowHeight / 21.0f);
		updateMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, updWsize);
		
		final RelativeLayout.LayoutParams updateMessageRP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		updateMessageRP.addRule(RelativeLayout.CENTER_IN_PARENT);
		updateTextWrapper.addView(updateMessage, updateMessageRP);

		// The icon is rowHeight/20 square, for example 41 for 820. The wrapper adds width/100 (10)
		// as a gap, making it 51 wide.
		final int staleIconS = rowHeight / 20;
		staleWarningWrapper = new RelativeLayout(context);
		final int staleWrapperW = (int)(width / 100.0f) + staleIconS;
		final RelativeLayout.LayoutParams staleWrapperRP = new LayoutParams(staleWrapperW, LayoutParams.WRAP_CONTENT);
		// The wrapper sits directly left of the status text and takes its top and bottom, so the
		// icon stays vertically centred on the message.
		staleWrapperRP.addRule(RelativeLayout.LEFT_OF, updateTextWrapper.getId());
		staleWrapperRP.addRule(RelativeLayout.ALIGN_TOP, updateTextWrapper.getId());
		staleWrapperRP.addRule(RelativeLayout.ALIGN_BOTTOM, updateTextWrapper.getId());
		container.addView(staleWarningWrapper, staleWrapperRP);

		// The small spinner and the warning icon share one spot in the wrapper; both start hidden.
		textProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallTitle);
		textProgress.setId(R.id.my_id_update_text_progress);
		textProgress.setVisibility(View.GONE);
		final RelativeLayout.LayoutParams textProgressRP = new LayoutParams(staleIconS, staleIconS);
		textProgressRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textProgressRP.addRule(RelativeLayout.CENTER_VERTICAL);
		staleWarningWrapper.addView(textProgress, textProgressRP);

		staleWarningIcon = new ImageView(context);
		staleWarningIcon.setId(R.id.my_id_stale_rates_warning);
		staleWarningIcon.setImageResource(R.drawable.ic_baseline_warning_24);
		staleWarningIcon.setContentDescription(context.getString(R.string.stale_rates_title));
		staleWarningIcon.setClickable(true);
		staleWarningIcon.setFocusable(true);
		staleWarningIcon.setVisibility(View.GONE);
		final RelativeLayout.LayoutParams staleIconRP = new LayoutParams(staleIconS, staleIconS);
		staleIconRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		staleIconRP.addRule(RelativeLayout.CENTER_VERTICAL);
		staleWarningWrapper.addView(staleWarningIcon, staleIconRP);

		// The wrapper's positions are only known after layout, and the stale touch area in
		// updateStaleTouchDelegate is built from them.
		staleWarningWrapper.addOnLayoutChangeListener(new ViewLayoutListener(this, (byte) 2));

		// Only the silver theme takes the dark-gray text path. The dark and light themes differ
		// only in background and amount colour, and both use white labels.
		final boolean silverTheme = ThemeUtils.isSilverTheme();
		if (silverTheme)
		{
			container.setBackground(new SilverBackground());
			leftEdit.setTextColor(Color.DKGRAY);
			rightEdit.setTextColor(Color.DKGRAY);
			updateMessage.setTextColor(Color.DKGRAY);
			staleWarningIcon.setColorFilter(ORANGE_TINT);
			leftCodeText.setTextColor(Color.DKGRAY);
			rightCodeText.setTextColor(Color.DKGRAY);
		}
		else
		{
			if (ThemeUtils.isDarkTheme())
			{
				container.setBackground(new ShadedSceneDrawable((byte) 0).drawable);
				leftEdit.setTextColor(Color.WHITE);
				rightEdit.setTextColor(Color.WHITE);
			}
			else
			{
				container.setBackground(new ShadedSceneDrawable((byte) 1).drawable);
				leftEdit.setTextColor(BLUE);
				rightEdit.setTextColor(BLUE);
			}
			updateMessage.setTextColor(Color.WHITE);
			staleWarningIcon.setColorFilter(context.getColor(R.color.fav_star_gold));
			leftCodeText.setTextColor(Color.WHITE);
			rightCodeText.setTextColor(Color.WHITE);
		}

		// Under silver, every icon and the swap arrow are tinted gray. Other themes tint only the
		// menu icon and the button captions, and the remaining icons keep their drawable colours.
		final int tintColor;
		if (silverTheme)
		{
			tintColor = Color.rgb(86, 86, 86);

			clearImage.setImageResource(R.drawable.btn_clear_silver);

			// silver-ish
			graphText.setTextColor(tintColor);
			updateText.setTextColor(tintColor);
			newsText.setTextColor(tintColor);
			graphIcon.setColorFilter(tintColor);
			newsIcon.setColorFilter(tintColor);
			updateIcon.setColorFilter(tintColor);
			changeArrow.setColorFilter(tintColor);
			menuIcon.setColorFilter(tintColor);
			setRippleColor(tintColor);
		}
		else
		{
			tintColor = Color.rgb(199, 200, 202);

			clearImage.setImageResource(R.drawable.btn_clear);

			graphText.setTextColor(tintColor);
			updateText.setTextColor(tintColor);
			newsText.setTextColor(tintColor);
			menuIcon.setColorFilter(tintColor);
			setRippleColor(tintColor);
		}

		final int spinnerColor;
		if (silverTheme)
		{
			spinnerColor = Color.rgb(99, 101, 99);
		}
		else
		{
			spinnerColor = Color.rgb(199, 200, 202);
		}

		if (updateProgress != null)
		{
			// SRC_IN replaces the spinner drawable's colour with the theme's gray while keeping
			// its shape.
			updateProgress.getIndeterminateDrawable().setColorFilter(spinnerColor, PorterDuff.Mode.SRC_IN);
		}
		textProgress.getIndeterminateDrawable().setColorFilter(spinnerColor, PorterDuff.Mode.SRC_IN);

		// Initial state: neither amount field highlighted.
		updateEditBackgrounds(0);
	}

	/**
	 * The bounds are first made consistent. maxSize is at least 2 and minSize is always below it;
	 * for example min 12 and max 8 become 7 and 8. On Android 8.1 and newer, any TextView gets
	 * uniform auto-sizing through TextViewCompat. On older versions only an AppCompatTextView is
	 * configured, in 1 SP steps, and any other view keeps its fixed size.
	 */
	public static void applyAutoSize(TextView textView, int minSize, int maxSize)
	{
		if (maxSize < 2) maxSize = 2;
		if (minSize >= maxSize) minSize = maxSize - 1;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
		{
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
		} // Android 8.1 and newer
		else if (textView instanceof AppCompatTextView)
		{
			AppCompatTextView stv = (AppCompatTextView) textView;
			stv.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
		} // older versions
	}

	/**
	 * This replaces the menu icon's background each time it is called. The ripple uses the given
	 * colour at alpha 31 out of 255. It has no content layer, so nothing is drawn at rest, and the
	 * oval mask clips the ripple to a circle.
	 */
	public final void setRippleColor(final int color)
	{
		final int rippleAlpha = 31;
		int rippleColor = ColorUtils.setAlphaComponent(color, rippleAlpha);
		final RippleDrawable rippleDrawable = new RippleDrawable(
		 ColorStateList.valueOf(rippleColor),
		 null,
		 new ShapeDrawable(new OvalShape()));

		menuIcon.setBackground(rippleDrawable);
	}

	/**
	 * This swaps the update icon and its spinner, which share one position. It does nothing if
	 * updateProgress is null.
	 */
	public final void setLoading(boolean isLoading)
	{
		if (updateProgress == null) return;
		if (isLoading)
		{
			updateIcon.setVisibility(View.GONE);
			updateProgress.setVisibility(View.VISIBLE);
		} else
		{
			updateIcon.setVisibility(View.VISIBLE);
			updateProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * A value of 1 highlights the left field, 2 the right, and any other value highlights neither.
	 * The left padding is read first and reapplied to both fields, because changing a View
	 * background can replace its padding with the drawable's own. The right field is assumed to
	 * use the same padding as the left; both were set to width/30 in the constructor.
	 */
	public final void updateEditBackgrounds(final int highlightedEdit)
	{
		final int leftEditTextP = leftEdit.getPaddingLeft();

		// The dark drawables are chosen only for the dark theme; the silver and light themes both
		// use the normal pair.
		final int normalBackground = ThemeUtils.isDarkTheme() ? R.drawable.btn_edit_text_dark : R.drawable.btn_edit_text;
		final int selectedBackground = ThemeUtils.isDarkTheme() ? R.drawable.btn_edit_text_sel_dark : R.drawable.btn_edit_text_sel;

		switch (highlightedEdit)
		{
			default:
				leftEdit.setBackgroundResource(normalBackground);
				rightEdit.setBackgroundResource(normalBackground);
				break;
			case 1:
				leftEdit.setBackgroundResource(selectedBackground);
				rightEdit.setBackgroundResource(normalBackground);
				break;
			case 2:
				leftEdit.setBackgroundResource(normalBackground);
				rightEdit.setBackgroundResource(selectedBackground);
				break;
		}

		leftEdit.setPadding(leftEditTextP, 0, leftEditTextP, 0);
		rightEdit.setPadding(leftEditTextP, 0, leftEditTextP, 0);
	}

	/**
	 * code must not be null, because equals is called on it after setText. Only these three codes
	 * get two lines, so their longer text can wrap inside the fixed-width label. Any other code
	 * resets the label to one line.
	 */
	public final void setLeftCode(String code)
	{
		leftCodeText.setText(code);

		if (code.equals("VEF_DIPRO") || code.equals("VEF_DICOM") || code.equals("VEF_BLKMKT"))
		{
			leftCodeText.setLines(2);
		} // 2 lines
		else
		{
			leftCodeText.setLines(1);
		} // 1 line
	}

	/**
	 * This must run after layout, because it reads getLeft and getRight of laid-out views, which
	 * are 0 before layout. When the warning is hidden it clears the container's delegate.
	 * Otherwise taps from the stale wrapper's left edge to the status text's right edge, down to
	 * the arrow button's top margin, go to the warning icon.
	 */
	public final void updateStaleTouchDelegate() {
		if (staleWarningIcon.getVisibility() != View.VISIBLE) {
			container.setTouchDelegate(null);
			return;
		}

		// The height repeats the arrow top-margin formula for each theme, so the tap strip ends
		// where the arrow button begins.
		final int stripHeight = ThemeUtils.isSilverTheme()
		 ? (int) (rowHeight / 7.9f)
		 : (int) (rowHeight / 7.6f);

		final Rect bounds = new Rect(
		 staleWarningWrapper.getLeft(),
		 0,
		 updateTextWrapper.getRight(),
		 stripHeight
		);
		container.setTouchDelegate(new TouchDelegate(bounds, staleWarningIcon));
	}
}
