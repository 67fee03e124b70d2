/*
 * Collects one service, one professional, a date and a time, and sends them as a scheduling
 * request tied to the comCodigo passed in the fragment arguments. onCreateView wires the form and
 * starts two AsyncTasks that fill the service and professional lists from the remote Service.php
 * endpoint. Each task builds its FilterAdapter on the UI thread, which the selection dialogs then
 * show and filter. Picking a row stores that row's code, and once both codes are set an
 * association lookup runs. The save button validates the form and runs
 * ProcessoInsereServicoComanda, which finishes the host activity on success or re-enables the
 * button on error.
 */
package com.startapp.belezaapp.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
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
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.mikepenz.ionicons_typeface_library.Ionicons
import com.startapp.belezaapp.Funcoes
import com.startapp.belezaapp.JSONParser
import com.startapp.belezaapp.ProcessoBuscaAssociacaoServicoProfissional
import com.startapp.belezaapp.R
import com.startapp.belezaapp.Utils
import com.startapp.belezaapp.adapters.FilterAdapter
import com.startapp.belezaapp.domain.FilterLV
import com.startapp.belezaapp.domain.ValoresComboServico
import com.startapp.belezaapp.stepFiveMinutes
import customfonts.MyButton
import customfonts.MyEditText2
import customfonts.MyTextView2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView

    /**
     * The inner AsyncTasks read and write this fragment's fields directly, so the lists, adapters
     * and selected codes are shared between background loading, the dialogs and the save handler.
     */
    class TabNovoItemServico : Fragment() {
    /**
     * Filled by ProcessoProfissional on its background thread and then wrapped by
     * adpFilterProfissional; onCreateView replaces it with a new list on each view creation.
     */
    private var filterListProfissional: ArrayList<FilterLV> = ArrayList()
    /**
     * Stays null until ProcessoProfissional publishes its progress; while it is null the dialog
     * shows no rows and gets no click listener.
     */
    private var adpFilterProfissional: FilterAdapter? = null
    private var filterListServico: ArrayList<FilterLV> = ArrayList()
    private var adpFilterServico: FilterAdapter? = null
    private var listServicos: ArrayList<ValoresComboServico> = ArrayList()

    private var timePickerDialog: TimePickerDialog? = null
    private var datePickerDialog : DatePickerDialog? = null
    /**
     * Starts at the current moment; the date listener overwrites its date, and save reads the date
     * from here, while the time is read from hora_txt instead.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Holds the filter_cod of the chosen service row, or null until a row is picked; save refuses
     * to run while it is null.
     */
    private var servicoSelected: String? = null
    private var profissionalSelected: String? = null
    /**
     * Root of the inflated layout; the click handlers and the insert task reach the form widgets
     * through it.
     */
    private var mView: View? = null

    private var idUsuario: String? = null
    /**
     * Sent unchanged as the comcodigo query parameter of the insert request.
     */
    private var comCodigo: String? = null

    private var ano: Int = 0
    private var mes: Int = 0

    private var dia: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // context captured at creation time, used by the selection dialogs
        val fragmentContext = context

        // Preference key "id"; this value goes into the URL of every request the fragment makes.
        idUsuario = Funcoes(context).RecuperaPreferencias("id")


        mView = inflater.inflate(R.layout.tab_novo_item_servico, container, false)

        if (arguments!=null){
            comCodigo = arguments!!.getString("comCodigo")
        }


        // The four field icons use the same colour and a 20dp size.
        mView?.findViewById<IconicsImageView>(R.id.servico_icon)?.setIcon(IconicsDrawable(context!!).icon(Ionicons.Icon.ion_scissors).color(Color.BLACK).sizeDp(20))
        mView?.findViewById<IconicsImageView>(R.id.profissional_icon)?.setIcon(IconicsDrawable(context!!).icon(Ionicons.Icon.ion_person).color(Color.BLACK).sizeDp(20))
        mView?.findViewById<IconicsImageView>(R.id.dia_icon)?.setIcon(IconicsDrawable(context!!).icon(Ionicons.Icon.ion_calendar).color(Color.BLACK).sizeDp(20))
        mView?.findViewById<IconicsImageView>(R.id.hora_icon)?.setIcon(IconicsDrawable(context!!).icon(Ionicons.Icon.ion_clock).color(Color.BLACK).sizeDp(20))


        // The dialog gets the context captured at creation rather than a fresh lookup.
        mView?.findViewById<MyEditText2>(R.id.servico_descricao)?.setOnClickListener {
            openDialogServicos(fragmentContext,mView)
        }

        mView?.findViewById<MyEditText2>(R.id.profissional_txt)?.setOnClickListener {
            openDialogProfissional(fragmentContext, mView)
        }

        // DATE PICKERDIALOG \\
        val dateSetListener =  DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

            ano = year
            // DatePicker months are zero-based, so picking March gives monthOfYear 2 and mes 3.
            mes = monthOfYear+1
            dia = dayOfMonth
            var dayOfMonth_origin = dayOfMonth
            // Only year, month and day change here; the hour and minute already in mCalendar are
            // kept.
            mCalendar.set(year, monthOfYear, dayOfMonth_origin)
            dayOfMonth_origin = mCalendar.get(Calendar.DATE)
            // Day 5 of month index 2 is formatted with the "dd/MM/yyyy" pattern as text starting
            // "05/03/".
            val strDate1 = SimpleDateFormat("dd/MM/yyyy", Locale("PT", "BR"))
                    .format(mCalendar.time)

            mView?.findViewById<MyEditText2>(R.id.dia_txt)?.setText(strDate1.toString())
        }

        // The dialog is built once per view creation and opens at mCalendar's date as it was at
        // that moment.
        datePickerDialog = DatePickerDialog(context!!,dateSetListener, // date set listener
                mCalendar.get(Calendar.YEAR), // year
                mCalendar.get(Calendar.MONTH), // month
                mCalendar.get(Calendar.DAY_OF_MONTH))


        // The hour is padded to two digits (9 gives "09"), and the minute goes through
        // stepFiveMinutes before being padded the same way.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->

            val hora =  when {hourOfDay <10 -> "0"+hourOfDay.toString()
            else -> hourOfDay.toString()}
            val minutos = stepFiveMinutes(minute)
            val minuto=  when {minutos <10 -> "0"+minutos
            else -> ""+minutos}


            // hora_txt holds this text exactly as shown, and save sends it unchanged as the hour.
            val inputTime =  hora+":"+minuto
            mView?.findViewById<MyEditText2>(R.id.hora_txt)?.setText(inputTime.toString())

        }
        // The last argument selects the 24-hour picker, which matches the zero-padded HH:mm text
        // written by the listener.
        timePickerDialog = TimePickerDialog(context,timeSetListener, // hour set listener
                mCalendar.get(Calendar.HOUR_OF_DAY), // hour initial
                mCalendar.get(Calendar.MINUTE), // minute initial
                true)// is24hours view format

        // Tapping the read-only fields opens the prebuilt pickers instead of the keyboard.
        mView?.findViewById<MyEditText2>(R.id.dia_txt)?.setOnClickListener {
            if (datePickerDialog != null)
                datePickerDialog!!.show()
        }


        mView?.findViewById<MyEditText2>(R.id.hora_txt)?.setOnClickListener {
            if (timePickerDialog != null)
                timePickerDialog!!.show()
        }


        // The date field starts out showing today's date in the same pattern the picker uses.
        val strDate = SimpleDateFormat("dd/MM/yyyy", Locale("PT", "BR")).format(mCalendar.time)

        mView?.findViewById<MyEditText2>(R.id.dia_txt)?.setText(strDate.toString())

        // The default time is padded the same way as in the time listener, so the field has one
        // format whether or not the picker was used; hour 8 becomes "08".
        val hora =  when {mCalendar.get(Calendar.HOUR_OF_DAY)<10 -> "0"+mCalendar.get(Calendar.HOUR_OF_DAY).toString()
        else -> mCalendar.get(Calendar.HOUR_OF_DAY).toString()}
        val minutosAtuais = stepFiveMinutes(mCalendar.get(Calendar.MINUTE))
        val minuto=  when {minutosAtuais <10 -> "0"+minutosAtuais
        else -> ""+minutosAtuais}


        val inputTime =  hora+":"+minuto
        mView?.findViewById<MyEditText2>(R.id.hora_txt)?.setText(inputTime.toString())



        // Checks run in order: service code set, service text neither empty nor the placeholder,
        // professional code set, and professional text not the placeholder. The first check that
        // fails shows a toast naming the missing choice.
        mView?.findViewById<MyButton>(R.id.btnSalvarNovoSer)?.setOnClickListener {
            if (servicoSelected != null){
                val serv = mView?.findViewById<MyEditText2>(R.id.servico_descricao)?.text.toString()
                if (serv != "" && serv != getString(R.string.selecione_servico)){
                    if (profissionalSelected != null){
                        val prof = mView?.findViewById<MyEditText2>(R.id.profissional_txt)?.text.toString()
                        if (prof != getString(R.string.selecione_profissional)){
                            // Disabling and relabelling the button blocks a second submission
                            // until ProcessoInsereServicoComanda reports back.
                            mView?.findViewById<MyButton>(R.id.btnSalvarNovoSer)?.isEnabled = false
                            mView?.findViewById<MyButton>(R.id.btnSalvarNovoSer)?.text = context?.resources?.getText(R.string.inserindo_servico)


                            // The date comes from mCalendar in yyyy/MM/dd order, not from the
                            // dd/MM/yyyy text shown in dia_txt.
                            val date =  SimpleDateFormat("yyyy/MM/dd").format(mCalendar.time)
                            val hour = mView?.findViewById<MyEditText2>(R.id.hora_txt)?.text.toString()


                            // Argument order must match params[0] to params[3] in
                            // ProcessoInsereServicoComanda: service, professional, date, hour.
                            ProcessoInsereServicoComanda(context).execute(servicoSelected,profissionalSelected,date,hour)

                        } else {
                            Toast.makeText(context, getString(R.string.selecione_profissional), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.selecione_profissional), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, getString(R.string.selecione_servico), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, getString(R.string.selecione_servico), Toast.LENGTH_SHORT).show()
            }
        }

        // Both lists load in the background. The service and professional fields are enabled only
        // when their results arrive.
        // A recreated view loads fresh lists, not more of the same rows into the old ones.
        filterListServico = ArrayList()
        filterListProfissional = ArrayList()
        // ProcessoServico reads idUsuario from the field, while ProcessoProfissional reads the
        // argument, so both use the same id. With AsyncTask's default serial executor, the second
        // task starts only after the first finishes.
        ProcessoServico(context).execute(this.idUsuario)
        ProcessoProfissional(context).execute(this.idUsuario)
        return mView
    }

    /**
     * Shows a searchable list bound to adpFilterServico. Returns at once without a context. The
     * row click listener is attached only after the dialog exists, so it can dismiss that dialog.
     */
    fun openDialogServicos(context: Context?, mView: View?) {
        if (context == null) return
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.filter_general, null)
        dialogBuilder.setView(dialogView)

        val recyclerView = dialogView.findViewById<View>(R.id.rv_filter_any) as SuperRecyclerView
        val edtTxt = dialogView.findViewById<View>(R.id.edt_filter_any) as TextView
        val txtView = dialogView.findViewById<View>(R.id.toolbar_title_filter) as MyTextView2
        txtView.text = context.resources.getString(R.string.selecione_servico)

        // Each keystroke passes the whole current text to the adapter's Filter.
        edtTxt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (adpFilterServico != null) {
                    val filter = this@TabNovoItemServico.adpFilterServico!!.filter
                    if (filter != null) {
                        filter!!.filter(s!!.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(llm)
        // If the services have not loaded yet, the adapter is null and the list stays empty.
        recyclerView.setAdapter(adpFilterServico)


        // The same adapter is reused by every dialog, so closing resets its filter with "" and the
        // next opening shows the full list.
        dialogBuilder.setPositiveButton(context.resources.getText(R.string.fechar)) { dialog, whichButton ->
            if (adpFilterServico != null) {
                val filter = adpFilterServico!!.filter
                if (filter != null) {
                    filter!!.filter("")
                }
            }
        }


        // show() returns the AlertDialog that the row click handler needs in order to dismiss it.
        val alertDialog = dialogBuilder.show()


        if (adpFilterServico != null) {
            // The listener is replaced on each opening so that a click dismisses the dialog
            // currently shown.
            adpFilterServico!!.setRecyclerViewOnClickListenerHack { view, position ->
                clickFilterListServico(position,alertDialog,mView)
            }
        }

    }


    /**
     * Same flow as openDialogServicos, but bound to adpFilterProfissional and writing to
     * profissional_txt.
     */
    fun openDialogProfissional(context: Context?, mView: View?) {
        if (context == null) return
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.filter_general, null)
        dialogBuilder.setView(dialogView)

        val recyclerView = dialogView.findViewById<View>(R.id.rv_filter_any) as SuperRecyclerView
        val edtTxt = dialogView.findViewById<View>(R.id.edt_filter_any) as TextView
        val txtView = dialogView.findViewById<View>(R.id.toolbar_title_filter) as MyTextView2
        txtView.text = context.resources.getString(R.string.selecione_profissional)

        edtTxt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (adpFilterProfissional != null) {
                    val filter = this@TabNovoItemServico.adpFilterProfissional!!.filter
                    if (filter != null) {
                        filter!!.filter(s!!.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(llm)
        recyclerView.setAdapter(adpFilterProfissional)


        // Resets the professional filter for the next opening, as in the services dialog.
        dialogBuilder.setPositiveButton(context.resources.getText(R.string.fechar)) { dialog, whichButton ->
            if (adpFilterProfissional != null) {
                val filter = adpFilterProfissional!!.filter
                if (filter != null) {
                    filter!!.filter("")
                }
            }
        }


        val alertDialog = dialogBuilder.show()


        // Attached after show() so the handler can dismiss this dialog.
        if (adpFilterProfissional != null) {
            adpFilterProfissional!!.setRecyclerViewOnClickListenerHack { view, position ->
                clickFilterListProfissional(position,alertDialog,mView)
            }
        }

    }

    /**
     * Reads the row's text and code through adpFilterServico.getItem(position), puts the text in
     * the field, stores the code, runs the pair check and then closes the dialog.
     */
    private fun clickFilterListServico(position: Int,alertDialog: AlertDialog, mView: View?) {
        val textselect = adpFilterServico?.getItem(position)?.filter_text
        Log.e("textselect", "text: $textselect" )
        if (mView != null){
            val textView = mView.findViewById<MyEditText2>(R.id.servico_descricao)
            if (textView != null){
                textView.setText(textselect)
            }
        }
        // If the adapter or item is null this stores null, and save then treats the service as not
        // chosen.
        servicoSelected = adpFilterServico?.getItem(position)?.filter_cod
        checkServicoProfissional()
        alertDialog.dismiss()
    }



    /**
     * Mirrors clickFilterListServico for the professional field and profissionalSelected.
     */
    private fun clickFilterListProfissional(position: Int, alertDialog: AlertDialog, mView: View?) {
        if (mView != null){
            val textView = mView.findViewById<MyEditText2>(R.id.profissional_txt)
            if (textView != null){
                textView.setText(adpFilterProfissional?.getItem(position)?.filter_text)
            }
        }
        profissionalSelected = adpFilterProfissional?.getItem(position)?.filter_cod
        checkServicoProfissional()
        alertDialog.dismiss()
    }

    /**
     * Runs after every pick, so changing either choice once both are set starts another lookup
     * with the new pair. It passes the activity, not the fragment context.
     */
    private fun checkServicoProfissional() {
        if (servicoSelected != null && profissionalSelected != null){

            Log.e("Selecao", "Servico: "+ servicoSelected+ " | Profissional: "+profissionalSelected)

            ProcessoBuscaAssociacaoServicoProfissional(activity).execute(servicoSelected,profissionalSelected,idUsuario)

        }
    }



    /**
     * Loads the services for idUsuario into filterListServico, then builds the service adapter on the
     * UI thread.
     */
    inner class ProcessoServico(private val context: Context?) : AsyncTask<String, String, Boolean>() {


        /**
         * Requests buscaServicos with tipo=1 and appends one FilterLV per element of the
         * "servicos" array, using Ser_Codigo, Ser_Descricao and Ser_Figura.
         */
        override fun doInBackground(vararg params: String): Boolean? {
            var data: JSONArray? = null
            val jsonParser = JSONParser()
            val url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaServicos&tipo=1&id=$idUsuario"

            val json = jsonParser.getJSONFromUrl(url)



            if (json != null) {
                try {
                    data = json.getJSONArray("servicos")
                    // A missing key in any element throws JSONException and ends the loop; the
                    // rows already appended stay in the list.
                    for (i in 0 until data!!.length()) {
                        val filterItem = FilterLV()
                        val c = data.getJSONObject(i)
                        filterItem.filter_cod = c.getString("Ser_Codigo")
                        filterItem.filter_text = c.getString("Ser_Descricao")

                        filterItem.filter_image = c.getString("Ser_Figura")


                        // Appends to the list that the adapter will wrap once onProgressUpdate
                        // runs.
                        filterListServico.add(filterItem)

                    }



                } catch (e: JSONException) {
                    // Progress is still published after a parse failure or a null response, so the
                    // field is enabled even with an empty or partial list.
                    e.printStackTrace()

                }

            }


            // publishProgress with no values only moves the adapter and widget work onto the UI
            // thread; there is no onPostExecute, and the true result is never read.
            publishProgress()
            return true
        }


        override fun onProgressUpdate(vararg values: String) {
            // view is the fragment's current view and may be null if it was destroyed; the adapter
            // is still built in that case.
            if (view!=null){
                view!!.findViewById<GifImageView>(R.id.loading_servico)?.visibility = View.GONE
                view!!.findViewById<MyEditText2>(R.id.servico_descricao)?.hint = context?.getResources()?.getString(R.string.txtServico)
                view!!.findViewById<MyEditText2>(R.id.servico_descricao)?.isEnabled = true
            }
            // Built over the same list instance the background loop filled.
            adpFilterServico = FilterAdapter(context, filterListServico)
        }
    }

    /**
     * Mirrors ProcessoServico for the professional list, reading the "profissionais" array.
     */
    inner class ProcessoProfissional(private val context: Context?) : AsyncTask<String, String, Boolean>() {


        override fun doInBackground(vararg params: String): Boolean? {
            var data: JSONArray? = null
            val jsonParser = JSONParser()
            // params[0] is the value passed to execute, which is idUsuario from onCreateView.
            val id = params[0]
            val url = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaProfissionais&id=$id"
            Log.e("URL Produto1", url)

            val json = jsonParser.getJSONFromUrl(url)


            if (json != null) {
                try {
                    // Each element supplies Pes_Codigo as the code, Pes_Nome as the text and
                    // PAF_Imagem as the image.
                    data = json.getJSONArray("profissionais")
                    for (i in 0 until data!!.length()) {
                        val filterItem = FilterLV()
                        val c = data.getJSONObject(i)
                        filterItem.filter_cod = c.getString("Pes_Codigo")
                        filterItem.filter_text = c.getString("Pes_Nome")

                        filterItem.filter_image = c.getString("PAF_Imagem")


                        filterListProfissional.add(filterItem)

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                }

            }



            // As in ProcessoServico, this runs whether or not parsing succeeded.
            publishProgress()
            return true
        }


        override fun onProgressUpdate(vararg values: String) {
            if (view != null){
                view!!.findViewById<GifImageView>(R.id.loading_profissional)?.visibility = View.GONE
                view!!.findViewById<MyEditText2>(R.id.profissional_txt)?.hint = context?.getResources()?.getString(R.string.txtProfissional)
                view!!.findViewById<MyEditText2>(R.id.profissional_txt)?.isEnabled = true
            }
            // The professional dialog shows nothing until this assignment has run.
            adpFilterProfissional = FilterAdapter(context, filterListProfissional)

        }
    }


    /**
     * Sends the scheduling request built from the four execute arguments and reports its erro and
     * resultado values back to the UI thread.
     */
    inner class ProcessoInsereServicoComanda(private val context: Context?) : AsyncTask<String, String, Boolean>() {

        override fun doInBackground(vararg params: String): Boolean? {
            var data: JSONArray? = null
            val jsonParser = JSONParser()
           // Only spaces are encoded; a value such as "09:30" or a date with slashes goes into the
           // query as it is.
           val servico= params[0].replace(" ", "%20")
           val profissional= params[1].replace(" ", "%20")
           val dia= params[2].replace(" ", "%20")
           val hora= params[3].replace(" ", "%20")
           // Fixed value sent as ageorigem; cliente is sent empty.
           val age_origem = "3"
            val url = Utils.HOST_URL_SSL + "/Service.php?metodo=agendaHorarioEncaixe&servico=$servico&profissional=$profissional&dia=$dia&hora=$hora&ageorigem=$age_origem&comcodigo=$comCodigo&cliente=&id=$idUsuario"
            Log.e("Url Insere Com Ser", url)

            val json = jsonParser.getJSONFromUrl(url)
            var erro: String? = null
            var resultado: String? = null

            if (json != null) {
                try {
                    // Reads the "result" array; if it has several entries, the values from the
                    // last entry are kept.
                    data = json.getJSONArray("result")
                    for (i in 0 until data!!.length()) {
                        val c = data.getJSONObject(i)
                        erro = c.getString("erro")
                        resultado= c.getString("resultado")
                    }


                } catch (e: JSONException) {
                    // After a parse failure, erro and resultado stay at their earlier values, so
                    // onProgressUpdate takes the non-"0" branch.
                    e.printStackTrace()

                }


            } else {
                // With no response, erro "1" and a localized failure message send the UI down the
                // error branch.
                erro = "1"
                resultado = context?.resources?.getString(R.string.falha_adicionar_servico)
            }


            // erro and resultado arrive as msg[0] and msg[1].
            publishProgress(erro, resultado)
            return true
        }


        override fun onProgressUpdate(vararg msg: String) {

                // Only the exact string "0" counts as success; any other code, including a missing
                // one, shows the message and re-enables the form.
                if (msg[0] == "0") {
                    try {
                        Toast.makeText(context, msg[1], Toast.LENGTH_LONG).show()
                      // Closing the host activity leaves the form once the item is added; the safe
                      // call skips this if the fragment is detached.
                      activity?.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(context, msg[1], Toast.LENGTH_LONG).show()
                    // Restores the button's original label so the user can retry after an error.
                    mView?.findViewById<MyButton>(R.id.btnSalvarNovoSer)?.isEnabled = true
                    mView?.findViewById<MyButton>(R.id.btnSalvarNovoSer)?.text = context?.resources?.getText(R.string.btnInserirServico)
                }

        }
    }


}
