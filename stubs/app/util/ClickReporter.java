// Stand-in for the ad union SDK's click-tracker pinging (it sits in app.util in the first commit): plain, no network.
package app.util;

import java.util.List;

/** Would call each click-tracking URL; the stand-in reaches no network, so it logs them. */
public class ClickReporter {
    public static void report(List<String> clickUrls, AdRequestInfo info) {
        AdReporter2.log("click_urls", clickUrls + " " + info);
    }
}
