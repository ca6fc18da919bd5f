/*
 * Callback that receives a whole list of values in one call.
 */
package app.account;

import java.util.List;

public interface ListConsumer<T> {
    void accept(List<T> arg);
}
