/*
 * Lays out a header bar, the content and a footer bar one above the other, all shifted by offset.
 * dispatchTouchEvent turns vertical drags at either end of the content into changes of offset and
 * state. A release either starts the listener's work or springs back, and settle() animates offset
 * to the place that the state calls for. refreshFinish and loadmoreFinish go through DONE and, a
 * second later, back to INIT. offset and state are shared by the touch handling, the animation and
 * onLayout, and onLayout reads offset on every pass.
 */
package com.pritaza.jganzhiyun.widget.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

/**
 * Holds one scrolling child. Pulled down at the child's top it refreshes, pulled up at its bottom
 * it loads more: a bar above or below the child tells the state, a release past the bar's height
 * calls the listener and keeps the bar shown until refreshFinish or loadmoreFinish reports the
 * result (0 success, anything else failure); the result stays a second before the bar closes.
 */
public class PullToRefreshLayout extends ViewGroup {

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * 60 dp in pixels, for example 180 at density 3. It is both the height of the bars and the
     * distance a pull must pass to start work.
     */
    private final int barHeight;
    private TextView header;
    private TextView footer;
    private View content;
    private OnRefreshListener listener;
    private int state = INIT;
    /** Content offset: positive while pulled down, negative while pulled up. */
    private float offset;
    /**
     * The y of the previous event, so that each move adds only the step made since then.
     */
    private float lastY;
    /**
     * True while the current gesture moves the content instead of passing its events to the child.
     */
    private boolean pulling;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the only child from XML: the bars are added after it as children 1
        // and 2, so child 0 stays the content.
        content = getChildAt(0);
        header = createBar();
        footer = createBar();
        // Gives both bars their INIT prompts before the first pull.
        updateBars();
    }

    private TextView createBar() {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(getResources().getColor(R.color.widget_hint));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        return bar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content == null) {
            return;
        }
        int width = r - l;
        // The offset is cut to whole pixels; 45.7 puts the content at 45. At offset 0 the header
        // sits just above the top edge and the footer just below the bottom edge.
        int top = (int) offset;
        int bottom = top + content.getMeasuredHeight();
        header.layout(0, top - header.getMeasuredHeight(), width, top);
        content.layout(0, top, width, bottom);
        footer.layout(0, bottom, width, bottom + footer.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                // A new touch stops a running settle, so the finger takes the content where the
                // animation left it.
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, so the pull feels resisted.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                boolean wasPulling = pulling;
                // A pull down continues while the content is already moved down. It starts at rest
                // only with a downward step, at the child's top, and while no load runs. Math.max
                // stops a reversed pull at 0 within this branch; offset 10 with dy -15 gives 0,
                // not -5.
                if (offset > 0 || (offset == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    offset = Math.max(0, offset + dy);
                    pulling = true;
                } else if (offset < 0 || (offset == 0 && dy < 0 && state != REFRESHING && canPullUp())) {
                    offset = Math.min(0, offset + dy);
                    pulling = true;
                } else {
                    pulling = false;
                }
                if (pulling) {
                    // While refreshing or loading, a drag moves the content but keeps the state
                    // and its text. Otherwise, with barHeight 180, an offset of 200 gives
                    // RELEASE_TO_REFRESH and an offset of -100 gives INIT.
                    if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD || state == DONE) {
                        state = offset >= barHeight ? RELEASE_TO_REFRESH : -offset >= barHeight ? RELEASE_TO_LOAD : INIT;
                        updateBars();
                    }
                    requestLayout();
                    // Only the first move of a pull sends the cancel; later moves are consumed and
                    // do not reach the child.
                    if (!wasPulling) {
                        // The child stops its own scroll or press while the layout moves it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release from any other state keeps that state: INIT springs back to 0,
                // REFRESHING or LOADING goes back to its bar, and DONE stays where it is. settle()
                // runs after the state change, so it uses the new state's target.
                if (offset != 0) {
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        updateBars();
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else if (state == RELEASE_TO_LOAD) {
                        state = LOADING;
                        updateBars();
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    }
                    settle();
                }
                // A gesture that moved the content ends here; the child already had its events
                // cancelled.
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullDown() {
        // A PullableListView uses its own rule, which lets an empty list be pulled down. Any other
        // view can be pulled down when it cannot scroll further up (-1).
        return content instanceof PullableListView ? ((PullableListView) content).canPullDown() : !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return content instanceof PullableListView ? ((PullableListView) content).canPullUp() : !content.canScrollVertically(1);
    }

    /** Ends a refresh: 0 reports success, anything else failure. */
    public void refreshFinish(int refreshResult) {
        // Calls in any other state are ignored, for example a second call after the bar has
        // already closed.
        if (state == REFRESHING) {
            finish(refreshResult);
        }
    }

    /** Ends a load: 0 reports success, anything else failure. */
    public void loadmoreFinish(int loadResult) {
        if (state == LOADING) {
            finish(loadResult);
        }
    }

    private void finish(int result) {
        // Read before state is overwritten; it decides which bar shows the result and which texts
        // are used.
        boolean refresh = state == REFRESHING;
        state = DONE;
        (refresh ? header : footer).setText(refresh
                ? (result == 0 ? R.string.widget_refresh_succeed : R.string.widget_refresh_fail)
                : (result == 0 ? R.string.widget_load_succeed : R.string.widget_load_fail));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new pull during that second moves the state out of DONE; the check keeps this
                // delayed run from springing that pull back.
                if (state == DONE) {
                    state = INIT;
                    settle();
                }
            }
        }, 1000);
    }

    /** Moves the content to where the state keeps it: the bar's height while working, else 0. */
    private void settle() {
        // REFRESHING goes to +barHeight and LOADING to -barHeight. DONE keeps the current offset,
        // so the result text stays in place. Anything else goes to 0. For example, a release at
        // 250 that starts a refresh animates 250 to 180 over 200 ms.
        float target = state == REFRESHING ? barHeight : state == LOADING ? -barHeight : state == DONE ? offset : 0;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes offset, and the layout pass that follows places the bars and
                // content from it.
                offset = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        // Both bars get their pull prompts back as the return to 0 begins.
        if (state == INIT) {
            updateBars();
        }
    }

    private void updateBars() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                header.setText(R.string.widget_release_to_refresh);
                break;
            case REFRESHING:
                header.setText(R.string.widget_refreshing);
                break;
            case RELEASE_TO_LOAD:
                footer.setText(R.string.widget_release_to_load);
                break;
            case LOADING:
                footer.setText(R.string.widget_loading);
                break;
            case INIT:
                header.setText(R.string.widget_pull_to_refresh);
                footer.setText(R.string.widget_pull_to_load);
                break;
            // DONE is not handled here because finish() has already set its result text.
            default:
                break;
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
