/*
 * Gives ListaConteudo the title, icon, empty text, service method name, row parser and adapter for
 * the partnerships list. Taps come back from ParceriasAdapter, which also supplies the tapped
 * item, and open Anexo with the image URL and with the description as its name.
 */
package com.startapp.belezaapp;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.startapp.belezaapp.adapters.ParceriasAdapter;
import com.startapp.belezaapp.domain.ImagensDivulgacaoLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The partnerships offered to the establishment's staff (ParceriasAdapter): image and
 * description; one opens its image full screen in Anexo.
 */
public class Parcerias extends ListaConteudo<ImagensDivulgacaoLV> implements RecyclerViewOnClickListenerHack {

    @Override
    protected int titulo() {
        return R.string.menuParcerias;
    }

    @Override
    protected FontAwesome.Icon icone() {
        return FontAwesome.Icon.faw_handshake;
    }

    @Override
    protected int vazio() {
        return R.string.nenhuma_parceria;
    }

    @Override
    protected String metodo() {
        return "buscaParcerias";
    }

    @Override
    protected ImagensDivulgacaoLV item(JSONObject c) throws JSONException {
        // Both keys must exist in each row, or getString throws JSONException.
        return new ImagensDivulgacaoLV(c.getString("Imagem"), c.getString("Descricao"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<ImagensDivulgacaoLV> lista) {
        ParceriasAdapter adapter = new ParceriasAdapter(context, lista);
        // Registering this class is what makes onClickListener below receive the row taps.
        adapter.setRecyclerViewOnClickListenerHack(this);
        return adapter;
    }

    @Override
    public void onClickListener(View view, int position) {
        // This cast is valid because adapter() put a ParceriasAdapter on rv_lista.
        ImagensDivulgacaoLV parceria = ((ParceriasAdapter) rv_lista.getAdapter()).getItem(position);
        // Unlike the news list, there is no check for an empty image here; every tap starts Anexo.
        Intent intent = new Intent(context, Anexo.class);
        intent.putExtra("url", parceria.getImagem());
        intent.putExtra("nome", parceria.getDescricao());
        startActivity(intent);
    }
}
