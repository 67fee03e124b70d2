/*
 * Backs a two-tab pager for adding an item to a comanda, with a product tab and a service tab that
 * are both told which comanda through comCodigo.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.fragments.TabNovoItemProduto;
import com.startapp.belezaapp.fragments.TabNovoItemServico;

import java.util.ArrayList;
import java.util.List;

public class TabsNovoItemComandaAdapter extends FragmentStatePagerAdapter {

    private List<String> titulos = new ArrayList<>();
    private Context mContext;
    private String comCodigo;

    public TabsNovoItemComandaAdapter(FragmentManager fm, Context mContext, String comCodigo) {
        super(fm);
        this.mContext = mContext;
        this.comCodigo = comCodigo;

        // Title order sets tab order: index 0 is the product tab and index 1 the service tab,
        // matching getItem.
        titulos.add(mContext.getResources().getString(R.string.txtProduto));
        titulos.add(mContext.getResources().getString(R.string.txtServico));
    }

    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;

        if (position == 0) {
            frag = new TabNovoItemProduto();
        } else {
            if (position == 1) {
                frag = new TabNovoItemServico();
            }
        }


        // Each new fragment receives its position and the comCodigo passed to the constructor.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("comCodigo", comCodigo);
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
