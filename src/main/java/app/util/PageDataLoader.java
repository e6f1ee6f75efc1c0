/*
 * Drives paged list loading over an HTTP post request. A normal load, a pull-down refresh and a
 * pull-up load each call requestPage with type 1, 2 or 3. requestPage builds the request through
 * the subclass's createRequest, parses the answer with parseList and folds it into dataList
 * through mergeData. The page counter advances only after an answer with items. Each new request
 * disposes the one still running, so only the latest answer reaches the listener and the data.
 * Subclasses supply the request, the parsing and the failure handling.
 */
package app.util;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageDataLoader<T> extends BaseCommonDataLoader {

    /**
     * Next page to request; starts at 1 and is changed only inside a successful answer.
     */
    private int page = 1;
    /**
     * Handle of the running request, kept so that cancel and the next requestPage can dispose it.
     */
    protected Disposable disposable;
    PostRequest request;

    public PageDataLoader(boolean loadFlag) {
        this(loadFlag, true);
    }

    /**
     * With clearOnRefresh false, a refresh keeps the old items and puts the new page in front of
     * them.
     */
    public PageDataLoader(boolean loadFlag, boolean clearOnRefresh) {
        this.loadFlag = loadFlag;
        this.clearOnRefresh = clearOnRefresh;
    }

    // 加载类型：1 普通加载，2 下拉刷新，3 上拉加载
    @Override
    public void loadData(Object args) {
        requestPage(1);
    }

    @Override
    public void refreshData(Object args) {
        requestPage(2);
    }

    @Override
    public void loadMoreData(Object args) {
        requestPage(3);
    }

    @Override
    public void cancel() {
        if (null != disposable)
            disposable.dispose();
    }

    private void requestPage(final int loadType) {
        setLoadState(3);
        // A normal load always restarts from page 1. A refresh restarts only when it replaces the
        // old data, so a prepending refresh asks for the current page again. The counter takes
        // the restart only with the answer, so a failed restart leaves it after the old data.
        final int page = (clearOnRefresh && 2 == loadType) || 1 == loadType ? 1 : this.page;
        Logger.debug("PostRequestDataLoaderImp", "   page=" + page);

        // Drops the previous request so that only this request's answer is handled.
        if (null != disposable) disposable.dispose();

        request = createRequest(page, pageSize);

        // A subclass that returns null stops the load with an exception thrown to the caller of
        // loadData, refreshData or loadMoreData, and the load state stays 3.
        if (null == request)
            throw new RuntimeException("baseRequest is null");

        disposable = request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                // A failure leaves page and dataList untouched, so a retry asks for the same page
                // again.
                if (1 == loadType) {
                    setLoadState(2);
                    loadListener.loadNormal(false, 0, null);
                } else if (2 == loadType) {
                    setLoadState(1);
                    loadListener.loadPullDown(false, 0, null);
                } else if (3 == loadType) {
                    setLoadState(1);
                    loadListener.loadPullUp(false, 0, null);
                }
                onLoadFailed(e.getCode(), e.getMessage());
            }

            public void parseResponse(String response) {
                setLoadState(1);
                // Takes the page this request asked for; after a normal load or a replacing
                // refresh this resets the counter to 1 before the increment below. For example,
                // with the counter at 4, a replacing refresh asks for page 1, and an answer of 10
                // items leaves the counter at 2.
                PageDataLoader.this.page = page;
                JSONObject json = null;
                try {
                    // If the response is not valid JSON, json stays null and parseList receives null,
                    // so parseList must accept a null argument.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<T> list = parseList(json);
                // A null list counts as 0 items, so it never advances the page.
                final int size = null == list ? 0 : list.size();
                if (1 == loadType) {
                    loadListener.loadNormal(true, size, null);
                    if (size > 0) {
                        PageDataLoader.this.page++;
                    }
                } else if (2 == loadType) {
                    loadListener.loadPullDown(true, size, null);
                    // A prepending refresh asked for the current page again, so it must not
                    // advance; page 3 returned again stays 3.
                    if (clearOnRefresh && size > 0) {
                        PageDataLoader.this.page++;
                    }
                } else if (3 == loadType) {
                    loadListener.loadPullUp(true, size, null);
                    if (size > 0) {
                        PageDataLoader.this.page++;
                    }
                }

                // loadListener has already been told before this merge runs. onDataLoaded follows
                // with the new items' count and the merged total, for example 10 and 30 after a
                // third page of 10.
                dataList = mergeData(list, loadType);
                onDataLoaded(loadType, list == null ? 0 : list.size(), dataList == null ? 0 : dataList.size());
            }
        });
    }

    @Override
    public boolean isDataEmpty(Object args) {
        // An empty or null answer never changes dataList, so this only turns false after an answer
        // with items.
        return dataList == null || dataList.size() == 0;
    }

    /**
     * Called once per requestPage with the page to ask for and the base class's pageSize; it must
     * not return null.
     */
    protected abstract PostRequest createRequest(int page, int pageSize);

    /**
     * May receive null when the answer is not JSON; a null result is treated as an empty page.
     */
    protected abstract List<T> parseList(JSONObject json);

    /**
     * Called after loadListener has been told of the failure, with the error's code and message.
     */
    protected abstract void onLoadFailed(int code, String msg);

    /**
     * An empty or null list leaves dataList as it was for every load type. Prepend and append add
     * to the existing list, so they rely on an earlier answer with items having set dataList. A
     * normal load and a replacing refresh swap in the new list itself.
     */
    protected List<T> mergeData(List<T> list, int loadType) {
        if (null != list && list.size() != 0)
            if (1 == loadType) {
                dataList = list;
            } else if (2 == loadType) {
                if (clearOnRefresh) {// 是否清除旧数据
                    dataList = list;
                } else {
                    dataList.addAll(0, list);
                }
            } else if (3 == loadType) {
                dataList.addAll(list);
            }
        return dataList;
    }

}
