/*
 * Fills ListaEquipe's hooks for the professionals list: the title, the service method, the key
 * returned by chave, the row parser, and a ProfissionaisAdapter over the parsed rows.
 */
package com.startapp.belezaapp;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.adapters.ProfissionaisAdapter;
import com.startapp.belezaapp.domain.ProfissionaisLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's professionals with e-mail and mobile (menu "Profissionais").
 */
public class Profissionais extends ListaEquipe<ProfissionaisLV> {

    @Override
    protected int titulo() {
        return R.string.profissionais;
    }

    @Override
    protected String metodo() {
        return "buscaProfissionais";
    }

    @Override
    protected String chave() {
        return "profissionais";
    }

    @Override
    protected ProfissionaisLV item(JSONObject c) throws JSONException {
        // Name, e-mail and mobile come from keys that must all be present, or getString throws
        // JSONException.
        return new ProfissionaisLV(c.getString("Pes_Nome"), c.getString("PAF_Email"), c.getString("PAF_Celular"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ProfissionaisLV> lista) {
        return new ProfissionaisAdapter(this, lista);
    }
}
