/*
 * Supplies the pieces ListaConteudo needs for the news list: the title and empty-list strings, the
 * icon, the name sent as the service method, the parsing of each JSON row into a NoticiasItemLV,
 * and the adapter. The adapter reports taps back to this class. This class then reads the tapped
 * item from that same adapter and starts Anexo with the item's image URL and title.
 */
package com.startapp.belezaapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.startapp.belezaapp.adapters.NoticiasAdapter;
import com.startapp.belezaapp.domain.NoticiasItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerTransition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's news (NoticiasAdapter): the unread ones in bold; reading the list marks
 * them read on the server. A news item with an image opens it full screen in Anexo.
 */
public class Noticias extends ListaConteudo<NoticiasItemLV> implements RecyclerViewOnClickListenerTransition {

    @Override
    protected int titulo() {
        return R.string.menuNoticias;
    }

    @Override
    protected FontAwesome.Icon icone() {
        return FontAwesome.Icon.faw_newspaper;
    }

    @Override
    protected int vazio() {
        return R.string.nenhuma_noticia;
    }

    @Override
    protected String metodo() {
        return "buscaNoticias";
    }

    @Override
    protected NoticiasItemLV item(JSONObject c) throws JSONException {
        // Each of these keys must be present in the row, because getString throws JSONException
        // otherwise; Lida is read as text like the rest.
        return new NoticiasItemLV(c.getString("Imagem"), c.getString("Titulo"),
                c.getString("Descricao"), c.getString("Lida"), c.getString("Data"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<NoticiasItemLV> lista) {
        NoticiasAdapter adapter = new NoticiasAdapter(context, lista);
        adapter.setRecyclerViewOnClickListenerTransition(this);
        return adapter;
    }

    @Override
    public void onClickListener(View view, int position, ImageView img) {
        // The cast holds because adapter() is what puts a NoticiasAdapter on rv_lista.
        NoticiasItemLV noticia = ((NoticiasAdapter) rv_lista.getAdapter()).getItem(position);
        // A tap on an item whose image string is empty does nothing.
        if (!noticia.getImagem().equals("")) {
            Intent intent = new Intent(context, Anexo.class);
            intent.putExtra("url", noticia.getImagem());
            intent.putExtra("nome", noticia.getTitulo());
            startActivity(intent);
        }
    }
}
