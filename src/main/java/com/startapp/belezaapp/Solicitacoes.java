/*
 * Lists the establishment's membership requests by filling the hooks of ListaEquipe: a toolbar
 * title, the server method "buscaSolicitacoes", a builder that turns each JSON object into a
 * SolicitacoesLV, and a SolicitacoesAdapter over the built list.
 */
package com.startapp.belezaapp;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.adapters.SolicitacoesAdapter;
import com.startapp.belezaapp.domain.SolicitacoesLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clients' requests to join the establishment: approved, rejected or pending (menu
 * "Solicitações").
 */
public class Solicitacoes extends ListaEquipe<SolicitacoesLV> {

    @Override
    protected int titulo() {
        return R.string.titulo_solicitacoes;
    }

    @Override
    protected String metodo() {
        return "buscaSolicitacoes";
    }

    @Override
    protected SolicitacoesLV item(JSONObject c) throws JSONException {
        // All six keys are read with getString, so a row missing any of them throws JSONException,
        // which item() declares. The approval state "Sol_Aprovado" stays the server's string.
        return new SolicitacoesLV(c.getString("Sol_Nome"), c.getString("Sol_Celular"), c.getString("Sol_Data"),
                c.getString("Sol_Email"), c.getString("Sol_Imagem"), c.getString("Sol_Aprovado"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<SolicitacoesLV> lista) {
        return new SolicitacoesAdapter(this, lista);
    }
}
