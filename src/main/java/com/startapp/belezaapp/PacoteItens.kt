/*
 * Shows the items of one service package and, when the package and the establishment allow it,
 * lets the user buy it online with a stored credit card. onCreate reads the package from the
 * "parcelable" extra and the user and receiver data from preferences, then picks one of two paths.
 * In the online path, a bottom sheet holds card, installment and confirm controls. In the offline
 * path, a plain button only explains why buying is not possible. Network work runs in inner
 * AsyncTasks that fetch the item list, look up, create or remove the saved card, and charge the
 * card. Each task reports back through publishProgress, and the Activity fields cardid, temCartao
 * and parcelasSelecionada are the state shared between them.
 */
package com.startapp.belezaapp

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.startapp.belezaapp.Utils.API_KEY_PAGARME
import com.startapp.belezaapp.Utils.HOST_FINTECH_PAGARME
import com.startapp.belezaapp.Utils.HOST_URL_SSL
import com.startapp.belezaapp.Utils.RECIPIENT_ID_PAGARME
import com.startapp.belezaapp.adapters.PacotesItensAdapter
import com.startapp.belezaapp.domain.PacoteItensLV
import com.startapp.belezaapp.parcelables.PacoteDisponivelParcelable
import com.startapp.belezaapp.parcelables.PacoteItemParcelable
import com.vlonjatg.progressactivity.ProgressLinearLayout

import customfonts.MyTextView2

import es.dmoral.toasty.Toasty

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

import java.util.ArrayList

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_pacote_itens.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Package values come from the intent. Identity, card and receiver values come from preferences
 * read in onCreate, and the card tasks update cardid and temCartao as the saved card changes.
 */
class PacoteItens : AppCompatActivity() {
    val context = this@PacoteItens
    private var adapter: PacotesItensAdapter? = null
    private var emptyDrawable: Drawable? = null
    private var itemParcelable: PacoteDisponivelParcelable? = null
    private var id_2: String = ""
    private var paccodigo: String? = ""
    private var descricao: String? = ""
    private var pagonline: String? = ""
    private var qtdMaxParcelas: String? = ""
    private var valorTotal: String? = ""
    /**
     * Id of the card stored with the payment gateway; an empty string means no card is saved, and
     * buscaCardId relies on that.
     */
    private var cardid: String? = ""
    private var codRecebedor: String? = ""
    private var taxaRecebedor: String? = ""
    private var pescodigo: String? = ""
    /**
     * Tells the card row what a tap does: true asks to remove the saved card, false opens the
     * scanner to add one.
     */
    private var temCartao: Boolean = false
    /**
     * Request code that onActivityResult matches to recognise the card.io scan result.
     */
    private val REQUEST_SCAN_CODE = 101
    private var mList: MutableList<PacoteItensLV> = ArrayList()
    private val funcoes = Funcoes(this)
    /**
     * One-based installment count sent to the gateway; it stays 1 until the user picks an option
     * in the installments dialog.
     */
    internal var parcelasSelecionada: Int? = 1
    /**
     * Ceiling for online payment, filled in onCreate from parameter "84" or a 350 fallback and
     * compared in the confirm handler.
     */
    private var valorMaxPgtoOnline: Float? = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pacote_itens)

        //Definindo Layout
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<View>(R.id.rv_pacote_itens) as RecyclerView?
        recyclerView?.layoutManager = layoutManager
        // The layout must be in its loading state here, because createListView only fills the list
        // while isLoading is true.
        findViewById<ProgressLinearLayout>(R.id.progressActivity_pacote_itens).showLoading()
        emptyDrawable = IconicsDrawable(context, GoogleMaterial.Icon.gmd_redeem).colorRes(R.color.primary_color)

        //Definido Toolbar
        setSupportActionBar(findViewById<View>(R.id.toolbar_pacote_itens) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        // Pushes the toolbar below the status bar by the height that Funcoes reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<View>(R.id.toolbar_pacote_itens).setPadding(0, funcoes.getStatusBarHeight(), 0, 0)
        }

        //Recuperando variáveis
        val funcoes = Funcoes(context)
        id_2 = funcoes.RecuperaPreferencias("id")
        // Without extras every package field keeps its empty-string default, so the service query
        // runs with an empty paccodigo.
        if (intent.extras != null) {
            itemParcelable = intent.extras!!.getParcelable<PacoteDisponivelParcelable>("parcelable")
            paccodigo = itemParcelable?.codigo
            descricao = itemParcelable?.descricao
            pagonline = itemParcelable?.pagonline
            qtdMaxParcelas = itemParcelable?.qtd_max_parcelas
            valorTotal = itemParcelable?.valor_total
        }
        // These preference values decide the branch below and the payment split; an empty
        // recebedor disables online buying.
        cardid = funcoes.RecuperaPreferencias("cardid")
        codRecebedor = funcoes.RecuperaPreferencias("recebedor")
        taxaRecebedor = funcoes.RecuperaPreferencias("txrecebedor")
        pescodigo = funcoes.RecuperaPreferencias("pescodigo")

        txtPacoteDetalhesDescricao.text = descricao


        // The online path needs both the package flag pagonline equal to "1" and a non-empty
        // receiver code; every other combination falls to the offline button.
        if (pagonline == "1" && codRecebedor != "") {
            btnComprarPacoteSemPagamento.visibility = View.GONE
            bottomSheet.visibility = View.VISIBLE

            //Define o valor máximo permitido para pagamento online
            if (buscaParametro(context, "84") != "")
                valorMaxPgtoOnline = buscaParametro(context, "84")?.toFloat()
            else
                valorMaxPgtoOnline = 350.0f

            val bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet) as MaterialCardView)

            bottomSheetBehavior.isHideable = false


            // Sets the sheet to 70% of the screen height in pixels, so a 2000 px display gives a
            // 1400 px sheet.
            var params = bottomSheet.layoutParams
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            params.height = (height * .70).toInt()
            bottomSheet.layoutParams = params


            // The same button toggles the sheet between expanded and collapsed.
            btnComprarPacote.setOnClickListener {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            // Either shows the add-card prompt right away or starts SearchCard to load the saved
            // card's details.
            buscaCardId(cardid)

            // With skipCollapsed set, the sheet skips the collapsed state when it is being hidden.
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                // The label follows the sheet: expanded or half-expanded reads as a purchase
                // summary, and any other state invites the purchase.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            btnComprarPacote.text = "RESUMO DA COMPRA"
                        }
                        else -> {
                            btnComprarPacote.text = "COMPRAR PACOTE"
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            })



            val btnMeusCartoes = findViewById<LinearLayout>(R.id.layout_pagamento_online_pacote)
            txtNomePacoteCompra.text = descricao
            txtValorTotalPacote.text = valorTotal
            // A tap removes the saved card after confirmation, or scans a new card when temCartao
            // is false.
            btnMeusCartoes.setOnClickListener {
                if (temCartao) {
                    showAlertYesNo(context, context.getString(R.string.confirmar_exclusao), "Deseja remover este cartão do Pagamento Online?", context.getString(R.string.btn_sim), context.getString(R.string.btn_nao), false,
                            positive = { dialog ->
                                RemoveCard().execute()
                                dialog.dismiss()
                            },
                            negative = { dialog ->
                                dialog.dismiss()
                            }).show()
                } else {
                    onScanPress()
                }
            }

            val btnParcelas = findViewById<LinearLayout>(R.id.layout_qtd_parcelas_pacote)
            // Builds one entry per installment count from 1 to qtdMaxParcelas, each with the total
            // divided by that count and formatted to two decimals in the default locale. For a
            // total of 100 and a maximum of 3 this gives 100.00, 50.00 and 33.33.
            btnParcelas.setOnClickListener {
                var valorParcela: String

                var valTotalNum: Float? = null

                // The price text has the currency prefix (txtDinheiro) stripped and its decimal
                // comma turned into a point before parsing, so 120,50 becomes 120.50.
                if (valorTotal != null) {
                    val valTotal: String = valorTotal !!.replace(resources.getString(R.string.txtDinheiro), "")
                    val valTot: String = valTotal.replace(",", ".")
                    valTotalNum = valTot.toFloat()
                }

                val itens = ArrayList<String>()
                itens.clear()
                for (i in 1..qtdMaxParcelas!!.toInt()) {
                    valorParcela = String.format("%.2f", valTotalNum!! / i)
                    itens.add("" + i + "x de " + valorParcela)
                }
                showAlertItens(context, "Selecione o número de parcelas", null, itens, true, { dialog, index, text ->
                    parcelasSelecionada = index?.plus(1)
                    findViewById<MyTextView2>(R.id.txtQtdParcelasSelecionada).text = text
                }).show()

            }

            // Parses the total the same way as the installments handler, then asks for
            // confirmation only when the total is below the ceiling.
            btnConfirmarCompraPacote.setOnClickListener {
                var valTotalNum: Float? = null

                if (valorTotal != null) {
                    val valTotal: String = valorTotal !!.replace(resources.getString(R.string.txtDinheiro), "")
                    val valTot: String = valTotal.replace(",", ".")
                    valTotalNum = valTot.toFloat()
                }
                // The test is strict, so a total exactly equal to valorMaxPgtoOnline is refused
                // like a larger one.
                if (valTotalNum != null && valorMaxPgtoOnline!! > valTotalNum!!) {
                    showAlertYesNo(context, context.getString(R.string.confirmar_pagamento), "Confirma o Pagamento Online para o Pacote " + descricao + " no valor de " + valorTotal + "?", context.getString(R.string.btn_sim), context.getString(R.string.btn_nao), false,
                            positive = { dialog ->
                                PaymentCard().execute()
                                dialog.dismiss()
                            },
                            negative = { dialog ->
                                dialog.dismiss()
                            }).show()

                } else {
                    showAlertYesNo(context, "Oops! Algo deu errado.", "Valor do pagamento maior que o permitido. Consulte o estabelecimento para maiores informações.", "Ok", null, true, null, null).show()
                }
            }


        } else {
            // Offline path: the sheet is hidden and the only action is a button that explains why
            // online buying is unavailable.
            bottomSheet.visibility = View.GONE
            btnComprarPacoteSemPagamento.visibility = View.VISIBLE

            btnComprarPacoteSemPagamento.setOnClickListener {
                // An empty receiver code means the establishment has no online buying, while any
                // other case here means only this package is excluded.
                if (codRecebedor == "") {
                    Toasty.error(context, "Este estabelecimento não possui a opção de compra online habilitada. Solicite ao seu estabelecimento.", Toast.LENGTH_LONG).show()
                } else {
                    Toasty.error(context, "Este pacote não está disponível para Compra Online. Solicite ao seu estabelecimento.", Toast.LENGTH_LONG).show()
                }
            }
        }


        // The item list is loaded on both paths, independent of payment availability.
        ProcessoPacoteItens().execute()
    }

    /**
     * Expects eight parallel lists of the same length, where index i of each list describes item
     * i. The lists come from ProcessoPacoteItens in that order.
     */
    private fun createListView(ptecodigo: ArrayList<String>, sercodigo: ArrayList<String>, serdescricao: ArrayList<String>, procodigo: ArrayList<String>, prodescricao: ArrayList<String>, ptequantidade: ArrayList<String>, ptevalor: ArrayList<String>, ptevalortotal: ArrayList<String>) {
        // Only runs while the progress layout is still loading, so once it shows content or the
        // empty state, later calls change nothing.
        if (findViewById<ProgressLinearLayout>(R.id.progressActivity_pacote_itens) != null && findViewById<ProgressLinearLayout>(R.id.progressActivity_pacote_itens).isLoading) {
            // An empty item list shows the empty state; a failed query also arrives here as empty
            // lists.
            if (ptecodigo.size == 0) {
                //Mensagem caso não haja nada na listview
                findViewById<ProgressLinearLayout>(R.id.progressActivity_pacote_itens)?.showEmpty(emptyDrawable, "Nenhuma utilização", "Não há nenhuma utilização deste pacote atualmente.")
            } else {
                findViewById<ProgressLinearLayout>(R.id.progressActivity_pacote_itens)?.showContent()
                mList.clear()
                //percorre os itens do pacote para colocar na listview
                val count = ptecodigo.size
                // Zips the parallel lists into PacoteItensLV rows and replaces any previous rows
                // in mList.
                for (i in 0 until count) {
                    val info = PacoteItensLV(ptecodigo[i], sercodigo[i], serdescricao[i], procodigo[i], prodescricao[i], ptequantidade[i], ptevalor[i], ptevalortotal[i])
                    mList.add(info)
                }

                adapter = PacotesItensAdapter(context, mList)

                findViewById<RecyclerView>(R.id.rv_pacote_itens)?.adapter = adapter
                findViewById<RecyclerView>(R.id.rv_pacote_itens)?.isClickable = true
            }
        }
    }

    fun buyPackage() {

        val urlCard = HOST_URL_SSL

    }

    /**
     * The toolbar's home arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    }

    /**
     * An empty id resets the card row to the add prompt without a network call; any other value,
     * null included, goes to SearchCard.
     */
    private fun buscaCardId(mCardId: String?) {
        if(mCardId == ""){
            temCartao = false
            txtCartaoCreditoPacote.text = getString(R.string.detalhes_add_lembrete)
            imgBrandCardPacote.visibility = View.GONE
        }else {
            SearchCard().execute(mCardId)
        }
    }

    /**
     * Fills the card row from a gateway card object. A response without an "object" key is read as
     * an error when its "errors" text is non-empty, and the saved card is then forgotten in
     * memory. Any JSONException, such as a missing field, is printed and leaves the row as it was.
     */
    fun CarregaDadosCartao(json: JSONObject) {
        try {
            if (!json.has("object")) {
                val error = json.getString("errors")
                if (error.isNotEmpty()) {
                    cardid = ""
                    temCartao = false
                    txtCartaoCreditoPacote.text = getString(R.string.detalhes_add_lembrete)
                    imgBrandCardPacote.visibility = View.GONE
                    return
                }
            }
            val nome = json.getString("holder_name")
            val validade = json.getString("expiration_date")
            val bandeira = json.getString("brand")
            // The masked number joins the first and last digits around a fixed run of asterisks.
            val num = json.getString("first_digits") + "******" + json.getString("last_digits")
            temCartao = true
            txtCartaoCreditoPacote.text = num

            // Only the three listed brands get a logo image; other brand names keep whatever image
            // the view already had.
            when (bandeira) {
                "mastercard" -> imgBrandCardPacote.setImageResource(R.drawable.master_blue)
                "elo" -> imgBrandCardPacote.setImageResource(R.drawable.elo_black)
                "visa" -> imgBrandCardPacote.setImageResource(R.drawable.visa_blue)
            }
            imgBrandCardPacote.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a progress dialog and posts a single-payment transaction with the saved card,
     * splitting it between the receiver and RECIPIENT_ID_PAGARME. The response is only parsed and
     * logged.
     */
    private fun payPackage() {

        if (!temCartao) {
            Toasty.error(context, "Informe o Cartão de Crédito").show()
        } else {
            val titulo = context.resources.getString(R.string.txt_aguarde)
            val dialogRealizando = showAlertLoading(context, titulo, context.resources.getString(R.string.detalhes_realizando_pagamento), null, null, false, null, null)
            dialogRealizando.show()
            // The receiver's share is parsed as a whole number and subtracted from 100, so "80"
            // leaves 20.
            val taxaPagarme = 100 - taxaRecebedor!!.toInt()
            // This replacement overwrites the shared field, so later readers see the comma form.
            taxaRecebedor = taxaRecebedor!!.replace(".", ",")
            var valBase: Float? = null
            if (valorTotal != null) {
                val valorTot: String = valorTotal !!.replace(context.getResources().getString(R.string.txtDinheiro), "")
                val valorT: String = valorTot.replace(",", ".")
                valBase = valorT.toFloat()
            }
            val apiKey = API_KEY_PAGARME
            val recipient = codRecebedor
            val recipientPagarme = RECIPIENT_ID_PAGARME

            var url = HOST_FINTECH_PAGARME + "/1/transactions"
            // The amount is sent in cents: a total of 120.50 becomes 12050 after multiplying by
            // 100 and rounding.
            var params = "api_key=" + apiKey + "&amount=" + (valBase?.times(100))?.roundToInt() +
                    "&card_id=" + cardid +
                    "&split_rules[0][recipient_id]=" + recipient + "&split_rules[0][charge_processing_fee]=false&split_rules[0][liable]=true&split_rules[0][percentage]=" + taxaPagarme +
                    "&split_rules[1][recipient_id]=" + recipientPagarme + "&split_rules[1][charge_processing_fee]=true&split_rules[1][liable]=false&split_rules[1][percentage]=" + taxaRecebedor
            Log.e("url", url)
            val jsonRetorno = funcoes.restPost(url, params)
            var json: JSONObject? = null
            try {
                json = JSONObject(jsonRetorno)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("json retorno", jsonRetorno.toString())
        }
    }

    /**
     * Loads the saved card's details from the gateway on a background thread and hands the parsed
     * object to CarregaDadosCartao on the main thread.
     */
    inner class SearchCard : AsyncTask<String, JSONObject, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            val cardId: String? = params[0]
            val apiKey = API_KEY_PAGARME

            val urlPerfil = HOST_FINTECH_PAGARME + "/1/cards/$cardId?api_key=$apiKey"
            val jsonReturn = funcoes.restGet(urlPerfil)
            var json: JSONObject? = null
            try {
                json = JSONObject(jsonReturn)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // If the reply cannot be parsed, null is published and onProgressUpdate skips it, so
            // the card row stays unchanged.
            publishProgress(json)
            return true
        }

        override fun onProgressUpdate(vararg json: JSONObject?) {
            if (json[0] != null) {
                CarregaDadosCartao(json[0]!!)
            }
        }
    }

    /**
     * Fetches the package's items from the service with the user id and package code, and
     * publishes them as eight parallel string lists.
     */
    inner class ProcessoPacoteItens : AsyncTask<String, ArrayList<String>, Int>() {
        private var msgRetorno = ""

        override fun doInBackground(vararg params: String): Int? {
            // id_2 and paccodigo are placed in the query without encoding.
            val url = "$HOST_URL_SSL/Service.php?metodo=buscaPacoteItens&id=$id_2&paccodigo=$paccodigo"
            Log.e("Url PacoteItens", url)

            val ptecodigo = ArrayList<String>()
            val sercodigo = ArrayList<String>()
            val serdescricao = ArrayList<String>()
            val procodigo = ArrayList<String>()
            val prodescricao = ArrayList<String>()
            val ptequantidade = ArrayList<String>()
            val ptevalor = ArrayList<String>()
            val ptevalortotal = ArrayList<String>()

            val jParser = JSONParser()
            val json = jParser.getJSONFromUrl(url)

            if (json != null) {
                try {
                    val result = json.getJSONArray("result")
                    // Each element of "result" adds one value to every list, so all eight lists
                    // grow together and stay aligned.
                    if (result.length() > 0) {
                        for (i in 0 until result.length()) {
                            val c = result.getJSONObject(i)
                            ptecodigo.add(c.getString("PTe_Codigo"))
                            sercodigo.add(c.getString("Ser_Codigo"))
                            serdescricao.add(c.getString("Ser_Descricao"))
                            procodigo.add(c.getString("Pro_Codigo"))
                            prodescricao.add(c.getString("Pro_Descricao"))
                            ptequantidade.add(c.getString("PTe_Quantidade"))
                            ptevalor.add(c.getString("ValorDescricao"))
                            ptevalortotal.add(c.getString("Pac_Vlr_Total"))
                        }
                    } else {
                        msgRetorno = context.getString(R.string.nao_ha_registros_atualmente)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    msgRetorno = context.getString(R.string.falha_consulta)
                }
            } else {
                msgRetorno = context.getString(R.string.falha_consulta)
            }

            // Lists are always published, even empty ones after a failure, so createListView
            // always runs and leaves the loading state.
            publishProgress(ptecodigo, sercodigo, serdescricao, procodigo, prodescricao, ptequantidade, ptevalor, ptevalortotal)
            return 1
        }

        /**
         * The eight lists arrive in the order given to publishProgress and are passed to
         * createListView in the same order.
         */
        override fun onProgressUpdate(vararg result: ArrayList<String>) {
            createListView(result[0], result[1], result[2], result[3], result[4], result[5], result[6], result[7])
        }
    }

    /**
     * Charges the saved card for the package total with the chosen installments. When the gateway
     * reports the payment as paid, it records the purchase on the service and opens PacoteDetalhes
     * on success.
     */
    inner class PaymentCard : AsyncTask<String, String, Boolean>() {

        var progress: MaterialDialog? = null

        /**
         * The loading dialog opens on the main thread before the request and is dismissed in
         * onProgressUpdate.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progress = showAlertLoading(context, context.resources.getString(R.string.txt_aguarde), context.resources.getString(R.string.detalhes_realizando_pagamento), null, null, false, null, null)
            progress?.show()
        }

        override fun doInBackground(vararg params: String?): Boolean {
            val apiKey: String?
            val recipient: String?
            val recipientPagarme: String?
            var msgTipo = "1"
            var msgRetorno = ""
            var codPacPessoa   = ""
            var vencimento     = ""
            var dataCompra     = ""
            var qtdSessao      = ""
            val taxaRecebedor : Int

            // With more than one installment, parameter "50" replaces the receiver's share when it
            // is set. Otherwise, and for a single payment, the share stored in preferences is
            // used.
            taxaRecebedor = if(parcelasSelecionada != 1){
                val taxaParcela   = buscaParametro(context, "50")
                if(taxaParcela != null && taxaParcela != "")
                    taxaParcela.toInt()
                else
                    this@PacoteItens.taxaRecebedor!!.toInt()
            }else{
                // Taxa correspondente ao valor do recebedor.
                this@PacoteItens.taxaRecebedor!!.toInt()
            }

            // Both split percentages always add up to 100; for example, a share of 80 gives 20 to
            // split_rules[0].
            val taxaPagarme    = 100 - taxaRecebedor

            var valBase: Float? = null
            if (valorTotal != null) {
                val valorTot: String = valorTotal !!.replace(context.getResources().getString(R.string.txtDinheiro), "")
                val valorT: String = valorTot.replace(",", ".")
                valBase = valorT.toFloat()
            }
            apiKey = API_KEY_PAGARME
            recipient = codRecebedor
            recipientPagarme = RECIPIENT_ID_PAGARME

            val url = HOST_FINTECH_PAGARME + "/1/transactions"

            // Same body as payPackage plus the installment count. split_rules[0] goes to
            // codRecebedor with 100 minus the share, and split_rules[1] goes to
            // RECIPIENT_ID_PAGARME with the share itself.
            val params = "api_key=" + apiKey + "&amount=" + valBase?.times(100)?.roundToInt() +
                    "&card_id=" + cardid +
                    "&installments=" + parcelasSelecionada +
                    "&split_rules[0][recipient_id]=" + recipient + "&split_rules[0][charge_processing_fee]=false&split_rules[0][liable]=true&split_rules[0][percentage]=" + taxaPagarme +
                    "&split_rules[1][recipient_id]=" + recipientPagarme + "&split_rules[1][charge_processing_fee]=true&split_rules[1][liable]=false&split_rules[1][percentage]=" + taxaRecebedor


            val jsonRetorno = funcoes.restPost(url, params)
            Log.e("JSON RETORNO", jsonRetorno.toString())
            var json: JSONObject? = null
            try {
                json = JSONObject(jsonRetorno)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // An unparseable gateway reply leaves msgTipo at "1" with an empty message.
            if (json != null) {
                try {
                    val status = json.getString("status")
                    val idTransaction = json.getString("id")

                    // Only "paid" and "refused" are handled; any other status leaves msgTipo "1"
                    // and an empty message, which ends in an error toast with no text.
                    when(status){
                        "paid" -> {
                            // Records the purchase on the service with the transaction id, the
                            // base value as a float, the installment count and a fixed periodicity
                            // of 30.
                            val url = HOST_URL_SSL +
                                    "/Service.php?metodo=inserePacotePessoa" +
                                    "&id=" + id_2 +
                                    "&paccodigo=" + paccodigo +
                                    "&pescodigo=" + pescodigo +
                                    "&valorvenda=" + valBase +
                                    "&inserecaixa=1" +
                                    "&pagonline=1" +
                                    "&cardid=" + cardid +
                                    "&idtransaction=" + idTransaction +
                                    "&parcelado=1" +
                                    "&qtdparcelas=" + parcelasSelecionada +
                                    "&periodicidade=30" +
                                    "&tbacodigo=" +
                                    "&tbacodigo="

                            Log.e("urlPacote", url)
                            // Paid but not recorded (no reply or an unexpected one) keeps this message.
                            msgRetorno = context.resources.getString(R.string.falha_enviar)

                            val parser = JSONParser()
                            val json2 = parser.getJSONFromUrl(url)

                            if (json2 != null) {
                                Log.e("jsonPacote", json2.toString())
                                val result  = json2.getJSONArray("result")
                                // Every row overwrites the same variables, so when there are
                                // several rows, the last row's values are the ones published.
                                for (i in 0 until result.length()) {
                                    val c = result.getJSONObject(i)
                                    msgTipo = c.getString("erro")
                                    msgRetorno = c.getString("resultado")
                                    codPacPessoa = c.getString("ppacodigo")
                                    qtdSessao = c.getString("ppaqtdsessao")
                                    dataCompra = c.getString("ppadatacompra")
                                    vencimento   = c.getString("Expiracao")
                                }
                            }

                        }
                        "refused"  -> {
                            // A refused charge keeps msgTipo "1", so the user sees the failure
                            // toast.
                            msgRetorno = context.resources.getString(R.string.falha_pagamento)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                }
            } else {
                msgRetorno = ""
            }
            // The order matters: onProgressUpdate reads index 0 as the error flag, 1 as the
            // message, 2 as the package-person code, 3 as the sessions, 4 as the purchase date and
            // 5 as the expiry.
            publishProgress(msgTipo, msgRetorno, codPacPessoa, qtdSessao, dataCompra, vencimento)
            return true
        }

        /**
         * The dialog is always closed first; only an error flag of exactly "0" counts as success.
         */
        override fun onProgressUpdate(vararg result: String?) {
            progress?.dismiss()

            if(result[0] == "0"){
                Toasty.success(context, result[1].toString(), Toast.LENGTH_LONG).show()
                // Builds the purchased package for PacoteDetalhes from the service reply, with the
                // package description taken from this screen.
                val parcelable = PacoteItemParcelable()
                parcelable.codigo       = result[2]
                parcelable.datacadastro = result[4]
                parcelable.dataexp      = result[5]
                parcelable.descricao    = descricao
                parcelable.qtdusada     = "0" //Por padrão será sempre 0
                parcelable.qtdsessao    = result[3]


                val intent = Intent()
                intent.setClass(context, PacoteDetalhes::class.java)
                intent.putExtra("parcelable", parcelable as Parcelable)
                startActivity(intent)

            }else{
                Toasty.error(context, result[1].toString(), Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Opens the card.io scanner and requires expiry, CVV and cardholder name, so a returned result
     * always carries those fields.
     */
    fun onScanPress() {
        val scanIntent = Intent(this, CardIOActivity::class.java)
        // customize these values to suit your needs.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true)
        scanIntent.putExtra("io.card.payment.capturedCardImage", false)
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_INTENT_SENDER_IS_PAYPAL_APP, false)
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.BLUE)

        // The result arrives in onActivityResult under REQUEST_SCAN_CODE.
        startActivityForResult(scanIntent, REQUEST_SCAN_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and results from other requests carry no scan extra and are ignored.
        if (requestCode == REQUEST_SCAN_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            val scanResult: CreditCard? = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT)
            if (scanResult != null) {
                var expiracao = ""
                if (scanResult.isExpiryValid) {
                    // Builds the MMYY expiry: month 7 and a year ending in 31 give "0731". An
                    // invalid expiry leaves the string empty.
                    expiracao += if (scanResult.expiryMonth < 10) {
                        "0" + scanResult.expiryMonth
                    } else {
                        "" + scanResult.expiryMonth
                    }
                    // Takes the last two digits of a four-digit year.
                    expiracao += scanResult.expiryYear.toString().substring(2, 4)
                }

                // The argument order (number, holder name, expiry, CVV) must match how CreateCard
                // reads params.
                CreateCard().execute(scanResult.cardNumber, scanResult.cardholderName, expiracao, scanResult.cvv)
            }
        }
    }

    /**
     * Registers a scanned card with the gateway, then stores the returned card id on the user's
     * profile and in preferences. On success it shows the new card in the sheet.
     */
    inner class CreateCard : AsyncTask<String, String, Boolean>() {

        var progress: MaterialDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progress = showAlertLoading(context, context.resources.getString(R.string.txt_aguarde), "Cadastrando Cartão...", null, null, false, null, null)
            progress?.show()
        }

        /**
         * The four values are read by position, in the order onActivityResult passes them.
         */
        override fun doInBackground(vararg params: String?): Boolean {
            val numeroCartao = params[0]
            val nomeTitulo = params[1]
            val validade = params[2]
            val cvv = params[3]
            val apiKey = API_KEY_PAGARME

            var url = HOST_FINTECH_PAGARME + "/1/cards"
            // The card is sent to the gateway's card endpoint as form fields, and the gateway's
            // reply supplies the id, brand and digits.
            var params = "api_key=" + apiKey +
                    "&card_number=" + numeroCartao +
                    "&card_expiration_date=" + validade +
                    "&card_holder_name=" + nomeTitulo +
                    "&card_cvv=" + cvv

            val jsonRetorno = funcoes.restPost(url, params)
            Log.e("JSON RETORNO", jsonRetorno.toString())

            var json: JSONObject? = null
            try {
                json = JSONObject(jsonRetorno)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // msgTipo starts at "1", so every path that does not get an explicit "0" from the
            // profile update ends in the error toast.
            var msgTipo = "1"
            var msgRetorno = ""
            var id = ""
            var flag = ""
            var card_num1 = ""
            var card_num2 = ""
            if (json != null) {
                try {
                    id = json.getString("id")
                    flag = json.getString("brand")
                    card_num1 = json.getString("first_digits")
                    card_num2 = json.getString("last_digits")
                    // The profile is updated only when the gateway returned a non-empty card id.
                    if (id != "") {
                        val parser = JSONParser()
                        val urlPerfil = HOST_URL_SSL + "/Service.php?metodo=alteraPerfil&cardid=$id&id=$id_2"
                        Log.e("urlPerfil", urlPerfil)
                        val json1 = parser.getJSONFromUrl(urlPerfil)
                        if (json1 != null) {
                            var result = json1.getJSONArray("alteraPerfil")
                            for (i in 0 until result.length()) {
                                val c = result.getJSONObject(i)
                                msgTipo = c.getString("erro")
                                msgRetorno = c.getString("resultado")
                            }
                            // The new id is kept in preferences and in cardid only after the
                            // profile update succeeded, so later payments use it.
                            if (msgTipo == "0") {
                                funcoes.GravaPreferencias("cardid", id)
                                cardid = id
                            }
                        }
                    } else {
                        msgRetorno = "Falha ao cadastrar o cartão"
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // Index 0 is the flag, 1 the message, 2 and 3 the first and last digits, and 4 the
            // brand, as onProgressUpdate reads them.
            publishProgress(msgTipo, msgRetorno, card_num1, card_num2, flag)
            return true
        }

        /**
         * On success it shows the masked card and brand logo, the same way CarregaDadosCartao does
         * for a loaded card.
         */
        override fun onProgressUpdate(vararg result: String?) {
            progress?.dismiss()

            if (result[0] == "0") {
                Toasty.success(context, result[1].toString(), Toast.LENGTH_LONG).show()
                val num = result[2] + "******" + result[3]
                temCartao = true
                txtCartaoCreditoPacote.text = num
                when (result[4]) {
                    "mastercard" -> imgBrandCardPacote.setImageResource(R.drawable.master_blue)
                    "elo" -> imgBrandCardPacote.setImageResource(R.drawable.elo_black)
                    "visa" -> imgBrandCardPacote.setImageResource(R.drawable.visa_blue)
                }
                imgBrandCardPacote.visibility = View.VISIBLE
            } else {
                Toasty.error(context, result[1].toString(), Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Detaches the saved card from the user's profile and, on success, clears it locally so the
     * next tap on the card row opens the scanner.
     */
    inner class RemoveCard : AsyncTask<String, String, Boolean>() {

        var progress: MaterialDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progress = showAlertLoading(context, context.resources.getString(R.string.txt_aguarde), "Removendo Cartão...", null, null, false, null, null)
            progress?.show()
        }

        override fun doInBackground(vararg params: String?): Boolean {

            // msgTipo starts empty, so a missing or unparseable reply is treated as failure.
            var msgTipo = ""
            var msgRetorno = ""
            val parser = JSONParser()
            // An empty cardid parameter is what clears the card on the profile.
            val urlPerfil = HOST_URL_SSL + "/Service.php?metodo=alteraPerfil&cardid=&id=$id_2"
            Log.e("urlPerfil", urlPerfil)
            val json1 = parser.getJSONFromUrl(urlPerfil)
            if (json1 != null) {
                try {
                    val result = json1.getJSONArray("alteraPerfil")
                    for (i in 0 until result.length()) {
                        val c = result.getJSONObject(i)
                        msgTipo = c.getString("erro")
                        msgRetorno = c.getString("resultado")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Preferences and the field are cleared only when the service confirms with "0".
            if (msgTipo == "0") {
                funcoes.GravaPreferencias("cardid", "")
                cardid = ""
            }

            publishProgress(msgTipo, msgRetorno)
            return true
        }

        /**
         * On success, temCartao is reset so the card row goes back to scanning a new card.
         */
        override fun onProgressUpdate(vararg result: String?) {
            progress?.dismiss()

            if (result[0] == "0") {
                Toasty.success(context, result[1].toString(), Toast.LENGTH_LONG).show()
                temCartao = false
                txtCartaoCreditoPacote.text = "Clique para Cadastrar"
                imgBrandCardPacote.visibility = View.GONE
            } else {
                Toasty.error(context, result[1].toString(), Toast.LENGTH_LONG).show()
            }

        }
    }


}
