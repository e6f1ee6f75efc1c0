// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), which is not served: plain, no real ads, no network.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {
}
