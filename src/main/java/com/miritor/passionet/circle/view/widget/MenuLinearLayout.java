/*
 * Builds a bottom menu bar with four selectable tabs, numbered 1 to 4, and an add button. Each tab
 * pairs a static layout with a Lottie animation view. Selecting a tab hides its layout, shows its
 * animation and plays it once; resetMenuState first returns every tab to its static form, so only
 * one tab looks selected. currentMenu records the choice so applySkin can re-skin and replay the
 * right animation. Taps on the selected tab land on its animation view and raise the separate
 * *AnimClicked callbacks.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.skin.SkinLottieAnimationView;

import skin.support.widget.SkinCompatSupportable;

public class MenuLinearLayout extends LinearLayout implements View.OnClickListener , SkinCompatSupportable {
    private LinearLayout circleLayout,tieLayout,dingLayout,meLayout;
    private RelativeLayout addLayout;
    private SkinLottieAnimationView circleAnim,tieAnim,dingAnim,meAnim;
    private View fabDot,meDot;
    private Context context;
    /**
     * 1 = circle, 2 = tie, 3 = ding, 4 = me. setCurrentMenu only stores the value; the bar does
     * not change until applySkin or a select method runs.
     */
    private int currentMenu = 1;

    public void setCurrentMenu(int currentMenu) {
        this.currentMenu = currentMenu;
    }

    public MenuLinearLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initViews(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs,defStyleAttr,defStyleRes);
    }
    public MenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    private void initViews(Context context){
        this.context = context;
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.circle_frament_menu,this);
        circleLayout = (LinearLayout)view.findViewById(CircleResources.Id.lineCircle);
        tieLayout = (LinearLayout)view.findViewById(CircleResources.Id.lineTie);
        addLayout = (RelativeLayout)view.findViewById(CircleResources.Id.lineAdd);
        dingLayout = (LinearLayout)view.findViewById(CircleResources.Id.lineDing);
        fabDot = view.findViewById(CircleResources.Id.fab_circle_dot);
        meDot = view.findViewById(CircleResources.Id.circle_me_dot);
        meLayout = (LinearLayout)view.findViewById(CircleResources.Id.lineMe);

        circleAnim = (SkinLottieAnimationView)view.findViewById(CircleResources.Id.mAnimaCircle);
        tieAnim = (SkinLottieAnimationView)view.findViewById(CircleResources.Id.mAnimaTie);
        dingAnim = (SkinLottieAnimationView)view.findViewById(CircleResources.Id.mAnimaDing);
        meAnim = (SkinLottieAnimationView)view.findViewById(CircleResources.Id.mAnimaMe);


        // Only the static layouts of unselected tabs and the animation view of the selected tab
        // are visible, so each tap reaches exactly one of these listeners.
        circleLayout.setOnClickListener(this);
        tieLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        dingLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);

        // Animation views are visible only for the selected tab, so their clicks mean a repeat tap
        // on the current tab.
        circleAnim.setOnClickListener(this);
        tieAnim.setOnClickListener(this);
        dingAnim.setOnClickListener(this);
        meAnim.setOnClickListener(this);

    }

    OnMenuChangeListener menuListener;
    public void setOnChangeMenuListener(OnMenuChangeListener listener){
        this.menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Static-layout ids switch the selection and notify *Selected. Animation-view ids only set
        // currentMenu and notify *AnimClicked, without resetting or replaying anything.
        int id = v.getId();
        if(id == CircleResources.Id.lineCircle  ){
            currentMenu = 1;
            resetMenuState();
            circleLayout.setVisibility(View.GONE);
            circleAnim.setVisibility(VISIBLE);
            circleAnim.loop(false);
            circleAnim.playAnimation();
            if(menuListener != null){
                menuListener.onCircleSelected();
            }
        }else if(id == CircleResources.Id.lineTie){
            currentMenu = 2;
            resetMenuState();
            tieLayout.setVisibility(View.GONE);
            tieAnim.setVisibility(VISIBLE);
            tieAnim.loop(false);
            tieAnim.playAnimation();
            if(menuListener != null){
                menuListener.onTieSelected();
            }
        }else if (id == CircleResources.Id.lineAdd){
            // The add button leaves currentMenu and the tab visuals unchanged.
            if(menuListener != null){
                menuListener.onAddClicked();
            }
        }else if(id== CircleResources.Id.lineDing){
            currentMenu = 3;
            resetMenuState();
            dingLayout.setVisibility(View.GONE);
            dingAnim.setVisibility(VISIBLE);
            dingAnim.loop(false);
            dingAnim.playAnimation();
            if(menuListener != null){
                menuListener.onDingSelected();
            }
        }else if (id == CircleResources.Id.lineMe){
            currentMenu = 4;
            resetMenuState();
            meLayout.setVisibility(View.GONE);
            meAnim.setVisibility(VISIBLE);
            meAnim.loop(false);
            meAnim.playAnimation();
            if(menuListener != null){
                menuListener.onMeSelected();
            }
        }else if(id == CircleResources.Id.mAnimaCircle){
            // The tab is already selected here, so its visuals are left as they are.
            currentMenu = 1;
            if (menuListener != null) {
                menuListener.onCircleAnimClicked();
            }

        }else if(id == CircleResources.Id.mAnimaTie){
            currentMenu = 2;
            if (menuListener != null) {
                menuListener.onTieAnimClicked();
            }
        }else if(id == CircleResources.Id.mAnimaDing){
            currentMenu = 3;
            if (menuListener != null) {
                menuListener.onDingAnimClicked();
            }
        }else if(id == CircleResources.Id.mAnimaMe){
            currentMenu = 4;
            if (menuListener != null) {
                menuListener.onMeAnimClicked();
            }
        }
    }

    /**
     * Toggles only the dot on the add button.
     */
    public void setRedDot(boolean isVisible){
        if(isVisible){
            fabDot.setVisibility(View.VISIBLE);
        }else{
            fabDot.setVisibility(View.GONE);
        }
    }
    @Override
    public void applySkin() {
        // Skips all work until the four animation views exist.
        if(circleAnim != null && tieAnim != null && dingAnim != null && meAnim != null){
             // Resetting first cancels any running animation, so the re-skinned animation replays
             // from a clean state.
             resetMenuState();
                 circleAnim.applySkin();
                 tieAnim.applySkin();
                 dingAnim.applySkin();
                 meAnim.applySkin();

                 // Replays the stored selection. For example, currentMenu 3 shows and plays the
                 // ding animation. Any value outside 1 to 4 leaves every tab unselected.
                 if(currentMenu ==1 ){
                     circleLayout.setVisibility(View.GONE);
                     circleAnim.setVisibility(VISIBLE);
                     circleAnim.loop(false);
                     circleAnim.playAnimation();
                 }else if (currentMenu == 2){
                     tieLayout.setVisibility(View.GONE);
                     tieAnim.setVisibility(VISIBLE);
                     tieAnim.loop(false);
                     tieAnim.playAnimation();
                 }else if (currentMenu==3){
                     dingLayout.setVisibility(View.GONE);
                     dingAnim.setVisibility(VISIBLE);
                     dingAnim.loop(false);
                     dingAnim.playAnimation();
                 }else if(currentMenu ==4){
                     meLayout.setVisibility(View.GONE);
                     meAnim.setVisibility(VISIBLE);
                     meAnim.loop(false);
                     meAnim.playAnimation();
                 }
        }
    }
    /**
     * Must run before one tab is switched to its animation. Otherwise an earlier selection would
     * stay visible alongside the new one.
     */
    private void resetMenuState(){
        circleLayout.setVisibility(View.VISIBLE);
        circleAnim.setVisibility(View.GONE);
        circleAnim.cancelAnimation();
        tieLayout.setVisibility(View.VISIBLE);
        tieAnim.setVisibility(View.GONE);
        tieAnim.cancelAnimation();
        dingLayout.setVisibility(View.VISIBLE);
        dingAnim.setVisibility(View.GONE);
        dingAnim.cancelAnimation();
        meLayout.setVisibility(View.VISIBLE);
        meAnim.setVisibility(View.GONE);
        meAnim.cancelAnimation();
    }

    /**
     * Unlike selectTie, this does not call the listener.
     */
    public  void selectCircle(){
        resetMenuState();
        currentMenu = 1;
        circleLayout.setVisibility(View.GONE);
        circleAnim.setVisibility(VISIBLE);
        circleAnim.applySkin();
        circleAnim.loop(false);
        circleAnim.playAnimation();
    }

    /**
     * Selects the tie tab from code, with the same effect as tapping it, including the
     * onTieSelected callback.
     */
    public void selectTie(){
        resetMenuState();
        currentMenu = 2;
        tieLayout.setVisibility(View.GONE);
        tieAnim.setVisibility(VISIBLE);
        tieAnim.applySkin();
        tieAnim.loop(false);
        tieAnim.playAnimation();

        if(menuListener != null){
            menuListener.onTieSelected();
        }
    }

    /**
     * Callbacks for menu taps. A *Selected method fires when an unselected tab is tapped, and an
     * *AnimClicked method fires when the selected tab is tapped again.
     */
    public interface OnMenuChangeListener {
        void onCircleSelected();
        void onTieSelected();
        void onAddClicked();
        void onDingSelected();
        void onMeSelected();
        void onCircleAnimClicked();
        void onTieAnimClicked();
        void onDingAnimClicked();
        void onMeAnimClicked();
    }
}
