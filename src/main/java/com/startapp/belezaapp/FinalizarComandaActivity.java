/*
 * Shows one comanda (bill) passed in the extras: its header data, its items and their commissions.
 * onCreate fills the header from the extras and calls carregaComanda, which runs
 * ProcessoBuscaComanda. That task fetches items and commissions and then replaces itens, both
 * adapters and the total. Removing an item and returning from NovoItemComanda both reload through
 * carregaComanda. The finish button runs ProcessoBuscaFormasPagamento, whose chosen method starts
 * ProcessoFechaComanda; a server success sets RESULT_OK and closes the screen. itens always holds
 * the last completed load, and the click handler and the finish check read it.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.belezaapp.adapters.ComandaItensFinalizaAdapter;
import com.startapp.belezaapp.adapters.ComissaoComandaAdapter;
import com.startapp.belezaapp.domain.ComandaItensFinalizaLV;
import com.startapp.belezaapp.domain.ComissaoComandaItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.startapp.belezaapp.processos.ProcessoRemoveComandaItem;

import customfonts.MyTextView2;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comanda (bill) in the extras: its items and their commissions. An item is removed with a
 * reason, new items come from NovoItemComanda, and closing it with a payment method returns
 * RESULT_OK.
 */
public class FinalizarComandaActivity extends AppCompatActivity implements RecyclerViewOnClickListenerHack {

    /**
     * Marks a return from NovoItemComanda, which onActivityResult answers with a reload whatever
     * the result code.
     */
    private static final int REQUEST_NOVO_ITEM = 1091;

    private Context context = this;
    private Funcoes funcoes;
    private RecyclerView rvComandaItens, rvComissaoComanda;
    private MyTextView2 txtComandaTotal;
    /**
     * Starts empty, so the finish button refuses until a load returns items; each load replaces
     * the list rather than changing it.
     */
    private ArrayList<ComandaItensFinalizaLV> itens = new ArrayList<>();
    /**
     * id is the session id from preferences; codigo is the comanda code from the "codigo" extra.
     * Every request carries both.
     */
    private String id, codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalizar_comanda);

        funcoes = new Funcoes(context, this);
        id = funcoes.RecuperaPreferencias("id");

        Intent intent = getIntent();
        codigo = intent.getStringExtra("codigo");
        String cartao = intent.getStringExtra("cartao");
        String obs = intent.getStringExtra("obs");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbFinalizarComanda);
        setSupportActionBar(toolbar);
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        // The comanda_numero string is formatted with the comanda code.
        titulo.setText(getString(R.string.comanda_numero, codigo));

        ((MyTextView2) findViewById(R.id.txtComandaCliente)).setText(intent.getStringExtra("nome"));
        ((MyTextView2) findViewById(R.id.txtComandaData)).setText(intent.getStringExtra("data")
                + (cartao == null || cartao.equals("") ? "" : " | " + getString(R.string.cartao) + ": " + cartao));

        MyTextView2 txtComandaObs = (MyTextView2) findViewById(R.id.txtComandaObs);
        txtComandaObs.setText(obs);
        // Hidden when obs is null or "", so no blank line shows.
        txtComandaObs.setVisibility(obs == null || obs.equals("") ? View.GONE : View.VISIBLE);
        // Without the "pagonline" extra the online-payment label stays hidden.
        findViewById(R.id.txtComandaPagOnline).setVisibility(intent.getBooleanExtra("pagonline", false) ? View.VISIBLE : View.GONE);

        txtComandaTotal = (MyTextView2) findViewById(R.id.txtComandaTotal);
        // Shows the total passed in until the first load replaces it with the value from the
        // items.
        mostraTotal(intent.getStringExtra("valor"));

        rvComandaItens = (RecyclerView) findViewById(R.id.rvComandaItens);
        rvComandaItens.setLayoutManager(new LinearLayoutManager(context));
        rvComissaoComanda = (RecyclerView) findViewById(R.id.rvComissaoComanda);
        rvComissaoComanda.setLayoutManager(new LinearLayoutManager(context));

        Button btnNovoItem = (Button) findViewById(R.id.btnNovoItemComanda);
        btnNovoItem.setOnClickListener(v -> {
            Intent it = new Intent(context, NovoItemComanda.class);
            // NovoItemComanda receives the comanda code as "comCodigo".
            it.putExtra("comCodigo", codigo);
            startActivityForResult(it, REQUEST_NOVO_ITEM);
        });

        Button btnFinalizar = (Button) findViewById(R.id.btnFinalizarComanda);
        btnFinalizar.setOnClickListener(v -> {
            // Refuses when the last completed load had no items, or when no load has completed
            // yet.
            if (itens.size() == 0) {
                Toasty.error(context, getString(R.string.sem_itens_comanda), Toast.LENGTH_LONG).show();
            } else {
                new ProcessoBuscaFormasPagamento().execute(id);
            }
        });

        carregaComanda();
    }

    /**
     * A null or "" value is shown as "0,00", giving "<total>: <currency> 0,00".
     */
    private void mostraTotal(String valor) {
        txtComandaTotal.setText(getString(R.string.total) + ": " + getString(R.string.txtDinheiro) + " "
                + (valor == null || valor.equals("") ? "0,00" : valor));
    }

    /**
     * Each change path, removal and return from NovoItemComanda, ends here, so the screen is
     * redrawn from the server's state instead of editing itens locally.
     */
    public void carregaComanda() {
        new ProcessoBuscaComanda().execute(codigo, id);
    }

    /** An item tapped is removed, with a reason, after a confirmation. */
    @Override
    public void onClickListener(View view, int position) {
        // position indexes itens, the same list the adapter was built from in onPostExecute, so
        // both agree.
        ComandaItensFinalizaLV item = itens.get(position);
        View mMotivo = View.inflate(context, R.layout.view_cancela_comanda, null);
        EditText edt = mMotivo.findViewById(R.id.edtMotivoComanda);
        TextView dsc = mMotivo.findViewById(R.id.txtCancelaComanda);
        // The item is named by its product, or by its service when the Produto field is empty.
        dsc.setText(getString(R.string.remover_item_msg, item.getProduto().equals("") ? item.getServico() : item.getProduto()));

        MaterialDialog alerta = UtilKt.showAlertCustomView(context, null, mMotivo, getString(R.string.btn_sim),
                getString(R.string.btn_nao), false, dialog -> {
                    // A blank or whitespace-only reason shows an error and leaves the dialog open,
                    // because dismiss is skipped.
                    if (edt.getText().toString().trim().equals("")) {
                        Toasty.error(context, getString(R.string.informe_motivo_remocao), Toast.LENGTH_LONG).show();
                    } else {
                        // Reloads once the removal task finishes, whatever its result, so the list
                        // and the total match the server.
                        new ProcessoRemoveComandaItem(context) {
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                carregaComanda();
                            }
                        }.execute(item.getCodigoItem(), edt.getText().toString());
                        // Dismisses at once, without waiting for the removal task.
                        dialog.dismiss();
                    }
                    // The Kotlin callback returns Unit, which Java code supplies as null.
                    return null;
                }, dialog -> {
                    dialog.dismiss();
                    return null;
                }, true);
        alerta.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new-item tabs close their screen after an insert without a result code.
        if (requestCode == REQUEST_NOVO_ITEM) {
            // Reloads so items added on that screen appear with the new total.
            carregaComanda();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The active items of comanda comCodigo (empty when the request fails). */
    static ArrayList<ComandaItensFinalizaLV> buscaItens(String comCodigo, String id) {
        // The comanda code and the session id are appended to the query without encoding.
        String url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaComandaItens&comcodigo=" + comCodigo + "&id=" + id;
        Log.e("url comanda itens", url);
        return new JSONParser().getLinhas(url, c -> new ComandaItensFinalizaLV(c.getString("Com_Codigo"), c.getString("CIt_Codigo"),
                c.getString("Pro_Ser_Codigo"), c.getString("Com_Dat_Cadastro"), c.getString("Com_Valor_Total"),
                c.getString("CIt_Valor"), c.getString("CIt_Valor_Unit"), c.getString("Usu_Cadastro"),
                c.getString("Cliente"), c.getString("CIt_Desconto"), c.getString("CIt_Quantidade"),
                c.getString("CIt_Comissao"), c.getString("Produto"), c.getString("Servico"), c.getString("Profissional"),
                c.getString("Tipo_Desconto"), c.getString("Comissao_Padrao"), c.getString("Existe_Pacote"),
                c.getString("Nome_Pacote"), c.getString("PPd_Codigo"), c.getString("Comissao_Principal"),
                c.getString("CIt_Encaixe"), c.getString("CIt_Venda"), c.getString("Pro_Valor"),
                c.getString("CIt_Cortesia"), c.getString("CIt_Pag_Online")));
    }

    /** Loads the items and the commissions of the comanda: args comanda code, session id. */
    public class ProcessoBuscaComanda extends AsyncTask<String, String, Boolean> {
        /**
         * Filled by doInBackground and read by onPostExecute on the UI thread; the Boolean result
         * is always true.
         */
        private ArrayList<ComandaItensFinalizaLV> novosItens;
        private ArrayList<ComissaoComandaItemLV> comissoes;

        @Override
        protected Boolean doInBackground(String... arg) {
            // The two requests run one after the other on the same worker thread.
            novosItens = buscaItens(arg[0], arg[1]);

            comissoes = new JSONParser().getLinhas(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaComandaComissoes&comcodigo="
                    + arg[0] + "&id=" + arg[1], c -> new ComissaoComandaItemLV(c.getString("Data"), c.getString("Descricao"), c.getString("Valor")));
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Swapping the list here also changes what the click handler and the finish check see.
            itens = novosItens;
            ComandaItensFinalizaAdapter adapter = new ComandaItensFinalizaAdapter(context, itens);
            adapter.setRecyclerViewOnClickListenerHack(FinalizarComandaActivity.this);
            rvComandaItens.setAdapter(adapter);
            rvComissaoComanda.setAdapter(new ComissaoComandaAdapter(context, comissoes));
            // Com_Valor_Total is read from the first row; with no rows "" is passed, which
            // displays as 0,00.
            mostraTotal(itens.size() > 0 ? itens.get(0).getComValorTot() : "");
        }
    }

    /** The establishment's payment methods; the one chosen closes the comanda. */
    public class ProcessoBuscaFormasPagamento extends AsyncTask<String, String, Boolean> {
        /**
         * Parallel lists: the dialog shows descricoes, and the code at the same index is the
         * chosen method's code.
         */
        private ArrayList<String> codigos = new ArrayList<>(), descricoes = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... arg) {
            JSONObject json = new JSONParser().getJSONFromUrl(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaFormasPagamento&id=" + arg[0]);
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        // Rows with an "erro" key are skipped, so only payment methods reach the
                        // dialog.
                        if (!c.has("erro")) {
                            codigos.add(c.getString("FPa_Codigo"));
                            descricoes.add(c.getString("FPa_Descricao"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only a missing response counts as failure; a parse error still returns true with
            // whatever rows were read before it.
            return json != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Toasty.error(context, getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
                return;
            }
            UtilKt.showAlertItensSingle(context, getString(R.string.lbl_formas_pagamento), null, descricoes, true,
                    (dialog, index, text) -> {
                        // index is the chosen row in descricoes, so codigos.get(index) is that
                        // method's code.
                        new ProcessoFechaComanda().execute(codigo, codigos.get(index), id);
                        return null;
                    }).show();
        }
    }

    /** Closes the comanda: args comanda code, payment method code, session id. */
    public class ProcessoFechaComanda extends AsyncTask<String, String, Boolean> {
        private MaterialDialog progress;

        @Override
        protected void onPreExecute() {
            progress = UtilKt.showAlertLoading(context, getString(R.string.txt_aguarde), getString(R.string.finalizando_comanda),
                    null, null, false, null, null);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            String url = Utils.HOST_URL_SSL + "/Service.php?metodo=fechaComanda&comcodigo=" + arg[0] + "&fpacodigo=" + arg[1] + "&id=" + arg[2];
            Log.e("url fecha comanda", url);
            // The failure values stand unless the first result row supplies both fields, so a
            // missing response or a parse error is reported as a failure.
            String erro = "1", resultado = getString(R.string.falha_finalizar_comanda);
            JSONObject json = new JSONParser().getJSONFromUrl(url);
            if (json != null) {
                try {
                    JSONObject c = json.getJSONArray("result").getJSONObject(0);
                    erro = c.getString("erro");
                    resultado = c.getString("resultado");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Hands erro and resultado to the UI thread through onProgressUpdate; onPostExecute is
            // not overridden.
            publishProgress(erro, resultado);
            return true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Closes the loading dialog before either message shows.
            progress.cancel();
            // Only erro "0" counts as success: the server's message is shown and the screen
            // returns RESULT_OK. Any other value keeps the screen open with the message.
            if (values[0].equals("0")) {
                Toasty.success(context, values[1]).show();
                funcoes.finishWithResult(FinalizarComandaActivity.this, RESULT_OK, null);
            } else {
                Toasty.error(context, values[1]).show();
            }
        }
    }
}
