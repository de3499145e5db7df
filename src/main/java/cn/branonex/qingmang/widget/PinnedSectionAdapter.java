/*
 * A base for adapters whose rows carry their own section header. getView is final: it builds the
 * row through getItemView and then turns that row's header on only where the row starts a section.
 * It finds those starts through the SectionIndexer methods that the subclass supplies.
 */
package cn.branonex.qingmang.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A sectioned list's adapter: each row's own section header shows on the first row of its
 * section, and the list's pinned header shows the section of the top row.
 */
public abstract class PinnedSectionAdapter extends BaseAdapter implements SectionIndexer {

    protected abstract void onHeaderInvalidated(int headerPosition);

    /** Shows (visible) or hides the section header inside a row. */
    protected abstract void updateSectionHeader(View sectionHeaderView, int headerPosition, boolean visible);

    public abstract View getItemView(int position, View convertView, ViewGroup parentView);

    /** Fills the pinned header for the list's top row pos. */
    public abstract void updateFloatingHeader(View floatingHeaderView, int pos, int offset);

    /** The data position for a list position. */
    public int getHeaderOffsetPosition(int pos) {
        return pos;
    }

    @Override
    public void notifyDataSetChanged() {
        // This runs before the list is told of the change, so any header state the subclass keeps
        // is reset before the rows are rebuilt.
        onHeaderInvalidated(0);
        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getItemView(position, convertView, parent);
        int section = getSectionForPosition(position);
        // Example: a section that starts at position 5 shows its header on row 5 and hides it on
        // row 6. A negative section always hides it.
        updateSectionHeader(view, position, section >= 0 && getPositionForSection(section) == position);
        return view;
    }
}
