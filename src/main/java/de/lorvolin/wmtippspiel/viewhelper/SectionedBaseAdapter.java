/*
 * Flattens sections into one list in which each section takes a header row followed by
 * getCountForSection item rows. Every flat-position method walks the sections from the start to
 * find where a position falls, so each lookup costs time linear in the number of sections. Headers
 * and items report different view types, so ListView only passes a recycled row of the same kind
 * as convertView.
 */
package de.lorvolin.wmtippspiel.viewhelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each section is a header row followed by its items. Subclasses
 * answer per section and item; this class maps the flat list positions onto them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	/**
	 * ListView's recycler needs view type ids in the range 0 to getViewTypeCount() - 1.
	 */
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// The +1 counts each section's header: sections of 2 and 0 items give 3 + 1 = 4 rows,
			// so an empty section still shows its header.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int item = getPositionInSectionForPosition(position);
		// Header rows have no item, so they return null.
		return item == -1 ? null : getItem(section, item);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int item = getPositionInSectionForPosition(position);
		// Header rows take the section index as their id.
		return item == -1 ? section : getItemId(section, item);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int item = getPositionInSectionForPosition(position);
		return item == -1 ? getSectionHeaderView(section, convertView, parent) : getItemView(section, item, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Not final, so subclasses may override it; getItemViewType and PinnedHeaderListView both go
	 * through this method.
	 */
	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	/**
	 * @return the section the list position lies in
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int end = start + getCountForSection(section) + 1;
			// end is one past the section's last row: sections of 2 and 3 items give rows 0-2 and
			// 3-6, so position 4 lies in section 1.
			if (position < end) {
				return section;
			}
			start = end;
		}
		// A position past the end falls into the last section; with no sections this returns -1.
		return getSectionCount() - 1;
	}

	/**
	 * @return the item's position in its section, or -1 for the section's header
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				// Subtracting 1 skips the header: in the rows above, position 3 gives 3 - 3 - 1 =
				// -1, the header, and position 5 gives 1.
				return position - start - 1;
			}
			start = end;
		}
		// Positions past the end are reported as headers.
		return -1;
	}
}
