/*
 * Implements the widget factory interface by forwarding every call, by a method name string plus
 * an exact parameter-type array, to the object kept in the static proxyInstance, through chains on
 * y. The private constructor runs once, when the eager INSTANCE singleton is initialised, and
 * tries to create that object; any failure there is swallowed without logging, leaving
 * proxyInstance null. Each method wraps its forwarding in a catch of Throwable: the create methods
 * and getApiParams log and return null, void methods only log, so callers never see an exception
 * and must check results for null.
 */
package app.util;

import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.bw.y;

import org.json.JSONObject;

/**
 * 反射调用 IDPWidgetFactory
 */
public class DPWidgetFactoryWrapper implements IDPWidgetFactory {

    /**
     * Created eagerly at class initialisation and, with the constructor private, the only instance
     * made in this class; creating it is what fills proxyInstance.
     */
    public static volatile DPWidgetFactoryWrapper INSTANCE = new DPWidgetFactoryWrapper();
    /**
     * Static receiver passed first to every forwarded call.
     */
    private static Object proxyInstance;

    private DPWidgetFactoryWrapper() {
        // create instance with reflect
        try {
            // Passes the proxy class name, an empty parameter-type array and an empty argument
            // array, so a no-argument constructor is wanted; the empty catch leaves no trace of a
            // failure.
            proxyInstance = y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy").a(new Class[0]).a(new Object[0]);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        // The cast to IDPWidget sits inside the try, so a result of another type ends in a logged
        // error and null rather than a ClassCastException for the caller.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createDraw", new Class[]{DPWidgetDrawParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createDraw reflect error: ", e);
        }
        return null;
    }

    @Override
    public IDPWidget createGrid(DPWidgetGridParams params) {
        // Same pattern as createDraw; the type array must name DPWidgetGridParams exactly as the
        // target declares it.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createGrid", new Class[]{DPWidgetGridParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createGrid reflect error: ", e);
        }
        return null;
    }

    @Override
    public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
        // Takes the same grid params as createGrid, so only the method name string decides which
        // target runs.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createDoubleFeed", new Class[]{DPWidgetGridParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createDoubleFeed reflect error: ", e);
        }
        return null;
    }

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        // Null comes back both when forwarding throws and, passed through, when the target itself
        // returns null.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createNewsTabs", new Class[]{DPWidgetNewsParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createNewsTabs reflect error: ", e);
        }
        return null;
    }

    @Override
    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        // Shares its parameter type with createNewsTabs and pushNews; the name string is not
        // checked when compiling, so a misspelt one surfaces only as a logged error and null.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createNewsOneTab", new Class[]{DPWidgetNewsParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createNewsOneTab reflect error: ", e);
        }
        return null;
    }

    @Override
    public IDPWidget createLiveCard(DPWidgetLiveCardParams params) {
        // Returns the target's widget cast to IDPWidget; failures are logged under the same tag as
        // every other method.
        try {
            return (IDPWidget) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("createLiveCard", new Class[]{DPWidgetLiveCardParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "createLiveCard reflect error: ", e);
        }
        return null;
    }

    @Override
    public void pushNews(DPWidgetNewsParams params) {
        // Returns nothing, so a failed forward is visible only in the log.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("pushNews", new Class[]{DPWidgetNewsParams.class})
                    .a(proxyInstance, new Object[]{params});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "pushNews reflect error: ", e);
        }
    }

    @Override
    public void loadVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        // Two-element arrays: the order params then callback must match the target's declared
        // order in both arrays.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadVideoCard", new Class[]{DPWidgetVideoCardParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadVideoCard reflect error: ", e);
        }
    }

    @Override
    public void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        // Same signature as loadVideoCard and loadCustomVideoCard; only the name string selects
        // it.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadSmallVideoCard", new Class[]{DPWidgetVideoCardParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadSmallVideoCard reflect error: ", e);
        }
    }

    @Override
    public void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        // If forwarding fails the callback is not invoked here, so a caller waiting on it gets no
        // answer.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadCustomVideoCard", new Class[]{DPWidgetVideoCardParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadCustomVideoCard reflect error: ", e);
        }
    }

    @Override
    public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback) {
        // Uses the single-card params type, shared only with loadVideoSingleCard4News.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadVideoSingleCard", new Class[]{DPWidgetVideoSingleCardParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadVideoSingleCard reflect error: ", e);
        }
    }

    @Override
    public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
        // Same arrays as loadVideoSingleCard; the two differ only in the name string.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadVideoSingleCard4News", new Class[]{DPWidgetVideoSingleCardParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadVideoSingleCard4News reflect error: ", e);
        }
    }

    @Override
    public void loadTextChain(DPWidgetTextChainParams params, Callback callback) {
        // The callback is passed through as given; a null callback is not checked here.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadTextChain", new Class[]{DPWidgetTextChainParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadTextChain reflect error: ", e);
        }
    }

    @Override
    public void loadBubble(DPWidgetBubbleParams params, Callback callback) {
        // Like the other loaders, any result can reach the caller only through the callback, since
        // the method returns nothing.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadBubble", new Class[]{DPWidgetBubbleParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadBubble reflect error: ", e);
        }
    }

    @Override
    public void loadBanner(DPWidgetBannerParams params, Callback callback) {
        // Forwarded with the banner params type; errors never reach the callback from this method.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadBanner", new Class[]{DPWidgetBannerParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadBanner reflect error: ", e);
        }
    }

    @Override
    public void loadInnerPush(DPWidgetInnerPushParams params, Callback callback) {
        // Same two-argument shape as the other loaders, keyed by the inner-push params type.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadInnerPush", new Class[]{DPWidgetInnerPushParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadInnerPush reflect error: ", e);
        }
    }

    @Override
    public void loadUniversalVideo(DPWidgetUniversalParams params, Callback callback) {
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadUniversalVideo", new Class[]{DPWidgetUniversalParams.class, Callback.class})
                    .a(proxyInstance, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadUniversalVideo reflect error: ", e);
        }
    }

    @Override
    public void loadNativeVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        // Uses the nested DPNativeDataListener type instead of Callback, so the type array names
        // IDPNativeData.DPNativeDataListener.class.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadNativeVideo", new Class[]{DPWidgetVideoParams.class, IDPNativeData.DPNativeDataListener.class})
                    .a(proxyInstance, new Object[]{params, listener});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadNativeVideo reflect error: ", e);
        }
    }

    @Override
    public void enterVideoDetail(DPWidgetVideoParams params, long groupId, String logParams) {
        // The type array lists primitive long.class while autoboxing puts a Long in the argument
        // array; both must stay aligned with the target's primitive parameter.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("enterVideoDetail", new Class[]{DPWidgetVideoParams.class, long.class, String.class})
                    .a(proxyInstance, new Object[]{params, groupId, logParams});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "enterVideoDetail reflect error: ", e);
        }
    }

    @Override
    public void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        // News counterpart of loadNativeVideo, with news params and the same listener type.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("loadNativeNews", new Class[]{DPWidgetNewsParams.class, IDPNativeData.DPNativeDataListener.class})
                    .a(proxyInstance, new Object[]{params, listener});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "loadNativeNews reflect error: ", e);
        }
    }

    @Override
    public void enterNewsDetail(DPWidgetNewsParams params, long groupId, String logParams) {
        // Same long-and-String shape as enterVideoDetail, but with news params in the first slot.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("enterNewsDetail", new Class[]{DPWidgetNewsParams.class, long.class, String.class})
                    .a(proxyInstance, new Object[]{params, groupId, logParams});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "enterNewsDetail reflect error: ", e);
        }
    }

    @Override
    public void uploadLog(String type, String label, JSONObject extra) {
        // Three arguments forwarded in order; extra is passed as is, with no copy or null check.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("uploadLog", new Class[]{String.class, String.class, JSONObject.class})
                    .a(proxyInstance, new Object[]{type, label, extra});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "uploadLog reflect error: ", e);
        }
    }

    @Override
    public void notifyUserInfo(DPUser dpUser) {
        // Forwards the user object unchanged; a failure is only logged.
        try {
            y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("notifyUserInfo", new Class[]{DPUser.class})
                    .a(proxyInstance, new Object[]{dpUser});
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "notifyUserInfo reflect error: ", e);
        }
    }

    @Override
    public String getApiParams() {
        // Empty type and argument arrays select the no-argument method; the result is cast to
        // String inside the try, so null comes back on any failure.
        try {
            return (String) y.a("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .a("getApiParams", new Class[0])
                    .a(proxyInstance, new Object[0]);
        } catch (Throwable e) {
            Logger.error("RWidgetFactoryHelper", "getApiParams reflect error: ", e);
        }
        return null;
    }
}
