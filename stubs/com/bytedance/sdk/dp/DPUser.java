// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp;

/** The app's user as told to the SDK; the type only. */
public class DPUser {
}
