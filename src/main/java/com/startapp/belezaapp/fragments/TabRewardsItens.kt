/*
 * Lists the reward items a user can redeem with points, and redeems one after the user confirms.
 * When the view is created, the stored id is read and a background task fetches that user's items
 * from a JSON service. The task hands five parallel string lists to the UI thread, where
 * createListView rebuilds mList and a new adapter; pull-to-refresh runs the same task again.
 * Tapping an item asks for confirmation and, on yes, a second task sends the item code with the
 * id. On error code "0" it shows the server text and has Rewards reload the points total in the
 * host activity.
 */
package com.startapp.belezaapp.fragments

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.startapp.belezaapp.Funcoes
import com.startapp.belezaapp.JSONParser
import com.startapp.belezaapp.R
import com.startapp.belezaapp.Rewards
import com.startapp.belezaapp.showAlertLoading
import com.startapp.belezaapp.showAlertYesNo
import com.startapp.belezaapp.Utils
import com.startapp.belezaapp.adapters.RewardsItensAdapter
import com.startapp.belezaapp.domain.RewardsItensLV
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack
import customfonts.MyTextView2
import org.json.JSONException

class TabRewardsItens : Fragment(), RecyclerViewOnClickListenerHack {
    /**
     * Holds the "id" preference; both request URLs append it, so it must be read before either
     * task starts.
     */
    private var id_2: String = ""
    private val mContext: Context? = context
    /**
     * Kept so createListView can reach the list widget after onCreateView has returned.
     */
    private var viewPontos: View? = null
    /**
     * This same instance is given to each adapter, and click positions index into it, so it must
     * match what the list shows.
     */
    private var mList: MutableList<RewardsItensLV> = ArrayList()
    private var adpRewardsItens: RewardsItensAdapter? = null

    override fun onCreateView(
       inflater: LayoutInflater,
       container: ViewGroup?,
       savedInstanceState: Bundle?
    ): View? {
        id_2 = Funcoes(context).RecuperaPreferencias("id")

        val view = inflater.inflate(R.layout.tab_rewards_itens, container, false)
        viewPontos = view

        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL

        view.findViewById<SuperRecyclerView>(R.id.rewards_itens_list)?.layoutManager = llm
        // Each pull starts a new fetch; items are replaced rather than appended because
        // createListView clears mList first.
        view.findViewById<SuperRecyclerView>(R.id.rewards_itens_list)?.setRefreshListener({
            ProcessoRewardsItens().execute()
        })

        ProcessoRewardsItens().execute()

        return view
    }

    /**
     * Entry i of each list describes item i. The loop runs over descricao's size, so with three
     * descriptions mList ends with three items, and every other list needs at least three entries.
     */
    private fun createListView(
            codigo: ArrayList<String>,
            descricao: ArrayList<String>,
            figura: ArrayList<String>,
            tipo: ArrayList<String>,
            pontos: ArrayList<String>
    ) {

        // Without this, a refresh would add the fetched items after the old ones.
        mList.clear()

        for(i in 0 until descricao.size)
        {
            val mCodigo = codigo[i]
            val mItem = descricao[i]
            val mFigura = figura[i]
            val mTipo = tipo[i]
            val mPontos = pontos[i]

            val itemMenu = RewardsItensLV(codigo = mCodigo, descricao = mItem, figura = mFigura, pontos = mPontos, tipo = mTipo)
            mList.add(itemMenu)
        }
        // A new adapter is built on every load and registers the fragment, so taps reach
        // onClickListener with positions into mList.
        adpRewardsItens = RewardsItensAdapter(context, mList).apply {
            setRecyclerViewOnClickListenerHack(this@TabRewardsItens)
        }

        val lvw = viewPontos?.findViewById<SuperRecyclerView>(R.id.rewards_itens_list)
        lvw?.adapter = adpRewardsItens

    }

    /**
     * Does nothing while the fragment has no context, for example when it is detached.
     */
    override fun onClickListener(view: View, position: Int) {
        val context = context
        if (context != null) {
            Log.e("TIPO", mList.get(position).getTipo())
            var textoMsgSimNao: String? = ""
            // Only the exact type "servico" gets the service wording; any other value, including
            // an empty one, gets the product message.
            if(mList.get(position).getTipo() == "servico")
            {
                textoMsgSimNao = context.resources?.getString(R.string.confirmar_resgate_msg, mList.get(position).getDescricao())
            }else
            {
                textoMsgSimNao = context.resources?.getString(R.string.confirmar_resgate_msg_produto, mList.get(position).getDescricao())
            }

            val titulo = context.resources?.getString(R.string.confirmar_resgate)
            val labelSim = context.resources?.getString(R.string.btn_sim)
            val labelNao = context.resources?.getString(R.string.btn_nao)
            // The yes callback starts the redemption for the tapped item's code, and the no
            // callback only closes the dialog.
            showAlertYesNo(context, titulo, textoMsgSimNao, labelSim, labelNao, false,
                    { dialog ->
                        Log.e("Clicou SIm","clicou " + mList.get(position).getCodigo())
                        ProcessoRewardsResgate(this@TabRewardsItens.context).execute(mList.get(position).getCodigo())
                        dialog.dismiss()
                    },
                    { dialog -> dialog.dismiss() }

            ).show()

        }
    }

    /**
     * Network work runs in doInBackground, and results reach the UI through publishProgress rather
     * than through the return value.
     */
    inner class ProcessoRewardsItens() : AsyncTask<String, ArrayList<String>, Int>() {

        private var msgRetorno: String? = ""

        protected override fun doInBackground(vararg params: String): Int? {

            // With id "42" this ends in "/Service.php?metodo=buscaListaPontosItens&id=42".
            val urlConexao = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaListaPontosItens&id="+ id_2
            Log.e("Url Rewards Itens", urlConexao)

            val mCodigo = ArrayList<String>()
            val mItem = ArrayList<String>()
            val mFigura = ArrayList<String>()
            val mTipo = ArrayList<String>()
            val mPontos = ArrayList<String>()


            // get JSON
            val json = JSONParser().getJSONFromUrl(urlConexao)
            if (json != null) {
                try {

                    val jArrayTotalPontos = json.getJSONArray("buscaListaPontosItens")

                    if (jArrayTotalPontos.length() > 0) {

                        for (i in 0 until jArrayTotalPontos.length()) {

                            val jObjectTotalPontos = jArrayTotalPontos.getJSONObject(i)

                            mCodigo.add(jObjectTotalPontos.getString("PIt_Codigo"))
                            mItem.add(jObjectTotalPontos.getString("Descricao"))
                            mFigura.add(jObjectTotalPontos.getString("Figura"))
                            mTipo.add(jObjectTotalPontos.getString("Tipo"))
                            mPontos.add(jObjectTotalPontos.getString("PIt_Ponto"))

                        }

                    } else {
                        // An empty array leaves all five lists empty, so the published update
                        // clears the list on screen.
                        msgRetorno = context?.resources?.getString(R.string.nao_ha_registros_atualmente)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    msgRetorno = context?.resources?.getString(R.string.falha_consulta)
                    // An item missing a field leaves the lists of unequal sizes; a failed read shows none.
                    listOf(mCodigo, mItem, mFigura, mTipo, mPontos).forEach { it.clear() }
                }

            } else {
                // With no JSON at all, the lists also stay empty.
                msgRetorno = context?.resources?.getString(R.string.falha_consulta)
            }

            // Always published, even after a failure, so stale items are replaced. The order
            // codigo, descricao, figura, tipo, pontos matches createListView's parameters.
            publishProgress(mCodigo, mItem, mFigura, mTipo, mPontos)

            return 1

        }

        protected override fun onProgressUpdate(vararg values: ArrayList<String>) {
            // Monta a lista de itens de recompensa (not once the screen was left while loading)

            if (view != null) createListView(values[0], values[1], values[2], values[3], values[4])
        }

    }

    /**
     * Uses the context given at creation for its dialogs and strings. It shows a loading dialog
     * before the request and handles the outcome in onProgressUpdate.
     */
    inner class ProcessoRewardsResgate(private val context: Context?) : AsyncTask<String, String, Int?>() {
        var progress: MaterialDialog? = null

        override fun onPreExecute() {
            if (context != null) {
                // Uses the fragment's getString, so the fragment must still be attached here.
                val titulo = getString(R.string.txt_aguarde)
                val msg = getString(R.string.realizando_resgate)

                progress = showAlertLoading(context, titulo, msg, null, null, false, null, null)
                progress?.show()
            }

        }

        protected override fun doInBackground(vararg params: String): Int? {

            // Starts at "1", so any path that never reaches the assignment after the loop ends
            // without the success flow.
            var erro = "1"
            var resultado: String? = null

            // params[0] is the item code passed from the click handler.
            var key = params[0]

            // For item code "7" and id "42", the URL ends in "pitcodigo=7&id=42".
            val urlConexao = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaListaPontosResgate&pitcodigo=" + key + "&id=" + id_2
            Log.e("Url Rewards Resgate", urlConexao)

            // get JSON
            val json = JSONParser().getJSONFromUrl(urlConexao)
            if (json != null) {
                try {

                    val jArray = json.getJSONArray("result")

                    // o codigo de erro so e aceito se todo o array for lido
                    var erroLido = ""
                    resultado = ""

                    // Each object overwrites the previous values, so the last one wins. With erro
                    // "1" then "0", the result is "0".
                    for (i in 0 until jArray.length()) {

                        val jObject = jArray.getJSONObject(i)

                        erroLido = jObject.getString("erro")
                        resultado = jObject.getString("resultado")

                    }

                    erro = erroLido

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The exception skips the assignment after the loop, so erro stays "1".
                    resultado = context?.resources?.getString(R.string.falha_resgate)
                }

            } else {
                resultado = context?.resources?.getString(R.string.falha_resgate)
            }

            // values[0] carries the error code and values[1] carries the message to show.
            publishProgress(erro, resultado)

            return 1

        }

        protected override fun onProgressUpdate(vararg values: String) {
            // com erro "0" mostra o sucesso e atualiza o total de pontos

            if (context != null) {
                // Closes the loading dialog opened in onPreExecute.
                progress?.dismiss()
            }

            if (values[0] == "0") {

                context?.let {
                    val titulo = it.resources?.getString(R.string.resgate_sucesso)
                    // Only one button label is given, so the dialog acts as an OK notice.
                    showAlertYesNo(it, titulo, values[1], it.resources?.getString(android.R.string.ok), null, false,
                            { dialog ->
                                dialog.dismiss()
                            },
                            { dialog -> dialog.dismiss() }
                    ).show()
                }

                // obtem activity pai
                val activity = activity

                // se a activity existir entao chama a rotina
                if (activity != null) {

                    // Looks up the total's view in the host activity, casts it to MyTextView2, and
                    // starts a Rewards task with id_2 to refresh the shown points.
                    Rewards().ProcessoTotalPontos(activity.findViewById<View>(R.id.txtRewardsTotalPontos) as MyTextView2).execute(id_2)
                } else {
                    Log.e("txtRewardsTotalPontos", "txtRewardsTotalPontos is null")
                }
            }

        }

    }

}
