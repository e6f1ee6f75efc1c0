// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp;

/** Parameters of a widget the app never creates; the type only. */
public class DPWidgetBubbleParams {
}
