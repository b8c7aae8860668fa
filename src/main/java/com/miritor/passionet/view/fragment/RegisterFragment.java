/*
 * Shows a page whose single button opens RegisterActivity, with no presenter behind it.
 */
package com.miritor.passionet.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.view.activity.RegisterActivity;

public class RegisterFragment extends BaseFragment {


    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so this page runs without a presenter.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other fragments, this one does not call super.onCreateView first; the view is
        // inflated without attaching it, leaving that to the fragment manager.
        View rootView = inflater.inflate(R.layout.register_layout, container, false);
        // The register page leads to the sign-up form.
        rootView.findViewById(R.id.btn_go_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        return rootView;
    }
}
