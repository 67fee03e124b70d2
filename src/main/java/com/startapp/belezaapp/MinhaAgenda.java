/*
 * Lists the signed-in user's open appointments as cards and opens an appointment's details when
 * its card is tapped. Each onResume calls buscaAgendamentos, which either shows the no-connection
 * state or starts ProcessoVisualizar with the user id from preferences. The task shows a loading
 * dialog, calls the buscaHorariosUsuarioAberto service, collects each appointment's fields into
 * ten index-aligned lists and publishes them once. onProgressUpdate then passes these lists to
 * createListView, which rebuilds the card container. progressActivity switches among content,
 * empty and error states: the error state's button runs the fetch again, and the empty state's
 * button opens MenuSelecao.
 */
package com.startapp.belezaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinhaAgenda extends AppCompatActivity {

    private Drawer navigationDrawer;
    private LinearLayout layoutCardAgendamento;
    private Funcoes funcoes;
    private ProgressLinearLayout progressActivity;
    private Context contexto;
    private Activity activity;

    /**
     * Icons built once in onCreate and reused for the empty and no-connection states.
     */
    private Drawable emptyDrawable, errorDrawable;
    /**
     * Both listeners are created in onCreate, before onResume first calls buscaAgendamentos,
     * because the states it shows use them.
     */
    private View.OnClickListener errorClickListener, agendarClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minha_agenda);

        activity = this;
        contexto = this;
        funcoes  = new Funcoes(contexto, activity);

        Toolbar toolbar = findViewById(R.id.tbMinhaAgenda);
        TextView tbTitle = findViewById(R.id.txtNomeToolbar);
        tbTitle.setText(getResources().getString(R.string.menuVisulizar));
        navigationDrawer = funcoes.CriaNavigationDrawer(this, toolbar);
        layoutCardAgendamento = findViewById(R.id.container_card_agendamento);

        progressActivity = findViewById(R.id.progressActivity);

        emptyDrawable = new IconicsDrawable(contexto, FontAwesome.Icon.faw_calendar_times)
                .colorRes(R.color.primary_color);

        errorDrawable = new IconicsDrawable(contexto, GoogleMaterial.Icon.gmd_wifi_lock)
                .colorRes(R.color.primary_color);

        errorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buscaAgendamentos();
            }
        };

        agendarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(contexto, MenuSelecao.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the list every time the screen comes
        // back, for example after returning from the details screen.
        buscaAgendamentos();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Brings back an existing MenuPrincipal, clearing the activities above it and reusing it
        // instead of creating a new one. super.onBackPressed is not called, so back always leads
        // there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, MenuPrincipal.class);
        startActivity(intent);
    }

    private void buscaAgendamentos() {
        if(funcoes.verificaConexao()) {
            // Content is shown before the task starts, and the task's own dialog covers the wait.
            progressActivity.showContent();
            new ProcessoVisualizar(contexto).execute(funcoes.RecuperaPreferencias("id"));
        } else {
            progressActivity.showError(errorDrawable, getString(R.string.sem_conexao), getString(R.string.sem_conexao_msg), getString(R.string.tentar_novamente), errorClickListener);
        }
    }

    /**
     * The ten lists are parallel: entry a of each list describes the same appointment. The size of
     * codigo sets how many cards are made.
     */
    private void createListView(final ArrayList<String> codigo,
                                ArrayList<String> data_inicio,
                                ArrayList<String> data_fim,
                                final ArrayList<String> nomeSelecao,
                                ArrayList<String> nomeProfissional,
                                ArrayList<String> codigoProfissional,
                                ArrayList<String> valor,
                                ArrayList<String> imagePAF,
                                final ArrayList<String> imagemSelecao,
                                ArrayList<String> intervaloPadrao) {

        // An empty result is not treated as an error. It shows the empty state, whose button leads
        // to booking through MenuSelecao.
        if(codigo.size() > 0) {

            if(!progressActivity.isContent())
                progressActivity.showContent();

            // Old cards are removed first, so the reload on each resume replaces the list instead
            // of adding to it.
            layoutCardAgendamento.removeAllViews();

            for (int a = 0; a < codigo.size(); a++) {

                View v = View.inflate(contexto, R.layout.view_card_agendamento, null);

                CardView    cardAgendamento = (CardView)v.findViewById(R.id.card_meu_agendamento);
                TextView ageDataSer = (TextView)v.findViewById(R.id.ageDataSer);
                TextView ageNomeSer = (TextView)v.findViewById(R.id.ageNomeSer);
                TextView ageProfSer = (TextView)v.findViewById(R.id.ageProfSer);
                TextView txtDuracao = (TextView)v.findViewById(R.id.duracao);

                final SimpleDraweeView imgThumbnail  = (SimpleDraweeView) v.findViewById(R.id.thumbnail);

                // guarda os dados
                final String codigoAgendamento = codigo.get(a);

                String data_inicio_in = data_inicio.get(a);

                // pega a imagem
                String imagemUrl;
                // An empty image field is replaced with a placeholder URL, so the view always gets
                // a URI to load.
                if(imagemSelecao.get(a).equals("")) {
                    imagemUrl = "http://about:blank";
                } else {
                    imagemUrl = imagemSelecao.get(a);
                }

                Log.e("Url", imagemUrl);
                Uri uri = Uri.parse(imagemUrl);
                imgThumbnail.setImageURI(uri);

                ageNomeSer.setText(nomeSelecao.get(a));
                ageDataSer.setText(data_inicio_in);
                ageProfSer.setText(nomeProfissional.get(a));
                // Shows the service interval followed by the word Minutos, so 30 becomes "30
                // Minutos".
                txtDuracao.setText(intervaloPadrao.get(a) + " Minutos");

                cardAgendamento.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent detalhes = new Intent();
                        detalhes.setClass(contexto, AppointmentDetails.class);

                        // The details screen receives the appointment code, and agendamento is
                        // passed as the string "0".
                        detalhes.putExtra("agecodigo",        codigoAgendamento);
                        detalhes.putExtra("agendamento",      "0");
                        detalhes.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(detalhes);

                        // Called right after startActivity so the slide-left animation replaces
                        // the default transition.
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                });

                layoutCardAgendamento.addView(v);
            }
        } else {
            progressActivity.showError(emptyDrawable, getString(R.string.nao_tem_agendamento), getString(R.string.agende_um_horario), getString(R.string.agendar), agendarClickListener);
        }

    }

    /**
     * Loads the open appointments for the user id in arg[0]. All ten lists are published once, and
     * the result is 1; it is 0 when the reply could not be read.
     */
    public class ProcessoVisualizar extends AsyncTask<String, ArrayList<String>,Integer> {

        private Context context;
        private MaterialDialog progress;

        public ProcessoVisualizar(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            // The dialog stays up until onPostExecute cancels it, whether or not the fetch
            // succeeded.
            progress = UtilKt.showAlertLoading(
                    this.context,
                    this.context.getResources().getString(R.string.txt_aguarde),
                    this.context.getResources().getString(R.string.buscando_agendamentos), null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Integer doInBackground(String... arg) {

            // busco no ws
            String url = Utils.HOST_URL_SSL + "/Service.php?" +
                    "metodo=buscaHorariosUsuarioAberto&id="+arg[0];

            Log.e("url meusage", url);


            ArrayList<String> codigo = new ArrayList<String>();
            ArrayList<String> dataInicio = new ArrayList<String>();
            ArrayList<String> dataFim = new ArrayList<String>();
            ArrayList<String> nomeSelecao = new ArrayList<String>();
            ArrayList<String> nomeProfissional = new ArrayList<String>();
            ArrayList<String> codigoProfissional = new ArrayList<String>();
            ArrayList<String> valor = new ArrayList<String>();
            ArrayList<String> imagemPAF = new ArrayList<String>();
            ArrayList<String> imagemSelecao = new ArrayList<String>();
            ArrayList<String> intervaloPadrao = new ArrayList<String>();
            int retorno = 0;

            try {
                JSONParser jparser = new JSONParser();

                // pega os itens do json
                JSONObject json = jparser.getJSONFromUrl(url);
                // A null reply leaves retorno at 0, so onPostExecute shows the no-connection
                // state.
                if(json != null) {

                    // If "horario" is missing, JSONException skips publishing, and the error state
                    // is shown.
                    JSONArray horario = json.getJSONArray("horario");

                    // A missing key in any entry throws JSONException before anything is
                    // published, so one bad entry means no cards at all.
                    for (int i = 0; i < horario.length(); i++) {
                        JSONObject c = horario.getJSONObject(i);

                        codigo.add(c.getString("Age_Codigo"));                      // agendamento
                        dataInicio.add(c.getString("Age_Dat_Inicio"));              // inicio
                        dataFim.add(c.getString("Age_Dat_Fim"));                    // fim
                        nomeSelecao.add(c.getString("Ser_Descricao"));              // selecao
                        nomeProfissional.add(c.getString("Usu_Nome_Destino"));      // profissional
                        codigoProfissional.add(c.getString("Usu_Codigo_Destino"));  // codigo do prossional
                        valor.add(c.getString("Ser_Valor"));                        // valor
                        imagemPAF.add(c.getString("PAF_Imagem"));                   // imagem pAF
                        imagemSelecao.add(c.getString("Ser_Figura"));               // imagem selecao
                        intervaloPadrao.add(c.getString("Ser_Intervalo_Padrao"));   // duracao
                    }

                    // All lists are published together once the loop ends, even when they are
                    // empty, so createListView also handles the case with no appointments.
                    publishProgress(codigo, dataInicio, dataFim, nomeSelecao, nomeProfissional, codigoProfissional, valor, imagemPAF, imagemSelecao, intervaloPadrao);
                    retorno = 1;

                    try {
                        // Delays the return by 500 ms, so the loading dialog stays up that long
                        // after the list is published. An interrupt only prints the trace and ends
                        // the wait early.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(Integer retorno) {

            try {

                // Leaves the loading state if it is still showing; a reply that could not be read
                // shows the error state with its retry button.
                if (retorno == 0) {
                    progressActivity.showError(errorDrawable, getString(R.string.sem_conexao), getString(R.string.sem_conexao_msg), getString(R.string.tentar_novamente), errorClickListener);
                } else if(progressActivity.isLoading()) {
                    progressActivity.showContent();
                }

                // The dialog is closed whichever state was shown above.
                progress.cancel();
                finalize();
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            // The order matches publishProgress and the parameters of createListView:
            // code, start, end, service, professional name, professional code, value, PAF image,
            // service image, interval.
            createListView(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9]);
        }

    }

}
