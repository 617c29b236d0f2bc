// Small stand-in for the unserved MagicIndicator library, written from this app's callers only.
// The mark under the selected title (must be a View laid over the title row, same coordinates).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The title views, in page order; their left/right give where to draw. */
    void setTitleViews(List<View> titleViews);

    void onPageSelected(int position);

    /** The pager is between page position and position + 1 (offset 0..1). */
    void onPageScrolled(int position, float positionOffset);
}
