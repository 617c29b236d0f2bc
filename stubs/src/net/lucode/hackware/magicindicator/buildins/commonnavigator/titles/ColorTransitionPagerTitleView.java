// Small stand-in for the unserved MagicIndicator library, written from this app's callers only.
// A centred single-line tab title: the selected colour while its page is selected (it is then also
// View.isSelected()), the normal colour otherwise. Callers set the text and the click listener.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        updateColor();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        updateColor();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        updateColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        updateColor();
    }

    private void updateColor() {
        // Colour only changes on selection; the library blends it while the pager scrolls.
        setTextColor(isSelected() ? selectedColor : normalColor);
    }
}
