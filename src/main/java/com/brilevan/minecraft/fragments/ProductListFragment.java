/*
 * Shows one category's products in a RecyclerView through ItemAdapter, requesting them page by
 * page with FetchTask action 1. The view is built once and kept; building it sends the first
 * request, and the scroll listener requests the next page at the end of the list. loadItems shares
 * page and canLoadMore from BaseListFragment with its callback, which allows one request at a time
 * and stops paging after a short page or a failure.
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
import com.brilevan.minecraft.adapter.ItemAdapter;
import com.brilevan.minecraft.api.FetchTask;

import java.util.ArrayList;

import lib.common.core.task.TaskManager;
import lib.common.core.task.BaseTask;
import lib.common.core.model.Item;

public class ProductListFragment extends BaseListFragment  {

    Item params;
    RecyclerView recyclerView;
    ItemAdapter adapter;

    /**
     * item supplies "name" for the adapter and the tracking event, and "cat_id" for the request's
     * category.
     */
    @SuppressLint("ValidFragment")
    public ProductListFragment(Item item){
        this.params = item;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the kept view means no new adapter, no extra scroll listener and no repeated
        // first-page request.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new ItemAdapter(d(), params.getString("name", ""));
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(d()));
        recyclerView.a(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = ProductListFragment.this.recyclerView.getLayoutManager().e();
                int totalItemCount = ProductListFragment.this.recyclerView.getLayoutManager().j();
                int pastVisibleItems = ((LinearLayoutManager)ProductListFragment.this.recyclerView.getLayoutManager()).G();
                // load the next page once the end of a full page is reached
                if ( (visibleItemCount + pastVisibleItems) >= totalItemCount 
                && totalItemCount >= ProductListFragment.this.perPage) {
                    // Example with perPage 30: 5 visible plus 25 past reaches a total of 30 and
                    // calls loadItems; repeated scroll events at the end are refused while
                    // canLoadMore is false.
                    ProductListFragment.this.loadItems();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadItems();
        // Throws ClassCastException unless d() returns a CategorySubActivity.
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
                // Page 0 replaces what the adapter holds; any other page adds to the end.
                if(page == 0){
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                if(adapter.a() == 0)
                    showEmptyView();
                else
                    hideEmptyView();
                // Exactly 30 items advance page, for example from 2 to 3, and reopen loading;
                // fewer items keep loading closed.
                if(items.size() == perPage){
                    page ++;
                    canLoadMore = true;
                }
            }

            @Override
            public void onFail(int action, String msg) {
                // canLoadMore is not reset here, so no further page is requested after a failure.
                super.onFail(action, msg);
                Toast.makeText(ProductListFragment.this.d(), msg, Toast.LENGTH_LONG).show();
                hideProgress();
            }
        }, 1, d());
        // This local shadows the params field; "cat" carries the "cat_id" value from the field.
        Item params = new Item();
        params.putString("cat",this.params.getString("cat_id", ""));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        task.addParam("parram", params);
        task.start();
        showProgress();
    }

}
