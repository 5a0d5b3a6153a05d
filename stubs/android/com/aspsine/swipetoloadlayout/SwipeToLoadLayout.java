/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout, not served by any registry: a plain
 * container of its list (no pull gestures). Setting it refreshing or loading more calls the
 * listener after the current message, so a listener set just after the call is reached too.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            post(callRefresh);
        }
        this.refreshing = refreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && !this.loadingMore) {
            post(callLoadMore);
        }
        this.loadingMore = loadingMore;
    }

    private final Runnable callRefresh = new Runnable() {
        @Override
        public void run() {
            if (refreshing && refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    private final Runnable callLoadMore = new Runnable() {
        @Override
        public void run() {
            if (loadingMore && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    };
}
