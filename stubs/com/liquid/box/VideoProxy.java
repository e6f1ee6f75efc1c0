// Stand-in for the video-cache library (a local proxy that caches the videos it streams), which no
// registry here serves: it keeps no cache, so the url is handed on as it is.
package com.liquid.box;

public class VideoProxy {
    public String getProxyUrl(String url) {
        return url;
    }
}
