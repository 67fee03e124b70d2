/*
 * Configures TabListaComissao for plain commission items. It names the server method, the
 * empty-state icon and texts, and the adapter, and turns each answer row into a ComissoesItemLV.
 * The base class does the fetching, the error and empty handling, and the display.
 */
package com.startapp.belezaapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.adapters.ComissoesAdapter;
import com.startapp.belezaapp.domain.ComissoesItemLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Comissões" of Commission: the professional's commission items of the period, as the server
 * computes them.
 */
public class TabComissao extends TabListaComissao<ComissoesItemLV> {

    @Override
    protected String metodo() {
        return "buscaComissoes";
    }

    @Override
    protected IIcon icone() {
        return GoogleMaterial.Icon.gmd_attach_money;
    }

    @Override
    protected ComissoesItemLV item(JSONObject c) throws JSONException {
        // getString throws JSONException when a key is missing; the base class then clears the
        // whole list and shows this tab's empty state. Numeric values in the answer come back as
        // their text.
        return new ComissoesItemLV(c.getString("Data"), c.getString("Descricao"), c.getString("Cliente"),
                c.getString("Comissao"), c.getString("Porcentagem"), c.getString("Valor"));
    }

    @Override
    protected int semItens() {
        return R.string.nenhuma_comissao;
    }

    @Override
    protected int semItensMsg() {
        return R.string.nenhuma_comissao_msg;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ComissoesItemLV> itens) {
        // Called after each successful load with the base class's own list, which is later cleared
        // and refilled, so the adapter shares that list rather than a copy.
        return new ComissoesAdapter(getContext(), itens);
    }
}
