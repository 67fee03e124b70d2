/*
 * Shows one establishment's details in a fragment: contact data, social fields, amenities, opening
 * hours, payment methods, a paged list of reviews and, for contacts, the user's own review with
 * create, edit and delete. onCreateView binds every view to a field, wires the click handlers and
 * starts the fetch tasks for the code passed in the arguments. Each inner AsyncTask builds a
 * Service.php URL on Utils.HOST_URL_SSL, parses the "result" array in doInBackground and passes
 * plain values through publishProgress, so onProgressUpdate writes them into the views on the main
 * thread. The pages and isEndFeedBack fields drive review paging. The codigoMyFeedback and
 * hasMyFeedback fields link the own-review fetch to the edit and delete actions, and each
 * successful write fetches the own review again.
 */
package com.startapp.belezaapp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.MapaDetalhes;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.FeedBackAdapter;
import com.startapp.belezaapp.domain.ComentarioItemLV;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import customfonts.MyEditText2;
import customfonts.MyTextView;
import customfonts.MyTextView2;

import es.dmoral.toasty.Toasty;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMaisDetalhes extends Fragment {
    /**
     * Backing list handed to FeedBackAdapter in onCreateView; createListView appends to this same
     * instance, so it must not be replaced after the adapter is built.
     */
    private ArrayList<ComentarioItemLV> itensV;
    private Funcoes funcoes;
    private LinearLayout layHorarios, layFormaPagamento, edtNewFeed;
    private CardView edtHasFeed;
    private MyTextView txtEndereco, txtTelefone, txtEmail, txtApresentacao, txtFacebook, txtTwitter, txtInstagram, txtAcessoDef, txtAtendeCrianca, txtEstacionamento, txtWifi;
    /**
     * codigo holds the establishment code from the arguments and is sent to every establishment
     * query. codigoMyFeedback stays "" until ProcessoBuscaMyFeedBack finds a row with a non-empty
     * Codigo, and the edit and delete menu items send whatever it holds at click time.
     */
    private String txtLatitude, txtLongitude, codigo, codigoMyFeedback = "";
    /**
     * Page number for the next ProcessoBuscaComentarios request; it starts at 1 and only
     * createListView advances it.
     */
    private int pages = 1;
    /**
     * isEndFeedBack stops the load-more listener from fetching once a short or empty page has been
     * seen. hasMyFeedback is written in ProcessoBuscaMyFeedBack.doInBackground and read in its
     * onProgressUpdate to choose which review panel is shown.
     */
    private Boolean isEndFeedBack = false, hasMyFeedback = false;
    private Context context;

    private FeedBackAdapter comentariosAdapter;
    private MyTextView2 txtHasFeedbackComment;
    private RatingBar feedback_rating;
    private ProgressLinearLayout progressActivity;
    private Drawable emptyDrawable;
    /**
     * Bundle popped from SavedInstanceFragment in onCreateView and reused in onViewStateRestored,
     * which the framework calls after onCreateView, so by then it has already been set.
     */
    private Bundle estadoSalvo;

    /**
     * Routes the saved state through SavedInstanceFragment rather than through the framework's
     * bundle. The copy has to be made before outState is emptied; the clear then leaves the
     * framework bundle with nothing from this fragment or its views.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // Enfileira uma cópia de outState e limpa o original
        SavedInstanceFragment.getInstance(getFragmentManager()).pushData((Bundle)outState.clone());
        // Runs after super.onSaveInstanceState and after the clone, so the copy still holds
        // everything the superclass wrote.
        outState.clear();
    }
    /**
     * The framework's argument is ignored, because onSaveInstanceState emptied it.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        // O bundle salvo em SavedInstanceFragment, já retirado em onCreateView
        super.onViewStateRestored(estadoSalvo);
    }

    /**
     * Builds the whole screen in one pass: it reads the arguments, binds the views, installs the
     * popup menu, the dialogs, the map link and review paging, then starts the data tasks. The
     * views that the tasks write to must all be bound before the tasks are started at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The parameter is replaced by whatever SavedInstanceFragment hands back, so the
        // framework's bundle, emptied in onSaveInstanceState, is never read here. It is popped
        // once and kept for onViewStateRestored.
        savedInstanceState = estadoSalvo = SavedInstanceFragment.getInstance(getFragmentManager()).popData();
        super.onCreate(savedInstanceState);

        // Defaults to false, so without arguments both review panels are hidden and the own-review
        // fetch is skipped. codigo then keeps its earlier value, which is null on a first creation
        // and becomes the text "null" in the request URLs.
        boolean isContato = false;
        if (getArguments() != null) {
            codigo = getArguments().getString("codigo", "");
            isContato = getArguments().getBoolean("isContato", false);
        }

        final View rootView = inflater.inflate(R.layout.tab_mais_detalhes, container, false);
        // The Activity doubles as the Context for Funcoes, the drawables, the dialogs and every
        // task; it is null if the fragment is not attached.
        context = getActivity();
        funcoes = new Funcoes(context);

        setHasOptionsMenu(true);

        layHorarios = (LinearLayout) rootView.findViewById(R.id.tabHorarios);

        edtNewFeed = (LinearLayout) rootView.findViewById(R.id.edtNewFeed);
        edtHasFeed = (CardView) rootView.findViewById(R.id.edtHasFeed);

        layFormaPagamento = (LinearLayout) rootView.findViewById(R.id.tabFormasPagamento);
        txtEndereco = (MyTextView) rootView.findViewById(R.id.infoTxtEndereco);
        txtTelefone = (MyTextView) rootView.findViewById(R.id.infoTxtTelefone);
        txtEmail = (MyTextView) rootView.findViewById(R.id.infoTxtEmail);
        txtApresentacao = (MyTextView) rootView.findViewById(R.id.infoTxtApresentacao);
        txtFacebook = (MyTextView) rootView.findViewById(R.id.infoTxtFacebook);
        txtTwitter = (MyTextView) rootView.findViewById(R.id.infoTxtTwitter);
        txtInstagram = (MyTextView) rootView.findViewById(R.id.infoTxtInstagram);
        txtAcessoDef = (MyTextView) rootView.findViewById(R.id.infoTxtAcessoDeficiente);
        txtAtendeCrianca = (MyTextView) rootView.findViewById(R.id.infoTxtAtendeCrianca);
        txtEstacionamento = (MyTextView) rootView.findViewById(R.id.infoTxtEstacionamento);
        txtWifi = (MyTextView) rootView.findViewById(R.id.infoTxtWifi);
        MyTextView txtVerNoMapa = (MyTextView) rootView.findViewById(R.id.infoTxtVerNoMapa);
        ImageButton btnMenuFeedback = rootView.findViewById(R.id.btnMenuFeedback);
        txtHasFeedbackComment = rootView.findViewById(R.id.txtHasFeedbackComment);
        feedback_rating = rootView.findViewById(R.id.feedback_rating);
        progressActivity = (ProgressLinearLayout) rootView.findViewById(R.id.progressActivityFeedback);
        // Icon passed to progressActivity.showEmpty when the first reviews page comes back empty.
        emptyDrawable = new IconicsDrawable(this.context, FontAwesome.Icon.faw_comment).colorRes(R.color.primary_color);

        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.feedback_list);
        SimpleDraweeView imgFeedbackUsuario = (SimpleDraweeView) rootView.findViewById(R.id.imgFeedbackUsuario);
        SimpleDraweeView imgFeedbackNewUsuario = (SimpleDraweeView) rootView.findViewById(R.id.imgFeedbackNewUsuario);

        btnMenuFeedback.setImageDrawable(new IconicsDrawable(this.context, FontAwesome.Icon.faw_ellipsis_v).colorRes(R.color.md_grey_800));
        // Popup for the user's own review. Edit reopens the review dialog prefilled with the stars
        // and the comment that are showing; delete asks for confirmation. Both act on
        // codigoMyFeedback.
        btnMenuFeedback.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(context,v, Gravity.BOTTOM);
                MenuInflater inflater1 = popup.getMenuInflater();
                inflater1.inflate(R.menu.menu_feedback, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menEditarFeedback:
                                final View customlayout = View.inflate(context, R.layout.view_novo_feedback, null);
                                final RatingBar ratingFeed = customlayout.findViewById(R.id.new_feedback_rating);
                                final MyEditText2 comentaryFeed = customlayout.findViewById(R.id.new_feedback_comentario);

                                // Keeps the rating at 1.0 or above: a change that would leave 0 or
                                // 0.5 stars is pushed back to 1.0, so a review is never sent with
                                // fewer than one star.
                                ratingFeed.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                                    if (rating < 1.0f) {
                                        ratingBar.setRating(1.0f);
                                    }
                                });

                                // Prefills the dialog from the displayed review. The comment text
                                // there was already unescaped by ProcessoBuscaMyFeedBack, so
                                // ProcessoAlteraMyFeedBack escapes it again before sending.
                                ratingFeed.setRating(feedback_rating.getRating());
                                comentaryFeed.setText(txtHasFeedbackComment.getText().toString());

                                if (getActivity() != null) {
                                    UtilKt.showAlertCustomView(
                                            getActivity(),
                                            null,
                                            customlayout,
                                            getActivity().getResources().getString(R.string.avaliar),
                                            getActivity().getResources().getString(R.string.fechar),
                                            false,
                                            then -> {
                                                // getText() on the edit field can be null, so an
                                                // empty comment is sent in that case.
                                                String comentario = comentaryFeed.getText() != null ? comentaryFeed.getText().toString() : "";
                                                // Parameter order must match
                                                // ProcessoAlteraMyFeedBack.doInBackground: review
                                                // code, rating as text (for example 4.0f becomes
                                                // "4.0"), comment.
                                                new ProcessoAlteraMyFeedBack(context).execute(codigoMyFeedback, String.valueOf(ratingFeed.getRating()), comentario);
                                                then.dismiss();
                                                return null;
                                            },
                                            cancel -> {
                                                // The callback type expects a return value, so null
                                                // is returned after closing the dialog.
                                                cancel.dismiss();
                                                return null;
                                            },
                                        true
                                    ).show();
                                }
                                break;
                            case R.id.menExcluirFeedback:
                                    if (getActivity() != null) {
                                        UtilKt.showAlertYesNo(
                                                getActivity(),
                                                getActivity().getResources().getString(R.string.confirmar_exclusao),
                                                getActivity().getResources().getString(R.string.excluir_avaliacao),
                                                getActivity().getResources().getString(R.string.btn_sim),
                                                getActivity().getResources().getString(R.string.btn_nao),
                                            false,
                                                then -> {
                                                    // Sends the review code held when the dialog is
                                                    // confirmed; ProcessoRemoverMyFeedBack then uses the
                                                    // same field to drop the row from the list.
                                                    new ProcessoRemoverMyFeedBack(context).execute(codigoMyFeedback);
                                                    then.dismiss();
                                                    return null;
                                                },
                                                cancel -> {
                                                    cancel.dismiss();
                                                    return null;
                                                }
                                        ).show();
                                    }
                                break;
                            default:
                                return onMenuItemClick(item);
                        }

                        // Reports the click as not consumed for both handled items.
                        return false;
                    }
                });

                popup.show();
            });

        String caminhoImagem = funcoes.RecuperaPreferencias("imagemCliente");
        if (caminhoImagem != null && !caminhoImagem.equals("")) {
            caminhoImagem = caminhoImagem.replace("%26","&");
        }else {
            caminhoImagem = "http://about:blank";
        }

        // The same picture is set on both panels, the one for an existing review and the one for a
        // new one, so whichever panel is visible shows it.
        imgFeedbackUsuario.setImageURI(Uri.parse(caminhoImagem));
        imgFeedbackNewUsuario.setImageURI(Uri.parse(caminhoImagem));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        itensV = new ArrayList<>();

        // The adapter is given the RecyclerView and the shared itensV list; later pages only need
        // createListView to append and notify.
        comentariosAdapter = new FeedBackAdapter(mRecyclerView, itensV, getActivity());
        mRecyclerView.setAdapter(comentariosAdapter);

        // Each load-more event requests the page held in pages, until isEndFeedBack is true.
        // Paging has no other guard, so a second event before the first reply reads the same page
        // number.
        comentariosAdapter.setOnLoadMoreListener(() -> {
            if(!isEndFeedBack){
                new ProcessoBuscaComentarios(context).execute(codigo);
            }
        });

        // Latitude and longitude are only set by ProcessoBuscaDetalhes.onProgressUpdate; until
        // that runs, or when either value is empty, a tap shows the no-location toast and does not
        // open the map.
        txtVerNoMapa.setOnClickListener(v -> {
            if (txtLatitude == null || txtLongitude == null || txtLatitude.equals("") || txtLongitude.equals("")) {
                Toasty.error(context, context.getResources().getString(R.string.sem_localizacao), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, MapaDetalhes.class);
                // Both coordinates are passed as strings just as the server sent them.
                intent.putExtra("latitude", txtLatitude);
                intent.putExtra("longitude", txtLongitude);
                startActivity(intent);
            }
        });

        // Dialog for a first review. It uses the same layout and minimum-star rule as the edit
        // dialog, but starts blank.
        edtNewFeed.setOnClickListener(v -> {
                final View customlayout = View.inflate(context, R.layout.view_novo_feedback, null);
                final RatingBar ratingFeed = customlayout.findViewById(R.id.new_feedback_rating);
                final MyEditText2 comentaryFeed = customlayout.findViewById(R.id.new_feedback_comentario);

                ratingFeed.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    if (rating < 1.0f) {
                        ratingBar.setRating(1.0f);
                    }
                });

                // Unlike the edit path, this call does not check getActivity() for null.
                UtilKt.showAlertCustomView(
                        getActivity(),
                        null,
                        customlayout,
                        getActivity().getResources().getString(R.string.avaliar),
                        getActivity().getResources().getString(R.string.fechar),
                        false,
                        then -> {
                            // Parameter order must match ProcessoInsereComentario.doInBackground:
                            // comment first, then the rating as text.
                            new ProcessoInsereComentario(context).execute(comentaryFeed.getText().toString(), String.valueOf(ratingFeed.getRating()));
                            then.dismiss();
                            return null;
                        },
                        next -> {
                            next.dismiss();
                            return null;
                        },
                    true
                ).show();
            });

        // On the default executor, execute() runs these tasks one after another in this order, so
        // the reviews request waits for details, hours and payment methods. Each onProgressUpdate
        // fills a separate part of the layout.
        new ProcessoBuscaDetalhes(context).execute(codigo);
        new ProcessoBuscaHorarioFuncionamento(context).execute(codigo);
        new ProcessoBuscaFormasPagamento(context).execute(codigo);
        new ProcessoBuscaComentarios(context).execute(codigo);

        // Only when the caller marks the user as a contact is the own review fetched; its
        // onProgressUpdate then shows either the new-review form or the existing-review card.
        // Otherwise both stay hidden for the life of the view.
        if (isContato) {
            new ProcessoBuscaMyFeedBack(context).execute();
        } else {
            edtNewFeed.setVisibility(View.GONE);
            edtHasFeed.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Zips seven parallel lists, which must be index-aligned with codigo giving the count, into
     * ComentarioItemLV rows appended to itensV. It then notifies the adapter, calls setLoaded and
     * advances pages, so the next load-more asks for the following page. An empty set of lists
     * still advances pages.
     */
    private void createListView(ArrayList<String> codigo, ArrayList<String> nota, ArrayList<String> comentario, ArrayList<String> dataavaliacao, ArrayList<String> nome, ArrayList<String> imagem, ArrayList<String> media) {
        ComentarioItemLV itensLV;

        int size = codigo.size();
        for(int i = 0; i < size; i++) {
            itensLV = new ComentarioItemLV(codigo.get(i), nota.get(i), comentario.get(i), dataavaliacao.get(i), nome.get(i), imagem.get(i), media.get(i));

            itensV.add(itensLV);
        }

        // itensV is the adapter's own list, so notifying is what makes the new rows appear.
        comentariosAdapter.notifyDataSetChanged();
        comentariosAdapter.setLoaded();

        // For example, after page 1 has been shown pages is 2, so the next
        // ProcessoBuscaComentarios URL asks for pages=2.
        pages += 1;
    }

    /**
     * Fetches the payment methods and adds one inflated row per description to layFormaPagamento.
     * Rows are appended without clearing, so running it again on the same view would repeat them.
     */
    public class ProcessoBuscaFormasPagamento extends AsyncTask<String, ArrayList<String>, Integer> {
        private Context context;

        ProcessoBuscaFormasPagamento(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            // The three buscaApresentacao requests in this class differ only in the tipo value and
            // are keyed by the establishment code.
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaApresentacao&tipo=2&pescodigo=" + params[0];

            ArrayList<String> descricao = new ArrayList<String>();
            ArrayList<String> tipo = new ArrayList<String>();
            // Spaces are replaced by %20 because the code is put into the URL without encoding.
            // JSONParser returning null skips parsing, and empty lists are published.
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            // Both branches add one entry per row, so descricao and tipo stay the
                            // same length unless getString throws on a missing key partway through
                            // a row.
                            if(!catObj.getString("Descricao").isEmpty()){
                                descricao.add(catObj.getString("Descricao"));
                            }else{
                                descricao.add("");
                            }

                            if(!catObj.getString("Tipo").isEmpty()){
                                tipo.add(catObj.getString("Tipo"));
                            }else{
                                tipo.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Used as a hand-off to the main thread; onProgressUpdate runs there and can touch the
            // views.
            publishProgress(descricao, tipo);
            return 1;
        }

        /**
         * params[0] holds the descriptions. Each gets its own inflated view, and the container
         * becomes visible only when there is at least one row; with none it keeps its layout
         * visibility.
         */
        public void onProgressUpdate(ArrayList<String>... params) {
            int ArrayListSize = params[0].size();
            for(int i = 0; i < ArrayListSize; i++){
                @SuppressLint("InflateParams")
                View customView = View.inflate(context, R.layout.view_mais_detalhes_formas_pagamento, null);
                TextView txt_descricao = customView.findViewById(R.id.txt_descricao);
                txt_descricao.setText(params[0].get(i));
                layFormaPagamento.addView(customView);
                layFormaPagamento.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the establishment's profile and fills the contact, social, amenity and presentation
     * fields. It also stores the coordinates used by the map link.
     */
    public class ProcessoBuscaDetalhes extends AsyncTask<String, String, Integer> {
        private Context context;

        ProcessoBuscaDetalhes(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... painelCodcli) {
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaApresentacao&tipo=1&pescodigo=" + painelCodcli[0];

            // Each field defaults to "", so a missing JSON reply or an empty result leaves every
            // label showing its fallback text.
            String nomeFantasia = "", endereco = "", telefone = "", email = "", facebook = "", twitter = "", instagram = "", web = "", latitude = "", longitude = "", acesso_deficiente = "", atende_crianca = "", estacionamento = "", wifi = "", apresentacao = "";
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            // Every row is scanned and a field changes only on a non-empty value,
                            // so when several rows arrive the last non-empty value of each field
                            // wins.
                            if(!catObj.getString("PAJ_Fantasia").isEmpty()){
                                nomeFantasia = catObj.getString("PAJ_Fantasia");
                            }

                            if(!catObj.getString("Endereco").isEmpty()){
                                endereco = catObj.getString("Endereco");
                            }

                            if(!catObj.getString("PAJ_Telefone").isEmpty()){
                                telefone = catObj.getString("PAJ_Telefone");
                            }

                            if(!catObj.getString("PAJ_Email").isEmpty()){
                                email = catObj.getString("PAJ_Email");
                            }

                            if(!catObj.getString("PAJ_Facebook").isEmpty()){
                                facebook = catObj.getString("PAJ_Facebook");
                            }

                            if(!catObj.getString("PAJ_Twitter").isEmpty()){
                                twitter = catObj.getString("PAJ_Twitter");
                            }

                            if(!catObj.getString("PAJ_Instagram").isEmpty()){
                                instagram = catObj.getString("PAJ_Instagram");
                            }

                            if(!catObj.getString("PAJ_Web").isEmpty()){
                                web = catObj.getString("PAJ_Web");
                            }

                            if(!catObj.getString("PAJ_Latitude").isEmpty()){
                                latitude = catObj.getString("PAJ_Latitude");
                            }

                            if(!catObj.getString("PAJ_Longitude").isEmpty()){
                                longitude = catObj.getString("PAJ_Longitude");
                            }

                            if(!catObj.getString("PAJ_Acesso_Deficiente").isEmpty()){
                                acesso_deficiente = catObj.getString("PAJ_Acesso_Deficiente");
                            }

                            if(!catObj.getString("PAJ_Atende_Crianca").isEmpty()){
                                atende_crianca = catObj.getString("PAJ_Atende_Crianca");
                            }

                            if(!catObj.getString("PAJ_Estacionamento").isEmpty()){
                                estacionamento = catObj.getString("PAJ_Estacionamento");
                            }

                            if(!catObj.getString("PAJ_Wifi").isEmpty()){
                                wifi = catObj.getString("PAJ_Wifi");
                            }

                            if(!catObj.getString("PAJ_Apresentacao").isEmpty()){
                                apresentacao = catObj.getString("PAJ_Apresentacao");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // onProgressUpdate reads these by position: 1 address, 2 phone, 3 email, 4 to 6 social
            // fields, 8 and 9 coordinates, 10 to 13 amenities, 14 presentation. Reordering them
            // here must be matched there.
            publishProgress(nomeFantasia, endereco, telefone, email, facebook, twitter, instagram, web,latitude,longitude,acesso_deficiente, atende_crianca,estacionamento, wifi, apresentacao);

            return 1;
        }

        /**
         * Runs on the main thread; the coordinates are stored in fields because the map click
         * handler reads them later.
         */
        public void onProgressUpdate(String... params) {
            txtEndereco.setText(params[1]);
            txtTelefone.setText(params[2]);
            txtEmail.setText(params[3]);
            txtLatitude = params[8];
            txtLongitude = params[9];

            // Fragment.getResources() throws IllegalStateException once the fragment is detached.
            // If it throws, the labels set before that point keep their values, and the
            // presentation text below is still set because it is outside the try.
            try {
                // An empty social value shows the label followed by the
                // detalhes_lembrete_informado string instead of a blank.
                if(!params[4].equals("")){
                    txtFacebook.setText("Facebook: " + params[4]);
                }else{
                    txtFacebook.setText("Facebook: " + getResources().getString(R.string.detalhes_lembrete_informado));
                }

                if(!params[5].equals("")){
                    txtTwitter.setText("Twitter: " + params[5]);
                }else{
                    txtTwitter.setText("Twitter: " + getResources().getString(R.string.detalhes_lembrete_informado));
                }

                if(!params[6].equals("")){
                    txtInstagram.setText("Instagram: " + params[6]);
                }else{
                    txtInstagram.setText("Instagram: " + getResources().getString(R.string.detalhes_lembrete_informado));
                }



                //-- MARCOU COMO SIM
                if(params[10].equals("1")){
                    txtAcessoDef.setText(getResources().getString(R.string.acesso_deficiente) + ": " + getResources().getString(R.string.btn_sim));

                    //-- MARCOU COMO NÃO
                }else if(params[10].equals("0")){
                    txtAcessoDef.setText(getResources().getString(R.string.acesso_deficiente) + ": " + getResources().getString(R.string.btn_nao));

                    //-- NÃO INFORMOU
                }else{

                    txtAcessoDef.setText(getResources().getString(R.string.acesso_deficiente) +  ": " + getResources().getString(R.string.detalhes_lembrete_informado));
                }

                //-- MARCOU COMO SIM
                if(params[11].equals("1")){
                    txtAtendeCrianca.setText(getResources().getString(R.string.espaco_crianca) + ": " + getResources().getString(R.string.btn_sim));

                    //-- MARCOU COMO NÃO
                }else if(params[11].equals("0")){
                    txtAtendeCrianca.setText(getResources().getString(R.string.espaco_crianca) + ": " + getResources().getString(R.string.btn_nao));

                    //-- NÃO INFORMOU
                }else{
                    txtAtendeCrianca.setText(getResources().getString(R.string.espaco_crianca) + ": " + getResources().getString(R.string.detalhes_lembrete_informado));
                }

                //-- MARCOU COMO SIM
                if(params[12].equals("Sim")){
                    txtEstacionamento.setText(getResources().getString(R.string.estacionamento) + ": " + getResources().getString(R.string.btn_sim));

                    //-- MARCOU COMO NÃO
                }else if(params[12].equals("Não")){
                    txtEstacionamento.setText(getResources().getString(R.string.estacionamento) + ": " + getResources().getString(R.string.btn_nao));

                    //-- MARCOU COMO SIM E PAGO
                }else if(params[12].equals("Sim,Pago")){
                    txtEstacionamento.setText(getResources().getString(R.string.estacionamento) + ": " +  getResources().getString(R.string.sim_pago));

                    //-- NÃO INFORMOU
                }else{
                    txtEstacionamento.setText(getResources().getString(R.string.estacionamento) + ": " + getResources().getString(R.string.detalhes_lembrete_informado));
                }

                //-- MARCOU COMO SIM
                if(params[13].equals("1")){
                    txtWifi.setText("Wifi: " + getResources().getString(R.string.btn_sim));

                    //-- MARCOU COMO NÃO
                }else if(params[13].equals("0")){
                    txtWifi.setText("Wifi: " + getResources().getString(R.string.btn_nao));

                    //-- NÃO INFORMOU
                }else{
                    txtWifi.setText("Wifi: " + getResources().getString(R.string.detalhes_lembrete_informado));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // "__" in the presentation is turned into line breaks, so "a__b" is shown as "a" and
            // "b" on two lines.
            txtApresentacao.setText(params[14].replace("__", "\n"));
        }
    }

    /**
     * Sends a new review for the logged-in user (the "id" preference). On success it fetches the
     * own review again so the panel switches to the existing-review card; on failure it shows the
     * server message.
     */
    public class ProcessoInsereComentario extends AsyncTask<String, String, Integer> {
        private Context context;

        ProcessoInsereComentario(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            String errot = "1";
            String resultado = "";
            // The comment is Java-escaped first (a newline becomes the two characters backslash
            // and n) and then URL-encoded, so quotes, line breaks and "&" cannot split the query.
            // ProcessoBuscaMyFeedBack reverses the escaping for display.
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=inserePessoaAvaliacao&qtdestrela=" + params[1] + "&comentario=" + URLEncoder.encode(StringEscapeUtils.escapeJava(params[0])) + "&id=" + funcoes.RecuperaPreferencias("id");

            Log.e("urlInsereComent", urlcon);
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    Log.e("retorno", jAr.toString());
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            // errot starts at "1" and only a server value of "0" counts as
                            // success. With several rows, the last row decides both errot and
                            // resultado.
                            if(!catObj.getString("erro").isEmpty()){
                                errot = catObj.getString("erro");
                            }else{
                                errot = "1";
                            }

                            if(!catObj.getString("resultado").isEmpty()){
                                resultado = catObj.getString("resultado");
                            }else{
                                resultado = "Falha ao inserir";
                            }
                        }
                    }else{
                        resultado = "Falha ao inserir";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The original comment and rating are passed along as well, but onProgressUpdate reads
            // only the status and the message.
            publishProgress(errot, resultado, params[0], params[1]);
            return 1;
        }

        /**
         * When the request gives no JSON, errot stays "1" and resultado stays "", so the failure
         * toast has no text.
         */
        public void onProgressUpdate(String... params) {
            if(params[0].equals("0")){
                // Sucesso
                new ProcessoBuscaMyFeedBack(context).execute();

            }else{
                // Falha
                Toast.makeText(context, params[1], Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Deletes the user's review by code. Every outcome is toasted, and on success the local state
     * and the list are updated to match.
     */
    public class ProcessoRemoverMyFeedBack extends AsyncTask<String, String, Integer> {
        private Context context;

        ProcessoRemoverMyFeedBack(Context context) {
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            String errot = "1";
            String resultado = "";
            String codAvalicao = params[0];
            // The review code goes into the URL as given; an empty codigoMyFeedback sends codigo=
            // with nothing after it.
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=removePessoaAvaliacao&codigo=" + codAvalicao + "&id=" + funcoes.RecuperaPreferencias("id");

            Log.e("removePessoaAvaliacao", urlcon);
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            if(!catObj.getString("erro").isEmpty()){
                                errot = catObj.getString("erro");
                            }else{
                                errot = "1";
                            }

                            if(!catObj.getString("resultado").isEmpty()){
                                resultado = catObj.getString("resultado");
                            }else{
                                resultado = context.getString(R.string.falha_enviar);
                            }
                        }
                    }else{
                        // Every failure path (empty result, bad JSON, no JSON) sets falha_enviar,
                        // so the toast in onProgressUpdate always has text.
                        resultado = context.getString(R.string.falha_enviar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultado = context.getString(R.string.falha_enviar);
                }
            }else{
                resultado = context.getString(R.string.falha_enviar);
            }

            publishProgress(errot, resultado);
            return 1;
        }

        /**
         * The server message is toasted whether or not the delete succeeded.
         */
        public void onProgressUpdate(String... params) {
            Toast.makeText(context, params[1], Toast.LENGTH_LONG).show();
            if(params[0].equals("0")){
                // Sucesso
                funcoes.GravaPreferenciasBool("hasAppReview", false);
                // The refetch finds no row and sets hasMyFeedback to false, which brings back the
                // new-review form.
                new ProcessoBuscaMyFeedBack(context).execute();
                // codigoMyFeedback still holds the deleted code here: the refetch above only
                // overwrites it when the server returns a row with a Codigo.
                comentariosAdapter.removeItem(codigoMyFeedback);
                comentariosAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates the user's review with a new rating and comment. It toasts the server reply and, on
     * success, fetches the review again so the card shows the saved values.
     */
    public class ProcessoAlteraMyFeedBack extends AsyncTask<String, String, Integer> {
        private Context context;

        ProcessoAlteraMyFeedBack(Context context) {
            this.context = context;
        }

        /**
         * params are the review code, the rating as text and the raw comment, in that order.
         * Failure handling matches ProcessoRemoverMyFeedBack, so every failure is toasted with
         * falha_enviar.
         */
        protected Integer doInBackground(String... params) {
            String errot = "1";
            String resultado = "";
            String codAvalicao = params[0];
            String qtdEstrela = params[1];
            String comentario = params[2];
            // The comment is escaped the same way as on insert, so ProcessoBuscaMyFeedBack and
            // FeedBackAdapter can unescape both.
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=alteraPessoaAvaliacao&codigo=" + codAvalicao + "&qtdestrela=" + qtdEstrela + "&comentario=" + URLEncoder.encode(StringEscapeUtils.escapeJava(comentario)) + "&tipo=5&id=" + funcoes.RecuperaPreferencias("id");

            Log.e("alteraPessoaAvaliacao", urlcon);
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            if(!catObj.getString("erro").isEmpty()){
                                errot = catObj.getString("erro");
                            }else{
                                errot = "1";
                            }

                            if(!catObj.getString("resultado").isEmpty()){
                                resultado = catObj.getString("resultado");
                            }else{
                                resultado = context.getString(R.string.falha_enviar);
                            }
                        }
                    }else{
                        resultado = context.getString(R.string.falha_enviar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultado = context.getString(R.string.falha_enviar);
                }
            }else{
                resultado = context.getString(R.string.falha_enviar);
            }

            publishProgress(errot, resultado);
            return 1;
        }

        /**
         * The refetch is what refreshes the stars and text on the card; the reviews list itself is
         * not reloaded here.
         */
        public void onProgressUpdate(String... params) {
            Toast.makeText(context, params[1], Toast.LENGTH_LONG).show();
            if(params[0].equals("0")){
                // Sucesso
                new ProcessoBuscaMyFeedBack(context).execute();
            }
        }
    }

    /**
     * Loads the logged-in user's own review and chooses between the new-review form and the
     * existing-review card. Each create, edit and delete calls it again after success.
     */
    public class ProcessoBuscaMyFeedBack extends AsyncTask<String, String, Integer> {
        private Context context;

        ProcessoBuscaMyFeedBack(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            // Keyed only by the "id" preference, so no execute() parameters are read.
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaPessoaAvaliacao&tipo=5&id=" + funcoes.RecuperaPreferencias("id");
            Log.e("urlComentarios", urlcon);

            String codigo = "", nota = "", comentario = "", dataavaliacao = "", nome = "", imagem = "";

            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");

                    Log.e("retorno myfeed", jAr.length() + "");

                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            // Written from the background thread. A row without a Codigo leaves
                            // the field holding the earlier code.
                            if (!catObj.getString("Codigo").isEmpty()) {
                                codigo = catObj.getString("Codigo");
                                codigoMyFeedback = codigo;
                            } else {
                                codigo = "";
                            }

                            if (!catObj.getString("Nota").isEmpty())
                                nota = catObj.getString("Nota");
                            else
                                nota = "";

                            if (!catObj.getString("Comentario").isEmpty())
                                comentario = catObj.getString("Comentario");
                            else
                                comentario = "";

                            if (!catObj.getString("DataAvaliacao").isEmpty())
                                dataavaliacao = catObj.getString("DataAvaliacao");
                            else
                                dataavaliacao = "";

                            if (!catObj.getString("Nome").isEmpty())
                                nome = catObj.getString("Nome");
                            else
                                nome = "";

                            // Set for each row read and reset only on an empty array; a missing
                            // JSON reply or a JSONException keeps the earlier value, so the panels
                            // stay as they were.
                            hasMyFeedback = true;
                        }
                    } else {
                        hasMyFeedback = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("erro json", "erro: " + e.getMessage());
                }
            } else {
                Log.e("erro json", "erro");
            }
            // The values of the last row are published. imagem is published as it was initialised,
            // and onProgressUpdate reads only the rating and the comment.
            publishProgress(codigo, nota, comentario, dataavaliacao, nome, imagem);

            return 1;
        }

        /**
         * Toggles the two panels so exactly one is visible. The comment is unescaped to undo the
         * escapeJava applied when it was sent, so a stored "\n" shows as a line break.
         */
        public void onProgressUpdate(String... params) {
            if (hasMyFeedback) {
                txtHasFeedbackComment.setText(StringEscapeUtils.unescapeJava(params[2]));
                // nota parses as a float, such as "4" or "4.5"; an empty one leaves the stars empty.
                feedback_rating.setRating(params[1].isEmpty() ? 0 : Float.parseFloat(params[1]));
                edtNewFeed.setVisibility(View.GONE);
                edtHasFeed.setVisibility(View.VISIBLE);
            } else {
                edtNewFeed.setVisibility(View.VISIBLE);
                edtHasFeed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches one page of the establishment's reviews and appends it through createListView. It
     * also decides when paging ends and when the empty state is shown.
     */
    public class ProcessoBuscaComentarios extends AsyncTask<String, ArrayList<String>, Integer> {
        private Context context;

        ProcessoBuscaComentarios(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            // The page number is read from the field when the task runs, not when it was started.
            String urlcon = Utils.HOST_URL_SSL +  "/Service.php?metodo=buscaPessoaAvaliacao&tipo=1&pages=" + pages + "&empresa=" + params[0];

            ArrayList<String> codigo = new ArrayList<>(), nota = new ArrayList<>(),  comentario = new ArrayList<>(), dataavaliacao = new ArrayList<>(),  nome = new ArrayList<>(),  imagem = new ArrayList<>(),  media = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    // An empty array is the only place in doInBackground that ends paging; a
                    // missing JSON reply leaves isEndFeedBack unchanged.
                    if (jAr.length() > 0) {
                        // Each row adds exactly one entry to each of the seven lists, keeping them
                        // index-aligned for createListView.
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            if(catObj.getString("Codigo").isEmpty()){
                                codigo.add("");
                            }else{
                                codigo.add(catObj.getString("Codigo"));
                            }

                            if(catObj.getString("Nota").isEmpty()){
                                nota.add("");
                            }else{
                                nota.add(catObj.getString("Nota"));
                            }

                            if(catObj.getString("Comentario").isEmpty()){
                                comentario.add("");
                            }else{
                                comentario.add(catObj.getString("Comentario"));
                            }

                            if(catObj.getString("DataAvaliacao").isEmpty()){
                                dataavaliacao.add("");
                            }else{
                                dataavaliacao.add(catObj.getString("DataAvaliacao"));
                            }

                            if(catObj.getString("Nome").isEmpty()){
                                nome.add("");
                            }else{
                                nome.add(catObj.getString("Nome"));
                            }

                            if(!catObj.getString("Imagem").isEmpty()){
                                imagem.add(catObj.getString("Imagem"));
                            }else{
                                imagem.add("");
                            }

                            if(catObj.getString("Media").isEmpty()){
                                media.add("");
                            }else{
                                media.add(catObj.getString("Media"));
                            }
                        }
                    }else{
                        isEndFeedBack = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            publishProgress(codigo, nota,  comentario, dataavaliacao, nome, imagem, media);
            return 1;
        }

        public void onProgressUpdate(ArrayList<String>... params) {
            // Example: the first page returns 10 rows, they are appended and pages becomes 2; page
            // 2 returns 4 rows and is appended; page 3 is empty, which sets the end flag without
            // adding rows. An empty first page shows the empty state instead of the list.
            if (isEndFeedBack && pages == 1) {
                progressActivity.showEmpty(emptyDrawable,"Nenhuma Avaliação / Comentário","Este estabelecimento não possui nenhuma Avaliação / Comentário.");
            }else if (!isEndFeedBack){
                // Only the first page uses the row count. Fewer than 10 rows there, for example 7,
                // marks the end, so no second page is asked for; a short later page is appended
                // and the next request comes back empty.
                if (params[0].size() < 10 && pages == 1) {
                    isEndFeedBack = true;
                }
                createListView(params[0], params[1],  params[2], params[3], params[4], params[5], params[6]);
            }
        }
    }

    /**
     * Fetches the opening hours and rebuilds layHorarios with one row per day. When no rows
     * arrive, a single not-informed message is shown instead.
     */
    public class ProcessoBuscaHorarioFuncionamento extends AsyncTask<String, ArrayList<String>, Integer> {
        private Context context;

        ProcessoBuscaHorarioFuncionamento(Context context){
            this.context = context;
        }

        protected Integer doInBackground(String... params) {
            String urlcon = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaApresentacao&tipo=3&pescodigo=" + params[0];

            // Six index-aligned lists: the day label, PHF_Dia and four times, which form a first
            // period (Hora1 to Hora2) and a second one (Hora3 to Hora4).
            ArrayList<String> dia = new ArrayList<>(), dia_phf = new ArrayList<>(),   phf_hora1 = new ArrayList<>(),   phf_hora2 = new ArrayList<>(),   phf_hora3 = new ArrayList<>(),   phf_hora4 = new ArrayList<>();
            JSONObject json = new JSONParser().getJSONFromUrl(urlcon.replace(" ", "%20"));
            Log.e("UrlHorarios", urlcon);
            if (json != null) {
                try {
                    JSONArray jAr = json.getJSONArray("result");
                    if (jAr.length() > 0) {
                        for (int count = 0; count < jAr.length(); count++) {
                            JSONObject catObj = jAr.getJSONObject(count);

                            if(!catObj.getString("Dia").isEmpty()){
                                dia.add(catObj.getString("Dia"));
                            }else{
                                dia.add("");
                            }

                            if(!catObj.getString("PHF_Dia").isEmpty()){
                                dia_phf.add(catObj.getString("PHF_Dia"));
                            }else{
                                dia_phf.add("");
                            }

                            if(!catObj.getString("PHF_Hora1").isEmpty()){
                                phf_hora1.add(catObj.getString("PHF_Hora1"));
                            }else{
                                phf_hora1.add("");
                            }

                            if(!catObj.getString("PHF_Hora2").isEmpty()){
                                phf_hora2.add(catObj.getString("PHF_Hora2"));
                            }else{
                                phf_hora2.add("");
                            }

                            if(!catObj.getString("PHF_Hora3").isEmpty()){
                                phf_hora3.add(catObj.getString("PHF_Hora3"));
                            }else{
                                phf_hora3.add("");
                            }

                            if(!catObj.getString("PHF_Hora4").isEmpty()){
                                phf_hora4.add(catObj.getString("PHF_Hora4"));
                            }else{
                                phf_hora4.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            publishProgress(dia, dia_phf, phf_hora1, phf_hora2, phf_hora3, phf_hora4);
            return 1;
        }

        /**
         * Clears the container first, so each run replaces the rows instead of adding to them. Any
         * exception, including the one Fragment.getResources() throws when detached, is caught and
         * logged.
         */
        public void onProgressUpdate(ArrayList<String>... params) {
            try {
                layHorarios.removeAllViews();

                if (params[0].size() > 0) {
                    for (int x = 0; x < params[0].size(); x++) {
                        @SuppressLint("InflateParams")
                        View customView = View.inflate(context, R.layout.view_mais_detalhes_horario_funcionamento, null);
                        TextView txt_dia = (TextView) customView.findViewById(R.id.txt_dia);
                        TextView txt_horarios = (TextView) customView.findViewById(R.id.txt_horarios);
                        txt_dia.setText(params[0].get(x));

                        String periodo = "";
                        String periodo2 = "";
                        // The first period is always built, even from empty times. For example
                        // "08:00", "12:00" give "08:00", the as string, then "12:00".
                        periodo += params[2].get(x) + " " + context.getString(R.string.as) + " " + params[3].get(x);


                        // A second period is added only when Hora3 is non-empty; Hora4 is not
                        // checked.
                        if (!params[4].get(x).equals("")) {
                            periodo2 += params[4].get(x) + " " + context.getString(R.string.as) + " " + params[5].get(x);
                        }

                        // With both periods, for example 08:00–12:00 and 14:00–18:00, the row
                        // shows two lines separated by "\n".
                        if (periodo2.equals("")) {
                            txt_horarios.setText(periodo);
                        } else {
                            txt_horarios.setText(periodo + "\n" + periodo2);
                        }

                        layHorarios.addView(customView);
                        layHorarios.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Placeholder created in code for the empty result. It is added without
                    // changing the container's visibility.
                    MyTextView msg = new MyTextView(context);
                    msg.setText(context.getString(R.string.detalhes_lembrete_informado));
                    // 10dp converted to pixels using the screen density, for example 20px at
                    // density 2.0; the int cast drops any fraction.
                    int p = (int) (10 * context.getResources().getDisplayMetrics().density);
                    msg.setPadding(p, p, p, p);
                    // setTextSize with a single argument uses scaled pixels.
                    msg.setTextSize(16);

                    msg.setTextColor(getResources().getColor(R.color.primary_color));

                    layHorarios.addView(msg);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
