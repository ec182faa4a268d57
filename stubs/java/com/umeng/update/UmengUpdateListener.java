package com.umeng.update;

/**
 * Stand-in for the update SDK's listener (see UmengUpdateAgent). Status: 0 a newer version,
 * 1 already the latest, 2 not on Wi-Fi (with Wi-Fi only), 3 time-out or no answer.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
