/*
 * Supplies a ViewPager with a single tab, titled with the credenciados string, whose page is a
 * TabCredenciados fragment that receives its position and pcacodigo in its arguments.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.fragments.TabCredenciados;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentStatePagerAdapter {
    private Fragment frag = null;
    private List<String> titulos = new ArrayList<>();
    private String pcacodigo;

    public TabsAdapter(FragmentManager fm, Context context) {
        super(fm);

        // With one title, getCount returns 1, so the pager only asks getItem for position 0.
        titulos.add(context.getString(R.string.credenciados));
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            frag = new TabCredenciados();
        }

        // The arguments are set before the fragment is returned, so the fragment can read them
        // when it is created.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("pcacodigo", pcacodigo);
        frag.setArguments(args);

        return frag;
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
