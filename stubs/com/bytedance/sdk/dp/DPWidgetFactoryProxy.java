// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/**
 * The SDK's factory, which the app reaches by reflection (app.util.DPWidgetFactoryWrapper). The
 * stand-in makes only the draw feed, the one widget the app shows.
 */
public class DPWidgetFactoryProxy {
    public DPWidgetFactoryProxy() {
    }

    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DrawWidget(new DPDrawFragment(params));
    }

    static class DrawWidget implements IDPWidget {
        private final DPDrawFragment fragment;

        DrawWidget(DPDrawFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        /** The feed keeps no history of its own, so back always goes to the host. */
        @Override
        public boolean canBackPress() {
            return true;
        }

        @Override
        public void destroy() {
            fragment.stop();
        }
    }
}
