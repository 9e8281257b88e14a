/*
 * A ListView with a pull-down header for refresh and a pull-up footer for loading more.
 * onTouchEvent turns drags into header height or footer bottom margin, divided by 1.8. On release
 * it calls IXListViewListener when a threshold is passed, and a Scroller, applied frame by frame
 * in computeScroll, animates the size back. The caller ends each round with stopRefresh or
 * stopLoadMore.
 */
package com.brabelor.jphd.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部占第0行，头部和底部都不可选中，
 * 所以调用者用position-1取数据。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * States shared by header and footer: idle, past the trigger point, and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll whether the running Scroller drives the header height or the footer
	 * margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer margin in pixels past which a release starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Drags are divided by this, so a 90 px drag moves the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no drag is being tracked; a release resets it to -1.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	/**
	 * Its height is what grows while pulling; the outer mHeaderView stays in the list as row 0.
	 */
	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	/**
	 * Height at which a pull turns into a refresh and at which the header rests while refreshing:
	 * 60 dp, which is 120 px at density 2.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * True from the start of a refresh until stopRefresh or updateBack. While it is true, releases
	 * keep the header at up to its full height.
	 */
	private boolean mPullRefreshing = false;
	private Animation mRotateUp;
	private Animation mRotateDown;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private TextView mFooterBottom;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Makes setAdapter add the footer only once.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Row count including header and footer, kept current by onScroll.
	 */
	private int mTotalItemCount;
	/**
	 * Data row count set by the caller; BottomVisible shows its text only when this is above zero.
	 */
	private int mItemNum;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// Registers this view as its own scroll listener so onScroll keeps mTotalItemCount
		// current.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The container starts at height 0, which hides the header until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		addHeaderView(mHeaderView, null, false);

		// Turns the arrow about its centre; fillAfter keeps it pointing up after the 180 ms turn
		// until mRotateDown turns it back.
		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterBottom = (TextView) mFooterView.findViewById(R.id.tv_daodi);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部最后加入，保证在最后一行
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Either way any load in progress is forgotten; enabling also resets the hint to its
		// normal text.
		if (!enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 停止下拉刷新
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running. Because the flag is cleared first,
		// resetHeaderHeight then animates the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * 首次加载完成后收起头部
	 */
	public void updateBack() {
		// Clears the flag without checking it, then sets the header to NORMAL and animates it to
		// 0.
		mPullRefreshing = false;
		resetHeaderHeight();
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		// Only the footer text is reset; the footer margin goes back through resetFooterHeight on
		// release.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * 进入界面时显示刷新状态；数据由调用者自己加载（之后都会调用加载方法），完成后 updateBack 收起
	 */
	public void fisrtRefresh() {
		// Setting the flag first stops a release from starting a second refresh. The header is
		// shown at full height without animation.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(mHeaderViewHeight);
	}

	/**
	 * 显示/隐藏“已经到底了”
	 */
	public void BottomVisible(boolean visible) {
		// Shares mFooterBottom with NoMoreVisible, so whichever is called last sets the text.
		mFooterBottom.setText(R.string.xlistview_footer_hint_bottom);
		mFooterBottom.setVisibility(visible && mItemNum > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示/隐藏“没有更多数据了”
	 */
	public void NoMoreVisible(boolean visible) {
		mFooterBottom.setText(R.string.xlistview_footer_hint_listbootom);
		mFooterBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 当前列表的数据条数
	 */
	public void setxListViewItemNum(int num) {
		mItemNum = num;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		// A repeated state returns early, so the arrow animation does not restart on every move
		// event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow turns back down only when leaving READY, where it was rotated up. After
			// LOADING it was hidden, so its animation is only cleared.
			if (mHeaderState == STATE_READY) {
				mHeaderArrow.startAnimation(mRotateDown);
			}
			if (mHeaderState == STATE_LOADING) {
				mHeaderArrow.clearAnimation();
			}
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderArrow.clearAnimation();
			mHeaderArrow.startAnimation(mRotateUp);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		// Both views are reset first, and only LOADING swaps the hint for the progress bar;
		// repeated states are not filtered.
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is cast to int before adding, so a 5.9 px move adds 5.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the header keeps showing LOADING however it is dragged.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top so the growing header stays in view.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (!mPullRefreshing) {
			setHeaderState(STATE_NORMAL);
		}
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: released at 180 px while refreshing with a full height of 120 px, it animates
		// by -60 to 120; when not refreshing, it animates to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The footer grows through its bottom margin, and its state changes only while loading
		// more is enabled and idle.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		// Animates the margin back to 0 over 400 ms; computeScroll applies each step.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Ignores taps and pulls while disabled or already loading, so onLoadMore fires once per
		// round until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen, the first event seeds mLastY, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used; a positive delta means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header path runs when row 0 is showing and the header is already open or the
			// drag goes down, so an upward drag can shrink an open header. The footer path needs
			// load-more enabled, the last row showing, and an upward drag or an open footer; its
			// sign is flipped so that pulling up grows it.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见并且下拉，显示头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行可见并且上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only on a release past the full height, and only when none is
				// running.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// The footer mirrors this: a margin over 50 px starts loading, and then the margin
				// animates back.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The base ListView still gets every event, so normal scrolling goes on alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value to the part that mScrollBack names, and
		// postInvalidate asks for the next frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes header and footer rows, so mTotalItemCount - 1 is the footer's
		// position once setAdapter has added it.
		mTotalItemCount = totalItemCount;
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
