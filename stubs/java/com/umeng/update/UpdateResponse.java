package com.umeng.update;

/**
 * Stand-in for the update SDK's answer (see UmengUpdateAgent): the server's latest version and
 * where to get it.
 */
public class UpdateResponse {
    final String version;
    final String path;

    UpdateResponse(String version, String path) {
        this.version = version;
        this.path = path;
    }
}
