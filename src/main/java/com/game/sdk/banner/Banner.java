/*
 * Image carousel view. start() builds one ImageView page and one indicator dot per image, installs
 * a fresh adapter and schedules auto-play. Auto-play is a Runnable on a main-looper handler that
 * advances one page and reposts itself while there are two or more pages. A touch pauses it,
 * lifting the finger resumes it, and detaching stops it. setBannerStyle, setImageLoader and
 * setImages take effect only on the next start().
 */
package com.game.sdk.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.banner.listener.OnBannerListener;
import com.game.sdk.banner.loader.ImageLoader;
import com.game.sdk.banner.view.BannerViewPager;
import com.game.sdk.util.MResource;
import com.zenvora.myzgflb.zaoyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：自动播放、圆点指示器、点击回调
 */
public class Banner extends FrameLayout {
	/** setBannerStyle：1 显示圆点指示器，0 不显示 */
	public static final int CIRCLE_INDICATOR = 1;
	/** setIndicatorGravity：5 居左，6 居中，7 居右 */
	private static final int LEFT = 5;
	private static final int RIGHT = 7;

	/**
	 * Milliseconds between pages. It is read again at every repost, so a change applies from the
	 * next step.
	 */
	private int delayTime = 2000;
	private boolean isAutoPlay = true;
	private int indicatorWidth;
	private int indicatorHeight;
	private int indicatorMargin;
	private int indicatorSelectedResId;
	private int indicatorUnselectedResId;
	private int bannerStyle = CIRCLE_INDICATOR;

	/**
	 * The list setImages was given. Each element is passed as-is to ImageLoader.displayImage.
	 */
	private List<?> imageUrls = new ArrayList<Object>();
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<ImageView> indicatorImages = new ArrayList<ImageView>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;
	private final BannerViewPager viewPager;
	private final LinearLayout indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Wraps from the last page to page 0; with 3 pages, page 2 goes to (2+1)%3 = 0. That jump back
	 * is made without smooth scrolling. The loop ends once auto-play is off or fewer than 2 pages
	 * remain, and only startAutoPlay restarts it.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			int count = imageViews.size();
			if (count > 1 && isAutoPlay) {
				int next = (viewPager.getCurrentItem() + 1) % count;
				viewPager.setCurrentItem(next, next != 0);
				handler.postDelayed(task, delayTime);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default dot size is 8 dp with a 5 dp margin, converted to pixels by density; a density
		// of 2 gives 16 px dots with 10 px margins.
		float density = context.getResources().getDisplayMetrics().density;
		indicatorWidth = indicatorHeight = (int) (8 * density);
		indicatorMargin = (int) (5 * density);
		// Drawables are looked up by name at run time; the XML attributes read below override
		// them.
		indicatorSelectedResId = MResource.getIdByName(context, "R.drawable.indecotor_select");
		indicatorUnselectedResId = MResource.getIdByName(context, "R.drawable.indecotor_normal");
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Banner);
			delayTime = ta.getInt(R.styleable.Banner_delay_time, delayTime);
			isAutoPlay = ta.getBoolean(R.styleable.Banner_is_auto_play, isAutoPlay);
			indicatorWidth = ta.getDimensionPixelSize(R.styleable.Banner_indicator_width, indicatorWidth);
			indicatorHeight = ta.getDimensionPixelSize(R.styleable.Banner_indicator_height, indicatorHeight);
			indicatorMargin = ta.getDimensionPixelSize(R.styleable.Banner_indicator_margin, indicatorMargin);
			indicatorSelectedResId = ta.getResourceId(R.styleable.Banner_indicator_drawable_selected, indicatorSelectedResId);
			indicatorUnselectedResId = ta.getResourceId(R.styleable.Banner_indicator_drawable_unselected, indicatorUnselectedResId);
			ta.recycle();
		}
		// Inflated with attachToRoot true, so the returned view is this Banner and the lookups
		// search inside it.
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.banner"), this, true);
		viewPager = (BannerViewPager) view.findViewById(MResource.getIdByName(context, "R.id.bannerViewPager"));
		indicator = (LinearLayout) view.findViewById(MResource.getIdByName(context, "R.id.circleIndicator"));
		// Highlights the dot whose index matches the selected page. This relies on start()
		// building pages and dots in the same order.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicatorImages.size(); i++) {
					indicatorImages.get(i).setImageResource(i == position ? indicatorSelectedResId : indicatorUnselectedResId);
				}
			}
		});
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		this.imageUrls = imageUrls;
		return this;
	}

	/**
	 * The class is instantiated by reflection and needs a public no-argument constructor. If that
	 * fails, the stack trace is printed and the previous transformer stays.
	 */
	public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
		try {
			viewPager.setPageTransformer(true, transformer.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		return this;
	}

	public Banner setIndicatorGravity(int type) {
		// 5 puts the dots on the left, 7 on the right, and any other value centres them.
		int gravity = type == LEFT ? Gravity.LEFT : type == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		indicator.setGravity(gravity | Gravity.CENTER_VERTICAL);
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 按当前设置生成页面和指示器并开始轮播
	 */
	public Banner start() {
		// Clearing everything first means start() can be called again with new images without
		// duplicating pages or dots.
		stopAutoPlay();
		imageViews.clear();
		indicatorImages.clear();
		indicator.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
			}
			imageViews.add(imageView);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
			params.leftMargin = params.rightMargin = indicatorMargin;
			// Dot 0 starts selected to match setCurrentItem(0).
			dot.setImageResource(i == 0 ? indicatorSelectedResId : indicatorUnselectedResId);
			indicator.addView(dot, params);
			indicatorImages.add(dot);
		}
		// The dots show only with style 1 and two or more images.
		indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR && imageViews.size() > 1 ? VISIBLE : GONE);
		// A new adapter each time makes the ViewPager drop the pages of the previous list.
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setCurrentItem(0);
		startAutoPlay();
		return this;
	}

	private void startAutoPlay() {
		handler.removeCallbacks(task);
		// Always clears any pending step before posting, so at most one step is queued. With 0 or
		// 1 image nothing is scheduled.
		if (isAutoPlay && imageViews.size() > 1) {
			handler.postDelayed(task, delayTime);
		}
	}

	private void stopAutoPlay() {
		handler.removeCallbacks(task);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pauses while a finger is down, and restarts the full delay when it is lifted or the
		// gesture is cancelled.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			stopAutoPlay();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startAutoPlay();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending step so the handler stops advancing a detached view.
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * Pages are the prebuilt ImageViews themselves, so isViewFromObject compares identity and
	 * destroyItem only detaches the view for reuse.
	 */
	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
