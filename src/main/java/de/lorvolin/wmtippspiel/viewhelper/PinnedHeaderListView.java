/*
 * Pins the current section's header over the list. On every scroll, onScroll finds the section of
 * the first visible row, builds and measures that section's header by hand when the section
 * changes, and works out how far the next header pushes it up. dispatchDraw then paints the header
 * over the child rows at that offset. The pinned header is never added as a child, so it is only
 * drawn and gets no touch events of its own. Clicks are turned into a section and a position
 * within it through the adapter.
 */
package de.lorvolin.wmtippspiel.viewhelper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView over a {@link SectionedBaseAdapter} that keeps the header of the topmost section
 * pinned to its top; the next section's header pushes it out while the list scrolls.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Clicks on a section header or on an item, given by section and position in section.
	 */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private View mPinnedHeader;
	/**
	 * -1 means no section is pinned yet, so the first scroll always builds a header.
	 */
	private int mPinnedSection = -1;
	/**
	 * Zero or negative: the number of pixels by which the next section's header pushes the pinned
	 * one up.
	 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The view is its own scroll listener; calling setOnScrollListener again would replace it
		// and stop the pinning.
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// Wraps the caller's listener in a plain ListView listener that splits the flat row index
		// into a section and a position.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
				// The adapter must be a SectionedBaseAdapter at click time.
				SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
				int section = adapter.getSectionForPosition(rawPosition);
				int position = adapter.getPositionInSectionForPosition(rawPosition);
				// Position -1 marks a header row, so header taps go to onSectionClick. Example:
				// with sections of 2 and 3 items, raw row 3 is section 1's header and raw row 5 is
				// section 1, position 1.
				if (position == -1) {
					listener.onSectionClick(adapterView, view, section, id);
				} else {
					listener.onItemClick(adapterView, view, section, position, id);
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		SectionedBaseAdapter adapter = getAdapter() instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) getAdapter() : null;
		// Without a sectioned adapter, with an empty one, or with nothing visible, the header is
		// cleared so that nothing is drawn.
		if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0) {
			mPinnedHeader = null;
			return;
		}
		int section = adapter.getSectionForPosition(firstVisibleItem);
		// The header is rebuilt only when the section changes or none exists, so scrolling within
		// a section reuses the measured view.
		if (section != mPinnedSection || mPinnedHeader == null) {
			mPinnedHeader = adapter.getSectionHeaderView(section, section == mPinnedSection ? mPinnedHeader : null, this);
			mPinnedSection = section;
			// The width matches the list's content width; the height is unconstrained, so the
			// header takes its natural height.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedHeader.measure(widthSpec, heightSpec);
			// Laid out at the origin by hand because it has no parent to do this; dispatchDraw
			// moves it into place.
			mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
		}
		mHeaderOffset = 0;
		// Only the first header below the top row matters; the loop starts at 1 because row 0
		// belongs to the pinned section.
		for (int i = 1; i < visibleItemCount; i++) {
			if (adapter.isSectionHeader(firstVisibleItem + i)) {
				View next = getChildAt(i);
				// When that header's top lies within the pinned header's height, the pinned header
				// moves up by the overlap: a header 60 px tall with the next header's top at 40
				// gives an offset of -20.
				if (next != null && next.getTop() < mPinnedHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mPinnedHeader.getMeasuredHeight();
				}
				break;
			}
		}
		// Asks for a redraw so dispatchDraw paints the header at the new offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * @return the header drawn pinned on top, or null when there is none
	 */
	public View getPinnedHeader() {
		return mPinnedHeader;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the header lies on top of them.
		super.dispatchDraw(canvas);
		if (mPinnedHeader != null) {
			int saved = canvas.save();
			// The horizontal shift matches the padding that the width was measured without; the
			// vertical shift is the push-up offset.
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			mPinnedHeader.draw(canvas);
			// Restoring keeps the translation from affecting later drawing.
			canvas.restoreToCount(saved);
		}
	}
}
