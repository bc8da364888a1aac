/*
 * Compound view holding a row of text labels and a SeekBar, both inflated from
 * seekbar_with_intervals in onFinishInflate, so the lookup getters only work after inflation.
 * setIntervals adds one label per non-empty string and sets the bar's maximum to the string count
 * minus one, giving one step per string. onMeasure keeps the latest measure specs so that
 * onLayout, when the size changes, can resize the labels to the view's width and then re-measure
 * and re-lay out the label row.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SeekbarWithIntervals extends LinearLayout {
	/**
	 * Shared by every instance; holds the next id to hand out, starting at 1.
	 */
	private static final AtomicInteger SNEXT_GENERATED_ID = new AtomicInteger(
			1);
	private RelativeLayout relativeLayout = null;
	private SeekBar seekbar = null;
	private int widthMeasureSpec = 0;
	private int heightMeasureSpec = 0;
	/**
	 * Label count used by alignIntervals; it stays 0 until setIntervals runs, so layout passes
	 * before then leave the labels untouched.
	 */
	private int noOfTxtLabels = 0;

	public SeekbarWithIntervals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ViewGroup parent = this;
		// The layout's children are added directly to this view; getActivity requires the hosting
		// context to be an Activity, otherwise the cast throws ClassCastException.
		getActivity().getLayoutInflater().inflate(
				R.layout.seekbar_with_intervals, parent);
	}

	private Activity getActivity() {
		return (Activity) getContext();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			alignIntervals();
			// layout is needed to update widths of text views which were set in
			// alignIntervals()
			// measure is also needed to be called so that measurement of views
			// will be updated in relative layouts before below layout is called
			getRelativeLayout().measure(widthMeasureSpec, heightMeasureSpec);
			getRelativeLayout().layout(getRelativeLayout().getLeft(),
					getRelativeLayout().getTop(),
					getRelativeLayout().getRight(),
					getRelativeLayout().getBottom());
		}
	}

	private void alignIntervals() {
		if (noOfTxtLabels > 0) {
			// Worked example: width 600 with 4 labels gives 600 / ((4 - 1) * 2) = 100, so the
			// first and last labels get 100 and the two middle ones 200, totalling 600 and
			// centring each middle label on its tick. With one label it keeps the full width.
			int itemWidth = getWidth();
			if (noOfTxtLabels > 1)
				itemWidth /= ((noOfTxtLabels - 1) * 2);
			alignFirstInterval(itemWidth);
			if (noOfTxtLabels > 1) {
				alignIntervalsInBetween(itemWidth * 2);
				alignLastInterval(itemWidth);
			}
		}
	}

	private void alignFirstInterval(int itemWidth) {
		TextView view = (TextView) getRelativeLayout().getChildAt(0);
		view.setGravity(Gravity.LEFT);
		view.setWidth(itemWidth);
	}

	private void alignIntervalsInBetween(int itemWidth) {
		// Skips index 0 and the last child, which alignFirstInterval and alignLastInterval size.
		for (int i = 1; i < getRelativeLayout().getChildCount() - 1; i++) {
			TextView view = (TextView) getRelativeLayout().getChildAt(i);
			view.setGravity(Gravity.CENTER_HORIZONTAL);
			view.setWidth(itemWidth);
		}
	}

	private void alignLastInterval(int itemWidth) {
		int index = getRelativeLayout().getChildCount() - 1;
		TextView view = (TextView) getRelativeLayout().getChildAt(index);
		view.setGravity(Gravity.RIGHT);
		view.setWidth(itemWidth);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getProgress() {
		return getSeekbar().getProgress();
	}

	public int getMax() {
		return getSeekbar().getMax();
	}

	public void setProgress(int progress) {
		getSeekbar().setProgress(progress);
	}

	public void setIntervals(List<String> intervalStrings) {
		displayIntervals(intervalStrings);
		// Empty strings still count toward the maximum even though displayIntervals makes no label
		// for them, e.g. ["0", "", "2"] gives max 2 and two labels.
		getSeekbar().setMax(intervalStrings.size() - 1);
	}

	private void displayIntervals(List<String> intervalStrings) {
		int lastViewId = 0;
		// Labels are only created while the row is empty. Later calls do not add or replace
		// labels, and count the ones already there.
		noOfTxtLabels = getRelativeLayout().getChildCount();
		if (getRelativeLayout().getChildCount() == 0)
			for (String interval : intervalStrings) {
				if (interval.length() > 0) {
					noOfTxtLabels++;
					TextView txt = createInterval(interval);
					alignTextViewToRightOfPreviousInterval(txt, lastViewId);
					lastViewId = txt.getId();
					getRelativeLayout().addView(txt);
				}
			}
	}

	/**
	 * Generate a value suitable for use in
	 * {@link #setId(int)}.
	 * This value will not collide with ID values generated at build time by aapt
	 * for R.id.
	 * 
	 * @return a generated ID value
	 */
	private static int generateNewViewId() {
		for (;;) {
			// The compare-and-set retries if another thread moved the counter in between, so two
			// callers never get the same id; the old value is returned, so the first id handed out
			// is 1.
			final int id = SNEXT_GENERATED_ID.get();
			// Aapt-generated IDs have the high byte nonzero; clamp to the
			// range under that. Roll over to 1, not 0.
			int newViewId = id + 1;
			if (newViewId > 0x00FFFFFF)
				newViewId = 1;
			if (SNEXT_GENERATED_ID.compareAndSet(id, newViewId)) {
				return id;
			}
		}
	}

	private TextView createInterval(String interval) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.seekbar_with_intervals_labels,
				null);
		TextView txtView = view
				.findViewById(R.id.textViewInterval);
		txtView.setId(generateNewViewId());
		txtView.setText(interval);
		return txtView;
	}

	private void alignTextViewToRightOfPreviousInterval(TextView interval,
			int previousTxtViewId) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Generated ids start at 1, so 0 marks the first label, which gets no rule and sits at the
		// row's left edge.
		if (previousTxtViewId > 0)
			params.addRule(RelativeLayout.RIGHT_OF, previousTxtViewId);
		interval.setLayoutParams(params);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		getSeekbar().setOnSeekBarChangeListener(listener);
	}

	private RelativeLayout getRelativeLayout() {
		if (relativeLayout == null) {
			// Cached after the first lookup, which must come after onFinishInflate has added the
			// layout.
			relativeLayout = findViewById(R.id.intervals);
		}
		return relativeLayout;
	}

	private SeekBar getSeekbar() {
		if (seekbar == null) {
			seekbar = findViewById(R.id.seekbarWith);
			// Styling is applied only on the first call, when the bar is looked up and cached; the
			// padding and thumb offset are in pixels.
			seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_progress));
			seekbar.setThumb(getResources().getDrawable(
					R.drawable.bg_seekbar_btn));
			seekbar.setPadding(15, 0, 15, 0);
			seekbar.setThumbOffset(10);
		}
		return seekbar;
	}
}
