/*
 * Supplies a ViewPager with three tabs (Comissões, Vales and Comandas), each a new fragment that
 * receives the same date range and professional code in its arguments.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.fragments.TabComissao;
import com.startapp.belezaapp.fragments.TabComissaoComanda;
import com.startapp.belezaapp.fragments.TabVales;

import java.util.ArrayList;
import java.util.List;

public class TabsCommissionsAdapter extends FragmentStatePagerAdapter {
    /**
     * The titles fix the tab count and order, and the position checks in getItem follow the same
     * order, so adding a tab means changing both.
     */
    private List<String> titulos = new ArrayList<>();
    private String pcacodigo;
    private String dataFim;
    private String dataIni;
    private Context mContext;
    private String profCodigo;

    public TabsCommissionsAdapter(FragmentManager fm, Context mContext, String dataIni, String dataFim, String profCodigo) {
        super(fm);
        this.mContext = mContext;
        this.dataIni = dataIni;
        this.dataFim = dataFim;
        this.profCodigo = profCodigo;

        titulos.add("Comissões");
        titulos.add("Vales");
        titulos.add("Comandas");
    }

    /**
     * FragmentStatePagerAdapter calls this whenever a page must be created, so each call builds a
     * new fragment; positions run from 0 to getCount() - 1, that is, 0 to 2.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;

        if (position == 0) {
            frag = new TabComissao();
            Log.e("Change Tab", titulos.get(position));
        } else {
            if (position == 1) {
                frag = new TabVales();
                Log.e("Change Tab", titulos.get(position));
            } else {
                if (position == 2) {
                    frag = new TabComissaoComanda();
                    Log.e("Change Tab", titulos.get(position));
                }
            }
        }


        // The fragments read these keys, the dates under lowercase dataini and datafim rather than
        // the field names; position tells each fragment which tab it is.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("dataini", dataIni);
        args.putString("datafim", dataFim);
        args.putString("profCodigo", profCodigo);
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
