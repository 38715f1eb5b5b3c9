package com.mimenix.celeb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container with a sliding menu. The first child is the menu, the second the content. Opening
 * shows the menu on its side and moves the content aside by the menu's width.
 */
public class SlideHolder extends FrameLayout {

	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = -1;

	private int mDirection = DIRECTION_LEFT;
	private boolean mOpened = false;

	public SlideHolder(Context context) {
		super(context);
	}

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		applyDirection();
		updateViews();
	}

	/**
	 * 1 puts the menu on the left, -1 on the right.
	 */
	public void setDirection(int direction) {
		mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
		applyDirection();
		updateViews();
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void toggle() {
		if (mOpened) {
			close();
		} else {
			open();
		}
	}

	private void open() {
		mOpened = true;
		updateViews();
	}

	public void close() {
		mOpened = false;
		updateViews();
	}

	private View getMenu() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View getContent() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private void applyDirection() {
		View menu = getMenu();
		if (menu != null && menu.getLayoutParams() instanceof LayoutParams) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			lp.gravity = (mDirection == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
			menu.setLayoutParams(lp);
		}
	}

	private void updateViews() {
		View menu = getMenu();
		View content = getContent();
		if (menu != null) {
			menu.setVisibility(mOpened ? View.VISIBLE : View.INVISIBLE);
		}
		if (content != null) {
			content.setTranslationX(mOpened && menu != null ? mDirection * menu.getWidth() : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu's width is known only now, so the content offset is set again.
		updateViews();
	}

}
