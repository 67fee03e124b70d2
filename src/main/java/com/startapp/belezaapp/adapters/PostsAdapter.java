/*
 * Binds timeline posts to cards in a RecyclerView: author photo, name, date, like text, the
 * unescaped post text and an optional post image. Each card gets a popup menu whose handler can
 * share the post through the system chooser, confirm and start a delete, open TimelineEditPost for
 * a result, or send a log entry. Deleting runs the inner PocessoExcluirPosts task, which calls the
 * remote service off the UI thread and, on a success code, removes the matching post from the list
 * and notifies the adapter. The list given to the constructor is used directly, so the caller and
 * the adapter see the same inserts and removals.
 */
package com.startapp.belezaapp.adapters;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.belezaapp.Anexo;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Timeline;
import com.startapp.belezaapp.TimelineEditPost;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.domain.PostsItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.startapp.belezaapp.processos.ProcessoInsereLog;

import customfonts.MyTextView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostsHolder> {
    /**
     * The list the rows are bound from. It is the caller's own list, not a copy, and addListItem,
     * removeListItem and the delete task change it in place.
     */
    private List<PostsItemLV> mList;
    private Activity activity;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private Funcoes funcoes;
    /**
     * Stays null until setRecyclerViewOnClickListenerHack is called; until then card clicks are
     * ignored by PostsHolder.onClick.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    /**
     * Read once from the "id" preference when the adapter is built and later sent as the id
     * parameter of delete requests. A later change to that preference is not seen by an existing
     * adapter.
     */
    private String id;

    /**
     * activity is needed for permission requests, the content resolver and startActivityForResult.
     * context serves inflation, preferences, dialogs and the popup menu.
     */
    public PostsAdapter(Activity activity, Context context, List<PostsItemLV> lista) {

        this.mList = lista;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = activity;

        funcoes = new Funcoes(this.context);

        id = funcoes.RecuperaPreferencias("id");
    }

    @Override
    public PostsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = mLayoutInflater.inflate(R.layout.view_timeline_post, parent, false);
        return new PostsHolder(v);
    }

    @Override
    public void onBindViewHolder(final PostsHolder holder, final int position) {

        String fotoUrl = mList.get(position).getFotousuario();
        String imagemUrl = mList.get(position).getImagem();
        final String usucodigo = mList.get(position).getUsucadastro();
        final String poscodigo = mList.get(position).getCodigo();

        // These flags record whether the post really has each image, before the empty URLs are
        // replaced below.
        Boolean temFotoUsuario = false, temImagemPost = false;

        // An empty URL is swapped for a fixed non-empty one so Uri.parse and the image views
        // always get a value. The flags still hold the real answer.
        if (fotoUrl.equals("")) {
            fotoUrl = "http://about:blank";
        } else {
            temFotoUsuario = true;
        }

        if (imagemUrl.equals("")) {
            imagemUrl = "http://about:blank";
            // A post with no image hides the image view entirely, so no blank area is left in the
            // card.
            holder.thumbPost.setVisibility(View.GONE);
        } else {
            temImagemPost = true;

            holder.thumbPost.setVisibility(View.VISIBLE);
        }

        // The anonymous menu listener can only capture a final value, so the flag is copied here.
        final Boolean finalTemImagemPost = temImagemPost;

        // The popup menu is built anew on every click, so the ownership check below reads the
        // preference at click time rather than at bind time.
        holder.imgMenuPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v, Gravity.BOTTOM);
                popupMenu.getMenuInflater().inflate(R.menu.menu_post, popupMenu.getMenu());

                // This compares the post's author with the "usucodigo" preference, which is a
                // different preference from the "id" one used for deletion. The first three items
                // of menu_post are shown only when the two match and hidden otherwise.
                if (usucodigo.equals(funcoes.RecuperaPreferencias("usucodigo"))) {
                    popupMenu.getMenu().getItem(0).setVisible(true);
                    popupMenu.getMenu().getItem(1).setVisible(true);
                    popupMenu.getMenu().getItem(2).setVisible(true);
                } else {
                    popupMenu.getMenu().getItem(0).setVisible(false);
                    popupMenu.getMenu().getItem(1).setVisible(false);
                    popupMenu.getMenu().getItem(2).setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent it = null;
                        switch (item.getItemId()) {
                            case R.id.menCompartilharPost:
                                // Without storage permission, this click only requests it with
                                // request code 2145 and shares nothing. The user must pick the
                                // item again after granting. Both branches make the same request
                                // and differ only in what they log.
                                if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 2145);
                                        Log.e("Permissão", "Já Negou");
                                    } else {
                                        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 2145);
                                        Log.e("Permissão", "Nunca Permitiu");
                                    }
                                } else {
                                    if (finalTemImagemPost) {

                                        // The image is loaded by URL into a Picasso Target.
                                        // Sharing happens only in onBitmapLoaded.
                                        // getAdapterPosition is read when the callback runs, so it
                                        // follows the item this holder shows at that moment.
                                        Picasso.get().load(mList.get(holder.getAdapterPosition()).getImagem()).into(new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("image/jpeg");

                                                ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, objByteArrayOS);

                                                // insertImage stores a copy of the bitmap in the
                                                // shared image store, titled with the post's
                                                // description, and returns a content URI string.
                                                // That URI is what the receiving app reads through
                                                // EXTRA_STREAM.
                                                Uri imagemUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, mList.get(holder.getAdapterPosition()).getDescricao(), null));

                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imagemUri);
                                                // The text is unescaped the same way as on screen.
                                                // For example, a stored "a\\nb" is sent as two
                                                // lines.
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, StringEscapeUtils.unescapeJava(mList.get(holder.getAdapterPosition()).getDescricao()));
                                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                activity.startActivity(Intent.createChooser(shareIntent, "Selecione uma opção"));
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                // When loading fails it is only logged, and no
                                                // chooser opens.
                                                Log.e("onBitmapFailed", "Falhou Imagem");
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });


                                    } else {
                                        // A post without an image shares only its unescaped text.
                                        it = new Intent(Intent.ACTION_SEND);
                                        it.setType("text/*");
                                        it.putExtra(Intent.EXTRA_TEXT, StringEscapeUtils.unescapeJava(mList.get(holder.getAdapterPosition()).getDescricao()));
                                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        activity.startActivity(Intent.createChooser(it, "Selecione uma opção"));
                                    }
                                }
                                break;
                            case R.id.menExcluirPost:
                                // Passed as the cancelable argument of the yes/no dialog.
                                boolean cancelable = false;

                                UtilKt.showAlertYesNo(
                                    context,
                                    context.getString(R.string.confirmar_exclusao),
                                    context.getString(R.string.excluir_postagem),
                                    context.getString(R.string.btn_sim),
                                    context.getString(R.string.btn_nao),
                                    cancelable,
                                    (dialogSim) -> {
                                        // The stored id goes first and the post code second,
                                        // matching params[0] and params[1] in
                                        // PocessoExcluirPosts.doInBackground.
                                        new PocessoExcluirPosts(context).execute(id, poscodigo);
                                        dialogSim.dismiss();
                                        return null;
                                    },
                                    (dialogNao) -> {
                                        dialogNao.dismiss();
                                        return null;
                                    }).show();

                                break;
                            case R.id.menEditarPost:
                                // The post's code, description and image URL are handed to
                                // TimelineEditPost. It is started for a result with
                                // Timeline.NEWPOST_REQUEST, so the hosting activity receives the
                                // outcome in its onActivityResult.
                                Intent intent = new Intent();

                                intent.putExtra("poscodigo", mList.get(holder.getAdapterPosition()).getCodigo());
                                intent.putExtra("descricao", mList.get(holder.getAdapterPosition()).getDescricao());
                                intent.putExtra("imagem", mList.get(holder.getAdapterPosition()).getImagem());

                                intent.setClass(context, TimelineEditPost.class);
                                activity.startActivityForResult(intent, Timeline.NEWPOST_REQUEST);
                                break;
                            case R.id.menDenunciarPost:
                                // Sends the post code together with the fixed value "7" to
                                // ProcessoInsereLog.
                                ProcessoInsereLog processoInsereLog = new ProcessoInsereLog(context);

                                processoInsereLog.execute(new String[]{poscodigo, "7"});
                                break;
                        }

                        return false;
                    }
                });

                popupMenu.show();
            }
        });

        Uri uriFoto = Uri.parse(imagemUrl);
        Uri uriFotoUsuario = Uri.parse(fotoUrl);

        // The author photo is set on every bind. When there is no photo, the view gets the fixed
        // placeholder URL built above.
        holder.thumbUser.setImageURI(uriFotoUsuario);

        holder.txtNome.setText(mList.get(position).getNome());
        holder.txtData.setText(mList.get(position).getData());

        holder.txtTimelineLikes.setText(mList.get(position).getLikes());
        // An empty description hides the text view. Otherwise Java escapes such as \\n in the
        // stored text are turned into real characters before display.
        if (mList.get(position).getDescricao().equals("")) {
            holder.txtTimelinePost.setVisibility(View.GONE);
        } else {
            holder.txtTimelinePost.setVisibility(View.VISIBLE);
            holder.txtTimelinePost.setText(StringEscapeUtils.unescapeJava(mList.get(position).getDescricao()));
        }

        // The post image is loaded only when one exists. Otherwise the view was already hidden
        // above.
        if (temImagemPost) {
            holder.thumbPost.setImageURI(uriFoto);
        }

        // onTouch returns true, so this view consumes every touch on the post image. A tap on the
        // image therefore never reaches the card's own click listener.
        holder.thumbPost.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Intent intent = new Intent();

                    // Anexo receives the image URL and an empty "nome".
                    intent.putExtra("url", mList.get(holder.getAdapterPosition()).getImagem());
                    intent.putExtra("nome", "");
                    intent.setClass(context, Anexo.class);
                    context.startActivity(intent);
                    return super.onSingleTapConfirmed(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack rvoclh) {
        this.mRecyclerViewOnClickListenerHack = rvoclh;
    }

    /**
     * position must lie between 0 and the list size. notifyItemInserted animates just the new row
     * instead of rebinding all rows.
     */
    public void addListItem(PostsItemLV c, int position) {
        mList.add(position, c);
        notifyItemInserted(position);
    }

    /**
     * position must be a valid index. Rows after it shift down by one, which is why the listeners
     * in onBindViewHolder read getAdapterPosition instead of the bound position.
     */
    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public PostsItemLV getItemPosts(int position) {
        return mList.get(position);
    }

    /**
     * Looks up a card's views once when the row is inflated, so binding only sets values. A click
     * on the card itself goes to the listener set through setRecyclerViewOnClickListenerHack,
     * together with the holder's position.
     */
    public class PostsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView card;
        public MyTextView txtData;
        public MyTextView txtNome;
        public TextView likethispost;
        public TextView txtTimelinePost;
        public TextView txtTimelineLikes;
        public ImageView imgMenuPost;
        public SimpleDraweeView thumbUser;
        public SimpleDraweeView thumbPost;
        public IconicsImageView curtirPost;

        public PostsHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card_timeline_post);
            txtData = itemView.findViewById(R.id.txt_date_post);
            txtNome = itemView.findViewById(R.id.txt_name_user);
            likethispost = itemView.findViewById(R.id.likethispost);
            txtTimelinePost = itemView.findViewById(R.id.txt_timeline_post);
            txtTimelineLikes = itemView.findViewById(R.id.txt_timeline_likes);
            curtirPost = itemView.findViewById(R.id.curtir_post);
            thumbUser = itemView.findViewById(R.id.thumb_user);
            thumbPost = itemView.findViewById(R.id.thumb_post);
            imgMenuPost = itemView.findViewById(R.id.imgMenuPost);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    /**
     * Records a like for a post and then shows the refreshed like text in the text view passed in.
     * It expects the id in params[0] and the post code in params[1]. Both service calls run in
     * doInBackground, and the UI is changed only through publishProgress.
     */
    public class PocessoCurtirPosts extends AsyncTask<String, String, Integer> {
        private Context context;
        private MaterialDialog progress;
        private TextView txtPost;

        public PocessoCurtirPosts(Context context, TextView txtPost) {
            this.context = context;
            this.txtPost = txtPost;

        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The first request records the like. If its response is null, nothing is published
            // and the text view keeps its old text.
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=inserePostagemCurtida&poscodigo=" + params[1] + "&id=" + params[0];
            Log.e("url curtir", url);
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);
            if (json != null) {
                try {

                    JSONArray details = json.getJSONArray("result");

                    String resultado = "";
                    String erro = "";
                    String likes = "";

                    // When the result array has several entries, only the last entry's erro and
                    // resultado are kept.
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject c = details.getJSONObject(i);

                        erro = c.getString("erro");
                        resultado = c.getString("resultado");
                    }

                    // The second request fetches the like text. The "Nome" field of the last
                    // result entry becomes the text shown.
                    url = "http://" + Utils.HOST_URL + "/Service.php?metodo=buscaPostagemCurtida&poscodigo=" + params[1] + "&id=" + params[0];
                    Log.e("url likes", url);

                    jParser = new JSONParser();
                    json = jParser.getJSONFromUrl(url);

                    if (json != null) {
                        try {

                            details = json.getJSONArray("result");
                            // looping contador
                            for (int i = 0; i < details.length(); i++) {
                                JSONObject c = details.getJSONObject(i);

                                likes = c.getString("Nome");
                            }
                        } catch (JSONException e) {
                            Log.e("catch", e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // Views may only be touched on the UI thread, so the values travel through
                    // publishProgress to onProgressUpdate.
                    publishProgress(erro, resultado, likes);
                    try {
                        // Simula delay
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    Log.e("catch", e.getMessage());
                    e.printStackTrace();
                }
            }

            // The result is 1 on every path, so onPostExecute cannot tell success from failure.
            return 1;
        }

        protected void onProgressUpdate(String... progress) {
            // Only progress[2], the like text, is shown. The error and result values are dropped.
            this.txtPost.setText(progress[2]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Deletes a post through the remote service and shows a loading dialog while the request runs.
     * It expects the id in params[0] and the post code in params[1].
     */
    public class PocessoExcluirPosts extends AsyncTask<String, String, Integer> {
        private Context context;
        private MaterialDialog progress;

        public PocessoExcluirPosts(Context context) {
            this.context = context;
        }


        @SuppressLint("WrongThread")
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground starts, so the dialog is
            // already visible when the request begins.
            progress = UtilKt.showAlertLoading(context,
                    context.getResources().getString(R.string.txt_aguarde),
                    context.getResources().getString(R.string.excluindo_item),
                    null,
                    null,
                    false,
                    null,
                    null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String url = "http://" + Utils.HOST_URL + "/Service.php?metodo=removePostagem&poscodigo=" + params[1]  + "&id=" + params[0];

            Log.e("url removePostagem", url);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);
            if (json != null) {
                try {

                    JSONArray details = json.getJSONArray("result");

                    String resultado = "";
                    String erro = "";

                    for (int i = 0; i < details.length(); i++) {
                        JSONObject c = details.getJSONObject(i);

                        erro = c.getString("erro");
                        resultado = c.getString("resultado");
                    }

                    // The post code is passed as the third value so the UI-thread side can find
                    // the post by its code. Positions may have shifted while the request ran.
                    publishProgress(erro, resultado, params[1]);
                    try {
                        // Simula delay
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    Log.e("catch", e.getMessage());
                    e.printStackTrace();
                }
            }

            // If the response is null or cannot be parsed, nothing is published: no toast appears
            // and the list is unchanged. The dialog is still dismissed in onPostExecute.
            return 1;
        }

        protected void onProgressUpdate(String... progress) {
            // The server's resultado text is shown as a toast whatever the outcome.
            Toast.makeText(context, progress[1], Toast.LENGTH_LONG).show();

            // Only an erro value of "0" removes the post from the list. Any other value leaves the
            // list as it is.
            if(progress[0].equals("0")) {
                for (int i = 0; i < mList.size(); i++) {
                    if(mList.get(i).getCodigo().equals(progress[2])) {
                        removeListItem(i);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // onPostExecute runs on the UI thread after doInBackground returns, so the dialog
                // closes whether or not the request succeeded.
                progress.dismiss();
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
