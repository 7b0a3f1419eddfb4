/*
 * Horizontal pager for the image banner: pages sit side by side, and a GestureDetector turns
 * touches into drags, flings and taps that report a page's link url. Every page change goes
 * through snapToPage, which clamps the page, starts the banner's shared Scroller and writes
 * currentIndex and forward back, so auto-scroll resumes from there. A touch down pauses
 * auto-scroll and a release resumes it.
 */
package com.ralbenix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

class ScrollBannerLayout extends ViewGroup implements GestureDetector.OnGestureListener {

   /**
    * Gets this layout's touch events in onTouchEvent and calls the gesture methods below.
    */
   private GestureDetector gestureDetector = new GestureDetector(this);
   private int currentPage;
   
   /**
    * X of the last down or up, the reference for the outward-drag check on move.
    */
   private float touchX;

   final ScrollBanner banner;
   
   public ScrollBannerLayout(ScrollBanner banner, Context context, AttributeSet attrs, BannerListener itemClickListener) {
	   super(context, attrs);
	   this.banner = banner;
	   
	   // With long-press off, holding a finger still does not stop a later drag from scrolling.
	   gestureDetector.setIsLongpressEnabled(false);
       // The banner owns this scroller, and snapToPage and computeScroll need it set here first.
       banner.scroller = new Scroller(context);
   }
   
   public void snapToPage(int whichPage) {
	   // Image pages are not set up yet, so no page is selected.
	   if (banner.imageViews == null) 
		   return ;
	   
	   if( whichPage < 0 ) {
		   whichPage = 0;
	   } else if (whichPage>=banner.itemCount) {
		   whichPage = banner.itemCount - 1;
	   }
	   // Example: itemWidth 300, page 2 and scrollX 250 give newX 600 and delta 350, animated over
	   // 1050 ms.
	   int newX = whichPage * banner.itemWidth;
	   int delta = newX - getScrollX();
	   
	   banner.scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
	   invalidate();
	   // Direction follows the move, so auto-scroll carries on the same way; a zero delta counts
	   // as backward.
	   if( delta > 0 ) {
		   banner.forward = true;
	   } else {
		   banner.forward = false;
	   }
	   currentPage = whichPage;
	   banner.currentIndex = currentPage;
	   // let the banner react to the newly selected page
	   banner.highlightDot(currentPage);
   }

   @Override
   public void computeScroll() {
       // Runs during each draw; while the scroller is running, this moves to its position and asks
       // for another frame.
       if (banner.scroller.computeScrollOffset()) {
           scrollTo(banner.scroller.getCurrX(), banner.scroller.getCurrY());
           postInvalidate();
       }
   }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	   if( banner.itemClickListener != null ) {
		   banner.itemClickListener.onBannerTouch(ev);
	   }
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = ev.getX();
			// Keeps a parent scroll container from taking the drag away from this banner.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// At either end, dragging outward hands the gesture back to the parent unless banner.dragPastEnds
		// is set.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!banner.dragPastEnds) {
				float deltaX = ev.getX() - touchX;
				if (currentPage == 0 && deltaX > 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (currentPage == banner.itemCount - 1 && deltaX < 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		banner.previousScrollX = getScrollX();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        // A rightward fling goes to the previous page. Page 0 can become -1, which snapToPage
        // clamps. Returning true keeps onTouchEvent from snapping to the nearest page.
        currentPage = (velocityX > 0) ? currentPage-1 : currentPage+1;
		snapToPage(currentPage);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!banner.dragPastEnds) {
			float f1 = e1.getX();
			float f2 = e2.getX();
			// Outward drags at the first or last page are refused unless banner.dragPastEnds is set, so
			// the content stays within the pages.
			if (((currentPage == 0) && f1 < f2)
					|| (currentPage == banner.itemCount - 1 && f1 > f2)) {
				return false;
			}
		}		
		// distanceX is the last movement, reversed, so the content follows the finger; fractions
		// are dropped.
		scrollBy((int) distanceX, 0);
		return true;
	}



	@Override
	public void onShowPress(MotionEvent e) {}

	/**
	 * Reports the current page's link url and skips out-of-range or null items. Returning false
	 * lets the release fall through to page snapping.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		   if( banner.items != null && banner.items.size() > 0 ) {
			   if( banner.items.size() > currentPage ) {
				   BannerItem item = banner.items.get(currentPage);
				   if( item != null ) {
					   if( banner.itemClickListener != null )
					      banner.itemClickListener.onImageClick(item.linkUrl);
				   }
			   }
		   }		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){ 
			   // Stops any running animation so that the drag starts from where the content is
			   // now.
			   banner.running = false;
			   if (!banner.scroller.isFinished()){
				   banner.scroller.abortAnimation();
		   }
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			banner.running = true;
			// The timer task skips its next tick, so the page does not move right after the finger
			// lifts.
			banner.skipNextTick = true;
		} 
	   boolean consumed = gestureDetector.onTouchEvent(event);
	   if (!consumed) {
	      if( event.getAction() == MotionEvent.ACTION_UP ||
	    		  event.getAction() == MotionEvent.ACTION_CANCEL) {
	          int scrollX = getScrollX();
	          // Rounds to the nearest page: itemWidth 300 and scrollX 440 give 590/300 = 1, and
	          // scrollX 460 gives 2.
	          int whichPage = (scrollX + banner.itemWidth/2) / banner.itemWidth;
	          snapToPage(whichPage);
	      }
	   }
	   // A down is always consumed, because onDown returns true, so the rest of the gesture
	   // reaches this view.
	   return consumed;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
      // Places visible children left to right at their measured widths; GONE children take no
      // space. Every pass places them, so pages added without a size change are placed too.
	      int childLeft = 0;
	      final int count = getChildCount();
	      for (int i = 0; i < count; i++) {
	         final View child = getChildAt(i);
	         if (child.getVisibility() != View.GONE) {
	            final int childWidth = child.getMeasuredWidth();
	            child.layout(childLeft, 0, childLeft+childWidth, child.getMeasuredHeight());
	            childLeft += childWidth;
	         }
	      }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	   final int count = getChildCount();
	   for(int i = 0; i < count; i++) {
		   // Each page is measured with the same specs as this layout.
		   getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	   }
	   // Keeps the current page in view after each measure: index 2 with itemWidth 300 scrolls to
	   // 600.
	   scrollTo(banner.currentIndex*banner.itemWidth, 0);
	}

}
