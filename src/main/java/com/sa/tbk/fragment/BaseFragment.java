/*
 * Base for tab fragments: onCreateView has the subclass create mRootView, binds views into it,
 * then calls initViews and initData in that order.
 */
package com.sa.tbk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sa.tbk.R;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    @BindView(R.id.title)
    TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must assign mRootView, which the binding below reads; the layout must also contain
        // R.id.title, as that binding is not optional.
        initRootView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, mRootView);
        initViews(inflater);
        // true on a fresh creation, false when the fragment is restored from saved state.
        initData(savedInstanceState == null);
        return mRootView;
    }

    protected abstract void initRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initViews(LayoutInflater inflater);

    protected abstract void initData(boolean isSavedNull);
}
