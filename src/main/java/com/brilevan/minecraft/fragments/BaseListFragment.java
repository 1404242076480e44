/*
 * Base for paged list screens: holds the paging counters its subclasses share and null-safe
 * helpers that toggle the progress bar and empty view found in rootView. Task results, whether
 * success or failure, hide the progress bar after a delay.
 */
package com.brilevan.minecraft.fragments;

import android.os.Bundle;
import android.view.View;

import com.brilevan.minecraft.R;
import com.brilevan.minecraft.api.TaskListener;

import common.core.base.ui.BaseFragment;

public class BaseListFragment extends BaseFragment implements TaskListener {
    protected View rootView, progressBar, emptyView;
    int page = 1;
    /**
     * Page size sent with each request; a reply of exactly this many items means another page may
     * follow.
     */
    int perPage = 30;
    /**
     * Cleared while a request runs and set again only after a full page, so a short page or a
     * failure ends loading.
     */
    Boolean canLoadMore = true;

    @Override
    public void onTaskSuccess(int action, Object data, String msg) {
        super.onTaskSuccess(action, data, msg);
        hideProgress();
    }

    @Override
    public void onTaskFail(int action, String msg) {
        super.onTaskFail(action, msg);
        hideProgress();

    }

    @Override
    public void Q() {
        super.Q();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Subclasses set rootView when inflating. Without it no progress bar or empty view is
        // found, and the show/hide helpers do nothing.
        if (rootView == null) return;
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    public void hideEmptyView() {
        if(emptyView == null) return;
        emptyView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if(progressBar == null) return;
        // The bar is hidden 1000 ms later even if showProgress ran in between.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 1000);

    }

    public void showEmptyView() {
        if(emptyView == null) return;
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if(progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
    }
}
