/*
 * Supplies ListaEquipe with the parts of the services list and keeps the ServicosAdapter it
 * creates, so taps can read the tapped ServicosLV. A tap packs the service's fields and row
 * position into an intent and starts EditService for a result. When that result arrives with this
 * request code and RESULT_OK, carrega reloads the list.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.adapters.ServicosAdapter;
import com.startapp.belezaapp.domain.ServicosLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's service catalogue (menu "Serviços"). A row opens EditService, where the
 * service is edited or deleted; a RESULT_OK from it reloads the list.
 */
public class Servicos extends ListaEquipe<ServicosLV> implements RecyclerViewOnClickListenerHack {

    /**
     * The request code that onActivityResult matches to tell the edit screen's result apart from
     * others.
     */
    private static final int INTENT_EDITA_SERVICO = 1003;

    /**
     * Kept so onClickListener can read the tapped item without casting rv_lista's adapter.
     */
    private ServicosAdapter adapter;

    @Override
    protected int titulo() {
        return R.string.servicos;
    }

    @Override
    protected String metodo() {
        // The string carries a second query parameter, tipo=1, after the method name.
        return "buscaServicos&tipo=1";
    }

    @Override
    protected String chave() {
        return "servicos";
    }

    @Override
    protected ServicosLV item(JSONObject s) throws JSONException {
        // The commission comes as a number; the list and EditService show it with "%".
        String comissao = s.getString("Ser_Comissao");
        // For example, a commission of 10 becomes "10%", while an empty one stays empty instead of
        // becoming a lone "%"; the currency label gets a trailing space.
        return new ServicosLV(s.getString("Ser_Codigo"), s.getString("Ser_Descricao"), s.getString("Ser_Valor"),
                getString(R.string.txtDinheiro) + " ", s.getString("Ser_Intervalo_Padrao"),
                comissao.equals("") ? "" : comissao + "%", s.getString("Ser_Figura"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ServicosLV> lista) {
        adapter = new ServicosAdapter(this, this, lista);
        adapter.setRecyclerViewOnClickListenerHack(this);
        return adapter;
    }

    @Override
    public void onClickListener(View view, int position) {
        ServicosLV servico = adapter.getItem(position);

        Intent intent = new Intent(this, EditService.class);
        intent.putExtra("codigo", servico.getCodigo());
        intent.putExtra("descricao", servico.getDescricao());
        intent.putExtra("valor", servico.getValor());
        intent.putExtra("tempo", servico.getTempo());
        intent.putExtra("comissao", servico.getComissao());
        intent.putExtra("position", position);
        startActivityForResult(intent, INTENT_EDITA_SERVICO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, leaves the list as it is.
        if (requestCode == INTENT_EDITA_SERVICO && resultCode == Activity.RESULT_OK) {
            carrega();
        }
    }
}
