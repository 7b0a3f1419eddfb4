/*
 * Horizontal banner that puts one full-width ImageView per BannerItem side by side in a pager,
 * with a row of indicator dots centred along the bottom. setSize must be called first. It fixes
 * the item size, builds the pager, item row and dot row, clears earlier items and starts a Timer
 * that fires a ScrollBannerTimerTask every 5 seconds. setItems then appends items through addItem
 * and calls showBanner, which highlights the first dot. currentIndex, itemCount, running and the
 * flags below are package-private, reachable from the pager layout, handler and timer task that
 * receive this view. Detaching from the window cancels the timer and releases the views and
 * drawables.
 */
package com.ralbenix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralbenix.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollBanner extends FrameLayout {
	BannerListener itemClickListener;
	/**
	 * Image views, items and dots are added together, so index i in each list refers to the same
	 * banner entry.
	 */
	List imageViews = new ArrayList();
	List<BannerItem> items = new ArrayList();
	List dotViews = new ArrayList();
	private Drawable dotFocus;
	private Drawable dotBlur;
	/**
	 * Index of the item on show; buildLayout resets it to 0.
	 */
	int currentIndex = 0;
	int itemCount = 0;
	int previousScrollX;

	ScrollBannerLayout pager;
	private LinearLayout dotContainer;
	private LinearLayout itemContainer;

	private int scrollTarget = -1;
	private int scrollPosition = 0;

	Scroller scroller;
	int itemWidth;
	private int itemHeight;

	private Timer timer = null;
	private TimerTask timerTask = null;
	Context context;

	
	public ScrollBanner(Context context) {
		this(context, null);
	}

	public ScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	

	// 智能缩放
	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. 8dp at density 1.33 is 10.64,
		// plus 0.5 gives 11.14, stored as 11.
		return (int) (density * dp + 0.5F);
	}


	Handler handler = new ScrollBannerHandler(this);

	// 设置选中的Bar
	void highlightDot(int index) {
		// Before setSize, or after releaseResources, the dot drawables are null and the call does
		// nothing.
		if (this.dotBlur == null || this.dotFocus == null)
			return;

		int dislen = 0;
		if (this.dotViews != null) {
			dislen = this.dotViews.size();
		}
		// An out-of-range index, or having no dots, leaves every dot unchanged.
		if (index >= dislen || index < 0 || dislen <= 0)
			return;

		// 原始状态
		for (int i = 0; i < dislen; i++) {
			// Every dot is set to the blur image first, so only the requested dot ends up focused.
			ImageView dotView = (ImageView) this.dotViews.get(i);
			dotView.setImageDrawable(this.dotBlur);
		}

		// 当前帧
		((ImageView) this.dotViews.get(index)).setImageDrawable(this.dotFocus);
	}
	// 加图片
	private void addItem(BannerItem item) {
		// The lists are null after releaseResources, so items arriving after stop are dropped
		// here.
		if ((this.imageViews == null) || (this.dotViews == null)
				|| (this.context == null) || (item == null)) {
			return;// 不做任何处理
		}
		this.itemCount = (1 + this.itemCount);
		// Widens the pager to hold every item in a row: three items of width 720 make it 2160
		// wide. pager, itemContainer and dotContainer only exist once setSize has run.
		this.pager.getLayoutParams().width = (this.itemWidth * this.itemCount);
		items.add(item);

		//添加图片
		ImageView imageView = new ImageView(this.context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				this.itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		this.itemContainer.addView(imageView, imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews.add(imageView);
		// Image loading is left to the listener, which is passed the item's imageUrl.
		if (this.itemClickListener != null)
			this.itemClickListener.loadImage(imageView, item.imageUrl);
		
		// 点Bar
		ImageView dotView = new ImageView(this.context);
		// New dots start unfocused; showBanner later focuses the first one.
		dotView.setImageDrawable(this.dotBlur);
		this.dotViews.add(dotView);

		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves an 8dp gap to the right of each dot.
		dotParams.rightMargin = dpToPx(this.context, 8.0F);
		dotContainer.addView(dotView, dotParams);

	}
 
	private void buildLayout() {
		int sdkVersion = 8;
		// getLayoutParams must be non-null here, so the view needs a parent or params set before
		// setSize.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = this.itemWidth;
		layoutParams.height = this.itemHeight;
		
		//图片容器
		this.itemContainer = new LinearLayout(this.context);
		this.itemContainer.setBackgroundColor(Color.WHITE);
		this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		 try {
	            // Build.VERSION.SDK is a string. If parsing fails, sdkVersion stays 8 and the
	            // baseline change below is skipped.
	            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
      if (sdkVersion <= 5)
    	  itemContainer.setBaselineAligned(false);
      
      //点
        RelativeLayout dotLayout = new RelativeLayout(this.context);
        dotLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		this.dotContainer = new LinearLayout(this.context);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the dot row 8dp above the bottom edge, centred horizontally.
		dotParams.bottomMargin = dpToPx(this.context, 8.0F);
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.dotContainer.setLayoutParams(dotParams);
		this.dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.dotContainer.setHorizontalGravity(Gravity.CENTER);
		this.dotContainer.setVerticalGravity(Gravity.CENTER);
		this.dotBlur = getResources().getDrawable(R.drawable.banner_dian_blur);
		this.dotFocus = getResources()
				.getDrawable(R.drawable.banner_dian_focus);
		dotLayout.addView(this.dotContainer);
        
		// 左右滑动
		this.pager = new ScrollBannerLayout(this, this.context, null,
				this.itemClickListener);
		this.pager.setLayoutParams(new FrameLayout.LayoutParams(
				this.itemWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		this.pager.addView(this.itemContainer, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.pager.setHorizontalScrollBarEnabled(false);
        this.pager.setHorizontalFadingEdgeEnabled(false);
		//加入布局
		// A second setSize starts over: the old pager, dots and items go, and setItems adds anew.
		removeAllViews();
		if (this.imageViews != null) {
			this.imageViews.clear();
			this.dotViews.clear();
			this.items.clear();
		}
		this.itemCount = 0;
		this.currentIndex = 0;
		// The pager is added before dotLayout, so the dots are drawn over the images.
		addView(this.pager);
		addView(dotLayout);

		
		// Any earlier task and timer are cancelled before new ones start, so repeated setSize
		// calls leave a single 5-second schedule.
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.timer = new Timer();
		this.timerTask = new ScrollBannerTimerTask(this);
		// 5秒滚动
		this.timer.schedule(this.timerTask, 5000L, 5000L);
	}

	/**
	 * Unhooks callbacks from item backgrounds and dot drawables, then clears and nulls every list.
	 * The dot drawables are nulled as well, which makes highlightDot a no-op.
	 */
	private void releaseResources() {
		if (imageViews != null) {
			// 图片
			Iterator viewIterator = imageViews.iterator();
			while (viewIterator.hasNext()) {
				View vImage = (View) viewIterator.next();
				Drawable background = vImage.getBackground();
				BitmapDrawable backgroundDrawable = null;
				// Only BitmapDrawable backgrounds are unhooked; other kinds are left alone.
				if ((background instanceof BitmapDrawable)) {
					backgroundDrawable = (BitmapDrawable) background;
				}
				if (backgroundDrawable != null)
					backgroundDrawable.setCallback(null);
			}
			// 点
			for (Iterator iterator = dotViews.iterator(); iterator.hasNext();) {
				ImageView dotView = (ImageView) iterator.next();
				Drawable drawable = dotView.getDrawable();
				if (drawable != null)
					drawable.setCallback(null);
			}
			if (dotBlur != null) {
				dotBlur.setCallback(null);
				dotBlur = null;
			}
			if (dotFocus != null) {
				dotFocus.setCallback(null);
				dotFocus = null;
			}
			imageViews.clear();
			imageViews = null;
			dotViews.clear();
			dotViews = null;
			items.clear();
			items = null;
		}
	}

	// 停止自动滚动
	public void stopAutoScroll() {
		this.running = false;
	}

	
	public void setSize(int width, int height) {
		int resHeight = -1;
		// A height of -1 is derived from the width at 3:8, so width 720 gives 270 px. Any other
		// height is taken as dp and converted: 150 at density 2 gives 300 px. The width is used as
		// pixels unchanged.
		if (height == -1)
			resHeight = Math.round(0.375F * width);
		else
			resHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
					getResources().getDisplayMetrics()));
		this.itemWidth = width;
		this.itemHeight = resHeight;
		buildLayout();
	}

	public void setItemClickListener(BannerListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItems(List dataList) {
		// A null or empty list returns before showBanner, so visibility is not touched.
		if ((dataList == null) || (dataList.size() <= 0))
			return;
		int size = dataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				addItem((BannerItem) dataList.get(i));
			}
			showBanner(true);
		}
	}

	/**
	 * Within this class only running is written, by showBanner, stopAutoScroll and the
	 * attach/detach callbacks, and autoScrollEnabled only by its setter.
	 */
	boolean forward = true;
	boolean running = true;
	boolean skipNextTick = false;
	boolean autoScrollEnabled = false;//是否自动滚动
	boolean dragPastEnds = false;
	 

	public void setAutoScrollEnabled(boolean enabled) {
		this.autoScrollEnabled = enabled;
	}

	public void stop() {
		// The task and the timer are both cancelled, so no further 5-second ticks fire before
		// resources are released.
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		releaseResources();
		System.gc();
	}

	public void showBanner(boolean show) {
		if (show) {
			setVisibility(VISIBLE);
			// Dots are shown and running is set only with two or more items. A single item hides
			// the dots and sets running false. dotContainer exists only after setSize.
			if (itemCount > 1) {
					dotContainer.setVisibility(VISIBLE);
					running = true;
			} else {
				dotContainer.setVisibility(GONE);
				running = false;
			}
			highlightDot(0);
		} else {
			setVisibility(GONE);
			running = false;
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaching sets running true regardless of the item count.
		running = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		// Detaching ends the timer and releases the lists and dot drawables.
		stop();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Every params object is forced to itemWidth by itemHeight, and both are 0 until setSize
		// runs.
		layoutParams.width = this.itemWidth;
		layoutParams.height = this.itemHeight;
		super.setLayoutParams(layoutParams);
	}
}
