// Stand-in for the DragSelectRecyclerView library (not served by any registry): only the members this app calls.
package com.michaelflisar.dragselectrecyclerview;

import java.util.HashSet;
import java.util.Set;

/** Turns the dragged range into selection changes on the app's ISelectionHandler. */
public class DragSelectionProcessor implements DragSelectTouchListener.OnAdvancedDragSelectListener {

    public enum Mode {
        /** The range is selected; items leaving it are deselected. */
        Simple,
        /** Items in the range are toggled; items leaving it get their earlier state back. */
        ToggleAndUndo,
        /** The range takes the opposite of the first item's state; items leaving it are set back the same way. */
        FirstItemDependent,
        /** The range takes the opposite of the first item's state; items leaving it get their earlier state back. */
        FirstItemDependentToggleAndUndo
    }

    private final ISelectionHandler selectionHandler;
    private Mode mode = Mode.Simple;
    private Set<Integer> originalSelection = new HashSet<>();
    private boolean firstWasSelected;

    public DragSelectionProcessor(ISelectionHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    public DragSelectionProcessor withMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onSelectionStarted(int start) {
        Set<Integer> current = selectionHandler.getSelection();
        originalSelection = current != null ? new HashSet<>(current) : new HashSet<Integer>();
        firstWasSelected = selectionHandler.isSelected(start);
        switch (mode) {
            case Simple:
                selectionHandler.updateSelection(start, start, true, true);
                break;
            default:
                selectionHandler.updateSelection(start, start, !firstWasSelected, true);
                break;
        }
    }

    @Override
    public void onSelectChange(int start, int end, boolean isSelected) {
        switch (mode) {
            case Simple:
                selectionHandler.updateSelection(start, end, isSelected, false);
                break;
            case FirstItemDependent:
                selectionHandler.updateSelection(start, end, isSelected ? !firstWasSelected : firstWasSelected, false);
                break;
            case ToggleAndUndo:
            case FirstItemDependentToggleAndUndo:
                for (int i = start; i <= end; i++) {
                    boolean before = originalSelection.contains(i);
                    boolean target;
                    if (!isSelected) {
                        target = before;
                    } else if (mode == Mode.ToggleAndUndo) {
                        target = !before;
                    } else {
                        target = !firstWasSelected;
                    }
                    selectionHandler.updateSelection(i, i, target, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectionFinished(int end) {
        originalSelection = new HashSet<>();
    }

    public interface ISelectionHandler {
        Set<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }
}
