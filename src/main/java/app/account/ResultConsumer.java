/*
 * Callback that receives one Resource result, success or failure.
 */
package app.account;

import api.Resource;

public interface ResultConsumer<T> {
    void deliver(Resource<T> arg);
}
