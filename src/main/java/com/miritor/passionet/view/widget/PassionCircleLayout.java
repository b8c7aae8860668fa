/*
 * A custom RelativeLayout that switches one slot between a static image, a text label and a
 * looping Lottie animation that follows the skin library. showCorner and showCircle each set the
 * visibility of all three views, and playCircle and showText build on them. The animating flag
 * records whether the loop should be running, so applySkin can start it again after reapplying the
 * skin.
 */
package com.miritor.passionet.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.skin.SkinLottieAnimationView;

import skin.support.widget.SkinCompatSupportable;

public class PassionCircleLayout extends RelativeLayout implements SkinCompatSupportable {

	private Context context;
	private TextView cornerText;
	private boolean animating = false;
	private SkinLottieAnimationView circleAnim;
	private ImageView cornerImage;

	public PassionCircleLayout(Context context) {
		super(context);
		initView(context);
	}

	public PassionCircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PassionCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public PassionCircleLayout(Context context, AttributeSet attrs, int defStyleAttr,
	                           int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Inflates into this layout itself, and every constructor calls this, so the three child views
	 * exist right after construction.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.passion_circle_switch, this);
		cornerText = (TextView) view.findViewById(R.id.text_topassion);
		circleAnim = (SkinLottieAnimationView) view.findViewById(R.id.anim_tocircle);
		cornerImage = (ImageView) view.findViewById(R.id.image_topassion);
	}

	@Override
	public void applySkin() {
		if (circleAnim != null) {
			circleAnim.applySkin();
			// Playback resumes only when animating is set, which means playCircle ran after the
			// last showCorner.
			if (animating) {
				circleAnim.playAnimation();
			}
		}
	}

	/**
	 * Also forces the text visible; showCircle and showCorner call it with an empty string and
	 * then hide the text again.
	 */
	public void setCornerText(String s) {
		cornerText.setText(s);
		cornerText.setVisibility(VISIBLE);
	}

	public void showCircle() {
		setCornerText("");
		cornerImage.setVisibility(GONE);
		cornerText.setVisibility(INVISIBLE);
		circleAnim.setVisibility(VISIBLE);
	}

	public void showCorner() {
		// Stops the animation and rewinds it to progress 0, so the next playCircle starts from the
		// beginning.
		animating = false;
		setCornerText("");
		cornerText.setVisibility(INVISIBLE);
		cornerImage.setVisibility(VISIBLE);
		circleAnim.cancelAnimation();
		circleAnim.setProgress(0);
		circleAnim.setVisibility(GONE);
	}

	public void playCircle() {
		animating = true;
		setCornerText("");
		showCircle();
		// Looping keeps the animation running until showCorner cancels it.
		circleAnim.loop(true);
		circleAnim.playAnimation();
	}

	/**
	 * 无动画的情形显示文字，什么都不显示时可以使用
	 */
	public void showText(String text) {
		// showCorner hides the text, so the text is set afterwards to make it visible again, next
		// to the corner image.
		showCorner();
		setCornerText(text);
	}

}
