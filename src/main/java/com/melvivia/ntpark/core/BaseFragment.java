/*
 * Splits view setup in two: onCreateView hands inflation to inflaterView, and once the view
 * exists, initView receives that same view.
 */
package com.melvivia.ntpark.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 页面碎片基类: 子类提供布局, 视图创建后在 initView 中初始化.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflaterView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after super.onViewCreated. If inflaterView returns null, the framework
        // skips onViewCreated, so initView never runs.
        initView(view);
    }

    public abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    public abstract void initView(View view);
}
