/*
 * Makes a Switch whose thumb and track drawables are fixed and follow skin changes. Every
 * constructor and applySkin call initThumbAndTrack, so these drawables replace any thumb or track
 * set from XML. The track is looked up through SkinCompatResources so the current skin supplies
 * it, while the thumb comes straight from app resources.
 */
package com.miritor.passionet.commonsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.miritor.passionet.commonsdk.AppResources;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 自定义Switch的按钮和背景样式，并实现换肤{@link SkinCompatSupportable}
 *
 */
public class SwitchView extends Switch implements SkinCompatSupportable {
	public SwitchView(Context context) {
		super(context);
		initThumbAndTrack();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThumbAndTrack();
	}

	public SwitchView(Context context, AttributeSet attrs, int defAttr) {
		super(context, attrs, defAttr);
		initThumbAndTrack();
	}

	private void initThumbAndTrack() {
		setThumbResource(AppResources.Drawables.switch_thumb);
		setTrackDrawable(SkinCompatResources.getInstance().getDrawable(AppResources.Drawables.switch_track_selector));
	}

	/**
	 *  皮肤切换时调用，重新设置属性
	 */
	@Override
	public void applySkin() {
		// Reloads the track from the newly active skin.
		initThumbAndTrack();
	}
}
