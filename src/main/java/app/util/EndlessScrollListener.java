package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore() once scrolling stops with the last item visible; linear and staggered layouts
 * are supported.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;

    protected  EndlessScrollListener(){

    }

    private int lastVisibleItem;     // 列表滑动时最后显示的position
    private int totalItemCount;      // 列表最大数量
    private int[] lastPositions;

    /**
     * 主要方法回调函数
     */
    public abstract void onLoadMore();

    /**
     * 通过RecyclerView的状态来判断滑到了底部
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The manager is read again on each call, so a list switched to another layout manager is
        // measured by the one it has now.
        linearLayoutManager = null;
        staggeredLayoutManager = null;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            lastPositions = new int[staggeredLayoutManager.getSpanCount()];
            staggeredLayoutManager.findLastVisibleItemPositions(lastPositions);
        }
        int visibleItemCount = recyclerView.getChildCount();
        if (linearLayoutManager != null) { // 线性布局
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        } else if (staggeredLayoutManager != null) { // 岔开布局
            totalItemCount = staggeredLayoutManager.getItemCount();
            // The last item may lie in any span, so the largest of the spans' last positions is used.
            lastVisibleItem = lastPositions[0];
            for (int position : lastPositions) {
                lastVisibleItem = Math.max(lastVisibleItem, position);
            }
        }
        // Checked only when scrolling becomes idle, so a list that never scrolls never loads more.
        if ((visibleItemCount > 0 && (totalItemCount - 1) == lastVisibleItem
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
            // 执行到底部的操作
            onLoadMore();
        }
    }
}
