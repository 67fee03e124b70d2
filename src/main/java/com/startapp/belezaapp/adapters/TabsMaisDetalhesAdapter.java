/*
 * Backs a three-tab pager of details, services and professionals for one record identified by
 * codigo; each tab's fragment receives codigo and isContato as arguments.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.fragments.TabMaisDetalhes;
import com.startapp.belezaapp.fragments.TabMaisDetalhesProfissionais;
import com.startapp.belezaapp.fragments.TabMaisDetalhesServicos;

import java.util.ArrayList;
import java.util.List;

public class TabsMaisDetalhesAdapter extends FragmentStatePagerAdapter {

    private List<String> titulos = new ArrayList<>();
    private Context mContext;
    private String codigo;
    private Boolean isContato;

    /**
     * isContato must not be null, because putBoolean in getItem unboxes it and would throw a
     * NullPointerException.
     */
    public TabsMaisDetalhesAdapter(FragmentManager fm, Context mContext, String codigo, Boolean isContato) {
        super(fm);
        this.mContext = mContext;
        this.codigo = codigo;
        this.isContato = isContato;

        titulos.add(mContext.getString(R.string.detalhes));
        titulos.add(this.mContext.getString(R.string.servicos));
        titulos.add(this.mContext.getString(R.string.profissionais));
    }

    /**
     * Each call creates a new fragment for position 0, 1 or 2, the only positions that getCount's
     * three titles allow; FragmentStatePagerAdapter calls it again whenever a page is recreated.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;

        if (position == 0) {
            frag = new TabMaisDetalhes();
        } else {
            if (position == 1) {
                frag = new TabMaisDetalhesServicos();
            } else {
                if (position == 2) {
                    frag = new TabMaisDetalhesProfissionais();
                }
            }
        }

        // No position key is passed here; the fragment's class alone identifies the tab.
        Bundle args = new Bundle();
        args.putString("codigo", codigo);
        args.putBoolean("isContato", isContato);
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
