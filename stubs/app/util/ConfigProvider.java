// Stand-in for the maker's event-tracking SDK (its API sits in app.util in the first commit), which is not served: plain, no network.
package app.util;

import com.g.is.UserInfo;

/** Where the tracking SDK reads the channel and the signed-in user from. */
public interface ConfigProvider {
    String getChannel();

    String getUserId();

    UserInfo getUserInfo();
}
