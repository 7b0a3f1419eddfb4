/*
 * Text version of the banner. Each BannerItemEx becomes a TextView inflated from the
 * noticescroll_item layout and showing the item's title, laid side by side in a pager with
 * indicator dots centred at the bottom. setSize fixes the item size, builds the pager and dot row,
 * empties earlier items and schedules a ScrollBannerExTimerTask every 5 seconds. setItems, called
 * after it, appends entries through addItem and shows the banner with the first dot highlighted.
 * currentIndex, itemCount, running, the timer and the flags below are package-private, reachable
 * from the pager layout, handler and timer task that are given this view. Removing the view from
 * its window stops the timer and releases the views and drawables.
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
import android.widget.TextView;

import com.ralbenix.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollBannerEx extends FrameLayout {
	BannerListener itemClickListener;
	 /**
	  * Text views, items and dots grow in step, so one index addresses the same entry in all three
	  * lists.
	  */
	 List textViews = new ArrayList();
	List<BannerItemEx> items = new ArrayList();
	List dotViews = new ArrayList();
	private Drawable dotFocus;
	private Drawable dotBlur;
	/**
	 * Position of the entry on show; set back to 0 on every rebuild.
	 */
	int currentIndex = 0;
	int itemCount = 0;
	int previousScrollX;

	ScrollBannerExLayout pager;
	private LinearLayout dotContainer;
	private LinearLayout itemContainer;

	private int scrollTarget = -1;
	private int scrollPosition = 0;
	Timer timer=null;

	Scroller scroller;
	int itemWidth;
	private int itemHeight;

	private TimerTask timerTask = null;
	Context context;

	
	public ScrollBannerEx(Context context) {
		this(context, null);
		this.context = context;
	}

	public ScrollBannerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScrollBannerEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	

	// 智能缩放
	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds dp to the nearest pixel by adding 0.5 before truncating. At density 1.5, 8dp is
		// 12.0, plus 0.5 gives 12.5, stored as 12.
		return (int) (density * dp + 0.5F);
	}


	Handler handler = new ScrollBannerExHandler(this);

	// 设置选中的Bar
	void highlightDot(int index) {
		// Does nothing until setSize has loaded the dot drawables, and again once releaseResources
		// has nulled them.
		if (this.dotBlur == null || this.dotFocus == null)
			return;

		int dislen = 0;
		if (this.dotViews != null) {
			dislen = this.dotViews.size();
		}
		// An index outside 0..size-1, or an empty dot list, changes nothing.
		if (index >= dislen || index < 0 || dislen <= 0)
			return;

		// 原始状态
		for (int i = 0; i < dislen; i++) {
			// Every dot is blurred first, so only the dot at index ends up focused.
			ImageView dotView = (ImageView) this.dotViews.get(i);
			dotView.setImageDrawable(this.dotBlur);
		}

		// 当前帧
		((ImageView) this.dotViews.get(index)).setImageDrawable(this.dotFocus);
	}
	// 加文字条目
	private void addItem(BannerItemEx item) {
		// After releaseResources these lists are null, so entries added later are ignored.
		if ((this.textViews == null) || (this.dotViews == null)
				|| (this.context == null) || (item == null)) {
			return;// 不做任何处理
		}
		this.itemCount = (1 + this.itemCount);
		// The pager grows to fit every entry side by side: four entries of width 600 make it 2400
		// wide. This needs the pager and containers that setSize creates.
		this.pager.getLayoutParams().width = (this.itemWidth * this.itemCount);
		items.add(item);

		//添加文字
		TextView itemView = (TextView) View.inflate(context, R.layout.noticescroll_item, null);
		// The text shown is the item's title field.
		itemView.setText(item.title);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				this.itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		this.itemContainer.addView(itemView, itemParams);
		textViews.add(itemView);
		// The listener is handed the view after its title is set, with 0 as the second argument.
		if (this.itemClickListener != null)
			this.itemClickListener.setTitleText(itemView, 0);
		
		// 点Bar
		ImageView dotView = new ImageView(this.context);
		// Each new dot starts blurred; showBanner focuses the first.
		dotView.setImageDrawable(this.dotBlur);
		this.dotViews.add(dotView);

		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dotParams.rightMargin = dpToPx(this.context, 8.0F);
		dotContainer.addView(dotView, dotParams);

	}
 
	private void buildLayout() {
		int sdkVersion = 8;
		// This needs existing layout params, so the view must be in a parent or have params before
		// setSize.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = this.itemWidth;
		layoutParams.height = this.itemHeight;
		
		//条目容器
		this.itemContainer = new LinearLayout(this.context);
		this.itemContainer.setBackgroundColor(Color.WHITE);
		this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The transparent colour set here replaces the white background set just above.
		this.itemContainer.setBackgroundColor(this.context.getResources().getColor(R.color.transparent_color));		 try {
	            // The SDK string is parsed here. If parsing fails, sdkVersion keeps 8 and the
	            // baseline setting is skipped.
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
		// Puts the dot row 8dp above the bottom, centred horizontally.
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
		this.pager = new ScrollBannerExLayout(this, this.context, null,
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
		if (this.textViews != null) {
			this.textViews.clear();
			this.dotViews.clear();
			this.items.clear();
		}
		this.itemCount = 0;
		this.currentIndex = 0;
		// The dot layout is added after the pager, so it is drawn on top of the text row.
		addView(this.pager);
		addView(dotLayout);

		
		// Cancelling the earlier task and timer keeps only one 5-second schedule after repeated
		// setSize calls.
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.timer = new Timer();
		this.timerTask = new ScrollBannerExTimerTask(this);
		// 5秒滚动
		this.timer.schedule(this.timerTask, 5000L, 5000L);
	}

	/**
	 * Unhooks callbacks from BitmapDrawable backgrounds of the text views and from the dot
	 * drawables, then clears and nulls the lists and dot drawables.
	 */
	private void releaseResources() {
		if (textViews != null) {
			// 文字条目
			Iterator viewIterator = textViews.iterator();
			while (viewIterator.hasNext()) {
				View vImage = (View) viewIterator.next();
				Drawable background = vImage.getBackground();
				BitmapDrawable backgroundDrawable = null;
				// Backgrounds of other drawable kinds are not unhooked.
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
			textViews.clear();
			textViews = null;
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
		// -1 means height = 0.375 × width, so 800 gives 300 px. Other heights are dp, converted
		// with the display density, so 100 at density 3 gives 300 px.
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
		// A null or empty list returns without calling showBanner.
		if ((dataList == null) || (dataList.size() <= 0))
			return;
		int size = dataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				addItem((BannerItemEx) dataList.get(i));
			}
			showBanner(true);
		}
	}

	/**
	 * Of these flags, this class writes only running (in showBanner, stopAutoScroll and the
	 * attach/detach callbacks) and autoScrollEnabled (in its setter).
	 */
	boolean forward = true;
	boolean running = true;
	boolean skipNextTick = false;
	boolean autoScrollEnabled = false;// 是否自动滚动
	boolean dragPastEnds = false;
	 

	public void setAutoScrollEnabled(boolean enabled) {
		this.autoScrollEnabled = enabled;
	}

	public void stop() {
		// Ends the 5-second ticks before the views and drawables are released.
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
			// Two or more entries show the dots and set running; a single entry hides the dots and
			// clears running.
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
		// Attaching sets running true whatever the entry count.
		running = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		// Detaching stops the timer and releases the lists and dot drawables.
		stop();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Width and height are always overridden with the sizes from setSize, which are 0 before
		// it is called.
		layoutParams.width = this.itemWidth;
		layoutParams.height = this.itemHeight;
		super.setLayoutParams(layoutParams);
	}
}
