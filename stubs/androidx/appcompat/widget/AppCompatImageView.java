// Stand-in for androidx.appcompat.widget.AppCompatImageView, which no registry here serves: a plain
// ImageView with the one constructor ui.ShimmerImageView calls (no AppCompat tinting or vectors).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
