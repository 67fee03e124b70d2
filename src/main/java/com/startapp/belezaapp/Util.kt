package com.startapp.belezaapp

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import org.json.JSONArray
import org.json.JSONException

/*
 * Dialog helpers. Each returns the dialog unshown: callers call show() and later dismiss() or
 * cancel(). A null title, message or button text leaves that part out. autoDismiss false keeps the
 * dialog open after a button or item is pressed, so the callback decides when to close it.
 */

private fun criaDialogo(
    context: Context,
    title: String?,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    autoDismiss: Boolean,
    positive: ((MaterialDialog) -> Unit)?,
    negative: ((MaterialDialog) -> Unit)?
): MaterialDialog {
    val dialog = MaterialDialog(context)
    if (title != null) dialog.title(null, title)
    if (!message.isNullOrEmpty()) dialog.message(null, message, false, 1f)
    if (positiveText != null) dialog.positiveButton(null, positiveText, positive)
    if (negativeText != null) dialog.negativeButton(null, negativeText, negative)
    if (!autoDismiss) dialog.noAutoDismiss()
    return dialog
}

/** A progress dialog that the user cannot cancel: a spinner beside the message. */
fun showAlertLoading(
    context: Context,
    title: String?,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    autoDismiss: Boolean,
    positive: ((MaterialDialog) -> Unit)?,
    negative: ((MaterialDialog) -> Unit)?
): MaterialDialog {
    val dialog = criaDialogo(context, title, null, positiveText, negativeText, autoDismiss, positive, negative)
    val margem = (24 * context.resources.displayMetrics.density).toInt()

    val conteudo = LinearLayout(context)
    conteudo.orientation = LinearLayout.HORIZONTAL
    conteudo.gravity = Gravity.CENTER_VERTICAL
    conteudo.setPadding(margem, 0, margem, 0)
    conteudo.addView(ProgressBar(context))
    val texto = TextView(context)
    texto.text = message
    texto.setPadding(margem, 0, 0, 0)
    conteudo.addView(texto)

    dialog.customView(null, conteudo, false, false, false)
    dialog.cancelable(false)
    return dialog
}

fun showAlertYesNo(
    context: Context,
    title: String?,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    autoDismiss: Boolean,
    positive: ((MaterialDialog) -> Unit)?,
    negative: ((MaterialDialog) -> Unit)?
): MaterialDialog {
    return criaDialogo(context, title, message, positiveText, negativeText, autoDismiss, positive, negative)
}

/** showAlertYesNo for an action that cannot be undone: the positive button is red. */
fun showAlertYesNoWarning(
    context: Context,
    title: String?,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    autoDismiss: Boolean,
    positive: ((MaterialDialog) -> Unit)?,
    negative: ((MaterialDialog) -> Unit)?
): MaterialDialog {
    val dialog = criaDialogo(context, title, message, positiveText, negativeText, autoDismiss, positive, negative)
    dialog.onShow {
        it.getActionButton(WhichButton.POSITIVE)
            .updateTextColor(ContextCompat.getColor(context, R.color.funcoes_cor_aviso))
    }
    return dialog
}

/** A dialog around the caller's view; scrollable wraps the view in a scroll view. */
fun showAlertCustomView(
    context: Context,
    title: String?,
    view: View,
    positiveText: String?,
    negativeText: String?,
    autoDismiss: Boolean,
    positive: ((MaterialDialog) -> Unit)?,
    negative: ((MaterialDialog) -> Unit)?,
    scrollable: Boolean
): MaterialDialog {
    val dialog = criaDialogo(context, title, null, positiveText, negativeText, autoDismiss, positive, negative)
    dialog.customView(null, view, scrollable, false, false)
    return dialog
}

/** A plain list; a tap on an item calls callback with its index and text. */
fun showAlertItens(
    context: Context,
    title: String?,
    message: String?,
    items: List<String>,
    autoDismiss: Boolean,
    callback: (MaterialDialog, Int, String) -> Unit
): MaterialDialog {
    val dialog = criaDialogo(context, title, message, null, null, autoDismiss, null, null)
    dialog.listItems(null, items, null, true, callback)
    return dialog
}

/** A single-choice list with nothing chosen; choosing an item calls callback with it. */
fun showAlertItensSingle(
    context: Context,
    title: String?,
    message: String?,
    items: List<String>,
    autoDismiss: Boolean,
    callback: (MaterialDialog, Int, String) -> Unit
): MaterialDialog {
    val dialog = criaDialogo(context, title, message, null, null, autoDismiss, null, null)
    dialog.listItemsSingleChoice(null, items, null, -1, true, callback)
    return dialog
}

/**
 * The value of one of the establishment's parameters, saved at login in pref "parametros" as the
 * JSON array of BuscaParametroPessoav2, each entry {"Par_Codigo": ..., "Par_Valor": ...}. "" when the
 * parameter or the saved array is missing.
 */
fun buscaParametro(context: Context, codigo: String): String {
    val parametros = Funcoes(context).RecuperaPreferencias("parametros")
    if (parametros == "") return ""
    try {
        val lista = JSONArray(parametros)
        for (i in 0 until lista.length()) {
            val parametro = lista.getJSONObject(i)
            if (parametro.optString("Par_Codigo") == codigo) return parametro.optString("Par_Valor")
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return ""
}

/** The minute rounded down to a multiple of five (0..55), so a time never reaches ":60". */
fun stepFiveMinutes(minute: Int): Int {
    return minute - minute % 5
}
