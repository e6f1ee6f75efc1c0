/*
 * Builds a string map of up to five action fields under fixed snake_case keys, adding each only
 * when it is non-null; every call returns a new map, which is empty when all five are null.
 */
package app.util;

import java.util.HashMap;

public class ActionParams {
    public static HashMap<String, String> buildParams(String actModule, String toPage, String toModule, String actItem, String actItemIndex) {
        HashMap<String, String> params = new HashMap<>();
        if (null != actModule)
            params.put("act_module", actModule);
        if (null != toPage)
            params.put("to_page", toPage);
        if (null != toModule)
            params.put("to_module", toModule);
        if (null != actItem)
            params.put("act_item", actItem);
        if (null != actItemIndex)
            params.put("act_itemindex", actItemIndex);
        return params;
    }
}
