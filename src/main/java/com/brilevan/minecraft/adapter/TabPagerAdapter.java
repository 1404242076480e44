/*
 * Builds one pager tab per Item given to setPages, titled by its "name" value or an empty string.
 * Position 0 becomes a PostListFragment and every later position a ProductListFragment, each built
 * from the Item at that position. a() reports the page count and c() returns null.
 */
package com.brilevan.minecraft.adapter;

import android.os.Parcelable;

import b.j.a.i;
import b.j.a.n;

import com.brilevan.minecraft.fragments.BaseListFragment;
import com.brilevan.minecraft.fragments.PostListFragment;
import com.brilevan.minecraft.fragments.ProductListFragment;
import lib.common.core.model.Item;

import java.util.ArrayList;

public class TabPagerAdapter extends n {

    ArrayList<Item> pages = new ArrayList<>();

    public TabPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public int a() {
        return pages.size();
    }

    @Override
    public CharSequence a(int position) {
        return pages.get(position).getString("name", "");
    }

    public void setPages(ArrayList<Item> objects) {
        this.pages.clear();
        this.pages.addAll(objects);
        b();
    }

    @Override
    public BaseListFragment c(int position) {

        // Only the first tab is a post list; every other tab is a product list.
        if (position == 0) {
            return new PostListFragment(pages.get(position));
        } else {
            return new ProductListFragment(pages.get(position));
        }
    }

    @Override
    public Parcelable c() {
        return null;
    }
}
