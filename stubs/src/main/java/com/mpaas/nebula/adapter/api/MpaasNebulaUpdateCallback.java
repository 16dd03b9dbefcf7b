// Stand-in for the Nebula H5 container's MpaasNebulaUpdateCallback: a plain stand-in that lets the SDK's plugins and providers run.
// Told how an offline package update went: whether it ran and whether anything was new.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {

    public void onResult(boolean success, boolean hasUpdate) {
    }
}
