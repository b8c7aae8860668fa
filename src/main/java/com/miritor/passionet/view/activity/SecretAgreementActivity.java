/*
 * Shows one scrollable page of text. initData asks ProtocolPresenter to loadProtocol, and the text
 * that comes back through the NicknameView callback showNickname fills the content view. The title
 * bar's left icon closes the screen.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.ProtocolPresenter;
import com.miritor.passionet.mvp.view.NicknameView;

public class SecretAgreementActivity extends BaseActivity implements NicknameView {

    private TextView contentText;
    private TitleBarView titleBar;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_secret_agreement;
    }

    @Override
    protected void initView() {
        contentText = findViewById(R.id.tv_secret_agreement_content);
        // ScrollingMovementMethod lets this TextView scroll its own long text without a
        // surrounding ScrollView.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });


    }

    @Override
    protected void initData() {
        // Loading starts only if a presenter is attached. The resulting text arrives later through
        // showNickname.
        ifPresenterAttached(new PresenterRunnable<ProtocolPresenter>() {
            @Override
            public void run(ProtocolPresenter nickNamePresenter) {
                nickNamePresenter.loadProtocol();
            }
        });
    }

    @NonNull
    protected ProtocolPresenter buildPresenter() {
        return new ProtocolPresenter();
    }

    /**
     * No loading indicator is shown while the text is fetched.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showNickname(String nick) {
        contentText.setText(nick);
    }

}
