/*
 * Supplies a two-page FragmentStatePagerAdapter for a ViewPager: the titulos list fixes both the
 * page count and the tab labels, and getItem builds a new fragment for each requested page,
 * passing its index under the "position" argument key.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.fragments.TabMeusPacotes;
import com.startapp.belezaapp.fragments.TabPacotesDisponiveis;

import java.util.ArrayList;
import java.util.List;

public class TabsPacotesAdapter extends FragmentStatePagerAdapter {

    /**
     * Page titles in tab order; getCount reports this list's size, so each entry needs a matching
     * index branch in getItem.
     */
    private List<String> titulos = new ArrayList<String>();
    private Context mContext;

    public TabsPacotesAdapter(FragmentManager fm, Context contexto){
        super(fm);
        mContext=contexto;
        titulos.add("DISPONÍVEIS");
        titulos.add("MEUS PACOTES");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position==0){fragment = new TabPacotesDisponiveis();}
        if(position==1){fragment = new TabMeusPacotes();}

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
