/*
 * Fragment for adding one product item to an order identified by "comCodigo". On creation it
 * starts two background loads: the product catalogue and the list of professionals. Each load ends
 * by building the adapter for its search dialog. Picking a product fills in its unit value and
 * total, and may show or hide the professional field. Quantity and unit-value edits, and the
 * courtesy/own-use checkboxes, all end in calculaValorTotal. The save button validates the form
 * and may ask for a password whose MD5 must match a stored parameter. It then sends the item
 * through ProcessoInsereProdutoComanda, which closes the activity on success.
 */
package com.startapp.belezaapp.fragments

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.startapp.belezaapp.Funcoes
import com.startapp.belezaapp.JSONParser
import com.startapp.belezaapp.R
import com.startapp.belezaapp.Utils
import com.startapp.belezaapp.adapters.FilterAdapter
import com.startapp.belezaapp.buscaParametro
import com.startapp.belezaapp.domain.FilterLV
import com.startapp.belezaapp.domain.ValoresComboProdutos
import com.startapp.belezaapp.showAlertCustomView

import customfonts.MyEditText2
import customfonts.MyEditText3
import customfonts.MyTextView2

import java.text.DecimalFormat
import java.text.NumberFormat

import kotlinx.android.synthetic.main.tab_novo_item_produto.view.*

import org.json.JSONException

import pl.droidsonroids.gif.GifImageView

/**
 * Shared state lives in the fragment's fields. The AsyncTask inner classes write the lists and
 * adapters, the dialogs read them, and the click handlers write the selection fields that the save
 * button reads.
 */
class TabNovoItemProduto : Fragment() {

    /**
     * Re-entrancy guard shared by the quantity and unit-value TextWatchers. It is set before a
     * watcher calls setText, so the nested onTextChanged that setText fires returns at once and
     * clears the flag instead of reformatting again.
     */
    internal var mIsUpdating = false
    private var id: String? = null
    private var comCodigo: String? = null
    /**
     * Current quantity, starting at 1. The minus/plus buttons keep it between 1 and 10000; typed
     * text goes through the quantity watcher, which does not apply the upper bound.
     */
    internal var quantidadeProduto = 1
    /**
     * Catalogue unit price of the selected product, parsed from its value with the comma turned
     * into a dot. The save button compares the typed unit value with it to decide whether the
     * password dialog is needed.
     */
    private var valorUnitario: Float = 0f
    /**
     * Rows shown in the product search dialog, filled by ProcessoProduto. listProdutos holds the
     * matching price and commission data for the same codes.
     */
    private var filterListProduto = ArrayList<FilterLV>()
    private var filterListProfissional = ArrayList<FilterLV>()
    private var listProdutos: ArrayList<ValoresComboProdutos> = ArrayList()
    /**
     * Code of the chosen product; it stays null until a product is clicked, and the save button
     * refuses to send while it is null.
     */
    private var produtoSelected: String? = null
    /**
     * Code of the chosen professional. Picking a new product resets it to an empty string.
     */
    private var profissionalSelected: String? = null
    private var adpFilterProduto: FilterAdapter? = null
    private var adpFilterProfissional: FilterAdapter? = null
    /**
     * isCortesia and isParaUso are kept mutually exclusive by the checkbox listeners; either one
     * makes the total zero.
     */
    private var isCortesia: Boolean = false
    private var isParaUso: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var rootView: View? = null
        val context: Context? = getContext()
        val f = Funcoes(context)
        // Stored "id" preference; it is sent with every request this fragment makes.
        id = f.RecuperaPreferencias("id")
        rootView = inflater.inflate(R.layout.tab_novo_item_produto, container, false)
        val df = DecimalFormat("0.00")
        val nf = NumberFormat.getIntegerInstance()
        arguments?.let {
            // Order code from the fragment arguments. It goes unchanged into the insert URL as
            // comcodigo.
            comCodigo = arguments!!.getString("comCodigo")
        }
        rootView.quantidade_icon_minus.setIcon(IconicsDrawable(context!!)
                .icon(FontAwesome.Icon.faw_minus_circle)
                .color(Color.BLACK)
                .sizeDp(20))
        rootView.quantidade_icon_plus.setIcon(IconicsDrawable(context!!)
                .icon(FontAwesome.Icon.faw_plus_circle)
                .color(Color.BLACK)
                .sizeDp(20))
        rootView.quantidade_txt.setText(quantidadeProduto.toString())
        // Both description fields open search dialogs instead of taking typed text. They only
        // become usable once the matching load task has run onProgressUpdate.
        rootView.produto_descricao.setOnClickListener { openDialogProdutos(context, rootView) }
        rootView.profissional_descricao.setOnClickListener { openDialogProfissional(context, rootView) }
        rootView.quantidade_icon_minus.setOnClickListener { view ->
            val mEdt = rootView.findViewById<View>(R.id.quantidade_txt) as MyEditText2
            diminuiQtd(mEdt, rootView)
        }
        rootView.quantidade_icon_plus.setOnClickListener { view ->
            val mEdt = rootView.findViewById<View>(R.id.quantidade_txt) as MyEditText2
            aumentaQtd(mEdt, rootView)
        }

        // Tapping the row toggles the checkbox from the stored flag, so the checkbox listener
        // below is what updates the flag and the total.
        rootView.cortesia_layout.setOnClickListener { rootView.cbCortesia.isChecked = !isCortesia }

        rootView.parauso_layout.setOnClickListener { rootView.cbParaUso.isChecked = !isParaUso }

        // Checking courtesy unchecks own-use. That assignment also fires the own-use listener,
        // which sees isChecked false and only recalculates, so the total is computed twice and
        // ends at zero.
        rootView.cbCortesia.setOnCheckedChangeListener { _, isChecked ->
            isCortesia = isChecked
            if (isParaUso && isChecked) {
                rootView.cbParaUso.isChecked = false
                isParaUso = false
            }
            calculaValorTotal(rootView)
        }

        rootView.cbParaUso.setOnCheckedChangeListener { _, isChecked ->
            isParaUso = isChecked
            if (isChecked && isCortesia) {
                rootView.cbCortesia.isChecked = false
                isCortesia = false
            }
            calculaValorTotal(rootView)
        }

        // Keeps the quantity field as a plain positive integer and syncs quantidadeProduto with
        // it. For example, typing "12a" leaves digits "12", so quantity 12 and the total is
        // recomputed.
        rootView.quantidade_txt.addTextChangedListener(object : TextWatcher {
            var mText: MyEditText2 = rootView.findViewById(R.id.quantidade_txt) as MyEditText2

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int,
                                           after: Int) {
                // Moves the cursor to the end before every change, so edits always act on the last
                // digit.
                if (mText != null)
                    mText.setSelection(mText.text.toString().length)
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // Second, nested call caused by the setText below: clear the guard and skip it.
                if (mIsUpdating) {
                    mIsUpdating = false
                    return
                }
                mIsUpdating = true
                // Keeps digits only. Clearing the field gives "", which resets the field and
                // quantity to 1 rather than leaving it empty.
                val str = charSequence.toString().replace("[^\\d]".toRegex(), "")
                Log.e("qtd", "str: $str")
                try {
                    if (str == "") {
                        mText.setText("1")
                        quantidadeProduto = 1
                    } else {
                        // The value is formatted with the integer NumberFormat, and space or dot
                        // grouping separators are stripped before toInt. A digit string too large
                        // for Int makes Integer.parseInt throw NumberFormatException, which resets
                        // the field to 1 below.
                        val formattedString = nf.format(Integer.parseInt(str)).toString()
                        quantidadeProduto = formattedString.replace(" ", "").replace(".", "").toInt()
                        if (mText.text.toString() != formattedString) {
                            mText.setText(quantidadeProduto.toString())
                        }
                    }
                } catch (nfe: NumberFormatException) {
                    mText.setText("1")
                    quantidadeProduto = 1
                }

                mText.setSelection(mText.text.toString().length)
                calculaValorTotal(rootView)
                mIsUpdating = false
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Treats the digits typed into the unit-value field as cents. For example, the digits
        // "1250" become 1250 / 100 = 12.5, which DecimalFormat "0.00" renders with two decimals;
        // spaces and dots are then removed from that text before it is shown.
        rootView.findViewById<MyEditText2>(R.id.valor_unit_text).addTextChangedListener(object : TextWatcher {
            var mText: MyEditText2 = rootView.findViewById(R.id.valor_unit_text) as MyEditText2

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                if (mText != null)
                    mText.setSelection(mText.text.toString().length)

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (mIsUpdating) {
                    mIsUpdating = false
                    return
                }
                mIsUpdating = true
                val str = charSequence.toString().replace("[^\\d]".toRegex(), "")
                try {
                    // An empty digit string makes parseDouble throw. That exception is swallowed,
                    // so the field text is left as typed and the total is still recalculated.
                    val formattedString = df.format(java.lang.Double.parseDouble(str) / 100.0)
                    if (mText.text.toString() != formattedString)
                        mText.setText(formattedString.replace(" ", "").replace(".", ""))
                } catch (nfe: NumberFormatException) {
                }

                mText.setSelection(mText.text.toString().length)
                calculaValorTotal(rootView)
                mIsUpdating = false
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Checks come in order: a product must be chosen, then the unit-value field must be
        // non-empty. Only then is anything sent.
        rootView.btnSalvarNovoPro.setOnClickListener {
            if (produtoSelected == null) {
                Toast.makeText(this.context, this.context?.resources?.getString(R.string.selecione_produto), Toast.LENGTH_LONG).show()
            } else if (rootView.findViewById<MyEditText2>(R.id.valor_unit_text).text.toString() == "") {
                Toast.makeText(this.context, this.context?.resources?.getString(R.string.informe_valor), Toast.LENGTH_LONG).show()
            } else {
                // Strips the currency string, turns commas into dots and drops "R", so toFloat
                // gets a plain decimal. For example, "12,50" becomes "12.50", which gives 12.5.
                val value = rootView.findViewById<MyEditText2>(R.id.valor_unit_text).text.toString().replace(this.context?.resources!!.getString(R.string.txtDinheiro), "").replace(",", ".").replace("R", "")
                val vlUni = value.toFloat()
                val valorTotalTxt = rootView.findViewById<MyTextView2>(R.id.produto_valor_total).text.toString().replace(this.context?.resources!!.getString(R.string.txtDinheiro), "").replace(",", ".").replace("R", "")
                val qdt = rootView.findViewById<MyEditText2>(R.id.quantidade_txt).text.toString()
                // The server flags are inverted for own use (venda "0") and direct for courtesy
                // (cortesia "1").
                val venda = if (isParaUso) "0" else "1"
                val cortesia = if (isCortesia) "1" else "0"
                // Parameter "41" is an MD5 hex string, compared with the hash of the typed
                // password. An empty value turns the check off.
                val discountPassword = buscaParametro(context!!, "41")
                // valor unitário alterado exige a senha de desconto
                if (discountPassword != "" && !isParaUso) {
                    // The dialog only appears when the typed unit value differs from the catalogue
                    // price, checked with exact float equality. An unchanged price sends the item
                    // straight away.
                    if (vlUni != valorUnitario) {
                        val passwordview = layoutInflater.inflate(R.layout.view_discount_password, null, false);
                        showAlertCustomView(this.context!!,
                                null,
                                passwordview,
                                this.context!!.getString(R.string.btn_confirmar),
                                this.context!!.getString(R.string.btn_cancelar),
                                false,
                                {
                                    val passwordedt = passwordview.findViewById<MyEditText3>(R.id.edt_discount_password)
                                    if (passwordedt.text.toString() == "") {
                                        Toast.makeText(context,
                                                context!!.resources.getString(R.string.informe_senha_desconto), Toast.LENGTH_LONG).show()
                                    } else {
                                        // Only the hash of the typed password is compared. A wrong
                                        // or empty password leaves the dialog open with a toast,
                                        // so the user can try again or cancel.
                                        val passwordmd5 = f.MD5(passwordedt.text.toString())
                                        if (passwordmd5 == discountPassword) {
                                            it.cancel()
                                            ProcessoInsereProdutoComanda(context!!).execute(produtoSelected, qdt, venda, valorTotalTxt, value, cortesia, profissionalSelected)
                                        } else {
                                            Toast.makeText(context,
                                                    context!!.resources.getString(R.string.senha_desconto_invalida), Toast.LENGTH_LONG).show()
                                        }
                                    }
                                },
                                {
                                    it.cancel()
                                },
                                false).show()
                    } else {
                        ProcessoInsereProdutoComanda(context!!).execute(produtoSelected, qdt, venda, valorTotalTxt, value, cortesia, profissionalSelected)
                    }
                } else {
                    ProcessoInsereProdutoComanda(context!!).execute(produtoSelected, qdt, venda, valorTotalTxt, value, cortesia, profissionalSelected)
                }
            }
        }
        // a recreated view loads fresh lists, not more of the same rows into the old ones
        filterListProduto = ArrayList()
        filterListProfissional = ArrayList()
        // Both loads run at once and independently. Each one enables its own description field
        // when it finishes, whether it succeeded or not.
        ProcessoProduto(context).execute(id)
        ProcessoProfissional(context).execute(id)

        return rootView
    }

    /**
     * Decreases the quantity but never below 1. The setText also fires the quantity watcher, which
     * parses the same number again and recalculates the total.
     */
    fun diminuiQtd(quantidade_txt: MyEditText2, mView: View) {
        if (quantidadeProduto > 1) {
            quantidadeProduto--
            quantidade_txt.setText(quantidadeProduto.toString())
            calculaValorTotal(mView)
        }
    }

    /**
     * Increases the quantity, capped at 10000, with the same watcher round-trip as the minus
     * button.
     */
    fun aumentaQtd(quantidade_txt: MyEditText2, mView: View) {
        if (quantidadeProduto < 10000) {
            quantidadeProduto++
            quantidade_txt.setText(quantidadeProduto.toString())
            calculaValorTotal(mView)
        }
    }

    /**
     * Writes the item total into produto_valor_total. Own use and courtesy force "0.00", formatted
     * with the default locale. Otherwise, if both fields have text, it multiplies cents by
     * quantity. If either field is empty, the previous total is left as it is.
     */
    fun calculaValorTotal(view: View) {
        val valorTotal: Double
        val itemValorTxt: String

        if (view.cbParaUso.isChecked) {
            itemValorTxt = String.format("%.2f", 0.00)
            view.findViewById<MyTextView2>(R.id.produto_valor_total).setText(itemValorTxt)
        } else if (view.cbCortesia.isChecked) {
            itemValorTxt = String.format("%.2f", 0.00)
            view.findViewById<MyTextView2>(R.id.produto_valor_total).setText(itemValorTxt)
        } else {
            if (view.findViewById<MyEditText2>(R.id.quantidade_txt).text.toString() != "" && view.findViewById<MyEditText2>(R.id.valor_unit_text).text.toString() != "") {
                // Removing spaces, dots and commas turns the shown value into a whole number of
                // cents. For example, "12,50" gives "1250", and with quantity 3 the total is 1250
                // × 3 = 3750, then 37.50 after dividing by 100.
                val aux = view.findViewById<MyEditText2>(R.id.valor_unit_text).text.toString().replace(" ", "")
                        .replace(".", "")
                        .replace(",", "")
                val auxText = aux.replace(getString(R.string.txtDinheiro), "")
                val valorUnitTxt = auxText.trim().replace(" ".toRegex(), "")
                Log.e("txtValorUnit", "$valorUnitTxt|")
                // Also removes non-breaking spaces, which a regex on a normal space does not
                // match.
                val valorUnit = valorUnitTxt.replace("\u00A0".toRegex(), "")
                        .replace(".", "")
                        .toDouble()
                // convertendo a variável formatada para Inteiro novamente
                val qtd = view.findViewById<MyEditText2>(R.id.quantidade_txt).text.toString()
                        .replace(".", "")
                        .toInt()
                valorTotal = valorUnit * qtd
                // o valor unitário está em centavos
                val valorTotalCents = valorTotal / 100.0
                itemValorTxt = String.format("%.2f", valorTotalCents).replace(" ", "")
                view.findViewById<MyTextView2>(R.id.produto_valor_total).setText(itemValorTxt)
            }
        }
    }

    /**
     * Builds a fresh dialog on each call around the shared product adapter. If ProcessoProduto has
     * not finished yet, the adapter is null: the list shows empty and no click handler is
     * attached.
     */
    fun openDialogProdutos(context: Context?, mView: View) {
        if (context != null) {
            val alertDialog = AlertDialog.Builder(context)
            val layoutInflaterAndroid = layoutInflater
            val view = layoutInflaterAndroid.inflate(R.layout.filter_general, null)

            val rvFilterAny =
                    view.findViewById<View>(R.id.rv_filter_any) as com.malinskiy.superrecyclerview.SuperRecyclerView
            val edt_filter_any = view.findViewById<View>(R.id.edt_filter_any) as TextView
            val toolbarTitle = view.findViewById<View>(R.id.toolbar_title_filter) as MyTextView2
            toolbarTitle.setText(context.resources.getString(R.string.selecione_produto))
            // Each keystroke filters the shared adapter by the search text.
            edt_filter_any.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (adpFilterProduto != null) {
                        adpFilterProduto!!.filter?.filter(s.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {

                }
            })
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvFilterAny.setLayoutManager(layoutManager)
            rvFilterAny.setAdapter(adpFilterProduto)

            // The close button clears the filter, because the same adapter is reused the next time
            // the dialog opens.
            alertDialog.setPositiveButton(context.resources.getText(R.string.fechar)) { _, _ ->
                if (adpFilterProduto != null) {
                    adpFilterProduto!!.filter?.filter("")
                }
            }
            alertDialog.setView(view)
            val alert = alertDialog.show()
            if (adpFilterProduto != null) {
                // The click handler is attached after show() because it needs the created dialog
                // so it can dismiss it.
                adpFilterProduto!!.setRecyclerViewOnClickListenerHack { view, position -> clickFilterListProduto(position, alert, mView) }
            }
        }
    }

    /**
     * Same flow as openDialogProdutos, but for the professional adapter and its selection handler.
     */
    fun openDialogProfissional(context: Context?, mView: View) {
        if (context != null) {
            val alertDialog = AlertDialog.Builder(context)
            val layoutInflaterAndroid = layoutInflater
            val view = layoutInflaterAndroid.inflate(R.layout.filter_general, null)

            val rvFilterAny =
                    view.findViewById<View>(R.id.rv_filter_any) as com.malinskiy.superrecyclerview.SuperRecyclerView
            val edt_filter_any = view.findViewById<View>(R.id.edt_filter_any) as TextView
            val toolbarTitle = view.findViewById<View>(R.id.toolbar_title_filter) as MyTextView2
            toolbarTitle.setText(context.resources.getString(R.string.selecione_profissional))
            edt_filter_any.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (adpFilterProfissional != null) {
                        adpFilterProfissional!!.filter?.filter(s.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {

                }
            })
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvFilterAny.setLayoutManager(layoutManager)
            rvFilterAny.setAdapter(adpFilterProfissional)

            alertDialog.setPositiveButton(context.resources.getText(R.string.fechar)) { _, _ ->
                if (adpFilterProfissional != null) {
                    adpFilterProfissional!!.filter?.filter("")
                }
            }
            alertDialog.setView(view)
            val alert = alertDialog.show()
            if (adpFilterProfissional != null) {
                adpFilterProfissional!!.setRecyclerViewOnClickListenerHack { view, position -> clickFilterListProfissional(position, alert, mView) }
            }
        }
    }

    /**
     * Stores the clicked product code, shows its description and looks up the full catalogue entry
     * by code. It then fills in the unit value and unlocks the value and quantity fields.
     */
    private fun clickFilterListProduto(position: Int, alertDialog: AlertDialog, mView: View) {
        produtoSelected = adpFilterProduto?.getItem(position)?.filter_cod

        val produtoSelecionado = listProdutos
                .filter { it.codigo == produtoSelected }

        mView.findViewById<MyEditText2>(R.id.produto_descricao).setText(adpFilterProduto?.getItem(position)?.filter_text)

        if (produtoSelecionado.isNotEmpty()) {
            // This setText fires the unit-value watcher, which reformats the catalogue value as a
            // cents amount.
            mView.findViewById<MyEditText2>(R.id.valor_unit_text).setText(produtoSelecionado[0].valor)
            valorUnitario = produtoSelecionado[0].valor.replace(",", ".").toFloat()
            Log.e("ValorUnitario", "Valor: $valorUnitario")
            // Products with no commission ("" or "0") hide the professional field; any other
            // commission shows it.
            if ((produtoSelecionado[0].comissao == "") || produtoSelecionado[0].comissao == "0") {
                mView.findViewById<RelativeLayout>(R.id.profissional_layout).visibility = View.GONE
            } else {
                mView.findViewById<RelativeLayout>(R.id.profissional_layout).visibility = View.VISIBLE
            }
        }
        mView.findViewById<MyEditText2>(R.id.valor_unit_text).isEnabled = true
        mView.findViewById<MyEditText2>(R.id.valor_unit_text).isFocusable = true
        mView.findViewById<MyEditText2>(R.id.valor_unit_text).isFocusableInTouchMode = true
        mView.findViewById<MyEditText2>(R.id.quantidade_txt).isFocusableInTouchMode = true
        mView.findViewById<MyEditText2>(R.id.quantidade_txt).isEnabled = true
        mView.findViewById<MyEditText2>(R.id.quantidade_txt).isFocusable = true

        // A newly chosen product drops any earlier professional choice, so that choice does not
        // carry over to a product that may not take one.
        profissionalSelected = ""
        calculaValorTotal(mView)
        alertDialog.dismiss()

    }

    /**
     * Shows the clicked professional's name and keeps its code for the insert request.
     */
    private fun clickFilterListProfissional(position: Int, alertDialog: AlertDialog, mView: View) {
        mView.findViewById<MyEditText2>(R.id.profissional_descricao).setText(adpFilterProfissional?.getItem(position)?.filter_text)
        profissionalSelected = adpFilterProfissional?.getItem(position)?.filter_cod
        alertDialog.dismiss()
    }

    /**
     * Loads the product catalogue for the stored id. It fills filterListProduto (for display) and
     * listProdutos (for price and commission), with both keyed by the same product code.
     */
    inner class ProcessoProduto(private val context: Context?) : AsyncTask<String, String, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean? {

            val idFunc = params[0]
            val ACCESS_FILTER = "/Service.php?metodo=buscaProdutos&id=$idFunc"
            val ACCESS_URL = Utils.HOST_URL_SSL + ACCESS_FILTER

            Log.e("URL Produto1", ACCESS_URL)

            val jParser = JSONParser()
            //pega o JSON de maneira global
            val products = jParser.getJSONFromUrl(ACCESS_URL)

            if (products != null) {
                try {
                    //pega o JSON de maneira global
                    val jRoot = products!!.getJSONArray("buscaProdutos")

                    //le o Json
                    listProdutos.clear()
                    for (i in 0 until jRoot.length()) {
                        //Contrutor do Objeto
                        val filterItem = FilterLV()
                        val produtoValor = ValoresComboProdutos()

                        val c = jRoot.getJSONObject(i)
                        //pega cada elemento do Json
                        val codigo = c.getString("Pro_Codigo")
                        filterItem.filter_cod = codigo
                        val descricao = c.getString("Pro_Descricao")
                        filterItem.filter_text = descricao
                        val figura = c.getString("Pro_Figura")
                        filterItem.filter_image = figura

                        produtoValor.codigo = c.getString("Pro_Codigo")
                        produtoValor.descricao = c.getString("Pro_Descricao")
                        produtoValor.figura = c.getString("Pro_Figura")
                        produtoValor.valor = c.getString("Pro_Valor")
                        produtoValor.comissao = c.getString("Comissao")

                        filterListProduto.add(filterItem)
                        listProdutos.add(produtoValor)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Progress is published even when the response is null or fails to parse, so the
            // loading indicator goes away and the field becomes usable with whatever rows were
            // loaded.
            publishProgress()
            return true
        }

        override fun onProgressUpdate(vararg values: String) {
            // Runs on the main thread. It creates the product adapter only now, which is why the
            // dialogs check it for null.
            view?.findViewById<GifImageView>(R.id.loading_produto)?.visibility = View.GONE
            view?.findViewById<MyEditText2>(R.id.produto_descricao)?.hint = context?.resources?.getString(R.string.txtProduto)
            view?.findViewById<MyEditText2>(R.id.produto_descricao)?.isEnabled = true
            adpFilterProduto = FilterAdapter(context, filterListProduto)
        }
    }

    /**
     * Same pattern as ProcessoProduto, but for professionals. It reads the "profissionais" array
     * into filterListProfissional and builds adpFilterProfissional when done.
     */
    inner class ProcessoProfissional(private val context: Context?) : AsyncTask<String, String, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean? {

            val idFunc = params[0]
            val ACCESS_FILTER = "/Service.php?metodo=buscaProfissionais&id=$idFunc"
            val ACCESS_URL = Utils.HOST_URL_SSL + ACCESS_FILTER

            Log.e("URL Produto1", ACCESS_URL)

            val jParser = JSONParser()
            //pega o JSON de maneira global
            val products = jParser.getJSONFromUrl(ACCESS_URL)

            if (products != null) {
                try {
                    //pega o JSON de maneira global
                    val jRoot = products!!.getJSONArray("profissionais")

                    //le o Json
                    for (i in 0 until jRoot.length()) {
                        //Contrutor do Objeto
                        val filterItem = FilterLV()

                        val c = jRoot.getJSONObject(i)
                        //pega cada elemento do Json
                        val codigo = c.getString("Pes_Codigo")
                        filterItem.filter_cod = codigo
                        val descricao = c.getString("Pes_Nome")
                        filterItem.filter_text = descricao
                        val figura = c.getString("PAF_Imagem")
                        filterItem.filter_image = figura

                        filterListProfissional.add(filterItem)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            publishProgress()
            return true
        }

        override fun onProgressUpdate(vararg values: String) {
            view?.findViewById<MyEditText2>(R.id.profissional_descricao)?.hint = context?.resources?.getString(R.string.txtProfissional)
            view?.findViewById<MyEditText2>(R.id.profissional_descricao)?.isEnabled = true
            adpFilterProfissional = FilterAdapter(context, filterListProfissional)
        }
    }

    /**
     * Sends one order item to the server. Parameters, in order: product code, quantity, sale flag,
     * total, unit value, courtesy flag and professional code.
     */
    inner class ProcessoInsereProdutoComanda
        (private val context: Context) : AsyncTask<String, String, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean? {
            var ACCESS_FILTER: String? = null
            // Spaces in each parameter are replaced with %20. comCodigo and id come from the
            // fragment fields, not from params.
            ACCESS_FILTER = "/Service.php?metodo=insereComandaItens&procodigo=" + params[0].replace(" ", "%20") +
                    "&qtd=" + params[1].replace(" ", "%20") + "&venda=" + params[2].replace(" ", "%20") +
                    "&valor=" + params[3].replace(" ", "%20") + "&comcodigo=" + comCodigo + "&valorunitario=" + params[4].replace(" ", "%20") +
                    "&cortesia=" + params[5].replace(" ", "%20") + "&pescodigoprocomissao=" + params[6].replace(" ", "%20") + "&token=&id=" + id

            // Removes non-breaking spaces that may remain from formatted money text.
            val ACCESS_URL = (Utils.HOST_URL_SSL + ACCESS_FILTER)
                    .replace("\u00A0".toRegex(), "")

            val jParser = JSONParser()
            //pega o JSON de maneira global
            var erro: String? = null
            var resultado: String? = null
            val response = jParser.getJSONFromUrl(ACCESS_URL)

            if (response != null) {

                try {
                    //pega o JSON de maneira global
                    val jRoot = response.getJSONArray("result")

                    // If the array has several entries, the last entry's erro and resultado win.
                    for (i in 0 until jRoot.length()) {
                        //pega cada elemento do Json
                        val c = jRoot.getJSONObject(i)
                        erro = c.getString("erro")
                        resultado = c.getString("resultado")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                // A null response is reported as error "1" with a local failure message, so the
                // user still gets a toast.
                erro = "1"
                resultado = context.resources.getString(R.string.falha_adicionar_produto)
            }

            publishProgress(erro, resultado)

            return true
        }

        override fun onProgressUpdate(vararg values: String) {

            // An erro of "0" means success: show the server message and close the host activity.
            // Any other value only shows the message and leaves the form open for another try.
            if (values[0] == "0") {
                try {
                    Toast.makeText(context, values[1], Toast.LENGTH_LONG).show()
                    activity?.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                Toast.makeText(context, values[1], Toast.LENGTH_LONG).show()
            }
        }
    }
}
