// Stand-in for the DragSelectRecyclerView library (not served by any registry): only the members this app calls.
package com.michaelflisar.dragselectrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * After startDragSelection(position), follows the finger over the RecyclerView and reports the
 * range from the start item to the item under the finger as it grows and shrinks.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    private OnDragSelectListener selectListener;
    private boolean active;
    private int start = RecyclerView.NO_POSITION;
    private int end = RecyclerView.NO_POSITION;
    private int lastStart = RecyclerView.NO_POSITION;
    private int lastEnd = RecyclerView.NO_POSITION;

    public DragSelectTouchListener withSelectListener(OnDragSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public void startDragSelection(int position) {
        active = true;
        start = position;
        end = position;
        lastStart = position;
        lastEnd = position;
        if (selectListener instanceof OnAdvancedDragSelectListener) {
            ((OnAdvancedDragSelectListener) selectListener).onSelectionStarted(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This stub never scrolls the list while dragging. The library auto-scrolls the
                // RecyclerView when the finger comes near its top or bottom edge, so a range
                // reaching past the visible items can only grow here as far as the items already
                // on screen.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION && position != end) {
                        end = position;
                        notifyRangeChange();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void notifyRangeChange() {
        if (selectListener == null || start == RecyclerView.NO_POSITION || end == RecyclerView.NO_POSITION) {
            return;
        }
        int newStart = Math.min(start, end);
        int newEnd = Math.max(start, end);
        if (newStart < lastStart) {
            selectListener.onSelectChange(newStart, lastStart - 1, true);
        } else if (newStart > lastStart) {
            selectListener.onSelectChange(lastStart, newStart - 1, false);
        }
        if (newEnd > lastEnd) {
            selectListener.onSelectChange(lastEnd + 1, newEnd, true);
        } else if (newEnd < lastEnd) {
            selectListener.onSelectChange(newEnd + 1, lastEnd, false);
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }

    private void finish() {
        int finishedAt = end;
        active = false;
        start = end = lastStart = lastEnd = RecyclerView.NO_POSITION;
        if (selectListener instanceof OnAdvancedDragSelectListener) {
            ((OnAdvancedDragSelectListener) selectListener).onSelectionFinished(finishedAt);
        }
    }

    public interface OnDragSelectListener {
        /** Items start..end (inclusive) entered (true) or left (false) the dragged range. */
        void onSelectChange(int start, int end, boolean isSelected);
    }

    public interface OnAdvancedDragSelectListener extends OnDragSelectListener {
        void onSelectionStarted(int start);

        void onSelectionFinished(int end);
    }
}
