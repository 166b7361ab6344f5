// Stand-in for EasyRefreshLayout (com.ajguan.library, not served here): a layout around a
// RecyclerView that asks for more when the list is scrolled to its end; only the members the app calls.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> events = new ArrayList<>();
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean loading;
    private ProgressBar loadView;

    public EasyRefreshLayout(Context context) {
        super(context);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
        // added last, so it shows over the list
        loadView = new ProgressBar(getContext());
        loadView.setVisibility(GONE);
        addView(loadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void startLoadMore() {
        if (loadModel != LoadModel.COMMON_MODEL || loading) {
            return;
        }
        loading = true;
        loadView.setVisibility(VISIBLE);
        for (EasyEvent event : events) {
            event.onLoadMore();
        }
    }

    public void setEnablePullToRefresh(boolean enable) {
        // This stand-in has no pull gesture: only load-more is offered, whatever is set here.
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        this.loadModel = loadModel;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    /** Ends the load-more in progress; the next scroll to the end asks again. */
    public void closeLoadView() {
        loading = false;
        loadView.setVisibility(GONE);
    }
}
