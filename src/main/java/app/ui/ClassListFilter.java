/*
 * Consumer that copies each event into the target list unless its status is 2 or 3, so passing it
 * to forEach builds a filtered list.
 */
package app.ui;

import app.model.Event;

import java.util.List;
import java.util.function.Consumer;

public final class ClassListFilter implements Consumer<Event> {

    public final List target;

    public ClassListFilter(List list) {
        this.target = list;
    }

    @Override
    public void accept(Event event) {
        if (event.status != 2 && event.status != 3) {
            target.add(event);
        }
    }
}
