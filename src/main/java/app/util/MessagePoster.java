/*
 * Posts a JSON string on the default EventBus, wrapped in a MessageEvent whose first argument is
 * 2.
 */
package app.util;

import com.liquid.box.message.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public class MessagePoster {
    public static void post(String json) {
        EventBus.getDefault().post(new MessageEvent(2, json));
    }
}
