/*
 * Shows the how-to-play screen as a vertical layout with a back button, a title, a page selector
 * and a swipeable pager. Building the view inflates the layout, loads the font and sets up the
 * buttons and selector. The pager is set up only when initPager is given a FragmentManager. Each
 * page is a fragment made from its index, and page changes move the selector. The font is kept in
 * a static field because the static fragment class reads it when it fills a page.
 */
package com.brararex.quares;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This view contains the HowTo Play screen
 * 
 */
public class HowToPlayScreen extends LinearLayout implements View.OnClickListener, IScreenVisibility {

	/**
	 * Used as both the adapter's page count and the selector's count, which keeps the two in step.
	 * loadFragment only handles indexes 0 to 4, so a page with a higher index would get no text or
	 * image.
	 */
	protected static final int NUM_PAGES = 5;

	/**
	 * Static so the static nested HowToPlayFragment can reach it. Each screen instance overwrites
	 * it in initButtons, so fragments use the font loaded most recently.
	 */
	private static Typeface mFont;

	private OnHowToPlayScreenListener mListener;
	private Button mBtnBack;

	private UIFragmentSelector mSelector;
	private ViewPager mViewPager;

	public HowToPlayScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public HowToPlayScreen(Context context) {
		super(context);

		init();
	}

	/**
	 * The layout must be inflated first, because initButtons and initSelector find their views
	 * among the inflated children by id.
	 */
	protected void init() {
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(getContext()).inflate(R.layout.screen_howtoplay,
				this, true);

		initButtons();
		initSelector();
	}

	/**
	 * Initializes the fragment selector.
	 */
	private void initSelector() {
		mSelector = (UIFragmentSelector) findViewById(R.id.howtoplay_selector);
		mSelector.setNumFragments(NUM_PAGES);
		// Starts on the first entry, which matches the page a new ViewPager shows first.
		mSelector.selectFragment(0);
	}

	/**
	 * Initializes the buttons and the title
	 */
	void initButtons() {
		mFont = Typeface.createFromAsset(getContext().getAssets(),
				"orbitron-bold.ttf");

		mBtnBack = (Button) findViewById(R.id.howtoplay_btn_menu);
		mBtnBack.setTypeface(mFont);

		final TextView howto = (TextView) findViewById(R.id.title);
		howto.setTypeface(mFont);

		// The only click handler registered here, and onClick checks for the back button's id.
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * Initializes the view pager
	 * 
	 * @param fm
	 */
	public void initPager(FragmentManager fm) {
		// Kept apart from the constructor because the adapter needs a FragmentManager, which this
		// view does not hold. Until this is called, the pager has no adapter.
		mViewPager = (ViewPager) findViewById(R.id.howtoplay_view_pager);
		mViewPager.setAdapter(new HowToPlayFragmentAdapter(fm));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Mirrors the pager in the selector. For example, swiping to the third page gives
			// position 2, so selector entry 2 is selected.
			public void onPageSelected(int position) {
				mSelector.selectFragment(position);
			}

		});
	}

	public void setOnHowToPlayScreenListener(OnHowToPlayScreenListener listener) {
		mListener = listener;
	}

	/**
	 * Clicks are dropped while no listener is set.
	 */
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.howtoplay_btn_menu:
				mListener.onHowToPlayBack();
				break;
			}
		}
	}

	public void onViewShown() {

	}

	public void onViewHidden() {

	}

	/**
	 * An adapter for the swipe fragments
	 * 
	 */
	protected class HowToPlayFragmentAdapter extends FragmentPagerAdapter {

		public HowToPlayFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The index goes into the fragment's arguments instead of a field, so a fragment the
			// framework recreates still knows which page it shows.
			return HowToPlayFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

	}

	/**
	 * A single swipe fragment
	 * 
	 */
	protected static class HowToPlayFragment extends Fragment {

		/**
		 * Create a new instance of HowToPlayFragment, providing "index" as an
		 * argument.
		 * 
		 * @param index
		 *            fragment index
		 * @return A new instance of HowToPlayFragment
		 */
		public static HowToPlayFragment newInstance(int index) {
			HowToPlayFragment f = new HowToPlayFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LinearLayout layout = null;
			// With no container, no view is built and null is returned.
			if (container != null) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.howtoplay_fragment, null);
				// A missing index falls back to -1. That matches no case in loadFragment, so the
				// text and image keep whatever the layout gives them.
				loadFragment(layout, getArguments().getInt("index", -1));
			}

			return layout;
		}

		/**
		 * Loads the fragment
		 * 
		 * @param layout
		 * @param index
		 */
		protected void loadFragment(LinearLayout layout, int index) {
			final TextView tv = (TextView) layout
					.findViewById(R.id.howtoplay_txt_bottom);
			final ImageView img = (ImageView) layout
					.findViewById(R.id.howtoplay_img);

			tv.setTypeface(mFont);

			switch (index) {
			case 0:
				tv.setText(R.string.htp_0_bottom);
				img.setImageResource(R.drawable.tutorial_step_1);
				break;
			case 1:
				tv.setText(R.string.htp_1_bottom);
				img.setImageResource(R.drawable.tutorial_step_2);
				break;
			case 2:
				tv.setText(R.string.htp_2_bottom);
				img.setImageResource(R.drawable.tutorial_step_3);
				break;
			case 3:
				tv.setText(R.string.htp_3_bottom);
				img.setImageResource(R.drawable.tutorial_step_4);
				break;
			// The last page is the only one that also fills the top text view. This is the only
			// place that view is made visible and given the font.
			case 4:
				tv.setText(R.string.htp_4_bottom);
				img.setImageResource(R.drawable.tutorial_step_5);

				TextView tv1 = (TextView) layout
						.findViewById(R.id.howtoplay_txt_top);
				tv1.setText(R.string.htp_4_top);
				tv1.setVisibility(View.VISIBLE);
				tv1.setTypeface(mFont);
				break;
			}
		}
	}

	/**
	 * Interface used to handler the events related to the {@link HowToPlayScreen}
	 */
	public interface OnHowToPlayScreenListener {
		public void onHowToPlayBack();
	}
}
