/*
 * Click listener that tells its ItemViewHolder which page to select: kind 0 selects page 2, and
 * any other kind selects page 0.
 */
package app.ui;

import android.view.View;

public final class PageButtonListener implements View.OnClickListener {

    public final ItemViewHolder owner;
    public final int kind;

    public PageButtonListener(ItemViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                owner.selectPage(2);
                break;
            default:
                owner.selectPage(0);
                break;
        }
    }
}
