/*
 * Stand-in for the PlaceholderTextView library (no registry here serves it): a plain TextView.
 * The app only uses TextView's own API on it.
 */
package app.youkai.placeholdertextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PlaceholderTextView extends AppCompatTextView {

    public PlaceholderTextView(Context context) {
        super(context);
    }

    public PlaceholderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceholderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
