/*
 * Holds the text of one menu row, which BottomMenuDialog reads when it builds its rows.
 */
package cn.branonex.qingmang.widget.dialog;

/** One choice of a BottomMenuDialog. */
public class DialogMenuItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
