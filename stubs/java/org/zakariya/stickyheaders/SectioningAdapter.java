// Stand-in for the sticky-headers SectioningAdapter: maps sections (header, items, footer each) onto flat adapter positions.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;

    /** First adapter position of each section, plus the total count at the end; null when stale. */
    private int[] mSectionStarts;

    public int getNumberOfSections() { return 0; }

    public int getNumberOfItemsInSection(int sectionIndex) { return 0; }

    public boolean doesSectionHaveHeader(int sectionIndex) { return false; }

    public boolean doesSectionHaveFooter(int sectionIndex) { return false; }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) { return null; }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) { return null; }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) { return null; }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) { }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) { }

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType) { }

    public void notifyAllSectionsDataSetChanged() {
        mSectionStarts = null;
        notifyDataSetChanged();
    }

    private int[] sectionStarts() {
        if (mSectionStarts == null) {
            int n = getNumberOfSections();
            int[] starts = new int[n + 1];
            for (int s = 0; s < n; s++) {
                starts[s + 1] = starts[s] + getNumberOfItemsInSection(s)
                        + (doesSectionHaveHeader(s) ? 1 : 0) + (doesSectionHaveFooter(s) ? 1 : 0);
            }
            mSectionStarts = starts;
        }
        return mSectionStarts;
    }

    private int sectionForPosition(int position) {
        int[] starts = sectionStarts();
        int s = 0;
        while (starts[s + 1] <= position) s++;
        return s;
    }

    /** Index of the item at position within its section, or -1 for a header, -2 for a footer. */
    private int itemIndexForPosition(int section, int position) {
        int offset = position - sectionStarts()[section];
        if (doesSectionHaveHeader(section)) {
            if (offset == 0) return -1;
            offset--;
        }
        return offset < getNumberOfItemsInSection(section) ? offset : -2;
    }

    @Override
    public int getItemCount() {
        int[] starts = sectionStarts();
        return starts[starts.length - 1];
    }

    /**
     * Only header, item and footer types exist here, whereas the library also has a ghost header
     * type that holds the space under a sticky header, and it packs user types into this value.
     */
    @Override
    public int getItemViewType(int position) {
        int item = itemIndexForPosition(sectionForPosition(position), position);
        return item == -1 ? TYPE_HEADER : item == -2 ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Passes 0 as the user type everywhere, whereas the library asks getSectionItemUserType,
     * getSectionHeaderUserType and getSectionFooterUserType and hands their results to these
     * callbacks.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return onCreateHeaderViewHolder(parent, 0);
        if (viewType == TYPE_FOOTER) return onCreateFooterViewHolder(parent, 0);
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = sectionForPosition(position);
        int item = itemIndexForPosition(section, position);
        if (item == -1) onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        else if (item == -2) onBindFooterViewHolder((FooterViewHolder) holder, section, 0);
        else onBindItemViewHolder((ItemViewHolder) holder, section, item, 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) { super(itemView); }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) { super(itemView); }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) { super(itemView); }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) { super(itemView); }
    }
}
