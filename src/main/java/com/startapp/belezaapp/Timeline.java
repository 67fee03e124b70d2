package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.adapters.PostsAdapter;
import com.startapp.belezaapp.domain.PostsItemLV;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The establishment's timeline: its posts (PostsAdapter: share, edit or delete one's own, report
 * the others', open an image) and the button for a new post. A post written or edited in
 * TimelineEditPost reloads the list.
 */
public class Timeline extends AppCompatActivity {

    public static final int NEWPOST_REQUEST = 1010;

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rv_timeline;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        funcoes = new Funcoes(context, this);

        Toolbar toolbar = findViewById(R.id.tbTimeline);
        setSupportActionBar(toolbar);
        setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = findViewById(R.id.txt_toolbar_title);
        titulo.setText(getString(R.string.menuTimeline));

        funcoes.CriaNavigationDrawer(this, toolbar);

        progressActivity = findViewById(R.id.progressActivity);
        rv_timeline = findViewById(R.id.rv_timeline);
        rv_timeline.setLayoutManager(new LinearLayoutManager(context));
        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_comments).colorRes(R.color.primary_color);

        FloatingActionButton fab = findViewById(R.id.fabNovoPost);
        fab.setOnClickListener(v -> startActivityForResult(new Intent(context, TimelineEditPost.class), NEWPOST_REQUEST));

        new ProcessoBuscaPostagens().execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEWPOST_REQUEST && resultCode == RESULT_OK) {
            new ProcessoBuscaPostagens().execute(funcoes.RecuperaPreferencias("id"));
        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    /** Loads the posts for the session id in arg[0]. */
    public class ProcessoBuscaPostagens extends AsyncTask<String, String, ArrayList<PostsItemLV>> {

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected ArrayList<PostsItemLV> doInBackground(String... arg) {
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=buscaPostagens&id=" + arg[0];
            Log.e("url postagens", url);
            ArrayList<PostsItemLV> posts = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        if (!c.has("erro")) {
                            posts.add(new PostsItemLV(c.getString("Codigo"), c.getString("Nome"), c.getString("FotoUsuario"),
                                    c.getString("UsuCadastro"), c.getString("Data"), c.getString("Descricao"),
                                    c.getString("Imagem"), c.getString("Likes")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<PostsItemLV> posts) {
            if (posts.size() > 0) {
                progressActivity.showContent();
                rv_timeline.setAdapter(new PostsAdapter(Timeline.this, context, posts));
            } else {
                progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhuma_postagem), "");
            }
        }
    }
}
