/*
 * Holds the app's colours as hex strings in mutable static fields and styles views with them.
 * getTheme replaces the two theme colours and the price decimals from stored prefs, so it must run
 * before views are styled if they are to pick up the store's theme. Helpers read the fields at
 * call time, and views already styled keep their old colours. Most helpers set a text colour and a
 * background from rounded, a corner-rounded rectangle with an optional border, turning colour
 * strings into ints through color.
 */
package com.lanverix.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's colours (hex Strings for Color.parseColor) and the helpers that style views with them:
 * text with a typeface and colour, rounded button / edit / badge backgrounds.
 */
public class CustomBackground {

    /**
     * CircleIndicator reads this field directly through Color.parseColor, so it must stay a
     * parseable colour; getTheme only stores values that parse.
     */
    public static String mThemeColor = "#2E7D32";
    public static String mThemeColor1 = "#43A047";
    public static String mNormalGray = "#757575";
    public static String mBlackColor = "#000000";
    public static String mRedColor = "#D32F2F";
    public static String mDarkGray = "#424242";
    public static String mPriceTextColor = "#212121";
    public static String mWhiteColor = "#FFFFFF";
    public static String mDKGrayColor = "#444444";
    public static String mDKGrayColor1 = "#616161";
    public static String mCartRedColor = "#E53935";
    public static String mBlackGrey = "#333333";
    public static String mGreen = "#388E3C";
    public static String mGrayColor = "#9E9E9E";
    public static String mLGrayColor = "#E0E0E0";
    public static String mProductDetailSliderColor = "#BDBDBD";
    /** Decimals of prices: "%." + mPriceFormat + "f". */
    public static String mPriceFormat = "2";

    /**
     * Corner radius in pixels shared by the rounded backgrounds.
     */
    private static final float RADIUS = 8f;

    /**
     * Loads the store's theme from the prefs the store config wrote (theme_color, theme_color1,
     * price_format); colours that are missing or not valid keep their defaults.
     */
    public static void getTheme(Context context) {
        SharedPreference preference = SharedPreference.getInstance();
        // A stored colour that fails to parse leaves the current value in place. Example:
        // "#12345", with five hex digits, keeps mThemeColor.
        mThemeColor = colorOr(preference.getString(context, "theme_color"), mThemeColor);
        mThemeColor1 = colorOr(preference.getString(context, "theme_color1"), mThemeColor1);
        String priceFormat = preference.getString(context, "price_format");
        // Only an all-digit value is taken, so "3" gives "%.3f"; anything else keeps the previous
        // format.
        if (priceFormat.matches("\\d+")) {
            mPriceFormat = priceFormat;
        }
    }

    private static String colorOr(String value, String fallback) {
        // A stored value of "empty" is treated like a missing one.
        if (value == null || value.equals("empty")) {
            return fallback;
        }
        try {
            // Parsing here only validates; the string itself is stored, so callers can parse it
            // again later.
            Color.parseColor(value);
            return value;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static int color(String value) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    private static GradientDrawable rounded(int fill, int stroke, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fill);
        // A stroke of 0 means no border, so a fully transparent border colour is skipped too; a
        // border, when drawn, is 2 px wide.
        if (stroke != 0) {
            drawable.setStroke(2, stroke);
        }
        return drawable;
    }

    private static void typeface(TextView view, Typeface typeface) {
        // A null typeface leaves the view's current typeface unchanged.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Sets the text, an optional typeface and a colour in one call; the other text helpers pass
     * one of the colour fields.
     */
    public static void setTextPropertyWithColor(TextView view, String text, Typeface typeface, String textColor) {
        view.setText(text);
        typeface(view, typeface);
        view.setTextColor(color(textColor));
    }

    public static void setTextProperties(TextView view, String text, Typeface typeface) {
        setTextPropertyWithColor(view, text, typeface, mBlackColor);
    }

    public static void setTextProperties1(TextView view, String text, Typeface typeface) {
        setTextPropertyWithColor(view, text, typeface, mDarkGray);
    }

    /** Theme-filled rounded label with white text. */
    public static void setTextBackground(TextView view, String text, Typeface typeface) {
        setTextPropertyWithColor(view, text, typeface, mWhiteColor);
        // Uses the second theme colour, like the active button and the cart and +/- buttons, so
        // all of these follow theme_color1 from getTheme.
        view.setBackground(rounded(color(mThemeColor1), 0, RADIUS));
        view.setGravity(Gravity.CENTER);
    }

    public static void setActiveButtonBackground(TextView button, String text, Typeface typeface) {
        setTextPropertyWithColor(button, text, typeface, mWhiteColor);
        button.setBackground(rounded(color(mThemeColor1), 0, RADIUS));
    }

    public static void setUnActiveButtonBackground(TextView button, String text, Typeface typeface, String backgroundColor) {
        setTextPropertyWithColor(button, text, typeface, mWhiteColor);
        // The inactive look differs from the active one only in the caller's fill colour.
        button.setBackground(rounded(color(backgroundColor), 0, RADIUS));
    }

    public static void setEditTextBackground(EditText editText, Typeface typeface) {
        typeface(editText, typeface);
        editText.setTextColor(color(mBlackColor));
        editText.setBackground(rounded(color(mWhiteColor), color(mLGrayColor), RADIUS));
    }

    public static void setEditTextProperties(EditText editText, String hint, Typeface typeface) {
        // Adds a hint in grey on top of setEditTextBackground's white box with its light grey
        // border.
        editText.setHint(hint);
        editText.setHintTextColor(color(mGrayColor));
        setEditTextBackground(editText, typeface);
    }

    /** White label with a border in the first colour and text in the second. */
    public static void setViewOrderButtonBackground(TextView view, String borderColor, String textColor) {
        view.setTextColor(color(textColor));
        view.setBackground(rounded(color(mWhiteColor), color(borderColor), RADIUS));
    }

    /** Outlined box of the quantity number. */
    public static void setRoundButtonBackground(TextView view) {
        view.setTextColor(color(mBlackColor));
        // Radius 0 gives square corners, unlike the other rounded backgrounds.
        view.setBackground(rounded(color(mWhiteColor), color(mThemeColor1), 0));
    }

    /** Theme-filled round +/- button. */
    public static void setRoundButtonBackground1(TextView view) {
        view.setTextColor(color(mWhiteColor));
        view.setBackground(rounded(color(mThemeColor1), 0, RADIUS));
    }

    public static void setRadioButtonColor(CompoundButton button) {
        // States are matched in order, so unchecked buttons get normal grey and checked ones the
        // second theme colour.
        ColorStateList tint = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{color(mNormalGray), color(mThemeColor1)});
        CompoundButtonCompat.setButtonTintList(button, tint);
    }

    public static void setRadioButtonColorNew(CompoundButton button, String text, Typeface typeface) {
        setRadioButtonColor(button);
        setTextPropertyWithColor(button, text, typeface, mBlackColor);
    }

    public static void setSpinnerFrameProperties(View frame) {
        frame.setBackground(rounded(color(mWhiteColor), color(mLGrayColor), RADIUS));
    }

    public static void setCartButtonBackground(View layout) {
        layout.setBackground(rounded(color(mThemeColor1), 0, RADIUS));
    }

    public static void setCartButtonBackgroundnew(View layout) {
        layout.setBackground(rounded(color(mWhiteColor), color(mThemeColor1), RADIUS));
    }

    public static void setCouponButtonBackground(TextView view, String backgroundColor) {
        view.setTextColor(color(mWhiteColor));
        view.setBackground(rounded(color(backgroundColor), 0, RADIUS));
    }

    /** Round badge with the discount label. */
    public static void setDiscountCircle(TextView view, Typeface typeface) {
        typeface(view, typeface);
        view.setTextColor(color(mWhiteColor));
        view.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The badge is an oval in the cart red, so it is a circle only when the view is square.
        circle.setColor(color(mCartRedColor));
        view.setBackground(circle);
    }

    public static void setTablayoutProperties1(Context context, TabLayout tabLayout) {
        tabLayout.setBackgroundColor(color(mWhiteColor));
        // Unselected tab text is normal grey, and the selected tab's text and its indicator use
        // the second theme colour.
        tabLayout.setSelectedTabIndicatorColor(color(mThemeColor1));
        tabLayout.setTabTextColors(color(mNormalGray), color(mThemeColor1));
    }

    public static void setRemoveButtonBackground(TextView view) {
        view.setTextColor(color(mRedColor));
        view.setBackground(rounded(color(mWhiteColor), color(mRedColor), RADIUS));
    }

    public static void setDialogBackground(View layout) {
        // Dialog corners use twice the shared radius, 16 px.
        layout.setBackground(rounded(color(mWhiteColor), 0, RADIUS * 2));
    }

    /** Outlined label: border and text in the given colour. */
    public static void setBackgroundText(TextView view, String borderColor) {
        view.setTextColor(color(borderColor));
        view.setBackground(rounded(color(mWhiteColor), color(borderColor), RADIUS));
    }

    /** White text on the cart red. */
    public static void setBackgroundRedWhiteCombination(TextView view) {
        view.setTextColor(color(mWhiteColor));
        view.setBackground(rounded(color(mCartRedColor), 0, RADIUS));
        // Clears only the underline flag and keeps the other paint flags, so text that was
        // underlined before shows plain on the red background.
        view.setPaintFlags(view.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** A copy of the drawable tinted with the colour. */
    public static Drawable customDrawable(Context context, int drawableRes, String tintColor) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            // Returns null when the resource gives no drawable, so callers must handle null.
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color(tintColor));
        // SRC_IN keeps the drawable's shape and alpha and replaces its colours with the tint.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
