// Stand-in for QMUI 1.x's QMUIDialogAction, which is not served (QMUI 2.x moved to AndroidX).
package com.qmuiteam.qmui.widget.dialog;

/**
 * A button of a QMUIDialog; only its click listener is used.
 */
public class QMUIDialogAction {

    public interface ActionListener {
        /** Called when the action's button is tapped; index is its place among the actions. */
        void onClick(QMUIDialog dialog, int index);
    }
}
