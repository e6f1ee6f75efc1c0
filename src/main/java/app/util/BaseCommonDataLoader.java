package app.util;

import java.util.List;

/**
 * A list loader that a screen and its adapter share: it holds the list and its load state and
 * tells the listener how each load ended.
 */
public abstract class BaseCommonDataLoader {
    /** 1 idle (last load fine), 2 first load failed, 3 loading. */
    private int loadState = 1;
    protected boolean loadFlag;
    protected boolean clearOnRefresh = true;
    protected int pageSize = 10;
    protected List dataList;
    protected LoadListener loadListener;

    public interface LoadListener {
        void loadNormal(boolean success, int size, Object extra);

        void loadPullDown(boolean success, int size, Object extra);

        void loadPullUp(boolean success, int size, Object extra);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public int getLoadState() {
        return loadState;
    }

    public List getDataList() {
        return dataList;
    }

    public abstract void loadData(Object args);

    public abstract void refreshData(Object args);

    public abstract void loadMoreData(Object args);

    public abstract void cancel();

    public abstract boolean isDataEmpty(Object args);

    /** Called after each page is merged into dataList. */
    protected void onDataLoaded(int loadType, int newCount, int totalCount) {
    }
}
