/*
 * Configures TabListaComissao for commissions grouped by comanda. It names the server method, the
 * receipt icon, the empty-state texts and the adapter, and reads each answer row into a
 * ComissaoComandaItemLV.
 */
package com.startapp.belezaapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.adapters.ComissaoComandaAdapter;
import com.startapp.belezaapp.domain.ComissaoComandaItemLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab "Comandas" of Commission: the comandas closed in the period where the professional earned
 * commission, with the commission of each.
 */
public class TabComissaoComanda extends TabListaComissao<ComissaoComandaItemLV> {

    @Override
    protected String metodo() {
        return "buscaComissoesComanda";
    }

    @Override
    protected IIcon icone() {
        return GoogleMaterial.Icon.gmd_receipt;
    }

    @Override
    protected ComissaoComandaItemLV item(JSONObject c) throws JSONException {
        // Only Data, Descricao and Valor are read and other keys in the row are ignored; if any of
        // the three is missing, the JSONException empties the list in the base class.
        return new ComissaoComandaItemLV(c.getString("Data"), c.getString("Descricao"), c.getString("Valor"));
    }

    @Override
    protected int semItens() {
        return R.string.nenhuma_comanda_comissao;
    }

    @Override
    protected int semItensMsg() {
        return R.string.nenhuma_comanda_comissao_msg;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ComissaoComandaItemLV> itens) {
        // Receives the base class's live list, not a copy; a new adapter is created every time a
        // load succeeds.
        return new ComissaoComandaAdapter(getContext(), itens);
    }
}
