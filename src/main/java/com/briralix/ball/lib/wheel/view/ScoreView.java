/*
 * A two-wheel score picker that shows the chosen pair as "left : right" and hands it to a
 * registered callback when either of its two buttons is pressed. init inflates the layout and
 * wires the buttons. initScore(int, int, Activity) must then be called to store the starting
 * scores, size the text from the screen height and set up both wheels. Each wheel's change
 * listener writes its own side of the score and refreshes the label, so the buttons report the
 * values last written by the wheels or by initScore.
 */
package com.briralix.ball.lib.wheel.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.lib.wheel.NumericWheelAdapter;
import com.briralix.ball.lib.wheel.OnWheelChangedListener;
import com.briralix.ball.lib.wheel.ScreenInfo;

public class ScoreView extends LinearLayout {

	private Button btn_confirm;

	private Button btn_cancel;

	private TextView textview_score;

	/**
	 * Bounds of the range handed to each wheel's adapter. START_NUMBER is also subtracted from a
	 * score to get its item index, so score 7 selects item 7.
	 */
	private static int START_NUMBER = 0;
	private static int END_NUMBER = 99;
	private WheelView wv_number_right;
	private WheelView wv_number_left;
	/**
	 * Current scores, set by initScore and overwritten by the wheel listeners; these are what both
	 * buttons pass to the callback.
	 */
	private int scoreleft;
	private int scoreright;
	/**
	 * Screen height from ScreenInfo, read in initScore before the wheels are set up because it
	 * decides their text size.
	 */
	public int screenheight;
	private OnWheelChangeListener mListener;

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScoreView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from both constructors; findViewById only finds these views after the inflate call has
	 * added the layout to this view.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wheel_score, this);
		wv_number_left = (WheelView) findViewById(R.id.wheel_score_left);
		wv_number_right = (WheelView) findViewById(R.id.wheel_score_right);
		btn_cancel = (Button) findViewById(R.id.wheel_score_cancel);
		btn_confirm = (Button) findViewById(R.id.wheel_score_confirm);
		textview_score = (TextView) findViewById(R.id.wheel_score);
		// Confirm reports the current scores with isok true, and cancel reports the same scores
		// with false. Without a registered listener both presses do nothing.
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onScoreChangeListener(scoreleft, scoreright, true);
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onScoreChangeListener(scoreleft, scoreright, false);
				}
			}
		});
	}

	public void setOnScoreChangeListener(OnWheelChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * The height must be read before the private initScore runs, since that method computes the
	 * wheels' text size from screenheight. The label is written here because the wheel listeners
	 * only update it on a change.
	 */
	public void initScore(int scoreleft, int scoreright, Activity activity) {
		this.scoreleft = scoreleft;
		this.scoreright = scoreright;
		ScreenInfo screenInfo = new ScreenInfo(activity);
		screenheight = screenInfo.getHeight();
		textview_score.setText(this.scoreleft + " : " + this.scoreright);
		initScore(scoreleft, scoreright);
	}

	/**
	 * setCurrentItem turns a score into an item index by subtracting START_NUMBER.
	 */
	private void initScore(final int scoreleft, final int scoreright) {
		// left score
		wv_number_left.setAdapter(new NumericWheelAdapter(START_NUMBER, END_NUMBER));
		wv_number_left.setCyclic(true);
		wv_number_left.setLabel("");
		wv_number_left.setCurrentItem(scoreleft - START_NUMBER);
		// right score
		wv_number_right.setAdapter(new NumericWheelAdapter(START_NUMBER, END_NUMBER));
		wv_number_right.setCyclic(true);
		wv_number_right.setLabel("");
		wv_number_right.setCurrentItem(scoreright - START_NUMBER);

		// listener
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is stored as the score unchanged; with START_NUMBER at 0 the item index
				// and the score coincide.
				ScoreView.this.scoreleft = (newValue);
				textview_score.setText(ScoreView.this.scoreleft + " : " + ScoreView.this.scoreright);
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ScoreView.this.scoreright = (newValue);
				textview_score.setText(ScoreView.this.scoreleft + " : " + ScoreView.this.scoreright);
			}
		};
		wv_number_left.addChangingListener(wheelListener_year);
		wv_number_right.addChangingListener(wheelListener_month);
		// text size scaled to screen height
		int currsize = screenheight / 100 * 4;
		wv_number_right.TEXT_SIZE = currsize;
		wv_number_left.TEXT_SIZE = currsize;
	}

	/**
	 * Callback for the buttons: isok is true for confirm and false for cancel, and both scores are
	 * the values held when the button was pressed.
	 */
	public interface OnWheelChangeListener {
		void onScoreChangeListener(int scoreleft, int scoreright, boolean isok);
	}
}
