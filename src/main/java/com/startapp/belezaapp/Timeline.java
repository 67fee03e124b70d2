/*
 * Shows the establishment's posts by filling the hooks of ListaConteudo: layout, title, icon,
 * empty-list text, the server method "buscaPostagens", a JSON-to-PostsItemLV builder and a
 * PostsAdapter. The floating button opens TimelineEditPost for a result. Only a successful save
 * calls carrega() again, so the list is fetched anew. Backing out of the editor leaves the list as
 * it was.
 */
package com.startapp.belezaapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.startapp.belezaapp.adapters.PostsAdapter;
import com.startapp.belezaapp.domain.PostsItemLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's timeline: its posts (PostsAdapter: share, edit or delete one's own, report
 * the others', open an image) and the button for a new post. A post written or edited in
 * TimelineEditPost reloads the list.
 */
public class Timeline extends ListaConteudo<PostsItemLV> {

    /**
     * Matched in onActivityResult. It differs from TimelineEditPost's image-picker code 1011, so
     * the two results cannot be confused.
     */
    public static final int NEWPOST_REQUEST = 1010;

    @Override
    protected int layout() {
        return R.layout.activity_timeline;
    }

    @Override
    protected int titulo() {
        return R.string.menuTimeline;
    }

    @Override
    protected FontAwesome.Icon icone() {
        return FontAwesome.Icon.faw_comments;
    }

    @Override
    protected int vazio() {
        return R.string.nenhuma_postagem;
    }

    @Override
    protected String metodo() {
        return "buscaPostagens";
    }

    @Override
    protected PostsItemLV item(JSONObject c) throws JSONException {
        // Every field, "Likes" included, is kept as the server's string. A missing key throws
        // JSONException.
        return new PostsItemLV(c.getString("Codigo"), c.getString("Nome"), c.getString("FotoUsuario"),
                c.getString("UsuCadastro"), c.getString("Data"), c.getString("Descricao"),
                c.getString("Imagem"), c.getString("Likes"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<PostsItemLV> lista) {
        return new PostsAdapter(this, context, lista);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatingActionButton fab = findViewById(R.id.fabNovoPost);
        // The intent carries no "poscodigo" extra, so the editor opens in new-post mode.
        fab.setOnClickListener(v -> startActivityForResult(new Intent(context, TimelineEditPost.class), NEWPOST_REQUEST));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back or up press returns RESULT_CANCELED, so only a save answered with RESULT_OK
        // reloads.
        if (requestCode == NEWPOST_REQUEST && resultCode == RESULT_OK) {
            carrega();
        }
    }
}
