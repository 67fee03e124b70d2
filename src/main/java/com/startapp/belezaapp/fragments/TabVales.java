/*
 * Supplies the advances tab of the commission screen by filling in the hooks of TabListaComissao:
 * the service method buscaVales, the icon, the empty-state strings, the mapping from one JSON item
 * to a ValeItemLV, and the adapter.
 */
package com.startapp.belezaapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.adapters.ValeAdapter;
import com.startapp.belezaapp.domain.ValeItemLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Vales" of Commission: the advances paid to the professional in the period.
 */
public class TabVales extends TabListaComissao<ValeItemLV> {

    @Override
    protected String metodo() {
        return "buscaVales";
    }

    @Override
    protected IIcon icone() {
        return GoogleMaterial.Icon.gmd_account_balance_wallet;
    }

    @Override
    protected ValeItemLV item(JSONObject c) throws JSONException {
        // Data, Descricao and Valor are all required. A missing key throws JSONException out to
        // the calling code in TabListaComissao.
        return new ValeItemLV(c.getString("Data"), c.getString("Descricao"), c.getString("Valor"));
    }

    @Override
    protected int semItens() {
        return R.string.nenhum_vale;
    }

    @Override
    protected int semItensMsg() {
        return R.string.nenhum_vale_msg;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ValeItemLV> itens) {
        return new ValeAdapter(getContext(), itens);
    }
}
