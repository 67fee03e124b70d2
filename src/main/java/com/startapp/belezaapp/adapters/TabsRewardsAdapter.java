/*
 * Two-page pager like the package tabs, but its titles come from string resources, so they follow
 * the device locale; page 0 builds TabRewardsPontos and page 1 TabRewardsItens, each given its
 * index under the "position" argument key.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.fragments.TabRewardsItens;
import com.startapp.belezaapp.fragments.TabRewardsPontos;

import java.util.ArrayList;
import java.util.List;

public class TabsRewardsAdapter extends FragmentStatePagerAdapter {

    private List<String> titulos = new ArrayList<String>();
    private Context mContext;

    public TabsRewardsAdapter(FragmentManager fm, Context contexto){
        super(fm);
        mContext=contexto;
        // The resource strings are read once here, so the context must be non-null at
        // construction, and the labels stay as first read for this adapter's lifetime even if the
        // locale later changes.
        titulos.add(mContext.getResources().getString(R.string.pontos));
        titulos.add(mContext.getResources().getString(R.string.menuComandaItens));
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position==0){fragment = new TabRewardsPontos();}
        if(position==1){fragment = new TabRewardsItens();}

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos.get(position);
    }
}
