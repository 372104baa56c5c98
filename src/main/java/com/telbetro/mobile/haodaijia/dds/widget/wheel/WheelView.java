/*
 * Draws a vertical picker whose selection is currentItem plus a pixel offset, scrollOffset. Drags
 * change the offset through doScroll. Each time the offset passes a full row, doScroll moves
 * currentItem by one row and takes that row back out of the offset. A fling or a snap runs a
 * Scroller that computeScroll plays back through doScroll. When a fling ends, justify snaps to the
 * nearest row. When a snap ends, finishScrolling tells listeners. Changing listeners hear every
 * step, and changed listeners hear once at the end only if the item differs.
 */
package com.telbetro.mobile.haodaijia.dds.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示当前项和上下相邻的项，拖动或快速滑动改变当前项，松手后对齐到最近的一项。
 */
public class WheelView extends View {

	/** 文字大小（sp） */
	public int textSize = 20;
	/** 高度为wrap_content时显示的行数 */
	public int visibleItems = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final List<WheelChangeListener> scrollingListeners = new ArrayList<WheelChangeListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private Scroller scroller;
	/** 内容相对当前项的偏移（像素，向下为正），绝对值不超过一行 */
	private int scrollOffset = 0;
	/**
	 * This is the Scroller's y at the last computeScroll, so each frame passes only the difference
	 * to doScroll.
	 */
	private int lastScrollY;
	private boolean scrolling = false;
	private boolean animating = false;
	private boolean justifying = false;
	/**
	 * This is the item at the start of a gesture, compared in finishScrolling to decide whether
	 * changed listeners fire.
	 */
	private int itemAtScrollStart;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围的序号：循环时折回，否则忽略。
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// This wraps negative and oversized indexes. For example, with 10 items, -1 gives ((-1
			// % 10) + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			scrollOffset = 0;
			// A direct set has no later scroll end, so changing and changed listeners are both
			// told at once.
			notifyListeners(changingListeners);
			notifyListeners(changedListeners);
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/** 滚动中当前项每次改变时通知 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 滚动停止后当前项已改变时通知 */
	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addScrollingListener(WheelChangeListener listener) {
		scrollingListeners.add(listener);
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	private void notifyListeners(List<OnWheelChangedListener> listeners) {
		for (OnWheelChangedListener listener : listeners) {
			listener.onScrollChanged();
		}
	}

	private int getItemHeight() {
		float textPixels = textSize * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textPixels);
		// A row is twice the scaled text size. For example, 20sp at scaledDensity 2 gives 40px
		// text and 80px rows. This call also sets the paint's text size, which onMeasure and
		// onDraw rely on.
		return Math.max(1, (int) (textPixels * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = getItemHeight();
		int width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				width = Math.max(width, (int) paint.measureText(adapter.getItem(i)));
			}
		}
		// The width is the widest label plus one row height of margin. The height is visibleItems
		// rows, for example 5 × 80 = 400px, unless the parent's spec decides otherwise.
		setMeasuredDimension(resolveSize(width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int centerY = getHeight() / 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// This shifts the baseline so the glyphs are centred vertically on each row's centre line.
		float textOffset = -(metrics.ascent + metrics.descent) / 2;
		// Rows are drawn past both edges so partly scrolled rows show. For example, a height of
		// 400 with 80px rows gives half = 3, so seven rows, i = -3..3, are drawn.
		int half = centerY / itemHeight + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * itemHeight + scrollOffset + textOffset, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		// On release, the detector returns false unless it reported a fling. The wheel then snaps
		// straight away. After a fling, computeScroll snaps once the fling ends.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	void stopAnimation() {
		scroller.forceFinished(true);
		animating = false;
	}

	void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			// This runs once per gesture; later scroll events in the same gesture find scrolling
			// already true.
			itemAtScrollStart = currentItem;
			for (WheelChangeListener listener : scrollingListeners) {
				listener.onScrollStart();
			}
		}
	}

	/**
	 * 移动内容 delta 像素；越过一行时改变当前项。
	 */
	void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollOffset += delta;
		// Integer division truncates toward zero, which keeps the remaining offset under one row.
		// For example, with 40px rows, offset 30 plus delta 25 gives 55. That is one step, so the
		// item moves back by one and the offset becomes 15.
		int steps = scrollOffset / itemHeight;
		int index = currentItem - steps;
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0) {
			// At the top of a non-cyclic wheel the item cannot go below 0. Only the steps actually
			// taken are removed, so the extra pull stays in the offset and is then clamped to half
			// a row.
			steps = currentItem;
			index = 0;
		} else if (index >= count) {
			// This mirrors the top case at the last item. steps becomes the (negative) number of
			// rows actually moved to reach count - 1.
			steps = currentItem - count + 1;
			index = count - 1;
		}
		scrollOffset -= steps * itemHeight;
		if (index != currentItem) {
			currentItem = index;
			notifyListeners(changingListeners);
		}
		if (!cyclic) {
			// 两端最多拉出半行
			int limit = itemHeight / 2;
			if (currentItem == 0 && scrollOffset > limit) {
				scrollOffset = limit;
			} else if (currentItem == count - 1 && scrollOffset < -limit) {
				scrollOffset = -limit;
			}
		}
		invalidate();
	}

	void fling(int velocityY) {
		startScrolling();
		lastScrollY = 0;
		justifying = false;
		animating = true;
		// Very wide bounds leave the fling unlimited. doScroll applies the row limits as the
		// offset moves.
		scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
		invalidate();
	}

	/**
	 * 对齐到最近的一项，对齐后结束滚动。
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int target = 0;
		// Offsets past half a row snap to the neighbouring row, and smaller ones snap back. For
		// example, with 40px rows, offset 25 animates to 40, and doScroll then changes the item
		// and returns the offset to 0.
		if (scrollOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (scrollOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		if (target != scrollOffset) {
			lastScrollY = 0;
			justifying = true;
			animating = true;
			// The scroller starts at y 0 and lastScrollY is reset to match, so computeScroll feeds
			// exactly target - scrollOffset pixels over 300 ms.
			scroller.startScroll(0, 0, 0, target - scrollOffset, 300);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (scrolling) {
			scrolling = false;
			for (WheelChangeListener listener : scrollingListeners) {
				listener.onScrollStop();
			}
			// Changed listeners fire only if the gesture ended on a different item than it began
			// on.
			if (currentItem != itemAtScrollStart) {
				notifyListeners(changedListeners);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Each frame moves the content by the scroller's progress since the last frame.
			doScroll(y - lastScrollY);
			lastScrollY = y;
		} else {
			animating = false;
			// When a snap finishes, the gesture ends. When a fling finishes, a snap follows, so
			// the wheel always settles on a row.
			if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}
}
