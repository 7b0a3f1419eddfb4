/*
 * Drives a state machine from touch events. DONE becomes PULL when the finger drags down with the
 * list at its top, PULL becomes RELEASE once half the drag reaches headerHeight, RELEASE becomes
 * REFRESHING on lift, and onRefreshComplete returns it to DONE. The header's height follows half
 * the drag, and the footer shows loadingMore, which loadMore sets and onLoadMoreComplete clears.
 * The list registers itself as its own scroll listener to catch a stop at its end.
 */
package com.ralbenix.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with one pull-to-refresh header row and a load-more footer row, so list position 1 is
 * adapter item 0. A pull from the top released past the header's height calls onRefresh; the list
 * scrolled to its end (or the footer tapped) calls onLoadMore. autoRefresh, onRefreshComplete and
 * onLoadMoreComplete only show or hide those states and never call the listener.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener,
        View.OnClickListener {
    /**
     * Header states; state holds one of them, and setHeaderState is its only writer.
     */
    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final LinearLayout headerContent;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    /** Height of the refreshing header, and how far a pull must go before release refreshes. */
    private final int headerHeight;

    private PullToRefreshListener listener;
    private int state = DONE;
    /**
     * -1 means no drag start is recorded; it is set on down or on the first move with the list at
     * its top, and cleared on up or cancel.
     */
    private float startY = -1;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, headerHeight is 100 px and gap is 16 px.
        headerHeight = (int) (50 * density + 0.5f);
        int gap = (int) (8 * density + 0.5f);

        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerContent = statusRow(context, headerProgress, headerText, gap);
        LinearLayout header = new LinearLayout(context);
        // The content starts 0 px tall inside a wrapper row, so the header takes no room until a
        // pull or a refresh gives it a height.
        header.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header row gets no clicks or focus as a list item.
        addHeaderView(header, null, false);

        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerContent = statusRow(context, footerProgress, footerText, gap);
        footerContent.setOnClickListener(this);
        LinearLayout footer = new LinearLayout(context);
        // The footer keeps a fixed headerHeight, while its content is hidden when there is no
        // listener or loading more is off.
        footer.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        addFooterView(footer, null, false);

        setHeaderState(DONE, 0);
        showFooter();
        // A ListView keeps a single scroll listener, so one set later from outside replaces this
        // one and loading more at the list's end stops.
        super.setOnScrollListener(this);
    }

    /** A centred row of a progress spinner and a label: the header's and the footer's content. */
    private static LinearLayout statusRow(Context context, ProgressBar progress, TextView text, int gap) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        text.setPadding(gap, 0, gap, 0);
        row.addView(progress);
        row.addView(text);
        return row;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
        showFooter();
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        showFooter();
    }

    /**
     * Shows the refreshing header. The listener is not called: the caller loads the data itself.
     */
    public void autoRefresh() {
        // Uses the full header height; a later onRefreshComplete collapses it.
        setHeaderState(REFRESHING, headerHeight);
    }

    public void onRefreshComplete() {
        // Only a refreshing header collapses, so a call made during a pull leaves the pull alone.
        if (state == REFRESHING) {
            setHeaderState(DONE, 0);
        }
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        showFooter();
    }

    private void setHeaderState(int newState, int height) {
        state = newState;
        // The spinner shows only while refreshing; REFRESHING and RELEASE each get their own
        // label, and PULL and DONE share a third.
        headerProgress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
        if (newState == REFRESHING) {
            headerText.setText("正在刷新...");
        } else if (newState == RELEASE) {
            headerText.setText("松开刷新");
        } else {
            headerText.setText("下拉刷新");
        }
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // height is how much of the header shows: 0 hides it, and headerHeight shows it whole.
        lp.height = height;
        headerContent.setLayoutParams(lp);
    }

    /** The footer shows only when there is a listener to load more and loading more is enabled. */
    private void showFooter() {
        footerContent.setVisibility(listener != null && loadMoreEnabled ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footerText.setText(loadingMore ? "正在加载..." : "加载更多");
    }

    private void loadMore() {
        // Blocks a second request while one is running, and any load-more during a refresh.
        if (listener != null && loadMoreEnabled && !loadingMore && state != REFRESHING) {
            loadingMore = true;
            showFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pullRefreshEnabled || state == REFRESHING) {
                    break;
                }
                // The pull is measured from where the finger was when the list reached its top.
                if (startY < 0 || (state == DONE && getFirstVisiblePosition() != 0)) {
                    startY = ev.getY();
                    break;
                }
                // Half the finger's travel, so the header grows at half speed: a 240 px drag at
                // density 2 gives 120 ≥ 100, RELEASE with a 120 px header; dragging back to 150 px
                // gives 75, and PULL again.
                int pull = (int) (ev.getY() - startY) / 2;
                // A drag upward before any pull is left to the list for normal scrolling.
                if (state == DONE && pull <= 0) {
                    break;
                }
                if (state == DONE) {
                    // From here the pull owns this touch: the list stops tracking it, so no row
                    // is clicked or scrolled by it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Dragging above the start during a pull gives a negative value, clamped to height
                // 0 in state PULL, so lifting then just collapses the header.
                setHeaderState(pull >= headerHeight ? RELEASE : PULL, Math.max(pull, 0));
                // Consumed, so the list does not scroll while the header is being pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture records a fresh start.
                startY = -1;
                if (state == RELEASE) {
                    setHeaderState(REFRESHING, headerHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    // Returning true keeps the up from the list, whose touch was already
                    // cancelled.
                    return true;
                }
                if (state == PULL) {
                    setHeaderState(DONE, 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so this tests for the footer row: with 10
        // items the count is 12 and the footer sits at position 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        // Tapping the footer goes through the same checks as reaching the end.
        loadMore();
    }
}
