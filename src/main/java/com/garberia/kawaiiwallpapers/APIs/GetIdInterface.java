/*
 * Callback that reports either a retrieved id or an error message.
 */
package com.garberia.kawaiiwallpapers.APIs;

public interface GetIdInterface {
    void onSuccess(String id);

    void onFailed(String error);
}
