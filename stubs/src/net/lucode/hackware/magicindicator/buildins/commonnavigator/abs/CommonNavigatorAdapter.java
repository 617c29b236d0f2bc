// Small stand-in for the unserved MagicIndicator library, written from this app's callers only.
// Supplies the tab count, one title view per page and the indicator drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Lacks the library adapter's notifyDataSetChanged.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
