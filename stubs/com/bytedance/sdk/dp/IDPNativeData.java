// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp;

/** One item of a native feed. */
public interface IDPNativeData {
    long getGroupId();

    interface DPNativeDataListener {
    }
}
