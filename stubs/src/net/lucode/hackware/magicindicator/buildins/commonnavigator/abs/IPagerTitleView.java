// Small stand-in for the unserved MagicIndicator library, written from this app's callers only.
// A tab title (must be a View); told when its page becomes selected or stops being selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
