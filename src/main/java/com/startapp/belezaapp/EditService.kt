/*
 * Edits or deletes one existing service, taking its code, description, time, value, commission and
 * list position from the intent extras and filling the form with them. The time field is chosen in
 * a dialog listing multiples of a base interval, while a TextWatcher and MoneyMask reformat the
 * commission and value fields as they are typed. Saving checks the form and then starts
 * AlteraServico, and deleting asks for confirmation and then starts PocessoExcluirServico. Both
 * tasks call the server off the main thread, read idUsuario, codigoServico, tempoSelected and
 * position from the activity, and finish it with RESULT_OK when the reply's erro is "0".
 */
package com.startapp.belezaapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.ionicons_typeface_library.Ionicons
import com.startapp.belezaapp.adapters.FilterAdapter
import com.startapp.belezaapp.domain.FilterLV
import com.startapp.belezaapp.masks.MoneyMask
import customfonts.MyTextView2
import es.dmoral.toasty.Toasty
import java.net.URLEncoder
import java.util.Locale
import kotlinx.android.synthetic.main.activity_edit_service.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EditService : AppCompatActivity() {
    private val context: EditService = this
    private val activity: EditService = this
    /**
     * This instance, built from the activity alone, is replaced in onCreate by one built from both
     * context and activity, so nothing should call it before onCreate runs.
     */
    private var funcoes = Funcoes(this)
    private var idUsuario = ""

    /**
     * Holds the last text the commission watcher wrote, so onTextChanged only reformats input that
     * differs from it.
     */
    private var currentText = ""

    private var codigoServico: String? = null
    /**
     * Minutes as text, sent as the intervalo parameter. It starts as the "tempo" extra and is
     * replaced by the picked item's filter_cod. saveService refuses to save while it is null.
     */
    private var tempoSelected: String? = null
    private var descricao: String? = ""
    /**
     * Stays null if there are no extras. getInt gives 0 when only the "position" key is missing.
     * Both result paths read it with !!.
     */
    private var position: Int? = null

    private lateinit var adpFilterTempo: FilterAdapter
    private lateinit var adpFilterProfissionais: FilterAdapter

    private val filterListTempo = ArrayList<FilterLV>()
    private val filterListProfissionais = ArrayList<FilterLV>()

    /**
     * Raw text from buscaParametro(context, "5"). Empty or null leaves mTempoPadrao at 15.
     */
    private var parTempo: String? = null

    /**
     * The loop runs from 1 until this value, so the picker gets 9 entries, not 10.
     */
    private val TOTAL_TIME_LIST = 10
    private var mTempoPadrao = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_service)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.toolbar_title)

        val idioma = getString(R.string.locale_1)
        val pais = getString(R.string.locale_2)
        val brLocale = Locale(idioma, pais)

        funcoes = Funcoes(context, activity)

        idUsuario = funcoes.RecuperaPreferencias("id")

        // Obtención de la instancia del objeto ActionBar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        // Activar la flecha para volver a la actividad padre
        actionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle("")
        title.text = context.resources.getString(R.string.editar).uppercase(Locale.getDefault())

        val extras = this.intent.extras
        codigoServico = extras?.getString("codigo")
        descricao = extras?.getString("descricao")
        val tempo = extras?.getString("tempo")
        val valor = extras?.getString("valor")
        position = extras?.getInt("position")
        val comissao = extras?.getString("comissao")?.replace("%", "")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }

        valor_icon.setIcon(
            IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_social_usd)
                .color(Color.BLACK)
                .sizeDp(24)
        )

        servico_icon.setIcon(
            IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_scissors)
                .color(Color.BLACK)
                .sizeDp(24)
        )

        tempo_icon.setIcon(
            IconicsDrawable(context)
                .icon(Ionicons.Icon.ion_clock)
                .color(Color.BLACK)
                .sizeDp(24)
        )

        comissao_icon.setIcon(
            IconicsDrawable(context)
                .icon(FontAwesome.Icon.faw_percent)
                .color(Color.BLACK)
                .sizeDp(24)
        )

        // Formata a comissão com duas casas decimais, limitada entre 0 e 100
        servico_comissao_edit.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any non-empty text other than the last formatted value is rebuilt from its
                // digits alone. The listener is removed around setText so the change does not fire
                // this method again.
                if (s.toString() != "") {
                    if (s.toString() != currentText) {
                        Log.e("str", s.toString())
                        servico_comissao_edit.removeTextChangedListener(this)
                        var parsed = s.toString().replace(",", "").replace(".", "").toDouble()
                        Log.e("parsed", parsed.toString())
                        // The digits are read as hundredths. Typing 1, 2, 3, 4 gives "1234", then
                        // 1234 / 100 = 12.34, shown with two decimals.
                        parsed /= 100
                        var formated: String
                        // Values are clamped to 0–100. For example, "12.345" becomes 12345 / 100 =
                        // 123.45, which is shown as 100.00. String.format uses the default locale,
                        // so the separator can be a comma.
                        if (parsed > 100.00) {
                            formated = String.format("%.2f", 100.00)
                        } else if (parsed < 0) {
                            formated = String.format("%.2f", 0.00)
                        } else {
                            formated = String.format("%.2f", parsed)
                        }

                        currentText = formated
                        servico_comissao_edit.setText(currentText)
                        servico_comissao_edit.setSelection(currentText.length)
                        servico_comissao_edit.addTextChangedListener(this)
                    }
                } else {
                    // Clearing the field puts 0.00 back instead of leaving it empty.
                    servico_comissao_edit.removeTextChangedListener(this)
                    val parsed = String.format("%.2f", 0.00)
                    currentText = parsed
                    servico_comissao_edit.setText(parsed)
                    servico_comissao_edit.setSelection(parsed.length)
                    servico_comissao_edit.addTextChangedListener(this)
                }
            }

        })

        val mask = MoneyMask(servico_valor_edit, brLocale)

        servico_valor_edit.addTextChangedListener(mask)

        parTempo = buscaParametro(context, "5")

        btnConfirmar.setOnClickListener {
            saveService()
        }

        btnExcluir.setOnClickListener {
            deleteService()
        }

        // An empty parameter keeps 15 directly, and a null one reaches the elvis and also gives
        // 15.
        if (parTempo == "") {
            mTempoPadrao = 15
        } else {
            mTempoPadrao = parTempo?.toInt() ?: 15
        }
        var minutos = mTempoPadrao
        var text: String
        var lv: FilterLV
        // Each entry is the base interval times t. With 15 the list is 15, 30, … 135 minutes, and
        // filter_cod holds the bare number that is sent to the server.
        for (t in 1 until TOTAL_TIME_LIST) {
            lv = FilterLV()
            minutos = mTempoPadrao * t
            text = "$minutos " + context.resources.getString(R.string.txtMinutos)
            lv.filter_cod = minutos.toString()
            lv.filter_text = text
            lv.filter_image = ""
            this.filterListTempo.add(lv)
        }
        // The adapter is built once and reused by every opening of the time dialog.
        this.adpFilterTempo = FilterAdapter(context, filterListTempo, false)

        tempo_servico_edit.setOnClickListener { openDialogTempo() }

        servico_descricao_edit.setText(descricao)
        // The field shows the original time in the same "N minutes" form as the picker items.
        // tempoSelected starts as the raw extra, so saving without opening the picker keeps that
        // interval.
        tempo_servico_edit.setText("$tempo ${context.resources.getString(R.string.txtMinutos)}")
        servico_valor_edit.setText(valor)
        tempoSelected = tempo
        if (comissao != null) {
            if (comissao != "") {
                // Setting this text fires the commission watcher. For example, "10" is formatted
                // to 10.00, and the watcher reads its digits as 1000 / 100 = 10.00, so the value
                // survives the round trip.
                var part = comissao.toDouble()
                var parsed = String.format("%.2f", part)

                servico_comissao_edit.setText(parsed)
            }
        }
    }

    /**
     * The dialog view is inflated again on every call but shares adpFilterTempo. The positive
     * button only closes the dialog.
     */
    fun openDialogTempo() {
        val alertDialog: AlertDialog
        val builder = AlertDialog.Builder(context)
        val inflaterTempo = this@EditService.layoutInflater
        val dialogViewTempo = inflaterTempo.inflate(R.layout.filter_general, null)
        val rvFilterTempo = dialogViewTempo.findViewById<SuperRecyclerView>(R.id.rv_filter_any)
        val edtFilterTempo = dialogViewTempo.findViewById<TextView>(R.id.edt_filter_any)
        val toolBarTempo = dialogViewTempo.findViewById<MyTextView2>(R.id.toolbar_title_filter)
        toolBarTempo.text = context.resources.getString(R.string.informe_tempo)
        edtFilterTempo.visibility = View.GONE
        rvFilterTempo.layoutManager = (LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        })
        rvFilterTempo.adapter = this.adpFilterTempo
        builder.setPositiveButton(
            context.resources.getText(R.string.fechar),
            null
        )
        builder.setView(dialogViewTempo)
        alertDialog = builder.show()
        // The click listener is set after show() so it can capture this dialog instance. Each call
        // replaces the listener from the previous opening.
        this.adpFilterTempo.setRecyclerViewOnClickListenerHack { _, position ->
            clickFilterListTempo(position, alertDialog)
        }
    }

    /**
     * Shows the item's label and keeps its filter_cod as the minutes value, then closes the
     * dialog.
     */
    private fun clickFilterListTempo(position: Int, alertDialog: AlertDialog) {
        tempo_servico_edit.setText(this.adpFilterTempo.getItem(position)?.filter_text)
        tempoSelected = this.adpFilterTempo.getItem(position)?.filter_cod
        alertDialog.dismiss()
    }

    /**
     * Checks run in order: description, then time, then value. Only the first problem found is
     * reported. The commission is not checked because its watcher keeps it formatted.
     */
    private fun saveService() {
        if (servico_descricao_edit.text.toString() == "") {
            Toasty.error(context, context.resources.getString(R.string.informe_descricao)).show()
        } else if (tempoSelected == null) {
            Toasty.error(context, context.resources.getString(R.string.informe_tempo)).show()
        } else if (servico_valor_edit.text.toString() == "") {
            Toasty.error(context, context.resources.getString(R.string.informe_valor)).show()
        } else {
            // doInBackground reads the strings by index: description, masked value and commission.
            AlteraServico(context).execute(
                servico_descricao_edit.text.toString(),
                servico_valor_edit.text.toString(),
                servico_comissao_edit.text.toString(),
                ""
            )
        }
    }

    /**
     * The confirmation message includes the description from the extras, not the edited field.
     */
    fun deleteService() {
        val progress = showAlertYesNo(
            context,
            getString(R.string.confirmar_exclusao),
            context.getString(R.string.excluir_servico, descricao),
            context.getString(R.string.btn_sim),
            context.getString(R.string.btn_nao),
            false,
            { dialog ->
                PocessoExcluirServico(context)
                    .execute(codigoServico, this@EditService.position.toString())
                // The delete task gets the service code and the position as text. It starts before
                // this confirmation dialog closes.
                dialog.dismiss()
            }, { dialog ->
                dialog.dismiss()
            })
        progress.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    //Thread para alterar o serviço
    inner class AlteraServico(private val ctx: Context) :
        AsyncTask<String, String, Int>() {

        //Propriedade para um diálogo de progresso
        private var progress: MaterialDialog? = null

        //Carrega uma animação enquanto executa a thread
        @SuppressLint("InflateParams")
        override fun onPreExecute() {
            val aguardeTxt = context.resources.getString(R.string.txt_aguarde)
            val mensagem = context.resources.getString(R.string.alterando_servico)

            progress = showAlertLoading(
                context, aguardeTxt, mensagem, null, null, false, null, null
            )
            progress?.show()
        }

        //Executa uma determinada tarefa em plano de fundo
        override fun doInBackground(vararg strings: String): Int? {
            var json: JSONObject?
            var erro: String? = null
            var resultado: String? = null
            try {
                // Only the description is URL-encoded. The value loses the txtDinheiro text, and
                // the commission's comma becomes a dot, so "12,34" is sent as 12.34.
                val descricaoParam = URLEncoder.encode(strings[0], "UTF-8")
                val valorParam = strings[1].replace(getString(R.string.txtDinheiro), "").replace(",", ".")
                val comissaoParam = strings[2].replace(" ", "%20").replace(",", ".")
                var strUrl =
                        Utils.HOST_URL_SSL + "/Service.php?metodo=alteraServico" + "&descricao=" + descricaoParam
                strUrl += ("&valor=" + valorParam + "&comissao=" + comissaoParam)
                strUrl += "&sercodigo=$codigoServico"
                strUrl += ("&intervalo=" + tempoSelected)
                strUrl += "&id=$idUsuario"

                Log.e("Url InsereServico", strUrl)
                // If the reply is null, nothing is published: no message appears and only the
                // progress dialog closes.
                json = JSONParser().getJSONFromUrl(strUrl)

                if (json != null) {
                    val jArray: JSONArray = json.getJSONArray("alteraServico")
                    val tam = jArray.length()
                    var jObj: JSONObject
                    // Each element overwrites erro and resultado, so the last element wins. An
                    // empty array leaves both null.
                    for (i in 0 until tam) {
                        jObj = jArray.getJSONObject(i)
                        erro = jObj.getString("erro")
                        resultado = jObj.getString("resultado")
                    }
                    publishProgress(erro, resultado, null)
                    try {
                        // Pauses the worker 100 ms after publishing, so onPostExecute, which
                        // closes the dialog, runs only after that pause.
                        Thread.sleep(100)
                    } catch (th: InterruptedException) {
                        th.printStackTrace()
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Returns 1 on every path. onPostExecute ignores the value.
            return 1
        }

        //Atualiza a IU após um método específico
        override fun onProgressUpdate(vararg values: String) {
            // erro "0" means success, and resultado is the message shown in either case.
            if (values[0] == "0") {
                Toasty.success(ctx, values[1]).show()
                val data = Bundle()
                data.putInt("position", position!!)
                data.putInt("tipo", 0)
                // Closes the screen with RESULT_OK and null data, so the caller gets no position
                // from an edit.
                funcoes.finishWithResult(activity, Activity.RESULT_OK, null)
            } else {
                Toasty.error(ctx, values[1]).show()
            }
        }

        //Termina o processamento da thread
        override fun onPostExecute(result: Int?) {
            progress?.cancel()
        }
    }

    /**
     * Fills filterListProfissionais from buscaProfissionais in the background, then builds
     * adpFilterProfissionais in onProgressUpdate on the main thread. The list is not cleared
     * first, so every run appends to it.
     */
    inner class ProcessoProfissional(private val context: Context) :
        AsyncTask<String, String, Boolean>() {

        override fun doInBackground(vararg strings: String): Boolean? {

            var strUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaProfissionais"
            strUrl += "&id=$idUsuario"

            Log.e("URL Prof", strUrl)

            val json: JSONObject? = JSONParser().getJSONFromUrl(strUrl)

            if (json != null) {

                try {
                    val jArray = json.getJSONArray("profissionais")
                    val tam = jArray.length()
                    for (i in 0 until tam) {
                        val lv = FilterLV()
                        val jObj = jArray.getJSONObject(i)
                        val codigo = jObj.getString("Pes_Codigo")
                        val nome = jObj.getString("Pes_Nome")
                        val url = jObj.getString("PAF_Imagem")
                        lv.filter_cod = codigo
                        lv.filter_text = nome
                        lv.filter_image = url
                        filterListProfissionais.add(lv)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // publishProgress is called with no values, even when the request or parsing failed,
            // so the adapter is built from whatever the list holds.
            publishProgress()
            return true
        }

        override fun onProgressUpdate(vararg values: String) {
            // adpFilterProfissionais is lateinit and is assigned only here.
            adpFilterProfissionais = FilterAdapter(context, filterListProfissionais, true)
        }
    }

    //Thread para excluir o serviço
    inner class PocessoExcluirServico(private val context: Context) :
        AsyncTask<String, String, Int>() {

        private var progress: MaterialDialog? = null

        //Carrega uma animação enquanto executa a thread
        @SuppressLint("InflateParams")
        override fun onPreExecute() {
            val aguardeTxt = context.resources.getString(R.string.txt_aguarde)
            val mensagem = context.resources.getString(R.string.excluindo_servico)

            progress = showAlertLoading(
                context, aguardeTxt, mensagem, null, null, false, null, null
            )
            progress!!.show()
        }

        //Executa uma determinada tarefa em plano de fundo
        override fun doInBackground(vararg strings: String): Int? {
            var erro = ""
            var resultado = ""

            // The service code (strings[0]) and the user id go straight into the query without
            // encoding.
            var strUrl =
                Utils.HOST_URL_SSL + "/Service.php?metodo=removeServico&sercodigo=${strings[0]}&id=$idUsuario"

            Log.e("url removeservico", strUrl)

            val json: JSONObject? = JSONParser().getJSONFromUrl(strUrl)

            if (json != null) {
                try {
                    val jArray: JSONArray = json.getJSONArray("removeServico")
                    val tam = jArray.length()
                    var jObj: JSONObject
                    for (i in 0 until tam) {
                        jObj = jArray.getJSONObject(i)
                        erro = jObj.getString("erro")
                        resultado = jObj.getString("resultado")
                    }
                    // onProgressUpdate reads only values[0] and values[1]. The returned position
                    // comes from the activity field.
                    publishProgress(erro, resultado, strings[1])
                    try {
                        Thread.sleep(100)
                    } catch (th: InterruptedException) {
                        th.printStackTrace()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return 1
        }

        override fun onPostExecute(result: Int?) {
            try {
                // Any Throwable from closing the dialog is printed instead of being thrown.
                progress!!.dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onProgressUpdate(vararg values: String) {
            // The server message is shown whether the delete succeeded or not.
            Toast.makeText(context, values[1], Toast.LENGTH_LONG).show()
            if (values[0] == "0") {
                val data = Bundle()
                data.putInt("position", position!!)
                data.putInt("tipo", 1)
                // Only on erro "0" does the caller get a bundle holding the list position with
                // tipo set to 1. The edit path passes null data instead.
                funcoes.finishWithResult(activity, Activity.RESULT_OK, data)
            }
        }
    }
}
