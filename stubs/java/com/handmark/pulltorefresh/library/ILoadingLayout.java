// Stand-in for the pull-to-refresh library's ILoadingLayout (not served by any registry):
// the texts and icon of the bar shown while pulling, refreshing and loading more.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLoadingDrawable(Drawable drawable);
}
