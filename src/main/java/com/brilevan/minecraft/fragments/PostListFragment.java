/*
 * Shows one category's posts in a RecyclerView, fetching them page by page with FetchTask action
 * 1. The view is built once and then reused; building it sends the first request, and the scroll
 * listener asks for more when the end of the list is reached. loadItems and its callback share
 * page and canLoadMore from BaseListFragment, so only one request runs at a time and paging stops
 * after a short page or a failure.
 */
package com.brilevan.minecraft.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.minecraft.CategorySubActivity;
import com.brilevan.minecraft.MyApplication;
import com.brilevan.minecraft.R;
import com.brilevan.minecraft.adapter.AdMixAdapter;
import com.brilevan.minecraft.api.FetchTask;

import java.util.ArrayList;

import lib.common.core.task.TaskManager;
import lib.common.core.task.BaseTask;
import lib.common.core.model.Item;

public class PostListFragment extends BaseListFragment  {

    Item params;
    RecyclerView recyclerView;
    AdMixAdapter adapter;

    /**
     * item supplies "name", used for the adapter and tracking, and "cat_id", sent as the category
     * of each request.
     */
    @SuppressLint("ValidFragment")
    public PostListFragment(Item item){
        this.params = item;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view avoids a second adapter, scroll listener and first-page request
        // when the view is asked for again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new AdMixAdapter(d(), params.getString("name", ""));
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(d()));
        recyclerView.a(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = PostListFragment.this.recyclerView.getLayoutManager().e();
                int totalItemCount = PostListFragment.this.recyclerView.getLayoutManager().j();
                int pastVisibleItems = ((LinearLayoutManager)PostListFragment.this.recyclerView.getLayoutManager()).G();
                // load the next page once the end of a full page is reached
                if ( (visibleItemCount + pastVisibleItems) >= totalItemCount
                        && totalItemCount >= PostListFragment.this.perPage) {
                    // Example with perPage 30: 10 visible plus 20 past gives 30 >= 30, so this
                    // runs; it repeats on every scroll event there, but canLoadMore turns repeats
                    // away while a request runs.
                    PostListFragment.this.loadItems();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadItems();
        // The cast throws ClassCastException unless d() returns a CategorySubActivity.
        MyApplication.getInstance().trackEvent("Screen", ((CategorySubActivity)d()).getCategoryName(), params.getString("name", ""));
        return rootView;
    }

    public void loadItems() {
        if(!canLoadMore) return;
        canLoadMore = false;
        BaseTask task = new FetchTask(new TaskManager() {
            @Override
            public void onSuccess(int action, Object data, String msg) {
                super.onSuccess(action, data, msg);
                hideProgress();
                ArrayList items = (ArrayList)data;
                // Page 0 replaces the adapter contents; any other page appends to them.
                if(page == 0){
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                if(adapter.a() == 0)
                    showEmptyView();
                else
                    hideEmptyView();
                // A reply of 30 items moves page from 1 to 2 and allows another load; a reply of
                // 12 leaves canLoadMore false for good.
                if(items.size() == perPage){
                    page ++;
                    canLoadMore = true;
                }
            }

            @Override
            public void onFail(int action, String msg) {
                // canLoadMore stays false, so neither scrolling nor a later call fetches again.
                super.onFail(action, msg);
                Toast.makeText(PostListFragment.this.d(), msg, Toast.LENGTH_LONG).show();
                hideProgress();
            }
        }, 1, d());
        // This local shadows the params field; the category id is copied under the key "cat".
        Item params = new Item();
        params.putString("cat",this.params.getString("cat_id", ""));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        task.addParam("parram", params);
        task.start();
        showProgress();
    }

}
